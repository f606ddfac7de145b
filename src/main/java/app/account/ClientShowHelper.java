/*
 * Measures how long media items, ad creatives and comments stay on screen and reports each one,
 * rounded to whole seconds, once it leaves view. Callers pass the visible card views to a start
 * method. Newly seen items get a start timestamp in one of the four maps, and tracked items
 * missing from the new list are removed, timed and sent to a report method if they were shown
 * between MIN_SHOW_MS and DAY_MS. The stop methods flush every remaining entry the same way, so a
 * page should call them when it stops showing content. Ads are reported twice: an impression as
 * soon as they are first seen, and a duration when they leave.
 */
package app.account;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.mirovex.v1.model.RecommendVideoReasonBean;
import com.mirovex.v3.model.comment.AbsCommentBean;
import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.comment.ReplyBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ad.model.AdBean;
import app.common.AppConfig;
import app.db2.FeedSeeAgainModel;
import app.home.feed.CardItemView;
import app.media2.MediaDetailInfo;
import app.statistics.StatisticsDeliver;
import app.statistics.StatisticsReporter;
import app.prefs3.ConfigManager;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.thread.ThreadPools;

/**
 * <h2>客户端曝光计算辅助类</h2>
 */
public class ClientShowHelper {
    public static final String TAG = "ClientShowHelper";
    /**
     * 一天毫秒数
     */
    public static final long DAY_MS = 1000L * 60 * 60 * 24;
    /**
     * 最小的显示毫秒数
     */
    public static final long MIN_SHOW_MS = 500;

    /**
     * Within this class only SOURCE_FEED is compared against source; the other codes and the TYPE_
     * values are constants for callers.
     */
    public static final String SOURCE_FEED = "1";
    public static final String SOURCE_SEARCH = "11";
    public static final String SOURCE_CHANNEL = "5";
    public static final String SOURCE_TOPIC = "31";
    public static final String SOURCE_DETAIL = "4";
    public static final String SOURCE_PLAYER = "6";
    public static final String SOURCE_PROFILE = "7";
    public static final String TYPE_MEDIA_CARD = "100";
    public static final String TYPE_AD_CARD = "120";
    public static final String TYPE_AD_FEED = "238";
    public static final String TYPE_COMMENT_CARD = "84";
    public static final String TYPE_SEARCH_USER = "240";

    /**
     * 视频曝光数据
     */
    public ArrayMap<BbMediaItem, Long> mediaShowTimes;
    /**
     * 广告上报数据
     */
    public ArrayMap<AdBean, Long> adImpressionTimes;
    /**
     * 广告播放有效时长
     */
    public ArrayMap<AdBean, Long> adDurationTimes;
    /**
     * 评论曝光数据
     */
    public ArrayMap<AbsCommentBean, Long> commentShowTimes;

    /**
     * 页面名
     */
    public String showTag;

    /**
     * 来源
     */
    public String source = "";
    /**
     * 搜索id
     */
    public String searchId = "";

    /**
     * 频道id
     */
    public String channelId = "";

    /**
     * kg_feed_see_again_show
     */
    public boolean seeAgainEnabled = false;

    /*拓展字段上传的内容*/
    public String extraParam = null;


    /**
     * All four maps are created here, so no method checks them for null. seeAgainEnabled is read
     * from ConfigManager only once, so a later config change does not affect an existing helper.
     */
    public ClientShowHelper(String source) {
        super();
        this.source = source;
        if (DebugLog.isDebug()) {
            DebugLog.w(TAG, "clientShow", "source = " + source);
        }
        mediaShowTimes = new ArrayMap<>();
        adImpressionTimes = new ArrayMap<>();
        adDurationTimes = new ArrayMap<>();
        commentShowTimes = new ArrayMap<>();
        seeAgainEnabled = ConfigManager.getInstance().getBoolean("kg_feed_see_again_show", false);
    }

    /**
     * 拉取广告创意数据
     */
    private List<AdBean> extractAdCreatives(List<CardItemView> cardItemViews) {
        // Returns null, not an empty list, for null or empty input; startAdShowTracking treats
        // that the same as "no ads visible".
        if (cardItemViews == null || cardItemViews.isEmpty()) {
            return null;
        }
        List<AdBean> adBeans = new ArrayList<AdBean>(cardItemViews.size());
        for (CardItemView itemView : cardItemViews) {
            // The card's data item is used without a null check, and each card contributes at most
            // one ad.
            AdBean adCreative = itemView.getCardDataItem().getAdBean();
            if (adCreative != null) {
                adBeans.add(adCreative);
            }
        }
        return adBeans;
    }

