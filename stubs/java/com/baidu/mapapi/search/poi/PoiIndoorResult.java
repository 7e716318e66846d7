// Stand-in for the Baidu Map SDK (not served): the answer to an indoor place search (none is ever made here).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
