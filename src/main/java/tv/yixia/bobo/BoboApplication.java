package tv.yixia.bobo;

import android.app.Application;

import app.AppContext;
import app.init.AppInitializer;

/**
 * 波波视频的 Application：进程启动时执行应用初始化（AppInitializer）。
 */
public class BoboApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // 应用上下文总是这个 Application；AppInitializer 在一个进程内只执行一次
        AppContext.init(this);
        AppInitializer.init(this);
    }
}
