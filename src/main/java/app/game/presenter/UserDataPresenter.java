/*
 * Fetches the current user's data and spreads it through the app. The data is stored in
 * UserInfoManager, broadcast as a userChange event, and pushed to GameCenterCooperation as JSON. A
 * network error still sends userChange, but without data; a server failure is only logged.
 */
package app.game.presenter;

import android.content.Context;
import android.text.TextUtils;

import annotation.NonNull;

import app.api.ApiUrls;
import app.gamecenter.GameCenterCooperation;
import app.util6.GsonUtils2;
import app.util6.Logger2;
import events.filter.FilteredEventManager;
import events.filter.GameEvents;
import game.UserInfoManager;
import net.jalvovia.ApiResult;

import java.util.Map;

import tv.yixia.bbgame.model.UserData;
import tv.yixia.component.third.net.model.NetException;

import app.base.BaseView;

public class UserDataPresenter extends NetPresenter<BaseView> implements GameEvents {

    public static final String USER_DATA_TASK = "GET_USER_DATA_TASK";

    public UserDataPresenter(Context context, BaseView view) {

        super(context, view);
    }

    public void requestUserData() {

        // Uses the literal string that equals USER_DATA_TASK, so both must change together.
        requestTask(ApiUrls.getUserInfoUrl(), (Map<String, String>) null, "GET_USER_DATA_TASK");
    }

    @Override
    public void onResult(@NonNull String taskKey, @NonNull ApiResult result) {

        if (result.isSuccess()) {

            if (TextUtils.equals(taskKey, "GET_USER_DATA_TASK")) {

                UserData data = GsonUtils2.fromJson4(result.getData(), UserData.class);
                Logger2.debug("GameAppLike", "GET USER DATA -> " + data);
                // Stored before the event is dispatched, so the manager already holds the new data
                // when listeners run.
                UserInfoManager.getInstance().setUserData(data);
                FilteredEventManager.getInstance().dispatchEvent("userChange", data);
                GameCenterCooperation.getInstance().pushUserInfo(GameCenterCooperation.buildUserInfoJson());
            }
        } else {

            Logger2.debug("GameAppLike", "GET USER DATA -> " + result.getMsg());
        }
    }

    @Override
    public void onNetError(@NonNull String taskKey, @NonNull NetException e) {

        super.onNetError(taskKey, e);
        // Listeners are notified even on network failure, with no data attached.
        FilteredEventManager.getInstance().dispatchEvent("userChange");
    }
}
