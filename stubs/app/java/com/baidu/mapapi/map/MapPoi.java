// Stand-in for the map SDK: a place symbol tapped on the map (never produced here).
package com.baidu.mapapi.map;

public final class MapPoi {
}
