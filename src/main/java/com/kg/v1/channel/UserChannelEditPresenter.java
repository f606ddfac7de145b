/*
 * Deletes the selected cards from a topic by grouping them into unbind requests, one per broadcast
 * order id. It sends the requests in parallel from a background thread, blocks until every
 * callback has fired, then reports a single success flag on the UI thread. The delete click reads
 * the selected items from EventBus2 under the topic's media id. When the item removal succeeds, it
 * is published back through the same bus. When the lifecycle is destroyed, the view and context
 * are cleared, which is why the later callbacks check the view for null.
 */
package com.kg.v1.channel;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.util.Pair;
import android.view.View;

import com.mirovex.v1.model.PageDataModel;
import com.mirovex.v3.model.media.BbMediaItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.kg.v1.card.CardDataItemForMain;
import com.yixia.plugin.tools.api.topic.TopicUnbindResult;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.LifecycleObserver;

import annotation.NonNullArg;
import annotation.NullableArg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import app.topic.callback.CommonCallback;
import app.topic.callback.ResultCallback2;

import network.ApiClient2;

import app.event.EventBus2;
import app.event.EventMessage;
import app.event.MessageListener;

import retrofit2.Call;

import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.thread.ThreadPools;
import video.yixia.tv.lab.thread.UIHandlerUtils;
import video.yixia.tv.lab.utils.CollectionUtil;

import app.statistics.StatisticsReporter;

public class UserChannelEditPresenter extends UserChannelEditContract.Presenter implements LifecycleObserver, View.OnClickListener {

    /**
     * The topic item: its topic id goes into every request body, and its media id keys the
     * selection held in EventBus2.
     */
    public BbMediaItem mediaItem;
    public List<PageDataModel> pageList;

    public UserChannelEditPresenter(Context context, BbMediaItem mediaItem, List<PageDataModel> pageList, UserChannelEditContract.UserChannelEditView editView) {
        super(context, editView);
        this.mediaItem = mediaItem;
        this.pageList = pageList;
    }

    @Override
    public void onSuccess(@NonNullArg String url, @NonNullArg NetResponse<String> resonse, @NullableArg Object params) {

    }

    @Override
    public void onFailure(@NonNullArg String url, @NonNullArg NetException rew, @NullableArg Object params) {

    }

