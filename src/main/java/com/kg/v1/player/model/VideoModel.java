/*
 * Holds the mutable, serializable state of one playable video item. This includes stream and
 * backup URLs, artwork, size and duration, playback history and retry count, feed and search
 * context, stats source codes, and attached ad and media objects. Both explicit constructors
 * require a non-null VideoType. The copy constructors clone a listed subset of fields, and the
 * rest keep their declared defaults. getMediaParams turns the stats-related fields into a string
 * map, asking StatsFacade which optional keys to add, and equals and hashCode rest solely on
 * videoId.
 */
package com.kg.v1.player.model;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import ad.model.AdBean;

import com.mirovex.commponent.zalrezo.VideoType;
import com.mirovex.v1.model.CommentBeanMsg;
import com.mirovex.v3.model.media.BbMediaItem;

import java.io.Serializable;
import java.util.Map;

import stats.StatsFacade;

import video.yixia.tv.lab.utils.StringUtils;

/**
 * Fields are public and also have getters and setters, so state can change by either route. No
 * method synchronizes, so one instance shared across threads needs outside coordination.
 */
public class VideoModel implements Serializable {

  /**
   * Java serialization checks this value against the one stored in a serialized stream, so
   * changing it makes previously serialized instances fail to deserialize with
   * InvalidClassException.
   */
  public static final long serialVersionUID = 2687195068947251973L;

  public VideoType videoType;

  /**
   * Rejects a null type with IllegalArgumentException. Every other field starts at its declared
   * initializer, for example _id -1, historyPlayTime -100, mPlayContent 1 and mShowSearchTip true.
   */
  public VideoModel(VideoType videoType) {
    if (null == videoType) {
      throw new IllegalArgumentException("please set video type");
    }
    this.videoType = videoType;
  }

  /**
   * Takes the type from the first argument rather than from the source, so a caller can re-type an
   * existing item. The type check runs first, so a null type throws even when the source is null.
   * A null source then yields a model with only the type set. The copy is shallow: references such
   * as mBbAdBean and mBbMediaItem end up shared with the source.
   */
  public VideoModel(VideoType videoType, VideoModel videoModel) {
    if (null == videoType) {
      throw new IllegalArgumentException("please set video type");
    }
    this.videoType = videoType;
    if (null == videoModel) {
      return;
    }
    // The copy keeps initializer values for every field not assigned below. These are isDown,
    // download, isUp, favNum, isFav, mCommentBean, statisticOriginFromSource, forbidComment,
    // mPushVideoMsgId, the prefix, middle and suffix ads, mAlreadyShowPasterAd, impressionId,
    // searchId, mPlayContent and mShowSearchTip. A new field survives copying only if it is added
    // here.
    _id = videoModel._id;
    videoPath = videoModel.videoPath;
    videoPathBackup = videoModel.videoPathBackup;
    retryPlayTimes = videoModel.retryPlayTimes;
    videoName = videoModel.videoName;
    videoImg = videoModel.videoImg;
    videoImgNotWebp = videoModel.videoImgNotWebp;
    duration = videoModel.duration;
    localVideoPath = videoModel.localVideoPath;
    historyPlayTime = videoModel.historyPlayTime;
    forceIgnoreHistoryPlayTime = videoModel.forceIgnoreHistoryPlayTime;
    userName = videoModel.userName;
    userPortrait = videoModel.userPortrait;
    videoHeight = videoModel.videoHeight;
    videoWidth = videoModel.videoWidth;
    urlValidTime = videoModel.urlValidTime;
    videoSize = videoModel.videoSize;
    forbidAutoPlay = videoModel.forbidAutoPlay;

    searchKey = videoModel.searchKey;
    categoryId = videoModel.categoryId;
    describe = videoModel.describe;
    watchCount = videoModel.watchCount;
    hasFavorite = videoModel.hasFavorite;
    hasFollowed = videoModel.hasFollowed;
    statisticFromSource = videoModel.statisticFromSource;
    isFromWelcomeScheme =videoModel.isFromWelcomeScheme;
    recType = videoModel.recType;
    realRecType = videoModel.realRecType;
    detailsRecommendVideoIndex = videoModel.detailsRecommendVideoIndex;

    thirdType = videoModel.thirdType;
    videoId = videoModel.videoId;
    contentId = videoModel.contentId;
    channelId = videoModel.channelId;
    userId = videoModel.userId;
    topicId = videoModel.topicId;
    isNewTopicUi = videoModel.isNewTopicUi;
    broadcastOrderId = videoModel.broadcastOrderId;
    hasFeaturedComments = videoModel.hasFeaturedComments;
    hasVLog = videoModel.hasVLog;

    mBbAdBean = videoModel.mBbAdBean;
    // Both auto-play ad flags travel with the copy, so an ad already marked consumed stays
    // consumed in the new instance.
    mIsAutoPlayAd = videoModel.mIsAutoPlayAd;
    mIsConsumeAutoPlayAd = videoModel.mIsConsumeAutoPlayAd;
    mBbMediaItem = videoModel.mBbMediaItem;
    mediaType = videoModel.mediaType;
    uiType = videoModel.uiType;

    position = videoModel.position;
    refreshTimes = videoModel.refreshTimes;
    loadCount = videoModel.loadCount;

    loopPlay = videoModel.loopPlay;
    preferUseSystemPlay = videoModel.preferUseSystemPlay;
    
    mSchemeBackChannelId = videoModel.mSchemeBackChannelId;

    recommendSearchTitle = videoModel.recommendSearchTitle;
  }

