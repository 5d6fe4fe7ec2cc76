// Stand-in for the cocos2d-x engine's Cocos2dxGLSurfaceView: a plain GLSurfaceView that keeps the
// EGL configuration it is given, as no renderer runs here.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.util.Arrays;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    /** red, green, blue, alpha, depth and stencil sizes, as last set. */
    public int[] eglConfig;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    @Override
    public void setEGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize,
                                    int stencilSize) {
        super.setEGLConfigChooser(redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize);
        eglConfig = new int[] {redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize};
        Log.d("Cocos2dxGLSurfaceView", "EGL config " + Arrays.toString(eglConfig));
    }
}
