/*
 * Carries one page of a media listing as mapped by Gson: the medias and users arrays, a pageToken
 * and a lastUpdateTime. The accessors only read and write the public fields, so each list keeps
 * the order and length the JSON gave, and nothing here pairs a media item with a user.
 */
package api;

import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MediaListResponse {
   @Expose
   @SerializedName("lastUpdateTime")
   public int lastUpdateTime;
   @Expose
   @SerializedName("medias")
   public List<BbMediaItem> medias;
   @Expose
   @SerializedName("pageToken")
   public String pageToken;
   @Expose
   @SerializedName("users")
   public List<BbMediaUserDetails> users;

   public int getLastUpdateTime() {
      return this.lastUpdateTime;
   }

   public void setMedias(List<BbMediaItem> medias) {
      this.medias = medias;
   }

   public List<BbMediaUserDetails> getUsers() {
      return this.users;
   }

   public List<BbMediaItem> getMedias() {
      return this.medias;
   }

   public void setLastUpdateTime(int lastUpdateTime) {
      this.lastUpdateTime = lastUpdateTime;
   }

   public String getPageToken() {
      return this.pageToken;
   }

   public void setUsers(List<BbMediaUserDetails> users) {
      this.users = users;
   }

   public void setPageToken(String pageToken) {
      this.pageToken = pageToken;
   }
}
