/*
 * Fetches a single location fix through the AMap SDK. start builds the listener, options and
 * client once, then restarts a request. When a result arrives, the listener copies it into one
 * shared LocationInfo, stops the client and passes that same object to the callback. release
 * destroys the client, so the next start builds a new one that reuses the existing listener and
 * options.
 */
package app.location;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class AmapLocationService implements LocationService {

    private AMapLocationClient client;
    private AMapLocationClientOption clientOption;
    private AMapLocationListener listener;
    private LocationCallback callback;
    private boolean debug;

    /**
     * One instance is overwritten in place on every result, so anyone holding the object from
     * getLocationInfo sees later fixes too.
     */
    private LocationInfo info = new LocationInfo();

    @Override
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public void stop() {
        if (client != null) {
            client.stopLocation();
        }
    }

    @Override
    public void release() {
        if (client != null) {
            client.onDestroy();
        }
        // Clearing the field makes the next start create a fresh client; without it, start would
        // reuse the destroyed one.
        client = null;
    }

    @Override
    public LocationInfo getLocationInfo() {
        return info;
    }

    @Override
    public void start(Context context) {
        if (listener == null) {
            listener = new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    // Every field is copied even when the result carries an error, so the stored
                    // values stay alongside a nonzero error code.
                    info.setLocationType(location.getLocationType());
                    info.setLocationDetail(location.getLocationDetail());
                    info.setDescription(location.getDescription());
                    info.setLatitude(location.getLatitude());//获取纬度
                    info.setLongitude(location.getLongitude());//获取经度
                    info.setProvince(location.getProvince());//省信息
                    info.setCity(location.getCity());//城市信息
                    info.setDistrict(location.getDistrict());//城区信息
                    info.setCityCode(location.getCityCode());//城市编码
                    info.setAdCode(location.getAdCode());//地区编码
                    info.setAddress(location.getAddress());//地址
                    info.setCountry(location.getCountry());//国家信息
                    info.setRoad(location.getRoad());
                    info.setStreet(location.getStreet());//街道信息
                    info.setStreetNum(location.getStreetNum());//街道门牌号信息
                    info.setAoiName(location.getAoiName());//获取当前定位点的AOI信息
                    info.setBuildingId(location.getBuildingId());//获取当前室内定位的建筑物Id
                    info.setFloor(location.getFloor());//获取当前室内定位的楼层
                    info.setAccuracy(location.getAccuracy());
                    info.setGpsAccuracyStatus(location.getGpsAccuracyStatus());
                    info.setTime(location.getTime());
                    info.setErrorCode(location.getErrorCode());

                    if (debug) {
                        Log.d("BBLocation", "===" + location.toStr(1));
                    }
                    // Stops the client before notifying, so a callback that calls start again
                    // begins a clean request.
                    if (client != null) {
                        client.stopLocation();
                    }
                    if (callback != null) {
                        callback.onLocationUpdate(info);
                    }
                }
            };
        }

        if (clientOption == null) {
            clientOption = new AMapLocationClientOption();
            clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // This second call replaces the mode set on the line above, so battery-saving is the
            // mode in effect.
            clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            clientOption.setMockEnable(false);
            clientOption.setNeedAddress(true);
            // Once-mode returns a single fix per startLocation, which matches stopping the client
            // in the listener.
            clientOption.setOnceLocation(true);
            clientOption.setOnceLocationLatest(true);
        }

        // The context from the first start (or the first start after release) is kept; contexts
        // passed to later calls are ignored.
        if (client == null) {
            client = new AMapLocationClient(context);
            client.setLocationListener(listener);
            client.setLocationOption(clientOption);
        }

        if (client != null) {
            // Stopping first cancels any request still pending, so repeated start calls do not
            // overlap.
            client.stopLocation();
            client.startLocation();
        }
    }

    @Override
    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }
}
