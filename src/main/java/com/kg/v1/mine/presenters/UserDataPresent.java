/*
 * Fetches one user's profile: the parser built here names the user-home endpoint, passes the
 * stored user id as the "userId" parameter, and turns the response body into a user wrapper, or
 * null when the wrapper is incomplete. Call setUserId before a request; until then the field is
 * null and the parameter map carries null for "userId".
 */
package com.kg.v1.mine.presenters;

import android.content.Context;

import com.mirovex.v3.model.BbUserInfoWrapper;
import com.kg.v1.friends.user.base.SimpleListDataPresent;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import app.cards.CardFeedParser;

import tv.yixia.component.third.net.model.NetResponse;

import app.api2.WebUrls;

public class UserDataPresent extends SimpleListDataPresent<BbUserInfoWrapper> {
    /**
     * Read by the parser each time it builds parameters rather than copied into it, so an id set
     * after createParser still reaches later requests.
     */
    public String userId;

    public UserDataPresent(Context context, SimpleListDataPresent.ListDataView callbackView) {
        super(context, callbackView);
    }

    @Override
    public SimpleListDataPresent.RequestParser<BbUserInfoWrapper> createParser() {
        return new SimpleListDataPresent.RequestParser<BbUserInfoWrapper>() {
            @Override
            @NonNull
            public String getUrl() {
                return WebUrls.VideoApiPaths.userHome;
            }

            @Override
            @NonNull
            public Map<String, Object> getRequestParams() {
                // A fresh map per call means no parameters carry over between requests.
                Map<String, Object>  params = new HashMap<>();
                params.put("userId",userId);
                return params;
            }

            @Override
            public BbUserInfoWrapper parse(NetResponse<String> response) {
                BbUserInfoWrapper bbUserInfoWrapper = CardFeedParser.parseUserInfo(response.getBody());
                // A response counts as a user only when the wrapper, its media relation, its basic
                // details and their user details are all present; any gap yields null rather than a
                // partial profile.
                return (bbUserInfoWrapper != null && bbUserInfoWrapper.getBbMediaRelation() != null &&
                        bbUserInfoWrapper.getBbMediaUserBasicDetails() != null  && bbUserInfoWrapper.getBbMediaUserBasicDetails().getUserDetails() != null) ? bbUserInfoWrapper : null;
            }

        };
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
