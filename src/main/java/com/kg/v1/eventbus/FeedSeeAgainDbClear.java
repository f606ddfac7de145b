package com.kg.v1.eventbus;

/**
 * The "see again" history was cleared.
 */
public class FeedSeeAgainDbClear {
}
