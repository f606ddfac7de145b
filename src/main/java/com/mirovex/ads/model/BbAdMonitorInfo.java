/*
 * Holds the tracking URL lists an ad response carries for each ad event, which Gson fills from
 * JSON under @SerializedName keys that equal the field names. Every field is public and also has a
 * plain getter and setter, so both routes read and write the same reference, with no copying or
 * checking. Any key missing from the JSON leaves its array or list null, so callers must
 * null-check before iterating.
 */
package com.mirovex.ads.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BbAdMonitorInfo implements Serializable {

    /**
     * Each array can hold several URLs for one event. An empty JSON array gives a zero-length
     * array, while an absent key gives null.
     */
    @Expose
    @SerializedName("impression_tracking_url")
    public String[] impression_tracking_url;//曝光监测URL

    @Expose
    @SerializedName("click_tracking_url")
    public String[] click_tracking_url;//点击监测URL

    @Expose
    @SerializedName("app_download_url")
    public String[] app_download_url;//应用下载URL

    @Expose
    @SerializedName("app_install_url")
    public String[] app_install_url;//应用安装URL

    @Expose
    @SerializedName("app_start_download_url")
    public String[] app_start_download_url;//应用开始下载URL

    @Expose
    @SerializedName("app_start_install_url")
    public String[] app_start_install_url;//应用开始安装URL

    @Expose
    @SerializedName("deeplink_succ_url")
    public String[] deeplink_succ_url;//深度链接调起成功URL地址

    /**
     * Gson builds this class through its implicit no-argument constructor, so the initializer runs
     * first and the value stays 5000 when the JSON omits the key. An explicit value, including 0,
     * replaces it.
     */
    @Expose
    @SerializedName("deeplink_succ_url_time")
    public int deeplink_succ_url_time = 5000;//深度链接调起成功URL地址耗时

    @Expose
    @SerializedName("deeplink_fail_url")
    public String[] deeplink_fail_url;//深度链接调起失败URL

    /**
     * This is the only field here holding a list of objects rather than plain URLs. Gson reads the
     * element type from the generic field type and builds one BbRewardProgressTrackInfo per JSON
     * entry.
     */
    @Expose
    @SerializedName("v_progress_tracking_event")
    public List<BbRewardProgressTrackInfo> v_progress_tracking_event;//激励视频进度上报

    /**
     * As with the other arrays, this is null when the key is absent, so a close event with no URLs
     * must be null-checked first.
     */
    @Expose
    @SerializedName("v_close_tracking_event")
    public String[] v_close_tracking_event;//激励视频关闭时
    /**
     * Getters return the stored array itself, not a copy, so changes a caller makes to its
     * elements show up in this object.
     */
    public String[] getApp_download_url() {
        return app_download_url;
    }

    public String[] getApp_install_url() {
        return app_install_url;
    }

    public String[] getApp_start_download_url() {
        return app_start_download_url;
    }

    public String[] getApp_start_install_url() {
        return app_start_install_url;
    }

    public String[] getClick_tracking_url() {
        return click_tracking_url;
    }

    public String[] getDeeplink_fail_url() {
        return deeplink_fail_url;
    }

    public String[] getDeeplink_succ_url() {
        return deeplink_succ_url;
    }

    /**
     * Returns 5000 unless the JSON or the setter supplied another value.
     */
    public int getDeeplink_succ_url_time() {
        return deeplink_succ_url_time;
    }

    public String[] getImpression_tracking_url() {
        return impression_tracking_url;
    }

    public String[] getV_close_tracking_event() {
        return v_close_tracking_event;
    }

    public List<BbRewardProgressTrackInfo> getV_progress_tracking_event() {
        return v_progress_tracking_event;
    }

    /**
     * Setters keep the given reference as is, and passing null clears the field.
     */
    public void setApp_download_url(String[] app_download_url) {
        this.app_download_url = app_download_url;
    }

    public void setApp_install_url(String[] app_install_url) {
        this.app_install_url = app_install_url;
    }

    public void setApp_start_download_url(String[] app_start_download_url) {
        this.app_start_download_url = app_start_download_url;
    }

    public void setApp_start_install_url(String[] app_start_install_url) {
        this.app_start_install_url = app_start_install_url;
    }

    public void setClick_tracking_url(String[] click_tracking_url) {
        this.click_tracking_url = click_tracking_url;
    }

    public void setDeeplink_fail_url(String[] deeplink_fail_url) {
        this.deeplink_fail_url = deeplink_fail_url;
    }

    public void setDeeplink_succ_url(String[] deeplink_succ_url) {
        this.deeplink_succ_url = deeplink_succ_url;
    }

    public void setDeeplink_succ_url_time(int deeplink_succ_url_time) {
        this.deeplink_succ_url_time = deeplink_succ_url_time;
    }

    public void setImpression_tracking_url(String[] impression_tracking_url) {
        this.impression_tracking_url = impression_tracking_url;
    }

    public void setV_close_tracking_event(String[] v_close_tracking_event) {
        this.v_close_tracking_event = v_close_tracking_event;
    }

    /**
     * The list is stored as passed, so later changes the caller makes to it are visible through
     * the getter.
     */
    public void setV_progress_tracking_event(List<BbRewardProgressTrackInfo> v_progress_tracking_event) {
        this.v_progress_tracking_event = v_progress_tracking_event;
    }

}
