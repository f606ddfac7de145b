package com.yixia.bean.feed.base;

import com.yixia.bean.DontObs;

/**
 * The feed's welcome row, shown to a user who follows nobody yet: the row carries no values of its own
 * (its text names the app, its button finds friends).
 */
public class FeedItemWelcomeBean implements DontObs {
}
