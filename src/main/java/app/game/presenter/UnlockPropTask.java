/*
 * Claims a prop through an invitation: setSchemeResult must come before requestUnlockProp, which
 * sends its prop id and inviter user id. A successful reply is parsed into a ReceiveProp for the
 * view, a server failure shows the server's message and reports its code, and a network failure
 * calls onLoadFailed.
 */
package app.game.presenter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import annotation.NonNull;

import java.util.Map;

import app.api.ApiUrls;
import app.util6.GsonUtils2;
import net.jalvovia.ApiResult;
import contract.UnlockPropView;

import tv.yixia.bbgame.model.ReceiveProp;
import tv.yixia.bbgame.model.SchemeResult;
import tv.yixia.component.third.net.model.NetException;

public class UnlockPropTask extends NetPresenter<UnlockPropView> {

	public static final String UNLOCK_RECEIVE_PROP_TASK = "UNLOCK_RECEIVE_PROP_TASK";

	public SchemeResult schemeResult;

	public UnlockPropTask(Context context, UnlockPropView view) {
		super(context, view);
	}

	public void setSchemeResult(SchemeResult schemeResult) {
		this.schemeResult = schemeResult;
	}

	public void requestUnlockProp() {
		Map<String, String> paramMap = new ArrayMap<>();
		paramMap.put("prop_id", schemeResult.propId);
		paramMap.put("invite_uid", schemeResult.userId);

		requestTask(ApiUrls.getUnlockDoUrl(), paramMap, UNLOCK_RECEIVE_PROP_TASK);
	}

	@Override
	public void onNetError(String action, NetException e) {
		super.onNetError(action, e);
		view.onLoadFailed();
	}

	@Override
	public void onResult(@NonNull String action, @NonNull ApiResult result) {
		if(result.isSuccess()) {
			// A successful reply under any other action is ignored.
			if (TextUtils.equals(action, UNLOCK_RECEIVE_PROP_TASK)) {
				ReceiveProp receiveProp = GsonUtils2.fromJson4(result.getData(), ReceiveProp.class);
				view.onPropLoaded(receiveProp);
			}
		}else{
			view.onTipMessage(result.getMsg());
			reportResult(action, result.getCode());
		}
	}
}
