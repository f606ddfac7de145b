/*
 * Row and JSON holder for coin records: the @Expose fields are read and written by Gson, while
 * mediaId, type, date, watchCount, login, arg1 and arg2 are the columns CoinsModelAdapter
 * persists. equals and hashCode treat two records as the same when type and mediaId match, so
 * hash-based collections keep one entry per such pair.
 */
package app.db2;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class CoinsModel extends BaseModel {

    /**
     * Starts at -1 so CoinsModelAdapter.exists reports a new object as absent without running a
     * query.
     */
    public int rowId = -1;

    //金币
    @Expose
    @com.google.gson.annotations.SerializedName("gold")
    public int gold;

    //视频标识
    @Expose
    @com.google.gson.annotations.SerializedName("mediaId")
    public String mediaId;

    //金币类型
    @Expose
    @com.google.gson.annotations.SerializedName("type")
    public int type;

    //登录类型
    public int login;

    /**
     * gold and time are Gson fields only; CoinsModelAdapter binds neither of them to a column.
     */
    @Expose
    @com.google.gson.annotations.SerializedName("time")
    public int time;

    //日期
    public int date;

    public int arg1;
    public String arg2;

    //观看数量
    public int watchCount;

    public int getLogin() {
        return login;
    }

    public void setLogin(int login) {
        this.login = login;
    }

    public int get_id() {
        return rowId;
    }

    public void set_id(int _id) {
        this.rowId = _id;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWatchCount() {
        return watchCount;
    }

    public void setWatchCount(int watchCount) {
        this.watchCount = watchCount;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getArg1() {
        return arg1;
    }

    public void setArg1(int arg1) {
        this.arg1 = arg1;
    }

    public String getArg2() {
        return arg2;
    }

    public void setArg2(String arg2) {
        this.arg2 = arg2;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal objects share mediaId and type, so they get the same hash.
        // Without a mediaId the type is the hash; for example, two records with null mediaId and
        // type 3 both hash to 3 and compare equal.
        if (mediaId != null) {
            return mediaId.hashCode();
        } else {
            return type;
        }
    }

    @Override
    public boolean equals(Object obj) {

        // An exact class match rather than instanceof keeps subclasses from comparing equal, and
        // TextUtils.equals lets two null mediaIds match.
        return this == obj
                || (obj != null && (CoinsModel.class == obj.getClass()) && type == ((CoinsModel) obj).type && TextUtils
                .equals(mediaId, ((CoinsModel) obj).mediaId));
    }

}
