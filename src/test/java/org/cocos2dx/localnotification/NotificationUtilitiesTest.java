/*
 * Drives the local-notification path end to end. The methods the native code calls schedule or
 * cancel alarms, and a fired alarm reaches AlarmReceiver. AlarmReceiver relays it as a
 * permission-guarded broadcast, which ends as a posted notification and a payload handed to the
 * game. The game side is observed through the stub's cocos2dx log. Each test launches a fresh
 * PermissionHelper and reads alarms and notifications from Robolectric's shadows. It idles the
 * main looper after each broadcast because receivers run there.
 */
package org.cocos2dx.localnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.dalmevia.google.TWAC.PermissionHelper;
import com.dalmevia.google.TWAC.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilitiesTest {
    /**
     * Matches the name AlarmReceiver builds from the package, so these broadcasts look like the
     * ones a fired alarm sends.
     */
    private static final String PERMISSION = "com.dalmevia.google.TWAC.permission.C2D_MESSAGE";

    private ActivityController<PermissionHelper> controller;
    private PermissionHelper activity;
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(PermissionHelper.class).setup();
        activity = controller.get();
        alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        notifications = activity.getSystemService(NotificationManager.class);
    }

    /** The game's native code calls these private methods through JNI, which ignores access. */
    private static void callFromNative(String name, Object... args) throws Exception {
        for (Method method : NotificationUtilities.class.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                // Needed because the methods are private; without it invoke throws
                // IllegalAccessException.
                method.setAccessible(true);
                method.invoke(null, args);
            }
        }
    }

    private static List<String> payloadsReachingGame() {
        List<String> payloads = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cocos2dx")) {
            // Keeps what follows the first ": " of each line; for example,
            // "nativeLocalNotificationReceive: energy" gives "energy".
            payloads.add(item.msg.substring(item.msg.indexOf(": ") + 2));
        }
        return payloads;
    }

    @Test
    public void scheduledNotificationReplacesSameIdAndPostsWhenItFires() throws Exception {
        // Read before scheduling, so the alarm should fall about 60 s after this.
        long now = System.currentTimeMillis();
        callFromNative("submitLocalNotification", 7, 60, "Energy full", "old");
        // The same id 7 replaces the first alarm, so only one stays scheduled and it carries
        // "energy"; "old" must never reach the game.
        callFromNative("submitLocalNotification", 7, 60, "Energy full", "energy");

        assertEquals(1, alarms.getScheduledAlarms().size());
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // 60 seconds becomes 60000 ms past now, and the 5000 ms slack covers the time spent
        // between reading now and scheduling.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - now - 60000) < 5000);
        Intent scheduled = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), scheduled.getComponent().getClassName());
        assertEquals("energy", scheduled.getStringExtra(NotificationUtilities.MSG_PAYLOAD));

        alarms.fireAlarm(alarm);
        // Firing only sends the broadcast; idling then runs AlarmReceiver and its relayed
        // broadcast on the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        Notification posted = shadowOf(notifications).getNotification(0);
        // The app name becomes the title, while the title passed at scheduling becomes the
        // notification text.
        assertEquals(activity.getString(R.string.app_name), posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Energy full", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.icon, posted.getSmallIcon().getResId());
        // Tapping the notification opens PermissionHelper with the payload in its intent.
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(PermissionHelper.class.getName(), opens.getComponent().getClassName());
        assertEquals("energy", opens.getStringExtra(NotificationUtilities.MSG_PAYLOAD));
        assertEquals(Arrays.asList("energy"), payloadsReachingGame());
    }

    @Test
    public void cancelRemovesOnlyThatIdsAlarm() throws Exception {
        // Ids 1 and 2 get separate alarms; after cancelling 1, the survivor is identified by its
        // payload "2".
        callFromNative("submitLocalNotification", 1, 60, "one", "1");
        callFromNative("submitLocalNotification", 2, 120, "two", "2");
        callFromNative("cancelLocalNotification", 1);

        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals("2", shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent()
                .getStringExtra(NotificationUtilities.MSG_PAYLOAD));
    }

    @Test
    public void receivedMessageIsPostedAndReachesGameUnlessPaused() {
        Intent message = new Intent(NotificationUtilities.RECEVIVE_MESSAGE_ACTION)
                .putExtra(NotificationUtilities.MSG_TITLE, "Gift")
                .putExtra(NotificationUtilities.MSG_PAYLOAD, "gift");
        // Sent directly, as AlarmReceiver would send it, so no alarm is needed.
        activity.sendBroadcast(message, PERMISSION);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(notifications).size());
        assertEquals(Arrays.asList("gift"), payloadsReachingGame());

        // Once the activity is paused, the payload no longer reaches the game.
        controller.pause();
        // putExtra changes this same intent, replacing "gift" with "late".
        activity.sendBroadcast(message.putExtra(NotificationUtilities.MSG_PAYLOAD, "late"), PERMISSION);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("gift"), payloadsReachingGame());
    }

    @Test
    public void recreatedActivityReceivesEachMessageOnce() {
        // recreate destroys the activity and builds a new one; a receiver left behind by the old
        // one would deliver the payload twice.
        controller.recreate();
        activity = controller.get();
        // No title extra is set, so the title arrives as null.
        activity.sendBroadcast(new Intent(NotificationUtilities.RECEVIVE_MESSAGE_ACTION)
                .putExtra(NotificationUtilities.MSG_PAYLOAD, "gift"), PERMISSION);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("gift"), payloadsReachingGame());
    }

    @Test
    public void nothingIsPostedWhenReturnActivityNamesNoClass() {
        // A class name that cannot be loaded makes generateNotification post nothing.
        NotificationUtilities.RETURN_ACTIVIITY = "com.dalmevia.google.TWAC.Missing";
        NotificationUtilities.generateNotification(activity, "title", "payload");
        assertEquals(0, shadowOf(notifications).size());
    }
}
