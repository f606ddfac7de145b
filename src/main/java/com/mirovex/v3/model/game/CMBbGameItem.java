/*
 * Holds one item's nine text fields, which Gson parses from lowercase JSON keys, with a plain
 * getter and setter for each and no other logic.
 */
package com.mirovex.v3.model.game;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or changing a
 * member makes earlier serialized instances unreadable.
 */
public class CMBbGameItem implements Serializable {

    @SerializedName("adid")
    @Expose
    public String adid;

    @SerializedName("adname")
    @Expose
    public String adname;

    /**
     * showmoney and appsize are kept as Strings and nothing here parses them, so any numeric use
     * has to convert them and cope with malformed text.
     */
    @SerializedName("showmoney")
    @Expose
    public String showmoney;

    @SerializedName("unit")
    @Expose
    public String unit;

    @SerializedName("adlink")
    @Expose
    public String adlink;

    @SerializedName("appsize")
    @Expose
    public String appsize;

    @SerializedName("imgurl")
    @Expose
    public String imgurl;

    @SerializedName("ustatus")
    @Expose
    public String ustatus;

    @SerializedName("pagename")
    @Expose
    public String pagename;

    public String getAdid() {
        return adid;
    }

    public String getAdlink() {
        return adlink;
    }

    public String getAdname() {
        return adname;
    }

    public String getAppsize() {
        return appsize;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getPagename() {
        return pagename;
    }

    public String getShowmoney() {
        return showmoney;
    }

    public String getUnit() {
        return unit;
    }

    public String getUstatus() {
        return ustatus;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public void setAdlink(String adlink) {
        this.adlink = adlink;
    }

    public void setAdname(String adname) {
        this.adname = adname;
    }

    public void setAppsize(String appsize) {
        this.appsize = appsize;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setPagename(String pagename) {
        this.pagename = pagename;
    }

    public void setShowmoney(String showmoney) {
        this.showmoney = showmoney;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUstatus(String ustatus) {
        this.ustatus = ustatus;
    }

}
