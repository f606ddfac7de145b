package com.yixia.miaopai.poi;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import com.yixia.base.ContextBootstrap;
import com.yixia.base.net.request.ApiManager;
import com.yixia.base.net.request.ApiRequest;
import com.yixia.base.net.request.RequestCallback;
import com.yixia.base.util.DebugUtil;
import com.yixia.bean.map.LatLng2;
import com.yixia.bean.map.MpPoiBean;
import com.yixia.bean.search.user.BaseApiListData;
import com.yixia.bridge.location.LocationListener;
import com.yixia.bridge.location.PoiRequest;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Where the device is (the newest fix Android's location service has, with the location permission)
 * and the places for a video: near that point or by name, a page at a time from the server.
 */
public class PoiService implements com.yixia.bridge.location.LocationProvider {

    static final int PAGE_SIZE = 20;

    private static final PoiService INSTANCE = new PoiService();

    public static PoiService getInstance() {
        return INSTANCE;
    }

    /** Answers at once: the newest known fix of any provider, or onLocationFailed without one. */
    @Override
    public void requestLocation(LocationListener listener) {
        Context context = ContextBootstrap.getContext();
        Location best = null;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                try {
                    Location fix = manager.getLastKnownLocation(provider);
                    if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                        best = fix;
                    }
                } catch (SecurityException e) {
                    DebugUtil.log("poi", "no access to " + provider);
                }
            }
        }
        if (best == null) {
            listener.onLocationFailed();
        } else {
            listener.onLocated(new LatLng2(best.getLatitude(), best.getLongitude()));
        }
    }

    /** Places near the point, those matching keyword when it is not empty. */
    @Override
    public PoiRequest searchNearby(final LatLng2 latLng, final String keyword) {
        return new PagedRequest() {
            @Override
            ApiRequest<BaseApiListData<MpPoiBean>> page(PoiApi api, int page) {
                return api.nearby(latLng.getLatitude(), latLng.getLongitude(), keyword == null ? "" : keyword, page, PAGE_SIZE);
            }
        };
    }

    /** The first page of places near the point; its execute() asks the server on the calling thread. */
    public NearbyQuery queryNearby(double latitude, double longitude) {
        return new NearbyQuery(ApiManager.getClient().create(PoiApi.class).nearby(latitude, longitude, "", 1, PAGE_SIZE));
    }

    public static class NearbyQuery {
        private final ApiRequest<BaseApiListData<MpPoiBean>> request;

        NearbyQuery(ApiRequest<BaseApiListData<MpPoiBean>> request) {
            this.request = request;
        }

        public List<MpPoiBean> execute() throws Exception {
            BaseApiListData<MpPoiBean> result = request.execute();
            return result == null ? new ArrayList<MpPoiBean>() : result.getList();
        }
    }

    public PoiRequest searchByKeyword(final String keyword) {
        return new PagedRequest() {
            @Override
            ApiRequest<BaseApiListData<MpPoiBean>> page(PoiApi api, int page) {
                return api.search(keyword, page, PAGE_SIZE);
            }
        };
    }

    /**
     * Each subscription asks for the next page. A failed page gives no places, as the end of the list
     * does (the picker then stops loading more).
     */
    abstract static class PagedRequest implements PoiRequest {
        private int nextPage = 1;

        abstract ApiRequest<BaseApiListData<MpPoiBean>> page(PoiApi api, int page);

        @Override
        public Observable<List<MpPoiBean>> getObservable() {
            return Observable.a(new Observable.OnSubscribe<List<MpPoiBean>>() {
                @Override
                public void call(final Subscriber<? super List<MpPoiBean>> subscriber) {
                    page(ApiManager.getClient().create(PoiApi.class), nextPage++).subscribe(new RequestCallback<BaseApiListData<MpPoiBean>>() {
                        @Override
                        public void onComplete(BaseApiListData<MpPoiBean> result) {
                            subscriber.onNext(result.getList());
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onFailed(Throwable e) {
                            super.onFailed(e);
                            subscriber.onNext(new ArrayList<MpPoiBean>());
                            subscriber.onCompleted();
                        }
                    });
                }
            });
        }
    }
}
