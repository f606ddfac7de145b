/*
 * Static helpers that pull audio and video details out of a media item's nested objects. Each
 * method accepts a null media item despite the @NonNull marks. In place of throwing, most missing
 * nested objects lead to a fallback: null, false, or a built title.
 */
package app.media2;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.mirovex.v3.model.BbAudioPlayUrl;
import com.mirovex.v3.model.BbVideoPlayUrl;
import com.mirovex.v3.model.media.BbMediaCoverType;
import com.mirovex.v3.model.media.BbMediaItem;

import java.util.List;

public class MediaUtils {

    public static String getAudioUrl(@NonNull BbMediaItem media) {
        BbAudioPlayUrl audioPlayUrl = media != null ? media.getBbAudioPlayUrl() : null;
        String url = audioPlayUrl != null ? audioPlayUrl.getUrl() : null;
        // Uses getUrl first and falls back to getUrl2 when the first is null or empty. For
        // example, url "" and url2 "b" give "b", and no play-url object at all gives null.
        return TextUtils.isEmpty(url) ? (audioPlayUrl != null ? audioPlayUrl.getUrl2() : null) : url;
    }

    public static String getAudioCoverUrl(@NonNull BbMediaItem media) {
        String iconUrl = null;
        if (media != null && media.getBbFriendVideoWrapper() != null
                && media.getBbFriendVideoWrapper().getBindAudio() != null) {
            if (media.getBbFriendVideoWrapper().getBindAudio().getCovers() != null) {
                List<BbMediaCoverType> covers = media.getBbFriendVideoWrapper().getBindAudio().getCovers();
                if (covers != null && !covers.isEmpty()) {
                    // Only the first cover is used. If it has no small cover, iconUrl stays null
                    // and the user icon below is tried instead.
                    BbMediaCoverType cover = covers.get(0);
                    iconUrl = cover.getSmallCover() != null ? cover.getSmallCover().getLogo() : null;
                }
            }
            // Falls back to the bound audio's user icon when no cover logo was found.
            if (TextUtils.isEmpty(iconUrl) && media.getBbFriendVideoWrapper().getBindAudio().getUser() != null) {
                iconUrl = media.getBbFriendVideoWrapper().getBindAudio().getUser().getUserIcon();
            }
        }
        return iconUrl;
    }

    public static String getAudioTitle(@NonNull BbMediaItem media) {
        String title = media != null && media.getBbFriendVideoWrapper() != null
                && media.getBbFriendVideoWrapper().getBindAudio() != null
                && media.getBbFriendVideoWrapper().getBindAudio().getBasic() != null
                ? media.getBbFriendVideoWrapper().getBindAudio().getBasic().getTitle() : "";
        String nickName = media != null && media.getBbFriendVideoWrapper() != null
                && media.getBbFriendVideoWrapper().getBindAudio() != null
                && media.getBbFriendVideoWrapper().getBindAudio().getUser() != null
                ? media.getBbFriendVideoWrapper().getBindAudio().getUser().getNickName() : "";
        // A missing nickname is replaced by a fixed default text, so the built title always
        // contains a name.
        if (TextUtils.isEmpty(nickName)) {
            nickName = "波友";
        }
        // With no title, the result is the nickname plus a fixed suffix. Otherwise it is "title -
        // nickname", so "Rain" and "Ann" give "Rain - Ann".
        if (TextUtils.isEmpty(title)) {
            title = nickName + "的音乐";
        } else {
            title = title + " - " + nickName;
        }
        return title;
    }

    @Nullable
    public static BbVideoPlayUrl getVideoPlayUrl(@NonNull BbMediaItem media) {
        return media != null ? media.getBbVideoPlayUrl() : null;
    }

    public static boolean hasAudioMediaId(@NonNull BbMediaItem media) {
        // True only when the whole chain down to the basic info exists and its media id is
        // non-empty.
        return media != null && media.getBbFriendVideoWrapper() != null
                && media.getBbFriendVideoWrapper().getBindAudio() != null
                && media.getBbFriendVideoWrapper().getBindAudio().getBasic() != null
                && !TextUtils.isEmpty(media.getBbFriendVideoWrapper().getBindAudio().getBasic().getMediaId());
    }
}
