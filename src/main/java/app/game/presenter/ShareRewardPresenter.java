/*
 * Polls for an H5 game result and, separately, requests a share reward. buildTaskKey starts an
 * H5ResultQuery for a ticket and sets a timeout on the main-thread handler. The query calls back
 * into onQueryResult, which returns false while the server reports SUBMITTING. Otherwise it feeds
 * the outcome into onResult or onNetError under H5_RESULT_TASK and cancels the timeout. If the
 * timeout fires first, the query is stopped and an error is shown.
 */
package app.game.presenter;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import annotation.NonNull;
import annotation.Nullable;

import app.api.ApiUrls;
import app.game.GameQuery;
import app.game.H5ResultQuery;
import app.util6.GsonUtils2;
import app.util6.ToastUtils;
import net.jalvovia.ApiResult;

import java.util.Map;

import cache.ShareRewardView;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.model.ApiShareReward;
import tv.yixia.bbgame.model.H5Result;
import tv.yixia.component.third.net.model.NetException;

public class ShareRewardPresenter extends HandlerPresenter<ShareRewardView> implements GameQuery.Listener {

    public static final String SHARE_REWARD_TASK = "Task_ShareWithRewardGame";
    public static final String H5_RESULT_TASK = "Task_getH5GameResult";
    public static final int QUERY_TIMEOUT_MS = 10000;
    /**
     * The message code for the timeout; onMessage acts only on this value.
     */
    public static final int TIMEOUT_MESSAGE_WHAT = 512;

    public ApiShareReward shareReward;
    public H5ResultQuery resultQuery;

    public ShareRewardPresenter(Context context, ShareRewardView view) {

        super(context, view);
        resultQuery = new H5ResultQuery(this);
    }

    @Override
    public void onMessage(Message msg) {

        if (msg.what == TIMEOUT_MESSAGE_WHAT) {

            resultQuery.stop();
            view.showH5Error("查询超时");
        }
    }

    @Override
    public void clearMessages() {

        super.clearMessages();
        // Also stops the query, so polling does not go on after pending messages are cleared.
        resultQuery.stop();
    }

    public void buildTaskKey(String gameCode) {

        resultQuery.setTicket(gameCode);
        resultQuery.start();
        // A repeated call adds another timeout message; removeMessages with this code later clears
        // all of them at once.
        handler.sendEmptyMessageDelayed(TIMEOUT_MESSAGE_WHAT, QUERY_TIMEOUT_MS);
    }

    public void requestShareReward() {

        requestTask(ApiUrls.getShareSuccessUrl(), (Map<String, String>) null, SHARE_REWARD_TASK);
    }

    @Override
    public boolean onQueryResult(String type, @Nullable ApiResult result) {

        // Callback types other than the H5 query are treated as complete with no action.
        boolean queryComplete = true;
        if (TextUtils.equals(type, "api_query_h5_result")) {
            // A result that is still being submitted does not complete the query
            if (result != null && TextUtils.equals(result.getCode(), "SUBMITTING")) {

                queryComplete = false;
            } else {

                if (result != null) {

                    onResult(H5_RESULT_TASK, result);
                } else {

                    // A null result becomes a network error built with code -1000 and is routed
                    // through onNetError.
                    onNetError(H5_RESULT_TASK, new NetException.Builder(-1000)
                            .build());
                }
                handler.removeMessages(TIMEOUT_MESSAGE_WHAT);
            }
        }
        return queryComplete;
    }

    @Override
    public void onResult(@NonNull String taskKey, @NonNull ApiResult result) {

        if (result.isSuccess()) {

            if (TextUtils.equals(taskKey, H5_RESULT_TASK)) {

                view.showH5Result(GsonUtils2.fromJson4(result.getData(), H5Result.class));
            } else if (TextUtils.equals(taskKey, SHARE_REWARD_TASK)) {

                shareReward = GsonUtils2.fromJson4(result.getData(), ApiShareReward.class);
                view.showShareReward(shareReward);
            }
        } else {

            if (TextUtils.equals(taskKey, H5_RESULT_TASK)) {

                view.showH5Error(result.getMsg());
            } else {

                ToastUtils.showText(context, result.getMsg());
            }
            reportResult(taskKey, result.getCode());
        }
    }

    @Override
    public void onNetError(@NonNull String taskKey, @NonNull NetException e) {

        // Network errors for the share reward skip the parent's handling and show nothing.
        if (!TextUtils.equals(taskKey, SHARE_REWARD_TASK)) {

            super.onNetError(taskKey, e);
        }
        if (TextUtils.equals(taskKey, H5_RESULT_TASK)) {

            view.showH5Error(context.getString(R.string.string_bb_game_network_error_text));
        }
    }

    public ApiShareReward getShareReward() {

        return shareReward;
    }
}
