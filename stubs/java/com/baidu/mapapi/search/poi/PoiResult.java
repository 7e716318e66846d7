// Stand-in for the Baidu Map SDK (not served): the answer to a place search.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
    private final List<PoiInfo> allPoi = new ArrayList<PoiInfo>();
    private final List<CityInfo> suggestCityList = new ArrayList<CityInfo>();

    PoiResult(ERRORNO error) {
        super(error);
    }

    /** The places found (filled when error is NO_ERROR). */
    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }

    /** Other cities where the keyword was found (filled when error is AMBIGUOUS_KEYWORD). */
    public List<CityInfo> getSuggestCityList() {
        return suggestCityList;
    }
}
