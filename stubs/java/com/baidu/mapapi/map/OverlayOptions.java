// Stand-in for the Baidu Map SDK (not served): the description of an overlay to add to a map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    /** The overlay these options describe; BaiduMap.addOverlay keeps and returns it. */
    abstract Overlay build();
}
