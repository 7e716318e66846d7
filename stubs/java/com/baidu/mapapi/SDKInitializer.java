// Stand-in for the Baidu Map SDK (not served): SDK start-up; there is no map engine to start.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    /** Called once by the application before any MapView is inflated. Nothing to load here. */
    public static void initialize(Context context) {
    }
}
