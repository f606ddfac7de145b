/*
 * Runs one-time app startup in a fixed order: RxJava error handling, AppContext, the framework
 * layer, external services, business modules, and then the game center delegate. A static flag
 * makes any repeat call return at once.
 */
package app.init;

import android.content.Context;

import app.AppContext;

import framework.AppFrameworkInitializer;
import app.gamecenter.GameCenterHostDelegate;
import gamecenter.GameCenterManager;

import module.ModuleInitializer;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import service.ServiceInitializer;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * 应用初始化器，统一管理初始化流程。
 */
public class AppInitializer {
    public static boolean initialized = false;

    /**
     * 执行完整的初始化流程。
     * <p>
     * 多次调用只会执行一次初始化。
     *
     * @param context 应用上下文
     */
    public static void init(Context context) {
        if (initialized) {
            return;
        }

        // The flag is set before any step runs. A step that throws is therefore not retried by a
        // second call, and an init call made from inside a step returns immediately.
        initialized = true;

        // 1. 配置RxJava错误处理
        setupRxJavaErrorHandler();

        // 2. 初始化应用上下文
        AppContext.init(context);

        // 3. 初始化框架模块
        AppFrameworkInitializer.init(context.getApplicationContext());

        // 4. 初始化外部服务
        ServiceInitializer.init(context);

        // 5. 初始化业务模块
        ModuleInitializer.initModules();
        // 6. 游戏中心模块（在时）随应用启动：它接收游戏页面的用户更新，应用一方（登录、用户）回答它
        GameCenterManager.getInstance().cooperation().setDelegate(new GameCenterHostDelegate());
    }

    /**
     * 配置RxJava的全局错误处理和清理策略。
     */
    public static void setupRxJavaErrorHandler() {
        // 设置RxJava线程池的清理周期
        System.setProperty("rx2.purge-period-seconds", "60");

        // 设置全局错误处理器
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Errors that reach this handler are logged only in debug builds and are otherwise
                // dropped, so they do not crash the app.
                if (DebugLog.isDebug()) {
                    DebugLog.i("RxJava", "unHandler Error: " + throwable);
                }
            }
        });
    }
}
