// Stand-in for the obfuscated name of FileDownloader's FileDownloadUtils (served): hands on to the library.
package tf;

import com.liulishuo.filedownloader.util.FileDownloadUtils;

public class g_2 {

    /** generateId: the id the library gives the task for this url and save path */
    public static int b(String url, String path) {
        return FileDownloadUtils.generateId(url, path);
    }
}
