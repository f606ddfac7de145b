package com.kg.v1.channel;

import android.content.Context;
import android.text.TextUtils;

import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaItem;

import app.api2.WebUrls;
import app.media2.MediaResponse;
import app.prefs3.AppPreferences;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.utils.GsonUtils;

@Metadata(bv = {1, 0, 3}, d1 = "\0B\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\0 \u00172\u00020\u0001:\u0001\u0017B\u0019\u0012\b\u0010\u0002\u001a\u0004\u0018\u00010\u0003\u0012\b\u0010\u0004\u001a\u0004\u0018\u00010\u0005\u00a2\u0006\u0002\u0010\u0006J\u0012\u0010\t\u001a\u00020\n2\b\u0010\u000b\u001a\u0004\u0018\u00010\fH\u0002J\"\u0010\r\u001a\u00020\n2\u0006\u0010\u000e\u001a\u00020\f2\u0006\u0010\u000f\u001a\u00020\u00102\b\u0010\u0011\u001a\u0004\u0018\u00010\u0012H\u0016J(\u0010\u0013\u001a\u00020\n2\u0006\u0010\u000e\u001a\u00020\f2\f\u0010\u0014\u001a\b\u0012\u0004\u0012\u00020\f0\u00152\b\u0010\u0011\u001a\u0004\u0018\u00010\u0012H\u0016J\b\u0010\u0016\u001a\u00020\nH\u0016R\u0010\u0010\u0007\u001a\u0004\u0018\u00010\bX\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u0018", d2 = {"Lcom/kg/v1/channel/UserChannelCenterFeedPresenter;", "Lcom/kg/v1/channel/UserChannelCenterFeedContract$Presenter;", "context", "Landroid/content/Context;", "baseView", "Lcom/kg/v1/channel/UserChannelCenterFeedContract$View;", "(Landroid/content/Context;Lcom/kg/v1/channel/UserChannelCenterFeedContract$View;)V", "mData", "Lcom/mirovex/v3/model/MediaResponse;", "handleData", "", "result", "", "onFailure", "taskName", "exception", "Ltv/yixia/component/third/net/model/NetException;", "burden", "", "onSuccess", "response", "Ltv/yixia/component/third/net/model/NetResponse;", "requestSearchContent", "Companion", "app_bbRelease"}, k = 1, mv = {1, 1, 16})
public final class UserChannelCenterFeedPresenter extends UserChannelCenterFeedContract.Presenter {
    public static final UserChannelCenterFeedPresenter.Companion companion = new UserChannelCenterFeedPresenter.Companion((DefaultConstructorMarker) null);
    public static String searchTaskName;
    public MediaResponse mData;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    public UserChannelCenterFeedPresenter(@Nullable Context context, @Nullable UserChannelCenterFeedContract.View view) {
        super(context, view);
    }

    @Override
    public void requestSearchContent() {
        String json = AppPreferences.getInstance().getString("bobo_user_channel_search_cahche", (String) null);
        if (!TextUtils.isEmpty(json)) {
            handleData(json);
            return;
        }
        cancelTask(searchTaskName);
        postTaskWithBody(searchTaskName, WebUrls.VideoApiPaths.searchRecomTopic, new HashMap<String, Object>(), (Object) null);
    }

    @Override
    public void onSuccess(@NotNull String taskName, @NotNull NetResponse<String> response, @Nullable Object burden) {
        if (TextUtils.equals(taskName, searchTaskName)) {
            String content = response.getBody();
            if (content == null) {
                content = "";
            }
            AppPreferences.getInstance().putString("bobo_user_channel_search_cahche", content);
            handleData(content);
        }
    }

    @Override
    public void onFailure(@NotNull String taskName, @NotNull NetException exception, @Nullable Object burden) {
        // Nothing to do on failure.
    }

    // Joins the titles of up to three topics with " | " and shows them in the view.
    private final void handleData(String json) {
        if (!TextUtils.isEmpty(json)) {
            this.mData = GsonUtils.fromJson(json, MediaResponse.class);
            StringBuilder builder = new StringBuilder();
            MediaResponse bean = this.mData;
            if (bean != null) {
                MediaResponse.MediaResponseData it = bean.getData();
                if (it != null) {
                    Collection topics = it.getItems();
                    boolean empty = true;
                    if (topics != null && !topics.isEmpty()) {
                        empty = false;
                    }
                    if (!empty) {
                        int i = 0;
                        Iterable topicList = it.getItems();
                        Iterator iterator = topicList.iterator();
                        while (true) {
                            if (!iterator.hasNext()) {
                                break;
                            }
                            MediaResponse.MediaResponseData.MediaTopic item = (MediaResponse.MediaResponseData.MediaTopic) iterator.next();
                            BbMediaItem topic = item.getTopic();
                            BbMediaBasic basic;
                            String title;
                            if (topic == null || (basic = topic.getBbMediaBasic()) == null
                                    || (title = basic.getTitle()) == null) {
                                title = "";
                            }
                            builder.append(title);
                            int index = i;
                            i++;
                            if (index == 2 || i == it.getItems().size()) {
                                break;
                            }
                            builder.append(" | ");
                        }
                    } else {
                        return;
                    }
                }
            }
            if (!(builder.length() == 0)) {
                UserChannelCenterFeedContract.View view = this.view;
                view.refreshSearchContent(builder.toString());
            }
        }
    }

    static {
        searchTaskName = "taskname_requestsearchdata";
        searchTaskName = "taskname_requestsearchdata";
    }
}
