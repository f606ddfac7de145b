package bovalue;

import android.net.Uri;
import android.text.TextUtils;

import com.mirovex.v3.model.media.BbMediaItem;

/**
 * The address of a user channel's bo-value (波值) page: the page the global config names
 * ("bzUrl"), told which channel to show.
 */
public final class BoValueUrlBuilder {

    private BoValueUrlBuilder() {
    }

    /** baseUrl with the channel's id as its topicId; an empty baseUrl or no channel leaves baseUrl as it is. */
    public static String buildUrl(String baseUrl, BbMediaItem channel) {
        if (TextUtils.isEmpty(baseUrl) || channel == null || TextUtils.isEmpty(channel.getMediaId())) {
            return baseUrl;
        }
        return Uri.parse(baseUrl).buildUpon().appendQueryParameter("topicId", channel.getMediaId()).build().toString();
    }
}
