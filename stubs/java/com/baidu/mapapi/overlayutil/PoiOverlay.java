// Stand-in for Baidu's map demo helper PoiOverlay (not served; apps copy it in): markers for a place-search result.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.poi.PoiResult;

public class PoiOverlay {
    private final BaiduMap baiduMap;
    private PoiResult poiResult;

    public PoiOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    /** The result whose places are shown, or null before one is set. */
    public PoiResult getPoiResult() {
        return poiResult;
    }

    /** Called when the place at index is tapped; subclasses react. Returns whether it was handled. */
    public boolean onPoiClick(int index) {
        return false;
    }
}
