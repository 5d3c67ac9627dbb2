/*
 * Stand-in for Tencent's YSDK sign-in and billing SDK (com.tencent.ysdk), not served by any registry.
 */
package com.tencent.ysdk.module.immersiveicon;

import com.tencent.ysdk.api.YSDKApi;

/** Opens a feature of YSDK's floating icon; the stand-in keeps its name in YSDKApi.calls. */
public class ImmersiveIconApi {
    private static final ImmersiveIconApi sInstance = new ImmersiveIconApi();

    public static ImmersiveIconApi getInstance() {
        return sInstance;
    }

    public void performFeature(String name) {
        YSDKApi.calls.add("performFeature:" + name);
    }
}
