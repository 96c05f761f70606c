// Stand-in for the Baidu map SDK's BitmapDescriptor: a marker picture (this map draws markers as plain dots).
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
