/*
 * Holds one media item of several kinds (video, audio, photo list, article, the "boArticle" and
 * "boVideo" kinds, topic and "boDan"), filled by Gson from keys such as "videoId", "type",
 * "basic", "stat" and "covers", plus client-side state set through setters. getMediaType turns the
 * type string into an integer kind, and getCardUiType turns basic's uiType into a card layout;
 * checkAvailable combines both with the id and basic checks to decide whether an item is usable.
 * getLogo, getLogoCover and getLogoJpg walk fallback chains over the cover lists and cache the
 * chosen URL in imgUrl or logoJpgUrl, while getBbVideoPlayUrl picks a stream using format and
 * codec flags from StatsFacade. Count text is parsed lazily into the superclass's fields,
 * getMediaParams gathers the fields into a statistics map, and equality and hashing rest only on
 * mediaId.
 */
package com.mirovex.v3.model.media;

import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import app.AppContext;
import app.channel3.ChannelProxy;
import cpu.BasicCpuData;
import app.media2.ChannelItem;
import stats.StatsFacade;

import com.mirovex.v3.model.BbArticleItem;
import com.mirovex.v3.model.BbAudioPlayUrl;
import com.mirovex.v3.model.BbAudioPlayWrapper;
import com.mirovex.v3.model.BbFriendsVideoBindAudio;
import com.mirovex.v3.model.BbFriendsVideoPlayWrapper;
import com.mirovex.v3.model.BbPhotoPlayUrl;
import com.mirovex.v3.model.BbPhotoWrapper;
import com.mirovex.v3.model.BbVideoBindTopic;
import com.mirovex.v3.model.BbVideoPlayUrl;
import com.mirovex.v3.model.BbVideoPlayWrapper;
import com.mirovex.v3.model.comment.CommentBean;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import video.perfection.com.commonbusiness.R;
import video.yixia.tv.lab.system.WebPUtils;
import video.yixia.tv.lab.utils.CollectionUtil;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * Implements ChannelItem by mapping getId and setId onto mediaId and by deriving title and logo
 * from the nested Gson objects; statistics fields such as statisticFromSource, refreshTimes and
 * loadCount come from the superclass.
 */
public class BbMediaItem extends MeidItemForStatistics implements ChannelItem {

    /**
     * Kind codes returned by getMediaType(String); -1 is the result for a null or unmatched type
     * string, and the codes are not contiguous, so they cannot be used as array indices.
     */
    public static final int MEDIA_ITEM_UNKNOW = -1;

    public static final int MEDIA_ITEM_VIDEO = 1;

    public static final int MEDIA_ITEM_AUDIO = 2;

    public static final int MEDIA_ITEM_LIST_PIC = 4;

    public static final int MEDIA_ITEM_ARTICLE = 5;

    public static final int MEDIA_ITEM_FRIEND_ARTICLE = 10;

    public static final int MEDIA_ITEM_FRIEND_VIDEO = 11;

    public static final String PARAMS_MEDIAITEM = "params_mediaitem";
    public static final int MEDIA_ITEM_USER_CHANNEL = 12;
    public static final int MEDIA_ITEM_BROADCAST_ORDER = 13;
    /**
     * Wire values of the "type" key; getMediaType(String) compares them with TextUtils.equals, so
     * matching is exact and case-sensitive.
     */
    public static final String MEDIA_TYPE_VIDEO = "video";
    public static final String MEDIA_TYPE_AUDIO = "audio";
    public static final String MEDIA_TYPE_FRIEND_ARTICLE = "boArticle";
    public static final String MEDIA_TYPE_FRIEND_VIDEO = "boVideo";
    public static final String MEDIA_TYPE_USER_CHANNEL = "topic";
    public static final String MEDIA_TYPE_BROADCAST_ORDER = "boDan";
    public static final String MEDIA_TYPE_ARTICLE = "article";
    public static final String MEDIA_TYPE_PHOTO = "photo";
    /**
     * Card layout codes produced by getCardUiType; 0 is returned for any uiType outside 1 to 5,
     * and each checkXxxUiTypeAvailable method accepts it.
     */
    public static final int CARD_ITEM_UNKNOW = 0;

    public static final int CARD_ITEM_RIGHT_PICTURE = 1;

    public static final int CARD_ITEM_THREE_PICTURE = 2;

    public static final int CARD_ITEM_NO_PICTURE = 3;

    public static final int CARD_ITEM_BIG_PICTURE = 4;

    public static final int CARD_ITEM_SQUARE_VIDEO = 5;

    /**
     * The JSON key is "videoId" for every kind, not just video; this id alone drives equals,
     * hashCode and getPageKey, and checkAvailable rejects items where it is empty.
     */
    @SerializedName("videoId")
    @Expose
    public String mediaId;

    /**
     * A null or unrecognised value makes getMediaType return MEDIA_ITEM_UNKNOW, which in turn
     * makes checkAvailable and isPlayable false.
     */
    @SerializedName("type")
    @Expose
    public String type;

    /**
     * Excluded from Gson in both directions; the flag and its audio and image siblings are changed
     * only through their setters and default to false.
     */
    @Expose(deserialize = false, serialize = false)
    public boolean marksAlreadyRequest = false;

    public boolean audioMarksAlreadyRequest = false;

    public boolean imageMarksAlreadyRequest = false;
    public int videoDuration;
    public boolean newUpdate;
    public BasicCpuData basicCPUData;
    public int resultType;
    public String localVideoPath;
    public String channelCateId;
    public String topicCover;
    public String searchKey;
    public boolean isLandscapePlay = false;
    public int jumpSearchFrom;
    public String bodanTitle;
    /**
     * Reused by getTitleForDownLoad: it is created once and emptied before each rebuild, so the
     * returned String is a snapshot and later calls overwrite the buffer.
     */
    public StringBuilder downLoadTitle;
    @Expose
    @SerializedName("basic")
    public BbMediaBasic bbMediaBasic;
    @Expose
    @SerializedName("stat")
    public BbMediaStat bbMediaStat;
    /**
     * Nested items of this same class, so a parsed item can carry a tree of items; the copy
     * constructor and copy() leave this list unset.
     */
    @Expose
    @SerializedName("medias")
    public List<BbMediaItem> bbMedias;

    /**
     * Flat cover list scanned by getLogo, getLogoCover and getLogoJpg; entries with getType() 1
     * are kept as the jpg candidate and entries with getType() 2 as the png candidate, other types
     * are ignored.
     */
    @Expose
    @SerializedName("cover")
    public List<BbMediaCover> bbMediaCover = null;

    /**
     * Typed cover sets; every cover lookup in this class reads only the first element, so later
     * elements are never consulted here.
     */
    @Expose
    @SerializedName("covers")
    public List<BbMediaCoverType> bbMediaCovers;

    @Expose
    @SerializedName("ext")
    public BbMediaExt bbMediaExt;

    @Expose
    @SerializedName("user")
    public BbMediaUser bbMediaUser;

    @Expose
    @SerializedName("relation")
    public BbMediaRelation bbMediaRelation;

    @Expose
    @SerializedName("article")
    public BbArticleItem bbArticleItem;

    @Expose
    @SerializedName("comment")
    public List<CommentBean> featuredComments;

