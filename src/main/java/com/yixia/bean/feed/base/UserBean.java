package com.yixia.bean.feed.base;

import com.yixia.bean.user.POUser;

/**
 * A user as a feed post names one (its author, a friend who liked or commented on it, a mark's user).
 */
public class UserBean extends POUser {
}
