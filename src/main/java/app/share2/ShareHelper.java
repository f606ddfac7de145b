package app.share2;

import ad.model.AdBean;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import app.download.component.DownloadTask;
import app.friends.BbFriendsUtils;
import app.prefs3.AppPreferences;
import app.prefs3.ConfigManager;
import app.share.ShareUtils;

import com.mirovex.v3.model.BbAudioPlayUrl;
import com.mirovex.v3.model.BbVideoPlayUrl;
import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaStat;
import com.mirovex.v3.model.media.BbMediaUser;
import com.kg.v1.player.model.VideoModel;
import com.kg.v1.share.ShareBean;

import tv.yixia.bobo.plugin.foundation.User;
import tv.yixia.component.third.net.utils.GsonUtils;

import video.yixia.tv.bbuser.extra.KgUserInfo;

public class ShareHelper {
    /**
     * Returns null for an inactive account, so callers must handle a missing user. Otherwise it
     * copies the icon, nickname, id and token, and stores the user type through String.valueOf.
     */
    public static User toUser(KgUserInfo kgUserInfo) {
        if (!kgUserInfo.isActive()) {
            return null;
        }
        User user = new User();
        user.icon = kgUserInfo.getUserIcon();
        user.nickName = kgUserInfo.getNickName();
        user.uid = kgUserInfo.getUserId();
        user.token = kgUserInfo.getToken();
        user.type = String.valueOf(kgUserInfo.getUserType());
        return user;
    }

    /**
     * Returns null when there is no model or the model carries no feed ad. Text, image, landing
     * URL, channel and statistic source come from the ad, while media type and card type come from
     * the model. Dislike is always offered.
     */
    public static ShareBean buildFeedAdShareBean(VideoModel videoModel, int i) {
        if (videoModel == null || videoModel.getKgFeedAd() == null) {
            return null;
        }
        AdBean kgFeedAd = videoModel.getKgFeedAd();
        // The type starts as TYPE_SHARE_AD and is kept only when the media type below is none of
        // 1, 5, 4, 10 or 11. For example, media type 1 replaces it with TYPE_SHARE_VIDEO, while 7
        // leaves it as an ad share.
        ShareBean shareBean = new ShareBean().setChannelId(kgFeedAd.getChannelId()).setShareTitle(kgFeedAd.getCreative_title()).setShareImageUrl(kgFeedAd.getImg_url()).setShareWebUrl(kgFeedAd.getLanding_url()).setStatisticFromSource(kgFeedAd.getStatisticFromSource()).setShareType(ShareBean.TYPE_SHARE_AD).setFrom(i).setShowDisLike(true).setMediaType(videoModel.getMediaType()).setCardType(videoModel.getCardUiType());
        if (videoModel.getMediaType() == 1) {
            shareBean.setShareType(ShareBean.TYPE_SHARE_VIDEO);
        } else if (videoModel.getMediaType() == 5) {
            shareBean.setShareType(ShareBean.TYPE_SHARE_GRAPHIC);
        } else if (videoModel.getMediaType() == 4) {
            shareBean.setShareType(ShareBean.TYPE_SHARE_GRAPHIC_SET);
        } else if (videoModel.getMediaType() == 10 || videoModel.getMediaType() == 11) {
            shareBean.setShareType(ShareBean.TYPE_SHARE_BB_FRIENDS);
        }
        return shareBean;
    }

