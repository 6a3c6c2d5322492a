/*
 * Launches whatever activity the manifest marks as launcher, using the same intent a launcher
 * would send. It then prints that activity's class and title and the system-UI flags of its decor
 * and content views, so the start-up state can be read without a device.
 */
package com.dalmevia.google.TWAC;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does the launcher's part under Robolectric, the host. Run by mvn -q test -Dtest=Start;
 * the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // This is null when no activity has the MAIN/LAUNCHER filter, and the next line then
        // throws a NullPointerException.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        System.out.println("activity: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        // The flags print in hex so they can be matched against the View constants; 0x0 means that
        // no flag is set.
        System.out.printf("decor view flags: 0x%x%ncontent view flags: 0x%x%n",
                activity.getWindow().getDecorView().getSystemUiVisibility(),
                activity.findViewById(android.R.id.content).getSystemUiVisibility());
    }
}
