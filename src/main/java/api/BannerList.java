/*
 * Wraps the JSON object whose "list" key holds an array of Banner2 entries, for Gson to read or
 * write.
 */
package api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BannerList {
   @Expose
   @SerializedName("list")
   public List<Banner2> list;

   public List<Banner2> getList() {
      return this.list;
   }

   public void setList(List<Banner2> list) {
      this.list = list;
   }
}