  /**
   * Keeps the source's own type. The source must be non-null, because getVideoType is called on it
   * before the two-argument constructor's null check; null throws NullPointerException. A source
   * whose type was cleared through setVideoType makes this throw IllegalArgumentException.
   */
  public VideoModel(VideoModel videoModel) {
    this(videoModel.getVideoType(), videoModel);
  }

  public int _id = -1;

  public int get_id() {
    return _id;
  }

  public void set_id(int id) {
    _id = id;
  }

  public VideoType getVideoType() {
    return videoType;
  }

  /**
   * Skips the null check the constructors apply, so after a null argument getVideoType returns
   * null.
   */
  public void setVideoType(VideoType videoType) {
    this.videoType = videoType;
  }

  public String videoPath;//视频URL

  public String videoPathBackup; // 备用URL

  /**
   * 重试播放次数
   */
  public int retryPlayTimes;

  public String getVideoPath() {
    return videoPath;
  }

  public void setVideoPath(String videoPath) {
    this.videoPath = videoPath;
  }

  public String getVideoPathBackup() {
    return videoPathBackup;
  }

  public void setVideoPathBackup(String videoPathBackup) {
    this.videoPathBackup = videoPathBackup;
  }

  public int getRetryPlayTimes() {
    return retryPlayTimes;
  }

  /**
   * 更新重试播放次数
   */
  public void increaseRetryPlayTimes() {
    // Grows without bound, and nothing in this class resets it. The copy constructor carries the
    // current count, so a copy continues from the same number.
    retryPlayTimes++;
  }

  public String videoName;//视频名称

  public String getVideoName() {
    return videoName;
  }

  public void setVideoName(String videoName) {
    this.videoName = videoName;
  }

  public String videoImg;//视频图片

  public String videoImgNotWebp;

  public String getVideoImg() {
    return videoImg;
  }

  public String getVideoImgNotWebp() {
    return videoImgNotWebp;
  }

  public void setVideoImg(String videoImg) {
    this.videoImg = videoImg;
  }

  public void setVideoImgNotWebp(String videoImgNotWebp) {
    this.videoImgNotWebp = videoImgNotWebp;
  }

  public String duration;//视频时长

  public String getDuration() {
    return duration;
  }

  public void setDuration(String duration) {
    this.duration = duration;
  }

  public String localVideoPath;//手机本地的缓存文件路径

  public String getLocalVideoPath() {
    return localVideoPath;
  }

  public void setLocalVideoPath(String localVideoPath) {
    this.localVideoPath = localVideoPath;
  }

  /**
   * Starts at -100 rather than 0 and is copied as is. setHistoryPlayTime stores any value
   * unchecked, and forceIgnoreHistoryPlayTime is a separate flag that leaves this number
   * untouched.
   */
  public int historyPlayTime = -100;

