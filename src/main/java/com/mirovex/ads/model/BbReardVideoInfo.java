/*
 * Holds the reward video part of an ad response: the video address, its duration report address,
 * display callback URLs and a group of end_ text, image, rating and count fields. Gson fills them
 * from JSON under keys equal to the field names. Public fields and their getters and setters pass
 * values through unchanged. Absent string or array keys leave null, and absent int keys leave 0.
 */
package com.mirovex.ads.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BbReardVideoInfo implements Serializable {

    @Expose
    @SerializedName("end_ad_source")
    public String end_ad_source;

    @Expose
    @SerializedName("end_button_url")
    public String end_button_url;

    /**
     * A missing key and an explicit 0 both leave 0 here, so the two cannot be told apart. The same
     * holds for end_rating.
     */
    @Expose
    @SerializedName("end_comments")
    public int end_comments;

    @Expose
    @SerializedName("end_description")
    public String end_description;

    @Expose
    @SerializedName("end_icon_url")
    public String end_icon_url;

    @Expose
    @SerializedName("end_img_url")
    public String end_img_url;

    @Expose
    @SerializedName("end_rating")
    public int end_rating;

    @Expose
    @SerializedName("end_title")
    public String end_title;


    /**
     * This is the only array field in the class. Several callback URLs can arrive for one display,
     * and null means the key was absent.
     */
    @Expose
    @SerializedName("v_callback")
    public String[] v_callback;//激励视频展示调用

    /**
     * A single address, unlike the URL arrays in BbAdMonitorInfo.
     */
    @Expose
    @SerializedName("v_duration_url")
    public String v_duration_url;//激励视频播放时长上报地址

    @Expose
    @SerializedName("v_url")
    public String v_url;//激励视频url
    public String getEnd_ad_source() {
        return end_ad_source;
    }

    public String getEnd_button_url() {
        return end_button_url;
    }

    public int getEnd_comments() {
        return end_comments;
    }

    public String getEnd_description() {
        return end_description;
    }

    public String getEnd_icon_url() {
        return end_icon_url;
    }

    public String getEnd_img_url() {
        return end_img_url;
    }

    public int getEnd_rating() {
        return end_rating;
    }

    public String getEnd_title() {
        return end_title;
    }

    /**
     * Returns the stored array, not a copy, so element changes reach this object.
     */
    public String[] getV_callback() {
        return v_callback;
    }

    public String getV_duration_url() {
        return v_duration_url;
    }

    public String getV_url() {
        return v_url;
    }

    public void setEnd_ad_source(String end_ad_source) {
        this.end_ad_source = end_ad_source;
    }

    public void setEnd_button_url(String end_button_url) {
        this.end_button_url = end_button_url;
    }

    public void setEnd_comments(int end_comments) {
        this.end_comments = end_comments;
    }

    public void setEnd_description(String end_description) {
        this.end_description = end_description;
    }

    public void setEnd_icon_url(String end_icon_url) {
        this.end_icon_url = end_icon_url;
    }

    public void setEnd_img_url(String end_img_url) {
        this.end_img_url = end_img_url;
    }

    public void setEnd_rating(int end_rating) {
        this.end_rating = end_rating;
    }

    public void setEnd_title(String end_title) {
        this.end_title = end_title;
    }

    /**
     * Stores the caller's array reference directly, and null clears the callbacks.
     */
    public void setV_callback(String[] v_callback) {
        this.v_callback = v_callback;
    }

    public void setV_duration_url(String v_duration_url) {
        this.v_duration_url = v_duration_url;
    }

    public void setV_url(String v_url) {
        this.v_url = v_url;
    }

}
