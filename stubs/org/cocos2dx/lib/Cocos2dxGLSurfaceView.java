/*
 * Stand-in for the cocos2d-x engine's GL view. It has no GL thread, so queued events run on the
 * UI thread.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    @Override
    public void queueEvent(Runnable event) {
        // GLSurfaceView's own queueEvent needs the render thread that setRenderer starts.
        post(event);
    }
}
