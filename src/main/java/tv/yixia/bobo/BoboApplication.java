package tv.yixia.bobo;

import android.app.Application;

import com.mirovex.statistic.ActivityLifecycle;

import app.AppContext;
import app.channel3.BoboChannel;
import app.channel3.ChannelProxy;
import app.init.AppInitializer;

/**
 * 波波视频的 Application：进程启动时执行应用初始化（AppInitializer），
 * 并登记前后台切换的监听（ActivityLifecycle）。
 */
public class BoboApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // 应用上下文总是这个 Application；AppInitializer 在一个进程内只执行一次
        AppContext.init(this);
        ChannelProxy.getInstance().setDelegate(new BoboChannel());
        AppInitializer.init(this);

        ActivityLifecycle lifecycle = new ActivityLifecycle();
        registerActivityLifecycleCallbacks(lifecycle);
        registerComponentCallbacks(lifecycle);
    }
}
