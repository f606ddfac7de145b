package secondapp;

import com.facebook.soloader.SoLoader;
import com.yixia.base.BaseApp;

/**
 * Test side: the second app's Application, com.yixia.base.BaseApp, as the tests run it. BaseApp's own
 * start runs whole (context helper, debug switch, activity tracking, services, router, image loader,
 * database with its tables, config); the only step added comes first: there are no native libraries
 * here, so Fresco's loader of them runs in its test mode.
 */
public class SecondAppHost extends BaseApp {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
