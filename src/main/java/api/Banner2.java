/*
 * Holds one banner as Gson reads it from or writes it to JSON. Each field's @SerializedName gives
 * its JSON key, and @Expose keeps it in play for a Gson built to skip unannotated fields. The
 * fields are public, so the getters and setters are only a second way to reach them. getId and
 * getType read bannerId and bannerType under shorter names, and media nests a BbMediaItem object.
 */
package api;

import com.mirovex.v3.model.media.BbMediaItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Banner2 {
   @Expose
   @SerializedName("bannerId")
   public String bannerId;
   @Expose
   @SerializedName("bannerType")
   public int bannerType;
   @Expose
   @SerializedName("imageUrl")
   public String imageUrl;
   @Expose
   @SerializedName("linkUrl")
   public String linkUrl;
   @Expose
   @SerializedName("media")
   public BbMediaItem media;
   @Expose
   @SerializedName("title")
   public String title;
   @Expose
   @SerializedName("vid")
   public String vid;

   public String getId() {
      return this.bannerId;
   }

   public void setImageUrl(String imageUrl) {
      this.imageUrl = imageUrl;
   }

   public void setLinkUrl(String linkUrl) {
      this.linkUrl = linkUrl;
   }

   public String getImageUrl() {
      return this.imageUrl;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public String getVid() {
      return this.vid;
   }

   public String getTitle() {
      return this.title;
   }

   public void setBannerId(String bannerId) {
      this.bannerId = bannerId;
   }

   /**
    * bannerType is a primitive int, so if the JSON has no bannerType key the value stays at 0
    * rather than null.
    */
   public int getType() {
      return this.bannerType;
   }

   public BbMediaItem getMedia() {
      return this.media;
   }

   public void setVid(String vid) {
      this.vid = vid;
   }

   public String getLinkUrl() {
      return this.linkUrl;
   }

   public void setBannerType(int bannerType) {
      this.bannerType = bannerType;
   }

   public void setMedia(BbMediaItem media) {
      this.media = media;
   }
}
