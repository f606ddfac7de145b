package com.yixia.bean.search.user;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a list the server answers: its items, the page number and the total count.
 */
public class BaseApiListData<T> {
    private List<T> list;
    private int page;
    private int total;

    /** Never null: a page without items is an empty list. */
    public List<T> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public int getPage() {
        return page;
    }

    public int getTotal() {
        return total;
    }
}
