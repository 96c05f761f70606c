// Stand-in helper for the Baidu SDK stand-ins (no map server here): the named places of baidu/places.txt.
package com.baidu.standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The places file on the class path: one place a line, name|city|district|street|number|lat|lon.
 * The first line is the default point (the fix reported when the device has none).
 */
public final class Places {

    public static final class Place {
        public final String name, city, district, street, number;
        public final double lat, lon;

        Place(String[] f) {
            name = f[0]; city = f[1]; district = f[2]; street = f[3]; number = f[4];
            lat = Double.parseDouble(f[5]);
            lon = Double.parseDouble(f[6]);
        }

        /** Rough distance in metres (equirectangular, fine at city scale). */
        public double distanceTo(double lat2, double lon2) {
            double x = Math.toRadians(lon2 - lon) * Math.cos(Math.toRadians((lat + lat2) / 2));
            double y = Math.toRadians(lat2 - lat);
            return Math.sqrt(x * x + y * y) * 6371000;
        }

        /** True when the city is not given or names this place's city ("广州" or "广州市"). */
        public boolean inCity(String c) {
            return c == null || c.isEmpty() || city.startsWith(c.replace("市", ""));
        }
    }

    private static List<Place> all;

    public static synchronized List<Place> all() {
        if (all == null) {
            List<Place> list = new ArrayList<Place>();
            try (InputStream in = Places.class.getResourceAsStream("/baidu/places.txt")) {
                if (in == null) throw new IllegalStateException("baidu/places.txt is not on the class path");
                BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                for (String line; (line = r.readLine()) != null; ) {
                    if (!line.trim().isEmpty()) list.add(new Place(line.trim().split("\\|")));
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            all = Collections.unmodifiableList(list);
        }
        return all;
    }

    public static Place defaultPoint() {
        return all().get(0);
    }

    /** Every place, nearest to (lat, lon) first. */
    public static List<Place> byDistance(final double lat, final double lon) {
        List<Place> list = new ArrayList<Place>(all());
        Collections.sort(list, (a, b) -> Double.compare(a.distanceTo(lat, lon), b.distanceTo(lat, lon)));
        return list;
    }

    public static Place nearest(double lat, double lon) {
        return byDistance(lat, lon).get(0);
    }

    private Places() {
    }
}
