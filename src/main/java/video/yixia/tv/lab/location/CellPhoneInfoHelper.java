/*
 * Holds one shared set of location values in volatile fields that requestCellInfo overwrites and
 * the getters read from any thread. Each field is updated on its own, so a reader can see a new
 * latitude paired with an older longitude. Until requestCellInfo runs, lac and the coordinates are
 * zero and both codes are empty.
 */
package video.yixia.tv.lab.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

/**
 * 手机所在基站（位置区码 lac）与最近一次已知位置，作为请求公共参数和统计宏的定位信息。
 * requestCellInfo 在获得定位权限后读取一次；城市编码和区县编码取自定位缓存（location_info）。
 */
public class CellPhoneInfoHelper {

    private static final CellPhoneInfoHelper INSTANCE = new CellPhoneInfoHelper();

    private volatile int lac;
    private volatile double latitude;
    private volatile double longitude;
    private volatile float accuracy;
    private volatile String cityCode = "";
    private volatile String adCode = "";

    public static CellPhoneInfoHelper getInstance() {
        return INSTANCE;
    }

    @SuppressLint("MissingPermission")
    public void requestCellInfo(Context context) {
        if (context == null) {
            return;
        }
        boolean coarse = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean fine = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        // Without either location permission the cell and location reads are skipped, but the
        // cached codes below are still loaded.
        if (coarse || fine) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                CellLocation cell = tm == null ? null : tm.getCellLocation();
                // Only GSM cell locations supply a lac here; any other type, or null, leaves the
                // previous value.
                if (cell instanceof GsmCellLocation) {
                    lac = ((GsmCellLocation) cell).getLac();
                }
            } catch (RuntimeException e) {
                // 无法读取基站信息时保留原值
            }
            try {
                LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                Location best = null;
                if (lm != null) {
                    // getProviders(true) lists only enabled providers, and the fix with the latest
                    // timestamp across them wins, whatever its accuracy.
                    for (String provider : lm.getProviders(true)) {
                        Location l = lm.getLastKnownLocation(provider);
                        if (l != null && (best == null || l.getTime() > best.getTime())) {
                            best = l;
                        }
                    }
                }
                // The three coordinates are written together from the same fix; with no fix they
                // keep their previous values.
                if (best != null) {
                    latitude = best.getLatitude();
                    longitude = best.getLongitude();
                    accuracy = best.getAccuracy();
                }
            } catch (RuntimeException e) {
                // 无法读取位置时保留原值
            }
        }
        SharedPreferences cache = context.getSharedPreferences("location_info", Context.MODE_PRIVATE);
        String city = cache.getString("mCityCode", null);
        // A missing key leaves the earlier code in place rather than clearing it.
        if (city != null) {
            cityCode = city;
        }
        String district = cache.getString("", null);
        if (district != null) {
            adCode = district;
        }
    }

    /**
     * Zero when no GSM cell has been read yet.
     */
    public int getLac() {
        return lac;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }
}