    @Expose
    @SerializedName("video")
    public BbVideoPlayWrapper bbVideoPlayWrapper;
    @Expose
    @SerializedName("audio")
    public BbAudioPlayWrapper bbAudioPlayWrapper;
    @Expose
    @SerializedName("photo")
    public BbPhotoWrapper bbPhotoWrapper;
    @Expose
    @SerializedName("boVideo")
    public BbFriendsVideoPlayWrapper bbFriendVideoWrapper;
    /**
     * Deserialized into the same wrapper class as "photo"; its first photo URL's pictures are the
     * first choice for getLogo, getLogoCover and getLogoJpg, and its URL count feeds
     * getFriendsCovers.
     */
    @Expose
    @SerializedName("boArticle")
    public BbPhotoWrapper bbFriendArticleWrapper;
    /**
     * Nested item of this class; the copy constructor shares this reference instead of copying it,
     * and copy() does not touch it.
     */
    @Expose
    @SerializedName("bodan")
    public BbMediaItem bbBodan;
    /**
     * These three mark lists are excluded from Gson and are filled only through setBbMark,
     * setBbAudioMark and setBbImageMark.
     */
    @Expose(deserialize = false, serialize = false)
    public List<BbMediaMark> bbMark;
    @Expose(deserialize = false, serialize = false)
    public List<BbMediaMark> bbAudioMark;
    @Expose(deserialize = false, serialize = false)
    public List<BbMediaMark> bbImageMark;
    /**
     * 判断是否是一系列相关视频
     */
    public boolean isPlayListVideo;
    @Expose
    @SerializedName("topic")
    public BbMediaItem bbTopic;
    /**
     * Shared by reference in the copy constructor and left untouched by copy().
     */
    public BbMediaMark msgBbMediaMark;

    // 搜索标识
    public boolean isFromSearch = false;
    /**
     * Plain int exposed through getUserChannelCtrlState and setUserChannelCtrlState; it starts at
     * 0 and nothing else in this class reads it.
     */
    public int mUserChannelCtrlState = 0;
    public boolean isClientShowDeliver;
    /**
     * Cache for getLogoJpg: once it holds a non-empty URL that value is returned without looking
     * at the covers again; copy() resets it to null.
     */
    public String logoJpgUrl;
    /**
     * Cache written by getLogo and getLogoCover and read first by getLogo, so calling getLogoCover
     * first fixes what getLogo returns; copy() resets it so the new covers are evaluated again.
     */
    public String imgUrl;

    public BbMediaItem() {
    }

    /**
     * Nested objects are duplicated through their own copy constructors, while lists are copied
     * shallowly into new ArrayLists that share their elements; bbBodan, bbTopic and msgBbMediaMark
     * are shared by reference. A null item yields an item holding only defaults plus whatever
     * super(null) sets.
     */
    public BbMediaItem(BbMediaItem item) {
        super(item);
        if (item != null) {
            mediaId = item.mediaId;
            type = item.type;
            localVideoPath = item.localVideoPath;
            bbMediaBasic = item.bbMediaBasic == null ? null : new BbMediaBasic(item.bbMediaBasic);
            bbMediaStat = item.bbMediaStat == null ? null : new BbMediaStat(item.bbMediaStat);
            // An empty source list is not copied, so this field stays at its initial null rather
            // than becoming an empty list.
            if (item.getBbMediaCover() != null && !item.getBbMediaCover().isEmpty()) {
                bbMediaCover = new ArrayList<>(item.getBbMediaCover());
            }
            if (item.getBbMediaCovers() != null && !item.getBbMediaCovers().isEmpty()) {
                bbMediaCovers = new ArrayList<>(item.getBbMediaCovers());
            }
            bbMediaExt = item.bbMediaExt == null ? null : new BbMediaExt(item.bbMediaExt);
            bbMediaUser = item.bbMediaUser == null ? null : new BbMediaUser(item.bbMediaUser);
            bbMediaRelation = item.bbMediaRelation == null ? null : new BbMediaRelation(
                    item.bbMediaRelation);
            bbArticleItem = item.bbArticleItem == null ? null : new BbArticleItem(item.bbArticleItem);
            // Comments are copied only when the source list is non-empty; otherwise
            // featuredComments stays null and containsFeaturedComment returns false.
            if (item.getFeaturedComments() != null && !item.getFeaturedComments().isEmpty()) {
                featuredComments =
                        item.featuredComments == null ? null : new ArrayList<>(item.featuredComments);
            }
            bbVideoPlayWrapper =
                    item.bbVideoPlayWrapper == null ? null : new BbVideoPlayWrapper(
                            item.bbVideoPlayWrapper);
            bbAudioPlayWrapper =
                    item.bbAudioPlayWrapper == null ? null : new BbAudioPlayWrapper(
                            item.bbAudioPlayWrapper);
            bbPhotoWrapper =
                    item.bbPhotoWrapper == null ? null : new BbPhotoWrapper(item.bbPhotoWrapper);
            bbFriendVideoWrapper =
                    item.bbFriendVideoWrapper == null ? null : new BbFriendsVideoPlayWrapper(
                            item.bbFriendVideoWrapper);
            bbFriendArticleWrapper =
                    item.bbFriendArticleWrapper == null ? null : new BbPhotoWrapper(
                            item.bbFriendArticleWrapper);
            isPlayListVideo = item.isPlayListVideo;
            bbBodan = item.bbBodan;
            bbTopic = item.bbTopic;
            msgBbMediaMark = item.msgBbMediaMark;
            isLandscapePlay = item.isLandscapePlay;
        }
    }

    /**
     * Requires a non-null item with a known kind, a non-empty id and a basic block, then applies a
     * per-kind card check. MEDIA_ITEM_AUDIO has no case, so audio items fall to default and return
     * false. Example: a video whose basic uiType is 5 maps to CARD_ITEM_SQUARE_VIDEO, which
     * checkVideoUiTypeAvailable rejects, so the result is false; with uiType 4 it maps to
     * CARD_ITEM_BIG_PICTURE and the result is true.
     */
    public static boolean checkAvailable(BbMediaItem bbMediaItem) {
        if (bbMediaItem != null
                && bbMediaItem.getMediaType() != BbMediaItem.MEDIA_ITEM_UNKNOW
                && !TextUtils.isEmpty(bbMediaItem.getMediaId())
                && bbMediaItem.getBbMediaBasic() != null) {
            int type = bbMediaItem.getMediaType();
            switch (type) {
                case BbMediaItem.MEDIA_ITEM_ARTICLE:
                    return BbMediaItem.checkArticleUiTypeAvailable(bbMediaItem.getCardUiType());
                // The two "bo" kinds, topic and "boDan" pass without any card check, so any uiType
                // is accepted for them.
                case BbMediaItem.MEDIA_ITEM_FRIEND_ARTICLE:
                    return true;
                case BbMediaItem.MEDIA_ITEM_LIST_PIC:
                    return BbMediaItem.checkPhotoUiTypeAvailable(bbMediaItem.getCardUiType());
                case BbMediaItem.MEDIA_ITEM_FRIEND_VIDEO:
                    return true;
                case BbMediaItem.MEDIA_ITEM_VIDEO:
                    return BbMediaItem.checkVideoUiTypeAvailable(bbMediaItem.getCardUiType());
                case MEDIA_ITEM_USER_CHANNEL:
                    return true;
                case MEDIA_ITEM_BROADCAST_ORDER:
                    return true;
                default:
                    return false;
            }
        }

        return false;

    }

    /**
     * Photo lists accept card codes 0, 1 and 2; for example uiType 4 becomes CARD_ITEM_BIG_PICTURE
     * and is rejected.
     */
    public static boolean checkPhotoUiTypeAvailable(int cardUiType) {
        return cardUiType == CARD_ITEM_THREE_PICTURE || cardUiType == CARD_ITEM_RIGHT_PICTURE
                || cardUiType == CARD_ITEM_UNKNOW;
    }

    /**
     * Articles accept card codes 0 to 3, so only the big-picture and square-video layouts are
     * rejected.
     */
    public static boolean checkArticleUiTypeAvailable(int cardUiType) {
        return cardUiType == CARD_ITEM_RIGHT_PICTURE || cardUiType == CARD_ITEM_UNKNOW
                || cardUiType == CARD_ITEM_THREE_PICTURE || cardUiType == CARD_ITEM_NO_PICTURE;
    }

