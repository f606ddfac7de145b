package tv.yixia.bbgame.model;

/**
 * An image of a game's rules on its prepare page.
 */
public class ImageModel {

    public String url;
    public int width;
    public int height;

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
