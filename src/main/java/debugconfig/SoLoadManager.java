/*
 * Copies player native libraries that a developer placed on external storage under bobo_so/ijk and
 * bobo_so/ffmpeg into two subdirectories of a private app directory, and reports those paths for
 * loading. loadLocalSo does the copy on a ThreadPools worker, then posts the listener back through
 * UIHandlerUtils. getIjkPath and getFfmpegPath name the same destinations that the copy fills.
 */
package debugconfig;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import app.AppContext;
import video.yixia.tv.lab.file.FileUtils;
import video.yixia.tv.lab.thread.ThreadPools;
import video.yixia.tv.lab.thread.UIHandlerUtils;

/**
 * 工程模式的"本地 so"：开发者把播放内核的 so 放到外部存储 bobo_so/ijk、bobo_so/ffmpeg 下，
 * loadLocalSo 把它们拷进应用私有目录；打开 debug_local_play_so 开关后，下次启动从这里加载播放 so。
 */
public class SoLoadManager {

    public interface SoLoadListener {
        void finish();
    }

    static final String LOCAL_DIR = "bobo_so";
    static final String IJK = "ijk";
    static final String FFMPEG = "ffmpeg";

    private static final SoLoadManager INSTANCE = new SoLoadManager();

    public static SoLoadManager getInstance() {
        return INSTANCE;
    }

    /** 拷贝好的 ijk so 所在目录 */
    public String getIjkPath() {
        // getDir creates the private directory when it is missing; the ijk subdirectory itself is
        // made by copyDir only when its source directory can be listed.
        return new File(privateDir(), IJK).getAbsolutePath();
    }

    /** 拷贝好的 ffmpeg 播放 so 所在目录 */
    public String getFfmpegPath() {
        return new File(privateDir(), FFMPEG).getAbsolutePath();
    }

    /** 在工作线程拷贝外部存储里的本地 so，完成后在主线程回调 */
    public void loadLocalSo(final SoLoadListener listener) {
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                File source = new File(Environment.getExternalStorageDirectory(), LOCAL_DIR);
                copyDir(new File(source, IJK), new File(getIjkPath()));
                copyDir(new File(source, FFMPEG), new File(getFfmpegPath()));
                // The listener runs after both copies whether or not any file was found.
                if (listener != null) {
                    UIHandlerUtils.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.finish();
                        }
                    });
                }
            }
        });
    }

    private static File privateDir() {
        return AppContext.getContext().getDir("debug_so", Context.MODE_PRIVATE);
    }

    private static void copyDir(File from, File to) {
        File[] files = from.listFiles();
        // A missing or unreadable source directory gives null, and that side is skipped without
        // error.
        if (files == null) {
            return;
        }
        to.mkdirs();
        for (File file : files) {
            // Only plain files at the top level are copied; subdirectories are not descended into.
            if (file.isFile()) {
                FileUtils.copyFile(file, new File(to, file.getName()), true);
            }
        }
    }
}