    /**
     * Returns null when the item or its user is missing. The share id and video id are both the
     * media id. The branches by media type choose the share type and the panel buttons, and the
     * common tail copies tracking fields before the share URL is built.
     */
    public static ShareBean buildMediaShareBean(BbMediaItem bbMediaItem, int i) {
        if (bbMediaItem == null || bbMediaItem.getBbMediaUser() == null) {
            return null;
        }
        ShareBean shareId = new ShareBean().setShareId(bbMediaItem.getMediaId());
        shareId.setVideoId(bbMediaItem.getMediaId()).setUid(bbMediaItem.getBbMediaUser().getUserId());
        // The topic id and its UI flag are set together, and only when the topic list text is
        // non-empty. The broadcast order id is likewise set only when present.
        if (!TextUtils.isEmpty(bbMediaItem.getTopicIdList())) {
            shareId.setTopicId(bbMediaItem.getTopicIdList());
            shareId.setNewTopicUi(bbMediaItem.isNewTopicUI());
        }
        if (!TextUtils.isEmpty(bbMediaItem.getBroadcastOrderId())) {
            shareId.setBroadcastOrderId(bbMediaItem.getBroadcastOrderId());
        }
        // The summary replaces the title only for friend articles whose summary is non-null, so
        // even an empty summary wins there. Every other media type uses the title.
        if (bbMediaItem.getMediaType() != BbMediaItem.MEDIA_ITEM_FRIEND_ARTICLE || bbMediaItem.getBbMediaBasic().getSummary() == null) {
            shareId.setShareTitle(bbMediaItem.getBbMediaBasic().getTitle());
        } else {
            shareId.setShareTitle(bbMediaItem.getBbMediaBasic().getSummary());
        }
        // The share content is the summary when it is non-empty; otherwise it is the default
        // description stored in app preferences under bb_video_default_description.
        shareId.setShareImageUrl(bbMediaItem.getLogo()).setShareContent(!TextUtils.isEmpty(bbMediaItem.getBbMediaBasic().getSummary()) ? bbMediaItem.getBbMediaBasic().getSummary() : AppPreferences.getInstance().getString("bb_video_default_description", ""));
        if (bbMediaItem.getMediaType() == BbMediaItem.MEDIA_ITEM_VIDEO) {
            shareId.setShareType(ShareBean.TYPE_SHARE_VIDEO);
            // Dislike appears only when the statistic source is exactly 1. Download is always
            // offered for plain videos, which also causes the item to be attached at the end.
            shareId.setShowDisLike(bbMediaItem.getStatisticFromSource() == 1);
            shareId.setShowDownLoad(true);
            if (bbMediaItem.getBbMediaRelation() != null) {
                // A like state of 1 marks up, 2 marks down, and any other value marks neither.
                // With no relation, up, down and favourite are all cleared.
                shareId.setUp(bbMediaItem.getBbMediaRelation().getHaveLikeOrUnLike() == 1);
                shareId.setDown(bbMediaItem.getBbMediaRelation().getHaveLikeOrUnLike() == 2);
                shareId.setFav(bbMediaItem.getBbMediaRelation().getFavorite());
            } else {
                shareId.setUp(false);
                shareId.setDown(false);
                shareId.setFav(false);
            }
            // The stat counts are strings, so a missing stat or a non-numeric value throws and is
            // swallowed, leaving the count unset. If only the down count fails, the up count set
            // just before stays.
            try {
                shareId.setUpNum(Integer.valueOf(bbMediaItem.getBbMediaStat().getUpNum()));
                shareId.setDownNum(Integer.valueOf(bbMediaItem.getBbMediaStat().getDownNum()));
            } catch (Exception unused) {
            }
        } else if (bbMediaItem.getMediaType() == BbMediaItem.MEDIA_ITEM_ARTICLE) {
            shareId.setShareType(ShareBean.TYPE_SHARE_GRAPHIC);
            // Articles and picture lists hide favourite, up and down; their download visibility is
            // left as the new bean holds it.
            shareId.setShowFav(false);
            shareId.setShowUp(false);
            shareId.setShowDown(false);
        } else if (bbMediaItem.getMediaType() == BbMediaItem.MEDIA_ITEM_LIST_PIC) {
            shareId.setShareType(ShareBean.TYPE_SHARE_GRAPHIC_SET);
            shareId.setShowFav(false);
            shareId.setShowUp(false);
            shareId.setShowDown(false);
        } else if (bbMediaItem.getMediaType() == BbMediaItem.MEDIA_ITEM_FRIEND_ARTICLE || bbMediaItem.getMediaType() == BbMediaItem.MEDIA_ITEM_FRIEND_VIDEO) {
            shareId.setShareType(ShareBean.TYPE_SHARE_BB_FRIENDS);
            // Friend posts always show favourite, checked only when the relation says so, and hide
            // up and down. They offer download only for friend videos, and show exactly one of
            // delete or report: delete when BbFriendsUtils.isOwnMediaItem is true, report
            // otherwise.
            shareId.setShowFav(true).setFav(bbMediaItem.getBbMediaRelation() == null ? false : bbMediaItem.getBbMediaRelation().getFavorite()).setShowUp(false).setShowDown(false).setShowDownLoad(bbMediaItem.getMediaType() == BbMediaItem.MEDIA_ITEM_FRIEND_VIDEO).setShowDelete(BbFriendsUtils.isOwnMediaItem(bbMediaItem)).setShowReport(!BbFriendsUtils.isOwnMediaItem(bbMediaItem));
        }
        // The recommendation reason is stored as its JSON string, or null when there is none.
        shareId.setRecType(bbMediaItem.getReason() == null ? null : bbMediaItem.getReason().getJsonString());
        shareId.setCateId(bbMediaItem.getBbMediaBasic().getCateId());
        shareId.setSource(bbMediaItem.getStatisticFromSource());
        shareId.setDuration(bbMediaItem.getBbMediaBasic().getDuration());
        shareId.setImgDownUrl(bbMediaItem.getLogoJpg());
        shareId.setDownTitle(bbMediaItem.getBbMediaBasic().getTitle());
        // This writes the same media id that was already set as the video id at the start.
        shareId.setVideoId(bbMediaItem.getMediaId());
        shareId.setImpressionId(bbMediaItem.getImpressionId());
        shareId.setChannelId(bbMediaItem.getChannelId());
        shareId.setStatisticFromSource(bbMediaItem.getStatisticFromSource());
        shareId.setFrom(i);
        // The share URL is built from the bean as filled up to this point. Download URLs, media
        // type and card type are set only afterwards, so they are not yet on the bean when
        // ShareUtils receives it.
        shareId.setShareWebUrl(ShareUtils.buildShareUrl(shareId));
        // Only audio, video and friend-video items get download URLs: url and url2 from the
        // matching play-URL object, or null when that object is missing.
        if (bbMediaItem.getMediaType() == BbMediaItem.MEDIA_ITEM_AUDIO) {
            shareId.setDownUrl(bbMediaItem.getBbAudioPlayUrl() == null ? null : bbMediaItem.getBbAudioPlayUrl().getUrl());
            shareId.setDownUrl2(bbMediaItem.getBbAudioPlayUrl() != null ? bbMediaItem.getBbAudioPlayUrl().getUrl2() : null);
        } else if (bbMediaItem.getMediaType() == BbMediaItem.MEDIA_ITEM_VIDEO || bbMediaItem.getMediaType() == BbMediaItem.MEDIA_ITEM_FRIEND_VIDEO) {
            shareId.setDownUrl(bbMediaItem.getBbVideoPlayUrl() == null ? null : bbMediaItem.getBbVideoPlayUrl().getUrl());
            shareId.setDownUrl2(bbMediaItem.getBbVideoPlayUrl() != null ? bbMediaItem.getBbVideoPlayUrl().getUrl2() : null);
        }
        shareId.setMediaType(bbMediaItem.getMediaType());
        shareId.setCardType(bbMediaItem.getCardUiType());
        if (shareId.isShowDownLoad()) {
            shareId.setBbMediaItem(bbMediaItem);
        }
        return shareId;
    }

