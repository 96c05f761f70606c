// Stand-in for the Baidu map SDK's BaiduMap (no renderer or map server here): camera, markers, info window, listeners.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The state behind a MapView. Camera changes apply at once and call the status listener
 * synchronously (start with the old status, then change and finish with the new one).
 */
public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    private final MapView view;
    private LatLng target = new LatLng(0, 0); // no camera set yet
    private float zoom = 12;
    final List<Marker> markers = new ArrayList<Marker>();
    InfoWindow infoWindow;
    boolean myLocationEnabled;
    MyLocationData myLocationData;
    private OnMapStatusChangeListener statusListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    MapStatus status() {
        return new MapStatus(target, zoom);
    }

    public Projection getProjection() {
        return new Projection(target, zoom, view.getWidth(), view.getHeight());
    }

    public void setMapStatus(MapStatusUpdate update) {
        startMove();
        if (update.target != null) target = update.target;
        if (!Float.isNaN(update.zoom)) zoom = update.zoom;
        moved();
        finishMove();
    }

    /** Moves at once, as setMapStatus does (nothing is animated here). */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /** Adds a marker (the only overlay this map draws). */
    public Marker addOverlay(OverlayOptions options) {
        Marker marker = new Marker(((MarkerOptions) options).position);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /** Removes every overlay; an open info window stays. */
    public void clear() {
        markers.clear();
        view.invalidate();
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
        view.showInfoView(window.view);
    }

    public void hideInfoWindow() {
        infoWindow = null;
        view.showInfoView(null);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        view.invalidate();
    }

    // Gestures from the MapView.

    void startMove() {
        if (statusListener != null) statusListener.onMapStatusChangeStart(status());
    }

    /** Drags the map by (dx, dy) pixels: the point under the finger follows it. */
    void moveBy(float dx, float dy) {
        if (dx == 0 && dy == 0) return;
        target = getProjection().fromScreenLocation(new Point(Math.round(view.getWidth() / 2f - dx),
                Math.round(view.getHeight() / 2f - dy)));
        moved();
    }

    private void moved() {
        view.requestLayout();
        view.invalidate();
        if (statusListener != null) statusListener.onMapStatusChange(status());
    }

    void finishMove() {
        if (statusListener != null) statusListener.onMapStatusChangeFinish(status());
    }

    /** A tap: the top-most marker within radius pixels gets it, else the map click listener. */
    void tap(float x, float y, float radius) {
        Projection projection = getProjection();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Point p = projection.toScreenLocation(markers.get(i).getPosition());
            if (Math.hypot(p.x - x, p.y - y) <= radius) {
                if (markerClickListener != null && markerClickListener.onMarkerClick(markers.get(i))) return;
                break;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point(Math.round(x), Math.round(y))));
        }
    }
}
