/*
 * A mutable banner entry made of an image string and a scheme string. It has no Gson annotations
 * and is filled by binding on field names or through its setters.
 */
package tv.yixia.bbgame.model;

public class BannerData {
    public String img;
    public String scheme;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }
}