    /**
     * Returns null when the model is missing or its video id is empty. The image prefers the
     * non-WebP cover when one exists, and download is offered only when the model's download flag
     * equals 1.
     */
    public static ShareBean buildVideoShareBean(VideoModel videoModel, int i) {
        if (videoModel == null || TextUtils.isEmpty(videoModel.getVideoId())) {
            return null;
        }
        ShareBean shareId = new ShareBean().setShareId(videoModel.getVideoId());
        shareId.setVideoId(videoModel.getVideoId()).setUid(videoModel.getUserId()).setCateId(videoModel.getCategoryId()).setChannelId(videoModel.getChannelId()).setImpressionId(videoModel.getImpressionId()).setShareTitle(videoModel.getVideoName()).setShareImageUrl(TextUtils.isEmpty(videoModel.getVideoImgNotWebp()) ? videoModel.getVideoImg() : videoModel.getVideoImgNotWebp()).setShareContent(!TextUtils.isEmpty(videoModel.getDescribe()) ? videoModel.getDescribe() : AppPreferences.getInstance().getString("bb_video_default_description", "")).setStatisticFromSource(videoModel.getStatisticFromSource()).setUp(videoModel.isUp()).setDown(videoModel.isDown()).setFav(videoModel.isHasFavorite()).setFrom(i).setVideoType(videoModel.getVideoType()).setShowDownLoad(videoModel.getDownload() == 1).setRecType(videoModel.getRecType());
        if (videoModel.getDownload() == 1) {
            BbMediaItem bbMediaItem = new BbMediaItem();
            BbMediaStat bbMediaStat = new BbMediaStat();
            BbMediaUser bbMediaUser = new BbMediaUser();
            bbMediaUser.setNickName(videoModel.getUserName());
            bbMediaStat.setPlayNum("0");
            bbMediaItem.setBbMediaStat(bbMediaStat);
            bbMediaItem.setBbMediaUser(bbMediaUser);
            shareId.setBbMediaItem(bbMediaItem);
        }
        // Uses the same media-type mapping as the feed-ad builder: 1, 5, 4 and 10 or 11 select
        // video, graphic, graphic set and friends. Any other value leaves the share type as the
        // new bean holds it.
        if (videoModel.getMediaType() == 1) {
            shareId.setShareType(ShareBean.TYPE_SHARE_VIDEO);
        } else if (videoModel.getMediaType() == 5) {
            shareId.setShareType(ShareBean.TYPE_SHARE_GRAPHIC);
        } else if (videoModel.getMediaType() == 4) {
            shareId.setShareType(ShareBean.TYPE_SHARE_GRAPHIC_SET);
        } else if (videoModel.getMediaType() == 10 || videoModel.getMediaType() == 11) {
            shareId.setShareType(ShareBean.TYPE_SHARE_BB_FRIENDS);
        }
        if (!TextUtils.isEmpty(videoModel.getTopicId())) {
            shareId.setTopicId(videoModel.getTopicId());
            shareId.setNewTopicUi(videoModel.isNewTopicUi());
        }
        if (!TextUtils.isEmpty(videoModel.getBroadcastOrderId())) {
            shareId.setBroadcastOrderId(videoModel.getBroadcastOrderId());
        }
        // Built before the from-specific buttons are set, and before media type and card type are
        // stored on the bean.
        shareId.setShareWebUrl(ShareUtils.buildShareUrl(shareId));
        // When from is 2, favourite is hidden and up and down are shown. The counts come from the
        // model's embedded media stat, and, as in buildMediaShareBean, a parse failure just leaves
        // them unset.
        if (i == 2) {
            shareId.setShowFav(false);
            shareId.setShowUp(true);
            shareId.setShowDown(true);
            if (videoModel.getBbMediaItem() != null && videoModel.getBbMediaItem().getBbMediaStat() != null) {
                try {
                    shareId.setUpNum(Integer.valueOf(videoModel.getBbMediaItem().getBbMediaStat().getUpNum()));
                    shareId.setDownNum(Integer.valueOf(videoModel.getBbMediaItem().getBbMediaStat().getDownNum()));
                } catch (Exception unused) {
                }
            }
        }
        // Download details come straight from the model: title, cover, main path and backup path.
        if (shareId.isShowDownLoad()) {
            shareId.setDownTitle(videoModel.getVideoName());
            shareId.setImgDownUrl(videoModel.getVideoImg());
            shareId.setDownUrl(videoModel.getVideoPath());
            shareId.setDownUrl2(videoModel.getVideoPathBackup());
        }
        shareId.setMediaType(videoModel.getMediaType());
        shareId.setCardType(videoModel.getCardUiType());
        return shareId;
    }

