// Stand-in for the Alibaba OpenIM SDK (not served): the application the IM kit was started with (YWAPI.init).
package com.alibaba.mobileim;

import android.app.Application;
import android.content.res.Resources;

public class YWChannel {
    private static Application application;

    static void setApplication(Application app) {
        application = app;
    }

    static Application getApplication() {
        return application;
    }

    /** The application's resources; before YWAPI.init, only the system's. */
    public static Resources getResources() {
        return application != null ? application.getResources() : Resources.getSystem();
    }
}
