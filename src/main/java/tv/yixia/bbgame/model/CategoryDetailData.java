package tv.yixia.bbgame.model;

import java.util.List;

/**
 * A category's full list (the "more" of a game centre category): its title and its games or
 * books.
 */
public class CategoryDetailData {

    /**
     * A game or book of the list: its cover, title, label (and a book's author), and the scheme it
     * opens.
     */
    public static class CategoryDetailItemInfo {
        public String icon;
        public String title;
        public String label;
        public String author;
        public String scheme;

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public String getLabel() {
            return label;
        }

        public String getAuthor() {
            return author;
        }

        public String getScheme() {
            return scheme;
        }
    }

    public String title;
    public List<CategoryDetailItemInfo> list;

    public String getTitle() {
        return title;
    }

    public List<CategoryDetailItemInfo> getList() {
        return list;
    }
}
