// Stand-in for the Baidu Map SDK (not served): a city suggested by a search whose keyword matched elsewhere.
package com.baidu.mapapi.search.core;

public class CityInfo {
    public String city;
}
