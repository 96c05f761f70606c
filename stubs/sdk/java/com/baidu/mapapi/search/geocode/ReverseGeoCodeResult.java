// Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the address at a point and the places around it.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {

    public static class AddressComponent {
        public String city;
        public String district;
        public String street;
        public String streetNumber;
    }

    private final LatLng location;
    private final AddressComponent addressDetail;
    private final List<PoiInfo> poiList;

    ReverseGeoCodeResult(LatLng location, AddressComponent addressDetail, List<PoiInfo> poiList) {
        this.location = location;
        this.addressDetail = addressDetail;
        this.poiList = poiList;
        if (addressDetail == null) error = ERRORNO.RESULT_NOT_FOUND;
    }

    /** The point that was asked about. */
    public LatLng getLocation() {
        return location;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    /** The known places, nearest first. */
    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
