/*
 * Holds one startup advertisement as a DBFlow model and adds static queries over its table,
 * reached through the StartupAdBeanTable properties. fillFromJson copies an ad from a JSON object
 * into the fields, the lookups test for or fetch rows by video URL, deleteExpiredAd clears rows by
 * end time, and findUnshownTodayAd picks an in-window ad not shown on the current day. Every time
 * check uses TimeUtils.currentTimeSeconds(), so start, end and last-show times must be stored in
 * seconds; isToday is the one place that works in milliseconds.
 */
package api;

import android.text.format.Time;

import app.AppContext;

import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.BaseModel;

import org.json.JSONObject;

import time.TimeUtils;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.WebPUtils;
import video.yixia.tv.lab.utils.StringUtils;

public class StartupAdBean extends BaseModel {

    /**
     * Row key, read and written through get_id and set_id; fillFromJson never sets it.
     */
    public int id;
    public String adUserId;
    public String appIcon;
    public String appMd5;
    public String appName;
    public String appPackageName;
    public String appSize;
    public String appVersion;
    public String campaignId;
    public String clickUrl;
    public String conversionUrl;
    public String creativeId;
    public String creativeTitle;
    public String jumpType;
    public int creativeType;
    public String downloadUrl;
    public int duration;
    /**
     * Seconds, compared with the current time in deleteExpiredAd and in the display window of
     * findUnshownTodayAd.
     */
    public long endTime;
    public String imgUrl;
    public String impressionUrl;
    public String strategy;
    public String unitId;
    public String score;
    public String sponsorName;
    public long startTime;
    public String schemaUrl;
    public String landingUrl;
    public int source;
    public String phoneNumber;
    public String viewId;
    public String monitorUrl;
    public String videoUrl;
    /**
     * getLogo prefers this over imgUrl when it is non-empty and the device supports lossless,
     * transparent WebP.
     */
    public String webpUrl;

    /**
     * fillFromJson sets jump_type through this camel-case setter; there is no setJump_type.
     */
    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    /**
     * Seconds of the last showing. findUnshownTodayAd multiplies it by 1000 for isToday, and the
     * default 0 maps to the epoch, which is not today, so an ad never shown passes the check.
     */
    public long lastShowTime;

    /**
     * COUNT over creative_id counts only rows whose creative_id is not null, so a row with this
     * video URL but a null creative_id gives false.
     */
    public static boolean existsWithVideoUrl(String videoUrl) {
        return SQLite.select(new IProperty[]{Method.count(new IProperty[]{StartupAdBeanTable.creative_id})})
                .c(StartupAdBean.class)
                .b(new SQLOperator[]{StartupAdBeanTable.video_url.e(videoUrl)})
                .p() > 0L;
    }

    /**
     * No ordering is applied, so when several rows share the URL the query does not fix which one
     * is returned.
     */
    public static StartupAdBean findByVideoUrl(String videoUrl) {
        return SQLite.select(new IProperty[0]).c(StartupAdBean.class)
                .b(new SQLOperator[]{StartupAdBeanTable.video_url.e(videoUrl)})
                .s();
    }

    public static void deleteExpiredAd() {
        // Any exception is caught and dropped, so callers get no sign that the delete failed.
        try {
            long now_sec10 = TimeUtils.currentTimeSeconds();
            // The current time in seconds is the cutoff for end_time; async() queues the delete
            // through DBFlow, so it may not have run when this method returns.
            SQLite.delete(StartupAdBean.class)
                    .b(new SQLOperator[]{StartupAdBeanTable.end_time.c(now_sec10)})
                    .async()
                    .c();
        } catch (Exception e) {
        }
    }

    /**
     * 找到一条没展示过的广告
     */
    public static StartupAdBean findUnshownTodayAd() {
        // One timestamp feeds both window bounds, so start_time and end_time are judged against
        // the same instant.
        long now_sec10 = TimeUtils.currentTimeSeconds();
        //广告在展示的期间内
        StartupAdBean advertisement = SQLite.select(new IProperty[0]).c(StartupAdBean.class)
                .b(new SQLOperator[]{StartupAdBeanTable.start_time.c(now_sec10)})
                .a(StartupAdBeanTable.end_time.k(now_sec10))
                .a(StartupAdBeanTable.last_show_time, true)
                .a(StartupAdBeanTable._id, true)
                .s();
        // The query yields a single row, ordered by last_show_time and then _id; if that row was
        // shown today the method returns null without looking at any other row.
        if (advertisement != null) {
            //广告有效
            //检查广告当天是否显示过
            if (!isToday(advertisement.getLast_show_time() * 1000L)) {
                // Reached when last_show_time times 1000 falls on another day; a stored 90 seconds
                // becomes 90,000 ms for isToday.
                return advertisement;
            } else {
                DebugLog.v("WelcomeActivity", "当天显示过的广告不再显示");
            }
        }

        // Also the result when no row lies in the display window.
        return null;
    }

