package tv.yixia.bbgame.model;

/**
 * One module of the game centre's index page, in page order: its type ("banner", "carousel",
 * "icon-5", "recent-play", "image-9", "recommend-list", "category") and its items as JSON text,
 * which the page parses into the type's model.
 */
public class ModuleData {
    public String type;
    public String data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
