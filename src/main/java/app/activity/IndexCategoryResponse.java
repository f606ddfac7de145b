/*
 * Models a server reply that lists channel categories in a top list and a hide list, and keeps one
 * copy of it on disk. fromJson and loadCache turn JSON into a response through the shared Gson
 * helper. saveCache writes this object under the same preferences key that loadCache reads.
 * isSameData compares two responses by the text of their channel lists, and fromChannelItem
 * converts a menu item into the ChannelItem shape used here.
 */
package app.activity;

import android.text.TextUtils;

import app.layout.util.GsonHelper;
import app.prefs3.AppPreferences;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.kg.v1.index.custom.MenuChannelItem;

import java.util.ArrayList;
import java.util.List;

public class IndexCategoryResponse {

    @SerializedName("code")
    @Expose
    public String code;
    @SerializedName("data")
    @Expose
    public ChannelData data;
    @SerializedName("msg")
    @Expose
    public String msg;
    @SerializedName("time")
    @Expose
    public int time;
    @SerializedName("_ut")
    @Expose
    public double serverTime;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ChannelData getData() {
        return data;
    }

    public void setData(ChannelData data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    /**
     * Parses with the shared Gson helper instead of creating a new Gson instance.
     */
    public static IndexCategoryResponse fromJson(String json) {
        return GsonHelper.getInstance().fromJson(json, IndexCategoryResponse.class);
    }

    /**
     * Reads the JSON that saveCache stored under KgIndexCateNew. Returns null when nothing is
     * stored or the stored text is empty; otherwise returns whatever fromJson makes of it.
     */
    public static IndexCategoryResponse loadCache() {
        String json = AppPreferences.getInstance().getString("KgIndexCateNew", null); // disk cache
        if (!TextUtils.isEmpty(json)) {
            return fromJson(json);
        }
        return null;
    }

    /**
     * Serializes the whole response, including code, msg, time and server time, replaces any
     * earlier cached copy, and returns the JSON it wrote.
     */
    public String saveCache() {
        String json = GsonHelper.getInstance().toJson(this);
        AppPreferences.getInstance().putString("KgIndexCateNew", json);
        return json;
    }

    /**
     * Returns true when either side has no data, so a missing list never counts as a change.
     * Otherwise a null top or hide list on either object is first replaced with an empty list, so
     * null and empty compare equal. The two ChannelData texts are then compared. Each item's id,
     * name, edit and isNew appear in list order, so reordering channels or toggling one flag gives
     * false. Both objects are changed as a side effect.
     */
    public boolean isSameData(IndexCategoryResponse response) {
        if (response.getData() == null || getData() == null) {
            return true;
        }
        if (data.getTop() == null) {
            data.setTop(new ArrayList<ChannelItem>());
        }
        if (data.getHide() == null) {
            data.setHide(new ArrayList<ChannelItem>());
        }
        if (response.getData().getTop() == null) {
            response.getData().setTop(new ArrayList<ChannelItem>());
        }
        if (response.getData().getHide() == null) {
            response.getData().setHide(new ArrayList<ChannelItem>());
        }
        return response.getData().toString().equals(data.toString());
    }


    /**
     * Holds the two channel lists. Its toString is what isSameData compares, so a field counts
     * toward equality only if it appears there.
     */
    public static class ChannelData {

        @SerializedName("hide")
        @Expose
        public List<ChannelItem> hide;
        @SerializedName("top")
        @Expose
        public List<ChannelItem> top;

        public List<ChannelItem> getHide() {
            return hide;
        }

        public void setHide(List<ChannelItem> hide) {
            this.hide = hide;
        }

        public List<ChannelItem> getTop() {
            return top;
        }

        public void setTop(List<ChannelItem> top) {
            this.top = top;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "hide=" + hide +
                    ", top=" + top +
                    '}';
        }
    }

    public static class ChannelItem {

        @SerializedName("edit")
        @Expose
        public boolean edit;
        @SerializedName("id")
        @Expose
        public int id;
        @SerializedName("name")
        @Expose
        public String name;

        @SerializedName("isNew")
        @Expose
        public boolean newFlag;

        public boolean isEdit() {
            return edit;
        }

        public void setEdit(boolean edit) {
            this.edit = edit;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isNewFlag() {
            return newFlag;
        }

        public void setNewFlag(boolean newFlag) {
            this.newFlag = newFlag;
        }

        @Override
        public String toString() {
            // All four fields appear here, so each one takes part in isSameData.
            return "ChannelBean{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", edit=" + edit +
                    ", isNew=" + newFlag +
                    '}';
        }
    }

    /**
     * Returns null for null input. A disabledFlag of 0 gives edit true and any other value gives
     * false. A newFlag of 1 gives isNew true and any other value gives false. The id comes from
     * extra. Example: disabledFlag 1 and newFlag 1 give edit false and isNew true.
     */
    public static ChannelItem fromChannelItem(MenuChannelItem.ItemModel itemModel) {
        if (itemModel == null) {
            return null;
        }
        ChannelItem temp = new ChannelItem();
        temp.setName(itemModel.title);
        temp.setEdit(itemModel.disabledFlag == 0);
        temp.setNewFlag(itemModel.newFlag == 1);
        temp.setId(itemModel.extra);
        return temp;
    }

}
