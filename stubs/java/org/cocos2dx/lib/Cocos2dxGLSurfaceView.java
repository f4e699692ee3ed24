/*
 * Stand-in for the Cocos2d-x GL view: a GLSurfaceView that gets no renderer, as nothing is drawn
 * under the host. Each size it gets goes to Cocos2dxActivity.initGLRender, and the back and menu
 * keys go to the engine on the GL thread.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ((Cocos2dxActivity) getContext()).onSurfaceChanged(w, h);
    }

    /** No renderer, so no GL thread to resume. */
    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_MENU) {
            return super.onKeyDown(keyCode, event);
        }
        ((Cocos2dxActivity) getContext()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeKeyEvent(keyCode, true);
            }
        });
        return true;
    }

    private static native void nativeKeyEvent(int keyCode, boolean isPressed);
}
