package com.yixia.bridge.location;

import com.yixia.bean.map.MpPoiBean;

import java.util.List;

import rx.Observable;

/**
 * A place search that pages on: each subscription to getObservable gives the next page of places (an
 * empty list when there are no more).
 */
public interface PoiRequest {
    Observable<List<MpPoiBean>> getObservable();
}
