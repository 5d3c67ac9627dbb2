/*
 * Stand-in for the Cocos2d-x engine's Java activity (org.cocos2dx.lib), which is not served by any
 * registry. It keeps the running game activity and gives the game a GL thread: a looper thread on
 * which runOnGLThread queues work, as the engine's renderer thread does.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

public class Cocos2dxActivity extends Activity {
    private static Cocos2dxActivity sContext = null;
    private static HandlerThread sGLThread = null;

    public static Context getContext() {
        return sContext;
    }

    /** The GL thread of the latest game activity. */
    public static HandlerThread getGLThread() {
        return sGLThread;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        sGLThread = new HandlerThread("GLThread");
        sGLThread.start();
    }

    public void runOnGLThread(Runnable runnable) {
        new Handler(sGLThread.getLooper()).post(runnable);
    }
}
