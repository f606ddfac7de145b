/*
 * Holds one category module as fields named after the data keys, with getters that return them
 * unchanged. Nothing is checked or derived except isNovel, which compares type with "novel".
 */
package tv.yixia.bbgame.model;

import java.util.List;
import android.text.TextUtils;

/**
 * A category module of the game centre: its games, banner and "more" entry.
 */
public class CategoryData {

    public String id;
    public String type;
    public String name;
    public String title;
    public String icon;
    public String banner;
    public String scheme;
    public int level;
    public long experience;
    public long next_level_experience;
    public boolean is_show_banner;
    public boolean is_show_more;
    /**
     * getList hands out this list itself, so changes made through it change this object.
     */
    public List<CategoryNode> list;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getBanner() {
        return banner;
    }

    public String getScheme() {
        return scheme;
    }

    public int getLevel() {
        return level;
    }

    public long getExperience() {
        return experience;
    }

    public long getNext_level_experience() {
        return next_level_experience;
    }

    public boolean is_show_banner() {
        return is_show_banner;
    }

    public boolean is_show_more() {
        return is_show_more;
    }

    public List<CategoryNode> getList() {
        return list;
    }

    /** A book category: its covers are drawn taller. */
    public boolean isNovel() {
        // TextUtils.equals accepts null, so a missing type gives false and does not throw.
        return TextUtils.equals(type, "novel");
    }
}
