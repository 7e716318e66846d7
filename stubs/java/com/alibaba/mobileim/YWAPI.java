// Stand-in for the Alibaba OpenIM SDK (not served): entry point of the IM kit; the IM service itself is not available.
package com.alibaba.mobileim;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class YWAPI {
    private static final Map<String, YWIMKit> kits = new HashMap<String, YWIMKit>();

    /** Called once from Application.onCreate before any kit is used. */
    public static void init(Application application, String key) {
        YWChannel.setApplication(application);
    }

    /** The kit of userId in app appKey, made on first use; the same kit afterwards. */
    public static synchronized YWIMKit getIMKitInstance(String userId, String appKey) {
        String key = appKey + "/" + userId;
        YWIMKit kit = kits.get(key);
        if (kit == null) {
            kit = new YWIMKit(userId, appKey);
            kits.put(key, kit);
        }
        return kit;
    }
}