  public int getHistoryPlayTime() {
    return historyPlayTime;
  }

  /**
   * Changes only through setDown and is independent of localVideoPath, which isHasDownload reads
   * instead. It is not copied.
   */
  public boolean isDown;

  public boolean isDown() {
    return isDown;
  }

  public void setDown(boolean isDown) {
    this.isDown = isDown;
  }

  public void setHistoryPlayTime(int historyPlayTime) {
    this.historyPlayTime = historyPlayTime;
  }

  public boolean forceIgnoreHistoryPlayTime = false;

  public boolean isForceIgnoreHistoryPlayTime() {
    return forceIgnoreHistoryPlayTime;
  }

  public void setForceIgnoreHistoryPlayTime(boolean forceIgnoreHistoryPlayTime) {
    this.forceIgnoreHistoryPlayTime = forceIgnoreHistoryPlayTime;
  }

  public String userName;//视频用户

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public String userPortrait;

  public String getUserPortrait() {
    return userPortrait;
  }

  public void setUserPortrait(String userPortrait) {
    this.userPortrait = userPortrait;
  }

  public int videoHeight;

  public int getVideoHeight() {
    return videoHeight;
  }

  public void setVideoHeight(int videoHeight) {
    this.videoHeight = videoHeight;
  }

  public int videoWidth;

  public int getVideoWidth() {
    return videoWidth;
  }

  public void setVideoWidth(int videoWidth) {
    this.videoWidth = videoWidth;
  }

  public long urlValidTime;

  public long getUrlValidTime() {
    return urlValidTime;
  }

  public void setUrlValidTime(long urlValidTime) {
    this.urlValidTime = urlValidTime;
  }

  public long videoSize;
  public long getVideoSize() {
    return videoSize;
  }

  public void setVideoSize(long fileSize) {
    this.videoSize = fileSize;
  }

  public boolean forbidAutoPlay = false;

  public boolean isForbidAutoPlay() {
    return forbidAutoPlay;
  }

  public void setForbidAutoPlay(boolean forbidAutoPlay) {
    this.forbidAutoPlay = forbidAutoPlay;
  }

  public String searchKey;//观察搜索key

  public String getSearchKey() {
    return searchKey;
  }

  public void setSearchKey(String searchKey) {
    this.searchKey = searchKey;
  }

  public String categoryId;//分类 ID

  public String getCategoryId() {
    return categoryId;
  }

  public void setCategoryId(String categoryId) {
    this.categoryId = categoryId;
  }

  public String describe;

  public String getDescribe() {
    return describe;
  }

  public void setDescribe(String describe) {
    this.describe = describe;
  }

  public String watchCount;

  public String getWatchCount() {
    return watchCount;
  }

  public void setWatchCount(String watchCount) {
    this.watchCount = watchCount;
  }

  public int download;

  public int getDownload() {
    return download;
  }

  public void setDownload(int download) {
    this.download = download;
  }

  public boolean isUp;

  public boolean isUp() {
    return isUp;
  }

  public void setUp(boolean isUp) {
    this.isUp = isUp;
  }

  /**
   * favNum starts as an empty string and isFav as false. Neither has an accessor here or is
   * copied, so copies reset both.
   */
  public String favNum = "";

  public boolean isFav = false;

  public boolean hasFavorite;

  public boolean isHasFavorite() {
    return hasFavorite;
  }

  public void setHasFavorite(boolean hasFavorite) {
    this.hasFavorite = hasFavorite;
  }

  public boolean hasFollowed;

  public boolean isHasFollowed() {
    return hasFollowed;
  }

  public void setHasFollowed(boolean hasFollowed) {
    this.hasFollowed = hasFollowed;
  }

  public CommentBeanMsg mCommentBean;

  public CommentBeanMsg getCommentBean() {
    return mCommentBean;
  }

  public void setCommentBean(CommentBeanMsg commentBean) {
    this.mCommentBean = commentBean;
  }

  /**
   * Starts at -1, and getMediaParams always emits it under "source", giving "-1" when unset. It is
   * also the code passed to StatsFacade.isAllowedCode.
   */
  public int statisticFromSource = -1;

