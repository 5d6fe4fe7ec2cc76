// Stand-in for the cocos2d-x engine's Cocos2dxActivity, which is not served by any registry: the
// activity that sets the engine up. There is no native engine or GL thread here.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public abstract class Cocos2dxActivity extends Activity {
    private static final String TAG = "Cocos2dxActivity";
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    /** Sets the engine up: the game's GL view becomes the content view. */
    public void initialization() {
        Cocos2dxGLSurfaceView view = onCreateView();
        setContentView(view);
        Log.d(TAG, "engine set up with the GL view");
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    /** The Lua state lives on the GL thread; with no GL thread here, the task runs at once. */
    public void runOnGLThread(Runnable runnable) {
        // The engine's activity queues the task on its GL view's thread; here it finishes before
        // this method returns.
        runnable.run();
    }
}
