// Stand-in for the Aliyun push SDK (not served): there is no push service, so requests fail.
package com.alibaba.sdk.android.push.noonesdk;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

public class PushServiceFactory {
    private static final CloudPushService service = new CloudPushService() {
        @Override
        public void unbindAccount(CommonCallback callback) {
            // No account was ever bound: the push service is not part of this build.
            if (callback != null) {
                callback.onFailed("-1", "push service not available");
            }
        }
    };

    public static CloudPushService getCloudPushService() {
        return service;
    }
}
