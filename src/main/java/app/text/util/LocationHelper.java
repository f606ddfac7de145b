/*
 * Holds one shared set of location fields (coordinates, codes, names and type) and mirrors them
 * into two key-value stores. Permission handling starts LocationManager updates on the main
 * thread. Each complete fix fills the fields and calls updateLocation, which either persists them
 * or, when the cache outranks the update, reloads them from the cache. A change of district code
 * posts a WeatherCodeHolder on EventBus. The constructor runs resetLocation, so an empty cache is
 * seeded with a fixed city code.
 */
package app.text.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import app.location.LocationCallback;
import app.location.LocationInfo;
import app.location.LocationManager;
import app.weather.WeatherCodeHolder;

import org.greenrobot.eventbus.EventBus;

import video.yixia.tv.lab.cache.BaseSPTools;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.thread.UIHandlerUtils;

public class LocationHelper {
    /**
     * In updateLocation, an incoming type greater than the cached type is refused. TYPE_DEFAULT is
     * also what an absent cache entry reads as.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_CACHED = 1;
    public static final int TYPE_LOCAL = 2;
    public static final int TYPE_DEFAULT = 3;

    public static final String TAG = "LocationHelper";
    /**
     * Assigned by getInstance on its first call and returned by later calls.
     */
    public static LocationHelper instance;

    public double longitude; //经度
    public double latitude; //纬度
    public String cityCode; //当前城市code
    public String districtCode;  //区域编号
    public String province;  //省份
    public String city;  //城市
    public String region;   //地区
    /**
     * Written only on updateLocation's persisting path; until then it stays TYPE_NONE.
     */
    public int type = TYPE_NONE; //定位的类型

    /**
     * onRequestPermissionsResult reacts only to results that carry this code.
     */
    public static int PERMISSION_REQUEST_CODE = 1000;
    /**
     * Flag kept in prefs so the permission prompt is requested only while it is still true.
     */
    public final String KEY_FIRST_REQUEST = "isFirstRequest";

    /**
     * Holds the values the helper currently accepts; every persisted update is written here, and
     * the getCache getters read from it.
     */
    public final BaseSPTools cacheStore;
    /**
     * Receives the same values, but only for nonzero types; the getGps getters read from it.
     */
    public final BaseSPTools gpsStore;
    public final BaseSPTools prefs;

    /**
     * Coordinates start at zero before resetLocation may seed defaults into the fields and stores.
     */
    public LocationHelper(Context context) {
        cacheStore = new BaseSPTools(context.getApplicationContext(), "location_info");
        gpsStore = new BaseSPTools(context.getApplicationContext(), "location_gps_info");
        prefs = new BaseSPTools(context, "");

        latitude = 0.0;
        longitude = 0.0;
        resetLocation();
    }

