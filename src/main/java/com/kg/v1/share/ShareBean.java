/*
 * A serializable holder for everything one share action needs: target URL, text, images, content
 * ids, menu-visibility flags and statistics values. Most setters return this so callers can chain
 * them, and most getters return the field as stored. Three getters compute their results instead.
 * getShareTitle wraps user-home titles and falls back to the app name. getShareWebUrl adds a
 * mediaType query once and fills a {source} placeholder based on shareWay. getMediaParams builds
 * the statistics map. createNavTitleShareBean builds a red-packet share from a JSON object.
 */
package com.kg.v1.share;

import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import app.AppContext;

import com.mirovex.commponent.zalrezo.VideoType;
import com.mirovex.v3.model.media.BbMediaItem;
import com.kuaigeng.commonview.R;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

import stats.StatsFacade;

import video.yixia.tv.lab.utils.StringUtils;

/**
 * Java serialization writes every non-transient field, so the types of fields such as BbMediaItem
 * and VideoType must also be serializable for an instance to be serialized.
 */
public class ShareBean implements Serializable {
    /**
     * 来源，默认 -1
     */
    public int from = -1;

    /**
     * 分享方式
     */
    public int shareWay;

    /**
     * 任务中心来源
     */
    public int source;


    /**
     * 统计用的 分享来源
     */
    public int statisticFromSource = -1;

    /**
     * Codes for shareType. getShareTitle checks for TYPE_SHARE_USER_HOME, and getShareWebUrl
     * checks for the AD, ANSWERLIVE and INVIDE codes.
     */
    public static final int TYPE_SHARE_VIDEO = 1;
    public static final int TYPE_SHARE_USER_HOME = 2;
    public static final int TYPE_SHARE_AD = 3;
    public static final int TYPE_SHARE_REDPACKET = 4;
    public static final int TYPE_SHARE_ANSWERLIVE = 5;
    public static final int TYPE_SHARE_COMMENT = 6;
    public static final int TYPE_SHARE_INVIDE = 7;
    public static final int TYPE_SHARE_SHORT_VIDEO = 8;
    /**
     * 图文分享
     */
    public static final int TYPE_SHARE_GRAPHIC = 9;
    /**
     * 图文推文集分享
     */
    public static final int TYPE_SHARE_GRAPHIC_SET = 10;

    /**
     * 分享至bb好友页
     */
    public static final int TYPE_SHARE_BB_FRIENDS = 11;


    /**
     * 多重身份页面分享
     */
    public static final int TYPE_SHARE_USER_CHANNEL = 12;
    /**
     * 原生签到弹窗分享
     */
    public static final int TYPE_SHARE_TASK_NATIVE_SIGN_DIALOG = 13;
    /**
     * 弹窗红包分享
     */
    public static final int TYPE_SHARE_REDPACKET_DIALOG = TYPE_SHARE_TASK_NATIVE_SIGN_DIALOG;

    public static final String PARAMS_ITEM = "params_sharebean";

    /**
     * 来源扩展分类：游戏中心
     */
    public static final int fromExtraCategory_gameCenter = 256;

    /**
     * 分享过去的目标地址
     */
    public String shareWebUrl;

    /**
     * 分享的背景图的url
     */
    public String shareImageUrl;

    /**
     * 所分享的视频的id
     */
    public String videoId;

    /**
     * 视频收藏状态
     */
    public boolean isFav;

    /**
     * 评论id
     */
    public String cmtId;

    /**
     * 分享内容
     */
    public String shareContent;

    /**
     * 分享标题
     */
    public String shareTitle;

    /**
     * 分享样式
     */
    public String shareStyle;

    /**
     * 分享icon样式
     */
    public String shareIcon;

    /**
     * 内容id
     */
    public String contentId;
    /**
     * 广播id
     */
    public String broadcastOrderId;
    /**
     * 是否是新话题页面样式
     */
    public boolean isNewTopicUi;
    /**
     * 话题id
     */
    public String topicId;

