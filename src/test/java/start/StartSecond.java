package start;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The second app's start command: com.yixia.base.BaseApp as application, then its SplashActivity. */
@RunWith(StartSecond.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartSecond {

    static final String APP = "com.yixia.base.BaseApp";
    static final String LAUNCHER = "com.yixia.videoeditor.home.ui.SplashActivity";

    /** Gives the run the second app's Application, when it is in the build. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected Config buildGlobalConfig() {
            Class<? extends Application> app = Start.load(APP, Application.class);
            return app == null ? super.buildGlobalConfig() : new Config.Builder().setApplication(app).build();
        }
    }

    @Test
    public void second() throws Exception {
        if (Start.load(APP, Application.class) == null) {
            System.out.println(APP + " is not in the build yet: the manifest's Application stands in for it.");
        }
        Start.show(LAUNCHER);
    }
}
