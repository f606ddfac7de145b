/*
 * Keeps the latest weather reply for the app. parseAndCache turns JSON into a WeatherResponse with
 * Gson, copies its location fields into LocationHelper, posts a WeatherEvent on the default
 * EventBus and persists the raw JSON. getCachedWeather serves the in-memory copy or reloads it
 * from the weather_cache store. Icon lookups map a weather description to a mipmap resource
 * through a static table of $-separated keywords built when the class loads, and one shared
 * instance comes from getInstance.
 */
package app.weather;

import android.content.Context;
import android.text.TextUtils;

import app.text.util.LocationHelper;

import com.pelteno.recyclerview.LRecyclerView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.kuaigeng.commonview.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import video.yixia.tv.lab.cache.BaseSPTools;

public class WeatherManager {
    public Context appContext;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile WeatherManager instance;
    public static final String CACHE_KEY = "bobo_weather_data_cache";
    public BaseSPTools cacheStore;
    public Gson gson;
    public WeatherResponse cachedWeather;
    public static List<WeatherType> weatherTypes;

    /**
     * Only the first caller's context is used; later contexts are ignored once the instance
     * exists.
     */
    public static WeatherManager getInstance(Context context) {
        if (instance == null) {
            synchronized (WeatherManager.class) {
                if (instance == null) {
                    instance = new WeatherManager(context);
                }
            }
        }
        return instance;
    }

    public WeatherManager(Context context) {
        // Keeps the application context, so the long-lived singleton does not hold on to an
        // activity.
        this.appContext = context.getApplicationContext();
        this.gson = new GsonBuilder().create();
        this.cacheStore = new BaseSPTools(context, "weather_cache");
    }

