/*
 * A mutable carrier for one play request, with a plain getter and setter for each field and no
 * checks. Unset fields keep the Java defaults (null strings and video type, 0 numbers, false
 * flags), except pageDef, which starts at -1. The getters return the fields as last set.
 */
package com.daldevik.player;

import com.mirovex.commponent.zalrezo.VideoType;

/**
 * What one play request carries into a play mode task: the video's URLs (main and backup), its
 * ids, size and kind, and the flags that steer the task (pre-cache, proxy use, looping, system
 * decoder, ad request). PlayerController fills it from a VideoModel.
 */
public class PerVideoData {

    private String video_url;
    /**
     * This is the backup URL, kept next to the main video_url.
     */
    private String video_url2;
    private String contentId;
    private String videoId;
    /**
     * The field starts at -1, not 0, so a request that never calls setPageDef carries -1.
     */
    private int pageDef = -1;
    private boolean forPreCache;
    private boolean forbiddenUseProxyUri;
    /**
     * Width and height stay 0 unless the filler sets them.
     */
    private int videoWidth;
    private int videoHeight;
    private int mediaType;
    /**
     * The video type stays null unless it is set.
     */
    private VideoType videoType;
    private boolean loopPlay;
    private boolean useSystemPlay;
    /**
     * This is false by default, so a request allows an ad only when this is set explicitly.
     */
    private boolean allowRequestAd;

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVideo_url2() {
        return video_url2;
    }

    public void setVideo_url2(String video_url2) {
        this.video_url2 = video_url2;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public int getPageDef() {
        return pageDef;
    }

    public void setPageDef(int pageDef) {
        this.pageDef = pageDef;
    }

    public boolean isForPreCache() {
        return forPreCache;
    }

    public void setForPreCache(boolean forPreCache) {
        this.forPreCache = forPreCache;
    }

    public boolean isForbiddenUseProxyUri() {
        return forbiddenUseProxyUri;
    }

    public void setForbiddenUseProxyUri(boolean forbiddenUseProxyUri) {
        this.forbiddenUseProxyUri = forbiddenUseProxyUri;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public VideoType getVideoType() {
        return videoType;
    }

    public void setVideoType(VideoType videoType) {
        this.videoType = videoType;
    }

    public boolean isLoopPlay() {
        return loopPlay;
    }

    public void setLoopPlay(boolean loopPlay) {
        this.loopPlay = loopPlay;
    }

    public boolean isUseSystemPlay() {
        return useSystemPlay;
    }

    public void setUseSystemPlay(boolean useSystemPlay) {
        this.useSystemPlay = useSystemPlay;
    }

    public boolean isAllowRequestAd() {
        return allowRequestAd;
    }

    public void setAllowRequestAd(boolean allowRequestAd) {
        this.allowRequestAd = allowRequestAd;
    }
}
