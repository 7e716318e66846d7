// Stand-in for the Aliyun push SDK (not served): the device's push channel.
package com.alibaba.sdk.android.push;

public interface CloudPushService {
    /** Detaches the signed-in account from this device's push channel. */
    void unbindAccount(CommonCallback callback);
}
