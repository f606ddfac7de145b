/*
 * Android Application subclass that sets up process-wide services in a fixed order.
 * attachBaseContext installs MultiDex and starts the context and debug helpers before the theme
 * loader sees the base context. onCreate then records the singleton, starts the theme-asset
 * service and push preparation, and registers a database callback that creates the entity tables.
 * It then wires error reporting, routing, database dispatch, config loading and analytics. Each
 * push-service and theme-loader call is wrapped so that an exception from it is swallowed and
 * startup continues. Configuration and memory callbacks are forwarded to the theme loader after
 * the framework handles them.
 */
package com.yixia.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.umeng.analytics.MobclickAgent;
import com.yixia.base.assest.AssertService;
import com.yixia.base.config.ConfigLoader;
import com.yixia.base.db.CallbackDispatcher;
import com.yixia.base.db.DatabaseCallback;
import com.yixia.base.manager.BackgroundChecker;
import com.yixia.base.util.DebugUtil;
import com.yixia.base.util.ErrorReporter;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.PoSinaWeibo;
import com.yixia.bridge.ApplicationHost;
import com.yixia.bridge.PushService;
import com.yixia.deliver.PODeliverCache;
import com.yixia.deliver.manager.DeliverManager;
import com.yixia.plugin.PluginLoader;
import com.yixia.provider.basebridge.plugin.ThemeLoader;
import com.yixia.push.service.PushServiceImpl;
import com.yixia.router.manager.YxRouterManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseApp extends Application implements ApplicationHost {


    /**
     * Set only in onCreate, so getInstance and getApplication return null before then, including
     * during attachBaseContext.
     */
    private static BaseApp sInstance = null;

    /**
     * Both fields are initialised when the object is constructed, which is before
     * attachBaseContext runs; pluginManager can be null, hence the null checks at every use.
     */
    PushService pushService = new PushServiceImpl();

    ThemeLoader pluginManager = PluginLoader.getThemeLoader();

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Collected through addDatabaseCallbacks; onCreate passes this same list to
     * CallbackDispatcher.init after adding the table-creation callback.
     */
    private List<DatabaseCallback> callbacks = new ArrayList<DatabaseCallback>();

    public static BaseApp getInstance() {
        return sInstance;
    }

    @Override
    public void addDatabaseCallbacks(DatabaseCallback... callbackList) {
        // Calling with no arguments adds nothing; null elements are added as they are.
        callbacks.addAll(Arrays.asList(callbackList));
    }

    public void initServices() {
        // Reads the static flag that AssertService keeps true while its worker thread runs; push
        // preparation failures are ignored.
        if (!AssertService.isRunning()) {
            startService(new Intent(this, AssertService.class));
        }

        if (pushService != null) {
            try {
                pushService.prepare(BaseApp.this);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onCreate() {
        // Assigned first so code reached from the rest of onCreate can already use getInstance.
        sInstance = this;

        BackgroundChecker.getInstance().init(this);

        super.onCreate();

        initServices();

        // Creates the three entity tables when the database is first created; an exception is
        // logged and the remaining tables are skipped. Upgrade and downgrade do nothing.
        addDatabaseCallbacks(new DatabaseCallback() {
            @Override
            public void onCreate(int version, SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
                try {
                    TableUtils.createTable(connectionSource, POUser.class);
                    TableUtils.createTable(connectionSource, PoSinaWeibo.class);
                    TableUtils.createTable(connectionSource, PODeliverCache.class);
                    Log.e("db", "create success error");
                } catch (Exception e) {
                    Log.e("db", "create table error");
                    e.printStackTrace();
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

            }

            @Override
            public void onDowngrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

            }
        });

        // 错误上报统计
        ErrorReporter.init(this, false);

        // 初始化
        YxRouterManager.init();

        // 启动全局数据库监听
        CallbackDispatcher.init(this, callbacks);

        // 只在UI进程中读取配置文件, 防止反复处理
        if (StringUtils.equals(getPackageName(), BackgroundChecker.getProcessName(this))) {
            // The config is read only when this process's name equals the package name, so other
            // processes of the app skip it.
            ConfigLoader.load();
        }

        // 设置友盟统计debug模式
        MobclickAgent.setDebugMode(DebugUtil.isDebug());
        MobclickAgent.setCatchUncaughtExceptions(true);

        // 注册错误回调
        ErrorReporter.setErrorListener(new ErrorReporter.ErrorListener() {
            @Override
            public void onError(boolean isConnected, final String url, final long length, final int errorCode, final String msg) {
                // Delivery errors are reported only when isConnected is true; offline errors are
                // dropped.
                if (isConnected) {
                    DeliverManager.getInstance().report(url, length, errorCode, msg);
                }
            }
        });

        if (pluginManager != null) {
            try {
                pluginManager.onCreate(BaseApp.this);
            } catch (Exception e) {
            }
        }

        // Runs after pushService.prepare, which initServices called earlier in this method.
        if (pushService != null) {
            try {
                pushService.init(BaseApp.this);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Placed straight after super.attachBaseContext so that secondary dex classes can be
        // loaded by the helpers that follow.
        MultiDex.install(this);

        // 初始化上下文帮助类
        ContextBootstrap.init(base);

        // 设置DEBUG工具
        DebugUtil.init(base);

        if (pluginManager != null) {
            try {
                // The theme loader receives both this application and the raw base context.
                pluginManager.attachBaseContext(BaseApp.this, base);
            } catch (Exception e) {
            }
        }
    }

    public static BaseApp getApplication() {
        return sInstance;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The framework handling runs first, then the theme loader; the memory callbacks below
        // follow the same order.
        super.onConfigurationChanged(newConfig);

        if (pluginManager != null) {
            try {
                pluginManager.onConfigurationChanged(BaseApp.this, newConfig);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (pluginManager != null) {
            try {
                pluginManager.onLowMemory(BaseApp.this);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        if (pluginManager != null) {
            try {
                pluginManager.onTrimMemory(BaseApp.this, level);
            } catch (Exception e) {
            }
        }
    }
}
