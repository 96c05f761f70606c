// Stand-in for the Baidu search SDK's GeoCoder (no map server here): answers from the places file.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.standin.Places;

import java.util.ArrayList;
import java.util.List;

/**
 * Reverse geocode: the address of the nearest place, and the places nearest first (at most 10).
 * Geocode: the place with the longest name that the address names (or whose name contains the
 * address), else one on a street the address names; else a RESULT_NOT_FOUND result.
 * Answers arrive on the main thread; none after destroy().
 */
public class GeoCoder {

    private static final int POI_COUNT = 10;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    private GeoCoder() {
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = reverse(option.location);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetReverseGeoCodeResult(result);
            }
        });
    }

    public void geocode(GeoCodeOption option) {
        final GeoCodeResult result = new GeoCodeResult(find(option.city, option.address));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetGeoCodeResult(result);
            }
        });
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    private static ReverseGeoCodeResult reverse(LatLng point) {
        if (point == null) return new ReverseGeoCodeResult(null, null, null);
        List<Places.Place> near = Places.byDistance(point.latitude, point.longitude);
        Places.Place nearest = near.get(0);
        ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
        detail.city = nearest.city;
        detail.district = nearest.district;
        detail.street = nearest.street;
        detail.streetNumber = nearest.number;
        List<PoiInfo> pois = new ArrayList<PoiInfo>();
        for (Places.Place p : near.subList(0, Math.min(POI_COUNT, near.size()))) {
            PoiInfo poi = new PoiInfo();
            poi.name = p.name;
            poi.address = p.district + p.street + p.number;
            poi.location = new LatLng(p.lat, p.lon);
            pois.add(poi);
        }
        return new ReverseGeoCodeResult(point, detail, pois);
    }

    private static LatLng find(String city, String address) {
        if (address == null || address.isEmpty()) return null;
        Places.Place found = null;
        for (Places.Place p : Places.all()) {
            if (p.inCity(city) && (address.contains(p.name) || p.name.contains(address))
                    && (found == null || p.name.length() > found.name.length())) {
                found = p;
            }
        }
        for (Places.Place p : Places.all()) {
            if (found == null && p.inCity(city) && address.contains(p.street)) found = p;
        }
        return found == null ? null : new LatLng(found.lat, found.lon);
    }
}