    @Override
    public void deleteCards(final List<CardDataItemForMain> cards) {
        // When there is nothing to delete and a view exists, success is reported at once with no
        // network call.
        if (CollectionUtil.empty(cards)) {
            if (view != null) {
                view.showDeleteResult(true);
                return;
            }
        }
        if (view != null) {
            view.showLoading();
        }

        // Runs on a pool thread because the work blocks on a latch until all requests finish.
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {

                //合并同个clientIds批规格
                Map<String, Pair<JsonObject, List<CardDataItemForMain>>> newRequestMap = new HashMap<>();
                // Holds the current group's request body and item list from one loop pass to the
                // next.
                JsonObject params = null;
                List<CardDataItemForMain> bindCardLists = null;
                for (CardDataItemForMain cardDataItem : cards) {
                    BbMediaItem bbMediaItem = cardDataItem.getBbMediaItem();
                    // Cards with no media item are skipped, so they are neither sent nor reported.
                    if (bbMediaItem == null) continue;
                    // The group key is "_" plus the broadcast order id, so id "0" gives "_0" and
                    // id "57" gives "_57"; later, endsWith("_0") picks the endpoint from this key.
                    String clientId = "_" + bbMediaItem.getBroadcastOrderId();

                    Pair<JsonObject, List<CardDataItemForMain>> cardItem = newRequestMap.get(clientId);
                    if (cardItem == null || cardItem.first == null || cardItem.second == null) {
                        params = new JsonObject();
                        bindCardLists = new ArrayList<>();
                        cardItem = new Pair<JsonObject, List<CardDataItemForMain>>(params, bindCardLists);
                        newRequestMap.put(clientId, cardItem);
                    } else {
                        params = cardItem.first;
                        bindCardLists = cardItem.second;
                    }

                    String broadcastOrderId = bbMediaItem.getBroadcastOrderId();
                    // Order id "0" marks topic-bound videos: the body gets topicId, the mediaType
                    // of the group's first item, and one media id per card.
                    if ("0".equals(broadcastOrderId)) {
                        if (!params.has("topicId")) {
                            params.addProperty("topicId", mediaItem.getTopicId());
                        }
                        if (!params.has("mediaType")) {
                            params.addProperty("mediaType", bbMediaItem.getMediaType());
                        }
                        if (!params.has("mediaIds")) {
                            JsonArray jsonElements = new JsonArray();
                            jsonElements.add(bbMediaItem.getMediaId());
                            params.add("mediaIds", jsonElements);
                        } else {
                            // Later cards in the same group only add their media id; three cards
                            // with order id "57" become one request with bfId 57 and three
                            // mediaIds.
                            params.getAsJsonArray("mediaIds").add(bbMediaItem.getMediaId());
                        }
                        bindCardLists.add(cardDataItem);
                    } else {
                        // Any other order id is a playlist unbind, keyed by bfId instead of
                        // mediaType.
                        if (!params.has("bfId")) {
                            params.addProperty("bfId", bbMediaItem.getBroadcastOrderId());
                        }
                        if (!params.has("topicId")) {
                            params.addProperty("topicId", mediaItem.getTopicId());
                        }
                        if (!params.has("mediaIds")) {
                            JsonArray jsonElements = new JsonArray();
                            jsonElements.add(bbMediaItem.getMediaId());
                            params.add("mediaIds", jsonElements);
                        } else {
                            params.getAsJsonArray("mediaIds").add(bbMediaItem.getMediaId());
                        }
                        bindCardLists.add(cardDataItem);
                    }
                }

                // One request per group, so several cards can share a single call.
                int requestSize = newRequestMap.size();
                // Atomic because the callbacks can run on other threads; any single failure sets
                // the overall result to false.
                final AtomicBoolean success = new AtomicBoolean(true);
                if (requestSize > 0) {
                    // Counts one per request; await returns once every request has reached one of
                    // its callbacks.
                    final CountDownLatch latch = new CountDownLatch(requestSize);
                    for (final Map.Entry<String, Pair<JsonObject, List<CardDataItemForMain>>> entry : newRequestMap.entrySet()) {

                        Call<TopicUnbindResult> call;
                        if (entry.getKey().endsWith("_0")) {
                            call = ApiClient2.getInstance().getTopicApi().unbindTopicVideo(entry.getValue().first);
                        } else {
                            call = ApiClient2.getInstance().getTopicApi().unbindPlayListVideo(entry.getValue().first);
                        }
                        CommonCallback<TopicUnbindResult> commonCallback = new CommonCallback<>();
                        commonCallback.setResultCallback(new ResultCallback2<TopicUnbindResult>() {
                            @Override
                            public void onSuccess(final TopicUnbindResult result) {
                                // Both callback paths count down, so the wait ends whatever the
                                // outcome.
                                latch.countDown();
                                // Only code 200 counts as success; any other code marks the batch
                                // as failed and reports these cards as not deleted.
                                if (result.getCode() == 200) {
                                    //因为合并了请求需要收集需要删除的item
                                    EventMessage eventMessage = new EventMessage(entry.getKey(), entry.getValue().second);
                                    // Removes this group's items under the group key with the view
                                    // as listener, so the view must implement MessageListener.
                                    EventBus2.getInstance().removeItems(eventMessage, (MessageListener) view);
                                    // Publishes the removed items under the topic's media id so
                                    // that other listeners can update.
                                    EventBus2.getInstance().post(new EventMessage(mediaItem.getMediaId(), entry.getValue().second));
                                    reportDeleteStats(entry.getValue().second, true);
                                } else {
                                    success.set(false);
                                    reportDeleteStats(entry.getValue().second, false);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                latch.countDown();
                                success.set(false);
                                reportDeleteStats(entry.getValue().second, false);
                            }
                        });
                        // enqueue is asynchronous, so every request is sent before the thread
                        // starts waiting.
                        call.enqueue(commonCallback);
                    }

                    try {
                        // If the thread is interrupted, the trace is printed and the finally block
                        // still posts the result.
                        latch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        // The result is posted to the UI thread; the null check covers a view
                        // destroyed during the wait.
                        UIHandlerUtils.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (view != null) {
                                    view.showDeleteResult(success.get());
                                }
                            }
                        });
                    }
                } else {
                    // Reached when every card lacked a media item, which is reported as success.
                    UIHandlerUtils.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            view.showDeleteResult(true);
                        }
                    });
                }
            }
        });
    }

    /**
     * Synchronized because callbacks from parallel requests can report at the same time; each card
     * with a media item gets its own delete event.
     */
    private synchronized void reportDeleteStats(List<CardDataItemForMain> cards, boolean result) {
        if (CollectionUtil.empty(cards)) {
            return;
        }
        for (CardDataItemForMain cardItem : cards) {
            if (cardItem != null && cardItem.getBbMediaItem() != null) {
                StatisticsReporter.getInstance().reportTopicVideoDelete(result, cardItem.getBbMediaItem());
            }
        }
    }

    @Override
    public void handleViewClick(View view) {
        int id = view.getId();
        // Done and back both record a statistic and close the screen.
        if (id == R.id.nav_finish_btn || id == R.id.title_back_img) {
            StatisticsReporter.sendStatistic("topic_manage_done_click", mediaItem.getMediaParams());
            this.view.finish();
        } else if (id == R.id.user_channel_edit_delete_btn) {
            // The delete button reads the current selection stored in EventBus2 under the topic's
            // media id.
            EventMessage eventMessage = EventBus2.getInstance().getEvent(mediaItem.getMediaId());
            // Only a List payload is deleted; any other payload leaves the click with no effect.
            if (eventMessage.getItems() != null && eventMessage.getItems() instanceof List) {
                deleteCards(eventMessage.getItems());
            }
        }
    }

    @Override
    public void onClick(View v) {
        handleViewClick(v);
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner lifecycleEvent) {
        // Cleared on destroy so that pending callbacks no longer reach the finished screen.
        mContext = null;
        view = null;
    }
}