    /**
     * Malformed JSON throws inside fromJson before the assignment, so the old cachedWeather
     * survives and null is returned. A reply without data is kept in memory and returned, but it
     * neither touches location nor is persisted.
     */
    public WeatherResponse parseAndCache(String data) {
        try {
            cachedWeather = gson.fromJson(data, WeatherResponse.class);
            if (cachedWeather != null && cachedWeather.getData() != null) {
                // The coordinates are zeroed, then the district, city, province and region are
                // copied from the reply.
                LocationHelper.getInstance(appContext).setLongitude(0);
                LocationHelper.getInstance(appContext).setLatitude(0);
                LocationHelper.getInstance(appContext).setDistrictCode(cachedWeather.getData().getDistrictCode() + "");
                LocationHelper.getInstance(appContext).setCity(cachedWeather.getData().getCity());
                LocationHelper.getInstance(appContext).setCityCode(cachedWeather.getData().getCityCode());
                LocationHelper.getInstance(appContext).setProvince(cachedWeather.getData().getProvince());
                LocationHelper.getInstance(appContext).setRegion(cachedWeather.getData().getRegion());
                LocationHelper.getInstance(appContext).updateLocation(2);
                // The event goes out before the raw JSON is written to the store.
                EventBus.getDefault().post(new WeatherEvent(appContext, WeatherEvent.ACTION_UPDATE, WeatherEvent.ACTION_CLEAR));

                cacheStore.putString(CACHE_KEY, data);
            }
            return cachedWeather;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The in-memory copy comes first. If it is missing, the stored string is read with an empty
     * default, and Gson yields null for empty input, so each call retries the store until
     * something parses.
     */
    public WeatherResponse getCachedWeather() {
        if (cachedWeather == null) {
            try {
                String data = cacheStore.getString(CACHE_KEY, "");
                if (gson != null) {
                    cachedWeather = gson.fromJson(data, WeatherResponse.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachedWeather;
    }

    /**
     * Scans the table in order and returns the first entry with a token exactly equal to text.
     * Partial matches do not count: "小雨" maps to weather_14, not to weather_21, whose token is
     * "小雨-中雨". Empty or unknown text gets weather_00.
     */
    public int getWeatherIconRes(String text) {
        if (TextUtils.isEmpty(text)) {
            return R.mipmap.weather_00;
        }
        for (int i = 0; i < weatherTypes.size(); i++) {
            // The $ is escaped because split takes a regular expression, where a bare $ means end
            // of input.
            String[] texts = WeatherType.getKeywords(weatherTypes.get(i)).split("\\$");
            for (int j = 0; j < texts.length; j++) {
                if (text.equals(texts[j])) {
                    return WeatherType.getIconRes(weatherTypes.get(i));
                }
            }
        }
        return R.mipmap.weather_00;
    }

    /**
     * Falls back to weather_00 when there is no cached reply or no current conditions.
     */
    public int getCurrentIconRes() {
        WeatherResponse response = getCachedWeather();
        if (response != null && response.getNow() != null) {
            return getWeatherIconRes(response.getNow().getWeatherText());
        }
        return R.mipmap.weather_00;
    }

    /**
     * State 3 becomes 0 and resets the recycler view's lastTouchY to -1 and dragOffset to 0; every
     * other state passes through unchanged.
     */
    public int normalizeLoadState(LRecyclerView recyclerView, int state) {
        if (state == 3) {
            recyclerView.lastTouchY = -1;
            recyclerView.dragOffset = 0;
            return 0;
        }
        return state;
    }

    /**
     * Pairs one icon resource with a $-separated list of description tokens, read through static
     * accessors.
     */
    public static class WeatherType {
        public String keywords;
        public int iconRes;

        public WeatherType(int iconRes, String keywords){
            this.iconRes = iconRes;
            this.keywords = keywords;
        }
        public static String getKeywords(WeatherType weatherType) {
            return weatherType.keywords;
        }

        public static int getIconRes(WeatherType weatherType) {
            return weatherType.iconRes;
        }
    }

    static{
        // Filled once at class load, so icon lookups work before any instance exists. Order
        // matters because the scan stops at the first matching token.
        weatherTypes = new ArrayList<>();
        weatherTypes.clear();
        //天气描述（以$分隔）与图标的对应关系
        weatherTypes.add(new WeatherType(R.mipmap.weather_00, "未知"));
        weatherTypes.add(new WeatherType(R.mipmap.weather_01, "暴雨$大暴雨$特大暴雨$极端降雨$暴雨-大暴雨$大暴雨-特大暴雨"));
        weatherTypes.add(new WeatherType(R.mipmap.weather_02, "雷阵雨并伴有冰雹"));
        weatherTypes.add(new WeatherType(R.mipmap.weather_03, "大风$烈风"));
        weatherTypes.add(new WeatherType(R.mipmap.weather_04, "大雪$暴雪$中雪-大雪$大雪-暴雪"));
        weatherTypes.add(new WeatherType(R.mipmap.weather_05, "中雨-大雨$大雨$大雨-暴雨"));
        weatherTypes.add(new WeatherType(R.mipmap.weather_06, "多云$晴间多云"));
        weatherTypes.add(new WeatherType(R.mipmap.weather_07, "浮尘$扬沙"));
        weatherTypes.add(new WeatherType(R.mipmap.weather_08, "龙卷风$风暴$狂爆风$飓风$热带风暴"));
        weatherTypes.add(new WeatherType(R.mipmap.weather_09, "霾$中度霾$重度霾$严重霾"));
        weatherTypes.add(new WeatherType(R.mipmap.weather_10, "强风/劲风$疾风"));
        weatherTypes.add(new WeatherType(R.mipmap.weather_11, "晴$少云$平静$热$冷"));
        weatherTypes.add(new WeatherType(R.mipmap.weather_12, "沙尘暴$强沙尘暴"));
        weatherTypes.add(new WeatherType(R.mipmap.weather_13, "雾$浓雾$强浓雾$轻雾$大雾$特强浓雾"));
        weatherTypes.add(new WeatherType(R.mipmap.weather_14, "小雨$毛毛雨/细雨"));
        weatherTypes.add(new WeatherType(R.mipmap.weather_15, "雪$小雪$阵雪"));
        weatherTypes.add(new WeatherType(R.mipmap.weather_16, "阴"));
        weatherTypes.add(new WeatherType(R.mipmap.weather_17, "有风$微风$和风$清风"));
        weatherTypes.add(new WeatherType(R.mipmap.weather_18, "雨雪天气$雨夹雪$阵雨夹雪$冻雨"));
        weatherTypes.add(new WeatherType(R.mipmap.weather_19, "阵雨$雷阵雨$强阵雨$强雷阵雨"));
        weatherTypes.add(new WeatherType(R.mipmap.weather_20, "中雪$小雪-中雪"));
        weatherTypes.add(new WeatherType(R.mipmap.weather_21, "雨$中雨$小雨-中雨"));
    }
}
