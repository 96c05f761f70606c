// Stand-in for the Baidu map SDK's Projection: Web-Mercator with 256-pixel tiles, view centre = camera target.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/** Screen points are view pixels from the MapView's top-left corner, for the camera when it was made. */
public final class Projection {

    private final double worldSize; // pixels around the world at this zoom
    private final double cx, cy;    // world pixels of the camera target
    private final int width, height;

    Projection(LatLng target, float zoom, int width, int height) {
        this.worldSize = 256 * Math.pow(2, zoom);
        this.cx = worldX(target.longitude);
        this.cy = worldY(target.latitude);
        this.width = width;
        this.height = height;
    }

    private double worldX(double lon) {
        return (lon + 180) / 360 * worldSize;
    }

    private double worldY(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * worldSize;
    }

    public Point toScreenLocation(LatLng ll) {
        return new Point((int) Math.round(worldX(ll.longitude) - cx + width / 2.0),
                (int) Math.round(worldY(ll.latitude) - cy + height / 2.0));
    }

    public LatLng fromScreenLocation(Point p) {
        double x = p.x - width / 2.0 + cx;
        double y = p.y - height / 2.0 + cy;
        double lon = x / worldSize * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize))));
        return new LatLng(lat, lon);
    }
}
