/*
 * Downloads a file, typically an APK, over HTTP into the task's save path, resuming from the bytes
 * already on disk with an open-ended Range request. ApkHttpDownloadTask is the part the scheduler
 * drives: onStart builds one DownloadWorker and submits it to the shared download executor, and
 * onPause, onAbort and onEndSuccess drop that worker so a later start can build a fresh one. The
 * worker's hooks delegate to prepareDownload (free space, URL, buffer) and downloadFile (request,
 * response checks, copy loop, completion check), and onPostExecute turns the success flag and
 * errorCode into notifyFinished or notifyError on the owning task. Progress lives on the shared
 * DownloadObject (completeSize, totalSize, speed) and is announced through notifyProgress. A
 * finished file gets an ".apk" suffix, may have its package name read back from the archive, and
 * has its hash calculated.
 */
package app.download.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.text.TextUtils;

import executor.ExecutorHolder;

import app.download2.AgentInfo;
import app.download2.DownloadStorage;
import app.download2.DownloadUrlUpdateHelper;
import app.download2.NetworkUtils2;

import app.common.DownloadUtils;

import app.download.store.TaskScheduler;

import com.download.v1.bean.ApkDownloadObject;
import com.download.v1.bean.DownloadObject;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;

import app.AppContext;

import state.RunningState;

import task.DownloadTask;

import async.BaseAsyncTask;

import okhttp3.CacheControl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import video.yixia.tv.lab.file.FileUtils;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.utils.StringUtils;

import hash.ApkHashUtils;

import progress.ProgressListener;
import progress.ProgressStats;
import progress.ProgressStatsImpl;

/**
 * Scheduler-facing task that owns at most one DownloadWorker at a time; the worker field doubles
 * as the "already running" flag that onStart checks.
 */
public class ApkHttpDownloadTask extends DownloadTask<DownloadObject> {

    public static final String TAG = "ApkHttpDownloadTask";
    public Context context;
    public static final int PRIORITY_DEFAULT = 4;
    /**
     * One mebibyte, used both as the copy buffer size and as the minimum free space that
     * prepareDownload and the IOException handler require.
     */
    public static final int BUFFER_SIZE = 1024 * 1024;
    /**
     * Minimum gap between progress notifications in the copy loop; the DownloadObject itself is
     * updated on every full buffer regardless.
     */
    public static final int PROGRESS_INTERVAL_MS = 2000;
    public TaskScheduler listener;
    /**
     * Null whenever no download is in flight; every stop path sets it back to null.
     */
    public DownloadWorker worker;


    /**
     * Uses the DownloadObject's own priority, so the object must be non-null here.
     */
    public ApkHttpDownloadTask(Context context, DownloadObject downloadObject, TaskScheduler listener) {
        this(context, downloadObject, downloadObject.getPriority(), listener);
    }

