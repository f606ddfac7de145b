/*
 * Gson envelope for a topic-list response: a string code, a message read from "msg", and a data
 * block. The data block carries a "list" of MediaTopic entries, each pairing one topic item with
 * its own media list. MediaTopicList reuses the same MediaTopic type.
 */
package app.media2;

import com.mirovex.v3.model.media.BbMediaItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MediaResponse {
    /**
     * The code is kept as a String, so callers compare it as text, not as a number.
     */
    @SerializedName("code")
    @Expose
    public String code;
    @SerializedName("msg")
    @Expose
    public String message;
    @SerializedName("data")
    @Expose
    public MediaResponseData data;

    public String getCode() {
        return code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public MediaResponseData getData() {
        return data;
    }

    public void setData(MediaResponseData data) {
        this.data = data;
    }

    public static class MediaResponseData {
        @SerializedName("list")
        @Expose
        public List<MediaTopic> items;

        public List<MediaTopic> getItems() {
            return items;
        }

        public void setItems(List<MediaTopic> items) {
            this.items = items;
        }

        /**
         * Either medias or topic stays null when the JSON entry leaves it out, because nothing
         * here fills in defaults.
         */
        public static class MediaTopic {
            @SerializedName("medias")
            @Expose
            public List<BbMediaItem> medias;
            @SerializedName("topic")
            @Expose
            public BbMediaItem topic;

            public void setTopic(BbMediaItem topic) {
                this.topic = topic;
            }

            public BbMediaItem getTopic() {
                return topic;
            }

            public List<BbMediaItem> getMedias() {
                return medias;
            }

            public void setMedias(List<BbMediaItem> medias) {
                this.medias = medias;
            }
        }
    }
}