    /**
     * Videos accept card codes 0, 1 and 4, so uiType 2, 3 or 5 makes a video unavailable.
     */
    public static boolean checkVideoUiTypeAvailable(int cardUiType) {
        return cardUiType == CARD_ITEM_RIGHT_PICTURE || cardUiType == CARD_ITEM_UNKNOW
                || cardUiType == CARD_ITEM_BIG_PICTURE;
    }

    /**
     * Accepts only code 0; checkAvailable does not call this or checkFriendVideoUiTypeAvailable
     * and returns true for these kinds.
     */
    public static boolean checkFriendArticleUiTypeAvailable(int cardUiType) {
        return cardUiType == CARD_ITEM_UNKNOW ;
    }

    public static boolean checkFriendVideoUiTypeAvailable(int cardUiType) {
        return cardUiType == CARD_ITEM_UNKNOW;
    }

    /**
     * Uses the String hash of mediaId, so two different ids can produce the same key; a null item
     * or an empty id falls back to the fixed key 1000.
     */
    public static int getPageKey(final BbMediaItem mediaItem) {
        if (mediaItem != null && !TextUtils.isEmpty(mediaItem.getMediaId())) {
            return mediaItem.getMediaId().hashCode();
        }
        return 1000;
    }

    /**
     * Builds the play-count text and the display line, stores both on the item and returns the
     * display line. With isPure true the return value is just the duration, while the count text
     * goes only to watchCountContentPure; with isPure false the return is the count, two spaces
     * and the duration. A null stat leaves the count empty, and a null basic leaves the duration
     * empty.
     */
    public static String parseWatchCountContent(boolean isPure, BbMediaItem item) {
        String watchCount = "";
        if (item == null) {
            return watchCount;
        }
        BbMediaBasic bbMediaBasic = item.getBbMediaBasic();
        BbMediaStat bbMediaStat = item.getBbMediaStat();
        String duration = bbMediaBasic != null ? bbMediaBasic.getDuration() : "";
        if (bbMediaStat != null) {
            try {
                // Integer.valueOf throws on null, non-numeric or out-of-range text; the catch
                // below then falls back to formatting the raw string.
                int playNumInt = Integer.valueOf(bbMediaStat.getPlayNum());
                if (playNumInt >= 10000) {
                    // Counts of 10000 or more are divided by 10000 and rounded with Math.round on
                    // a float: 15000 gives 1.5 and rounds to 2, while 14999 gives 1.4999 and
                    // rounds to 1.
                    int wan = Math.round(playNumInt * 1.0f / 10000);
                    watchCount = AppContext.getContext().getString(R.string.watch_time_wan, wan + "");
                } else {
                    watchCount = AppContext.getContext()
                            .getString(R.string.watch_time_count, bbMediaStat.getPlayNum());
                }
            } catch (Throwable e) {
                watchCount = AppContext.getContext()
                        .getString(R.string.watch_time_count, bbMediaStat.getPlayNum());
            }
        }
        // Example: a count text C and duration "02:10" give "C  02:10"; with an empty duration the
        // line ends in the two spaces.
        if (!isPure) {
            duration = watchCount + "  " + duration;
        }
        // Both values overwrite earlier results, so a call with isPure true replaces a previously
        // stored combined line with the duration alone.
        item.setWatchCountContent(duration);
        item.setWatchCountContentPure(watchCount);
        return duration;
    }

    /**
     * Formats subscriberNum the same way as play counts: 25000 becomes 2.5, and Math.round gives 3
     * for channel_subscribe_count_wan. An empty subscriberNum or a null stat leaves the content
     * empty; unparseable text is shown raw through channel_subscribe_count.
     */
    public static String parseChannelSubscribeContent(BbMediaItem item) {
        String content = "";
        if (item == null) {
            return content;
        }
        BbMediaStat bbMediaStat = item.getBbMediaStat();
        if (bbMediaStat != null) {
            try {
                if (!TextUtils.isEmpty(bbMediaStat.subscriberNum)) {
                    int subscriberNum = Integer.valueOf(bbMediaStat.subscriberNum);
                    if (subscriberNum >= 10000) {
                        float realSubscribeNum = 1.0f * subscriberNum / 10000;
                        content = AppContext.getContext().getString(R.string.channel_subscribe_count_wan,
                                Math.round(realSubscribeNum) + "");
                    } else {
                        content = AppContext.getContext().getString(R.string.channel_subscribe_count,
                                bbMediaStat.subscriberNum);
                    }
                }
            } catch (Throwable throwable) {
                content = AppContext.getContext()
                        .getString(R.string.channel_subscribe_count, bbMediaStat.subscriberNum);
            }
        }
        // The result is stored even when empty; since the getter re-parses on empty, an item
        // without a subscriber count is parsed again on every read.
        item.setChannelSubscribeContent(content);
        return content;
    }

