/*
 * A presenter that loads pages of a category feed for the host. Each list state change posts a
 * request carrying the category id, the direction, cached ad JSON, a one-time new-install marker
 * and debug switches. Responses for its task name are parsed into cards and appended; an empty or
 * unparsed page, or a failure of this task, shows the empty state.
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
import app.prefs3.ConfigManager;

import com.mirovex.mvp.AbsManagePresenter;
import com.kg.v1.card.CardDataItemForMain;

import debugconfig.DebugConfig;

import java.util.List;

import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

public class FriendsDataCategoryPresent extends AbsManagePresenter<FeedPlayHost> implements PlayCallback {
    /**
     * Labels this presenter's requests so that onSuccess and onFailure ignore results of other
     * tasks.
     */
    public final String taskName = "TaskName_requestCategory";
    public boolean firstLoad = true;
    /**
     * Sent as cateId, and also used as the config key that lastUpdateTime is read from.
     */
    public String categoryId;

    public FriendsDataCategoryPresent(Context context, FeedPlayHost view, String categoryId) {
        super(context, view);
        this.categoryId = categoryId;
    }

    @Override
    public void onSuccess(@NonNull String taskId, @NonNull NetResponse<String> response, @Nullable Object args) {
        if (TextUtils.equals(taskId, taskName)) {
            // Parsed with 54 and "262". A null or empty result shows the empty state, not a
            // no-more-data footer.
            List<CardDataItemForMain> cards = CardFeedParser.parseFeedCardsByCate(response.getBody(),
                    54, "262");
            if (cards != null && !cards.isEmpty()) {
                view.appendCards(cards);
            } else {
                view.showEmptyState();
            }
        }
    }

    @Override
    public void onFailure(@NonNull String taskId, @NonNull NetException exception, @Nullable Object o) {
        if (TextUtils.equals(taskId, taskName)) {
            view.showEmptyState();
        }
    }

    @Override
    public void onDataUpdated(String name, String value) {

    }

    @Override
    public void onStateChanged(boolean isGoDown, int refreshCount, int loadCount) {
        // Every refresh or load-more sends a request, and the direction comes from isGoDown.
        requestCategoryPage(isGoDown);
    }

    private void requestCategoryPage(boolean isGoDown) {
        android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
        params.put("cateId", categoryId);
        // isGoDown chooses "down" or "up" and is also passed on to postTaskWithBody.
        params.put("type", isGoDown ? "down" : "up");
        String sourceInCache = AdManager.getInstance().getAdJson(256);
        params.put("sourceInCache", sourceInCache);
        // The key defaults to true and is written false on first use, so only the first request
        // sends newinstall=1. The recommend presenter reads and writes the same key.
        if (ConfigManager.getInstance().getBoolean("kgNewInstall", true)) {
            params.put("newinstall", 1);
            ConfigManager.getInstance().putBoolean("kgNewInstall", false);
        } else {
            params.put("newinstall", 0);
        }
        // Read under the category id and defaults to 0 when absent. This presenter only reads it.
        params.put("lastUpdateTime", ConfigManager.getInstance().getLong(categoryId, 0L));
        params.put("debug", DebugConfig.isDebugMode() ? 1 : 0);
        // recdebug is 1 only when rec-debug is enabled and not also disabled.
        params.put("recdebug", DebugConfig.isRecDebugEnabled() && !DebugConfig.isRecDebugDisabled() ? 1 : 0);
        postTaskWithBody(taskName, WebUrls.VideoApiPaths.recommendIndex, params, isGoDown);
    }

    @Override
    public void onReset() {

    }

}