  public int getStatisticFromSource() {
    return statisticFromSource;
  }

  public void setStatisticFromSource(int statisticFromSource) {
    this.statisticFromSource = statisticFromSource;
  }

  /**
   * Emitted as "firstSource" only when not -1. The copy constructor does not carry it, so a copy
   * reverts to -1 and its media params omit firstSource.
   */
  public int statisticOriginFromSource = -1;

  public int getStatisticOriginFromSource() {
    return statisticOriginFromSource;
  }

  public void setStatisticOriginFromSource(int statisticOriginFromSource) {
    this.statisticOriginFromSource = statisticOriginFromSource;
  }

  public boolean isFromWelcomeScheme = false;

  public boolean isFromWelcomeScheme() {
    return isFromWelcomeScheme;
  }

  public void setFromWelcomeScheme(boolean fromWelcomeScheme) {
    isFromWelcomeScheme = fromWelcomeScheme;
  }

  public String recType;

  public String getRecType() {
    return recType;
  }

  public void setRecType(String recType) {
    this.recType = recType;
  }

  public String realRecType;

  public String getRealRecType() {
    return realRecType;
  }

  public void setRealRecType(String realRecType) {
    this.realRecType = realRecType;
  }

  public int detailsRecommendVideoIndex;

  public int getDetailsRecommendVideoIndex() {
    return detailsRecommendVideoIndex;
  }

  public void setDetailsRecommendVideoIndex(int detailsRecommendVideoIndex) {
    this.detailsRecommendVideoIndex = detailsRecommendVideoIndex;
  }

  public int thirdType = -1;

  public int getThirdType() {
    return thirdType;
  }

  public void setThirdType(int thirdType) {
    this.thirdType = thirdType;
  }

  public String videoId;

  public String getVideoId() {
    // Never returns null; an unset id reads as "". The field itself can still be null; equals
    // compares through this getter, and hashCode reads the field directly.
    return videoId == null ? "" : videoId;
  }

  public void setVideoId(String videoId) {
    this.videoId = videoId;
  }

  public String contentId;

  public String getContentId() {
    return contentId;
  }

  public void setContentId(String contentId) {
    this.contentId = contentId;
  }

  public String channelId;

  public String getChannelId() {
    return channelId;
  }

  public void setChannelId(String channelId) {
    this.channelId = channelId;
  }

  public String userId;

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String topicId;

  public String getTopicId() {
    return topicId;
  }

  public void setTopicId(String topicId) {
    this.topicId = topicId;
  }

  public boolean isNewTopicUi;

  public boolean isNewTopicUi() {
    return isNewTopicUi;
  }

  public void setNewTopicUi(boolean newTopicUi) {
    isNewTopicUi = newTopicUi;
  }

  public String broadcastOrderId;

  public String getBroadcastOrderId() {
    return broadcastOrderId;
  }

  public void setBroadcastOrderId(String broadcastOrderId) {
    this.broadcastOrderId = broadcastOrderId;
  }

  public boolean hasFeaturedComments = false;

  public boolean isHasFeaturedComments() {
    return hasFeaturedComments;
  }

  public void setHasFeaturedComments(boolean hasFeaturedComments) {
    this.hasFeaturedComments = hasFeaturedComments;
  }

  public boolean hasVLog = false;

  public boolean isHasVLog() {
    return hasVLog;
  }

  public void setHasVLog(boolean hasVLog) {
    this.hasVLog = hasVLog;
  }

  /**
   * Derives download state purely from localVideoPath. Null or empty gives false and any other
   * string gives true, with no check that the file exists.
   */
  public boolean isHasDownload() {
    return !TextUtils.isEmpty(localVideoPath);
  }

  public boolean forbidComment = false;

  public boolean isForbidComment() {
    return forbidComment;
  }

  /**
   * Named like the field but acts as its setter. The flag is not copied, so a copy starts false.
   */
  public void forbidComment(boolean isForbidComment) {
    this.forbidComment = isForbidComment;
  }

  public String mPushVideoMsgId;

  public String getPushVideoMsgId() {
    return mPushVideoMsgId;
  }