    /**
     * Stored only through its accessors. Unlike topicId, it is not added to getMediaParams.
     */
    public String dotMarkId;
    /**
     * 推荐类型
     */
    public String recType;

    /**
     * 分享类型
     */
    public int shareType;

    /**
     * A new empty map is built on each call, so anything a caller adds does not persist in the
     * bean.
     */
    public Map<String, String> getShareSucessParams() {
        return new ArrayMap<>();
    }

    public boolean isAutoSign = false;

    public BbMediaItem bbMediaItem;


    /**
     * 分享媒体类型
     */
    public int mediaType;


    public String shareId;

    public String iconUrl;

    public String duration;

    public String cateId;
    public String getDownUrl() {
        return downUrl;
    }

    public ShareBean setDownUrl(String downUrl) {
        this.downUrl = downUrl;
        return this;
    }

    /**
     * The public field and the fluent accessors share the same value, so writing it either way has
     * the same effect.
     */
    public String downUrl;
    public String downTitle;
    public String channelId;
    public String impressionId;


    public int getFromExtraCategory() {
        return fromExtraCategory;
    }

    public ShareBean setFromExtraCategory(int fromExtraCategory) {
        this.fromExtraCategory = fromExtraCategory;
        return this;
    }

    public String getDownTitle() {
        return downTitle;
    }

    public ShareBean setDownTitle(String downTitle) {
        this.downTitle = downTitle;
        return this;
    }

    public String downUrl2;

    /**
     * Flags and counts with fluent accessors. None of them are included in getMediaParams.
     */
    public boolean isUp, isDown;

    public int upNum, downNum;

    public int cardType;

    public VideoType videoType;

    /**
     * −1 means no extra category has been set. The shown named category value is
     * fromExtraCategory_gameCenter, 256.
     */
    public int fromExtraCategory = -1;

    /**
     * Defaults to 0 and is reported as "position" in getMediaParams.
     */
    public int sharePosition = 0;

    public boolean isShowUp = false;

    public boolean isShowDown = false;

    public String imgDownUrl;

    /**
     * Default menu visibility: report and favourite are shown, while delete, download and dislike
     * stay hidden until set.
     */
    public boolean isShowReport = true;
    public boolean isShowDelete;
    public boolean isShowFav = true;
    public boolean isShowDownLoad = false;
    public boolean isShowDisLike = false;

    public String uid;

    public int weixinShareType;

    public int getWeixinShareType() {
        return weixinShareType;
    }

    public ShareBean setWeixinShareType(int weixinShareType) {
        this.weixinShareType = weixinShareType;
        return this;
    }

    public boolean isAutoSign() {
        return isAutoSign;
    }

    public BbMediaItem getBbMediaItem() {
        return bbMediaItem;
    }

    public void setBbMediaItem(BbMediaItem bbMediaItem) {
        this.bbMediaItem = bbMediaItem;
    }

