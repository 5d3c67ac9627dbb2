/*
 * Stand-in for the sign-in and billing aggregator's core, channel side (com.ralsatec), not served by
 * any registry. The channel plug-in in com.ralsatec.channel.ysdk is the project's own code.
 */
package com.ralsatec.listener;

public interface IPayListener {
    void onSuccess(String sdkOrderId, String cpOrderId, String extraParams);

    void onFailed(String cpOrderId, String msg);

    void onCancel(String cpOrderId);
}
