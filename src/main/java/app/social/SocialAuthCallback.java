/*
 * Callback contract through which each social login reports its start, a cancel, success with a
 * parsed result, a failure message or an exception, each tagged with the login type.
 */
package app.social;

import video.yixia.tv.bbuser.SocialException;

public interface SocialAuthCallback {
    /**
     * 当授权操作开始的回调
     */
    void onStart();

    /**
     * 取消授权
     */
    void onCancel(int type );

    /**
     * 授权成功
     */
    void onSuccess(int type, ShareAuthResult authResult);

    /**
     * 授权失败
     */
    void onFailure(int type ,String errorMsg);

    void onError(int type, SocialException e);
}
