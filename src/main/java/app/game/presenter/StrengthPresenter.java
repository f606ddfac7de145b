/*
 * Loads a strength configuration and buys strength, using two requests with empty parameter maps.
 * onResult keeps the parsed detail for getStrengthData and tells the view whether a purchase went
 * through.
 */
package app.game.presenter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import annotation.NonNull;

import app.api.ApiUrls;
import app.util6.GsonUtils2;
import net.jalvovia.ApiResult;

import cache.StrengthView;

import tv.yixia.bbgame.model.StrengthData;

public class StrengthPresenter extends NetPresenter<StrengthView> {

    public static final String STRENGTH_DETAIL_TASK = "GET_STRENGTH_DETAIL_TASK";
    public static final String BUY_STRENGTH_TASK = "BUY_GAME_STRENGTH_TASK";

    public StrengthData strengthData;

    public StrengthPresenter(Context context, StrengthView view) {

        super(context, view);
    }

    public void requestBuyStrength() {

        // An empty map is sent rather than null.
        ArrayMap<String, String> paramMap = new ArrayMap<>();
        requestTask(ApiUrls.getBuyStrengthUrl(), paramMap, BUY_STRENGTH_TASK);
    }

    public StrengthData getStrengthData() {

        return strengthData;
    }

    public void requestStrengthDetail() {

        ArrayMap<String, String> paramMap = new ArrayMap<>();
        requestTask(ApiUrls.getStrengthConfigUrl(), paramMap, STRENGTH_DETAIL_TASK);
    }

    @Override
    public void onResult(@NonNull String taskKey, @NonNull ApiResult result) {

        if (result.isSuccess()) {

            if (TextUtils.equals(taskKey, STRENGTH_DETAIL_TASK)) {

                strengthData = GsonUtils2.fromJson4(result.getData(), StrengthData.class);
                view.showStrengthData(strengthData);
            } else if (TextUtils.equals(taskKey, BUY_STRENGTH_TASK)) {

                view.onBuyStrength(true);
            }
        } else {

            // Only a purchase failing with code E90030 reaches the view as false. Every other
            // failure, for either task, shows the server message as an error.
            if (TextUtils.equals("E90030", result.getCode()) &&
                    TextUtils.equals(taskKey, BUY_STRENGTH_TASK)) {

                view.onBuyStrength(false);
            } else {

                view.showError(result.getMsg());
            }
            // Reported for both tasks, including the E90030 case.
            reportResult(taskKey, result.getCode());
        }
    }
}