    /**
     * Same effect as setMediaId; both write the field that equals and hashCode depend on.
     */
    @Override
    public void setId(String id) {
        this.mediaId = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Overwrites this item in place and returns it, or returns null and leaves this untouched when
     * source is null. Unlike the copy constructor it clears the URL caches and does not assign
     * bbBodan, bbTopic, msgBbMediaMark or isLandscapePlay, so those keep this item's previous
     * values.
     */
    public BbMediaItem copy(BbMediaItem source) {
        if (source == null) {
            return null;
        }
        super.copy(source);
        // The caches are cleared because the covers are replaced below, and a cached URL would
        // otherwise keep pointing at the old covers.
        imgUrl = null;
        logoJpgUrl = null;
        this.mediaId = source.mediaId;
        this.type = source.type;
        localVideoPath = source.localVideoPath;
        this.bbMediaBasic = source.bbMediaBasic == null ? null
                : new BbMediaBasic(source.bbMediaBasic);
        this.bbMediaStat = source.bbMediaStat == null ? null : new BbMediaStat(source.bbMediaStat);

        // Replaced only when the source list is non-empty, so an empty or null source list leaves
        // this item's current covers in place.
        if (source.getBbMediaCover() != null && !source.getBbMediaCover().isEmpty()) {
            bbMediaCover = new ArrayList<BbMediaCover>(source.getBbMediaCover());
        }

        if (source.getBbMediaCovers() != null && !source.getBbMediaCovers().isEmpty()) {
            bbMediaCovers = new ArrayList<BbMediaCoverType>(source.getBbMediaCovers());
        }

        this.bbMediaExt = source.bbMediaExt == null ? null : new BbMediaExt(source.bbMediaExt);
        this.bbMediaUser = source.bbMediaUser == null ? null : new BbMediaUser(source.bbMediaUser);
        this.bbMediaRelation = source.bbMediaRelation == null ? null : new BbMediaRelation(
                source.bbMediaRelation);
        this.bbArticleItem = source.bbArticleItem == null ? null : new BbArticleItem(
                source.bbArticleItem);
        // Comments are replaced only when the source has some, so an empty source keeps this
        // item's existing comments.
        if (source.getFeaturedComments() != null && !source.getFeaturedComments().isEmpty()) {
            featuredComments = source.featuredComments == null ? null : new ArrayList<CommentBean>(
                    source.featuredComments);
        }
        this.bbVideoPlayWrapper = source.bbVideoPlayWrapper == null ? null
                : new BbVideoPlayWrapper(source.bbVideoPlayWrapper);
        this.bbAudioPlayWrapper = source.bbAudioPlayWrapper == null ? null
                : new BbAudioPlayWrapper(source.bbAudioPlayWrapper);
        this.bbPhotoWrapper = source.bbPhotoWrapper == null ? null : new BbPhotoWrapper(
                source.bbPhotoWrapper);
        this.bbFriendVideoWrapper = source.bbFriendVideoWrapper == null ? null
                : new BbFriendsVideoPlayWrapper(source.bbFriendVideoWrapper);
        this.bbFriendArticleWrapper = source.bbFriendArticleWrapper == null ? null
                : new BbPhotoWrapper(source.bbFriendArticleWrapper);
        isPlayListVideo = source.isPlayListVideo;
        return this;
    }

    /**
     * A missing basic block is treated as uiType 4, which maps to CARD_ITEM_BIG_PICTURE;
     * checkAvailable rejects such items earlier anyway.
     */
    public int getCardUiType() {
        return getCardUiType(bbMediaBasic == null ? 4 : bbMediaBasic
                .getUiType());
    }

    /**
     * 将 uiType 映射为卡片类型
     */
    private int getCardUiType(int uiType) {
        // The mapping is the identity for 1 to 5, and every other value, such as 0 or 7, becomes
        // CARD_ITEM_UNKNOW.
        switch (uiType) {
            case 1:
                return CARD_ITEM_RIGHT_PICTURE;
            case 2:
                return CARD_ITEM_THREE_PICTURE;
            case 3:
                return CARD_ITEM_NO_PICTURE;
            case 4:
                return CARD_ITEM_BIG_PICTURE;
            case 5:
                return CARD_ITEM_SQUARE_VIDEO;
            default:
                return CARD_ITEM_UNKNOW;
        }

    }

    public BbMediaBasic getBbMediaBasic() {
        return bbMediaBasic;
    }

    public BbMediaStat getBbMediaStat() {
        return bbMediaStat;
    }

    public List<BbMediaCover> getBbMediaCover() {
        return bbMediaCover;
    }

    public List<BbMediaCoverType> getBbMediaCovers() {
        return bbMediaCovers;
    }

    public BbMediaExt getBbMediaExt() {
        return bbMediaExt;
    }

    public BbMediaUser getBbMediaUser() {
        return bbMediaUser;
    }

    public BbMediaRelation getBbMediaRelation() {
        return bbMediaRelation;
    }

    public BbArticleItem getBbArticleItem() {
        return bbArticleItem;
    }

    public List<CommentBean> getFeaturedComments() {
        return featuredComments;
    }

    public BbVideoPlayWrapper getBbVideoPlayWrapper() {
        return bbVideoPlayWrapper;
    }

    public BbAudioPlayWrapper getBbAudioPlayWrapper() {
        return bbAudioPlayWrapper;
    }

    public BbPhotoWrapper getBbPhotoWrapper() {
        return bbPhotoWrapper;
    }

    public BbFriendsVideoPlayWrapper getBbFriendVideoWrapper() {
        return bbFriendVideoWrapper;
    }

    public boolean getIsPlayListVideo() {
        return this.isPlayListVideo;
    }

    public void setIsPlayListVideo(boolean isPlayListVideo) {
        this.isPlayListVideo = isPlayListVideo;
    }

    public List<BbMediaMark> getBbMark() {
        return bbMark;
    }

    public List<BbMediaMark> getBbAudioMark() {
        return bbAudioMark;
    }

    public void setBbAudioMark(List<BbMediaMark> bbAudioMark) {
        this.bbAudioMark = bbAudioMark;
    }

    public List<BbMediaMark> getBbImageMark() {
        return bbImageMark;
    }

    public void setBbImageMark(List<BbMediaMark> bbImageMark) {
        this.bbImageMark = bbImageMark;
    }

    public List<BbMediaItem> getBbMedias() {
        return bbMedias;
    }

    public void setBbMedias(List<BbMediaItem> bbMedias) {
        this.bbMedias = bbMedias;
    }

    public void setBbMark(List<BbMediaMark> bbMark) {
        this.bbMark = bbMark;
    }

    public void setBbMediaBasic(BbMediaBasic bbMediaBasic) {
        this.bbMediaBasic = bbMediaBasic;
    }

    public void setBbMediaStat(BbMediaStat bbMediaStat) {
        this.bbMediaStat = bbMediaStat;
    }

    public void setBbMediaCover(List<BbMediaCover> bbMediaCover) {
        this.bbMediaCover = bbMediaCover;
    }

    public void setBbMediaCovers(List<BbMediaCoverType> bbMediaCovers) {
        this.bbMediaCovers = bbMediaCovers;
    }

    public void setBbMediaExt(BbMediaExt bbMediaExt) {
        this.bbMediaExt = bbMediaExt;
    }

    public void setBbMediaUser(BbMediaUser bbMediaUser) {
        this.bbMediaUser = bbMediaUser;
    }

    public void setBbMediaRelation(BbMediaRelation bbMediaRelation) {
        this.bbMediaRelation = bbMediaRelation;
    }

    public void setBbArticleItem(BbArticleItem bbArticleItem) {
        this.bbArticleItem = bbArticleItem;
    }

    public void setFeaturedComments(List<CommentBean> featuredComments) {
        this.featuredComments = featuredComments;
    }

    public void setBbVideoPlayWrapper(BbVideoPlayWrapper bbVideoPlayWrapper) {
        this.bbVideoPlayWrapper = bbVideoPlayWrapper;
    }

    public void setBbAudioPlayWrapper(BbAudioPlayWrapper bbAudioPlayWrapper) {
        this.bbAudioPlayWrapper = bbAudioPlayWrapper;
    }

    public void setBbPhotoWrapper(BbPhotoWrapper bbPhotoWrapper) {
        this.bbPhotoWrapper = bbPhotoWrapper;
    }

    public void setBbFriendVideoWrapper(BbFriendsVideoPlayWrapper bbFriendVideoWrapper) {
        this.bbFriendVideoWrapper = bbFriendVideoWrapper;
    }

    public void setBbFriendArticleWrapper(BbPhotoWrapper bbFriendArticleWrapper) {
        this.bbFriendArticleWrapper = bbFriendArticleWrapper;
    }

    public BbPhotoWrapper getBbFriendArticleWrapper() {
        return bbFriendArticleWrapper;
    }

    /**
     * Counts the photo URLs of the boArticle wrapper, giving 0 when the wrapper or its list is
     * null or empty; getMediaParams reports it as picNumber for that kind.
     */
    public int getFriendsCovers() {
        if (bbFriendArticleWrapper == null) {
            return 0;
        }
        List<BbPhotoPlayUrl> photoPlayUrls = bbFriendArticleWrapper.getBbPhotoPlayUrl();
        if (photoPlayUrls != null && !photoPlayUrls.isEmpty()) {
            return photoPlayUrls.size();
        }
        return 0;
    }

    /**
     * Picks one cover in four stages: the first boArticle photo's origin cover, then the first
     * covers entry by kind, then the flat cover list by type, then the first covers entry's origin
     * cover. Most stages also store the chosen logo in imgUrl, but the first stage and the video
     * branch return without updating it.
     */
    public BbMediaCover getLogoCover() {
        if (bbFriendArticleWrapper != null
                && CollectionUtil.size(bbFriendArticleWrapper.getBbPhotoPlayUrl()) > 0) {
            BbPhotoPlayUrl photoPlayUrl = bbFriendArticleWrapper.getBbPhotoPlayUrl().get(0);
            if (photoPlayUrl != null) {
                BbMediaCoverType coverType = photoPlayUrl.getBbMediaPictures();
                if (coverType != null) {
                    BbMediaCover bbMediaCover = coverType.getOriginBbMediaCover();
                    if (bbMediaCover != null) {
                        return bbMediaCover;
                    }
                }
            }
        }
        if (bbMediaCovers != null && !bbMediaCovers.isEmpty()) {
            // For the two "bo" kinds, the big cover is used when its logo is non-empty, otherwise
            // the origin cover is returned even if it is null, so the later stages are skipped.
            if ((getMediaType() == MEDIA_ITEM_FRIEND_VIDEO || getMediaType() == MEDIA_ITEM_FRIEND_ARTICLE)) {
                imgUrl = null;
                if (bbMediaCovers.get(0).getBigCover() != null) {
                    imgUrl = bbMediaCovers.get(0).getBigCover().getLogo();
                }
                if (StringUtils.isEmpty(imgUrl)) {
                    return bbMediaCovers.get(0).getOriginCover();
                } else {
                    return bbMediaCovers.get(0).getBigCover();
                }
            } else if (getMediaType() == BbMediaItem.MEDIA_ITEM_VIDEO) {
                // Video items return the common cover directly, even null, without consulting the
                // flat list.
                return bbMediaCovers.get(0).getCommonCover();
            } else {
                // Other kinds try the small cover and then the big cover, each only if its logo is
                // non-empty; when both fail, imgUrl may briefly hold an empty logo until a later
                // stage overwrites it.
                if (bbMediaCovers.get(0).getSmallCover() != null) {
                    imgUrl = bbMediaCovers.get(0).getSmallCover().getLogo();
                    if (!StringUtils.isEmpty(imgUrl)) {
                        return bbMediaCovers.get(0).getSmallCover();
                    }
                }
                if (bbMediaCovers.get(0).getBigCover() != null) {
                    imgUrl = bbMediaCovers.get(0).getBigCover().getLogo();
                    if (!StringUtils.isEmpty(imgUrl)) {
                        return bbMediaCovers.get(0).getBigCover();
                    }
                }
            }
        }
        BbMediaCover pngBbMediaCover = null;
        BbMediaCover jpgBbMediaCover = null;
        // Each type keeps the last matching entry, so when two entries share type 1 the later one
        // wins.
        if (bbMediaCover != null && !bbMediaCover.isEmpty()) {
            for (BbMediaCover item : bbMediaCover) {
                if (item.getType() == 1) {
                    jpgBbMediaCover = item;
                } else if (item.getType() == 2) {
                    pngBbMediaCover = item;
                }
            }
        }
        // The type 2 cover is preferred only for non-audio items on devices where WebPUtils
        // reports lossless and transparent WebP support; otherwise the type 1 cover is used if its
        // logo is non-null.
        if (getMediaType() != BbMediaItem.MEDIA_ITEM_AUDIO && pngBbMediaCover != null
                && WebPUtils.supportLosslessAndTransparentWebp(AppContext.getContext())
                && pngBbMediaCover.getLogo() != null) {
            imgUrl = pngBbMediaCover.getLogo();
            return pngBbMediaCover;
        } else if (jpgBbMediaCover != null && jpgBbMediaCover.getLogo() != null) {
            imgUrl = jpgBbMediaCover.getLogo();
            return jpgBbMediaCover;
        }
        // Final fallback: imgUrl is set to the origin cover's logo or reset to null, so getLogo
        // does not later reuse a URL from an earlier stage.
        BbMediaCover resultCover = null;
        if (bbMediaCovers != null && !bbMediaCovers.isEmpty()) {
            resultCover = bbMediaCovers.get(0).getOriginBbMediaCover();
        }
        if (resultCover != null) {
            imgUrl = resultCover.getLogo();
        } else {
            imgUrl = null;
        }
        if (TextUtils.isEmpty(imgUrl)) {
        }
        return resultCover;

    }

    /**
     * Only the basic block is required here, unlike checkAvailable, which also checks kind, id and
     * card type.
     */
    public boolean isFriendValid() {
        return bbMediaBasic != null ;
    }

    /**
     * Combines checkAvailable with the presence of any audio or video URL; because checkAvailable
     * is false for the audio kind, an audio item fails even when it has an audio URL.
     */
    public boolean isPlayValid() {
        return checkAvailable(this) && (getBbAudioPlayUrl() != null || getBbVideoPlayUrl() != null);
    }

    /**
     * Articles additionally need an article block whose display URL is non-empty.
     */
    public boolean isArticleValid() {
        return checkAvailable(this) && getBbArticleItem() != null &&
                !StringUtils.isEmpty(getBbArticleItem().getDisplayUrl());
    }

    /**
     * Returns the cached imgUrl when it is non-empty and otherwise follows the same stage order as
     * getLogoCover, storing the chosen URL. The cache means later changes to the cover fields are
     * not reflected until imgUrl is cleared, for example by copy().
     */
    @Override
    public String getLogo() {
        if (!TextUtils.isEmpty(imgUrl)) {
            return imgUrl;
        }
        if (bbFriendArticleWrapper != null
                && CollectionUtil.size(bbFriendArticleWrapper.getBbPhotoPlayUrl()) > 0) {
            BbPhotoPlayUrl photoPlayUrl = bbFriendArticleWrapper.getBbPhotoPlayUrl().get(0);
            if (photoPlayUrl != null) {
                BbMediaCoverType coverType = photoPlayUrl.getBbMediaPictures();
                if (coverType != null) {
                    BbMediaCover bbMediaCover = coverType.getOriginBbMediaCover();
                    if (bbMediaCover != null) {
                        imgUrl = bbMediaCover.getLogo();
                        return imgUrl;
                    }
                }
            }
        }
        if (bbMediaCovers != null && !bbMediaCovers.isEmpty()) {
            // For the two "bo" kinds the big cover's logo is tried, then the origin cover's logo,
            // and the result, possibly null, is returned without trying later stages.
            if ((getMediaType() == MEDIA_ITEM_FRIEND_VIDEO || getMediaType() == MEDIA_ITEM_FRIEND_ARTICLE)) {
                if (bbMediaCovers.get(0).getBigCover() != null) {
                    imgUrl = bbMediaCovers.get(0).getBigCover().getLogo();
                }
                if (StringUtils.isEmpty(imgUrl)) {
                    imgUrl = bbMediaCovers.get(0).getOriginCover() != null ? bbMediaCovers.get(0)
                            .getOriginCover().getLogo() : null;
                }
                return imgUrl;
            } else if (getMediaType() == BbMediaItem.MEDIA_ITEM_VIDEO) {
                // The video branch returns the common cover's logo without storing it in imgUrl,
                // so for videos the lookup runs again on each call.
                return bbMediaCovers.get(0).getCommonCover().getLogo();
            } else {
                if (bbMediaCovers.get(0).getSmallCover() != null) {
                    imgUrl = bbMediaCovers.get(0).getSmallCover().getLogo();
                    if (!StringUtils.isEmpty(imgUrl)) {
                        return imgUrl;
                    }
                }
                if (bbMediaCovers.get(0).getBigCover() != null) {
                    imgUrl = bbMediaCovers.get(0).getBigCover().getLogo();
                    if (!StringUtils.isEmpty(imgUrl)) {
                        return imgUrl;
                    }
                }
            }
        }
        BbMediaCover pngBbMediaCover = null;
        BbMediaCover jpgBbMediaCover = null;
        if (bbMediaCover != null && !bbMediaCover.isEmpty()) {
            for (BbMediaCover item : bbMediaCover) {
                if (item.getType() == 1) {
                    jpgBbMediaCover = item;
                } else if (item.getType() == 2) {
                    pngBbMediaCover = item;
                }
            }
        }
        // Same type 2 versus type 1 preference as getLogoCover, except that the URL is returned
        // instead of the cover object.
        if (getMediaType() != BbMediaItem.MEDIA_ITEM_AUDIO && pngBbMediaCover != null
                && WebPUtils.supportLosslessAndTransparentWebp(AppContext.getContext())
                && pngBbMediaCover.getLogo() != null) {
            imgUrl = pngBbMediaCover.getLogo();
            return imgUrl;
        } else if (jpgBbMediaCover != null && jpgBbMediaCover.getLogo() != null) {
            imgUrl = jpgBbMediaCover.getLogo();
            return imgUrl;
        }
        BbMediaCover resultCover = null;
        if (bbMediaCovers != null && !bbMediaCovers.isEmpty()) {
            resultCover = bbMediaCovers.get(0).getOriginBbMediaCover();
        }
        if (resultCover != null) {
            imgUrl = resultCover.getLogo();
        } else {
            imgUrl = null;
        }
        return imgUrl;
    }

    /**
     * Returns the subheading instead of the title when statisticFromSource is 79, 83 or 6, or
     * isDetailPlayListData() holds, and the subheading is non-empty; a missing basic block gives
     * "".
     */
    @Override
    public String getTitle() {
        if (bbMediaBasic == null) {
            return "";
        } else {
            if ((statisticFromSource == 79
                    || statisticFromSource == 83
                    || statisticFromSource == 6
                    || isDetailPlayListData())
                    && !TextUtils.isEmpty(bbMediaBasic.getSubheading())) {
                return bbMediaBasic.getSubheading();
            } else {
                return bbMediaBasic.getTitle();
            }
        }
    }

    /**
     * Uses the same switch as getTitle but without source 6. When it applies and bodanTitle is
     * set, the result joins subheading and title with a space; for example subheading "Ep 2" and
     * title "Pilot" give "Ep 2 Pilot". Without bodanTitle the result is only the title.
     */
    public String getTitleForDownLoad() {
        if (bbMediaBasic == null) {
            return "";
        }
        if ((statisticFromSource == 79 || statisticFromSource == 83 || isDetailPlayListData())
                && !TextUtils.isEmpty(bbMediaBasic.getSubheading())) {
            if (downLoadTitle == null) {
                downLoadTitle = new StringBuilder();
            } else {
                downLoadTitle.delete(0, downLoadTitle.length());
            }
            if (!TextUtils.isEmpty(bodanTitle)) {
                downLoadTitle.append(bbMediaBasic.getSubheading()).append(" ")
                        .append(bbMediaBasic.getTitle());
            } else {
                downLoadTitle.append(bbMediaBasic.getTitle());
            }
            return downLoadTitle.toString();
        } else {
            return bbMediaBasic.getTitle();
        }
    }

    /**
     * Exact, case-sensitive comparison against each wire value: "video" gives 1 but "Video" gives
     * -1, and null gives -1 because no constant equals null.
     */
    public static int getMediaType(String t) {
        if (TextUtils.equals(MEDIA_TYPE_AUDIO, t)) {
            return MEDIA_ITEM_AUDIO;
        }
        if (TextUtils.equals(MEDIA_TYPE_VIDEO, t)) {
            return MEDIA_ITEM_VIDEO;
        }
        if (TextUtils.equals(MEDIA_TYPE_ARTICLE, t)) {
            return MEDIA_ITEM_ARTICLE;
        }
        if (TextUtils.equals(MEDIA_TYPE_PHOTO, t)) {
            return MEDIA_ITEM_LIST_PIC;
        }
        if (TextUtils.equals(MEDIA_TYPE_FRIEND_ARTICLE, t)) {
            return MEDIA_ITEM_FRIEND_ARTICLE;
        }
        if (TextUtils.equals(MEDIA_TYPE_FRIEND_VIDEO, t)) {
            return MEDIA_ITEM_FRIEND_VIDEO;
        }
        if (TextUtils.equals(MEDIA_TYPE_USER_CHANNEL, t)) {
            return MEDIA_ITEM_USER_CHANNEL;
        }
        if (TextUtils.equals(MEDIA_TYPE_BROADCAST_ORDER, t)) {
            return MEDIA_ITEM_BROADCAST_ORDER;
        }

        return MEDIA_ITEM_UNKNOW;
    }

    public void setMediaType(String type) {
        this.type = type;
    }

    @Override
    public String getId() {
        return getMediaId();
    }

    /**
     * Recomputed from the type string on each call; nothing is cached, so setType or setMediaType
     * takes effect immediately.
     */
    public int getMediaType() {
        return getMediaType(type);
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String id) {
        this.mediaId = id;
    }

    public void setMarksAlreadyRequest(boolean marksAlreadyRequest) {
        this.marksAlreadyRequest = marksAlreadyRequest;
    }

    public boolean isMarksAlreadyRequest() {
        return marksAlreadyRequest;
    }

    public boolean isAudioMarksAlreadyRequest() {
        return audioMarksAlreadyRequest;
    }

    public void setAudioMarksAlreadyRequest(boolean audioMarksAlreadyRequest) {
        this.audioMarksAlreadyRequest = audioMarksAlreadyRequest;
    }

    public boolean isImageMarksAlreadyRequest() {
        return imageMarksAlreadyRequest;
    }

    public void setImageMarksAlreadyRequest(boolean imageMarksAlreadyRequest) {
        this.imageMarksAlreadyRequest = imageMarksAlreadyRequest;
    }

    @Override
    public boolean isNewUpdate() {
        return newUpdate;
    }

    @Override
    public void setNewUpdate(boolean newUpdate) {
        this.newUpdate = newUpdate;
    }

    public BasicCpuData getBasicCPUData() {
        return basicCPUData;
    }

    public void setBasicCPUData(BasicCpuData basicCPUData) {
        this.basicCPUData = basicCPUData;
    }

    /**
     * Searches the main video wrapper and falls back to the friend video wrapper only when the
     * main list is null or empty. Within a list, flv applies only when StatsFacade enables it,
     * then H265 likewise, then H264, and the first entry is used when nothing matches. Example:
     * with only H265 enabled and entries H264, H265a, H265b, the main list yields H265a while the
     * friend list yields H265b.
     */
    public BbVideoPlayUrl getBbVideoPlayUrl() {
        if (bbVideoPlayWrapper != null && bbVideoPlayWrapper.getBbVideoPlayUrl() != null
                && !bbVideoPlayWrapper.getBbVideoPlayUrl().isEmpty()) {
            BbVideoPlayUrl playUrl = null;
            // 优先flv，其次H265，最后降级H264
            if (StatsFacade.isFlvEnabled()) {
                for (BbVideoPlayUrl item : bbVideoPlayWrapper.getBbVideoPlayUrl()) {
                    if (TextUtils.equals("flv", item.getFormat())) {
                        playUrl = item;
                        break;
                    }
                }
            }

            // Reached only when no flv entry was chosen; codec names are compared exactly, so
            // "h265" does not match.
            if (playUrl == null && StatsFacade.isH265Enabled()) {
                for (BbVideoPlayUrl item : bbVideoPlayWrapper.getBbVideoPlayUrl()) {
                    if (TextUtils.equals("H265", item.getVideoCodeType())) {
                        playUrl = item;
                        break;
                    }
                }

            }

            if (playUrl == null) {
                for (BbVideoPlayUrl item : bbVideoPlayWrapper.getBbVideoPlayUrl()) {
                    if (TextUtils.equals("H264", item.getVideoCodeType())) {
                        playUrl = item;
                        break;
                    }
                }
            }

            // If no entry matches any preference, the first entry is returned, whatever its format
            // or codec.
            return playUrl == null ? bbVideoPlayWrapper.getBbVideoPlayUrl().get(0) : playUrl;
        } else if (bbFriendVideoWrapper != null
                && bbFriendVideoWrapper.getBbVideoPlayUrl() != null
                && !bbFriendVideoWrapper.getBbVideoPlayUrl().isEmpty()) {
            BbVideoPlayUrl playUrl = null;
            // flv 与 H265 取最后一个匹配项
            if (StatsFacade.isFlvEnabled()) {
                for (BbVideoPlayUrl item : bbFriendVideoWrapper.getBbVideoPlayUrl()) {
                    if (TextUtils.equals("flv", item.getFormat())) {
                        playUrl = item;
                    }
                }
            }

            if (playUrl == null && StatsFacade.isH265Enabled()) {
                // 有h265，选h265
                for (BbVideoPlayUrl item : bbFriendVideoWrapper.getBbVideoPlayUrl()) {
                    if (TextUtils.equals("H265", item.getVideoCodeType())) {
                        playUrl = item;
                    }
                }
            }

            // h265为空，选h264
            if (playUrl == null) {
                for (BbVideoPlayUrl item : bbFriendVideoWrapper.getBbVideoPlayUrl()) {
                    if (TextUtils.equals("H264", item.getVideoCodeType())) {
                        playUrl = item;
                        break;
                    }
                }
            }

            return playUrl == null ? bbFriendVideoWrapper.getBbVideoPlayUrl().get(0) : playUrl;
        }

        return null;
    }

    /**
     * Returns the first audio URL, with no format or codec selection, or null when the wrapper or
     * its list is null or empty.
     */
    public BbAudioPlayUrl getBbAudioPlayUrl() {
        if (bbAudioPlayWrapper == null || bbAudioPlayWrapper.getBbAudioPlayUrl() == null
                || bbAudioPlayWrapper.getBbAudioPlayUrl().isEmpty()) {
            return null;
        } else {
            return bbAudioPlayWrapper.getBbAudioPlayUrl().get(0);
        }

    }

    public String getChannelCateId() {
        return channelCateId;
    }

    public void setChannelCateId(String channelCateId) {
        this.channelCateId = channelCateId;
    }

    public boolean hasBodanTitle() {
        return !TextUtils.isEmpty(bodanTitle);
    }

    public void setBodanTitle(String bodanTitle) {
        this.bodanTitle = bodanTitle;
    }

    public String getTopicCover() {
        return topicCover;
    }

    public void setTopicCover(String topicCover) {
        this.topicCover = topicCover;
    }

    /**
     * Decided by kind alone; unlike isPlayValid, it does not check that any play URL exists.
     */
    public boolean isPlayable() {
        int type = getMediaType();
        if (MEDIA_ITEM_AUDIO == type || MEDIA_ITEM_VIDEO == type || MEDIA_ITEM_FRIEND_VIDEO == type) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Parses lazily; because an empty result is stored as empty, the parse repeats on every call
     * while the count is missing.
     */
    @Override
    public String getChannelSubscribeContent() {
        if (TextUtils.isEmpty(super.getChannelSubscribeContent())) {
            parseChannelSubscribeContent(this);
        }
        return super.getChannelSubscribeContent();
    }

    /**
     * Filling the pure count also calls parseWatchCountContent with isPure true, which overwrites
     * watchCountContent with the duration alone.
     */
    @Override
    public String getWatchCountContentPure() {
        if (TextUtils.isEmpty(super.getWatchCountContentPure())) {
            parseWatchCountContent(true, this);
        }
        return super.getWatchCountContentPure();
    }

    public boolean containsFeaturedComment() {
        return featuredComments != null && featuredComments.size() > 0;
    }

    public int getJumpSearchFrom() {
        return jumpSearchFrom;
    }

    public void setJumpSearchFrom(int jumpSearchFrom) {
        this.jumpSearchFrom = jumpSearchFrom;
    }

    public boolean isLandscapePlay() {
        return isLandscapePlay;
    }

    public void setLandscapePlay(boolean landscapePlay) {
        isLandscapePlay = landscapePlay;
    }

    /**
     * Equality uses mediaId only, so items of different kinds with the same id are equal, and two
     * items with null ids are equal since TextUtils.equals(null, null) is true; this matches
     * hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof BbMediaItem) {
            return TextUtils.equals(getMediaId(), ((BbMediaItem)obj).getMediaId());
        } else {
            return false;
        }

    }

    /**
     * Null ids hash to 0, consistent with equals treating two null ids as equal.
     */
    @Override
    public int hashCode() {
        String id = getMediaId();
        return id == null ? 0 : id.hashCode();
    }

    public BbMediaItem getBbBodan() {
        return bbBodan;
    }

    public void setBbBodan(BbMediaItem bbBodan) {
        this.bbBodan = bbBodan;
    }

    public BbMediaItem getBbTopic() {
        return bbTopic;
    }

    public void setBbTopic(BbMediaItem bbTopic) {
        this.bbTopic = bbTopic;
    }
    /**
     * Outside debug mode a video gives its first bound topic's id; a topic item gives its own
     * non-empty id, and a topic or "boDan" item otherwise gives bbTopic's id, which may be null.
     * The "bo" kinds are checked in every mode, using their first bound entry. Anything else
     * yields "".
     */
    @Nullable
    public String getTopicId() {
        if (!ChannelProxy.getInstance().isDebugMode()) {
            if (getMediaType() == MEDIA_ITEM_VIDEO) {
                if (bbVideoPlayWrapper != null
                        && bbVideoPlayWrapper.getBindTopics() != null
                        && !bbVideoPlayWrapper.getBindTopics().isEmpty()) {
                    BbVideoBindTopic topic = bbVideoPlayWrapper.getBindTopics().get(0);
                    if (topic != null && topic.getBasic() != null) {
                        return topic.getBasic().getMediaId();
                    }
                }
            }
            if (getMediaType() == MEDIA_ITEM_USER_CHANNEL
                    && !TextUtils.isEmpty(mediaId)) {
                return mediaId;
            }
            if (getMediaType() == MEDIA_ITEM_USER_CHANNEL || getMediaType() == MEDIA_ITEM_BROADCAST_ORDER) {
                if (bbTopic != null) {
                    return bbTopic.mediaId;
                }
            }
        }

        if (getMediaType() == MEDIA_ITEM_FRIEND_VIDEO) {
            if (bbFriendVideoWrapper != null && bbFriendVideoWrapper.getBindTopics() != null
                    && !bbFriendVideoWrapper.getBindTopics().isEmpty()) {
                BbFriendsVideoBindAudio audio = bbFriendVideoWrapper.getBindTopics().get(0);
                if (audio != null && audio.getBasic() != null) {
                    return audio.getBasic().getMediaId();
                }
            }
        }

        if (getMediaType() == MEDIA_ITEM_FRIEND_ARTICLE) {
            if (bbFriendArticleWrapper != null && bbFriendArticleWrapper.getBindTopics() != null
                    && !bbFriendArticleWrapper.getBindTopics().isEmpty()) {
                BbFriendsVideoBindAudio audio = bbFriendArticleWrapper.getBindTopics().get(0);
                if (audio != null && audio.getBasic() != null) {
                    return audio.getBasic().getMediaId();
                }
            }
        }
        return "";
    }

    /**
     * Joins bound topic ids with commas, for example topics A and B give "A,B". Outside debug mode
     * only video items are handled and all other kinds return "", so the "bo" branches below run
     * only when ChannelProxy reports debug mode.
     */
    public String getTopicIdList() {
        if (!ChannelProxy.getInstance().isDebugMode()) {
            if (getMediaType() == MEDIA_ITEM_VIDEO) {
                if (bbVideoPlayWrapper != null
                        && bbVideoPlayWrapper.getBindTopics() != null
                        && !bbVideoPlayWrapper.getBindTopics().isEmpty()) {
                    StringBuilder topicIds = new StringBuilder();
                    List<BbVideoBindTopic> topics = bbVideoPlayWrapper.getBindTopics();
                    for (int i = 0; i < topics.size(); i++) {
                        if (topics.get(i) != null && topics.get(i).getBasic() != null) {
                            topicIds.append(topics.get(i).getBasic().getMediaId());
                            if (i < topics.size() - 1) {
                                topicIds.append(",");
                            }

                        }
                    }
                    return topicIds.toString();
                }
            }
            // 此分支下不再查找好友内容绑定的话题
            return "";
        }

        if (getMediaType() == MEDIA_ITEM_FRIEND_VIDEO) {
            if (bbFriendVideoWrapper != null && bbFriendVideoWrapper.getBindTopics() != null
                    && !bbFriendVideoWrapper.getBindTopics().isEmpty()) {
                StringBuilder topicIds = new StringBuilder();
                List<BbFriendsVideoBindAudio> topics = bbFriendVideoWrapper.getBindTopics();
                for (int i = 0; i < topics.size(); i++) {
                    if (topics.get(i) != null && topics.get(i).getBasic() != null) {
                        topicIds.append(topics.get(i).getBasic().getMediaId());
                        if (i < topics.size() - 1) {
                            topicIds.append(",");
                        }

                    }
                }
                return topicIds.toString();

            }
        }

        if (getMediaType() == MEDIA_ITEM_FRIEND_ARTICLE) {

            if (bbFriendArticleWrapper != null && bbFriendArticleWrapper.getBindTopics() != null
                    && !bbFriendArticleWrapper.getBindTopics().isEmpty()) {
                StringBuilder topicIds = new StringBuilder();
                List<BbFriendsVideoBindAudio> topics = bbFriendArticleWrapper.getBindTopics();
                for (int i = 0; i < topics.size(); i++) {
                    if (topics.get(i) != null && topics.get(i).getBasic() != null) {
                        topicIds.append(topics.get(i).getBasic().getMediaId());
                        if (i < topics.size() - 1) {
                            topicIds.append(",");
                        }
                    }

                }
                return topicIds.toString();
            }
        }
        return "";
    }

    public boolean isFromSearch() {
        return isFromSearch;
    }

    public void setFromSearch(boolean fromSearch) {
        isFromSearch = fromSearch;
    }

    public void setSearchKey(String key) {
        searchKey = key;
    }

    public int getUserChannelCtrlState() {
        return mUserChannelCtrlState;
    }

    public void setUserChannelCtrlState(int userChannelCtrlState) {
        this.mUserChannelCtrlState = userChannelCtrlState;
    }

    public BbMediaMark getMsgBbMediaMark() {
        return msgBbMediaMark;
    }

    public void setMsgBbMediaMark(BbMediaMark msgBbMediaMark) {
        this.msgBbMediaMark = msgBbMediaMark;
    }

    public String getUserId() {
        return bbMediaUser != null ? bbMediaUser.getUserId() : null;
    }

    public void setClientShowDeliver(boolean isClientShowDeliver) {
        this.isClientShowDeliver = isClientShowDeliver;
    }

    public boolean isClientShowDeliver() {
        return this.isClientShowDeliver;
    }

    /**
     * Builds a new ArrayMap per call. Later puts overwrite "topicId": a topic item first writes
     * its own id, then getTopicId when bbTopic is set, and a non-empty getTopicIdList result wins
     * last. impressionId is added only when StatsFacade.enabled is set, and channelId only for
     * allowed source codes, with "0" standing in for an empty channel id.
     */
    public Map<String, String> getMediaParams() {
        Map<String, String> params = new ArrayMap<>();
        params.put("videoId", StringUtils.maskNull(getMediaId()));
        params.put("mediaType", String.valueOf(getMediaType()));
        params.put("cardType", String.valueOf(getCardUiType()));
        if (StatsFacade.enabled) {
            params.put("impressionId", StringUtils.maskNull(getImpressionId()));
        }

        params.put("source", String.valueOf(getStatisticFromSource()));
        if (StatsFacade.isAllowedCode(getStatisticFromSource())) {
            params.put("channelId", TextUtils.isEmpty(getChannelId()) ? "0" : getChannelId());
        }

        if (StatsFacade.isAllowedCode(getStatisticFromSource())) {
            params.put("channelId", TextUtils.isEmpty(getChannelId()) ? "0" : getChannelId());
        }


        if (getMediaType() == MEDIA_ITEM_USER_CHANNEL) {
            params.put("topicId", StringUtils.maskNull(getMediaId()));
        }

        if (getMediaType() == MEDIA_ITEM_USER_CHANNEL || getMediaType() == MEDIA_ITEM_BROADCAST_ORDER) {
            if (bbTopic != null) {
                params.put("topicId", getTopicId());
            }
        }
        // Example: outside debug mode, a video bound to topics T1 and T2 ends with topicId
        // "T1,T2", and topicUi is "1" or "0" according to isNewTopicUI().
        if (!TextUtils.isEmpty(getTopicIdList())) {
            params.put("topicId", getTopicIdList());
            params.put("topicUi", isNewTopicUI() ? "1" : "0");
        }
        if (getReason() != null) {
            params.put("recType", String.valueOf(getReason()
                    .getJsonString()));
        }
        // The media label from ext is sent, or 0 when ext is null.
        params.put("showLable", String.valueOf(bbMediaExt != null ? bbMediaExt.getMediaLabel()
                : 0));
        params.put("refreshCount", String.valueOf(refreshTimes));
        params.put("loadCount", String.valueOf(loadCount));
        if (getMediaType() == MEDIA_ITEM_FRIEND_ARTICLE) {
            params.put("picNumber", String.valueOf(getFriendsCovers()));
        }

        if (bbMediaUser != null) {
            params.put("authorId", StringUtils.maskNull(bbMediaUser.getUserId()));
        }
        // bf_id is added only when getBroadcastOrderId() is non-empty, so the key is absent rather
        // than blank.
        if (!TextUtils.isEmpty(getBroadcastOrderId())) {
            params.put("bf_id", getBroadcastOrderId());
        }
        return params;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    /**
     * Returns the cached logoJpgUrl when non-empty; otherwise it tries the first boArticle photo's
     * getJpgBbMediaCover, then the first covers entry's jpg cover, then the first flat entry with
     * type 1. The flat scan stops at the first match, unlike getLogo, which keeps the last. Null
     * is returned when nothing is found, and nothing is cached then.
     */
    public String getLogoJpg() {
        if (!TextUtils.isEmpty(logoJpgUrl)) {
            return logoJpgUrl;
        }
        if (bbFriendArticleWrapper != null
                && CollectionUtil.size(bbFriendArticleWrapper.getBbPhotoPlayUrl()) > 0) {
            BbPhotoPlayUrl photoPlayUrl = bbFriendArticleWrapper.getBbPhotoPlayUrl().get(0);
            if (photoPlayUrl != null) {
                BbMediaCoverType coverType = photoPlayUrl.getBbMediaPictures();
                if (coverType != null) {
                    BbMediaCover pngBbMediaCover = coverType.getJpgBbMediaCover();
                    if (pngBbMediaCover != null) {
                        logoJpgUrl = pngBbMediaCover.getLogo();
                        return logoJpgUrl;
                    }
                }
            }
        }
        // When the first covers entry has a jpg cover, its logo is returned even if null, and the
        // flat list is not consulted.
        if (bbMediaCovers != null && !bbMediaCovers.isEmpty() &&
                bbMediaCovers.get(0).getJpgBbMediaCover() != null) {
            logoJpgUrl = bbMediaCovers.get(0).getJpgBbMediaCover().getLogo();
            return logoJpgUrl;
        } else if (bbMediaCover != null && !bbMediaCover.isEmpty()) {
            for (BbMediaCover item : bbMediaCover) {
                if (item.getType() == 1) {
                    logoJpgUrl = item.getLogo();
                    return logoJpgUrl;
                }

            }
        }
        return null;
    }

    public String getLocalVideoPath() {
        return localVideoPath;
    }

    public void setLocalVideoPath(String localVideoPath) {
        this.localVideoPath = localVideoPath;
    }

    public int getResultType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    /**
     * Returns the first bound topic of a video only outside debug mode and only if it has a basic
     * block; later topics are not considered when the first lacks one.
     */
    public BbVideoBindTopic getMainBindTopic() {
        if (!ChannelProxy.getInstance().isDebugMode()) {

            if (getMediaType() == MEDIA_ITEM_VIDEO) {
                if (bbVideoPlayWrapper != null
                        && bbVideoPlayWrapper.getBindTopics() != null
                        && !bbVideoPlayWrapper.getBindTopics().isEmpty()) {
                    BbVideoBindTopic topic = bbVideoPlayWrapper.getBindTopics().get(0);
                    if (topic != null && topic.getBasic() != null) {
                        return topic;
                    }
                }
            }

        }
        return null;
    }

    public String getSearchKey() {
        return searchKey;
    }

    /**
     * Source-retention marker annotations with no members; they are dropped at compile time and
     * constrain nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MediaItemType {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface CardItemType {}
}
