package com.yixia.bean.user;

import com.yixia.bean.DontObs;

/**
 * The relation of the signed-in user to another user, as the user APIs send it with a user.
 */
public class PoUserFollow implements DontObs {

    public int relation;
}
