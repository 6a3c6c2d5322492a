/*
 * Serves as the game's main activity and loads the native library when the class is initialised.
 * In onCreate it publishes itself and its application context in static fields, for helpers such
 * as PermissionHelper. It also hooks NotificationUtilities receivers to its lifecycle. It keeps
 * the system bars hidden, re-hiding them 2 seconds after they reappear. onPause and onResume
 * toggle NotificationUtilities.s_isAppPause, which decides whether incoming notification messages
 * reach native code.
 */
package com.dalmevia.google.TWAC;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.carlospinan.utils.UtilActivity;

import org.cocos2dx.localnotification.NotificationUtilities;

public class TezukaWorldAtomCrunch extends UtilActivity {
    /**
     * Holds the most recently created activity; it is null before the first onCreate and still
     * points to the old activity after onDestroy.
     */
    private static Activity instance;
    private static Context context;

    public static Context getAppContext() {
        return TezukaWorldAtomCrunch.context;
    }

    static {
        // Runs once, when the class is initialised, so native methods are bound before any
        // activity code calls them.
        System.loadLibrary("game");
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;
        context = this.getApplicationContext();
        // Registers the notification receivers; onDestroy must unregister them, because the two
        // calls are paired per activity instance.
        NotificationUtilities.onCreate(this);

        // Only on Honeycomb+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // On create, let's hide the system bars
            View rootView = getWindow().getDecorView();
            applyVisibility(rootView);
            // Every time the bars get visible, let's set it as hidden again
            rootView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // SYSTEM_UI_FLAG_VISIBLE is 0, so this matches only when every hiding flag has
                    // been cleared, for example after the user swipes the bars in.
                    if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                        // The listener runs on the UI thread, so this Handler binds to the main
                        // looper and the delayed re-hide runs there.
                        Handler myHandler = new Handler();

                        myHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                View rootView = getWindow().getDecorView();
                                applyVisibility(rootView);
                            }
                        }, 2000);
                    }
                }
            });
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        NotificationUtilities.s_isAppPause = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Reapplies the immersive flags on resume, because returning from another screen can
            // leave the bars showing.
            int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            findViewById(android.R.id.content).setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While this is true, mHandleMessageReceiver drops incoming payloads instead of passing
        // them to native code.
        NotificationUtilities.s_isAppPause = true;
    }

    @Override
    protected void onDestroy() {
        // Receivers are unregistered before super.onDestroy, while the activity is still valid.
        NotificationUtilities.onDestroy(this);
        super.onDestroy();
    }

    public static Activity getInstance() {
        return instance;
    }

    @SuppressLint("NewApi")
    private void applyVisibility(View rootView) {
        // Set the visibility of the bars
        int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
        uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        // KitKat and later get the combined sticky immersive flags. Every earlier level gets only
        // LOW_PROFILE, which dims the bars instead of hiding them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rootView.setSystemUiVisibility(uiOptions);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        } else {
            rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }

}
