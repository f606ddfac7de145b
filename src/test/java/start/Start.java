package start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

import app.AppContext;
import backend.AppBackendSetting;
import backend.BackendServer;
import tv.yixia.bobo.BoboApplication;
import app.prefs3.AppContextProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start commands of the README: runs a program under Robolectric, its host here. Creates the
 * application, starts the launcher activity, prints its view tree and writes target/screen.png.
 * This is the main app, as the manifest names it; {@link StartSecond} is the second app.
 * The main app runs against the backend stand-in: {@link App} starts it and points the app at it
 * before the Application's own start-up work; the launcher is then followed from activity to
 * activity (the splash waits for its start-up ad, then starts the main page) and the last one is
 * shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Start.App.class)
public class Start {

    /** The main app's Application, pointed at the backend stand-in before it starts. */
    public static class App extends BoboApplication {
        public static BackendServer server;

        @Override
        public void onCreate() {
            AppContext.init(this);
            AppContextProvider.init(this);
            if (server == null) {
                server = BackendServer.start();
            }
            AppBackendSetting.pointAppAt(server);
            super.onCreate();
        }
    }

    /** How long the run waits for the page in front to start the next one (the splash's timers). */
    static final long FOLLOW_MS = 6000;

    @Test
    public void main() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        String launcher = found.isEmpty() ? null : found.get(0).activityInfo.name;
        Class<? extends Activity> launcherClass = launcher == null ? null : load(launcher, Activity.class);
        if (launcherClass == null) {
            show(launcher);
            return;
        }
        Activity activity = Robolectric.buildActivity(launcherClass, launch.setClassName(RuntimeEnvironment.getApplication(), launcher)).setup().get();
        System.out.println("Started: " + activity.getClass().getName());
        while (true) {
            Intent next = waitForNextStart(FOLLOW_MS);
            if (next == null || next.getComponent() == null) {
                break;
            }
            String name = next.getComponent().getClassName();
            Class<? extends Activity> nextClass = load(name, Activity.class);
            if (nextClass == null) {
                System.out.println(activity.getClass().getName() + " starts " + name + ", which is not in the build yet.");
                break;
            }
            activity = Robolectric.buildActivity(nextClass, next).setup().get();
            System.out.println("Started: " + activity.getClass().getName());
        }
        write(activity);
    }

    /** Runs the main looper (and the work it waits on) until an activity is started, for up to timeoutMs. */
    static Intent waitForNextStart(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    static void show(String launcher) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Class<? extends Activity> activityClass = launcher == null ? null : load(launcher, Activity.class);
        if (activityClass == null) {
            System.out.println("The launcher activity " + (launcher == null ? "(none declared)" : launcher)
                    + " is not in the build yet: the Application alone was created.");
            return;
        }
        write(Robolectric.buildActivity(activityClass, new Intent().setClassName(app, launcher)).setup().get());
    }

    /** Prints the activity's view tree and writes target/screen.png of it. */
    static void write(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        System.out.println("Activity: " + activity.getClass().getName());
        print(decor, "");
        int width = Math.max(decor.getWidth(), 1), height = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/screen.png (" + width + "x" + height + ")");
    }

    static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException ignored) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getVisibility() != View.VISIBLE) {
            line.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    static <T> Class<? extends T> load(String name, Class<T> type) {
        try {
            return Class.forName(name).asSubclass(type);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
