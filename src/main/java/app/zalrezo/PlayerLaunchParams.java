/*
 * Turns a feed media item or an ad into a VideoModel for playback, or opens the player directly
 * when openPlayer is set. The nested Builder collects the settings, and the constructor copies
 * them through the Builder's static getters. buildVideoModel maps fields from the item and its
 * basic, relation, user and extra parts, then picks the play URL by media type and keeps it only
 * while it is unexpired. Both build methods return null when they launch the player themselves, so
 * a caller gets a model only for playback in place.
 */
package app.zalrezo;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import ad.model.AdBean;

import com.mirovex.commponent.zalrezo.VideoType;
import com.mirovex.v1.model.RecommendVideoReasonBean;
import com.mirovex.v3.model.BbAudioPlayUrl;
import com.mirovex.v3.model.BbVideoPlayUrl;
import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaUser;
import com.kg.v1.player.model.VideoModel;

import syvazo.SyvaZoLauncher;

import app.account.PlayerHelper;

import time.TimeUtils;

import video.yixia.tv.lab.utils.StringUtils;

public class PlayerLaunchParams {

    /**
     * Value put under PLAY_COMMAND_FOR_UI when sendCommand is set.
     */
    public static final int COMMAND_SET = 1;

    /**
     * Bundle keys for extras handed to the opened player UI.
     */
    public static final String PLAY_COMMAND_FOR_UI = "playCommandForUI";
    public static final String PLAY_PARAMS_FOR_UI = "playParamsForUI";
    public static final String PLAY_SCHEME_PARAMS_FOR_UI = "playSchemeParamsForUI";
    public static final String PLAY_SEARCH_TIPS_FOR_UI = "playSearchTipsForUI";
    public static final String PLAY_PARAMS = "playParams";
    public static final String PLAY_PARAMS_LIST = "playParamsList";
    public static final String PLAY_PARAMS_LIST_INDEX = "playParamsListIndex";

    public BbMediaItem mediaItem;
    public Context context;
    public boolean openPlayer;
    public boolean loopPlay;
    public boolean sendCommand;
    public boolean showSearchTips = true;
    public int position;
    public String paramsForUi;
    public String schemeParamsForUi;
    public AdBean adBean;

    /**
     * build() checks the inputs before calling this; calling it directly skips that check.
     */
    public PlayerLaunchParams(Builder builder) {
        context = Builder.getContext(builder);
        mediaItem = Builder.getMediaItem(builder);
        openPlayer = Builder.isOpenPlayer(builder);
        loopPlay = Builder.isLoopPlay(builder);
        paramsForUi = Builder.getParamsForUi(builder);
        schemeParamsForUi = Builder.getSchemeParamsForUi(builder);
        position = Builder.getPosition(builder);
        sendCommand = Builder.isSendCommand(builder);
        adBean = Builder.getAdBean(builder);
        showSearchTips = Builder.isShowSearchTips(builder);
    }

    /**
     * Maps the ad bean's images, video URL, size, dimensions, title and statistic source onto an
     * ADVideo model, so adBean must be set. With openPlayer, the model goes to PlayerHelper with
     * position and null is returned.
     */
    public VideoModel buildAdVideoModel() {
        VideoModel videoModel = new VideoModel(VideoType.ADVideo);
        videoModel.setVideoImg(adBean.getLogo());
        videoModel.setVideoImgNotWebp(adBean.getImg_url());//兼容webp设置
        videoModel.setVideoPath(adBean.getVideo_url());
        videoModel.setKgFeedAd(adBean);
        videoModel.setVideoSize(adBean.getVideo_size());
        videoModel.setVideoWidth(adBean.getWidth());
        videoModel.setVideoHeight(adBean.getHeight());
        videoModel.setVideoName(adBean.getCreative_title());
        videoModel.setStatisticFromSource(adBean.getStatisticFromSource());
        if (openPlayer) {
            PlayerHelper.startPlayerWithRequestCode(context, videoModel, position);
            videoModel = null;
        }
        return videoModel;
    }

