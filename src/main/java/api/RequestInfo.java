/*
 * Describes a request as JSON fields that Gson reads and writes: a method, a url, an addressUrl, a
 * flat string-to-string body and an expire value.
 */
package api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class RequestInfo {
   @Expose
   @SerializedName("addressUrl")
   public String addressUrl;
   /**
    * A number under body is read as its text, but a nested object or array there makes the parse
    * fail.
    */
   @Expose
   @SerializedName("body")
   public Map<String, String> body;
   /**
    * A boxed Integer, so it stays null when the key is absent instead of becoming 0, and callers
    * must check it before unboxing.
    */
   @Expose
   @SerializedName("expire")
   public Integer expire;
   @Expose
   @SerializedName("method")
   public String method;
   @Expose
   @SerializedName("url")
   public String url;

   public void setExpire(Integer expire) {
      this.expire = expire;
   }

   public void setMethod(String method) {
      this.method = method;
   }

   public void setUrl(String url) {
      this.url = url;
   }

   public String getMethod() {
      return this.method;
   }

   public String getUrl() {
      return this.url;
   }

   public String getAddressUrl() {
      return this.addressUrl;
   }

   public Map<String, String> getBody() {
      return this.body;
   }

   public Integer getExpire() {
      return this.expire;
   }

   public void setAddressUrl(String addressUrl) {
      this.addressUrl = addressUrl;
   }
}
