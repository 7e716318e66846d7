// Stand-in for the Baidu Map SDK (not served): something added to a map (here only markers).
package com.baidu.mapapi.map;

public abstract class Overlay {
}
