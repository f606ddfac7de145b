package com.kg.v1.mine.presenters;

import android.content.Context;

import com.mirovex.mvp.AbsManagePresenter;
import com.kg.v1.card.CardDataItemForMain;

import app.cards.CardFeedParser;

import contracts.UserCheckContract;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import app.api2.WebUrls;

@Metadata(bv = {1, 0, 3}, d1 = {"\0J\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0010\b\n\u0002\b\u0007\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000b\n\u0002\b\u0005\n\u0002\u0018\u0002\n\0\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\u00002\b\u0012\u0004\u0012\u00020\u00020\u0001B\u0015\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u0012\u0006\u0010\u0005\u001a\u00020\u0002\u00a2\u0006\u0002\u0010\u0006J\u0018\u0010\u0013\u001a\u00020\u00142\b\b\u0002\u0010\u0015\u001a\u00020\u00162\u0006\u0010\u0017\u001a\u00020\fJ\u0006\u0010\u0018\u001a\u00020\fJ\"\u0010\u0019\u001a\u00020\u00142\u0006\u0010\u001a\u001a\u00020\b2\u0006\u0010\u001b\u001a\u00020\u001c2\b\u0010\u001d\u001a\u0004\u0018\u00010\u001eH\u0016J(\u0010\u001f\u001a\u00020\u00142\u0006\u0010\u001a\u001a\u00020\b2\f\u0010 \u001a\b\u0012\u0004\u0012\u00020\b0!2\b\u0010\u001d\u001a\u0004\u0018\u00010\u001eH\u0016J\b\u0010\"\u001a\u00020\u0014H\u0002R\u0014\u0010\u0007\u001a\u00020\bX\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\t\u0010\nR\u001a\u0010\u000b\u001a\u00020\fX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\r\u0010\u000e\"\u0004\b\u000f\u0010\u0010R\u000e\u0010\u0011\u001a\u00020\fX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0012\u001a\u00020\fX\u0082D\u00a2\u0006\u0002\n\0\u00a8\u0006#"}, d2 = {"Lcom/kg/v1/mine/presenters/UserCheckPresenter;", "Lcom/mirovex/mvp/AbsManagePresenter;", "Lcom/kg/v1/mine/presenters/UserCheckContract;", "context", "Landroid/content/Context;", "baseView", "(Landroid/content/Context;Lcom/kg/v1/mine/presenters/UserCheckContract;)V", "TASK_GET_CHECK", "", "getTASK_GET_CHECK", "()Ljava/lang/String;", "fromSource", "", "getFromSource", "()I", "setFromSource", "(I)V", "pageNum", "pageSize", "getCheckList", "", "isRefresh", "", "state", "getPageToken", "onFailure", "taskName", "exception", "Ltv/yixia/component/third/net/model/NetException;", "burden", "", "onSuccess", "response", "Ltv/yixia/component/third/net/model/NetResponse;", "reset", "app_bbRelease"}, k = 1, mv = {1, 1, 16})
public final class UserCheckPresenter extends AbsManagePresenter<UserCheckContract> {
    public int fromSource;
    @NotNull
    public final String taskGetCheck;
    public int pageNum;
    public final int pageSize;

    public UserCheckPresenter(@NotNull Context context, @NotNull UserCheckContract baseView) {
        super(context, baseView);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(baseView, "baseView");
        this.taskGetCheck = "getcheck";
        pageNum = 1;
        this.pageSize = 20;
    }

    private final void reset() {
        pageNum = 1;
    }

    public final void setFromSource(int value) {
        fromSource = value;
    }

    public final int getFromSource() {
        return fromSource;
    }

    public final int getPageNum() {
        return pageNum;
    }

    @NotNull
    public final String getTaskGetCheck() {
        return taskGetCheck;
    }

    @Override // com.mirovex.mvp.AbsManagePresenter
    public void onSuccess(@NotNull String taskName, @NotNull NetResponse<String> response, @Nullable Object burden) {
        List<CardDataItemForMain> marks;
        Intrinsics.checkParameterIsNotNull(taskName, "taskName");
        Intrinsics.checkParameterIsNotNull(response, "response");
        if (Intrinsics.areEqual(taskName, taskGetCheck)) {
            marks = CardFeedParser.parseMarkCards(response.getBody(), fromSource);
            if (marks != null) {
                int size = marks.size();
                if (1 <= size && pageSize >= size) {
                    ++pageNum;
                }
            }
            UserCheckContract userCheckContract = view;
            if (userCheckContract != null) {
                Intrinsics.checkExpressionValueIsNotNull(marks, "marks");
                userCheckContract.onCheckListSuccess(marks);
            }
        }
    }

    @Override // com.mirovex.mvp.AbsManagePresenter
    public void onFailure(@NotNull String taskName, @NotNull NetException exception, @Nullable Object burden) {
        Intrinsics.checkParameterIsNotNull(taskName, "taskName");
        Intrinsics.checkParameterIsNotNull(exception, "exception");
        if (Intrinsics.areEqual(taskName, taskGetCheck)) {
            UserCheckContract userCheckContract = view;
            if (userCheckContract != null) {
                userCheckContract.onCheckListFailure(exception);
            }
        }
    }

    // Applies the default argument values selected by the bit mask.
    public static void getCheckList(UserCheckPresenter presenter, boolean isRefresh, int state, int mask, Object marker) {
        if ((mask & 1) != 0) {
            isRefresh = true;
        }
        presenter.getCheckList(isRefresh, state);
    }

    public final void getCheckList(boolean isRefresh, int state) {
        if (isRefresh) {
            reset();
        }
        String str = taskGetCheck;
        String str2 = WebUrls.VideoApiPaths.markMuidList;
        Map<String, Object> linkedHashMap = new HashMap<>();
        linkedHashMap.put("state", Integer.valueOf(state));
        linkedHashMap.put("page", Integer.valueOf(pageNum));
        linkedHashMap.put("size", Integer.valueOf(pageSize));
        postTask(str, str2, linkedHashMap);
    }
}
