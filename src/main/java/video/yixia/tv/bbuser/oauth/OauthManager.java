package video.yixia.tv.bbuser.oauth;

import android.app.Activity;
import android.content.Intent;

import app.social.ShareAuthResult;
import app.social.SocialAuthCallback;
import app.social.SocialLogin;
import video.yixia.tv.bbuser.SocialException;

/**
 * Asks WeChat or Weibo to authorize the user, through the app's {@link SocialLogin}, and tells the
 * listener the outcome.
 */
public class OauthManager {

    private final Activity activity;

    private OauthManager(Activity activity) {
        this.activity = activity;
    }

    public static OauthManager get(Activity activity) {
        return new OauthManager(activity);
    }

    public void authorizeWeibo(OauthListener listener) {
        SocialLogin.getInstance(activity).loginWeibo(new Callback(listener));
    }

    public void authorizeWeixin(OauthListener listener) {
        SocialLogin.getInstance(activity).loginWeixin(new Callback(listener));
    }

    /** Hands an activity result to the authorization in progress (Weibo's and QQ's come back this way). */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return SocialLogin.getInstance(activity).handleActivityResult(requestCode, resultCode, data);
    }

    static class Callback implements SocialAuthCallback {

        final OauthListener listener;

        Callback(OauthListener listener) {
            this.listener = listener;
        }

        @Override
        public void onStart() {
            // the listener hears only the outcome
        }

        @Override
        public void onCancel(int type) {
            listener.onCancel(type);
        }

        @Override
        public void onSuccess(int type, ShareAuthResult authResult) {
            listener.onSuccess(type, new OauthUserInfo(authResult));
        }

        @Override
        public void onFailure(int type, String errorMsg) {
            listener.onFailure(type, errorMsg);
        }

        @Override
        public void onError(int type, SocialException e) {
            listener.onError(type, e);
        }
    }
}
