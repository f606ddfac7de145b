/*
 * Callback for floating ad state; the constants name the state values.
 */
package app.feed;

/**
 * 首页悬浮广告回调
 */
public interface FloatAdListener {

    int AD_STATE_SHOWN = 1;
    int AD_STATE_HIDDEN = 2;

    void onAdStateChanged(int state);

}
