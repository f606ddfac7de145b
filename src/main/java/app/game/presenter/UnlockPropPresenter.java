/*
 * Loads an unlockable prop or an invite's details from the values held in a SchemeResult, and
 * checks whether a prop can be unlocked. requestByPage picks the request from the result's page,
 * either invite or unlock, and checkUnlockProp sends the unlock check. Replies come back through
 * onResult keyed by the TASK_ names; each is parsed and handed to the matching view callback. API
 * failures go to showError, and network errors go to onNetFailed.
 */
package app.game.presenter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import annotation.NonNull;

import app.api.ApiUrls;
import app.util6.GsonUtils2;

import java.util.Map;

import net.jalvovia.ApiResult;

import org.json.JSONException;
import org.json.JSONObject;

import view.UnlockPropView;

import tv.yixia.bbgame.model.InviteDetail;
import tv.yixia.bbgame.model.SchemeResult;
import tv.yixia.bbgame.model.UnLockProp;
import tv.yixia.component.third.net.model.NetException;

public class UnlockPropPresenter extends NetPresenter<UnlockPropView> {
    public static final String TASK_GET_UNLOCK_PROP = "GET_UNLOCK_PROP_TASK";
    public static final String TASK_CHECK_UNLOCK_PROP = "CHECK_UNLOCK_PROP_TASK";
    public static final String TASK_GET_INVITE_DETAIL = "GET_INVITE_DETAIL_TASK";

    /**
     * Must be set through setSchemeResult before any request method is called, since each of them
     * reads its fields directly.
     */
    public SchemeResult schemeResult;

    public UnlockPropPresenter(Context ctx, UnlockPropView view) {
        super(ctx, view);
    }

    public void setSchemeResult(SchemeResult result) {
        this.schemeResult = result;
    }

    public SchemeResult getSchemeResult() {
        return schemeResult;
    }

    /**
     * The from value is always app; the other four values come straight from the scheme result.
     */
    public void requestInviteDetail() {
        Map<String, String> params = new ArrayMap<>();
        params.put("invite_uid", schemeResult.userId);
        params.put("name", schemeResult.gameId);
        params.put("type", schemeResult.gameType);
        params.put("value", schemeResult.gameValue);

        params.put("from", "app");

        requestTask(ApiUrls.getInviteDetailUrl(), params, TASK_GET_INVITE_DETAIL);
    }

    public void requestUnlockProp() {
        Map<String, String> params = new ArrayMap<>();
        params.put("prop_id", schemeResult.propId);
        params.put("invite_uid", schemeResult.userId);
        requestTask(ApiUrls.getUnlockDetailUrl(), params, TASK_GET_UNLOCK_PROP);
    }

    /**
     * Any page other than invite or unlock, a null page included, sends nothing.
     */
    public void requestByPage() {
        String page = schemeResult.page;
        if (TextUtils.equals(page, "invite")) {
            requestInviteDetail();
        } else if (TextUtils.equals(page, "unlock")) {
            requestUnlockProp();
        }
    }

    /**
     * Sends the same parameters as requestUnlockProp, but to the check URL, and the reply is
     * handled under TASK_CHECK_UNLOCK_PROP.
     */
    public void checkUnlockProp() {
        Map<String, String> params = new ArrayMap<>();
        params.put("prop_id", schemeResult.propId);
        params.put("invite_uid", schemeResult.userId);
        requestTask(ApiUrls.getUnlockCheckUrl(), params, TASK_CHECK_UNLOCK_PROP);
    }

    @Override
    public void onNetError(String action, NetException error) {
        // Every action reports the same network failure to the view, whichever request failed.
        super.onNetError(action, error);
        view.onNetFailed();
    }

    @Override
    public void onResult(@NonNull String action, @NonNull ApiResult result) {
        if (result.isSuccess()) {
            if (TextUtils.equals(action, TASK_GET_UNLOCK_PROP)) {
                UnLockProp unLockProp = GsonUtils2.fromJson4(result.getData(), UnLockProp.class);
                view.onUnlockProp(unLockProp);
            } else if (TextUtils.equals(action, TASK_CHECK_UNLOCK_PROP)) {
                try {
                    // Reads a single is_can_unlock flag. Malformed JSON, a missing key or a value
                    // that cannot be read as a boolean throws JSONException, and the view gets a
                    // parse error message instead.
                    JSONObject jsonObject = new JSONObject(result.getData());
                    boolean canUnlock = jsonObject.getBoolean("is_can_unlock");
                    view.onCheckUnlock(canUnlock);
                } catch (JSONException e) {
                    e.printStackTrace();
                    view.showError("数据解析失败");
                }
            } else if (TextUtils.equals(action, TASK_GET_INVITE_DETAIL)) {
                // 解析邀请详情并更新界面展示
                InviteDetail inviteDetail = GsonUtils2.fromJson4(result.getData(), InviteDetail.class);
                view.onInviteDetail(inviteDetail);
            }
        } else {
            // For an API failure of any action, the server message is shown and the code is
            // reported.
            view.showError(result.getMsg());
            reportResult(action, result.getCode());
        }
    }
}
