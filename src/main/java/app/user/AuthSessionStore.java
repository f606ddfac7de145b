package app.user;

import android.content.Context;

import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * The stored third-party sign-in session (the Weibo token kept by AccessTokenKeeper).
 */
public class AuthSessionStore {

    /**
     * Forgets the stored session by storing an empty token in its place.
     */
    public static void clear(Context context) {
        if (context == null) {
            return;
        }
        AccessTokenKeeper.writeAccessToken(context, new Oauth2AccessToken());
    }
}
