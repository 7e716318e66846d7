// Stand-in for the Baidu Map SDK (not served): receives place-search answers.
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);

    /** Added in a later SDK; older listeners (the K side) don't implement it. */
    default void onGetPoiIndoorResult(PoiIndoorResult result) {
    }
}
