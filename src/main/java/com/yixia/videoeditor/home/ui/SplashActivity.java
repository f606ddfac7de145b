/*
 * Runs the launch screen: it records the launch with DeliverManager, asks for storage, camera and
 * location permissions, and opens HomeActivity once they are granted. Unless the isSchool flag is
 * set, it also starts two independent requests for the first and second feed pages. Each result
 * updates the shared UpRefreshBean and records a refresh event, and on success it is stored in the
 * local cache database under the current user's token. Nothing waits for these requests before
 * moving on, and when DebugUtil reports debug the cached rows are logged.
 */
package com.yixia.videoeditor.home.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.WindowManager;

import com.tbruyelle.rxpermissions.RxPermissions;
import com.yixia.base.ContextBootstrap;
import com.yixia.base.util.DebugUtil;
import com.yixia.base.net.request.ApiManager;
import com.yixia.base.net.request.ApiService;
import com.yixia.base.net.request.RequestCallback;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.base.ui.BaseActivity;
import com.yixia.bean.feed.base.UpRefreshBean;
import com.yixia.bean.user.POUser;
import com.yixia.base.account.UserManager;
import com.yixia.deliver.manager.DeliverManager;
import com.yixia.deliver.bean.DeliverConstants;
import com.yixia.insdb.cachedata.CacheData;
import com.yixia.insdb.cachedata.CacheDao;
import com.yixia.insdb.cachedata.CacheType;
import com.yixia.mp_home.R;
import com.yixia.videoeditor.home.api.HomeService;
import com.yixia.widget.toast.ToastUtil;

import java.util.List;

import rx.functions.Action1;

/**
 * 启动页：申请权限并预缓存 Feed 流数据
 */
public class SplashActivity extends BaseActivity {

    /**
     * Taken before super.onCreate, so the splash timing below counts from the very start of
     * creation.
     */
    private long startTime;

    private ApiService netManager;

    private HomeService homeService;