    public ApkHttpDownloadTask(Context context, DownloadObject downloadObject, int priority, TaskScheduler listener) {
        super(downloadObject, priority);
        // Clears any speed left over from an earlier run so the first progress report does not
        // show a stale rate.
        downloadObject.speed = 0L;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public long getCompleteSize() {
        return getTaskObject().getCompleteSize();
    }

    @Override
    public boolean onPause() {
        // With no worker there is nothing to stop, so pausing counts as done.
        if (worker == null) {
            return true;
        } else {
            try {
                DebugLog.d(TAG, " onPause  cancel");
                worker.cancel();
                // Dropping the reference is what lets the next onStart create a new worker; if
                // cancel throws, the worker stays set and false is returned.
                worker = null;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * The new URL is read by the next worker through getRealUrl, because downloadFile looks up
     * realUrl afresh on each attempt; clearing worker lets onStart accept a new start.
     */
    public boolean updateUrl(String url, boolean isByWifi) {
        getTaskObject().downloadUrl = url;
        worker = null;
        return true;
    }

    @Override
    public boolean onAbort(boolean deleteFile) {
        DebugLog.d(TAG, " onAbort  cancel");
        // Cancels the running worker, if any, and always reports success.
        if (worker != null) {
            worker.cancel();
            worker = null;
        }
        return true;
    }

    @Override
    public boolean onEndSuccess() {
        // Releases the finished worker so the same task can be started again later.
        worker = null;
        return true;
    }

    @Override
    public boolean onStart() {
        // Refuses a second start while a worker exists, which keeps two workers from appending to
        // the same file.
        if (worker != null) {
            return false;
        }
        worker = new DownloadWorker(context, getTaskObject(), this, listener);
        // The Future is stored so the worker's cancel can interrupt the executor thread with
        // future.cancel(true).
        worker.setFuture(ExecutorHolder.DOWNLOAD_EXECUTOR.submit(worker));
        return true;
    }

    /**
     * Runs one download attempt on the executor thread and also receives URL-update callbacks;
     * state it shares with the task lives on the DownloadObject.
     */
    public static class DownloadWorker extends BaseAsyncTask<DownloadObject> implements RunningState,
            DownloadUrlUpdateHelper.UrlUpdateListener, ProgressListener {
        public DownloadTask<DownloadObject> callback;
        /**
         * Allocated in prepareDownload and released in onCancelled and onPostExecute; downloadFile
         * reads into it, so prepareDownload must run first.
         */
        public byte[] buffer;
        /**
         * Code handed to notifyError; each failure path in prepareDownload and downloadFile sets
         * its own value before returning.
         */
        public String errorCode;
        public Future future;
        public Context context;
        public String realUrl;
        public DownloadObject task;
        public volatile boolean downloading = false;
        /**
         * Released exactly once by cancel or the URL-update callbacks, each of which sets it to
         * null after counting down so later calls skip it.
         */
        public CountDownLatch latch = new CountDownLatch(1);
        public DownloadUrlUpdateHelper.UrlUpdateTask httpCall;
        public ProgressStats speedMeter = new ProgressStatsImpl();
        public TaskScheduler listener;
        /**
         * Set to true only by the completion paths; onPostExecute picks notifyFinished or
         * notifyError from this flag, not from the boolean downloadFile returns.
         */
        public boolean success = false;
        public String extraInfo;

        public DownloadWorker(Context context, DownloadObject info, DownloadTask<DownloadObject> callback,
                              TaskScheduler listener) {
            super(info instanceof ApkDownloadObject ? 1L : 4L);
            this.context = context;
            this.task = info;
            this.callback = callback;
            this.listener = listener;
            downloading = false;
            latch = new CountDownLatch(1);
        }

        /**
         * Used after a new URL arrives: the old partial file belongs to the old source, so it is
         * replaced by an empty file and completeSize is zeroed, which makes the next request start
         * at byte 0.
         */
        private void resetFile(DownloadObject downloadObject) throws IOException {
            DebugLog.d(TAG, "sniffer get new path:" + downloadObject.downloadUrl);
            //重新sniffer后，重新删除之前的文件，重新创建
            File localFile = new File(downloadObject.getSavePath());
            FileUtils.deleteFile(localFile);
            FileUtils.makeSureFileExist(localFile);
            downloadObject.setCompleteSize(0L);
            downloadObject.speed = 0L;
            // Publishes the zeroed size and speed so listeners stop showing the old progress.
            callback.notifyProgress(-1L);

        }

        /**
         * Drops the buffer and stops any pending URL update, so a cancelled worker holds neither.
         */
        public void onCancelled(DownloadObject info) {
            DebugLog.d(TAG, info.getTaskName() + "，download cancel..");
            buffer = null;
            if (httpCall != null) {
                httpCall.cancel();
            }
        }

        @Override
        public void onFailed(DownloadObject info) {
            notifyFailure(info);
        }

        @Override
        public boolean doInBackground(DownloadObject info) {
            return downloadFile(info);
        }

        @Override
        public boolean onPrepare(DownloadObject info) {
            return prepareDownload(info);
        }

        /**
         * Reached with success false also when downloadFile returned true from the disk-full or
         * unwritable branches, so those cases are still reported with their error code.
         */
        public void onPostExecute(DownloadObject info) {

            buffer = null;
            if (success) {
                DebugLog.d(TAG, info.getTaskName() + ",download finish!");
                callback.notifyFinished();
            } else {
                DebugLog.d(TAG, info.getTaskName() + ",download error，errorCode:" + errorCode);
                callback.notifyError(errorCode, true);
            }
        }

        /**
         * 1.请求前的预处理，比如空间大小等
         */
        public boolean prepareDownload(DownloadObject info) {
            // Lowers the executor thread's priority so the long copy loop competes less with
            // foreground work.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            // Fails early with "-1008" when less than one buffer's worth of space is free in the
            // save directory.
            if (DownloadStorage.isSpaceBelow(info.saveDir, BUFFER_SIZE)) {
                DebugLog.d(TAG, "sdcard is full...");
                errorCode = "-1008";
                return false;
            }
            realUrl = getRealUrl(info);
            // A cancel that arrives while the URL is being resolved stops the attempt before the
            // buffer is allocated.
            if (!isRunning()) {
                return false;
            }
            buffer = new byte[BUFFER_SIZE];
            return true;
        }

        public void notifyFailure(DownloadObject info) {
            callback.notifyError(errorCode, false);
        }

        /**
         * 2.发送请求下载
         */
        public boolean downloadFile(DownloadObject info) {
            Response response = null;
            try {
                // Restarts the speed measurement so the rate reflects only this attempt.
                speedMeter.clear();

                // Without an active network there is no point requesting; reported as "-1009".
                if (NetworkUtils2.getActiveNetworkInfo2(context) == null) {
                    errorCode = "-1009";
                    return false;
                }
                // Read again here, not reused from prepareDownload, so a URL changed in between is
                // picked up.
                realUrl = getRealUrl(info);
                if (TextUtils.isEmpty(realUrl)) {
                    errorCode = "-1002";
                    return false;
                }
                if (!isRunning()) {
                    return false;
                }

                File fSavedFileName = new File(info.getSavePath());
                FileUtils.makeSureFileExist(fSavedFileName);
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, info.getTaskName() + ",download url:" + realUrl);
                    DebugLog.d(TAG, info.getTaskName() + ",save path:" + fSavedFileName);
                    DebugLog.d(TAG, String.format(Locale.ENGLISH, "save file size=%d,completeSize=%d,progross=%f",
                            info.totalSize,
                            info.getCompleteSize(), info.progress));
                }

                // The resume offset is the actual file length, not the stored completeSize,
                // because bytes on disk are what the Range request must continue from.
                long savedFileSize = !fSavedFileName.exists() ? 0 : fSavedFileName.length();
                long completeSize = info.getCompleteSize();

                DebugLog.d(TAG, info.getTaskName() + "savedFileSize:" + savedFileSize);
                DebugLog.d(TAG, info.getTaskName() + "CompleteSize:" + completeSize);
                // The file is kept only when completeSize is positive and not larger than the
                // file. Example: completeSize 0 with a 5000-byte file, or completeSize 8000 with a
                // 5000-byte file, clears it; completeSize 5000 with a 6000-byte file keeps it and
                // resumes from 6000.
                if ((completeSize <= 0 || completeSize > savedFileSize) && savedFileSize > 0) {
                    DebugLog.d(TAG, info.getTaskName() + "clear old file!!!!");
                    FileUtils.deleteFile(fSavedFileName);
                    FileUtils.makeSureFileExist(fSavedFileName);
                    //修正一下大小
                    savedFileSize = !fSavedFileName.exists() ? 0 : fSavedFileName.length();
                }

                Request.Builder builder = new Request.Builder().url(realUrl);
                // Open-ended range "bytes=N-"; with N = 0 this asks for the whole file. The server
                // may answer 206 for the range, 200 for the full body, or 416 when N lies past the
                // end.
                builder.addHeader("Range",
                        String.format(Locale.ENGLISH, "bytes=%d-", savedFileSize < 0 ? 0 : savedFileSize));
                builder.addHeader("Connection", "Keep-Alive");
                builder.addHeader("User-Agent", StringUtils.encoding(AgentInfo.getUserAgent()));
                builder.tag(info.getId());
                // Bypasses OkHttp's cache so a resumed range is always fetched from the server.
                builder.cacheControl(CacheControl.FORCE_NETWORK);
                Request request = builder.get().build();
                // Synchronous call on the executor thread; an exception here is handled by the
                // outer catch.
                response = download2.HttpClientProvider.getClient().newCall(request).execute();
                if (null == response) {
                    DebugLog.e(TAG, info.getTaskName() + "http return null response!");
                    errorCode = "-1003";
                    return false;
                }
                // A cancel that arrived during the request ends the attempt before any file
                // changes; the finally block still closes the body.
                if (!isRunning()) {
                    DebugLog.d(TAG, info.getTaskName() + "is cancled!");
                    return false;
                }

                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    InputStream inputStream = responseBody.byteStream();
                    if (null == inputStream) {
                        DebugLog.d(TAG, info.getTaskName() + ",服务器响应没有内容，InputStream == null");
                        errorCode = "-1004";
                        return false;
                    }
                    int returnCode = response.code();
                    String contentType = response.header("Content-Type");
                    // When OkHttp followed a redirect, this is the Location header of the response
                    // that led here; otherwise it is empty.
                    String location = (response.priorResponse() != null)
                            ? response.priorResponse().header("Location") : "";
                    String eTag = response.header("Etag");
                    if (DebugLog.isDebug()) {
                        DebugLog.d(TAG, "+++++++++++debug++++++++++++++++++++++++start");
                        String disposition = response.header("Content-Disposition");
                        DebugLog.d(TAG, info.getTaskName() + ",save path=:" + fSavedFileName.getAbsolutePath());
                        DebugLog.d(TAG, info.getTaskName() + "current download url=:" + realUrl);
                        DebugLog.d(TAG, info.getTaskName() + ",server return status code=:" + returnCode);
                        DebugLog.d(TAG, info.getTaskName() + ",server return Content-Type=:" + contentType);
                        DebugLog.d(TAG, info.getTaskName() + ",server return Content-Disposition=:" + disposition);
                        DebugLog.d(TAG, info.getTaskName() + ",server return location=:" + location);
                        DebugLog.d(TAG, info.getTaskName() + ",server return Etag=:" + eTag);
                        DebugLog.d(TAG, "++++++++++++debug+++++++++++++++++++++++end");
                    }

                    boolean isRangeAccepted200 = returnCode == 200;
                    // A 206 is accepted whenever the offset is non-negative, which is always true
                    // after the earlier guard.
                    boolean isRangeAccepted206 =
                            returnCode == 206 && savedFileSize >= 0;
                    BufferedInputStream bufferedInputStream = null;
                    FileOutputStream outputStream = null;
                    long contentLength = responseBody.contentLength();

                    // Anything other than 200, 206 or 416 fails with "-1006", with speed zeroed
                    // and progress re-published.
                    if (!isRangeAccepted200 && !isRangeAccepted206 && returnCode != 416) {
                        //不是200 也不是206，错误
                        errorCode = "-1006";
                        success = false;
                        info.speed = 0L;
                        callback.notifyProgress(-1L);
                        return false;
                    } else {
                        // A 416 reply is never appended to the saved bytes. The file is truncated
                        // and completeSize is set to 0, and false is returned, so the next attempt
                        // requests from byte 0. A 200 full-body reply truncates the file and is
                        // written from byte 0.
                        if (isRangeAccepted200 && savedFileSize > 0) {
                            fSavedFileName.delete();
                            fSavedFileName.createNewFile();
                            savedFileSize = 0;
                            info.setCompleteSize(0L);
                        }
                        if (returnCode
                                == 416) {
                            if (fSavedFileName.exists()) {
                                fSavedFileName.delete();
                                fSavedFileName.createNewFile();
                                info.setCompleteSize(0L);
                                info.speed = 0L;
                                callback.notifyProgress(-1L);
                            }
                            // Returns without reaching the copy loop; the emptied file makes the
                            // next attempt request from byte 0.
                            return false;
                        } else {
                            DebugLog.d(TAG, info.getTaskName() + "，ContentLength =" + contentLength);

                            // Example: totalSize 10000 and 10000 bytes already saved with an empty
                            // or unknown-length reply counts as finished. Otherwise the attempt
                            // fails with "-1005".
                            if (contentLength <= 0) {
                                //Content-Length为-1或者0，有可能已经下载完成
                                if (info.totalSize > 0 && savedFileSize >= info.totalSize) {
                                    DebugLog.d(TAG, info.getTaskName() + "，file download finish1 =" + contentLength);
                                    notifyFileReady(info, contentType, location, fSavedFileName);
                                    renameApk(info);
                                    success = true;
                                    return true;
                                } else {
                                    DebugLog.d(TAG, info.getTaskName() + "content length error:return error");
                                    errorCode = "-1005";
                                    success = false;
                                    return false;
                                }
                            } else if ((contentLength + savedFileSize > 0 && contentLength + savedFileSize != info.totalSize)) {
                                DebugLog.d(TAG, info.getTaskName() + ",total size:" + (contentLength + savedFileSize));
                                //Content-Length不为0或者负数，且需要更新total size
                                info.totalSize = contentLength + savedFileSize;
                                info.etag = eTag;
                                notifyFileReady(info, contentType, location, fSavedFileName);
                                callback.notifyProgress(-1L);
                            }

                            try {

                                bufferedInputStream = new BufferedInputStream(inputStream);
                                // Append mode writes new bytes after the resume offset, or after
                                // zero once the file has been truncated.
                                outputStream = new FileOutputStream(fSavedFileName, true);
                                int count;
                                int bufferLength = 0;
                                //缓存大小未达到1M，先写在本地，慢慢写入
                                long lastUpdateTime = 0;
                                // Reads accumulate in the buffer until it is full, and only then
                                // is it written. savedFileSize counts bytes read and so runs up to
                                // one buffer ahead of the disk, while completeSize is set only
                                // right after a write and matches the file.
                                while (true) {
                                    // A cancel here discards up to one buffer of unwritten bytes;
                                    // the next attempt resumes from the file length, so nothing is
                                    // duplicated.
                                    if (!isRunning()) {
                                        DebugLog.d(TAG, info.getTaskName() + " Is Cancelled2");
                                        return false;
                                    }
                                    // Asks only for the space left in the buffer, so a short read
                                    // is topped up on the next pass instead of overflowing.
                                    count = bufferedInputStream.read(buffer, bufferLength, BUFFER_SIZE - bufferLength);
                                    if (count == -1) {
                                        break;
                                    }
                                    savedFileSize += count;
                                    bufferLength += count;

                                    if (bufferLength < BUFFER_SIZE) {
                                        continue;
                                    }
                                    outputStream.write(buffer, 0, BUFFER_SIZE);
                                    //每下载1M更新当前进度，Update progress
                                    info.setCompleteSize(savedFileSize);

                                    info.speed = speedMeter.calculateSpeed(savedFileSize);    //Byte Per Second即B/s
                                    //每隔2000ms，更新一次进度
                                    long currentTime = System.currentTimeMillis();
                                    // lastUpdateTime starts at 0, so the first full buffer always
                                    // triggers a notification; after that at most one every 2000
                                    // ms.
                                    if (currentTime - lastUpdateTime >= PROGRESS_INTERVAL_MS) {
                                        //Update progress of DownloadObject.
                                        callback.notifyProgress(-1L);
                                        if (DebugLog.isDebug()) {
                                            DebugLog.d(TAG,
                                                    info.getTaskName() + ",downloaded size:" + savedFileSize + ", " + DownloadUtils.getPercent(savedFileSize, info.totalSize) + "%,speed=" + info.speed + "B/s");
                                        }

                                        lastUpdateTime = currentTime;
                                    }

                                    bufferLength = 0;
                                }

                                // The tail of the body rarely fills a whole buffer, so the
                                // remainder is written here.
                                if (bufferLength > 0) {
                                    outputStream.write(buffer, 0, bufferLength);
                                }
                                closeQuietly(bufferedInputStream);
                                closeQuietly(inputStream);
                                // Flushes the data to storage before the length check, so the
                                // completion test sees what was actually written.
                                FileDescriptor fileDescriptor = outputStream.getFD();
                                if (fileDescriptor != null) {
                                    fileDescriptor.sync();
                                }
                                closeQuietly(outputStream);

                                // A body that ended short of totalSize falls through to return
                                // false, and the next attempt resumes from the new file length.
                                if (checkFileComplete(info, fSavedFileName, response, contentType, location)) {
                                    return true;
                                }
                            } catch (IOException e) {
                                DebugLog.d(TAG, "download error:" + errorCode + ":" + e.getMessage());
                                // A stream can fail after the last byte is on disk, so completion
                                // is checked before the error is treated as real.
                                if (checkFileComplete(info, fSavedFileName, response, contentType, location)) {
                                    DebugLog.d(TAG, "ingore exception:file is finished!!");
                                    return true;
                                }

                                // Unlike the other failures here, these two return true; success
                                // stays false, so the error is still reported with "-1008" or
                                // "-1007".
                                if (DownloadStorage.isSpaceBelow(info.saveDir, BUFFER_SIZE)) {
                                    DebugLog.d(TAG, "sdcard is full..");
                                    errorCode = "-1008";
                                    info.speed = 0L;
                                    success = false;
                                    return true;
                                } else if (!DownloadStorage.isDirWritable(info.saveDir)) {
                                    DebugLog.d(TAG, "io exception!");
                                    errorCode = "-1007";
                                    success = false;
                                    info.speed = 0L;
                                    return true;
                                }

                                // Any other IO failure returns false and leaves errorCode as it
                                // was.
                                return false;
                            } finally {
                                // Streams may already be closed on the success path; closeQuietly
                                // tolerates closing them again.
                                closeQuietly(bufferedInputStream);
                                closeQuietly(inputStream);
                                closeQuietly(outputStream);
                            }
                            return false;
                        }
                    }
                } else {
                    DebugLog.d(TAG, info.getTaskName() + "responseBody=null");
                    errorCode = "-1006";
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.e(TAG, "e=" + e);
                // Any other exception is recorded as "-1009" only when the network is gone;
                // otherwise errorCode keeps its earlier value.
                if (NetworkUtils2.getActiveNetworkInfo2(AppContext.getContext()) == null) {
                    errorCode = "-1009";
                }
            } finally {
                // Closing the body releases the connection on every exit path, including the early
                // returns above.
                if (response != null) {
                    try {
                        if (response.body() != null) {
                            response.body().close();
                        }
                    } catch (RuntimeException e) {
                        // Ignore.
                    }
                }
            }
            return false;
        }

        /**
         * Treats the download as done when the file length reaches totalSize. Example: totalSize
         * 10000 and a 10000-byte file pass; a 9000-byte file returns false and leaves all state
         * untouched.
         */
        private boolean checkFileComplete(DownloadObject info, File fSavedFileName, Response response,
                                          String contentType, String location) {
            //完成时，判断文件大小，若还未改变，更新大小
            if (fSavedFileName.length() >= info.totalSize) {
                try {
                    if ((response != null) && (response.body() != null)) {
                        response.body().close();
                    }
                } catch (RuntimeException e) {
                }
                DebugLog.d(TAG, info.getTaskName() + "，file download finish1 ");
                //Update local file size
                info.setCompleteSize(info.totalSize);
                info.speed = 0L;
                info.completeTime = System.currentTimeMillis();
                notifyFileReady(info, contentType, location, fSavedFileName);
                renameApk(info);
                callback.notifyProgress(-1L);
                success = true;
                return true;
            }
            return false;
        }

        /**
         * Renames the saved file by appending ".apk" and adds the same suffix to fileName only if
         * the rename succeeds; a failed rename keeps both names as they were.
         */
        private void renameApk(DownloadObject info) {
            File localFile = new File(info.getSavePath());
            File apkFile = new File(info.getSavePath() + ".apk");
            if (localFile.renameTo(apkFile)) {
                DebugLog.d(TAG, "download succ rename filename to:" + apkFile);
                info.fileName = info.fileName + ".apk";
            }

            // The package name is replaced with the one read from the archive only when the id
            // begins with the current package name and the archive can be parsed.
            if (info.getId().startsWith(info.packageName)) {
                PackageInfo pi = CommonUtils.getPackageInfoFromApkFilePath(context.getPackageManager(), info.getSavePath());
                if (pi != null) {
                    info.packageName = pi.packageName;
                }
            }
            ApkHashUtils.calculateHash(info.getSavePath());
        }

        private void notifyFileReady(DownloadObject info, String contentType, String location, File file) {
        }

        /**
         * Returns the URL currently on the DownloadObject, which updateUrl and onUpdateSucceeded
         * overwrite.
         */
        public String getRealUrl(DownloadObject info) {
            DebugLog.e(TAG, "getRealUrl getRetryCount : " + getRetryCount());
            return info.downloadUrl;
        }

        /**
         * cancel task
         */
        public void cancel() {
            // Besides the base cancel, it interrupts the executor thread, releases the latch once
            // and stops any URL-update call, so a worker blocked in any of these wakes up.
            super.cancel();
            DebugLog.d(TAG, " cancel");
            if (future != null) {
                future.cancel(true);
            }
            downloading = false;
            if (latch != null) {
                latch.countDown();
                latch = null;
            }
            if (httpCall != null) {
                httpCall.cancel();
            }
        }

        /**
         * set future
         */
        public void setFuture(Future future) {
            this.future = future;
        }

        @Override
        public DownloadObject getTask() {
            return task;
        }

        @Override
        public ProgressStats getProgressStats() {
            return speedMeter;
        }

        @Override
        public boolean isActive() {
            return isRunning();
        }

        @Override
        public long getRetryInterval(long fileSize) {
            // A fixed one-second interval is returned whatever the file size.
            return 1000;
        }

        @Override
        public void onUpdateFailed(DownloadObject info) {
            DebugLog.d(TAG, "onUpdateError");
            // A failed URL update only releases whoever is waiting on the latch; the URL and the
            // file stay as they were.
            downloading = false;
            if (latch != null) {
                latch.countDown();
                latch = null;
            }
        }

        @Override
        public void onUpdateStarted(DownloadObject info) {
            DebugLog.d(TAG, "onStartUpdateUrl");
        }

        @Override
        public void onUpdateSucceeded(DownloadObject info) {
            DebugLog.d(TAG, "onUpdateSucc:" + info.downloadUrl);
            downloading = false;
            // The new URL is applied only while the worker is still running; the partial file is
            // then reset because its bytes came from the old source.
            if (isRunning() && info != null) {
                this.task.downloadUrl = info.downloadUrl;
                try {
                    resetFile(task);
                } catch (IOException e) {
                }
            }
            // Released after the file reset, so a thread waiting on the latch sees the new URL and
            // the empty file.
            if (latch != null) {
                latch.countDown();
                latch = null;
            }
        }

        /**
         * Closes a {@link Closeable} unconditionally. Equivalent to {@link Closeable#close()}, except any
         * exceptions will be ignored. This is typically used in the finally block.
         */
        public static void closeQuietly(Closeable io) {
            if (io != null) {
                try {
                    io.close();
                } catch (Throwable e) {
                    try {
                        final String methodName = "close";
                        Method close = io.getClass().getDeclaredMethod(methodName);
                        close.setAccessible(true);
                        close.invoke(io);
                    } catch (Throwable ex2) {
                    }
                }
            }
        }
    }

}
