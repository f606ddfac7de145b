/*
 * Runs at each process start, in a fixed order. The app context and channel delegate are set
 * before the shared initializer runs, then event logging and push start. Last, a lifecycle watcher
 * and broadcast receivers are registered.
 */
package tv.yixia.bobo;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.kg.v1.push.PushView;
import com.kg.v1.user.utils.NetworkConnectChangedReceiver;
import com.mirovex.statistic.ActivityLifecycle;

import app.AppContext;
import app.channel3.BoboChannel;
import app.channel3.ChannelProxy;
import app.log.deliver.LoggerConfig;
import app.log.deliver.LoggerDeliver;
import app.init.AppInitializer;
import app.ipc.LoginStateBroadcaster;
import debugconfig.DebugConfig;
import stats.StatsUploader;
import video.yixia.tv.lab.extra.AssistantTools;

/**
 * 波波视频的 Application：进程启动时执行应用初始化（AppInitializer），
 * 并登记前后台切换的监听（ActivityLifecycle）、登录状态的订阅者和网络连接变化的接收者。
 */
public class BoboApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // 应用上下文总是这个 Application；AppInitializer 在一个进程内只执行一次
        AppContext.init(this);
        // Installs the app's channel delegate on the shared proxy before the initializer runs.
        ChannelProxy.getInstance().setDelegate(new BoboChannel());
        AppInitializer.init(this);
        // 统计：事件经日志通道批量上报到日志服务器（调试模式下逐条立即上报）；
        // 缓存的事件不限重试次数（默认值 -1 会让缓存查询一条也取不出）
        LoggerDeliver.init(new LoggerConfig.LoggerConfigBuilder(this).setDeliver(new StatsUploader())
                .setCacheLimit(0).setDebugMode(DebugConfig.isDebugMode()).build());
        // 推送：每个进程按自己的进程名初始化（主进程另登记配置重试、检查绑定）
        PushView.initPush(AssistantTools.getCurrentProcessName(this));

        ActivityLifecycle lifecycle = new ActivityLifecycle();
        // One object serves as both activity lifecycle callbacks and component callbacks, so it
        // sees activity changes as well as configuration and low-memory events.
        registerActivityLifecycleCallbacks(lifecycle);
        registerComponentCallbacks(lifecycle);

        // 登录状态的订阅者：全局配置就绪、登录和登出时拉取红包（任务）配置
        LoginStateBroadcaster.getInstance().registerEventBus();
        // 网络连接变化（系统在登记时送上当前连接）：连上网时拉取全局配置
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The same receiver also hears ACTION_CLOSE_SYSTEM_DIALOGS, which the system sends when
        // its dialogs should close.
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(new NetworkConnectChangedReceiver(), filter);
        // Home 键与锁屏：正在播放的视频转入后台只放声音（设置里打开了后台播放时）
        app.audio.playback.BackgroundPlayHelper.registerHomeKeyBroadcastReceiver(this);
    }
}
