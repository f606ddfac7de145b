/*
 * Carries the list context attached to a media item for reporting: ids from the request, the
 * channel and list ids, the item's position, refresh and page counters, source codes and a few
 * display flags. Int fields default to -1 to mean not set, and isAutoPlay defaults to true. The
 * copy constructor and copy(...) transfer the same set of fields, so one item's context can be
 * handed to another. Both copy references, so the comment message and reason objects end up shared
 * between the two items.
 */
package com.mirovex.v3.model.media;

import android.text.SpannableStringBuilder;

import com.mirovex.v1.model.CommentBeanMsg;
import com.mirovex.v1.model.RecommendVideoReasonBean;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class MeidItemForStatistics implements Serializable {
    /**
     * Java serialization of this object also serializes mCommentBeanMsg and reason, so it throws
     * NotSerializableException if either referenced object's class is not Serializable.
     */
    public CommentBeanMsg mCommentBeanMsg;//video 消息
    public String impressionId;//impression id
    public String pageToken;//page token
    public String searchId;//search id
    public String channelId;//频道id 原生频道id
    public String cateId; //cate id 当前列表的 id
    public String watchCountContent;//显示的播放量
    public String watchCountContentPure;//未处理的播放量
    /**
     * -1 marks a position that was never set; refreshTimes, loadCount and both source fields use
     * the same convention.
     */
    public int position = -1;//上报的位置
    public int refreshTimes = -1;//刷新次数
    public int loadCount = -1;//第N页
    public int statisticFromSource = -1;//统计来源from

    /**
     * Transient, so Java serialization skips it; both copy paths also leave it out, so a new copy
     * has null here.
     */
    public transient SpannableStringBuilder spannableStringBuilder;

    public int statisticOriginFromSource = -1;//上级列表的来源from，默认-1

    /**
     * Neither the copy constructor nor copy(...) touches this field or channelSubscribeContent, so
     * after a copy both keep their default or current values.
     */
    public String mSchemeBackChannelId;
    public RecommendVideoReasonBean reason;

    @Expose
    public boolean isNewTopicUI;//是否是新的topic样式：横滑大图样式

    public String channelSubscribeContent;//舞蹈订阅前提示业务

    /**
     * Defaults to true, unlike the other flags, and both copy paths carry it.
     */
    public boolean isAutoPlay = true;//是否自动播放，默认true

    public boolean isDetailPlayListData; //播放更多推荐数据

    public boolean isFromWelcomeScheme = false; //是否从开屏入口进入

    public String mPushVideoMsgId;

    public String broadcastOrderId;//广播索引Id

    /**
     * Leaves the defaults in place: ints at -1, isAutoPlay true, the other flags false and
     * references null.
     */
    public MeidItemForStatistics() {
    }

    public String getBroadcastOrderId() {
        return broadcastOrderId;
    }

    public String getCateId() {
        return cateId;
    }

    public String getChannelId() {
        return cateId;
    }

    public String getChannelSubscribeContent() {
        return channelSubscribeContent;
    }

    public CommentBeanMsg getCommentBeanMsg() {
        return mCommentBeanMsg;
    }

    public String getImpressionId() {
        return impressionId;
    }

    /**
     * Returns -1 when no page number has been set.
     */
    public int getLoadCount() {
        return loadCount;
    }

    public String getPageToken() {
        return pageToken;
    }

    public int getPosition() {
        return position;
    }

    public String getPushVideoMsgId() {
        return mPushVideoMsgId;
    }

    public RecommendVideoReasonBean getReason() {
        return reason;
    }

    public int getRefreshTimes() {
        return refreshTimes;
    }

    public String getSearchId() {
        return searchId;
    }

    public SpannableStringBuilder getSpannableStringBuilder() {
        return spannableStringBuilder;
    }

    /**
     * An int code; -1 means no source has been recorded.
     */
    public int getStatisticFromSource() {
        return statisticFromSource;
    }

    public int getStatisticOriginFromSource() {
        return statisticOriginFromSource;
    }

    public String getWatchCountContent() {
        return watchCountContent;
    }

    public String getWatchCountContentPure() {
        return watchCountContentPure;
    }

    public String getmSchemeBackChannelId() {
        return mSchemeBackChannelId;
    }

    public boolean isAutoPlay() {
        return isAutoPlay;
    }

    public boolean isDetailPlayListData() {
        return isDetailPlayListData;
    }

    public boolean isFromWelcomeScheme() {
        return isFromWelcomeScheme;
    }

    public boolean isNewTopicUI() {
        return isNewTopicUI;
    }

    public void setAutoPlay(boolean autoPlay) {
        isAutoPlay = autoPlay;
    }

    public void setBroadcastOrderId(String broadcastOrderId) {
        this.broadcastOrderId = broadcastOrderId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    @Deprecated
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelSubscribeContent(String channelSubscribeContent) {
        this.channelSubscribeContent = channelSubscribeContent;
    }

    public void setCommentBeanMsg(CommentBeanMsg commentBeanMsg) {
        this.mCommentBeanMsg = commentBeanMsg;
    }

    public void setDetailPlayListData(boolean detailPlayListData) {
        isDetailPlayListData = detailPlayListData;
    }

    public void setFromWelcomeScheme(boolean fromWelcomeScheme) {
        isFromWelcomeScheme = fromWelcomeScheme;
    }

    public void setImpressionId(String impressionId) {
        this.impressionId = impressionId;
    }

    public void setLoadCount(int loadCount) {
        this.loadCount = loadCount;
    }

    public void setNewTopicUI(boolean newTopicUI) {
        isNewTopicUI = newTopicUI;
    }

    public void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPushVideoMsgId(String pushVideoMsgId) {
        this.mPushVideoMsgId = pushVideoMsgId;
    }

    public void setReason(RecommendVideoReasonBean reason) {
        this.reason = reason;
    }

    public void setRefreshTimes(int refreshTimes) {
        this.refreshTimes = refreshTimes;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    public void setSpannableStringBuilder(SpannableStringBuilder spannableStringBuilder) {
        this.spannableStringBuilder = spannableStringBuilder;
    }

    public void setStatisticFromSource(int statisticFromSource) {
        this.statisticFromSource = statisticFromSource;
    }

    public void setStatisticOriginFromSource(int statisticOriginFromSource) {
        this.statisticOriginFromSource = statisticOriginFromSource;
    }

    public void setWatchCountContent(String watchCountContent) {
        this.watchCountContent = watchCountContent;
    }

    public void setWatchCountContentPure(String watchCountContentPure) {
        this.watchCountContentPure = watchCountContentPure;
    }

    public void setmSchemeBackChannelId(String mSchemeBackChannelId) {
        this.mSchemeBackChannelId = mSchemeBackChannelId;
    }

    /**
     * Builds a shallow copy of source: strings and primitives are copied, while mCommentBeanMsg
     * and reason are shared by reference, so a change to those objects through one copy shows in
     * the other. A null source gives the same state as the no-argument constructor. For example, a
     * source with position 3 and loadCount 2 yields a new object with position 3 and loadCount 2.
     */
    public MeidItemForStatistics(MeidItemForStatistics source) {
        if (source != null) {
            this.mCommentBeanMsg = source.mCommentBeanMsg;
            this.impressionId = source.impressionId;
            this.pageToken = source.pageToken;
            this.searchId = source.searchId;
            this.channelId = source.channelId;
            this.statisticFromSource = source.statisticFromSource;
            this.statisticOriginFromSource = source.statisticOriginFromSource;
            this.cateId = source.cateId;
            this.watchCountContent = source.watchCountContent;
            this.watchCountContentPure = source.watchCountContentPure;
            this.position = source.position;
            this.refreshTimes = source.refreshTimes;
            this.loadCount = source.loadCount;
            this.reason = source.reason;
            this.isAutoPlay = source.isAutoPlay;
            this.isFromWelcomeScheme = source.isFromWelcomeScheme;
            this.mPushVideoMsgId = source.mPushVideoMsgId;
            this.broadcastOrderId = source.broadcastOrderId;

            this.isNewTopicUI = source.isNewTopicUI;
            this.isDetailPlayListData = source.isDetailPlayListData;
        }
    }

    /**
     * Overwrites this object's fields with the same set the copy constructor takes and shares
     * mCommentBeanMsg and reason by reference. Fields outside that set, such as
     * spannableStringBuilder, keep their current values. A null source changes nothing here,
     * whereas the constructor in that case keeps its defaults.
     */
    public void copy(MeidItemForStatistics source) {
        if (source != null) {
            this.mCommentBeanMsg = source.mCommentBeanMsg;
            this.impressionId = source.impressionId;
            this.pageToken = source.pageToken;
            this.searchId = source.searchId;
            this.channelId = source.channelId;
            this.statisticFromSource = source.statisticFromSource;
            this.statisticOriginFromSource = source.statisticOriginFromSource;
            this.cateId = source.cateId;
            this.watchCountContent = source.watchCountContent;
            this.watchCountContentPure = source.watchCountContentPure;
            this.position = source.position;
            this.refreshTimes = source.refreshTimes;
            this.loadCount = source.loadCount;
            this.reason = source.reason;
            this.isAutoPlay = source.isAutoPlay;
            this.isFromWelcomeScheme = source.isFromWelcomeScheme;
            this.mPushVideoMsgId = source.mPushVideoMsgId;
            this.broadcastOrderId = source.broadcastOrderId;
            this.isNewTopicUI = source.isNewTopicUI;
            this.isDetailPlayListData = source.isDetailPlayListData;
        }
    }
}
