/*
 * Stand-in for Tencent's YSDK sign-in and billing SDK (com.tencent.ysdk), not served by any registry.
 */
package com.tencent.ysdk.libware.ui.res;

import android.app.ActivityThread;
import android.content.Context;

/** Resource ids by name from the app's own resources. */
public class Res {
    private static int get(String type, String name) {
        Context context = ActivityThread.currentApplication();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int layout(String name) {
        return get("layout", name);
    }

    public static int id(String name) {
        return get("id", name);
    }
}
