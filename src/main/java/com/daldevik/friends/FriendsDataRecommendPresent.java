/*
 * A presenter for the recommend feed. Each list state change posts a request for category 261 with
 * the direction, refresh and load counts, cached ad JSON and config flags. Parsed cards for its
 * task are appended, or the empty state is shown. After the first successful response, with or
 * without cards, a FeedRequestSendEvent carrying "1" is posted once on the default EventBus.
 */
package com.daldevik.friends;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import app.ad.AdManager;
import app.api2.WebUrls;
import app.audio.mark.FeedPlayHost;
import app.audio.mark.PlayCallback;
import app.cards.CardFeedParser;
import app.prefs.BoboConfig;
import app.prefs3.ConfigManager;

import com.mirovex.mvp.AbsManagePresenter;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.eventbus.FeedRequestSendEvent;

import debugconfig.DebugConfig;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

public class FriendsDataRecommendPresent extends AbsManagePresenter<FeedPlayHost> implements PlayCallback {
    public final String taskName = "TaskName_requestRecommend";
    /**
     * Cleared on the first success, so the event is posted once per presenter instance. Failures
     * leave it set.
     */
    public boolean firstLoad = true;

    public FriendsDataRecommendPresent(Context context, FeedPlayHost view) {
        super(context, view);
    }

    @Override
    public void onSuccess(@NonNull String taskId, @NonNull NetResponse<String> response, @Nullable Object args) {
        if (TextUtils.equals(taskId, taskName)) {

            // Parsed with 1 and "262". A null or empty result shows the empty state.
            List<CardDataItemForMain> cards = CardFeedParser.parseFeedCardsByCate(response.getBody(), 1,
                    "262");

            if (cards != null && !cards.isEmpty()) {
                view.appendCards(cards);
            } else {
                view.showEmptyState();
            }

            if (firstLoad) {
                firstLoad = false;
                EventBus.getDefault().post(new FeedRequestSendEvent("1"));
            }
        }
    }

    @Override
    public void onDataUpdated(String name, String value) {

    }

    @Override
    public void onFailure(@NonNull String taskId, @NonNull NetException exception, @Nullable Object o) {
        if (TextUtils.equals(taskId, taskName)) {
            view.showEmptyState();
        }
    }

    @Override
    public void onStateChanged(boolean isGoDown, int refreshCount, int loadCount) {
        requestRecommend(isGoDown, refreshCount, loadCount);
    }

    /**
     * atTop chooses "down" or "up" and is also passed on to postTaskWithBody.
     */
    private void requestRecommend(boolean atTop, int refreshCount, int loadCount) {
        android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
        params.put("cateId", "261");
        params.put("type", atTop ? "down" : "up");
        String sourceInCache = AdManager.getInstance().getAdJson(54);
        params.put("sourceInCache", sourceInCache);
        // Shares the kgNewInstall key with the category presenter, so whichever sends first takes
        // newinstall=1.
        if (ConfigManager.getInstance().getBoolean("kgNewInstall", true)) {
            params.put("newinstall", 1);
            ConfigManager.getInstance().putBoolean("kgNewInstall", false);
        } else {
            params.put("newinstall", 0);
        }
        params.put("refreshCount", refreshCount);
        params.put("loadCount", loadCount);
        // Read from config under the key "261" and defaults to 0 when absent.
        params.put("lastUpdateTime", ConfigManager.getInstance().getLong("261", 0L));
        params.put("debug", DebugConfig.isDebugMode() ? 1 : 0);
        params.put("recdebug", DebugConfig.isRecDebugEnabled() && !DebugConfig.isRecDebugDisabled() ? 1 : 0);
        // adOpen is 1 unless the config flag is set false; it defaults to true.
        params.put("adOpen", BoboConfig.getInstance().getBoolean("bobo_ad_feed_is_open", true) ? 1 : 0);
        postTaskWithBody(taskName, WebUrls.VideoApiPaths.recommendIndex, params, atTop);
    }

    @Override
    public void onReset() {

    }
}