    public VideoModel buildVideoModel() {

        // Returns null when the media item, context or media id is missing.
        if (mediaItem == null || context == null) {
            return null;
        }

        if (TextUtils.isEmpty(mediaItem.getMediaId())) {
            return null;
        }

        RecommendVideoReasonBean reason = mediaItem.getReason();
        BbMediaBasic bbMediaBasic = mediaItem.getBbMediaBasic();
        BbMediaRelation bbMediaRelation = mediaItem.getBbMediaRelation();
        BbMediaUser bbMediaUser = mediaItem.getBbMediaUser();

        VideoModel videoModel = new VideoModel(VideoType.FriendVideo);
        if (bbMediaBasic != null) {
            // Removes search tags from the title on the item's own basic object before the copy
            // below is made.
            bbMediaBasic.setTitle(StringUtils.cleanSearchTag(bbMediaBasic.getTitle()));
        }
        // The model holds a new BbMediaItem built from the source, and the later player launch
        // passes this one.
        BbMediaItem bbMediaItem = new BbMediaItem(mediaItem);
        videoModel.setBbMediaItem(bbMediaItem);
        videoModel.setVideoId(mediaItem.getMediaId());
        videoModel.setImpressionId(mediaItem.getImpressionId());
        videoModel.setWatchCount(mediaItem.getWatchCountContent());
        videoModel.setVideoImg(mediaItem.getLogo());
        videoModel.setVideoImgNotWebp(mediaItem.getLogoJpg());
        videoModel.setSearchKey(mediaItem.getSearchKey());
        videoModel.setSearchId(mediaItem.getSearchId());

        if (bbMediaBasic != null) {
            videoModel.setVideoName(bbMediaBasic.getTitle());
            videoModel.setDescribe(bbMediaBasic.getSummary());
            videoModel.setDuration(bbMediaBasic.getDuration());
            videoModel.setDescribe(bbMediaBasic.getSummary());
            videoModel.setCategoryId(bbMediaBasic.getCateId());
            videoModel.setThirdType(bbMediaBasic.getThirdType());
            videoModel.setRecommendSearchTitle(bbMediaBasic.getSourceFilmName());
        }


        // Reason, user id, name and portrait default to empty strings when their parts are
        // missing.
        videoModel.setRecType(reason != null ? reason.getJsonString() : "");
        videoModel.setUserId(bbMediaUser != null ? bbMediaUser.getUserId() : "");
        videoModel.setUserName(bbMediaUser != null ? bbMediaUser.getNickName() : "");
        videoModel.setUserPortrait(bbMediaUser != null ? bbMediaUser.getUserIcon() : "");

        if (!TextUtils.isEmpty(mediaItem.getTopicId())) {
            videoModel.setTopicId(mediaItem.getTopicId());
            videoModel.setNewTopicUi(mediaItem.isNewTopicUI());
        }

        if (!TextUtils.isEmpty(mediaItem.getBroadcastOrderId())) {
            videoModel.setBroadcastOrderId(mediaItem.getBroadcastOrderId());

        }
        videoModel.setChannelId(mediaItem.getChannelId());
        videoModel.setDownload(1);
        // Auto play is forbidden exactly when the item does not allow it.
        videoModel.setForbidAutoPlay(!mediaItem.isAutoPlay());
        videoModel.setMediaType(mediaItem.getMediaType());
        videoModel.setCardUiType(mediaItem.getCardUiType());
        videoModel.setStatisticFromSource(mediaItem.getStatisticFromSource());
        videoModel.setStatisticOriginFromSource(mediaItem.getStatisticOriginFromSource());

        // For origin source 8, the resume point comes from the stored end duration, cast to int
        // before it is multiplied by 1000; for example, 45 becomes 45000.
        if (mediaItem.getStatisticOriginFromSource() == 8 &&
                mediaItem.getBbMediaExt() != null) {
            videoModel.setHistoryPlayTime((int) mediaItem.getBbMediaExt().getEndDuration() * 1000);
        }

        videoModel.setPushVideoMsgId(mediaItem.getPushVideoMsgId());
        videoModel.setFromWelcomeScheme(mediaItem.isFromWelcomeScheme());
        videoModel.setPosition(mediaItem.getPosition());
        videoModel.setLoadCount(mediaItem.getLoadCount());
        videoModel.setRefreshTimes(mediaItem.getRefreshTimes());

        if (bbMediaRelation != null) {
            // A value of 1 marks a like and 2 a dislike; any other value sets neither.
            videoModel.setUp(bbMediaRelation.getHaveLikeOrUnLike() == 1);
            videoModel.setDown(bbMediaRelation.getHaveLikeOrUnLike() == 2);
            videoModel.setHasFavorite(bbMediaRelation.getFavorite());
            videoModel.setHasFollowed(bbMediaRelation.getFollow());
        }

        videoModel.setHasFeaturedComments(mediaItem.getBbMediaExt() != null && mediaItem.getBbMediaExt().hasGodCmt() == 1);
        videoModel.setHasVLog(mediaItem.getBbMediaExt() != null && mediaItem.getBbMediaExt().isHasVlog());
        videoModel.forbidComment(mediaItem.getBbMediaExt() != null && mediaItem.getBbMediaExt().isForbidComment());

        BbVideoPlayUrl bbVideoPlayUrl = mediaItem.getBbVideoPlayUrl();
        BbAudioPlayUrl bbAudioPlayUrl = mediaItem.getBbAudioPlayUrl();

        // Audio items take size and URLs from the audio play URL, video and friend items from the
        // video play URL; other types, or a missing URL, leave path and size unset.
        if (mediaItem.getMediaType() == BbMediaItem.MEDIA_ITEM_AUDIO && bbAudioPlayUrl != null) {
            videoModel.setVideoSize(bbAudioPlayUrl.getFileSize().intValue());

            // A valid time of 0 means no expiry; otherwise it must still lie in the future. An
            // expired URL leaves the paths unset while the size is already stored.
            if (bbAudioPlayUrl.getValidTime() == 0 ||
                    bbAudioPlayUrl.getValidTime() > TimeUtils.currentTimeMillis()) {
                videoModel.setVideoPath(bbAudioPlayUrl.getUrl());
                videoModel.setVideoPathBackup(bbAudioPlayUrl.getUrl2());
                videoModel.setUrlValidTime(bbAudioPlayUrl.getValidTime());
            }
        } else if ((mediaItem.getMediaType() == BbMediaItem.MEDIA_ITEM_VIDEO ||
                mediaItem.getMediaType() == BbMediaItem.MEDIA_ITEM_FRIEND_VIDEO)
                && bbVideoPlayUrl != null) {
            videoModel.setVideoWidth(bbVideoPlayUrl.getWidth());
            videoModel.setVideoHeight(bbVideoPlayUrl.getHeight());
            videoModel.setVideoSize(bbVideoPlayUrl.getFileSize());

            if (bbVideoPlayUrl.getValidTime() == 0 ||
                    bbVideoPlayUrl.getValidTime() > TimeUtils.currentTimeMillis()) {
                videoModel.setVideoPath(bbVideoPlayUrl.getUrl());
                if (!TextUtils.isEmpty(bbVideoPlayUrl.getUrl()) &&
                        bbVideoPlayUrl.getUrl().startsWith("file://")) {
                    videoModel.setVideoId(null);
                    videoModel.setVideoType(VideoType.LocalVideo);
                    videoModel.setLocalVideoPath(bbVideoPlayUrl.getUrl().replace("file://", ""));
                }
                videoModel.setVideoPathBackup(bbVideoPlayUrl.getUrl2());
                videoModel.setUrlValidTime(bbVideoPlayUrl.getValidTime());
            }
        }
        // Origin source 12 with a stored local path overrides any local path taken from the URL.
        if (mediaItem.getStatisticOriginFromSource() == 12 &&
                !TextUtils.isEmpty(mediaItem.getLocalVideoPath())) {
            videoModel.setLocalVideoPath(mediaItem.getLocalVideoPath());
        }
        videoModel.setmSchemeBackChannelId(mediaItem.getmSchemeBackChannelId());

        // Friend videos always loop, whatever the builder said, and this also overwrites the
        // loopPlay field.
        if (mediaItem.getMediaType() == BbMediaItem.MEDIA_ITEM_FRIEND_VIDEO) {
            loopPlay = true;
        }
        videoModel.setLoopPlay(loopPlay);

        // Opens the player with the copied item and a bundle of UI extras and returns null; here
        // the model serves only to carry that item.
        if (openPlayer) {
            Bundle bundle = new Bundle();

            if (sendCommand) {
                bundle.putInt(PlayerLaunchParams.PLAY_COMMAND_FOR_UI, COMMAND_SET);
            }
            // showSearchTips is always written; the command and the string extras are added only
            // when set or non-empty.
            bundle.putBoolean(PLAY_SEARCH_TIPS_FOR_UI, showSearchTips);

            if (!TextUtils.isEmpty(paramsForUi)) {
                bundle.putString(PlayerLaunchParams.PLAY_PARAMS_FOR_UI, paramsForUi);
            }
            if (!TextUtils.isEmpty(schemeParamsForUi)) {
                bundle.putString(PlayerLaunchParams.PLAY_SCHEME_PARAMS_FOR_UI, schemeParamsForUi);
            }
            SyvaZoLauncher.openPlayerWithItem(context, videoModel.getBbMediaItem(), false, false, bundle);
            return null;
        }

        return videoModel;
    }

