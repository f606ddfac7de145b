package io.rong.imkit;

import java.util.HashSet;
import java.util.Set;

/**
 * The posts I liked from chat cards while the app runs, so that every card of a post shows it liked.
 */
public class FeedLikedTempRepertory {

    private static final FeedLikedTempRepertory INSTANCE = new FeedLikedTempRepertory();

    private final Set<String> likedFeedIds = new HashSet<>();

    public static FeedLikedTempRepertory get() {
        return INSTANCE;
    }

    public synchronized boolean isLiked(String feedId) {
        return likedFeedIds.contains(feedId);
    }

    public synchronized void addLikedFeedId(String feedId) {
        likedFeedIds.add(feedId);
    }

    public synchronized void removeLikedFeedId(String feedId) {
        likedFeedIds.remove(feedId);
    }
}
