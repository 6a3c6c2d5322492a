/*
 * Checks under Robolectric what a launched PermissionHelper does. It registers itself and its
 * application context with TezukaWorldAtomCrunch and hides the system bars on both the decor and
 * content views. It hides them again exactly 2000 ms after they reappear. It requests storage
 * permission with code 101 until that permission is granted, and it logs the answer.
 */
package com.dalmevia.google.TWAC;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    /**
     * Immersive-sticky fullscreen with hidden navigation; the tests expect exactly this mask, so
     * any extra flag fails them.
     */
    private static final int HIDDEN = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    private static final String[] STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE"};

    private PermissionHelper activity;

    @Before
    public void launch() {
        // setup() runs create, start and resume, so each test begins with a fresh, visible
        // activity.
        activity = Robolectric.buildActivity(PermissionHelper.class).setup().get();
    }

    @Test
    public void launchSetsInstanceAndHidesBars() {
        assertSame(activity, TezukaWorldAtomCrunch.getInstance());
        assertSame(activity.getApplicationContext(), TezukaWorldAtomCrunch.getAppContext());
        assertEquals(HIDDEN, activity.getWindow().getDecorView().getSystemUiVisibility());
        assertEquals(HIDDEN, activity.findViewById(android.R.id.content).getSystemUiVisibility());
    }

    @Test
    public void barsAreHiddenAgain2000msAfterTheyShow() {
        View decor = activity.getWindow().getDecorView();
        // Setting the flags alone notifies no listener; the dispatch that follows is what the
        // activity reacts to, as when the user swipes the bars in.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        decor.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_VISIBLE);
        // Idling 1999 ms and then 1 more pins the delay to exactly 2000 ms: the bars must still
        // show one millisecond short of it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(View.SYSTEM_UI_FLAG_VISIBLE, decor.getSystemUiVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(HIDDEN, decor.getSystemUiVisibility());
    }

    @Test
    public void checkPermissionRequestsStorageUntilGranted() {
        // Before any grant, the check returns false and files a request, which the shadow keeps as
        // the last requested permission.
        assertFalse(PermissionHelper.checkPermission());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(101, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);

        // After the grant, the same static check succeeds without any request being answered.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        assertTrue(PermissionHelper.checkPermission());
    }

    @Test
    public void permissionAnswerIsLogged() {
        activity.onRequestPermissionsResult(101, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        // An empty results array, as when the request is cancelled, must be logged as a denial.
        activity.onRequestPermissionsResult(101, STORAGE, new int[0]);
        List<String> lines = new ArrayList<String>();
        // Only lines under the PermissionHelper tag count, and they must appear in call order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PermissionHelper")) {
            lines.add(item.msg);
        }
        assertEquals(Arrays.asList("!permission was granted, yay!", "permission denied, boo!"), lines);
    }
}
