/*
 * Base for presenters that post HTTP requests through the shared requester. Each request is keyed
 * by its task type plus this instance's hash code, so two instances can use the same type without
 * conflict. The URL of each type is kept so that failures can be reported with it. Network errors
 * produce a toast, an optional view callback and a stat report, and subclasses choose which tags
 * reach the view by overriding isNotifyOnError.
 */
package app.game.presenter;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import annotation.NonNull;

import app.util6.Logger2;
import app.util6.ToastUtils;

import base.BasePresenter;
import app.base.BaseView;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.Map;

import net.jalvovia.SharedHttpRequester;

import net.api.ApiRequest;
import net.api.QueryCallback;

import stat.AppStartEventBuilder;
import stat.StatReporter;

import tv.yixia.bbgame.R;
import tv.yixia.bb.readerkit.net.JsonParseException;
import tv.yixia.component.third.net.model.HttpConstants;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.okhttp.ServerErrorException;

public abstract class NetPresenter<T extends BaseView> extends BasePresenter<T>
        implements HttpConstants, QueryCallback {

    /**
     * Report fields sent with every reportResult call; setReportInfo replaces them.
     */
    public String reportType = "100";
    public String reportPage = "0";
    public String reportSource = "0";
    public final String simpleName;
    /**
     * Maps each task type to the last URL requested for it, so a later request of the same type
     * overwrites it; reportResult reads this map.
     */
    public final Map<String, String> taskUrls;

    public boolean isNotifyOnError(String tag) {
        return true;
    }

    private String buildTaskKey(String type) {
        // Gives keys such as "GET_INDEX_DATA_TASK_" plus the hash code; cancelTask builds the same
        // key, so it cancels only this instance's request.
        return type + "_" + hashCode();
    }

    public NetPresenter(Context context, T view) {
        super(context, view);
        simpleName = getClass().getSimpleName();
        taskUrls = new ArrayMap<>();
    }

    public void setReportInfo(String reportPage, String reportSource, String reportType) {
        this.reportType = reportType;
        this.reportPage = reportPage;
        this.reportSource = reportSource;
    }

    public void cancelTask(String type) {
        SharedHttpRequester.getInstance().cancel(buildTaskKey(type));
    }

    public void requestTask(String apiUrl, Map<String, String> params, String type) {
        // The URL is stored before posting so a failure callback can always find it; ApiRequest
        // carries the type back as the callback tag.
        taskUrls.put(type, apiUrl);
        SharedHttpRequester.getInstance().post(buildTaskKey(type), apiUrl, params,
                new ApiRequest(type, this));
    }

    /**
     * Returns the printed stack trace, or an empty string for null.
     */
    private String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, true);
        tr.printStackTrace(pw);
        return sw.getBuffer().toString();
    }

    @Override
    public void onNetError(@NonNull String tag, @NonNull NetException e) {
        if (Logger2.isEnabled()) {
            String message = String.format("taskName -> %s，exception -> %s", tag, getStackTraceString(e));
            Logger2.error("httpRequest", message);
        }

        // A false result from handleNetworkError ends handling here, with no view callback and no
        // report.
        if (!handleNetworkError(e.getCause())) {
            return;
        }

        if (isNotifyOnError(tag)) {
            this.view.onError(tag, e);
        }

        reportResult(tag, e.getErrorCode() + "");
    }

    /**
     * UnknownHostException is a subclass of IOException, so it must be checked before the
     * IOException branch, which returns false and shows no toast. A null cause returns true
     * without a toast.
     */
    private boolean handleNetworkError(Throwable err) {
        if (err == null) return true;

        if (err instanceof UnknownHostException) {
            ToastUtils.showText(context, context.getString(R.string.string_bb_game_network_error_text));
        } else if (err instanceof ServerErrorException) {
            ToastUtils.showText(context, context.getString(R.string.string_bb_game_request_data_error_text));
        } else if (err instanceof IOException) {
            return false;
        } else if (err instanceof JsonParseException) {
            ToastUtils.showText(context, context.getString(R.string.string_bb_game_parse_json_error_text));
        } else {
            ToastUtils.showText(context, context.getString(R.string.string_bb_game_request_data_error_text));
        }
        return true;
    }

    /**
     * Builds a stat event from the report fields and the tag's stored URL; the URL is null for a
     * tag never requested.
     */
    public void reportResult(String tag, String errorcode) {
        AppStartEventBuilder builder = new AppStartEventBuilder();
        builder.setPage(reportPage);
        builder.setSource(reportSource);
        builder.setType(reportType);
        builder.setErrorCode(errorcode);
        builder.setUrl(taskUrls.get(tag));
        StatReporter.report(builder);
    }

}
