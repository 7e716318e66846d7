// Stand-in for the Baidu Location SDK (not served): there is no location service, so the last fix is always 0,0.
package com.baidu.location;

import android.content.Context;

public class LocationClient {
    private final Context context;
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    /** Starts asking for fixes. No location service runs in this build, so no fix ever arrives. */
    public void start() {
        started = true;
    }

    /**
     * The last fix the service obtained. Callers don't null-check it, and no location service runs
     * in this build, so this is a fix at latitude 0, longitude 0 (the app's own "no location" value)
     * in no known city.
     */
    public BDLocation getLastKnownLocation() {
        return new BDLocation(0.0, 0.0, "");
    }
}
