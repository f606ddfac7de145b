/*
 * Gson model of a share configuration: the root holds one "shareChannel" object, and each of its
 * seven fields holds the display and link data for one share target. @SerializedName maps each
 * field to its JSON key, so Java names and keys can differ. Every field carries @Expose, so a Gson
 * built to honour only exposed fields still reads and writes all of them. The getters and setters
 * only read and write the public fields, so callers can use either. A channel missing from the
 * JSON leaves its field null.
 */
package app.share2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShareConfig {
    /**
     * The JSON key is the singular "shareChannel", while the field name is plural.
     */
    @Expose
    @SerializedName("shareChannel")
    public ShareChannels shareChannels;

    /**
     * One share target as read from JSON: the text, images and link to share, plus a type string.
     * Any of these fields stays null when its key is absent.
     */
    public static class ShareChannelItem {
        @Expose
        @SerializedName("description")
        public String description;
        @Expose
        @SerializedName("iconUrl")
        public String iconUrl;
        @Expose
        @SerializedName("imgUrl")
        public String imgUrl;
        @Expose
        @SerializedName("shareUrl")
        public String shareUrl;
        @Expose
        @SerializedName("title")
        public String title;
        @Expose
        @SerializedName("type")
        public String type;

        public String getShareUrl() {
            return this.shareUrl;
        }

        public String getDescription() {
            return this.description;
        }

        public String getIconUrl() {
            return this.iconUrl;
        }

        public String getImgUrl() {
            return this.imgUrl;
        }

        public String getType() {
            return this.type;
        }

        public String getTitle() {
            return this.title;
        }

        public void setShareUrl(String str) {
            this.shareUrl = str;
        }

        public void setDescription(String str) {
            this.description = str;
        }

        public void setIconUrl(String str) {
            this.iconUrl = str;
        }

        public void setImgUrl(String str) {
            this.imgUrl = str;
        }

        public void setType(String str) {
            this.type = str;
        }

        public void setTitle(String str) {
            this.title = str;
        }
    }

    /**
     * Seven fixed slots, one per JSON key. The getters and setters work on the same public fields
     * and do no copying or checks.
     */
    public static class ShareChannels {
        @Expose
        @SerializedName("copyLink")
        public ShareChannelItem copyLink;
        @Expose
        @SerializedName("qq")
        public ShareChannelItem qq;
        /**
         * The key starts with a capital Q, and Gson matches keys by exact case, so a lowercase
         * "qzone" in the JSON would leave this field null.
         */
        @Expose
        @SerializedName("Qzone")
        public ShareChannelItem qzone;
        @Expose
        @SerializedName("system")
        public ShareChannelItem system;
        @Expose
        @SerializedName("wb")
        public ShareChannelItem weibo;
        /**
         * Filled from the key "wxFriend", not from a key named after the field.
         */
        @Expose
        @SerializedName("wxFriend")
        public ShareChannelItem wechatMoments;
        @Expose
        @SerializedName("wx")
        public ShareChannelItem wechat;

        public ShareChannelItem getCopyLink() {
            return this.copyLink;
        }

        public ShareChannelItem getQq() {
            return this.qq;
        }

        public ShareChannelItem getQzone() {
            return this.qzone;
        }

        public ShareChannelItem getSystem() {
            return this.system;
        }

        public ShareChannelItem getWeibo() {
            return this.weibo;
        }

        public ShareChannelItem getWechatMoments() {
            return this.wechatMoments;
        }

        public ShareChannelItem getWechat() {
            return this.wechat;
        }

        public void setCopyLink(ShareChannelItem shareChannelItem) {
            this.copyLink = shareChannelItem;
        }

        public void setQq(ShareChannelItem shareChannelItem) {
            this.qq = shareChannelItem;
        }

        public void setQzone(ShareChannelItem shareChannelItem) {
            this.qzone = shareChannelItem;
        }

        public void setSystem(ShareChannelItem shareChannelItem) {
            this.system = shareChannelItem;
        }

        public void setWeibo(ShareChannelItem shareChannelItem) {
            this.weibo = shareChannelItem;
        }

        public void setWechatMoments(ShareChannelItem shareChannelItem) {
            this.wechatMoments = shareChannelItem;
        }

        public void setWechat(ShareChannelItem shareChannelItem) {
            this.wechat = shareChannelItem;
        }
    }

    public ShareChannels getShareChannels() {
        return this.shareChannels;
    }

    public void setShareChannels(ShareChannels shareChannels) {
        this.shareChannels = shareChannels;
    }
}
