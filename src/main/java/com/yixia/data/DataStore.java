package com.yixia.data;

import com.yixia.bean.feed.base.FeedBean;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The posts the lists have loaded in this run, by smid: a later copy of a post replaces the earlier
 * one. Only the last MAX_SIZE posts are kept.
 */
public class DataStore {

    static final int MAX_SIZE = 500;

    private static final Map<String, FeedBean> POSTS = new LinkedHashMap<String, FeedBean>(16, 0.75f, false) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, FeedBean> eldest) {
            return size() > MAX_SIZE;
        }
    };

    public static synchronized void save(List<FeedBean> posts) {
        if (posts == null) {
            return;
        }
        for (FeedBean post : posts) {
            if (post != null && post.getSmid() != null) {
                POSTS.remove(post.getSmid());
                POSTS.put(post.getSmid(), post);
            }
        }
    }
}
