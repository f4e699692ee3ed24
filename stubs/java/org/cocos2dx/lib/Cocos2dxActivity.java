/*
 * Stand-in for the Cocos2d-x engine's activity, in the customised runtime's form that AppActivity
 * extends (stock Cocos2d-x loads its libraries in onCreate and has no initCocosEngine,
 * initGLRender, verifySurface, destoryRuntime or protected mGLSurfaceView). A plain stand-in: it
 * hosts a view in place of the GL surface, loads the engine's native libraries late, in
 * initCocosEngine (AppActivity puts DynamicLibraryPath in the intent after super.onCreate), runs
 * runOnGLThread work on one thread of its own and calls the hooks AppActivity overrides. Its
 * native side (stubs/native/engine) runs no game: it answers from plain settings and prints what
 * it receives.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public abstract class Cocos2dxActivity extends Activity {
    private static final String TAG = "Cocos2dxActivity";
    protected Cocos2dxGLSurfaceView mGLSurfaceView;
    private final ExecutorService glThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "GLThread");
            thread.setDaemon(true);
            return thread;
        }
    });
    private volatile boolean engineStarted;

    /** Loads the libraries, then shows the GL view; the engine starts once the view has its size. */
    protected void initCocosEngine() {
        if (onLoadNativeLibraries() != 0) {
            Log.e(TAG, "the engine's libraries did not load");
            return;
        }
        init();
    }

    public void init() {
        FrameLayout frame = new FrameLayout(this);
        mGLSurfaceView = onCreateView();
        frame.addView(mGLSurfaceView);
        setContentView(frame);
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView view = new Cocos2dxGLSurfaceView(this);
        if (is3DGame()) {
            view.setEGLConfigChooser(8, 8, 8, 8, 24, 8);
        }
        return view;
    }

    /** Loads the game library from the app's native library directory; 0 when it loaded. */
    protected int onLoadNativeLibraries() {
        try {
            System.loadLibrary("cocos2dlua");
            return 0;
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "cocos2dlua", e);
            return 1;
        }
    }

    /** Called on the GL thread with each size the surface gets; the first one accepted starts the engine. */
    public boolean initGLRender(int width, int height, Runnable startTask) {
        if (!verifySurface(width, height)) {
            return false;
        }
        if (!engineStarted) {
            engineStarted = true;
            startTask.run();
        }
        return true;
    }

    public boolean verifySurface(int width, int height) {
        return width > 0 && height > 0;
    }

    public boolean is3DGame() {
        return false;
    }

    void onSurfaceChanged(final int width, final int height) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                initGLRender(width, height, new Runnable() {
                    @Override
                    public void run() {
                        nativeInit(width, height);
                    }
                });
            }
        });
    }

    public void runOnGLThread(Runnable runnable) {
        glThread.execute(runnable);
    }

    /** Releases the engine's app delegate once the engine ran. */
    public void destoryRuntime() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (engineStarted) {
            destoryRuntime();
        }
    }

    private static native void nativeInit(int width, int height);
}
