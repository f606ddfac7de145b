package com.kg.v1.index.dot;

import android.content.Context;
import android.text.TextUtils;

import com.mirovex.mvp.AbsManagePresenter;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;

import app.dot.CodeResultListener;

import org.json.JSONObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import app.api2.WebUrls;

@Metadata(bv = {1, 0, 3}, d1 = "\0@\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\b\n\u0002\b\u0002\u0018\0 \u00162\b\u0012\u0004\u0012\u00020\u00020\u0001:\u0001\u0016B\u0015\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u0012\u0006\u0010\u0005\u001a\u00020\u0002\u00a2\u0006\u0002\u0010\u0006J\"\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\n2\u0006\u0010\u000b\u001a\u00020\f2\b\u0010\r\u001a\u0004\u0018\u00010\u000eH\u0016J(\u0010\u000f\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\n2\f\u0010\u0010\u001a\b\u0012\u0004\u0012\u00020\n0\u00112\b\u0010\r\u001a\u0004\u0018\u00010\u000eH\u0016J\u0016\u0010\u0012\u001a\u00020\b2\u0006\u0010\u0013\u001a\u00020\n2\u0006\u0010\u0014\u001a\u00020\u0015\u00a8\u0006\u0017", d2 = {"Lcom/kg/v1/index/dot/DotExaminePresenter;", "Lcom/mirovex/mvp/AbsManagePresenter;", "Lcom/kg/v1/index/dot/IDotExamineContact;", "context", "Landroid/content/Context;", "view", "(Landroid/content/Context;Lcom/kg/v1/index/dot/IDotExamineContact;)V", "onFailure", "", "taskName", "", "exception", "Ltv/yixia/component/third/net/model/NetException;", "burden", "", "onSuccess", "response", "Ltv/yixia/component/third/net/model/NetResponse;", "submit", "markId", "state", "", "Companion", "bbZalrezo_release"}, k = 1, mv = {1, 1, 16})
public final class DotExaminePresenter extends AbsManagePresenter<CodeResultListener> {
    public static final String TASK_NAME = "Task_Dot_Examine";
    public static final DotExaminePresenter.Companion Companion = new DotExaminePresenter.Companion(null);

    @Override
    public void onSuccess(@NotNull String taskName, @NotNull NetResponse<String> response, @Nullable Object burden) {
        try {
            JSONObject resultJson = new JSONObject(response.getBody());
            final String code = resultJson.optString("code");
            final String msg = resultJson.optString("msg");
            if (TextUtils.equals(code, "A0000")) {
                view.onCodeResult(true, null, (Integer) (burden instanceof Integer ? burden : null));
            } else {
                view.onCodeResult(false, msg, (Integer) (burden instanceof Integer ? burden : null));
            }
        } catch (final Exception e) {
            e.printStackTrace();
            view.onCodeResult(false, null, (Integer) (burden instanceof Integer ? burden : null));
        }
    }

    public final void submit(@NotNull String markId, int state) {
        final Map<String, Object> bodyMap = new LinkedHashMap<>();
        bodyMap.put("id", markId);
        bodyMap.put("state", state);
        postTaskWithBody(DotExaminePresenter.TASK_NAME, WebUrls.VideoApiPaths.markCreatorCheck, bodyMap, state);
    }

    @Override
    public void onFailure(@NotNull String taskName, @NotNull NetException exception, @Nullable Object burden) {
        view.onCodeResult(false, null, (Integer) (burden instanceof Integer ? burden : null));
    }

    public DotExaminePresenter(@NotNull Context context, @NotNull CodeResultListener view) {
        super(context, view);
    }

    public static final class Companion {

        public Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }
}
