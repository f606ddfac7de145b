/*
 * Holds the fields of one advertisement entry and carries them across Android components through
 * Parcelable: writeToParcel writes every field, and the Parcel constructor reads them back in the
 * same order. The fields are plain public members with matching getters and setters and no Gson
 * annotations, so direct access and accessor calls touch the same state. Two fields need more than
 * a primitive copy: monitor_info goes through as a count followed by key and string-list pairs,
 * and sdk_candidate goes through Parcel's generic list encoding. After unparceling, monitor_info
 * and sdk_candidate are both non-null.
 */
package com.mirovex.v3.model.taskcenterbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerAdsBean implements Parcelable {
    public int adPos;
    public int ad_user_id;
    public String app_icon;
    public String app_md5;
    public String app_name;
    public String app_package_name;
    public int app_size;
    public String app_version;
    public String app_version_code;
    public boolean auto_install;
    public String btn_text;
    public int campaign_id;
    public int company_id;
    public int cost_type;
    public int creative_id;
    public String creative_title;
    public int creative_type;
    public String download_app_id;
    public String download_url;
    public int duration;
    public int end_time;
    public int ex_type;
    public String ext;
    public int height;
    public int if_show_sponsor_icon;
    public String img_url;
    /**
     * The element type is unknown at compile time; each element must be a value Parcel.writeValue
     * can marshal, or writeToParcel throws a RuntimeException.
     */
    public List<?> sdk_candidate;
    public String imp_id;
    public int jump_type;
    public String landing_url;
    /**
     * Null after the default constructor until setMonitor_info, getMonitor_info or the Parcel
     * constructor assigns it.
     */
    public Map<String, List<String>> monitor_info;
    public String phone_number;
    public int position;
    public boolean pre_cache;
    public String schema_url;
    public int score;
    public int source;
    public String source_icon;
    public String source_text;
    public String sponsor_icon;
    public String sponsor_name;
    public int start_time;
    public String strategy;
    public int unit_id;
    public int video_size;
    public String view_id;
    public String webp_url;
    public int width;

    /**
     * The accessors from here to getWidth return fields as stored; getMonitor_info is the only
     * getter that changes state.
     */
    public int getAdPos() {
        return adPos;
    }

    public int getAd_user_id() {
        return ad_user_id;
    }

    public String getApp_icon() {
        return app_icon;
    }

    public String getApp_md5() {
        return app_md5;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getApp_package_name() {
        return app_package_name;
    }

    public int getApp_size() {
        return app_size;
    }

    public String getApp_version() {
        return app_version;
    }

    public String getApp_version_code() {
        return app_version_code;
    }

    public boolean isAuto_install() {
        return auto_install;
    }

    public String getBtn_text() {
        return btn_text;
    }

    public int getCampaign_id() {
        return campaign_id;
    }

    public int getCompany_id() {
        return company_id;
    }

    public int getCost_type() {
        return cost_type;
    }

    public int getCreative_id() {
        return creative_id;
    }

    public String getCreative_title() {
        return creative_title;
    }

    public int getCreative_type() {
        return creative_type;
    }

    public String getDownload_app_id() {
        return download_app_id;
    }

    public String getDownload_url() {
        return download_url;
    }

    public int getDuration() {
        return duration;
    }

    public int getEnd_time() {
        return end_time;
    }

    public int getEx_type() {
        return ex_type;
    }

    public String getExt() {
        return ext;
    }

    public int getHeight() {
        return height;
    }

    public int getIf_show_sponsor_icon() {
        return if_show_sponsor_icon;
    }

    public String getImg_url() {
        return img_url;
    }

    public List<?> getSdk_candidate() {
        return sdk_candidate;
    }

    public String getImp_id() {
        return imp_id;
    }

    public int getJump_type() {
        return jump_type;
    }

    public String getLanding_url() {
        return landing_url;
    }

    /**
     * On the first call with a null field, creates and stores an empty HashMap, so callers can add
     * entries without a null check and a later writeToParcel sees those entries. The returned map
     * is the live field, so edits to it change this bean.
     */
    public Map<String, List<String>> getMonitor_info() {
        if (monitor_info == null) {
            monitor_info = new HashMap<>();
        }
        return monitor_info;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public int getPosition() {
        return position;
    }

    public boolean isPre_cache() {
        return pre_cache;
    }

    public String getSchema_url() {
        return schema_url;
    }

    public int getScore() {
        return score;
    }

    public int getSource() {
        return source;
    }

    public String getSource_icon() {
        return source_icon;
    }

    public String getSource_text() {
        return source_text;
    }

    public String getSponsor_icon() {
        return sponsor_icon;
    }

    public String getSponsor_name() {
        return sponsor_name;
    }

    public int getStart_time() {
        return start_time;
    }

    public String getStrategy() {
        return strategy;
    }

    public int getUnit_id() {
        return unit_id;
    }

    public int getVideo_size() {
        return video_size;
    }

    public String getView_id() {
        return view_id;
    }

    public String getWebp_url() {
        return webp_url;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Setters from here to setWidth store the argument unchanged with no validation; list and map
     * arguments are kept by reference, so later changes by the caller show up in this bean and in
     * the next writeToParcel.
     */
    public void setAdPos(int adPos) {
        this.adPos = adPos;
    }

    public void setAd_user_id(int ad_user_id) {
        this.ad_user_id = ad_user_id;
    }

    public void setApp_icon(String app_icon) {
        this.app_icon = app_icon;
    }

    public void setApp_md5(String app_md5) {
        this.app_md5 = app_md5;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setApp_package_name(String app_package_name) {
        this.app_package_name = app_package_name;
    }

    public void setApp_size(int app_size) {
        this.app_size = app_size;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setApp_version_code(String app_version_code) {
        this.app_version_code = app_version_code;
    }

    public void setAuto_install(boolean auto_install) {
        this.auto_install = auto_install;
    }

    public void setBtn_text(String btn_text) {
        this.btn_text = btn_text;
    }

    public void setCampaign_id(int campaign_id) {
        this.campaign_id = campaign_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public void setCost_type(int cost_type) {
        this.cost_type = cost_type;
    }

    public void setCreative_id(int creative_id) {
        this.creative_id = creative_id;
    }

    public void setCreative_title(String creative_title) {
        this.creative_title = creative_title;
    }

    public void setCreative_type(int creative_type) {
        this.creative_type = creative_type;
    }

    public void setDownload_app_id(String download_app_id) {
        this.download_app_id = download_app_id;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public void setEx_type(int ex_type) {
        this.ex_type = ex_type;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setIf_show_sponsor_icon(int if_show_sponsor_icon) {
        this.if_show_sponsor_icon = if_show_sponsor_icon;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setSdk_candidate(List<?> sdk_candidate) {
        this.sdk_candidate = sdk_candidate;
    }

    public void setImp_id(String imp_id) {
        this.imp_id = imp_id;
    }

    public void setJump_type(int jump_type) {
        this.jump_type = jump_type;
    }

    public void setLanding_url(String landing_url) {
        this.landing_url = landing_url;
    }

    /**
     * Passing null brings back the null state that getMonitor_info fills in lazily, and
     * writeToParcel then writes a count of 0.
     */
    public void setMonitor_info(Map<String, List<String>> monitor_info) {
        this.monitor_info = monitor_info;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPre_cache(boolean pre_cache) {
        this.pre_cache = pre_cache;
    }

    public void setSchema_url(String schema_url) {
        this.schema_url = schema_url;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setSource_icon(String source_icon) {
        this.source_icon = source_icon;
    }

    public void setSource_text(String source_text) {
        this.source_text = source_text;
    }

    public void setSponsor_icon(String sponsor_icon) {
        this.sponsor_icon = sponsor_icon;
    }

    public void setSponsor_name(String sponsor_name) {
        this.sponsor_name = sponsor_name;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    public void setUnit_id(int unit_id) {
        this.unit_id = unit_id;
    }

    public void setVideo_size(int video_size) {
        this.video_size = video_size;
    }

    public void setView_id(String view_id) {
        this.view_id = view_id;
    }

    public void setWebp_url(String webp_url) {
        this.webp_url = webp_url;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Leaves every reference field null and every number zero or false; besides the Parcel path,
     * this is the only way to build the bean, after which the setters fill it.
     */
    public BannerAdsBean() {
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The sequence of writes here is the wire format that the Parcel constructor reads back one
     * value at a time, so a change on one side without the other shifts every later read.
     * sdk_candidate is written last, after width, although it is declared among the earlier
     * fields, and flags is ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.adPos);
        dest.writeInt(this.ad_user_id);
        dest.writeString(this.app_icon);
        dest.writeString(this.app_md5);
        dest.writeString(this.app_name);
        dest.writeString(this.app_package_name);
        dest.writeInt(this.app_size);
        dest.writeString(this.app_version);
        dest.writeString(this.app_version_code);
        // Parcel gets no boolean writer here, so auto_install, and pre_cache further down, each
        // travel as one byte: 1 for true, 0 for false.
        dest.writeByte(this.auto_install ? (byte) 1 : (byte) 0);
        dest.writeString(this.btn_text);
        dest.writeInt(this.campaign_id);
        dest.writeInt(this.company_id);
        dest.writeInt(this.cost_type);
        dest.writeInt(this.creative_id);
        dest.writeString(this.creative_title);
        dest.writeInt(this.creative_type);
        dest.writeString(this.download_app_id);
        dest.writeString(this.download_url);
        dest.writeInt(this.duration);
        dest.writeInt(this.end_time);
        dest.writeInt(this.ex_type);
        dest.writeString(this.ext);
        dest.writeInt(this.height);
        dest.writeInt(this.if_show_sponsor_icon);
        dest.writeString(this.img_url);
        dest.writeString(this.imp_id);
        dest.writeInt(this.jump_type);
        dest.writeString(this.landing_url);
        // Writes the entry count first, counting a null map as 0, so the reader knows how many key
        // and list pairs follow. For a map {a=[x], b=[]} this writes 2, then a, [x], b, [].
        // Entries follow HashMap iteration order, which the reader does not rely on because it
        // rebuilds a map.
        dest.writeInt(this.monitor_info == null ? 0 : this.monitor_info.size());
        // With a null map nothing follows the count of 0, which matches the reader's loop running
        // zero times.
        if (this.monitor_info != null) {
            for (Map.Entry<String, List<String>> entry : this.monitor_info.entrySet()) {
                dest.writeString(entry.getKey());
                // writeStringList accepts a null list, and createStringArrayList on the reading
                // side returns null for it, so a null value stays null for its key.
                dest.writeStringList(entry.getValue());
            }
        }
        dest.writeString(this.phone_number);
        dest.writeInt(this.position);
        dest.writeByte(this.pre_cache ? (byte) 1 : (byte) 0);
        dest.writeString(this.schema_url);
        dest.writeInt(this.score);
        dest.writeInt(this.source);
        dest.writeString(this.source_icon);
        dest.writeString(this.source_text);
        dest.writeString(this.sponsor_icon);
        dest.writeString(this.sponsor_name);
        dest.writeInt(this.start_time);
        dest.writeString(this.strategy);
        dest.writeInt(this.unit_id);
        dest.writeInt(this.video_size);
        dest.writeString(this.view_id);
        dest.writeString(this.webp_url);
        dest.writeInt(this.width);
        // writeList tags each element with its type through Parcel.writeValue so readList can
        // rebuild it.
        dest.writeList(this.sdk_candidate);
    }

    /**
     * Expects exactly the value sequence writeToParcel produces; each read consumes the next slot,
     * so the order of these assignments is fixed by that method.
     */
    public BannerAdsBean(Parcel in) {
        this.adPos = in.readInt();
        this.ad_user_id = in.readInt();
        this.app_icon = in.readString();
        this.app_md5 = in.readString();
        this.app_name = in.readString();
        this.app_package_name = in.readString();
        this.app_size = in.readInt();
        this.app_version = in.readString();
        this.app_version_code = in.readString();
        // Any non-zero byte reads as true, so the 1 written for true comes back true and 0 comes
        // back false.
        this.auto_install = in.readByte() != 0;
        this.btn_text = in.readString();
        this.campaign_id = in.readInt();
        this.company_id = in.readInt();
        this.cost_type = in.readInt();
        this.creative_id = in.readInt();
        this.creative_title = in.readString();
        this.creative_type = in.readInt();
        this.download_app_id = in.readString();
        this.download_url = in.readString();
        this.duration = in.readInt();
        this.end_time = in.readInt();
        this.ex_type = in.readInt();
        this.ext = in.readString();
        this.height = in.readInt();
        this.if_show_sponsor_icon = in.readInt();
        this.img_url = in.readString();
        this.imp_id = in.readString();
        this.jump_type = in.readInt();
        this.landing_url = in.readString();
        // A null map was written with count 0, so after unparceling the field is an empty HashMap
        // rather than null. The count also serves as the initial capacity of the new map.
        int monitor_infoSize = in.readInt();
        this.monitor_info = new HashMap<String, List<String>>(monitor_infoSize);
        for (int i = 0; i < monitor_infoSize; i++) {
            String key = in.readString();
            // Each key is read before its list, matching the write loop; a null list written for a
            // key comes back as null for that key.
            List<String> value = in.createStringArrayList();
            this.monitor_info.put(key, value);
        }
        this.phone_number = in.readString();
        this.position = in.readInt();
        this.pre_cache = in.readByte() != 0;
        this.schema_url = in.readString();
        this.score = in.readInt();
        this.source = in.readInt();
        this.source_icon = in.readString();
        this.source_text = in.readString();
        this.sponsor_icon = in.readString();
        this.sponsor_name = in.readString();
        this.start_time = in.readInt();
        this.strategy = in.readString();
        this.unit_id = in.readInt();
        this.video_size = in.readInt();
        this.view_id = in.readString();
        this.webp_url = in.readString();
        this.width = in.readInt();
        // readList appends into the list it is given, so a fresh list is created first; this keeps
        // the field non-null even when the written list had no elements.
        this.sdk_candidate = new ArrayList();
        // Object.class.getClassLoader() is the bootstrap loader, so element classes are not looked
        // up through the app's class loader; plain values such as strings, numbers, lists and maps
        // need no class lookup.
        in.readList(this.sdk_candidate, Object.class.getClassLoader());
    }

    /**
     * Android finds this public static field by the exact name CREATOR; createFromParcel delegates
     * to the Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<BannerAdsBean> CREATOR = new Creator<BannerAdsBean>() {
        @Override
        public BannerAdsBean createFromParcel(Parcel source) {
            return new BannerAdsBean(source);
        }

        @Override
        public BannerAdsBean[] newArray(int size) {
            return new BannerAdsBean[size];
        }
    };

    /**
     * Plain holder for two string lists with accessors. It is not Parcelable, and neither
     * writeToParcel nor the Parcel constructor touches it, so its lists never cross a Parcel along
     * with the outer bean.
     */
    public static class MonitorInfoBean {
        public List<String> click_tracking_url;
        public List<String> impression_tracking_url;

        public List<String> getClick_tracking_url() {
            return click_tracking_url;
        }

        public List<String> getImpression_tracking_url() {
            return impression_tracking_url;
        }

        public void setClick_tracking_url(List<String> click_tracking_url) {
            this.click_tracking_url = click_tracking_url;
        }

        public void setImpression_tracking_url(List<String> impression_tracking_url) {
            this.impression_tracking_url = impression_tracking_url;
        }

    }


}
