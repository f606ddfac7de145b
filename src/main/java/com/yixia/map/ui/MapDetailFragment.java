package com.yixia.map.ui;

import android.os.Bundle;
import android.os.Parcel;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMapOptions;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.yixia.base.ui.BaseFragment;
import com.yixia.mpsearch.R;

/**
 * 地图详情: a place's full map, opened from the map at the top of its page. The arguments carry the
 * map's options as a marshalled parcel ("MapOptions": camera, gestures), the place's "title" and its
 * "lat"/"lng" as text; the place is marked on the map.
 */
public class MapDetailFragment extends BaseFragment {

    private MapView mapView;

    @Override
    protected int getLayoutId() {
        return R.layout.mp_map_detail_fragment;
    }

    @Override
    protected void initView() {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String title = args.getString("title");
        ((TextView) getView().findViewById(R.id.map_detail_title)).setText(title);
        mapView = new MapView(getContext(), readOptions(args.getByteArray("MapOptions")));
        ((FrameLayout) getView().findViewById(R.id.map_detail_container)).addView(mapView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mapView.onCreate(null);
        try {
            LatLng place = new LatLng(Double.parseDouble(args.getString("lat")), Double.parseDouble(args.getString("lng")));
            mapView.getMap().addMarker(new MarkerOptions().position(place).title(title).draggable(false));
        } catch (RuntimeException e) {
            // no coordinates ("null"): the map shows without a mark
        }
    }

    /** The options the header wrote into the parcel; the map's defaults without them. */
    static AMapOptions readOptions(byte[] bytes) {
        if (bytes == null) {
            return new AMapOptions();
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            return AMapOptions.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) mapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mapView != null) mapView.onDestroy();
    }
}
