// Stand-in for the Baidu location SDK's BDLocation: a fix with the address of the nearest known place.
package com.baidu.location;

import com.baidu.standin.Places;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final Places.Place place;

    BDLocation(double latitude, double longitude, float radius) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.place = Places.nearest(latitude, longitude);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres (0 when unknown). */
    public float getRadius() {
        return radius;
    }

    public String getCity() {
        return place.city;
    }

    public String getAddrStr() {
        return place.city + place.district + place.street + place.number;
    }
}
