/*
 * Stand-in for the sign-in and billing aggregator's core, channel side (com.ralsatec), not served by
 * any registry. The channel plug-in in com.ralsatec.channel.ysdk is the project's own code.
 */
package com.ralsatec.error;

import android.util.Log;

public class ErrorUtils {
    public static void printExceptionInfo(Exception e) {
        Log.e("RalsaTec", "exception", e);
    }
}