    /**
     * 判断毫秒时间戳是否与当前时间在同一天
     */
    public static boolean isToday(long when) {
        // Both Time objects use the default time zone, so "today" is the device's local calendar
        // day; month is zero-based in both, which keeps the comparison consistent.
        Time thenTime = new Time();
        thenTime.set(when);
        int thenYear = thenTime.year;
        int thenMonth = thenTime.month;
        int thenMonthDay = thenTime.monthDay;

        Time nowTime = new Time();
        // The current time comes from TimeUtils in whole seconds and is scaled to milliseconds
        // like the input.
        nowTime.set(TimeUtils.currentTimeSeconds() * 1000L);
        // Equal year, month and day of month are all required and the time of day is ignored, so
        // 00:01 and 23:59 of one date both count as the same day.
        return (thenYear == nowTime.year)
                && (thenMonth == nowTime.month)
                && (thenMonthDay == nowTime.monthDay);
    }


    public int get_id() {
        return id;
    }

    public String getAd_user_id() {
        return adUserId;
    }

    public String getApp_icon() {
        return appIcon;
    }

    public String getApp_md5() {
        return appMd5;
    }

    public String getApp_name() {
        return appName;
    }

    public String getApp_package_name() {
        return appPackageName;
    }

    public String getApp_size() {
        return appSize;
    }

    public String getApp_version() {
        return appVersion;
    }

    public String getCampaign_id() {
        return campaignId;
    }

    public String getClick_url() {
        return clickUrl;
    }

    public String getConversion_url() {
        return conversionUrl;
    }

    public String getCreative_id() {
        return creativeId;
    }

    public String getCreative_title() {
        return creativeTitle;
    }

    public int getCreative_type() {
        return creativeType;
    }

    public String getDownload_url() {
        return downloadUrl;
    }

    public int getDuration() {
        return duration;
    }

    public long getEnd_time() {
        return endTime;
    }

    public String getImg_url() {
        return imgUrl;
    }

    public String getImpression_url() {
        return impressionUrl;
    }

    public String getJump_type() {
        return jumpType;
    }

    public String getLanding_url() {
        return landingUrl;
    }

    public long getLast_show_time() {
        return lastShowTime;
    }

    public String getLogo() {
        // Falls back to imgUrl, which may itself be null or empty, whenever webpUrl is empty or
        // the WebP check fails.
        if (!StringUtils.isEmpty(webpUrl) && WebPUtils.supportLosslessAndTransparentWebp(AppContext.getContext())) {
            return webpUrl;
        } else {
            return imgUrl;
        }
    }

    public String getMonitor_url() {
        return monitorUrl;
    }

    public String getPhone_number() {
        return phoneNumber;
    }

    public String getSchema_url() {
        return schemaUrl;
    }

    public String getScore() {
        return score;
    }

    public int getSource() {
        return source;
    }

    public String getSponsor_name() {
        return sponsorName;
    }

    public long getStart_time() {
        return startTime;
    }

    public String getStrategy() {
        return strategy;
    }

    public String getUnit_id() {
        return unitId;
    }

    public String getVideo_url() {
        return videoUrl;
    }

    public String getView_id() {
        return viewId;
    }

    public String getWebp_url() {
        return webpUrl;
    }


    public void setAd_user_id(String ad_user_id) {
        this.adUserId = ad_user_id;
    }

    public void setApp_icon(String app_icon) {
        this.appIcon = app_icon;
    }

    public void setApp_md5(String app_md5) {
        this.appMd5 = app_md5;
    }

    public void setApp_name(String app_name) {
        this.appName = app_name;
    }

    public void setApp_package_name(String app_package_name) {
        this.appPackageName = app_package_name;
    }

    public void setApp_size(String app_size) {
        this.appSize = app_size;
    }

    public void setApp_version(String app_version) {
        this.appVersion = app_version;
    }

    public void setCampaign_id(String campaign_id) {
        this.campaignId = campaign_id;
    }

    public void setClick_url(String click_url) {
        this.clickUrl = click_url;
    }

    public void setConversion_url(String conversion_url) {
        this.conversionUrl = conversion_url;
    }