    /**
     * A shared instance from UpRefreshBean.getInstance. Both fetch callbacks write to it, so the
     * request that finishes last decides its final contents.
     */
    UpRefreshBean refreshBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);

        refreshBean = UpRefreshBean.getInstance();

        netManager = ApiManager.getInstance();
        homeService = netManager.create(HomeService.class);

        DeliverManager.getInstance().setLaunchTime(System.currentTimeMillis());
        DeliverManager.getInstance().recordEvent(1);

        final RxPermissions rxPermissions = new RxPermissions(this);

        rxPermissions.b(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                .a(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        // If permission is granted more than 1500 ms after startTime, home opens
                        // at once; otherwise it waits a fixed 1000 ms more, so a grant at 400 ms
                        // opens home near 1400 ms. The delayed path reuses this activity's own
                        // intent with its class switched, so its extras and data reach
                        // HomeActivity; the immediate path starts a fresh intent.
                        if (granted) {

                            if ((System.currentTimeMillis() - startTime) > 1500) {
                                startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                                ActivityCompat.finishAfterTransition(SplashActivity.this);
                            } else {

                                mH.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = getIntent();
                                        intent.setClass(SplashActivity.this, HomeActivity.class);
                                        startActivity(intent);
                                        ActivityCompat.finishAfterTransition(SplashActivity.this);

                                    }
                                }, 1 * 1000L);

                            }

                        } else {
                            // Without the permissions, the splash only shows a toast and finishes,
                            // and HomeActivity is not opened.
                            ToastUtil.show(SplashActivity.this, "缺少权限");
                            ActivityCompat.finishAfterTransition(SplashActivity.this);
                        }
                    }
                });

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.mphome_splash_activity);

        // Prefetch runs only when isSchool is false, which is also the value used when the flag
        // was never stored.
        if (!ContextBootstrap.getBoolean("isSchool", false)) {
            //缓存 Feed 流第一页
            fetchPrimaryCache();
            //缓存 Feed 流第二页
            fetchSecondaryCache();
        }

        if (DebugUtil.isDebug()) {
            logCachedData();
        }
    }

    /**
     * Feed 流第一页缓存数据
     */
    public void fetchPrimaryCache() {
        // Without the service nothing is requested; any exception thrown while building or
        // subscribing to the request is swallowed.
        if (homeService == null) {
            return;
        }
        try {
            homeService.queryPrimary(1, 20)
                    .subscribe(new RequestCallback<String>() {
                        @Override
                        public void onComplete(String r) throws Exception {
                            onCacheResponse(r);
                        }

                        public void onCacheResponse(String result) throws Exception {
                            //数据装载
                            updateRefreshBean(1, 1, DeliverConstants.RefreshPage.FIRST);
                            // Success and failure both record the FIRST page. The status is 0 with
                            // an empty message on success, and 1 with the error message on
                            // failure.
                            updateRefreshStatus(0, "");


                            //缓存数据
                            POUser user = UserManager.getInstance().getUser();
                            // With no user or an empty token, the row is saved under an empty
                            // token, separate from any logged-in user's row.
                            String token = "";
                            if (user != null && StringUtils.isNotEmpty(user.getToken())) {
                                token = user.getToken();
                            }

                            saveCache(CacheType.PRIMARY, result, token);


                        }

                        @Override
                        public void onFailed(Throwable e) {
                            super.onFailed(e);

                            //数据装载
                            updateRefreshBean(1, 1, DeliverConstants.RefreshPage.FIRST);
                            // getMessage can return null, and it is passed on unchanged.
                            updateRefreshStatus(1, e.getMessage());

                        }
                    });
        } catch (Exception ignore) {
        }
    }


    public void updateRefreshBean(int currentNetType, int refreshStatus, int page) {
        if (refreshBean != null) {
            // The parameters are passed on in a different order: page goes second and
            // refreshStatus third. A null refreshBean makes this a no-op.
            refreshBean.setRefreshBean(currentNetType, page, refreshStatus);
        }
    }

    public void updateRefreshStatus(int type, String msg) {
        if (refreshBean != null) {
            refreshBean.setRefreshStatusBea(type, msg);


            // Each status update records the shared bean straight away, so every response, success
            // or failure, produces one event.
            DeliverManager.getInstance().recordEvent(refreshBean);
        }
    }


    /**
     * Feed 流第2页缓存数据
     */
    public void fetchSecondaryCache() {
        // Runs alongside fetchPrimaryCache; the two callbacks fill the same bean and differ only
        // in the page constant and the cache type.
        if (homeService != null) {
            homeService.querySecondary(1, 18)
                    .subscribe(new RequestCallback<String>() {
                        @Override
                        public void onComplete(String r) throws Exception {
                            onCacheResponse(r);
                        }

                        public void onCacheResponse(String result) throws Exception {
                            //数据装载
                            updateRefreshBean(1, 1, DeliverConstants.RefreshPage.SECOND);
                            updateRefreshStatus(0, "");

                            //缓存数据
                            POUser user = UserManager.getInstance().getUser();
                            String token = "";
                            if (user != null && StringUtils.isNotEmpty(user.getToken())) {
                                token = user.getToken();
                            }

                            saveCache(CacheType.SECONDARY, result, token);
                        }

                        @Override
                        public void onFailed(Throwable e) {
                            super.onFailed(e);

                            //数据装载
                            updateRefreshBean(1, 1, DeliverConstants.RefreshPage.SECOND);
                            updateRefreshStatus(1, e.getMessage());

                        }
                    });
        }


    }

    /**
     * 缓存数据。
     *
     * @param action action
     * @param result json 数据
     */
    public void saveCache(int action, String result, String token) {
        DebugUtil.log("devlog", "获取缓存json 数据 == " + result);
        try {

            CacheDao dao = new CacheDao(CacheData.class);

            // Rows are looked up by the pair of type and token, so each page type keeps one row
            // per token.
            List<CacheData> all = dao.getQueryBuilder()
                    .where().
                            eq("type", action).
                            and().
                            eq("token", token).
                            query();

            if (all != null) {
                // No match inserts a new row, and any match overwrites the first row found,
                // leaving further duplicates untouched. A null result saves nothing.
                if (all.size() == 0) {
                    CacheData data = new CacheData();
                    data.type = action;
                    data.data = result;
                    data.token = token;
                    dao.insert(data);
                } else if (all.size() > 0) {

                    CacheData dbData = all.get(0);

                    dbData.type = action;
                    dbData.data = result;
                    dbData.token = token;

                    dao.update(dbData);
                }
            }

        } catch (Exception e) {
            // Database errors are only logged, and the splash flow carries on.
            DebugUtil.log("devlog", "缓存json 数据异常" + e.toString());
        }
    }


    /**
     * 获取 本地存在的缓存
     */
    public void logCachedData() {

        try {

            CacheDao dao = new CacheDao(CacheData.class);

            List<CacheData> all = dao.getQueryBuilder()
                    .query();


            // Logs every cached row's data; any error, including a null result list, is swallowed.
            for (int i = 0; i < all.size(); i++) {
                DebugUtil.log("devlog", "已更新缓存json数据 ==  \n" + all.get(i).data);
            }

        } catch (Exception e) {

        }
    }
}
