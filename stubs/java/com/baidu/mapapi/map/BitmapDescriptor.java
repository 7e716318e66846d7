// Stand-in for the Baidu Map SDK (not served): a marker icon (a drawable resource; no map draws it).
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    private final int resourceId;
    private boolean recycled;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** Frees the icon once no marker uses it. */
    public void recycle() {
        recycled = true;
    }
}
