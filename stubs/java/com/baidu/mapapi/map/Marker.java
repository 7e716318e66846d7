// Stand-in for the Baidu Map SDK (not served): a marker kept by BaiduMap (not drawn).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private final LatLng position;
    private final BitmapDescriptor icon;
    private final int zIndex;
    private final String title;
    private final boolean draggable;

    Marker(LatLng position, BitmapDescriptor icon, int zIndex, String title, boolean draggable) {
        this.position = position;
        this.icon = icon;
        this.zIndex = zIndex;
        this.title = title;
        this.draggable = draggable;
    }

    public String getTitle() {
        return title;
    }
}
