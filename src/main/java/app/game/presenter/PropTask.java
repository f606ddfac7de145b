/*
 * Sends detail, purchase, upgrade, free-claim and free-upgrade requests for the single prop in
 * propId. onResult routes each success by task key: the detail goes to showProp, the three upgrade
 * and claim actions show a toast and refresh the view, and a purchase calls onBuyResult(true).
 * Every failure is reported through reportResult after the view is told.
 */
package app.game.presenter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import annotation.NonNull;

import app.api.ApiUrls;
import app.util6.GsonUtils2;
import app.util6.ToastUtils;
import net.jalvovia.ApiResult;
import cache.PropView;

import java.util.Map;

import tv.yixia.bbgame.model.PropData;

/**
 * 道具详情
 */
public class PropTask extends NetPresenter<PropView> {

	public static final String TASK_GET_PROP_DETAIL = "GET_PROP_DETAIL_TASK";
	public static final String TASK_BUY_PROP = "BUY_PROP_DATA_TASK";
	public static final String TASK_UPGRADE_PROP = "UPGRADE_PROP_DATA_TASK";
	public static final String TASK_FREE_RECEIVE_PROP = "FREE_RECEIVE_PROP_TASK";
	public static final String TASK_FREE_UPGRADE_PROP = "FREE_UPGRADE_PROP_TASK";

	/**
	 * Defaults to 0 until setPropId runs. The detail request sends it as "id" and every other
	 * request as "prop_id".
	 */
	public int propId;

	public PropTask(Context context, PropView v) {
		super(context, v);
	}

	public void setPropId(int propId) {
		this.propId = propId;
	}

	public void receiveFreeProp() {
		Map<String, String> pairs = new ArrayMap<>();
		pairs.put("prop_id", String.valueOf(propId));
		requestTask(ApiUrls.getFreeReceiveUrl(), pairs, TASK_FREE_RECEIVE_PROP);
	}

	public void upgradeFreeProp() {
		Map<String, String> pairs = new ArrayMap<>();
		pairs.put("prop_id", String.valueOf(propId));
		requestTask(ApiUrls.getFreeUpgradeUrl(), pairs, TASK_FREE_UPGRADE_PROP);
	}

	public void requestPropDetail() {
		Map<String, String> params = new ArrayMap<>();
		params.put("id", String.valueOf(propId));
		requestTask(ApiUrls.getPropDetailUrl(), params, TASK_GET_PROP_DETAIL);
	}

	public void upgradeProp() {
		Map<String, String> params = new ArrayMap<>();
		params.put("prop_id", String.valueOf(propId));
		requestTask(ApiUrls.getUpgradePropUrl(), params, TASK_UPGRADE_PROP);
	}

	public void buyProp() {
		Map<String, String> params = new ArrayMap<>();
		params.put("prop_id", String.valueOf(propId));
		requestTask(ApiUrls.getBuyPropUrl(), params, TASK_BUY_PROP);
	}

	@Override
	public void onResult(@NonNull String taskKey, @NonNull ApiResult result) {
		if (result.isSuccess()) {
			if (TextUtils.equals(taskKey, TASK_GET_PROP_DETAIL)) {
				PropData data = GsonUtils2.fromJson4(result.getData(), PropData.class);
				view.showProp(data);
			} else if (TextUtils.equals(taskKey, TASK_FREE_RECEIVE_PROP)) {
				ToastUtils.showText(context, "免费获取道具成功");
				view.refresh();
			} else if (TextUtils.equals(taskKey, TASK_FREE_UPGRADE_PROP)) {
				ToastUtils.showText(context, "免费升级道具成功");
				view.refresh();
			} else if (TextUtils.equals(taskKey, TASK_UPGRADE_PROP)) {
				ToastUtils.showText(context, "道具升级成功");
				view.refresh();
			} else if (TextUtils.equals(taskKey, TASK_BUY_PROP)) {
				// A successful purchase neither shows a toast nor refreshes here; that is left to
				// the view.
				view.onBuyResult(true);
			}
		} else {
			// Only code E90030 on a purchase becomes onBuyResult(false). Any other failure,
			// including E90030 from another task, goes to showError with the server message.
			if (TextUtils.equals(result.getCode(), "E90030") &&
					TextUtils.equals(taskKey, TASK_BUY_PROP)) {
				view.onBuyResult(false);
			} else {
				view.showError(result.getMsg());
			}
			reportResult(taskKey, result.getCode());
		}
	}
}