    /**
     * The share id and comment id are both the comment id. The title is the configured
     * kg_share_comment_title when that value is non-empty, else the commenter's nickname. The
     * image is the given URL unless it is empty, in which case it is the commenter's icon.
     */
    public static ShareBean buildCommentShareBean(@NonNull CommentBean commentBean, String str, int i) {
        return new ShareBean().setShareId(commentBean.getCmtId()).setVideoId(commentBean.getVideoId()).setUid(commentBean.getUserId()).setCmtId(commentBean.getCmtId()).setContentId(commentBean.getContentId()).setShareTitle(TextUtils.isEmpty(ConfigManager.getInstance().getString("kg_share_comment_title", "")) ? commentBean.getNickName() : ConfigManager.getInstance().getString("kg_share_comment_title", "")).setShareImageUrl(TextUtils.isEmpty(str) ? commentBean.getUserIcon() : str).setShareContent(commentBean.getComment()).setShareType(ShareBean.TYPE_SHARE_COMMENT).setStatisticFromSource(Integer.valueOf(commentBean.getStatisticFromSource())).setFrom(i);
    }

    /**
     * Packs a media item into DownloadTask fields. url and md5 receive the first and second play
     * URL of the stream, versionName the JPG logo, appName the download title, pkgVersion the
     * summary, and fileName the media id. category takes the duration, taskId the reason JSON,
     * errorCode the media type, and retryCount the card type.
     */
    public static DownloadTask toDownloadInfo(BbMediaItem bbMediaItem) {
        BbVideoPlayUrl bbVideoPlayUrl = bbMediaItem.getBbVideoPlayUrl();
        BbAudioPlayUrl bbAudioPlayUrl = bbMediaItem.getBbAudioPlayUrl();
        DownloadTask downloadTask = new DownloadTask();
        // Media types other than audio, video and friend video leave url and md5 null.
        if (bbMediaItem.getMediaType() == BbMediaItem.MEDIA_ITEM_AUDIO) {
            downloadTask.url = bbAudioPlayUrl == null ? null : bbAudioPlayUrl.getUrl();
            downloadTask.md5 = bbAudioPlayUrl == null ? null : bbAudioPlayUrl.getUrl2();
        } else if (bbMediaItem.getMediaType() == BbMediaItem.MEDIA_ITEM_VIDEO || bbMediaItem.getMediaType() == BbMediaItem.MEDIA_ITEM_FRIEND_VIDEO) {
            downloadTask.url = bbVideoPlayUrl == null ? null : bbVideoPlayUrl.getUrl();
            downloadTask.md5 = bbVideoPlayUrl == null ? null : bbVideoPlayUrl.getUrl2();
        }
        downloadTask.versionName = bbMediaItem.getLogoJpg();
        downloadTask.appName = bbMediaItem.getTitleForDownLoad();
        downloadTask.pkgVersion = bbMediaItem.getBbMediaBasic() == null ? null : bbMediaItem.getBbMediaBasic().getSummary();
        downloadTask.fileName = bbMediaItem.getMediaId();
        if (bbMediaItem.getBbMediaBasic() != null) {
            downloadTask.category = bbMediaItem.getBbMediaBasic().getDuration();
        }
        downloadTask.taskId = bbMediaItem.getReason() == null ? null : bbMediaItem.getReason().getJsonString();
        downloadTask.errorCode = bbMediaItem.getMediaType();
        downloadTask.retryCount = bbMediaItem.getCardUiType();
        // The play count and uploader nickname are copied only when the stat and user exist. The
        // whole item is also serialized with Gson into iconUrl.
        if (bbMediaItem.getBbMediaStat() != null) {
            downloadTask.appId = bbMediaItem.getBbMediaStat().getPlayNum();
        }
        if (bbMediaItem.getBbMediaUser() != null) {
            downloadTask.downloadUrl = bbMediaItem.getBbMediaUser().getNickName();
        }
        downloadTask.iconUrl = GsonUtils.toJson(bbMediaItem);
        return downloadTask;
    }