    /**
     * Fields left unset default to false, 0 and null.
     */
    public static class Builder {
        public Context context;
        public BbMediaItem mediaItem;
        public boolean openPlayer;
        public boolean loopPlay;
        public boolean sendCommand;
        public boolean showSearchTips;
        public int position;
        public String paramsForUi;
        public String schemeParamsForUi;
        public AdBean adBean;


        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMediaItem(BbMediaItem mediaItem) {
            this.mediaItem = mediaItem;
            return this;
        }

        public Builder setLoopPlay(boolean loopPlay) {
            this.loopPlay = loopPlay;
            return this;
        }

        public Builder setOpenPlayer(boolean openPlayer) {
            this.openPlayer = openPlayer;
            return this;
        }

        public Builder setShowSearchTips(boolean showSearchTips) {
            this.showSearchTips = showSearchTips;
            return this;
        }

        public Builder setAdBean(AdBean adBean) {
            this.adBean = adBean;
            return this;
        }

        public Builder setSchemeParamsForUi(String schemeParamsForUi) {
            this.schemeParamsForUi = schemeParamsForUi;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setParamsForUi(String paramsForUi) {
            this.paramsForUi = paramsForUi;
            return this;
        }

        public Builder setSendCommand(boolean sendCommand) {
            this.sendCommand = sendCommand;
            return this;
        }

        public PlayerLaunchParams build() {
            // Throws unless a context and at least one of mediaItem or adBean are set; it does not
            // check which build method the caller will use.
            if (context == null || (mediaItem == null && adBean == null)) {
                throw new IllegalArgumentException("activity or kgVideoItem must be set");
            }
            return new PlayerLaunchParams(this);
        }

        /**
         * These static accessors let the PlayerLaunchParams constructor read each field of the
         * builder.
         */
        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static BbMediaItem getMediaItem(Builder builder) {
            return builder.mediaItem;
        }

        public static boolean isOpenPlayer(Builder builder) {
            return builder.openPlayer;
        }

        public static boolean isLoopPlay(Builder builder) {
            return builder.loopPlay;
        }

        public static String getParamsForUi(Builder builder) {
            return builder.paramsForUi;
        }

        public static String getSchemeParamsForUi(Builder builder) {
            return builder.schemeParamsForUi;
        }

        public static int getPosition(Builder builder) {
            return builder.position;
        }

        public static boolean isSendCommand(Builder builder) {
            return builder.sendCommand;
        }

        public static AdBean getAdBean(Builder builder) {
            return builder.adBean;
        }

        public static boolean isShowSearchTips(Builder builder) {
            return builder.showSearchTips;
        }
    }
}
