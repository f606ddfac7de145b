/*
 * Event carrying playlist videos for the detail page, along with the id of the video now playing
 * and flags for header placement and clearing old data. requestDirection, playListInfo and
 * isDetailBothIgnore are not set by the constructor. They stay null or false until their setters
 * are called.
 */
package com.kg.v1.eventbus;

import com.mirovex.v3.model.media.BbMediaItem;

import java.util.List;

/**
 * 详情页播放合集播放列表数据
 */

public class DetailPlayListVideosEvent {

    public String requestDirection;


    public BbMediaItem playListInfo;

    public boolean isHeader;
    //是否需要clean数据
    public boolean isNeedCleanData;
    public boolean isDetailBothIgnore;
    public String currentPlayVideo;

    /**
     * Holds the caller's list reference directly, so later changes to that list are seen through
     * getPlayListVideos.
     */
    public List<BbMediaItem> mPlayListVideos;

    public DetailPlayListVideosEvent(String currentPlayVideo, List<BbMediaItem> playListVideos, boolean isHeader, boolean isNeedCleanData) {
        this.currentPlayVideo = currentPlayVideo;
        this.isHeader = isHeader;
        this.isNeedCleanData = isNeedCleanData;
        this.mPlayListVideos = playListVideos;
    }

    public String getCurrentPlayVideo() {
        return currentPlayVideo;
    }

    public BbMediaItem getPlayListInfo() {
        return playListInfo;
    }

    public List<BbMediaItem> getPlayListVideos() {
        return mPlayListVideos;
    }

    public String getRequestDirection() {
        return requestDirection;
    }

    public boolean isDetailBothIgnore() {
        return isDetailBothIgnore;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public boolean isNeedCleanData() {
        return isNeedCleanData;
    }

    public void setDetailBothIgnore(boolean detailBothIgnore) {
        isDetailBothIgnore = detailBothIgnore;
    }

    public void setPlayListInfo(BbMediaItem playListInfo) {
        this.playListInfo = playListInfo;
    }

    public void setRequestDirection(String requestDirection) {
        this.requestDirection = requestDirection;
    }
}