    public static DownloadTask toDownloadInfoFromShare(ShareBean shareBean) {
        DownloadTask downloadTask = new DownloadTask();
        downloadTask.url = shareBean.getDownUrl();
        downloadTask.md5 = shareBean.getDownUrl2();
        downloadTask.versionName = shareBean.getImgDownUrl();
        downloadTask.appName = shareBean.getDownTitle();
        downloadTask.pkgVersion = shareBean.getShareContent();
        downloadTask.fileName = shareBean.getVideoId();
        downloadTask.source = shareBean.getContentId();
        downloadTask.category = shareBean.getDuration();
        downloadTask.taskId = shareBean.getRecType();
        downloadTask.errorCode = shareBean.getMediaType();
        downloadTask.retryCount = shareBean.getCardType();
        if (shareBean.getBbMediaItem() != null) {
            if (shareBean.getBbMediaItem().getBbMediaUser() != null) {
                downloadTask.downloadUrl = shareBean.getBbMediaItem().getBbMediaUser().getNickName();
            }
            if (shareBean.getBbMediaItem().getBbMediaStat() != null) {
                downloadTask.appId = shareBean.getBbMediaItem().getBbMediaStat().getPlayNum();
            }
            downloadTask.iconUrl = GsonUtils.toJson(shareBean.getBbMediaItem());
        }
        return downloadTask;
    }

