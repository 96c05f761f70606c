// Stand-in for the Baidu map SDK's MapPoi (a labelled map point; this map draws none, so none is tapped).
package com.baidu.mapapi.map;

public final class MapPoi {

    private MapPoi() {
    }
}