  public void setPushVideoMsgId(String pushVideoMsgId) {
    mPushVideoMsgId = pushVideoMsgId;
  }

  /**
   * Read and written through getKgFeedAd and setKgFeedAd. It is the only ad reference the copy
   * constructor carries, so the prefix, middle and suffix ads below start null in a copy.
   */
  public AdBean mBbAdBean;

  public AdBean mPrefixAd;
  public AdBean mMiddleAd;
  public AdBean mSuffixAd;

  public AdBean getPrefixAd() {
    return mPrefixAd;
  }

  public void setPrefixAd(AdBean prefixAd) {
    mPrefixAd = prefixAd;
  }

  public AdBean getMiddleAd() {
    return mMiddleAd;
  }

  public AdBean getSuffixAd() {
    return mSuffixAd;
  }

  public void setSuffixAd(AdBean suffixAd) {
    mSuffixAd = suffixAd;
  }

  public void setMiddleAd(AdBean middleAd) {
    mMiddleAd = middleAd;
  }

  /**
   * One-way flag: onShowPasterAd sets it true and no method clears it. Because the copy
   * constructor skips it, a copied model starts false again.
   */
  public boolean mAlreadyShowPasterAd;

  public boolean isAlreadyShowPasterAd() {
    return mAlreadyShowPasterAd;
  }

  public void onShowPasterAd() {
    mAlreadyShowPasterAd = true;
  }

  public AdBean getKgFeedAd() {
    return mBbAdBean;
  }

  public void setKgFeedAd(AdBean bbAdBean) {
    this.mBbAdBean = bbAdBean;
  }

  public boolean mIsAutoPlayAd = false;

  public boolean isIsAutoPlayAd() {
    return mIsAutoPlayAd;
  }

  public void setIsAutoPlayAd(boolean isAutoPlayAd) {
    mIsAutoPlayAd = isAutoPlayAd;
  }

  public boolean mIsConsumeAutoPlayAd = false;

  public boolean isIsConsumeAutoPlayAd() {
    return mIsConsumeAutoPlayAd;
  }

  /**
   * Takes no argument and can only set the flag to true; nothing in this class clears it.
   */
  public void setIsConsumeAutoPlayAd() {
    mIsConsumeAutoPlayAd = true;
  }

  public BbMediaItem mBbMediaItem;

  public BbMediaItem getBbMediaItem() {
    return mBbMediaItem;
  }

  public void setBbMediaItem(BbMediaItem bbMediaItem) {
    mBbMediaItem = bbMediaItem;
  }

  public int mediaType = 0;

  public int getMediaType() {
    return mediaType;
  }

  public void setMediaType(int mediaType) {
    this.mediaType = mediaType;
  }

  public int uiType = 0;

  /**
   * Field uiType is read and written through these card-named accessors and appears as "cardType"
   * in getMediaParams.
   */
  public int getCardUiType() {
    return uiType;
  }

  public void setCardUiType(int uiType) {
    this.uiType = uiType;
  }

  /**
   * Not copied. getMediaParams sends it only while StatsFacade.enabled is true, turning null into
   * an empty string.
   */
  public String impressionId;

  public String getImpressionId() {
    return impressionId;
  }

  public void setImpressionId(String impressionId) {
    this.impressionId = impressionId;
  }

  public int position = -1;

