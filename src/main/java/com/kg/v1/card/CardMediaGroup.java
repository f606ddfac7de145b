package com.kg.v1.card;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirovex.v3.model.media.BbMediaItem;

import java.util.List;

import app.activity.MediaDetail;

/**
 * A card that carries a group of videos: the plain list, the detailed entries (video with its
 * user) and the group's main video. Statistics tag each of them with the card's source.
 */
public class CardMediaGroup {

    @SerializedName("data")
    @Expose
    public Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("mediaList")
        @Expose
        public List<BbMediaItem> mediaList;
        @SerializedName("details")
        @Expose
        public List<MediaDetail> details;
        @SerializedName("mainMedia")
        @Expose
        public BbMediaItem mainMedia;

        public List<BbMediaItem> getMediaList() {
            return mediaList;
        }

        public List<MediaDetail> getDetails() {
            return details;
        }

        public BbMediaItem getMainMedia() {
            return mainMedia;
        }
    }
}
