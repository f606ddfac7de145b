/*
 * Fetches two things for one game, both keyed by the name given at construction: its navigation
 * config and a notice location. requestNavConfig and requestNoticeLocation each send a tagged
 * request, and onResult branches on the tag. The nav config goes to the view, or to the error path
 * if it does not parse. A valid notice location is added to the view's title bar ratio and
 * broadcast as an event. Failures of the notice request show nothing, apart from the report.
 */
package app.game.presenter;

import android.content.Context;
import android.text.TextUtils;

import annotation.NonNull;

import app.api.ApiUrls;
import app.util6.GsonUtils2;
import app.util6.ToastUtils;
import events.filter.FilteredEventManager;
import net.jalvovia.ApiResult;

import java.util.HashMap;
import java.util.Map;

import cache.GamePageView;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.model.GameNavConfigData;
import tv.yixia.bbgame.model.NoticeLocationModel;
import tv.yixia.component.third.net.model.NetException;

public class GameNavPresenter extends NetPresenter<GamePageView> {

    public static final String NAV_CONFIG_TASK = "Task_GameNavConfig";
    public static final String NOTICE_LOCATION_TASK = "Task_NoticeLocation";

    public String gameName;
    public GameNavConfigData navConfig;
    public NoticeLocationModel noticeLocation;

    public GameNavPresenter(Context context, GamePageView view, String gameName) {

        super(context, view);
        this.gameName = gameName;
    }

    @Override
    public void onResult(@NonNull String taskKey, @NonNull ApiResult result) {

        if (result.isSuccess()) {

            if (TextUtils.equals(taskKey, NAV_CONFIG_TASK)) {

                navConfig = GsonUtils2.fromJson4(result.getData(), GameNavConfigData.class);
                // A success whose data does not parse is still treated as a nav config error, and
                // the result is passed along.
                if (navConfig != null) {

                    view.onNavConfigLoaded(navConfig);
                } else {

                    view.showNavConfigError(result);
                }
            } else if (TextUtils.equals(taskKey, NOTICE_LOCATION_TASK)) {

                noticeLocation = GsonUtils2.fromJson4(result.getData(), NoticeLocationModel.class);
                if (noticeLocation != null && noticeLocation.isValid()) {

                    // The event value is the sum of the notice location and the title bar ratio.
                    // For example, 0.2 and 0.1 give a Float of 0.3.
                    FilteredEventManager.getInstance().dispatchEvent("notificationPosInGameUpdate",
                            Float.valueOf(noticeLocation.getLocation() + view.getTitleBarRatio()));
                }
            }
        } else {

            if (TextUtils.equals(taskKey, NAV_CONFIG_TASK)) {

                view.showNavConfigError(result);
            }

            // Failures are reported for both keys, including the notice location.
            reportResult(taskKey, result.getCode());
        }
    }

    public void requestNavConfig() {

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("name", gameName);
        requestTask(ApiUrls.getNavigateUrl(), paramMap, NAV_CONFIG_TASK);
    }

    public void requestNoticeLocation() {

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("name", gameName);
        requestTask(ApiUrls.getNoticeLocationUrl(), paramMap, NOTICE_LOCATION_TASK);
    }

    @Override
    public void onNetError(@NonNull String taskKey, @NonNull NetException e) {

        super.onNetError(taskKey, e);
        if (TextUtils.equals(taskKey, NAV_CONFIG_TASK)) {

            view.showNavConfigError(null);
        } else if (!TextUtils.equals(taskKey, NOTICE_LOCATION_TASK)) {

            ToastUtils.showResText(context, R.string.string_prompt_request_net_fail);
        }
    }

    public NoticeLocationModel getNoticeLocation() {

        return noticeLocation;
    }
}
