package com.yixia.bean.itemdata;

/**
 * A row of a list: the values that say it is the same item as another row, and those that say its
 * content is unchanged (the lists' diff compares them).
 */
public abstract class BaseItemData {

    public abstract Object[] itemSameCompare();

    public abstract Object[] contentSameCompare();
}
