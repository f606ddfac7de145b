// Stand-in for the obfuscated name of FileDownloader (com.liulishuo.filedownloader.FileDownloader, served):
// hands on to the library.
package lf;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import app.AppContext;

public class v_2 {

    private static final v_2 INSTANCE = new v_2();

    /** getImpl; holds the app context for the library on first use when the app has not set it up */
    public static v_2 m() {
        if (FileDownloadHelper.getAppContext() == null && AppContext.getContext() != null) {
            FileDownloader.setup(AppContext.getContext());
        }
        return INSTANCE;
    }

    /** create: a new task for the url */
    public BaseDownloadTask a(String url) {
        return FileDownloader.getImpl().create(url);
    }

    /**
     * replaceListener: the listener of the task with this id (from FileDownloadUtils.generateId(url, path));
     * the count replaced
     */
    public int a(int id, com.liulishuo.filedownloader.FileDownloadListener listener) {
        return FileDownloader.getImpl().replaceListener(id, listener);
    }
}
