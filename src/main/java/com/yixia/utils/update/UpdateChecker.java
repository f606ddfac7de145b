/*
 * Asks the server for the newest version, sending the installed versionCode, and shows a toast
 * when the answer is higher, or "已是最新版本" when the check is not silent. pending allows only one
 * request at a time: check returns at once while it is set, and onEnd clears it.
 */
package com.yixia.utils.update;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.yixia.base.manager.BackgroundChecker;
import com.yixia.base.net.request.ApiManager;
import com.yixia.base.net.request.ApiRequest;
import com.yixia.base.net.request.RequestCallback;
import com.yixia.widget.toast.ToastUtil;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Asks the server for the newest version of the app and tells the user when there is a newer one; when
 * not silent it also says that the app is up to date.
 */
public class UpdateChecker {

    public static class Version {
        public int versionCode;
        public String versionName;
        public String desc;
    }

    public interface UpdateApi {
        @GET("app/version.json")
        ApiRequest<Version> latest(@Query("versionCode") int versionCode);
    }

    private final Application application;

    private ApiRequest<Version> pending;

    public UpdateChecker(Application application) {
        this.application = application;
    }

    public void check(final boolean silent) {
        // While a request is running, a second check does nothing, even a non-silent one, so that
        // call gets no toast of its own.
        if (pending != null) {
            return;
        }
        PackageInfo info = BackgroundChecker.getPackageInfo(application);
        // The installed code is both sent with the request and compared with the answer. For
        // example, with 120 installed, an answer of 121 shows the new-version toast, while 120 or
        // a null body counts as up to date.
        final int current = info.versionCode;
        pending = ApiManager.getInstance().create(UpdateApi.class).latest(current);
        pending.subscribe(new RequestCallback<Version>() {
            @Override
            public void onComplete(Version version) throws Exception {
                if (version != null && version.versionCode > current) {
                    ToastUtil.show(application, "发现新版本 " + version.versionName);
                } else if (!silent) {
                    ToastUtil.show(application, "已是最新版本");
                }
            }

            @Override
            public void onEnd() {
                // Clearing the field here is what lets the next check run; without it, every later
                // call would stop at the guard.
                pending = null;
            }
        });
    }
}
