package video.yixia.tv.bbuser.oauth;

import video.yixia.tv.bbuser.SocialException;

/**
 * The outcome of a third-party authorization ({@link OauthManager}); openPlatform is 1 for WeChat,
 * 2 for QQ and 3 for Weibo.
 */
public interface OauthListener {

    void onSuccess(int openPlatform, OauthUserInfo userInfo);

    void onFailure(int openPlatform, String errorMsg);

    void onCancel(int openPlatform);

    void onError(int openPlatform, SocialException ex);
}
