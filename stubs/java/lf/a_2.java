// Stand-in for the obfuscated name of FileDownloader's BaseDownloadTask (com.liulishuo.filedownloader,
// served): a thin wrapper that hands every call on to the library's task.
package lf;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

/**
 * One file download: url, save path, listener; started, paused and reused through the library.
 */
public class a_2 {

    /** the key under which the library task keeps its wrapper, so listeners get the same object */
    public static final int WRAPPER_TAG_KEY = 0x7f5a0001;

    public final BaseDownloadTask task;

    private a_2(BaseDownloadTask task) {
        this.task = task;
        task.setTag(WRAPPER_TAG_KEY, this);
    }

    /** the wrapper of a library task (the one made with it, or a new one) */
    public static a_2 of(BaseDownloadTask task) {
        Object wrapper = task.getTag(WRAPPER_TAG_KEY);
        return wrapper instanceof a_2 ? (a_2) wrapper : new a_2(task);
    }

    /** setPath */
    public a_2 c(String path) {
        task.setPath(path);
        return this;
    }

    /** setCallbackProgressTimes */
    public a_2 e(int callbackProgressTimes) {
        task.setCallbackProgressTimes(callbackProgressTimes);
        return this;
    }

    /** setListener */
    public a_2 a(FileDownloadListener listener) {
        task.setListener(listener);
        return this;
    }

    /** reuse: lets a finished or paused task start again */
    public boolean B() {
        return task.reuse();
    }

    /** getTargetFilePath */
    public String j() {
        return task.getTargetFilePath();
    }

    public boolean isRunning() {
        return task.isRunning();
    }

    public int start() {
        return task.start();
    }

    public boolean pause() {
        return task.pause();
    }

    public int getId() {
        return task.getId();
    }

    public String getUrl() {
        return task.getUrl();
    }
}