    public ShareBean setAutoSign(boolean autoSign) {
        isAutoSign = autoSign;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public ShareBean setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public int getMediaType() {
        return mediaType;
    }

    public ShareBean setMediaType(int mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public String getDownUrl2() {
        return downUrl2;
    }

    public ShareBean setDownUrl2(String downUrl2) {
        this.downUrl2 = downUrl2;
        return this;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public ShareBean setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public String getChannelId() {
        return channelId;
    }

    public ShareBean setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public String getImpressionId() {
        return impressionId;
    }

    public ShareBean setImpressionId(String impressionId) {
        this.impressionId = impressionId;
        return this;
    }

    public String getShareId() {
        return shareId;
    }

    public ShareBean setShareId(String shareId) {
        this.shareId = shareId;
        return this;
    }

    public boolean isShowDelete() {
        return isShowDelete;
    }

    public ShareBean setShowDelete(boolean showDelete) {
        isShowDelete = showDelete;
        return this;
    }

    public boolean isShowDisLike() {
        return isShowDisLike;
    }

    public ShareBean setShowDisLike(boolean showDisLike) {
        isShowDisLike = showDisLike;
        return this;
    }

    public boolean isShowDownLoad() {
        return isShowDownLoad;
    }

    public ShareBean setShowDownLoad(boolean showDownLoad) {
        isShowDownLoad = showDownLoad;
        return this;
    }

    public boolean isShowFav() {
        return isShowFav;
    }

    public ShareBean setShowFav(boolean showFav) {
        isShowFav = showFav;
        return this;
    }

    public boolean isShowReport() {
        return isShowReport;
    }

    public ShareBean setShowReport(boolean showReport) {
        isShowReport = showReport;
        return this;
    }

    public String getImgDownUrl() {
        return imgDownUrl;
    }

    public ShareBean setImgDownUrl(String imgDownUrl) {
        this.imgDownUrl = imgDownUrl;
        return this;
    }

    public ShareBean setCateId(String cateId) {
        this.cateId = cateId;
        return this;
    }

    public boolean isShowUp() {
        return isShowUp;
    }

    public ShareBean setShowUp(boolean showUp) {
        isShowUp = showUp;
        return this;
    }

    public boolean isShowDown() {
        return isShowDown;
    }

    public ShareBean setShowDown(boolean showDown) {
        isShowDown = showDown;
        return this;
    }

    public int getSharePosition() {
        return sharePosition;
    }

    public ShareBean setSharePosition(int sharePosition) {
        this.sharePosition = sharePosition;
        return this;
    }

    public String getContentId() {
        return contentId;
    }

    public ShareBean setContentId(String contentId) {
        this.contentId = contentId;
        return this;
    }

    public String getTopicId() {
        return topicId;
    }

    public ShareBean setTopicId(String topicId) {
        this.topicId = topicId;
        return this;
    }

    public String getDotMarkId() {
        return dotMarkId;
    }

    public ShareBean setDotMarkId(String dotMarkId) {
        this.dotMarkId = dotMarkId;
        return this;
    }

    public boolean isNewTopicUi() {
        return isNewTopicUi;
    }

    public ShareBean setNewTopicUi(boolean newTopicUi) {
        isNewTopicUi = newTopicUi;
        return this;
    }

    public String getBroadcastOrderId() {
        return broadcastOrderId;
    }

    public ShareBean setBroadcastOrderId(String broadcastOrderId) {
        this.broadcastOrderId = broadcastOrderId;
        return this;
    }

    public String getDuration() {
        return duration;
    }

    public int getCardType() {
        return cardType;
    }

    public ShareBean setCardType(int cardType) {
        this.cardType = cardType;
        return this;
    }

    public VideoType getVideoType() {
        return videoType;
    }

    public ShareBean setVideoType(VideoType videoType) {
        this.videoType = videoType;
        return this;
    }

    public ShareBean setDuration(String duration) {
        this.duration = duration;
        return this;
    }

    public boolean isUp() {
        return isUp;
    }

    public ShareBean setUp(boolean up) {
        isUp = up;
        return this;
    }

    public boolean isDown() {
        return isDown;
    }

    public ShareBean setDown(boolean down) {
        isDown = down;
        return this;
    }

    public int getUpNum() {
        return upNum;
    }

    public ShareBean setUpNum(int upNum) {
        this.upNum = upNum;
        return this;
    }

    public int getDownNum() {
        return downNum;
    }

    public ShareBean setDownNum(int downNum) {
        this.downNum = downNum;
        return this;
    }

    public String getShareTitle() {
        String shareTitle1 = shareTitle;
        // Only user-home shares are wrapped, and only once. A title "Tom" becomes "推荐【 Tom 】", and
        // a title that already starts with "推荐【" is left as it is.
        if (!TextUtils.isEmpty(shareTitle) && shareType == TYPE_SHARE_USER_HOME && !shareTitle.startsWith("推荐【")) {
            shareTitle1 = String.format("推荐【 %1$s 】", shareTitle);
        }
        // An empty or null title, and a null title stays null because isEmpty fails first, falls
        // back to the app name, so the result is never empty.
        if (TextUtils.isEmpty(shareTitle1)) {
            shareTitle1 = AppContext.getContext().getString(R.string.app_name);
        }
        return shareTitle1;
    }

    public ShareBean setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
        return this;
    }

    public String getShareIcon() {
        return shareIcon;
    }

    public void setShareIcon(String svgIcon) {
        this.shareIcon = svgIcon;
    }

    public int getShareType() {
        return shareType;
    }

    public ShareBean setShareType(int shareType) {
        this.shareType = shareType;
        return this;
    }

    public String getCateId() {
        return cateId;
    }

    public String getShareStyle() {
        return shareStyle;
    }

    public ShareBean setShareStyle(String shareStyle) {
        this.shareStyle = shareStyle;
        return this;
    }

    public String getRecType() {
        return recType;
    }

    public ShareBean setRecType(String recType) {
        this.recType = recType;
        return this;
    }

    public String getCmtId() {
        return cmtId;
    }

    public ShareBean setCmtId(String cmtId) {
        this.cmtId = cmtId;
        return this;
    }


    public Map<String, String> getMediaParams() {
        // The map always contains from, type, position, source, videoId, mediaType, cardType, op,
        // style and recType. The other keys are added only when their conditions hold.
        Map<String, String> params = new ArrayMap<>();
        params.put("from", String.valueOf(getFrom()));
        params.put("type", String.valueOf(getShareType()));
        if (!TextUtils.isEmpty(getShareIcon())) {
            params.put("icon", getShareIcon());
        }
        params.put("position", String.valueOf(getSharePosition()));
        params.put("source", String.valueOf(getStatisticFromSource()));// 分享来源
        params.put("videoId", StringUtils.maskNull(getVideoId()));
        params.put("mediaType", String.valueOf(getMediaType()));
        params.put("cardType", String.valueOf(getCardType()));
        // channelId is sent only when StatsFacade accepts the statistic source code, and an empty
        // id is sent as "0".
        if (StatsFacade.isAllowedCode(getStatisticFromSource())) {
            params.put("channelId", TextUtils.isEmpty(getChannelId()) ? "0" : getChannelId());
        }
        // Added whenever statistics are enabled, with a null or empty id sent as "".
        if (StatsFacade.enabled) {
            params.put("impressionId", TextUtils.isEmpty(getImpressionId()) ? "" : getImpressionId());
        }
        if (!TextUtils.isEmpty(cmtId)) {
            params.put("cmtId", cmtId);
        }
        // The favourite state is encoded as "1" for true and "-1" for false.
        params.put("op", isFav ? "1" : "-1");
        if (!TextUtils.isEmpty(broadcastOrderId)) {
            params.put("bf_id", broadcastOrderId);
        }
        params.put("style", TextUtils.isEmpty(getShareStyle()) ? "" : getShareStyle());
        params.put("recType", TextUtils.isEmpty(recType) ? "" : recType);
        // topicUi is sent only together with topicId, as "1" for the new topic layout and "0"
        // otherwise.
        if (!TextUtils.isEmpty(getTopicId())) {
            params.put("topicId", getTopicId());
            params.put("topicUi", isNewTopicUi() ? "1" : "0");
        }
        return params;
    }

    public String getShareImageUrl() {

        return shareImageUrl;
    }

    /**
     * 设置分享使用的图片的链接
     */
    public ShareBean setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
        return this;
    }

    /**
     * 获取分享链接，按分享方式替换其中的 {source}
     */
    public String getShareWebUrl() {
        // shareWebUrl must be set when mediaType > 0 or shareWay is 3, 4 or 5, because it is
        // dereferenced on those paths. The contains check is a plain substring test, so the text
        // "mediaType" anywhere in the URL stops the append.
        if (mediaType > 0 && !shareWebUrl.contains("mediaType")) {
            Uri forId = Uri.parse(shareWebUrl);
            Uri.Builder builder = forId.buildUpon();
            builder.appendQueryParameter("mediaType", String.valueOf(mediaType));
            // This write changes the stored field, so later calls see "mediaType" and do not
            // append it again.
            shareWebUrl = builder.build().toString();
        }
        // The placeholder is replaced in a local copy, so the stored URL keeps {source} and can be
        // resolved again for a different shareWay.
        String shareWebUrl1 = shareWebUrl;
        // For shareWay 3 or 4, every {source} becomes that same digit, except for AD, ANSWERLIVE
        // and INVIDE shares. For shareWay 5 it becomes "7", except for AD and ANSWERLIVE. Any
        // other shareWay leaves the placeholder as it is.
        if (shareWay == 3 || shareWay == 4) {
            if (shareType != TYPE_SHARE_AD && shareType != TYPE_SHARE_ANSWERLIVE && shareType != TYPE_SHARE_INVIDE) {
                shareWebUrl1 = shareWebUrl1.replace("{source}", shareWay == 3 ? "3" : "4");
            }
        } else if (shareWay == 5) {
            if (shareType != TYPE_SHARE_AD && shareType != TYPE_SHARE_ANSWERLIVE) {
                shareWebUrl1 = shareWebUrl1.replace("{source}", "7");
            }
        }
        return shareWebUrl1;
    }

    public ShareBean setShareWebUrl(String shareWebUrl) {
        this.shareWebUrl = shareWebUrl;
        return this;
    }

    public String getVideoId() {
        return videoId;
    }

    public ShareBean setVideoId(String videoId) {
        this.videoId = videoId;
        return this;
    }

    public int getShareWay() {
        return shareWay;
    }

    public ShareBean setShareWay(int shareWay) {
        this.shareWay = shareWay;
        return this;
    }

    public int getSource() {
        return source;
    }

    public ShareBean setSource(int source) {
        this.source = source;
        return this;
    }

    public String getShareContent() {
        return shareContent;
    }

    public ShareBean setShareContent(String shareContent) {
        this.shareContent = shareContent;
        return this;
    }

    public int getFrom() {
        return from;
    }

    public ShareBean setFrom(int from) {
        this.from = from;
        return this;
    }

    /**
     * The value feeds the "op" entry in getMediaParams.
     */
    public ShareBean setFav(boolean isFav) {
        this.isFav = isFav;
        return this;
    }

    public boolean isFav() {
        return this.isFav;
    }

    /**
     * −1 means unset. The value is reported as "source" and also decides whether channelId is
     * sent.
     */
    public ShareBean setStatisticFromSource(int statisticFromSource) {
        this.statisticFromSource = statisticFromSource;
        return this;
    }

    public int getStatisticFromSource() {
        return statisticFromSource;
    }

    /**
     * A null JSON object gives null. Otherwise the result is a red-packet share at position 0.
     */
    public static ShareBean createNavTitleShareBean(JSONObject json) {
        if (json == null) {
            return null;
        }
        ShareBean shareBean = new ShareBean();
        try {
            // optString returns "" for missing keys, so absent fields become empty strings. A
            // missing title then falls back to the app name in getShareTitle.
            shareBean.setShareType(ShareBean.TYPE_SHARE_REDPACKET)
                    .setShareTitle(json.optString("title"))
                    .setShareContent(json.optString("desc"))
                    .setShareImageUrl(json.optString("imgUrl"))
                    .setShareWebUrl(json.optString("webUrl"))
                    .setSharePosition(0);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception raised while filling the fields also returns null, so callers must
            // handle null in both cases.
            return null;
        }
        return shareBean;
    }
}
