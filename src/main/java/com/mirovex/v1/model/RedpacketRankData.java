package com.mirovex.v1.model;

import api.CoinReward;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Red packet award rank of a video: the rewarded users, and the author's own reward.
 */
public class RedpacketRankData {

    @SerializedName("userList")
    @Expose
    public List<CoinReward> userList;

    @SerializedName("author")
    @Expose
    public CoinReward author;

    public List<CoinReward> getUserList() {
        return userList;
    }

    public CoinReward getAuthor() {
        return author;
    }
}
