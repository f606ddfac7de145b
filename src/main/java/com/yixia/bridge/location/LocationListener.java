package com.yixia.bridge.location;

import com.yixia.bean.map.LatLng2;

/** The answer of a location request: where the device is, or that it could not be located. */
public interface LocationListener {
    void onLocated(LatLng2 latLng);

    void onLocationFailed();
}
