/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity, which is not rebuilt here. It holds only
 * the members this project calls: the live instance, the GL view (set as the content view) and the
 * entry where the engine hands a notification payload to the game's native code.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.lang.ref.WeakReference;

public class Cocos2dxActivity extends Activity {
    public static WeakReference<Cocos2dxActivity> s_instance = new WeakReference<Cocos2dxActivity>(null);

    private Cocos2dxGLSurfaceView mGLSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        s_instance = new WeakReference<Cocos2dxActivity>(this);
        mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Cocos2d-x puts this view in a FrameLayout and gives it a renderer, while this stub shows
        // the bare view.
        setContentView(mGLSurfaceView);
    }

    public Cocos2dxGLSurfaceView getGLView() {
        return mGLSurfaceView;
    }

    /** The game's native code would take the payload here; the stand-in logs it. */
    public static void nativeLocalNotificationReceive(String payload) {
        Log.d("cocos2dx", "nativeLocalNotificationReceive: " + payload);
    }
}
