package debugconfig;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.AppContext;

/**
 * The engineer mode's local player libraries: .so files a developer pushed to
 * bobo_debug_so/ijk and bobo_debug_so/ffmpeg on the storage are copied into the app's own
 * folders (a library loads only from there), from which the player loads them while the
 * "debug_local_play_so" switch is on.
 */
public class SoLoadManager {

    /** Told when the pushed libraries have been copied. */
    public interface SoLoadListener {
        void finish();
    }

    public static final String LOCAL_DIR = "bobo_debug_so";

    private static final SoLoadManager INSTANCE = new SoLoadManager();

    public static SoLoadManager getInstance() {
        return INSTANCE;
    }

    /** The app's folder of the local ijk libraries. */
    public String getIjkPath() {
        return privateDir("ijk").getAbsolutePath();
    }

    /** The app's folder of the local ffmpeg libraries. */
    public String getFfmpegPath() {
        return privateDir("ffmpeg").getAbsolutePath();
    }

    private static File privateDir(String name) {
        Context context = AppContext.getContext();
        return context.getDir("debug_so_" + name, Context.MODE_PRIVATE);
    }

    /**
     * Copies the pushed libraries of both players into the app's folders off the main thread,
     * then tells the listener on the main thread.
     */
    public void loadLocalSo(final SoLoadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File root = new File(Environment.getExternalStorageDirectory(), LOCAL_DIR);
                for (String name : new String[]{"ijk", "ffmpeg"}) {
                    copySoFiles(new File(root, name), privateDir(name));
                }
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.finish();
                        }
                    });
                }
            }
        }, "debug-so-copy").start();
    }

    private static void copySoFiles(File from, File to) {
        File[] files = from.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!file.getName().endsWith(".so")) {
                continue;
            }
            try (InputStream in = new FileInputStream(file);
                 OutputStream out = new FileOutputStream(new File(to, file.getName()))) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