    /**
     * 拉取评论数据
     */
    private List<AbsCommentBean> extractComments(List<CardItemView> cardItemViews) {
        if (cardItemViews == null || cardItemViews.isEmpty()) {
            return null;
        }
        List<AbsCommentBean> mCommentBeans = new ArrayList<AbsCommentBean>(cardItemViews.size());

        for (CardItemView itemView : cardItemViews) {
            // Top-level comment cards (hot, normal, god) supply a CommentBean, reply and child
            // cards supply a ReplyBean, and every other card type is ignored.
            if (itemView.getCardDataItem().getCardType() == CardType.CommentHot
                    || itemView.getCardDataItem().getCardType() == CardType.Comment
                    || itemView.getCardDataItem().getCardType() == CardType.GodComment) {
                if (itemView.getCardDataItem().getCommentBean() != null) {
                    CommentBean bean = itemView.getCardDataItem().getCommentBean();
                    // isNewComment rejects any bean with an empty comment id, so such comments are
                    // never timed.
                    if (isNewComment(bean)) {
                        mCommentBeans.add(bean);
                    }
                }
            } else if (itemView.getCardDataItem().getCardType() == CardType.CommentReply ||
                    itemView.getCardDataItem().getCardType() == CardType.ChildComment) {
                if (itemView.getCardDataItem().getReplyBean() != null) {
                    ReplyBean replyBean = itemView.getCardDataItem().getReplyBean();
                    if (isNewComment(replyBean)) {
                        mCommentBeans.add(replyBean);
                    }
                }
            }
        }
        return mCommentBeans;
    }

    /**
     * 拉取视频数据
     */
    private List<BbMediaItem> extractMediaItems(List<CardItemView> cardItemViews) {
        if (cardItemViews == null || cardItemViews.isEmpty()) {
            return null;
        }
        List<BbMediaItem> mediaItems = new ArrayList<BbMediaItem>(cardItemViews.size());

        for (CardItemView itemView : cardItemViews) {
            BbMediaItem mediaItem = itemView.getCardDataItem().getMediaItem();
            if (mediaItem != null) {
                if (DebugLog.isDebug()) {
                    if (mediaItem.getBbMediaBasic() != null) {
                        DebugLog.i(TAG, mediaItem.getBbMediaBasic().getTitle() + " 已经曝光：" + mediaItem.isClientShowDeliver());
                    }
                }
                // Items already flagged as delivered are skipped, so media reported once through
                // this path is not tracked again; reportMediaShowResults sets that flag.
                if (!mediaItem.isClientShowDeliver()) {
                    mediaItems.add(mediaItem);
                }
            }
        }
        return mediaItems;
    }

    /**
     * 拉取 提取搜索用户 需要上报的视频数据
     */
    private List<BbMediaItem> extractSearchUserMedia(List<CardItemView> cardItemViews) {
        if (cardItemViews == null || cardItemViews.isEmpty()) {
            return null;
        }
        // No initial capacity is given because one search-user card can hold many media.
        List<BbMediaItem> mediaItems = new ArrayList<BbMediaItem>();

        for (CardItemView itemView : cardItemViews) {
            // Only KgSearchVideoUser cards count; their nested media list is walked, and a card
            // with no detail info or media list is skipped.
            if (itemView.getCardDataItem().getCardType() == CardType.KgSearchVideoUser) {
                MediaDetailInfo mediaDetailInfo = itemView.getCardDataItem().getMediaDetailInfo();
                if (mediaDetailInfo == null || mediaDetailInfo.getMedias() == null) {
                    continue;
                }
                for (int j = 0; j < mediaDetailInfo.getMedias().size(); j++) {
                    BbMediaItem mediaItem = mediaDetailInfo.getMedias().get(j);
                    if (mediaItem != null) {
                        if (DebugLog.isDebug()) {
                            // The title and id are read from getBbMediaBasic() without a null
                            // check, but only when debug logging is on.
                            DebugLog.i(TAG, mediaItem.getBbMediaBasic().getTitle() + " 已经曝光："
                                    + mediaItem.isClientShowDeliver() + " getMediaId=" + mediaItem.getBbMediaBasic().getMediaId());
                        }
                        // The card's list position is copied onto every nested media before the
                        // delivered check, so reported positions are the card's, not the index
                        // inside the card.
                        mediaItem.setPosition(mediaDetailInfo.getPosition());
                        if (!mediaItem.isClientShowDeliver()) {
                            mediaItems.add(mediaItem);
                        }
                    }
                }
            }
        }
        return mediaItems;
    }

