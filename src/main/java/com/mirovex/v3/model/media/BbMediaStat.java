/*
 * Carries a set of counters as Gson fills them, kept as the strings they arrive as, except
 * boValueWeek, which is an int. participate and exit change participationNum by one by parsing it,
 * adjusting it and writing it back as a string. The copy constructor copies every field one by
 * one; since all are strings or an int, the copy shares no mutable state with its source.
 */
package com.mirovex.v3.model.media;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BbMediaStat implements Serializable {
    @Expose
    @SerializedName("playNum")
    public String playNum;    // 播放数量
    @Expose
    @SerializedName("commentNum")
    public String commentNum; // 评论数量
    @Expose
    @SerializedName("favoriteNum")
    public String favoriteNum;
    @Expose
    @SerializedName("upNum")
    public String upNum;           //点赞数量
    @Expose
    @SerializedName("downNum")
    public String downNum;         //踩数量
    @Expose
    @SerializedName("participateNum")
    public String participationNum;//视频打点参与数量字段
    @Expose
    @SerializedName("bzNum")
    public String boValueTotal;    //当前伯值数
    @Expose
    @SerializedName("bzSevenNum")
    public int boValueWeek;        //七日伯值数
    @Expose
    @SerializedName("subscriberNum")
    public String subscriberNum;   //订阅总数
    @Expose
    @SerializedName("subscriberVipNum")
    public String subscriberVipNum;//付费订阅数
    @Expose
    @SerializedName("profitNum")
    public String profitNum;       //收益数
    @Expose
    @SerializedName("channelVisitNum")
    public String channelVisitNum; //主页浏览
    /**
     * BbMediaMark.getUp parses this string and BbMediaMark.setUp writes it as a decimal number.
     */
    @Expose
    @SerializedName("markNum")
    public String markNum;

    /**
     * This parses participationNum, subtracts one and stores the result as a string again, so "3"
     * becomes "2" and "0" becomes "-1". A null or non-numeric value makes Integer.parseInt throw
     * NumberFormatException, which reaches the caller unchanged.
     */
    public void exit() {
        participationNum = String.valueOf(Integer.parseInt(participationNum) - 1);
    }

    public String getBoValueTotal() {
        return boValueTotal;
    }

    public int getBoValueWeek() {
        return boValueWeek;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public String getDownNum() {
        return downNum;
    }

    public String getFavoriteNum() {
        return favoriteNum;
    }

    public String getMarkNum() {
        return markNum;
    }

    public String getParticipationNum() {
        return participationNum;
    }

    public String getPlayNum() {
        return playNum;
    }

    public String getUpNum() {
        return upNum;
    }

    /**
     * This is the same parse-and-store cycle as exit, adding one instead: "9" becomes "10", and it
     * throws on the same inputs.
     */
    public void participate() {
        participationNum = String.valueOf(Integer.parseInt(participationNum) + 1);
    }

    public void setBoValueTotal(String boValueTotal) {
        this.boValueTotal = boValueTotal;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public void setDownNum(String downNum) {
        this.downNum = downNum;
    }

    public void setFavoriteNum(String favoriteNum) {
        this.favoriteNum = favoriteNum;
    }

    public void setMarkNum(String markNum) {
        this.markNum = markNum;
    }

    public void setPlayNum(String playNum) {
        this.playNum = playNum;
    }

    public void setUpNum(String upNum) {
        this.upNum = upNum;
    }
    public BbMediaStat(){}
    /**
     * All thirteen fields are copied from the source; with a null source every string stays null
     * and boValueWeek stays 0.
     */
    public BbMediaStat(BbMediaStat stat){
        if (stat!= null){
            this.playNum = stat.playNum;
            this.commentNum = stat.commentNum;
            this.favoriteNum = stat.favoriteNum;
            this.upNum = stat.upNum;           //点赞数量
            this.downNum = stat.downNum;         //踩数量
            this.participationNum = stat.participationNum;//视频打点参与数量字段
            this.boValueTotal = stat.boValueTotal;    //当前伯值数
            this.boValueWeek = stat.boValueWeek;        //七日伯值数
            this.subscriberNum = stat.subscriberNum;   //订阅总数
            this.subscriberVipNum = stat.subscriberVipNum;//付费订阅数
            this.profitNum = stat.profitNum;       //收益数
            this.channelVisitNum = stat.channelVisitNum; //主页浏览
            this.markNum = stat.markNum;
        }
    }
}