    public void setCreative_id(String creative_id) {
        this.creativeId = creative_id;
    }

    public void setCreative_title(String creative_title) {
        this.creativeTitle = creative_title;
    }

    public void setCreative_type(int creative_type) {
        this.creativeType = creative_type;
    }

    public void setDownload_url(String download_url) {
        this.downloadUrl = download_url;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEnd_time(long end_time) {
        this.endTime = end_time;
    }

    public void setImg_url(String img_url) {
        this.imgUrl = img_url;
    }

    public void setImpression_url(String impression_url) {
        this.impressionUrl = impression_url;
    }


    public void setLanding_url(String landing_url) {
        this.landingUrl = landing_url;
    }

    /**
     * Callers must pass seconds, since findUnshownTodayAd scales this value by 1000 before calling
     * isToday.
     */
    public void setLast_show_time(long last_show_time) {
        this.lastShowTime = last_show_time;
    }

    public void setMonitor_url(String monitor_url) {
        this.monitorUrl = monitor_url;
    }

    public void setPhone_number(String phone_number) {
        this.phoneNumber = phone_number;
    }

    public void setSchema_url(String schema_url) {
        this.schemaUrl = schema_url;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setSponsor_name(String sponsor_name) {
        this.sponsorName = sponsor_name;
    }

    public void setStart_time(long start_time) {
        this.startTime = start_time;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    public void setUnit_id(String unit_id) {
        this.unitId = unit_id;
    }

    public void setVideo_url(String video_url) {
        this.videoUrl = video_url;
    }

    public void setView_id(String view_id) {
        this.viewId = view_id;
    }

    public void setWebp_url(String webpUrl) {
        this.webpUrl = webpUrl;
    }


    public void set_id(int id) {
        this.id = id;
    }


    /**
     * A null adJson returns at once and leaves ad untouched, while a null ad with non-null JSON
     * throws NullPointerException at the first setter. id and lastShowTime are never written here,
     * so refilling an existing row keeps its key and show history.
     */
    public static void fillFromJson(StartupAdBean ad, JSONObject adJson) {
        if (adJson == null)
            return;

        // org.json's optString gives an empty string for a missing key, and optInt and optLong
        // give 0, so absent fields become "" or 0 rather than null.
        ad.setApp_name(adJson.optString("app_name"));
        ad.setVideo_url(adJson.optString("video_url"));
        //广告主名称
        ad.setSponsor_name(adJson.optString("sponsor_name"));
        ad.setCampaign_id(adJson.optString("campaign_id"));
        ad.setDuration(adJson.optInt("duration"));
        ad.setSponsor_name(adJson.optString("sponsor_icon")); //广告主Logo图片url
        ad.setMonitor_url(adJson.optString("monitor_url")); //点击监测号
        ad.setCreative_id(adJson.optString("creative_id"));
        ad.setUnit_id(adJson.optString("unit_id"));
        ad.setDownload_url(adJson.optString("download_url")); //广告应用下载 url
        ad.setStrategy(adJson.optString("strategy"));
        ad.setScore(adJson.optString("score"));
        ad.setAd_user_id(adJson.optString("ad_user_id"));
        ad.setApp_version(adJson.optString("app_version"));
        ad.setImg_url(adJson.optString("img_url"));
        ad.setWebp_url(adJson.optString("webp_url"));
        // start_time and end_time are taken as given, so the JSON must supply seconds for the
        // window and expiry queries to work.
        ad.setStart_time(adJson.optLong("start_time"));
        ad.setPhone_number(adJson.optString("phone_number"));//广告应用电话号码
        ad.setJumpType(adJson.optString("jump_type"));
        ad.setApp_icon(adJson.optString("app_icon"));
        ad.setView_id(adJson.optString("view_id"));
        ad.setApp_package_name(adJson.optString("app_package_name"));
        ad.setApp_md5(adJson.optString("app_md5"));
        ad.setLanding_url(adJson.optString("landing_url"));
        ad.setEnd_time(adJson.optLong("end_time"));
        ad.setCreative_title(adJson.optString("creative_title"));
        ad.setSchema_url(adJson.optString("schema_url")); //Deeplink url
        ad.setApp_size(adJson.optString("app_size"));
        ad.setSource(adJson.optInt("source"));
        ad.setClick_url(adJson.optString("click_url"));
        ad.setImpression_url(adJson.optString("impression_url"));
        ad.setConversion_url(adJson.optString("conversion_url"));
        ad.setCreative_type(adJson.optInt("creative_type"));
    }


}
