package channel;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.layout.util.GsonHelper;
import app.prefs3.AppPreferences;

/**
 * The home channel lists as older versions kept them (the shown ones under "KgIndexCate", all of
 * them under "KgIndexCateFull"), read once so that ChannelCache can move them into the current
 * channel cache.
 */
public final class BitmapUtils2 {

    private BitmapUtils2() {
    }

    /**
     * @return the list stored under key, or null when none is stored or it cannot be read
     */
    public static ChannelList loadChannelList(String key) {
        String json = AppPreferences.getInstance().getString(key, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonHelper.getInstance().fromJson(json, ChannelList.class);
    }

    /**
     * A stored channel list.
     */
    public static class ChannelList {

        @SerializedName("categoryList")
        public List<ChannelEntry> categoryList;

        public List<ChannelEntry> getCategoryList() {
            return categoryList;
        }

        /**
         * One channel of a stored list: its id (as text) and its name.
         */
        public static class ChannelEntry {

            @SerializedName("id")
            public String id;

            @SerializedName("name")
            public String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
