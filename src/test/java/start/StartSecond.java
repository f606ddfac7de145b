/*
 * Starts a second app inside Robolectric with native graphics. The configured application class
 * runs first. The test backend is then started and the app is pointed at it. The splash screen is
 * built with its permissions already granted, and the screen it hands on to is built from its
 * intent. Both view trees are printed through Start.print, and the home screen is drawn into a
 * bitmap saved as PNG. A missing splash class or no hand-off ends the test early with a printed
 * line rather than a failure, and the backend is stopped on every path.
 */
package start;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import backend.BackendServer;
import backend.SecondAppBackendSetting;
import secondapp.SecondAppHost;

import static org.robolectric.Shadows.shadowOf;

/**
 * The second app's start command: its application com.yixia.base.BaseApp (run as the test-side
 * secondapp.SecondAppHost, which only puts Fresco's native loader in its test mode first), the backend
 * stand-in, then its SplashActivity, which asks for its permissions (granted here) and hands on to HomeActivity. Prints both
 * view trees and writes HomeActivity's screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondAppHost.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartSecond {

    /**
     * Printed after the application's class name only when the running application is an instance
     * of this class.
     */
    static final String APP = "com.yixia.base.BaseApp";
    static final String LAUNCHER = "com.yixia.videoeditor.home.ui.SplashActivity";

    @Test
    public void second() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName()
                + (app instanceof com.yixia.base.BaseApp ? " (" + APP + ")" : ""));
        // Loaded by name, so the test still compiles and returns early when the class is absent
        // from the build.
        Class<? extends Activity> splashClass = Start.load(LAUNCHER, Activity.class);
        if (splashClass == null) {
            System.out.println("The launcher " + LAUNCHER + " is not in the build yet.");
            return;
        }
        BackendServer server = BackendServer.start();
        try {
            SecondAppBackendSetting.pointAppAt(app, server);
            // Granted in advance so the splash's permission request does not stop it before it
            // hands on.
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            Activity splash = Robolectric.buildActivity(splashClass, new Intent().setClassName(app, LAUNCHER)).setup().get();
            System.out.println("Activity: " + splash.getClass().getName());
            Start.print(splash.getWindow().getDecorView(), "");

            // the splash waits a second before it hands on
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next == null) {
                System.out.println("The splash started no screen.");
                return;
            }
            Class<? extends Activity> homeClass = Start.load(next.getComponent().getClassName(), Activity.class);
            Activity home = Robolectric.buildActivity(homeClass, next).setup().get();
            // the feed's answer comes from the stand-in on the HTTP client's thread
            for (int i = 0; i < 50 && server.state().received("/feed/primary.json").size() < 3; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // A last pause and idle lets the final reply reach the views before they are printed
            // and drawn.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            View decor = home.getWindow().getDecorView();
            System.out.println("Activity: " + home.getClass().getName());
            Start.print(decor, "");
            // Clamped to at least 1 because Bitmap.createBitmap rejects a zero width or height,
            // which a decor view that was never laid out would report.
            int width = Math.max(decor.getWidth(), 1), height = Math.max(decor.getHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and its target folder must already
            // exist; try-with-resources closes the stream even when compress fails.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Wrote target/screen.png (" + width + "x" + height + ")");
        } finally {
            // Runs on both early returns and on failures, so the backend never outlives the test.
            server.stop();
        }
    }
}
