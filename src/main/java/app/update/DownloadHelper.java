/*
 * Downloads APK updates through the system DownloadManager and installs the finished file. Callers
 * use startDownload or startDownloadChecked. If a file already sits at the task path, they check
 * the task id stored in ConfigManager and then install that file. If no file is there, or the call
 * is silent, they clear the task folder and enqueue a new download into the app's external
 * Downloads folder. The same path (download dir, request apk path, file name) is used by
 * isDownloaded, deleteTaskDir and installIfDownloaded. Results are longs: a download id, or -1
 * failure, -2 handled without a new download, -3 unsupported platform, -5 still in progress.
 */
package app.update;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.lanveto.player.R;
import com.kg.v1.update.DownloadType;

import java.io.File;

import app.toast.PromptHolder;
import app.prefs3.ConfigManager;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.AppUtils;

public class DownloadHelper {

    /**
     * @param downloadRequestInfo {@link DownloadRequest#parse(String)}
     */
    public static void installApk(Context context, String downloadRequestInfo) {
        // A null context or empty info string does nothing.
        if (context == null || TextUtils.isEmpty(downloadRequestInfo)) {
            return;
        }
        // The request is installed only if parsing gives a non-null request of Apk type and its
        // file already exists at the task path.
        DownloadRequest request = DownloadRequest.parse(downloadRequestInfo);
        if (request != null && DownloadType.Apk == request.getType()) {
            installIfDownloaded(context, request);
        }
    }

    /**
     * @param silent hides the system notification and always downloads again instead of
     *               installing an already downloaded file
     */
    public static long startDownload(Context context, DownloadRequest request, boolean silent) {
        if (context == null || request == null || !request.isValid()) {
            DebugLog.d("download", "checkIsHaveDownloadApk = cancel request : ");
            return -1;
        }
        // A silent call skips this existence check, so it always deletes the old file and
        // downloads again.
        if (!silent && isDownloaded(context, request)) {
            if (DownloadType.Apk == request.getType()) {
                try {
                    // The last task id is stored as a string; if it is missing or empty, the
                    // status check is skipped and the existing file is installed directly.
                    String id = ConfigManager.getInstance().getString(ConfigManager.TASK_ID_KEY, null);
                    if (!TextUtils.isEmpty(id)) {
                        long downloadId = Long.parseLong(id);
                        if (downloadId >= 0){
                            // With handleIfDone false, the query only reports status and never
                            // removes the task or installs.
                            long status = queryDownloadStatus(context, downloadId, false);
                            // -5 covers paused, pending and running, so the file on disk may still
                            // be partial and is not installed.
                            if (status == -5) {
                                PromptHolder.getInstance().showToast(context, "下载中，请稍候重试");
                                return -5;
                            }
                        }
                    }
                } catch (Exception e) {
                }
                // Parse errors and negative or unknown task ids also end here, so the file at the
                // task path is installed regardless.
                installIfDownloaded(context, request);
            }
        } else {
            if (DownloadType.Apk == request.getType()) {
                // Removes any earlier file at the task path before the new download is enqueued.
                deleteTaskDir(context, request);
                return enqueueDownload(context, request, silent);
            } else {
                DebugLog.d("download", "download type unknown");
                return -1;
            }
        }
        // Reached when the file exists, whether or not it was Apk type and installed.
        return -2;
    }

