package tv.yixia.bobo;

import android.app.Application;

import app.init.AppInitializer;

/**
 * 波波视频的 Application：进程启动时执行应用初始化（AppInitializer）。
 */
public class BoboApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.init(this);
    }
}
