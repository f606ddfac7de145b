/*
 * Holds per-type notification settings (video, calendar, activity, wifi, weather, close) and reads
 * them back from AppPreferences, where each type is stored as its own JSON string under a separate
 * key. load rebuilds a config from those strings, and the activity flag methods keep a 0/1 int
 * under a further key. isActivityStale compares the stored activity JSON with a given one and
 * clears WifiCalendarNotification.activityImageShown when they differ. The nested classes are
 * plain holders whose field initializers act as defaults.
 */
package app.activity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import app.notify.WifiCalendarNotification;
import app.prefs3.AppPreferences;

public class NotificationConfig {

    @SerializedName("video")
    public VideoNotice video;

    @SerializedName("calender")
    public CalendarNotice calender;

    @SerializedName("activity")
    public ActivityNotice activity;

    @SerializedName("wifi")
    public WifiNotice wifi;

    @SerializedName("weather")
    public WeatherNotice weather;


    @SerializedName("close")
    public CloseNotice close;

    /**
     * Writes 0 under the flag key; isActivityFlagSet then returns false until setActivityFlag
     * writes 1.
     */
    public static void clearActivityFlag() {
        AppPreferences.getInstance().putInt("bobo_notification_v1_activity_flag", 0);
    }

    public static boolean isActivityFlagSet() {
        // True only when the stored int is exactly 1; a missing key reads as 0 and gives false.
        return 1 == AppPreferences.getInstance().getInt("bobo_notification_v1_activity_flag", 0);
    }

    public static void setActivityFlag() {
        AppPreferences.getInstance().putInt("bobo_notification_v1_activity_flag", 1);
    }

    /**
     * Reads the stored wifi, video, calender, activity and close settings,
     * using defaults where nothing is stored.
     */
    public static synchronized NotificationConfig load() {

        // Fields start null, and each branch below fills one of them. Weather is never read here,
        // so the returned config has a null weather unless setWeather is called later.
        NotificationConfig config = new NotificationConfig();

        Gson gson = new Gson();
        // A single try covers all five reads, so an exception while parsing one key skips every
        // later key. For example, malformed video JSON leaves video, calender, activity and close
        // null while wifi is already set.
        try {

            String perf = AppPreferences.getInstance().getString("bobo_notification_v1_wifi", null);

            // A missing key (null) or an empty string yields a fresh WifiNotice whose open
            // defaults to 1. Otherwise the stored JSON is parsed, and keys absent from it keep
            // those initializer values because Gson builds the object through its no-arg
            // constructor.
            if (TextUtils.isEmpty(perf)) {
                config.setWifi(new WifiNotice());
            } else {
                config.setWifi(gson.fromJson(perf, WifiNotice.class));
            }

            perf = AppPreferences.getInstance().getString("bobo_notification_v1_video", null);
            if (TextUtils.isEmpty(perf)) {
                config.setVideo(new VideoNotice());
            } else {
                config.setVideo(gson.fromJson(perf, VideoNotice.class));
            }
            perf = AppPreferences.getInstance().getString("bobo_notification_v1_calender", null);

            if (TextUtils.isEmpty(perf)) {
                config.setCalender(new CalendarNotice());
            } else {
                config.setCalender(gson.fromJson(perf, CalendarNotice.class));
            }

            perf = AppPreferences.getInstance().getString("bobo_notification_v1_activity", null);
            if (TextUtils.isEmpty(perf)) {
                // Unlike the other holders, ActivityNotice has no initializer for open, so the
                // default built here has open 0, id 0, and null img and url.
                config.setActivity(new ActivityNotice());
            } else {
                config.setActivity(gson.fromJson(perf, ActivityNotice.class));
            }

            perf = AppPreferences.getInstance().getString("bobo_notification_v1_close", null);
            if (TextUtils.isEmpty(perf)) {
                config.setClose(new CloseNotice());
            } else {
                config.setClose(gson.fromJson(perf, CloseNotice.class));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return config;
    }

    public void setWifi(WifiNotice wifi) {
        this.wifi = wifi;
    }

    public CalendarNotice getCalender() {
        return calender;
    }

    public CloseNotice getClose() {
        return close;
    }

    public VideoNotice getVideo() {
        return video;
    }

    public WeatherNotice getWeather() {
        return weather;
    }

    public WifiNotice getWifi() {
        return wifi;
    }

    public void setCalender(CalendarNotice calender) {
        this.calender = calender;
    }

    public ActivityNotice getActivity() {
        return activity;
    }

    public void setActivity(ActivityNotice activity) {
        this.activity = activity;
    }

    /**
     * Returns true when the stored activity is missing or its id differs from the one parsed from
     * oldActivityContent; both cases also set WifiCalendarNotification.activityImageShown to
     * false. Once a stored activity exists, oldActivityContent must parse to a non-null
     * ActivityNotice, because its id is read directly. Example: stored id 7 and old id 7 give
     * false; old id 6 gives true.
     */
    public static boolean isActivityStale(String oldActivityContent) {

        Gson gson = new Gson();

        String activityContent = AppPreferences.getInstance().getString("bobo_notification_v1_activity", null);
        // Gson returns null for a null string, so a missing key takes the first branch below.
        ActivityNotice activity = gson.fromJson(activityContent, ActivityNotice.class);

        if (activity == null) {//手机没有activity配置信息
            WifiCalendarNotification.activityImageShown = false;
            return true;
        }

        ActivityNotice oldActivity = gson.fromJson(oldActivityContent, ActivityNotice.class);
        if (activity.getId() != oldActivity.id) {//activity配置ID不匹配
            WifiCalendarNotification.activityImageShown = false;
            return true;
        }

        return false;
    }

    public void setVideo(VideoNotice video) {
        this.video = video;
    }

    public void setWeather(WeatherNotice weather) {
        this.weather = weather;
    }

    public void setClose(CloseNotice close) {
        this.close = close;
    }

    /**
     * Built from the JSON stored under the activity key; open and position have no initializers
     * and default to 0.
     */
    public static class ActivityNotice {
        public int id;
        public String img;
        public String url;

        public int open;

        public int position;

        public void setOpen(int open) {
            this.open = open;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }

        public String getUrl() {
            return url;
        }

        public int getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public int getOpen() {
            return open;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }

    /**
     * open starts at 1, as it does in CloseNotice, VideoNotice, WeatherNotice and WifiNotice. So
     * each of these has open 1 when created with new or parsed from JSON that lacks "open".
     */
    public static class CalendarNotice {
        public int open = 1;

        public int position;

        public int getOpen() {
            return open;
        }

        public int getPosition() {
            return position;
        }

        public void setOpen(int open) {
            this.open = open;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    public static class CloseNotice {
        public int open  = 1;

        public int position;

        public int getOpen() {
            return open;
        }

        public int getPosition() {
            return position;
        }

        public void setOpen(int open) {
            this.open = open;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    public static class VideoNotice {
        public int open  = 1;

        public int position;

        public int getOpen() {
            return open;
        }

        public int getPosition() {
            return position;
        }

        public void setOpen(int open) {
            this.open = open;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    public static class WeatherNotice {
        public int open  = 1;

        public int position;

        public int getOpen() {
            return open;
        }

        public int getPosition() {
            return position;
        }

        public void setOpen(int open) {
            this.open = open;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    public static class WifiNotice {
        public int open  = 1;

        public int position;

        public int getOpen() {
            return open;
        }

        public int getPosition() {
            return position;
        }

        public void setOpen(int open) {
            this.open = open;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
