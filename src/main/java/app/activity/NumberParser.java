/*
 * Reads a JSON object whose keys name share channels and turns each enabled entry into a
 * ShareItem. parse walks every key, hands the nested object to parseItem, and tags each accepted
 * item with a TYPE_ constant: the act entry becomes actShare, while wechat, moments, qq and nearby
 * are appended to shareItems in key iteration order. parseItem keeps an entry only when onOff is
 * the string 1 and jumpUrl is non-empty.
 */
package app.activity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class NumberParser {

    /**
     * Codes written into ShareItem.type; TYPE_ACT marks the single actShare item and never appears
     * in shareItems.
     */
    public static final int TYPE_WECHAT = 1;
    public static final int TYPE_MOMENTS = 2;
    public static final int TYPE_QQ = 3;
    public static final int TYPE_NEARBY = 4;
    public static final int TYPE_ACT = 5;

    public ShareItem actShare;
    public List<ShareItem> shareItems;

    public static NumberParser parse(JSONObject data) {
        if (null == data) {
            return null;
        }
        final List<ShareItem> shareItems = new ArrayList<>();
        final NumberParser parser = new NumberParser();
        final Iterator<String> keys = data.keys();
        if (null != keys) {
            while (keys.hasNext()) {
                final String key = keys.next();
                // optJSONObject yields null when the value is not an object, and parseItem then
                // returns null, so such keys are skipped.
                final JSONObject shareData = data.optJSONObject(key);
                final ShareItem item = parseItem(shareData);
                if (null != item) {
                    // A key outside the five known names falls through every branch and is dropped
                    // even when parseItem accepted it.
                    if (TextUtils.equals(key, "act")) {
                        item.type = TYPE_ACT;
                        parser.actShare = item;
                    } else if (TextUtils.equals(key, "wechat")) {
                        item.type = TYPE_WECHAT;
                        shareItems.add(item);
                    } else if (TextUtils.equals(key, "moments")) {
                        item.type = TYPE_MOMENTS;
                        shareItems.add(item);
                    } else if (TextUtils.equals(key, "qq")) {
                        item.type = TYPE_QQ;
                        shareItems.add(item);
                    } else if (TextUtils.equals(key, "nearby")) {
                        item.type = TYPE_NEARBY;
                        shareItems.add(item);
                    }
                }
            }
        }
        // For any non-null input shareItems is a list, possibly empty, while actShare stays null
        // when act is missing or disabled.
        parser.shareItems = shareItems;
        return parser;
    }

    public static ShareItem parseItem(JSONObject data) {
        if (null != data) {
            final ShareItem item = new ShareItem();
            item.title = data.optString("title");
            item.desc = data.optString("desc");
            item.imageUrl = data.optString("imageUrl");
            item.jumpUrl = data.optString("jumpUrl");
            item.enabled = data.optString("onOff");
            item.kind = data.optString("type");
            // Example: onOff "1" with a jumpUrl returns the item; onOff "0", or "1" with an empty
            // jumpUrl, returns null.
            if (TextUtils.equals("1", item.enabled) && !TextUtils.isEmpty(item.jumpUrl)) {
                return item;
            }
        }
        return null;
    }

    public static class ShareItem {
        public String title;
        public String desc;
        public String imageUrl;
        public String jumpUrl;
        /**
         * Raw onOff string; every item parseItem returns has this equal to 1.
         */
        public String enabled;
        /**
         * Raw type string from JSON, separate from the integer type that parse assigns.
         */
        public String kind;
        /**
         * Set by parse from the channel key, not read from JSON.
         */
        public int type;
    }

}