  public int getPosition() {
    return position;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  //刷新次数
  public int refreshTimes = -1;

  public int getRefreshTimes() {
    return refreshTimes;
  }

  public void setRefreshTimes(int refreshTimes) {
    this.refreshTimes = refreshTimes;
  }

  //加载次数
  public int loadCount = -1;

  public void setLoadCount(int loadCount) {
    this.loadCount = loadCount;
  }

  public int getLoadCount() {
    return loadCount;
  }

  public String searchId = "";

  public String getSearchId() {
    return searchId;
  }

  public void setSearchId(String searchId) {
    this.searchId = searchId;
  }

  public boolean loopPlay;

  public boolean isLoopPlay() {
    return loopPlay;
  }

  public void setLoopPlay(boolean loopPlay) {
    this.loopPlay = loopPlay;
  }

  public boolean preferUseSystemPlay;

  public boolean isPreferUseSystemPlay() {
    return preferUseSystemPlay;
  }

  public void setPreferUseSystemPlay(boolean preferUseSystemPlay) {
    this.preferUseSystemPlay = preferUseSystemPlay;
  }

  public String getmSchemeBackChannelId() {
    return mSchemeBackChannelId;
  }

  public void setmSchemeBackChannelId(String mSchemeBackChannelId) {
    this.mSchemeBackChannelId = mSchemeBackChannelId;
  }

  public String mSchemeBackChannelId;

  /**
   * Starts at 1 and is not carried by the copy constructor, so a copy reads 1 until setPlayContent
   * is called.
   */
  public int mPlayContent = 1;

  public int getPlayContent() {
    return mPlayContent;
  }

  public void setPlayContent(int playContent) {
    mPlayContent = playContent;
  }

  public String getRecommendSearchTitle() {
    return recommendSearchTitle;
  }

  public void setRecommendSearchTitle(String recommendSearchTitle) {
    this.recommendSearchTitle = recommendSearchTitle;
  }

  public String recommendSearchTitle;
  /**
   * Starts true and is not copied, so copies reset it to true.
   */
  public boolean mShowSearchTip = true;

  public boolean isShowSearchTip() {
    return mShowSearchTip;
  }

  public void setShowSearchTip(boolean showSearchTip) {
    mShowSearchTip = showSearchTip;
  }

  /**
   * Builds a fresh map on each call, so callers may modify the result without touching this model.
   * "source", "videoId", "mediaType" and "cardType" are always present, and the other keys depend
   * on state. Example: source 3, origin 7, mediaType 2, uiType 1 and topicId "t9" with the new
   * topic UI, where StatsFacade rejects code 3 and stats are disabled. That gives source "3",
   * firstSource "7", the masked videoId, mediaType "2", cardType "1", topicId "t9" and topicUi
   * "1", with no channelId or impressionId.
   */
  public Map<String, String> getMediaParams() {
    Map<String, String> dataMap = new ArrayMap<>();
    dataMap.put("source", String.valueOf(getStatisticFromSource()));
    if (getStatisticOriginFromSource() != -1) {
      dataMap.put("firstSource", String.valueOf(getStatisticOriginFromSource()));
    }
    dataMap.put("videoId", StringUtils.maskNull(getVideoId()));
    dataMap.put("mediaType", String.valueOf(getMediaType()));
    dataMap.put("cardType", String.valueOf(getCardUiType()));
    // Channel is reported only for source codes StatsFacade accepts, and a null or empty channelId
    // is sent as "0" rather than omitted.
    if (StatsFacade.isAllowedCode(getStatisticFromSource())) {
      dataMap.put("channelId",
          TextUtils.isEmpty(getChannelId()) ? "0" : getChannelId());
    }
    // Reads the static StatsFacade.enabled flag at call time, so the same model can produce
    // different maps as that flag changes.
    if (StatsFacade.enabled) {
      dataMap.put("impressionId",
          TextUtils.isEmpty(getImpressionId()) ? "" : getImpressionId());
    }
    // topicId and topicUi are added together or not at all. topicUi is "1" for the new topic UI
    // and "0" otherwise.
    if (!TextUtils.isEmpty(getTopicId())) {
      dataMap.put("topicId", getTopicId());
      dataMap.put("topicUi", isNewTopicUi() ? "1" : "0");
    }
    return dataMap;
  }

  /**
   * Apart from identity, returns true only when the argument's runtime class is exactly VideoModel
   * and the ids match through getVideoId, so a null id and an empty id compare equal. All other
   * fields, including videoType and the URLs, are ignored.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || VideoModel.class != o.getClass()) {
      return false;
    }
    VideoModel that = (VideoModel) o;
    return TextUtils.equals(getVideoId(), that.getVideoId());
  }

  /**
   * Hashes the raw field, with null giving 0. videoId is public and mutable, so changing it while
   * the model sits in a hash-based collection leaves the model filed under its old hash.
   */
  @Override
  public int hashCode() {
    return videoId == null ? 0 : videoId.hashCode();
  }
}
