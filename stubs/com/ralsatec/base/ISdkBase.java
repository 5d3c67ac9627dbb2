/*
 * Stand-in for the sign-in and billing aggregator's core, channel side (com.ralsatec), not served by
 * any registry. The channel plug-in in com.ralsatec.channel.ysdk is the project's own code.
 */
package com.ralsatec.base;

import android.app.Activity;

public interface ISdkBase {
    void init(Activity activity);

    void exit(Activity activity);

    boolean isChannelHasExitDialog();

    boolean callExtendApi(Activity activity, int id);

    String getChannelVersion();
}