    /**
     * Takes the two stream URLs from the caller rather than the model, and fills the rest from the
     * video model with the same field packing. The nickname, play count and JSON copy stay unset.
     */
    public static DownloadTask toDownloadInfoFromVideo(VideoModel videoModel, String str, String str2) {
        DownloadTask downloadTask = new DownloadTask();
        downloadTask.url = str;
        downloadTask.md5 = str2;
        downloadTask.versionName = videoModel.getVideoImg();
        downloadTask.appName = videoModel.getVideoName();
        downloadTask.pkgVersion = videoModel.getDescribe();
        downloadTask.fileName = videoModel.getVideoId();
        downloadTask.category = videoModel.getDuration();
        downloadTask.taskId = videoModel.getRecType();
        downloadTask.errorCode = videoModel.getMediaType();
        downloadTask.retryCount = videoModel.getCardUiType();
        return downloadTask;
    }

    /**
     * Delegates with an empty save directory string.
     */
    public static DownloadTask toWelcomeInfo(AdBean adBean) {
        return toWelcomeInfoWithUser(adBean, "");
    }

    /**
     * Names the task after the creative id: id 8812 gives appName "welcome8812" and the file name
     * "welcome8812.mp4". sortIndex carries the ad's statistic source and saveDir the given
     * directory.
     */
    public static DownloadTask toWelcomeInfoWithUser(AdBean adBean, String str) {
        DownloadTask downloadTask = new DownloadTask();
        downloadTask.fileName = adBean.getCreative_id();
        downloadTask.url = adBean.getVideo_url();
        downloadTask.appName = "welcome" + adBean.getCreative_id();
        downloadTask.sortIndex = adBean.getStatisticFromSource();
        downloadTask.saveDir = str;
        downloadTask.fileNameOverride = downloadTask.appName + ".mp4";
        return downloadTask;
    }
}
