package com.yixia.bridge.location;

import com.yixia.bean.map.LatLng2;

/**
 * Where the device is and the places around it, for the publish pages (PoiService answers it).
 */
public interface LocationProvider {
    void requestLocation(LocationListener listener);

    PoiRequest searchNearby(LatLng2 latLng, String keyword);
}