    public static long enqueueDownload(Context context, DownloadRequest request, boolean silent) {
        DebugLog.d("download", "execute download task");
        // DownloadManager needs API 9 or later, so older platforms get -3.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return -3;
        }
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request downloadRequest = new DownloadManager.Request(Uri.parse(request.getUrl()));
        // setNotificationVisibility needs API 11; a silent download hides the system notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            downloadRequest.setNotificationVisibility(silent ? DownloadManager.Request.VISIBILITY_HIDDEN : DownloadManager.Request.VISIBILITY_VISIBLE);
        }
        if (!TextUtils.isEmpty(request.getDisplayName())) {
            downloadRequest.setTitle(request.getDisplayName());
        }
        if (!TextUtils.isEmpty(request.getMimeType())) {
            downloadRequest.setMimeType(request.getMimeType());
        }
        String downloadDir = DownloadHelper.getDownloadDir(context, request);
        String apkPath = DownloadHelper.getTaskFilePath(context, request);
        DebugLog.d("download", downloadDir + "  save path = " + apkPath);
        // Makes the path relative to the Downloads folder, e.g. "/x/Download" and
        // "/x/Download/app/a.apk" give "/app/a.apk", which becomes the subpath under the app's
        // external Downloads dir.
        String f = apkPath.replace(downloadDir, "");
        try {
            downloadRequest.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, f);
        } catch (IllegalStateException e) {
            // DownloadManager throws this when the external files directory cannot be used.
            return -1;
        }
        try {
            // The returned id is what queryDownloadStatus expects as taskId.
            return downloadManager.enqueue(downloadRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static String getDownloadDir(Context context, DownloadRequest request) {
        String downloadDir = DownloadHelper.getExternalDownloadDir(context);
        // Falls back to the shared external Downloads folder when the app-specific one is
        // unavailable.
        if (downloadDir == null) {
            downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS;
            DebugLog.e("download", "download maybe failure,please check sdcard status ");
        }
        File dirFile = new File(downloadDir);
        if (!dirFile.exists()) {
            // Creates the folder on every call so later File checks and the download target have a
            // parent.
            dirFile.mkdirs();
        }
        return dirFile.getAbsolutePath();
    }

    public static String getTaskDir(Context context, DownloadRequest request) {
        // Example: download dir "/x/Download" with apk path "app" gives "/x/Download/app";
        // getTaskFilePath then appends "/" plus the file name.
        String taskDir = getDownloadDir(context, request) + "/" + request.getApkPath();
        File dirFile = new File(taskDir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return dirFile.getAbsolutePath();
    }

    public static String getTaskFilePath(Context context, DownloadRequest request) {
        return getTaskDir(context, request) + "/" + request.getFileName();
    }

    /**
     * Same flow as startDownload, but when the stored task reports -1 (not found, no local path
     * yet, or failed) it shows a toast and returns -1 instead of installing.
     */
    public static long startDownloadChecked(Context context, DownloadRequest request, boolean silent) {
        if (context == null || request == null || !request.isValid()) {
            DebugLog.d("download", "checkIsHaveDownloadApk = cancel request : ");
            return -1;
        }
        if (!silent && isDownloaded(context, request)) {
            if (DownloadType.Apk == request.getType()) {
                try {
                    String id = ConfigManager.getInstance().getString(ConfigManager.TASK_ID_KEY, null);
                    if (!TextUtils.isEmpty(id)) {
                        long downloadId = Long.parseLong(id);
                        if (downloadId >= 0){
                            long status = queryDownloadStatus(context, downloadId, false);
                            if (status == -5) {
                                PromptHolder.getInstance().showToast(context, "下载中，请稍候重试");
                                return -5;
                            }
                            // -1 is also the query's default, so an unknown task id stops here as
                            // well.
                            if (status == -1) {
                                PromptHolder.getInstance().showToast(context, context.getString(R.string.bt_magnet_http_bt_parse_timeout_tip));
                                return -1;
                            }
                        }
                    }
                } catch (Exception e) {
                }
                installIfDownloaded(context, request);
            }
            return -2;
        } else {
            if (DownloadType.Apk == request.getType()) {
                deleteTaskDir(context, request);
                return enqueueDownload(context, request, silent);
            } else {
                DebugLog.d("download", "download type unknown");
                return -1;
            }
        }

    }

    public static boolean isExternalStorageAvailable(Context context) {
        // Available means the media is mounted and the app-specific Downloads dir resolves to a
        // non-null File.
        boolean isExternalEnable =
                Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (isExternalEnable) {
            DebugLog.d("download", "isExternalEnable : " + context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS));
            isExternalEnable = context != null && context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) != null;
        }
        return isExternalEnable;
    }

    public static void clearDatabases(Context context) {
        // Deletes only entries in the app's databases folder whose names contain "kg".
        String path = "/data/data/" + context.getPackageName() + "/databases";
        File[] files = new File(path).listFiles();
        if (files != null && files.length > 0) {
            for (File f : files) {
                if (f.getName().contains("kg")) {
                    deleteRecursively(f);
                }
            }
        }
    }

    public static void clearSharedPrefs(Context context) {
        String path = "/data/data/" + context.getPackageName() + "/shared_prefs";
        // Removes the whole shared_prefs folder, not single files.
        deleteRecursively(new File(path));
    }

    public static void deleteTaskDir(Context context, DownloadRequest request) {
        String taskDir = getTaskDir(context, request);
        File dirFile = new File(taskDir);
        if (dirFile.exists()) {
            deleteRecursively(dirFile);
        }
    }

    public static String getExternalDownloadDir(Context context) {
        // Returns null when external storage cannot give an app-specific Downloads dir.
        File file = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (file != null) {
            return file.getAbsolutePath();
        }
        return null;
    }

    /***
     * 查询下载进度
     */
    public static long queryDownloadStatus(Context context, long taskId, boolean handleIfDone) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        //通过下载的id查找
        query.setFilterById(taskId);
        Cursor cursor = manager.query(query);
        // Stays -1 when no row matches, the local path is empty, the task failed, or the status is
        // not one of the listed cases.
        long result = -1;
        if (cursor != null && cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            String path = null;
            // Above API 23 the path is taken from the local URI column; older versions read the
            // local filename column directly.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                if (!TextUtils.isEmpty(uriString)) {
                    Uri uri = Uri.parse(uriString);
                    path = uri.getPath();
                }
            } else {
                path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
            }
            // Status is only looked at once a local path exists, so a task without one reports -1.
            if (!TextUtils.isEmpty(path)) {
                switch (status) {
                    //下载失败
                    case DownloadManager.STATUS_FAILED:
                        if (handleIfDone) {
                            // Failed tasks are removed from DownloadManager only when the caller
                            // asks to handle the result.
                            manager.remove(taskId);
                        }
                        break;
                    //下载暂停
                    case DownloadManager.STATUS_PAUSED:
                        result = -5;
                        break;
                    //下载延迟
                    case DownloadManager.STATUS_PENDING:
                        result = -5;
                        break;
                    //正在下载
                    case DownloadManager.STATUS_RUNNING:
                        result = -5;
                        break;
                    //下载完成
                    case DownloadManager.STATUS_SUCCESSFUL:
                        // A finished task is installed if its file still exists; otherwise its
                        // record is removed. Either way the result is -2.
                        if (handleIfDone) {
                            if (new File(path).exists()) {
                                installApkFile(context, path);
                            } else {
                                manager.remove(taskId);
                            }
                        }
                        result = -2;
                        break;
                }
            }
        }
        // The cursor is closed on every path, including when no row was found.
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    public static boolean isDownloaded(Context context, DownloadRequest request) {
        // Checks only that the file exists, not that the download finished.
        String taskFilePath = getTaskFilePath(context, request);
        return new File(taskFilePath).exists();
    }

    public static boolean installApkFile(Context context, String path) {
        if (context != null && !TextUtils.isEmpty(path)) {
            // Returns false for a null context or empty path without calling the installer.
            return AppUtils.install(context, path);
        }
        return false;
    }

    public static void installIfDownloaded(Context context, DownloadRequest request) {
        // Installs only if the file exists at the task path.
        if (context != null && request != null && isDownloaded(context, request)) {
            installApkFile(context, getTaskFilePath(context, request));
        }
    }

    public static void deleteRecursively(File file) {
        if (file == null) {
            return;
        }
        // Renames to the same path plus the current millis, so the original name is freed at once.
        // If the rename fails, deletion goes on under the old name.
        File f = new File(file.getAbsolutePath() + System.currentTimeMillis());
        if (file.renameTo(f)) {
            file = f;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    // Subfolders recurse and plain files are deleted, so the folder is empty
                    // before its own delete runs.
                    if (files[i].isDirectory()) {
                        deleteRecursively(files[i]);
                    } else if (files[i].isFile()) {
                        files[i].delete();
                    }
                }
            }
            file.delete();
        } else if (file.isFile()) {
            file.delete();
        }
    }

}
