/*
 * Turns the "shareItems" array of a JSON object into ShareItem entries, one per object element, in
 * array order, copying each entry's type, kind, title, description, image URL and jump URL.
 */
package app.activity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动分享配置 ("hot_act")：各分享平台一项，type 1 微信、2 朋友圈、3 QQ、4 面对面。
 */
public class ShareConfig {

    public List<ShareItem> shareItems;

    /**
     * A null input returns null; entries that are not objects are skipped.
     */
    public static ShareConfig parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        ShareConfig config = new ShareConfig();
        // The list is created before anything is read, so a missing or non-array "shareItems"
        // gives a config with an empty list rather than null.
        config.shareItems = new ArrayList<ShareItem>();
        JSONArray array = jsonObject.optJSONArray("shareItems");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                ShareItem shareItem = new ShareItem();
                // optInt and optString fill absent keys with 0 and an empty string, so a partial
                // entry is still added.
                shareItem.type = item.optInt("type");
                shareItem.kind = item.optString("kind");
                shareItem.title = item.optString("title");
                shareItem.desc = item.optString("desc");
                shareItem.imageUrl = item.optString("imageUrl");
                shareItem.jumpUrl = item.optString("jumpUrl");
                config.shareItems.add(shareItem);
            }
        }
        return config;
    }

    public static class ShareItem {
        public int type;
        public String kind;
        public String title;
        public String desc;
        public String imageUrl;
        public String jumpUrl;
    }
}
