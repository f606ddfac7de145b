package com.kg.v1.mine.message.presenter;

import android.app.Activity;
import android.content.Context;

import category.MessageCateContract;

import com.mirovex.mvp.AbsManagePresenter;

import app.api2.WebUrls;

import app.subscribe.model.SubscribeGroup;

import java.util.ArrayList;
import java.util.List;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.utils.GsonUtils;

@Metadata(bv = {1, 0, 3}, d1 = {"\0:\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u000e\n\0\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\u00002\b\u0012\u0004\u0012\u00020\u00020\u0001B\u0015\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u0012\u0006\u0010\u0005\u001a\u00020\u0002\u00a2\u0006\u0002\u0010\u0006J\"\u0010\t\u001a\u00020\n2\u0006\u0010\u000b\u001a\u00020\b2\u0006\u0010\f\u001a\u00020\r2\b\u0010\u000e\u001a\u0004\u0018\u00010\u000fH\u0016J(\u0010\u0010\u001a\u00020\n2\u0006\u0010\u000b\u001a\u00020\b2\f\u0010\u0011\u001a\b\u0012\u0004\u0012\u00020\b0\u00122\b\u0010\u000e\u001a\u0004\u0018\u00010\u000fH\u0016J\u0006\u0010\u0013\u001a\u00020\nR\u000e\u0010\u0007\u001a\u00020\bX\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u0014"}, d2 = {"Lcom/kg/v1/mine/message/presenter/MessagePresenter;", "Lcom/mirovex/mvp/AbsManagePresenter;", "Lcom/kg/v1/mine/message/contract/MessageCateContract;", "context", "Landroid/content/Context;", "view", "(Landroid/content/Context;Lcom/kg/v1/mine/message/contract/MessageCateContract;)V", "tagCateData", "", "onFailure", "", "taskName", "exception", "Ltv/yixia/component/third/net/model/NetException;", "burden", "", "onSuccess", "response", "Ltv/yixia/component/third/net/model/NetResponse;", "requestCateDate", "app_bbRelease"}, k = 1, mv = {1, 1, 16})
public final class MessagePresenter extends AbsManagePresenter<MessageCateContract> {
    public String tagCateData;

    public MessagePresenter(@NotNull Context context, @NotNull MessageCateContract view) {
        super(context, view);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(view, "view");
        this.tagCateData = "Tag_Cate_Data";
    }

    public final void requestCateDate() {
        cancelTask(tagCateData);
        postTaskWithBody(tagCateData, WebUrls.VideoApiPaths.messageCate, null, null);
    }

    @Override
    public void onSuccess(@NotNull final String taskName, @NotNull final NetResponse<String> response, @Nullable Object burden) {
        Intrinsics.checkParameterIsNotNull(taskName, "taskName");
        Intrinsics.checkParameterIsNotNull(response, "response");
        Activity activity = view.getHostActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    try {
                        JSONObject object = new JSONObject(response != null ? response.getBody() : null);
                        if (Intrinsics.areEqual(taskName, tagCateData)) {
                            JSONObject data = object.optJSONObject("data");
                            if (Intrinsics.areEqual(object.optString("code"), "A0000") && data != null) {
                                JSONArray array = data.optJSONArray("list");
                                List list = new ArrayList<>();
                                int length = array != null ? array.length() : 0;
                                for (int i = 0; i < length; i++) {
                                    SubscribeGroup model = GsonUtils.fromJson(array.get(i).toString(), SubscribeGroup.class);
                                    Intrinsics.checkExpressionValueIsNotNull(model, "model");
                                    list.add(model);
                                }
                                view.showCategories(list);
                            }
                        }
                    } catch (Throwable thrown) {
                        throw sneakyThrow(thrown);
                    }
                }

                // Rethrows checked exceptions (e.g. JSONException) unchanged without declaring them.
                @SuppressWarnings("unchecked")
                private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                    throw (T) thrown;
                }
            });
        }
    }

    @Override
    public void onFailure(@NotNull String taskName, @NotNull NetException exception, @Nullable Object burden) {
        Intrinsics.checkParameterIsNotNull(taskName, "taskName");
        Intrinsics.checkParameterIsNotNull(exception, "exception");
    }
}
