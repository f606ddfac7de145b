package com.kg.v1.card;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ad.model.AdBean;

/**
 * A card whose ad comes wrapped in a content block; statistics tag the wrapped ad with the card's
 * source.
 */
public class CardAdWrapper {

    @SerializedName("content")
    @Expose
    public Content content;

    public Content getContent() {
        return content;
    }

    public static class Content {
        @SerializedName("ad")
        @Expose
        public AdBean ad;

        public AdBean getAd() {
            return ad;
        }
    }
}
