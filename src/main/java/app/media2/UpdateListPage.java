/*
 * Gson model for one page of update entries plus a pageToken string. Each UpdateItem pairs a user
 * with a media item, a cover and an object id. It also carries counters for updates, unread items
 * and syncing, plus a category type. UpdateUser holds the user's id, icon, nickname and status as
 * strings. All members are plain getters and setters.
 */
package app.media2;

import com.mirovex.v3.model.media.BbMediaItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpdateListPage {
    @SerializedName("list")
    @Expose
    public List<UpdateItem> updates;
    @SerializedName("pageToken")
    @Expose
    public String pageToken;

    public void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }

    public String getPageToken() {
        return pageToken;
    }

    public List<UpdateItem> getUpdates() {
        return updates;
    }

    public void setUpdates(List<UpdateItem> updates) {
        this.updates = updates;
    }

    public static class UpdateItem {
        @SerializedName("user")
        @Expose
        public UpdateUser user;
        @SerializedName("media")
        @Expose
        public BbMediaItem media;
        @SerializedName("mediaCover")
        @Expose
        public String mediaCover;
        @SerializedName("objectId")
        @Expose
        public String objectId;
        @SerializedName("updateCnt")
        @Expose
        public int updateCount;
        /**
         * Int fields default to 0, so a missing "unRead" key reads as zero unread items.
         */
        @SerializedName("unRead")
        @Expose
        public int unreadCount;
        @SerializedName("syncIng")
        @Expose
        public int syncing;
        @SerializedName("syncTotal")
        @Expose
        public int syncTotal;
        @SerializedName("cateType")
        @Expose
        public int cateType;

        public boolean enabled = true;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public BbMediaItem getMedia() {
            return media;
        }

        public String getMediaCover() {
            return mediaCover;
        }

        public void setUnreadCount(int unreadCount) {
            this.unreadCount = unreadCount;
        }

        public void setUpdateCount(int updateCount) {
            this.updateCount = updateCount;
        }

        public int getSyncTotal() {
            return syncTotal;
        }

        public int getUnreadCount() {
            return unreadCount;
        }

        public int getUpdateCount() {
            return updateCount;
        }

        public UpdateUser getUser() {
            return user;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setMediaCover(String mediaCover) {
            this.mediaCover = mediaCover;
        }

        public void setObjectId(String objectId) {
            this.objectId = objectId;
        }

        public void setSyncTotal(int syncTotal) {
            this.syncTotal = syncTotal;
        }

        public String getObjectId() {
            return objectId;
        }

        public int getSyncing() {
            return syncing;
        }

        public void setUser(UpdateUser user) {
            this.user = user;
        }

        public void setSyncing(int syncing) {
            this.syncing = syncing;
        }

        public void setMedia(BbMediaItem media) {
            this.media = media;
        }

        public int getCateType() {
            return cateType;
        }

        public void setCateType(int cateType) {
            this.cateType = cateType;
        }

        /**
         * All four fields, status included, are kept as the raw JSON strings.
         */
        public static class UpdateUser {
            @SerializedName("userId")
            @Expose
            public String userId;
            @SerializedName("userIcon")
            @Expose
            public String userIcon;
            @SerializedName("nickName")
            @Expose
            public String nickName;
            @SerializedName("status")
            @Expose
            public String status;

            public String getNickName() {
                return nickName;
            }

            public String getStatus() {
                return status;
            }

            public String getUserIcon() {
                return userIcon;
            }

            public String getUserId() {
                return userId;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setUserIcon(String userIcon) {
                this.userIcon = userIcon;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }
        }
    }
}
