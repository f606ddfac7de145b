/*
 * Header holder showing a small AMap centered on a location, with one marker. bindLocation parses
 * the bean's coordinates, moves the camera, and makes the container open a full-screen
 * MapDetailFragment through the host MapFragment. The host fragment must forward its lifecycle to
 * the MapView through the mapCreate, saveMapState, pauseMap, resumeMap and destroyMap methods, and
 * must call setHost for taps to open anything.
 */
package com.yixia.map.holder;

import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapOptions;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.yixia.map.bean.MapLocationBean;
import com.yixia.map.ui.MapDetailFragment;
import com.yixia.map.ui.MapFragment;
import com.yixia.mpsearch.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;

public class MapTopHolder extends BaseViewHolder {
    private MapView mapView;//地图组件
    private View mapContainer;
    private MapFragment host;

    @Override
    public void bindData(Object bean) {
        bindLocation((MapLocationBean) bean);
    }

    public MapTopHolder(ViewGroup viewGroup) {
        super(viewGroup, R.layout.mp_map_header_map);
    }

    @Override
    protected void initView() {
        mapView = (MapView) findViewById(R.id.mpserarch_map_top_map);
        mapContainer = findViewById(R.id.map_container);
    }

    public void bindLocation(final MapLocationBean bean) {
        if (bean != null) {
            // parseDouble throws on a null or non-numeric string, so the bean's lat and lng must
            // be valid decimal text.
            double lat = Double.parseDouble(bean.getLat());
            double lng = Double.parseDouble(bean.getLng());
            AMap aMap = mapView.getMap();
            final LatLng latlng2 = new LatLng(lat, lng);
            // Zoom 18 gives a street-level view centered on the marker. Zoom buttons are hidden
            // because the header is a preview.
            mapView.getMap().moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(latlng2, 18)));
            mapView.getMap().getUiSettings().setZoomControlsEnabled(false);
            // Clearing first means rebinding to a new bean leaves exactly one marker rather than
            // adding one per bind.
            aMap.clear();
            aMap.addMarker(new MarkerOptions().position(latlng2).title(bean.getTitle()).draggable(false));

            mapContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail(latlng2, bean);
                }
            });
        }
    }

    // Opens the full map page, passing the camera options as a marshalled parcel
    private void openDetail(final LatLng latlng2, final MapLocationBean bean) {
        // Without a host set through setHost, a tap does nothing.
        if (host != null) {
            // The detail camera uses the same target and zoom 18 but adds a 30-degree tilt, with
            // gestures enabled.
            CameraPosition pos = new CameraPosition.Builder().target(latlng2).zoom(18).bearing(0).tilt(30).build();
            AMapOptions options = new AMapOptions();
            options.zoomGesturesEnabled(true);
            options.scrollGesturesEnabled(true);
            options.zoomControlsEnabled(false);
            options.camera(pos);

            MapDetailFragment detail = new MapDetailFragment();
            Bundle bundle = new Bundle();
            // A pooled Parcel is used only to turn the options into bytes and is recycled in
            // finally. If writing fails, the bundle lacks "MapOptions" but still carries the title
            // and coordinates.
            Parcel parcelWapper = Parcel.obtain();
            try {
                options.writeToParcel(parcelWapper, 0);
                byte[] bytes = parcelWapper.marshall();
                bundle.putByteArray("MapOptions", bytes);
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                parcelWapper.recycle();
            }
            bundle.putString("title", bean.getTitle());
            bundle.putString("lng", bean.getLng() + "");
            bundle.putString("lat", bean.getLat() + "");
            detail.setArguments(bundle);
            host.start(detail);
        }
    }

    /**
     * Each call passes through to MapView and is skipped if initView found no map view. mapCreate
     * has to run before the map is drawn.
     */
    public void mapCreate(Bundle saved) {
        if (mapView != null) mapView.onCreate(saved);
    }

    public void saveMapState(Bundle outState) {
        if (mapView != null) mapView.onSaveInstanceState(outState);
    }

    public void pauseMap() {
        if (mapView != null) mapView.onPause();
    }

    public void resumeMap() {
        if (mapView != null) mapView.onResume();
    }

    public void destroyMap() {
        if (mapView != null) mapView.onDestroy();
    }

    public void setHost(MapFragment host) {
        this.host = host;
    }
}