    /**
     * 设置页面名称
     */
    public void setPageName(String pageTag) {
        this.showTag = pageTag;
    }

    /**
     * 设置频道id
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * 停止对视频的曝光追踪
     */
    public void stopMediaShowTracking() {
        // Flushes every tracked media item: each entry is removed whether or not its time
        // qualified, so mediaShowTimes is always empty after a non-empty run.
        ArrayMap<BbMediaItem, Long> oldCacheItems = mediaShowTimes;
        if (oldCacheItems.isEmpty()) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "clientShow", getPageName() + " current show nothing, so ignore");
            }
            return;
        }

        Map<BbMediaItem, Long> mediaItemLongMap = new HashMap<>();
        Iterator<Map.Entry<BbMediaItem, Long>> iterator = oldCacheItems.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<BbMediaItem, Long> entry = iterator.next();

            long displayTimeMs = System.currentTimeMillis() - entry.getValue();
            // Duration is converted to seconds rounding half up. For example, 2600 ms gives 2 s
            // with remainder 600, so 3 s; 2400 ms gives 2 s. Anything under 500 ms or over a day
            // is dropped but still removed below.
            if ((displayTimeMs >= MIN_SHOW_MS) && (displayTimeMs <= DAY_MS)) {// 最少需要达到MIN_SHOW_MS 的曝光时间，同时曝光的时间也不能超过当前天毫秒数的限制
                long percent = displayTimeMs % 1000;
                long time = displayTimeMs / 1000;
                if (percent >= 500) {
                    time += 1;
                }
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "stopCalculateClientShowImpl" + " displayTimeMs = " + displayTimeMs + " ,% = " + percent + " ,time =" + time);
                }
                mediaItemLongMap.put(entry.getKey(), time);
            }

            // Removal sits outside the duration check, so too-short or stale entries are discarded
            // rather than kept for a later flush.
            iterator.remove();
        }
        reportMediaShowResults(mediaItemLongMap);
    }

    /**
     * 停止对评论的曝光追踪
     */
    public void stopCommentShowTracking(BbMediaItem bbMediaItem, int listPosition) {
        // The same flush as for media. The single bbMediaItem and listPosition are attached to
        // every comment flushed by this call.
        ArrayMap<AbsCommentBean, Long> oldCacheItems = commentShowTimes;
        if (oldCacheItems.isEmpty()) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "clientShow", getPageName() + " current show nothing, so ignore");
            }
            return;
        }

        Map<AbsCommentBean, Long> mediaItemLongMap = new HashMap<>();
        Iterator<Map.Entry<AbsCommentBean, Long>> iterator = oldCacheItems.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<AbsCommentBean, Long> entry = iterator.next();

            long displayTimeMs = System.currentTimeMillis() - entry.getValue();
            if ((displayTimeMs >= MIN_SHOW_MS) && (displayTimeMs <= DAY_MS)) {// 最少需要达到MIN_SHOW_MS 的曝光时间，同时曝光的时间也不能超过当前天毫秒数的限制
                long percent = displayTimeMs % 1000;
                long time = displayTimeMs / 1000;
                if (percent >= 500) {
                    time += 1;
                }
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "stopCalculateClientShowImpl" + " displayTimeMs = " + displayTimeMs + " ,% = " + percent + " ,time =" + time);
                }
                mediaItemLongMap.put(entry.getKey(), time);
            }

            iterator.remove();
        }
        reportCommentShow(bbMediaItem, mediaItemLongMap, listPosition);
    }

    /**
     * 清空所有的广告曝光记录
     */
    public void clearAdImpressions() {
        // Clearing the impression history means an ad seen again later is reported as a fresh
        // impression. The call after it also flushes pending ad durations.
        if (adImpressionTimes != null) {
            adImpressionTimes.clear();
        }
        stopAdDurationTracking();
    }

    /**
     * 查找 搜索用户中 的 视频，发起对视频媒体的曝光追踪
     */
    public void startSearchUserShowByCards(List<CardItemView> cardItemViews) {
        startMediaShowTracking(extractSearchUserMedia(cardItemViews));
    }

    /**
     * 开始对视频媒体的曝光追踪
     */
    public void startMediaShowByCards(List<CardItemView> cardItemViews) {
        startMediaShowTracking(extractMediaItems(cardItemViews));
    }

    /**
     * 查找广告，发起对广告创意的曝光追踪
     */
    public void startAdShowTracking(List<CardItemView> cardItemViews) {
        // Duration tracking is updated first with the same list. A null or empty list therefore
        // also flushes every ad duration, through the else branch of startAdDurationTracking.
        List<AdBean> feedAdList = extractAdCreatives(cardItemViews);

        startAdDurationTracking(feedAdList);

        // With no ads visible, the whole impression history is dropped.
        if (feedAdList == null || feedAdList.isEmpty()) {
            adImpressionTimes.clear();
            return;
        }
        // 先移除多余的广告缓存创意
        Iterator<Map.Entry<AdBean, Long>> removeIterator = adImpressionTimes.entrySet().iterator();
        // Ads no longer in the visible list, compared by reference, lose their impression entry.
        // An ad that scrolls away and comes back is reported again.
        while (removeIterator.hasNext()) {
            Map.Entry<AdBean, Long> removeEntry = removeIterator.next();
            boolean isFindSameKey = false;
            for (AdBean old : feedAdList) {
                if (old == removeEntry.getKey()) {
                    isFindSameKey = true;
                    break;
                }
            }
            if (!isFindSameKey) { // 可能存在数据变化不再包含以前的数据,所以需要移除
                removeIterator.remove();
            }
        }

        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "startAdClientShowImpl" + " feedAdList = " + feedAdList.size());
        }

        // 上传客户端曝光数据
        for (AdBean item : feedAdList) {
            // Ads still present from the previous call are not re-reported. A new ad is stored and
            // its impression is sent at once, with no minimum display time.
            if (adImpressionTimes.containsKey(item)) {
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "startAdClientShowImpl" + " containsKey item = " + item.getCreative_title());
                }
                continue;
            }
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "startAdClientShowImpl" + " sendAdClientShowStatistics item = " + item.getCreative_title());
            }
            adImpressionTimes.put(item, System.currentTimeMillis());
            StatisticsDeliver.reportClientShow(item);
        }
    }

    /**
     * 开始对视频媒体的曝光追踪
     *
     * @param displayMedias 当前显示的数据
     */
    public void startMediaShowTracking(List<BbMediaItem> displayMedias) {
        // A null or empty list does nothing at all, and entries already tracked keep running; only
        // stopMediaShowTracking flushes them. Example: tracked {A, B}, visible [B, C] gives A
        // timed and reported, B keeps its original start, and C starts now.
        if (displayMedias != null && !displayMedias.isEmpty()) {
            // 旧数据
            ArrayMap<BbMediaItem, Long> oldCacheItems = mediaShowTimes;

            // 已离开显示的视频的曝光记录
            Map<BbMediaItem, Long> mediaItemLongMap = new ArrayMap<>();

            Iterator<Map.Entry<BbMediaItem, Long>> iterator = oldCacheItems.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<BbMediaItem, Long> entry = iterator.next();
                boolean isFindSameKey = false;
                for (BbMediaItem old : displayMedias) {
                    // Matching is by reference (==), not equals.
                    if (old == entry.getKey()) {
                        isFindSameKey = true;
                        break;
                    }
                }

                if (!isFindSameKey) {
                    long displayTimeMs = System.currentTimeMillis() - entry.getValue();
                    if ((displayTimeMs >= MIN_SHOW_MS) && (displayTimeMs <= DAY_MS)) {// 最少需要达到MIN_SHOW_MS 的曝光时间，同时曝光的时间也不能超过当前天毫秒数的限制
                        long percent = displayTimeMs % 1000;
                        long time = displayTimeMs / 1000;
                        if (percent >= 500) {
                            time += 1;
                        }
                        if (DebugLog.isDebug()) {
                            DebugLog.i(TAG, "startCalculateClientShowImpl" + " displayTimeMs = " + displayTimeMs + " ,% = " + percent + " ,time =" + time);
                        }
                        mediaItemLongMap.put(entry.getKey(), time);
                    }
                    // Only items that left the screen are removed. Items still visible keep their
                    // first timestamp, so their duration covers the whole continuous showing.
                    iterator.remove();
                }
            }

            // 开始记录客户端曝光数据
            for (BbMediaItem item : displayMedias) {
                // Already-tracked items are skipped so their start time is not reset.
                if (oldCacheItems.containsKey(item)) {
                    continue;
                }
                // 开始对视频媒体的曝光追踪
                oldCacheItems.put(item, System.currentTimeMillis());
            }

            // Reporting happens after the map is updated; an empty result map makes the report a
            // no-op.
            reportMediaShowResults(mediaItemLongMap);
        }
    }

    /**
     * 停止对视频广告创意的曝光时长计算
     */
    public void stopAdDurationTracking() {
        // The same flush-everything pattern as stopMediaShowTracking, but results go to the ad
        // duration report.
        ArrayMap<AdBean, Long> oldCacheItems = adDurationTimes;
        if (oldCacheItems.isEmpty()) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "startAdClientShowDurationImpl clientShow", getPageName() + " current show nothing, so ignore");
            }
            return;
        }

        Map<AdBean, Long> mediaItemLongMap = new HashMap<>();
        Iterator<Map.Entry<AdBean, Long>> iterator = oldCacheItems.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<AdBean, Long> entry = iterator.next();

            long displayTimeMs = System.currentTimeMillis() - entry.getValue();
            if ((displayTimeMs >= MIN_SHOW_MS) && (displayTimeMs <= DAY_MS)) {// 最少需要达到MIN_SHOW_MS 的曝光时间，同时曝光的时间也不能超过当前天毫秒数的限制
                long percent = displayTimeMs % 1000;
                long time = displayTimeMs / 1000;
                if (percent >= 500) {
                    time += 1;
                }
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "startAdClientShowDurationImpl" + " displayTimeMs = " + displayTimeMs + " ,% = " + percent + " ,time =" + time);
                }
                mediaItemLongMap.put(entry.getKey(), time);
            }

            iterator.remove();
        }
        reportAdDurationResults(mediaItemLongMap);
    }

    /**
     * 上报媒体真实曝光，发送后标记 deliver = true
     */
    private void reportMediaShowResults(Map<BbMediaItem, Long> clientShowDurationTimes) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "clientShow", getPageName() + " execute cacheClientShowResult isDirtyData = "
                    + (clientShowDurationTimes == null || clientShowDurationTimes.isEmpty()));
        }
        // 上传客户端曝光数据
        if (clientShowDurationTimes != null && !clientShowDurationTimes.isEmpty()) {
            for (Map.Entry<BbMediaItem, Long> entry : clientShowDurationTimes.entrySet()) {
                BbMediaItem pair = entry.getKey();
                if (pair == null || pair.getMediaId() == null || pair.getMediaId().startsWith("file://")) {
                    continue;
                }
                long secondsShowed = entry.getValue().longValue();
                if (DebugLog.isDebug()) {
                    if (pair.getBbMediaBasic() != null) {
                        DebugLog.d(TAG, "clientShow", "calculate: " + pair.getBbMediaBasic().getTitle() + " time = " + secondsShowed + " ,source = " + source + ",channelId = " + channelId);
                    }
                }

                RecommendVideoReasonBean mRecommendVideoReasonBean = pair.getReason();
                String mediaId = pair.getMediaId();
                pair.getImpressionId();
                if (mRecommendVideoReasonBean != null) {
                    mRecommendVideoReasonBean.getJsonString();
                }

                /*feed流视频 记录曝光*/
                if ((SOURCE_FEED.equals(source) || String.valueOf(51).equals(source))
                        && seeAgainEnabled && !AppConfig.hasDefaultVideoData(mediaId)) {
                    // The see-again record is saved only for source "1" or "51", only while the
                    // config flag is on, and only for media that are not default video data.
                    reportClientShowToServer(pair);
                }

                // The delivered flag is set before the default-data check, so default videos are
                // also marked delivered even though they are not reported. This keeps
                // extractMediaItems from collecting them again.
                pair.setClientShowDeliver(true);
                /*默认视频不收集显示数据上报*/
                if (AppConfig.hasDefaultVideoData(mediaId)) {
                    continue;
                }
                // The helper's current searchId is written onto the item just before reporting,
                // and the position is sent as a string.
                pair.setSearchId(searchId);
                StatisticsReporter.getInstance().reportVideoClientShow(pair, source, secondsShowed + "", null, null,
                        String.valueOf(pair.getPosition()), extraParam);
            }
        }
    }

    /**
     * 获取页面名
     */
    private String getPageName() {
        return showTag;
    }

    /**
     * 修改或设置搜索ID
     */
    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    public void setExtraParam(String extraParam) {
        this.extraParam = extraParam;
    }

    /**
     * 开始对视频广告创意的曝光时长计算
     *
     * @param displayMedias 当前在界面上显示的广告创意
     */
    public void startAdDurationTracking(List<AdBean> displayMedias) {
        // Diffs like startMediaShowTracking, with one difference: a null or empty list goes to the
        // else branch and flushes every tracked ad duration.
        if (displayMedias != null && !displayMedias.isEmpty()) {
            // 旧数据
            ArrayMap<AdBean, Long> oldCacheItems = adDurationTimes;

            // 已离开显示的广告创意的曝光记录
            Map<AdBean, Long> mediaItemLongMap = new ArrayMap<>();

            Iterator<Map.Entry<AdBean, Long>> iterator = oldCacheItems.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<AdBean, Long> entry = iterator.next();
                boolean isFindSameKey = false;
                for (AdBean old : displayMedias) {
                    if (old == entry.getKey()) {
                        isFindSameKey = true;
                        break;
                    }
                }

                if (!isFindSameKey) {
                    long displayTimeMs = System.currentTimeMillis() - entry.getValue();
                    if ((displayTimeMs >= MIN_SHOW_MS) && (displayTimeMs <= DAY_MS)) {// 最少需要达到MIN_SHOW_MS 的曝光时间，同时曝光的时间也不能超过当前天毫秒数的限制
                        long percent = displayTimeMs % 1000;
                        long time = displayTimeMs / 1000;
                        if (percent >= 500) {
                            time += 1;
                        }
                        if (DebugLog.isDebug()) {
                            DebugLog.i(TAG, "startAdClientShowDurationImpl" + " displayTimeMs = " + displayTimeMs + " ,% = " + percent + " ,time =" + time);
                        }
                        mediaItemLongMap.put(entry.getKey(), time);
                    }
                    iterator.remove();
                }
            }

            // 开始记录客户端曝光数据
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "startAdClientShowDurationImpl" + " feedAdList = " + displayMedias.size());
            }
            for (AdBean item : displayMedias) {
                // Ads still on screen keep their original start time.
                if (adDurationTimes.containsKey(item)) {
                    if (DebugLog.isDebug()) {
                        DebugLog.d(TAG, "startAdClientShowDurationImpl" + " containsKey item = " + item.getCreative_title());
                    }
                    continue;
                }
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "startAdClientShowDurationImpl" + " sendAdClientShowStatistics item = " + item.getCreative_title());
                }
                adDurationTimes.put(item, System.currentTimeMillis());
            }

            reportAdDurationResults(mediaItemLongMap);
        } else { // 当前没有广告曝光
            // No ads are visible, so all running ad durations end now.
            stopAdDurationTracking();
        }
    }

    /**
     * 上报广告创意真实有效曝光时长
     */
    private void reportAdDurationResults(Map<AdBean, Long> clientShowDurationTimes) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "startAdClientShowDurationImpl clientShow", getPageName() + " execute cacheClientShowResult isDirtyData = "
                    + (clientShowDurationTimes == null || clientShowDurationTimes.isEmpty()));
        }
        // 上传客户端曝光数据
        if (clientShowDurationTimes != null && !clientShowDurationTimes.isEmpty()) {
            for (Map.Entry<AdBean, Long> entry : clientShowDurationTimes.entrySet()) {
                AdBean pair = entry.getKey();
                long secondsShowed = entry.getValue().longValue();
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "startAdClientShowDurationImpl clientShow", "calculate: " + pair.getCreative_title() + " time = " + secondsShowed + " ,source = " + source);
                }
                // Each qualifying ad sends its rounded seconds through StatisticsDeliver; the two
                // leading arguments are always -1 here.
                StatisticsDeliver.sendClientShowStatistics(-1, -1, secondsShowed, pair);
            }
        }
    }

    /**
     * 开始对评论的曝光追踪
     *
     * @param displayMedias 当前显示的数据
     */
    public void startCommentShowTracking(BbMediaItem bbMediaItem, List<CardItemView> displayMedias, int listPosition) {
        // Unlike the media path, this runs even when no comments are visible. In that case
        // extractComments returns null or empty, every tracked comment counts as gone and is
        // reported.
        List<AbsCommentBean> commentBeans = extractComments(displayMedias);
        // 已离开显示的评论的曝光记录
        ArrayMap<AbsCommentBean, Long> mediaItemLongMap = new ArrayMap<>();

        Iterator<Map.Entry<AbsCommentBean, Long>> iterator = commentShowTimes.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<AbsCommentBean, Long> entry = iterator.next();
            boolean isFindSameKey = false;
            if (commentBeans != null && !commentBeans.isEmpty()) {
                for (AbsCommentBean old : commentBeans) {
                    if (old == entry.getKey()) {
                        isFindSameKey = true;
                        break;
                    }
                }
            }

            if (!isFindSameKey) {
                long displayTimeMs = System.currentTimeMillis() - entry.getValue();
                if ((displayTimeMs >= MIN_SHOW_MS) && (displayTimeMs <= DAY_MS)) {// 最少需要达到MIN_SHOW_MS 的曝光时间，同时曝光的时间也不能超过当前天毫秒数的限制
                    long percent = displayTimeMs % 1000;
                    long time = displayTimeMs / 1000;
                    if (percent >= 500) {
                        time += 1;
                    }
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, "startCalculateClientShowImpl" + " displayTimeMs = " + displayTimeMs + " ,% = " + percent + " ,time =" + time);
                    }
                    mediaItemLongMap.put(entry.getKey(), time);
                }
                iterator.remove();
            }
        }

        // 开始记录客户端曝光数据
        if (commentBeans != null && !commentBeans.isEmpty()) {
            for (AbsCommentBean item : commentBeans) {
                // Comments still on screen keep their first timestamp.
                if (commentShowTimes.containsKey(item)) {
                    continue;
                }
                // 开始对评论的曝光追踪
                commentShowTimes.put(item, System.currentTimeMillis());
            }
        }
        reportCommentShow(bbMediaItem, mediaItemLongMap, listPosition);
    }

    /**
     * Empty comment ids always yield false. Otherwise the result comes from looking up the id
     * string in commentShowTimes.
     */
    private boolean isNewComment(AbsCommentBean bean) {

        if (!TextUtils.isEmpty(bean.getCmtId())) {
            return !commentShowTimes.containsKey(bean.getCmtId());
        }
        return false;
    }

    /**
     * 上报评论真实曝光
     */
    private void reportCommentShow(BbMediaItem bbMediaItem, Map<AbsCommentBean, Long> mItemLongMap, int listPosition) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "clientShow", getPageName() + " execute cacheClientShowResult isDirtyData = "
                    + (mItemLongMap == null || mItemLongMap.isEmpty()));
        }
        // 上传客户端曝光数据
        if (mItemLongMap != null && !mItemLongMap.isEmpty()) {
            for (Map.Entry<AbsCommentBean, Long> entry : mItemLongMap.entrySet()) {
                AbsCommentBean item = entry.getKey();
                long secondsShowed = entry.getValue().longValue();
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "commentClientShow", "calculate:"
                            + " " + item.getCmtId()
                            + " comment:" + item.getComment()
                            + " time = " + secondsShowed);
                }
                // Every comment in the batch is reported with the same bbMediaItem, and with the
                // list position and seconds as strings.
                StatisticsReporter.getInstance().reportCommentCView(item, bbMediaItem, String.valueOf(listPosition),
                        String.valueOf(secondsShowed));
            }
        }
    }

    /**
     * 修改source
     */
    public void setSource(String source) {
        this.source = source;
    }

    private void reportClientShowToServer(final BbMediaItem item) {
        if (item == null || TextUtils.isEmpty(item.getMediaId())) {
            return;
        }
        // The media type is mapped to an operation name, and the record is saved on a ThreadPools
        // thread rather than the caller's.
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                int type = item.getMediaType();
                String operationType;
                switch (type) {
                    case 1:
                        operationType = "video";
                        break;
                    case 4:
                        operationType = "photo";
                        break;
                    case 5:
                        operationType = "article";
                        break;
                    case 10:
                        operationType = "boArticle";
                        break;
                    case 11:
                        operationType = "boVideo";
                        break;
                    // Types not listed above are saved with an empty operation name.
                    default:
                        operationType = "";
                        break;
                }
                FeedSeeAgainModel.saveRecord(item.getMediaId(), operationType, item.getCardUiType());
            }
        });
    }
}
