package com.yixia.mprecord.bean;

/**
 * A tab of the filter panel: its title and the position of its first filter in the filter list.
 */
public class FilterCategory {
    public String name;
    public int position;
    public boolean selected;

    public FilterCategory(String name, int position, boolean selected) {
        this.name = name;
        this.position = position;
        this.selected = selected;
    }
}
