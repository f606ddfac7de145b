/*
 * Holds one recently played game: title, scheme, icon, label and a list of coloured text tags.
 * None of its fields carry Gson annotations, so any JSON binding matches the field names exactly
 * as written.
 */
package tv.yixia.bbgame.model;

import java.util.List;

public class ApiRecentPlayedGame {
    public String title;
    public String scheme;
    public String icon;
    public String label;
    public List<TagsBean> tags;

    public String getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public String getScheme() {
        return scheme;
    }

    public List<TagsBean> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    /**
     * One tag pairs a colour string with the text shown for it.
     */
    public static class TagsBean {
        /**
         * "text": "特邀游戏",
         * "color": "#F67841"
         */

        public String color;
        public String text;

        public String getColor() {
            return color;
        }

        public String getText() {
            return text;
        }
    }

    @Override
    public String toString() {
        // Only title and scheme appear in this string form; icon, label and tags are left out.
        return "ApiRecentPlayedGame{" +
                "title='" + title + '\'' +
                ", scheme='" + scheme + '\'' +
                '}';
    }
}
