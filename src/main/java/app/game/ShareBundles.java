/*
 * Packs share details into Android Bundles under the string keys declared here, for a title,
 * description, image, URL and source. Each builder returns null rather than an empty Bundle when
 * its input is missing.
 */
package app.game;

import android.os.Bundle;
import android.text.TextUtils;

import tv.yixia.bbgame.model.InviteShareData;
import tv.yixia.bbgame.model.ShareData;

public class ShareBundles {

    public static final String KEY_TITLE = "title";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_IMG = "img";
    public static final String KEY_URL = "url";
    public static final String KEY_FROM = "from";
    public static final String KEY_SHARE_WAY = "shareWay";
    public static final String KEY_STYLE = "style";
    public static final String KEY_ICON_URL = "iconUrl";

    /**
     * Returns null when the title is null or empty, and leaves the other strings unchecked, so
     * they may be stored as null. It is the only builder here that writes KEY_SHARE_WAY, storing
     * it as an int.
     */
    public static Bundle buildBundle(int shareWay, String title, String description, String imgUrl, String shareUrl, String from) {
        if (TextUtils.isEmpty(title)) return null;

        Bundle data = new Bundle();
        data.putString(KEY_TITLE, title);
        data.putString(KEY_DESCRIPTION, description);
        data.putString(KEY_IMG, imgUrl);
        data.putString(KEY_URL, shareUrl);
        data.putString(KEY_FROM, from);
        data.putInt(KEY_SHARE_WAY, shareWay);
        return data;
    }

    /**
     * Writes no KEY_SHARE_WAY, so a reader calling getInt on that key gets Bundle's default of 0.
     */
    public static Bundle fromShareData(ShareData share) {
        if (share == null) return null;

        Bundle data = new Bundle();
        data.putString(KEY_TITLE, share.getTitle());
        data.putString(KEY_DESCRIPTION, share.getDescription());
        data.putString(KEY_IMG, share.getImg());
        data.putString(KEY_URL, share.getUrl());
        data.putString(KEY_FROM, share.getFrom());
        return data;
    }

    /**
     * The URL comes from the url argument, not from the invite data, and is stored even when it is
     * null.
     */
    public static Bundle fromInviteData(InviteShareData share, String url) {
        if (share == null) return null;

        Bundle data = new Bundle();
        data.putString(KEY_TITLE, share.getTitle());
        data.putString(KEY_DESCRIPTION, share.getDescription());
        data.putString(KEY_IMG, share.getImg());
        data.putString(KEY_URL, url);
        data.putString(KEY_FROM, share.getFrom());
        return data;
    }
}
