package com.kg.v1.publish.contract;

import app.base.BaseView;

/**
 * A subscribe list that lets the user subscribe or unsubscribe an author or channel: the
 * presenter reports the new state (status 1: subscribed, 2: not) or that the request failed.
 */
public interface IVideoFollowView extends BaseView {

    void updateSubscribeStatus(int cateType, String objectId, int status);

    void onFailure();
}
