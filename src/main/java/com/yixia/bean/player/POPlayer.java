/*
 * Video player descriptor holding an id, a cover URL, a width and height, a JSON URL, a direct
 * play URL and a local-video flag. Equality and hash use only playUrl, so two players with the
 * same URL are equal even when their id or size differ.
 */
package com.yixia.bean.player;

import com.yixia.bean.DontObs;

public class POPlayer implements DontObs {

    private String loadingCover;

    /**
     * The image URL accessors read and write the cover field.
     */
    public void setImgUrl(String imgUrl) {
        cover = imgUrl;
    }
    public String getImgUrl(){
        return cover;
    }
    private String cover;  //视频封面
    private int width;
    private int height;
    private String id;
    private String jsonUrl;//视频json播放地址
    private String playUrl;//视频url播放地址
    private boolean isLocalVideo = false;
    public POPlayer(){}
    public POPlayer(String id, String url, int width, int height) {
        this.id = id;
        this.playUrl = url;
        this.width = width;
        this.height = height;
    }
    public POPlayer(String id, String url, int width, int height, boolean isLocalVideo) {
        this.id = id;
        this.playUrl = url;
        this.width = width;
        this.height = height;
        this.isLocalVideo = isLocalVideo;
    }

    public String getId() {
        return id;
    }


    public void setWidth(int width){
        this.width = width;
    }
    public void setHeight(int height){
        this.height = height;
    }
    
    public int getPoPlayerWidth() {
        return this.width;
    }
    public int getPoPlayerHeight() {
        return this.height;
    }

    public String getPlayUrl() {
        return playUrl;
    }
    public String getJsonUrl() {
        return jsonUrl;
    }


    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }


    /**
     * 是否是本地视频
     */
    public boolean isLocalVideo() {
        return isLocalVideo;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof POPlayer)) {
            return false;
        }
        POPlayer player = (POPlayer)o;
        // Null-safe comparison: two null play URLs are equal, so players built with url null and
        // different ids compare equal.
        if (playUrl == null ? player.playUrl == null : playUrl.equals(player.playUrl)){
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: a null playUrl hashes to 0.
        return playUrl == null ? 0 : playUrl.hashCode();
    }


}
