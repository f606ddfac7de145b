package com.yixia.bean.map;

import java.io.Serializable;

/** A place on the map: latitude and longitude in degrees. */
public class LatLng2 implements Serializable {
    private final double latitude;
    private final double longitude;

    public LatLng2(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
