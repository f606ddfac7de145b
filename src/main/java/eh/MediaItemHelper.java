package eh;

import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaStat;

import app.layout.util.NewsUtils;

/**
 * What the news cards show of a media item: whether it may be marked 不感兴趣, and its comment count
 * as card text.
 */
public final class MediaItemHelper {

    private MediaItemHelper() {
    }

    /** Only top-source items that carry no media label 1 offer the dislike button (as the right-cover card decides). */
    public static boolean isDislikeEnabled(BbMediaItem item) {
        return NewsUtils.isTopSource(item)
                && (item.getBbMediaExt() == null || item.getBbMediaExt().getMediaLabel() != 1);
    }

    /** The item's comment count as card text ("12条评论", "3万条评论"); empty without a count or at 0. */
    public static String getCommentNumText(BbMediaItem item) {
        BbMediaStat stat = item == null ? null : item.getBbMediaStat();
        if (stat == null || "0".equals(stat.getCommentNum())) {
            return "";
        }
        return formatCount(stat.getCommentNum());
    }

    /** A comment count as card text; empty for an empty count. */
    public static String formatCount(String count) {
        return NewsUtils.formatCommentCount(count);
    }
}