    /**
     * The context from the first call builds the instance; contexts passed later are ignored.
     */
    public static LocationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper(context);
                }
            }
        }
        return instance;
    }

    public static double latitudeOf(LocationHelper helper) {
        return helper.latitude;
    }

    /**
     * On the first call only, this requests coarse location on API 23 and above, and it clears the
     * flag on any API level. It then starts updates at once if the permission is not denied. The
     * request itself is asynchronous, so on that call updates may instead start from
     * onRequestPermissionsResult. The method returns false on every path, and failures are printed
     * and swallowed.
     */
    public boolean requestPermission(Activity activity) {
        try {
            boolean isFirstRequest = prefs.getBoolean(KEY_FIRST_REQUEST, true);
            String[] requestPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION};
            if (isFirstRequest) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ActivityCompat.requestPermissions(activity, requestPermissions, PERMISSION_REQUEST_CODE);
                }
                prefs.putBoolean(KEY_FIRST_REQUEST, false);
            }

            int result = ContextCompat.checkSelfPermission(activity, requestPermissions[0]);
            if (result != PackageManager.PERMISSION_DENIED) {
                startLocationUpdates(activity.getApplication());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A grant result of 0 is PERMISSION_GRANTED. Other results, another request code or an empty
     * array start nothing.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (PERMISSION_REQUEST_CODE == requestCode && permissions != null && permissions.length != 0) {
            for (int i = 0; i < permissions.length; i++) {
                if (TextUtils.equals(permissions[i], Manifest.permission.ACCESS_COARSE_LOCATION)
                        && grantResults[i] ==0) {
                    startLocationUpdates(activity.getApplication());
                    return;
                }
            }
        }
    }

    /**
     * Works as a merge rule. For example, with a cached type of 3, an update of type 1 is written;
     * with a cached type of 1, an update of type 3 reloads the fields from the cache and writes
     * nothing. An empty cityCode also forces the reload.
     */
    public void updateLocation(int type) {
        if (type > getCacheType() || TextUtils.isEmpty(cityCode)) {
            setLatitude(getCacheLatitude());
            setLongitude(getCacheLongitude());
            setCityCode(getCacheCityCode());
            setDistrictCode(getCacheDistrictCode());
            setProvince(getCacheProvince());
            setCity(getCacheCity());
            setRegion(getCacheRegion());
            return;
        }

        // This is computed before the write, because afterwards the cached code would equal the
        // new one. An empty new code never triggers a refresh.
        boolean isNeedRefresh = !TextUtils.isEmpty(districtCode)
                && !districtCode.equals(getCacheDistrictCode());
        setType(type);
                DebugLog.d(TAG, toString());
        cacheStore.putString("mLongitude", longitude + "");
        cacheStore.putString("mLatitude", latitude + "");
        cacheStore.putString("mCityCode", cityCode);
        cacheStore.putString("", districtCode);
        cacheStore.putString("mProvince", province);
        cacheStore.putString("mCity", city);
        cacheStore.putString("mRegion", region);
        cacheStore.putInt("mType", type);

        // TYPE_NONE updates reach only the cache store.
        if (type != TYPE_NONE) {
            gpsStore.putString("mLongitude", longitude + "");
            gpsStore.putString("mLatitude", latitude + "");
            gpsStore.putString("mCityCode", cityCode);
            gpsStore.putString("", districtCode);
            gpsStore.putString("mProvince", province);
            gpsStore.putString("mCity", city);
            gpsStore.putString("mRegion", region);
            gpsStore.putInt("mType", type);
        }

        // Notifies subscribers that the district changed; the holder carries 0.
        if (isNeedRefresh) {
            EventBus.getDefault().post(new WeatherCodeHolder(0));
        }
    }

    /**
     * Starts the manager, sets its debug flag and installs the callback, all in one main-thread
     * task. Accepted fixes are saved as TYPE_CACHED.
     */
    private void startLocationUpdates(final Context context) {
        UIHandlerUtils.getInstance().executeInMainThread(new Runnable() {
            @Override
            public void run() {
                LocationManager.getInstance().start(context);
                LocationManager.getInstance().setDebug(DebugLog.isDebug());
                LocationManager.getInstance().setCallback(new LocationCallback() {
                    @Override
                    public void onLocationUpdate(LocationInfo location) {
                        // Fixes that lack an ad code, a city code or a city name are dropped, so
                        // this path never blanks those fields.
                        if (TextUtils.isEmpty(location.getAdCode()) ||
                                TextUtils.isEmpty(location.getCityCode()) ||
                                    TextUtils.isEmpty(location.getCity())) {
                            return;
                        }
                        setLatitude(location.getLatitude());
                        setLongitude(location.getLongitude());
                        setCityCode(location.getCityCode());
                        setDistrictCode(location.getAdCode());
                        setProvince(location.getProvince());
                        setCity(location.getCity());
                        setRegion(location.getDistrict());
                        DebugLog.d(TAG, LocationHelper.this.toString());
                        updateLocation(TYPE_CACHED);
                        // While latitude is zero the manager keeps running and more fixes can
                        // arrive.
                        if (latitudeOf(LocationHelper.this) != 0) {
                            LocationManager.getInstance().release();
                        }
                    }
                });
            }
        });
    }

    /**
     * Seeds defaults only when the cached type is TYPE_DEFAULT or higher. This includes an empty
     * cache, because getCacheType then reads 3. A cache that holds a type-1 fix is kept.
     */
    private void resetLocation() {
        if (TYPE_DEFAULT > getCacheType()) {
            return;
        }

        setLatitude(0);
        setLongitude(0);
        // The code is non-empty, so the updateLocation(TYPE_DEFAULT) call below takes the
        // persisting path rather than the reload.
        setCityCode("0769");
        setDistrictCode("");
        setProvince("");
        setCity("");
        setRegion("");
        updateLocation(TYPE_DEFAULT);
    }

    /**
     * An empty stored value reads as 0, while a non-numeric one makes Double.parseDouble throw.
     */
    public double getCacheLongitude() {
        String lon = cacheStore.getString("mLongitude","");
        return TextUtils.isEmpty(lon) ? 0 : Double.parseDouble(lon);
    }

    public double getCacheLatitude() {
        String lat = cacheStore.getString("mLatitude", "");
        return TextUtils.isEmpty(lat) ? 0 : Double.parseDouble(lat);
    }

    public String getCacheCityCode() {
        return cacheStore.getString("mCityCode","");
    }

    public String getCacheDistrictCode() {
        return cacheStore.getString("","");
    }

    public String getCacheProvince() {
        return cacheStore.getString("mProvince","");
    }

    public String getCacheCity() {
        return cacheStore.getString("mCity","");
    }

    public String getCacheRegion() {
        return cacheStore.getString("mRegion","");
    }

    /**
     * An absent entry reads as TYPE_DEFAULT, which lets both resetLocation and the first real fix
     * write.
     */
    public int getCacheType() {
        return cacheStore.getInt("mType", TYPE_DEFAULT);
    }

    /**
     * The getGps getters mirror the cache getters but read gpsStore, which is not written for
     * TYPE_NONE updates.
     */
    public double getGpsLongitude() {
        String lon = gpsStore.getString("mLongitude", "");
        return TextUtils.isEmpty(lon) ? 0 : Double.parseDouble(lon);
    }

    public double getGpsLatitude() {
        String lat = gpsStore.getString("mLatitude", "");
        return TextUtils.isEmpty(lat) ? 0 : Double.parseDouble(lat);
    }

    public String getGpsCityCode() {
        return gpsStore.getString("mCityCode", "");
    }

    public String getGpsDistrictCode() {
        return gpsStore.getString("","");
    }

    public String getGpsProvince() {
        return gpsStore.getString("mProvince", "");
    }

    public String getGpsCity() {
        return gpsStore.getString("mCity","");
    }

    public String getGpsRegion() {
        return gpsStore.getString("mRegion", "");
    }

    public int getGpsType() {
        return gpsStore.getInt("mType", TYPE_DEFAULT);
    }

    @Override
    public String toString() {
        // Debug text logged through DebugLog; the city and district codes are printed joined with
        // no separator.
        return "\n mType = " + type +
                "\n mLongitude = " + longitude +
                "\n mLatitude = " + latitude +
                "\n mCityCode = " + cityCode + districtCode +
                "\n mProvince = " + province +
                "\n mCity = " + city +
                "\n mRegion = " + region;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setType(int type) {
        this.type = type;
    }

}
