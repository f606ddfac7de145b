/*
 * Requests one page of coin records, using max_id as the paging cursor, and hands the parsed
 * records, the next cursor and an end flag to the view. requestRecords sends the request. The base
 * class then calls onResult, which sends a successful response through buildTaskKey and turns a
 * failure into a toast plus reportResult.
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
import cache.CoinsView;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yixia.bbgame.model.PayRecord;

/**
 * 余额请求
 */
public class CoinsRecordTask extends NetPresenter<CoinsView> {

	public static final String TASK_GET_COINS_QUERY = "GET_COINS_QUERY_TASK";

	public CoinsRecordTask(Context context, CoinsView v) {
		super(context, v);
	}

	/**
	 * A missing "list" leaves records null rather than empty. A missing max_id reads as 0 and a
	 * missing is_end reads as false. Malformed JSON is only printed, so the view gets no call at
	 * all.
	 */
	private void buildTaskKey(String json) {
		try {
			JSONObject object = new JSONObject(json);
			JSONArray array = object.optJSONArray("list");
			List<PayRecord> records = null;
			if (array != null) {
				records = GsonUtils2.parseList(array.toString(), PayRecord.class);
			}
			int maxi_id = object.optInt("max_id");
			boolean isEnd = object.optBoolean("is_end");
			view.showRecords(records, maxi_id, isEnd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void requestRecords(int index) {
		Map<String, String> pairs = new ArrayMap<>();
		// The cursor goes out as a decimal string, so index 20 is sent as "20".
		pairs.put("max_id", index + "");
		requestTask(ApiUrls.getCoinsLogUrl(), pairs, TASK_GET_COINS_QUERY);
	}

	@Override
	public void onResult(@NonNull String taskKey, @NonNull ApiResult result) {
		if (result.isSuccess()) {
			if (TextUtils.equals(taskKey, TASK_GET_COINS_QUERY)) {
				buildTaskKey(result.getData());
			}
		} else {
			// A failure shows the server message and is reported whatever the task key.
			ToastUtils.showText(context, result.getMsg());
			reportResult(taskKey, result.getCode());
		}
	}
}
