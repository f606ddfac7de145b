/*
 * Downloads one HTTP resource into a local file with resume support, on a background executor. The
 * outer task creates at most one DownloadWorker in onStart and submits it to DOWNLOAD_EXECUTOR;
 * pause, abort and the end hooks cancel or drop it. For each attempt the worker checks free space
 * and network, waits for any pending URL refresh, and picks downloadUrl or backupUrl by retry
 * count. It then reconciles the on-disk length with the recorded complete size and sends a Range
 * request from that length. Finally it appends the body in 1 MiB blocks and decides completion in
 * checkFinished, reporting through errorCode and finished.
 */
package app.download.http;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import executor.ExecutorHolder;

import app.download2.AgentInfo;
import app.download2.DownloadStorage;
import app.download2.DownloadUrlUpdateHelper;
import app.download2.NetworkUtils2;
import app.common.DownloadUtils;
import app.download.store.TaskScheduler;

import com.download.v1.bean.DownloadObject;
import com.download.v1.bean.ShortVideoObject;
import com.download.v1.bean.VideoDownObject;
import com.download.v1.utils.FileTypeUtils;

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
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.CacheControl;
import progress.ProgressListener;
import progress.ProgressStats;
import progress.ProgressStatsImpl;

import video.yixia.tv.lab.file.FileUtils;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * Adapts the worker to the DownloadTask lifecycle. Every hook only creates, cancels or clears the
 * single worker field, so a null worker means nothing is running.
 */
public class SingleHttpDownloadTask2 extends DownloadTask<DownloadObject> {
    public static final String TAG = "SingleHttpDownloadTask";

    /**
     * Passed to the worker's base class for every task except short videos, which get 1. chooseUrl
     * splits attempts at half of maxRetryCount: if that is 4, retry counts 0 and 1 use downloadUrl
     * and 2 and 3 use backupUrl.
     */
    public static final int MAX_RETRY_COUNT = 4; //最大重试
    /**
     * One MiB (1048576 bytes). It sizes the read buffer, sets how much data accumulates before
     * each file write, and is the free-space threshold checked in onPrepare and after an
     * IOException.
     */
    public static final int BUFFER_SIZE = 1024 * 1024;
    /**
     * Minimum gap between progress notifications in the read loop. Complete size and speed still
     * update on every full buffer.
     */
    public static final int PROGRESS_INTERVAL_MS = 2000;

    /**
     * Set by onStart and cleared by abort, pause and both end hooks.
     */
    public DownloadWorker worker;
    public Context context;
    public TaskScheduler callback;

    public SingleHttpDownloadTask2(Context context, DownloadObject task,
                                   TaskScheduler downloadManager) {
        // Delegates using the task object's own type.
        this(context, task, task.getType(), downloadManager);
    }

    public SingleHttpDownloadTask2(Context context, DownloadObject task, int type, TaskScheduler downloadManager) {
        super(task, type);
        // Clears any speed left on a reused task object before it is shown again.
        task.speed = 0;
        this.context = context;
        callback = downloadManager;
    }

    @Override
    public long getCompleteSize() {
        // Read from the task object, which the worker updates only after each full buffer is
        // written. The value can therefore trail the file on disk by up to one buffer until
        // completion.
        return getTaskObject().getCompleteSize();
    }

    /**
     * Returns true when there is no worker or the cancel succeeds. If cancel throws, the worker
     * reference is kept and false is returned.
     */
    @Override
    public boolean onAbort(boolean deleteFile) {
        if (worker == null) {
            return true;
        }
        try {
            worker.cancel();
            worker = null;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onEndError(String errorCode, boolean rejectSheet) {
        // Stores the error code on the task object and drops the worker, so a later onStart can
        // create a fresh one.
        getTaskObject().errorCode = errorCode;
        worker = null;
        return true;
    }

    @Override
    public boolean onPause() {
        // Cancels through the worker, which also interrupts its thread and wakes any URL wait.
        if (worker != null) {
            worker.cancel();
            worker = null;
        }
        return true;
    }

    @Override
    public boolean onEndSuccess() {
        // Drops the finished worker so the task can be started again.
        worker = null;
        return true;
    }

    @Override
    public boolean onStart() {
        // Refuses a second start while a worker exists, so two workers never append to the same
        // file.
        if (worker != null) {
            return false;
        }

        worker = new DownloadWorker(context, getTaskObject(), this, callback);
        // The future is handed to the worker so that cancel() can interrupt the executor thread.
        Future future = ExecutorHolder.DOWNLOAD_EXECUTOR.submit(worker);
        worker.setFuture(future);
        return true;
    }

    /**
     * True only for a non-null id that starts with the share prefix.
     */
    public static boolean isShareTask(String id) {
        return !(id == null || !id.startsWith("kk_share_"));
    }

    /**
     * 下载任务。
     */
    public static class DownloadWorker extends BaseAsyncTask<DownloadObject> implements
            RunningState, DownloadUrlUpdateHelper.UrlUpdateListener, ProgressListener {

        /**
         * Set to true only on the completion paths in downloadFile and checkFinished.
         * onPostExecute uses it to choose between notifyFinished and notifyError.
         */
        public boolean finished;
        public DownloadObject task;
        public DownloadTask<DownloadObject> taskCallback;
        public TaskScheduler taskListener;
        /**
         * Allocated in onPrepare and released in onPostExecute and onCancelled.
         */
        public byte[] buffer;
        public Context context;

        public String url;
        public Future future;

        /**
         * Written by the URL update callbacks and by cancel, which may run on other threads, and
         * read by the waiting loop in waitForUrlUpdate.
         */
        public volatile boolean urlUpdating = false;
        public DownloadUrlUpdateHelper.UrlUpdateTask urlUpdateTask;
        /**
         * One-shot latch. Every countDown site sets it to null afterwards, and a new latch is
         * created whenever a refresh starts.
         */
        public CountDownLatch urlLatch;
        public ProgressStats progressStats;
        /**
         * Holds codes from "-1002" to "-1009". It is never cleared between attempts, so a failure
         * that sets no code of its own reports the previous one.
         */
        public String errorCode;
        public String errorMessage;

        public DownloadWorker(Context context, DownloadObject task,
                              DownloadTask<DownloadObject> taskCallback, TaskScheduler taskListener) {
            // A short video gets a single attempt; every other task gets MAX_RETRY_COUNT.
            super(task instanceof ShortVideoObject ? 1 : MAX_RETRY_COUNT);

            this.progressStats = new ProgressStatsImpl();
            this.finished = false;
            this.context = context;
            this.task = task;
            this.taskCallback = taskCallback;
            this.taskListener = taskListener;

            this.urlUpdating = false;
            // A latch exists from the start, but the wait loop only blocks on it while urlUpdating
            // is true.
            this.urlLatch = new CountDownLatch(1);
        }

        @Override
        public DownloadObject getTask() {
            return task;
        }

        public void setFuture(Future future) {
            this.future = future;
        }

        @Override
        public void onUpdateStarted(DownloadObject task) {
            DebugLog.d(TAG, "onStartUpdateUrl");
        }

        @Override
        public void onUpdateFailed(DownloadObject task) {
            DebugLog.d(TAG, "onUpdateError");
            // Releases the waiter without changing any URL, so the next chooseUrl falls back to
            // the existing addresses.
            urlUpdating = false;
            if (urlLatch != null) {
                urlLatch.countDown();
                urlLatch = null;
            }
        }

        @Override
        public void onUpdateSucceeded(DownloadObject task) {
            DebugLog.d(TAG, "onUpdateSucc:" + task.downloadUrl);
            urlUpdating = false;
            // The callback's object may differ from this.task, so only downloadUrl is copied.
            // Because the partial file belongs to the old address, resetFile truncates it;
            // IOException from the reset is ignored. This happens only while the worker is
            // running.
            if (isRunning() && task != null) {
                // 重置文件信息
                this.task.downloadUrl = task.downloadUrl;
                try {
                    resetFile(this.task);
                } catch (IOException e) {
                }
            }
            if (urlLatch != null) {
                urlLatch.countDown();
                urlLatch = null;
            }
        }

        @Override
        public boolean onPrepare(DownloadObject object) {
            // Runs the whole download at background priority (value 10).
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND); // 10
            // 剩余磁盘小于1M，置错误码。
            if (DownloadStorage.isSpaceBelow(object.getSaveDir(), BUFFER_SIZE)) {
                DebugLog.d(TAG, "sdcard is full...");
                errorCode = "-1008";
                return false;
            }
            // This choice is recomputed in downloadFile after any URL wait, since the refresh and
            // the retry count can change it.
            this.url = chooseUrl(object);
            if (!isRunning()) {
                return false;
            }
            // A new buffer for each prepare, because the previous one was released when the last
            // run ended.
            buffer = new byte[BUFFER_SIZE];
            return true;
        }

        @Override
        public boolean doInBackground(DownloadObject object) {
            // A true result does not mean success: some storage errors also return true, so
            // onPostExecute relies on finished to decide what to report.
            return downloadFile(object);
        }

        @Override
        public void onFailed(DownloadObject task) {
            // Reports with the second flag false, whereas onPostExecute reports with true.
            taskCallback.notifyError(errorCode, false);
        }

        @Override
        public void cancel() {
            // 最终取消的地方
            super.cancel();
            if (future != null) {
                future.cancel(true);
            }
            // 若预拉接口仍在请求，则把其唤醒。
            urlUpdating = false;
            if (urlLatch != null) {
                urlLatch.countDown();
                urlLatch = null;
            }
            if (urlUpdateTask != null) {
                urlUpdateTask.cancel();
            }
        }

        @Override
        public long getRetryInterval(long result) {
            // A fixed one-second delay, whatever the result.
            return 1000;
        }

        @Override
        public void onPostExecute(DownloadObject object) {
            // Releases the 1 MiB buffer before reporting the outcome.
            buffer = null;
            if (finished) {
                DebugLog.d(TAG, object.getTaskName() + ",download finish!");
                taskCallback.notifyFinished();
            } else {
                DebugLog.d(TAG, object.getTaskName() + ",download error，errorCode:" + errorCode);
                taskCallback.notifyError(errorCode, true);
            }
        }

        @Override
        public void onCancelled(DownloadObject object) {
            DebugLog.d(TAG, object.getTaskName() + "，download cancel..");
            buffer = null;
            if (urlUpdateTask != null) {
                urlUpdateTask.cancel();
            }
        }

        // 更新url
        private void waitForUrlUpdate(DownloadObject object) {
            // Starts a refresh when no URL is available or when isDownloadableUrl, probed with
            // code -1, no content type and length 0, returns true. It then waits while running and
            // updating, which also covers a refresh started by a previous attempt's response
            // check. Await blocks until a callback or cancel counts down the latch.
            if (TextUtils.isEmpty(chooseUrl(object))
                    || DownloadUrlUpdateHelper.isDownloadableUrl(
                    object, -1, null, 0)) {
                DebugLog.d(TAG, "need update path for " + object.downloadUrl);
                urlUpdating = true;
                urlLatch = new CountDownLatch(1);
                urlUpdateTask = DownloadUrlUpdateHelper.updateUrl(
                        object, this);
            }
            while (isRunning() && urlUpdating) {
                try {
                    DebugLog.d(TAG, "wait for url update...");
                    if (urlLatch != null) {
                        urlLatch.await();
                    }
                    DebugLog.d(TAG, "comp url update...");
                } catch (InterruptedException e) {
                    DebugLog.e(TAG, "e " + e);
                } finally {
                    DebugLog.d(TAG, "end for url update.");
                }
            }
        }

        // 重置文件信息
        private void resetFile(DownloadObject object) throws IOException {
            // Deletes and recreates an empty file, zeroes the complete size and speed, and pushes
            // a progress update, so the next request starts at byte 0.
            DebugLog.d(TAG, "sniffer get new path:" + object.downloadUrl);
            File f = new File(object.getSavePath());
            FileUtils.deleteFile(f);
            FileUtils.makeSureFileExist(f);
            object.setCompleteSize(0);
            object.speed = 0;
            taskCallback.notifyProgress(-1L);
        }

        // 根据重试次数选择url：前一半重试用下载地址，之后用备用地址
        public String chooseUrl(DownloadObject object) {
            // Odd names as they stand: innerUrl is backupUrl and chinaUnicomUrl is downloadUrl.
            // Early retries use downloadUrl and later ones use backupUrl.
            String innerUrl = object.backupUrl;
            String chinaUnicomUrl = object.downloadUrl;
            DebugLog.e(TAG, "getRealUrl getRetryCount : " + getRetryCount());
            if (getRetryCount() < maxRetryCount / 2) {
                return chinaUnicomUrl;
            } else {
                return innerUrl;
            }
        }

        /**
         * 下载文件。
         *
         * @return 是否完成。
         */
        public boolean downloadFile(DownloadObject object) {
            Response response = null;
            long savedFileSize = 0;
            try {
                // Restarts speed measurement for each attempt.
                progressStats.clear();
                // 判断可用网络
                if (NetworkUtils2.getActiveNetworkInfo2(context) == null) {
                    errorCode = "-1009";
                    return false;
                }

                // 等待预拉
                waitForUrlUpdate(object);

                // 根据下载次数确定url
                url = chooseUrl(object);
                if (TextUtils.isEmpty(url)) {
                    // "-1002" means neither address is available for this retry count.
                    errorCode = "-1002";
                    return false;
                }

                // 下载及保存文件的路径
                if (!isRunning()) {
                    return false;
                }
                File file = new File(object.getSavePath());
                FileUtils.makeSureFileExist(file);
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, object.getTaskName() + ",download url:" + url);
                    DebugLog.d(TAG, object.getTaskName() + ",save path:" + file);
                    DebugLog.d(TAG, String.format(Locale.ENGLISH,
                            "save file size=%d,completeSize=%d,progross=%f",
                            object.fileSize, object.getCompleteSize(), object.progress));
                }
                // 已经下载的文件大小
                savedFileSize = file.exists() ? file.length() : 0;
                // 如果文件的大小与数据库的中的不一致，清空已下载的
                long completeSize = object.getCompleteSize();
                DebugLog.d(TAG, object.getTaskName() + "savedFileSize:" + savedFileSize);
                DebugLog.d(TAG, object.getTaskName() + "CompleteSize:" + completeSize);
                // Keeps the file only if the recorded size is positive and not past the file
                // length. For example, a 3 MiB file with 5 MiB recorded is wiped and restarted at
                // 0. A 3 MiB file with 2 MiB recorded is kept and resumes at 3 MiB, because the
                // final partial-buffer write is not recorded.
                if ((completeSize <= 0 || completeSize > savedFileSize)
                        && savedFileSize > 0) {
                    DebugLog.d(TAG, object.getTaskName() + "clear old file!!!!");
                    FileUtils.deleteFile(file);
                    FileUtils.makeSureFileExist(file);

                    savedFileSize = file.exists() ? file.length() : 0;
                }
                long startPos = savedFileSize < 0 ? 0 : savedFileSize;
                // 设置下载参数
                Request.Builder requestBuilder = new Request.Builder().url(url);

                // 用于断点续传，其中startPos表示断点位置 从0开始
                requestBuilder.addHeader("Range", String.format(Locale.ENGLISH,
                        "bytes=%d-", startPos));
                requestBuilder.addHeader("Connection", "Keep-Alive");
                requestBuilder.addHeader("User-Agent", StringUtils.encoding(AgentInfo.getUserAgent()));
                // Tags the call with the task id so the request can be identified by it.
                requestBuilder.tag(object.getId());
                // Bypasses the HTTP cache so range and length come from the server.
                requestBuilder.cacheControl(CacheControl.FORCE_NETWORK);

                Request httpRequest = requestBuilder.get().build();
                // 发送http请求
                response = download2.HttpClientProvider.getClient().newCall(httpRequest).execute();
                if (response == null) {
                    DebugLog.e(TAG, object.getTaskName() + "http return null response!");
                    errorCode = "-1003";
                    return false;
                }

                if (!isRunning()) {
                    DebugLog.d(TAG, object.getTaskName() + "is cancled!");
                    return false;
                }
                // 获取服务器返回的内容
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    DebugLog.d(TAG, object.getTaskName() + "responseBody=null");
                    errorCode = "-1006";
                    return false;
                }
                InputStream inputStream = responseBody.byteStream();
                if (inputStream == null) {
                    DebugLog.d(TAG, object.getTaskName() + ",服务器响应没有内容，InputStream == null");
                    errorCode = "-1004";
                    return false;
                }

                int serverResponseCode = response.code();
                String contentType = response.header("Content-Type");
                String location = "";
                // With a redirect, the Location header of the previous hop is kept for suffix
                // resolution.
                if (response.priorResponse() != null) {
                    location = response.priorResponse().header("Location");
                }
                String ETag = response.header("Etag");
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "+++++++++++debug++++++++++++++++++++++++start");
                    String disposition = response.header("Content-Disposition");
                    DebugLog.d(TAG, object.getTaskName() + ",save path=:" + file.getAbsolutePath());
                    DebugLog.d(TAG, object.getTaskName() + "current download url=:" + url);
                    DebugLog.d(TAG, object.getTaskName() + ",server return status code=:" + serverResponseCode);
                    DebugLog.d(TAG, object.getTaskName() + ",server return Content-Type=:" + contentType);
                    DebugLog.d(TAG, object.getTaskName() + ",server return Content-Disposition=:" + disposition);
                    DebugLog.d(TAG, object.getTaskName() + ",server return location=:" + location);
                    DebugLog.d(TAG, object.getTaskName() + ",server return Etag=:" + ETag);
                    DebugLog.d(TAG, "++++++++++++debug+++++++++++++++++++++++end");
                }
                // 服务器返回状态码只要为200或者206就可以
                boolean isServerOk = (serverResponseCode == 200);
                boolean isPartialServerOk = (serverResponseCode == 206 && savedFileSize >= 0);
                //获取文件长度
                long totalLen = responseBody.contentLength();
                // 需要时更新url，并等待下次重试
                if (DownloadUrlUpdateHelper.isDownloadableUrl(
                        object, serverResponseCode, contentType, totalLen)) {
                    DebugLog.d(TAG, "=====update path for:" + object.title);
                    urlUpdating = true;
                    urlLatch = new CountDownLatch(1);
                    urlUpdateTask = DownloadUrlUpdateHelper.updateUrl(
                            object, this);
                    object.speed = 0L;
                    taskCallback.notifyProgress(-1L);
                    return false;
                }

                // Any status other than 200, 206 or 416 fails with "-1006".
                if (!isServerOk && !isPartialServerOk && serverResponseCode != 416) {
                    errorCode = "-1006";
                    finished = false;
                    object.speed = 0L;
                    taskCallback.notifyProgress(-1L);
                    return false;
                }

                // Even a 416 must carry a video or file content type; otherwise it fails with
                // "-1005".
                if (!FileTypeUtils.isVideoContentType(contentType) && !FileTypeUtils.isFileContentType(contentType)) {
                    errorCode = "-1005";
                    finished = false;
                    object.speed = 0L;
                    taskCallback.notifyProgress(-1L);
                    return false;
                }

                // 416或者没有按断点返回时，清空已下载的内容
                if (serverResponseCode == 416 || (!isPartialServerOk && savedFileSize > 0)) {
                    if (file.exists()) {
                        // 清空已下载的内容，从头来过
                        file.delete();
                        file.createNewFile();
                        object.setCompleteSize(0L);
                        object.speed = 0L;
                        taskCallback.notifyProgress(-1L);
                    }
                    return false;
                }

                // 文件长度，此长度是剩余下载文件的大小
                DebugLog.d(TAG, object.getTaskName() + "，ContentLength =" + totalLen);
                // Nothing left to read, yet the file already reaches the known size, so this
                // counts as a completed download.
                if (totalLen <= 0 && object.fileSize > 0
                        && savedFileSize >= object.fileSize) {
                    DebugLog.d(TAG, object.getTaskName() + "，file download finish1 =" + totalLen);
                    resolveFileSuffix(object, contentType, location, file);
                    renameWithSuffix(object);
                    object.setCompleteSize(object.fileSize);
                    finished = true;
                    return true;
                }
                // 内容错误
                if (totalLen <= 0) {
                    DebugLog.d(TAG, object.getTaskName() + "content length error:return error");
                    errorCode = "-1005";
                    finished = false;
                    return false;
                }
                // The full size is the remaining length plus what is on disk. For example, 7 MiB
                // remaining after 3 MiB saved gives fileSize 10 MiB; the ETag and suffix are
                // refreshed when it changes.
                long newTotalLen = totalLen + savedFileSize;
                if (newTotalLen > 0
                        && newTotalLen != object.fileSize) {
                    DebugLog.d(TAG, object.getTaskName() + ",total size:" + newTotalLen);
                    object.fileSize = newTotalLen;
                    object.etag = ETag;
                    resolveFileSuffix(object, contentType, location, file);
                    taskCallback.notifyProgress(-1L);
                }
                // 连接网络，并把数据读到文件中
                InputStream in = null;
                FileOutputStream outStream = null;
                try {
                    in = new BufferedInputStream(inputStream);
                    // 以追加的方式写文件，断点从末尾开始
                    outStream = new FileOutputStream(file, true);
                    // Number of bytes in the buffer not yet written to the file.
                    int offset = 0;
                    long lastTime = 0;
                    // 读取网络字节流写到文件，缓冲区满时才写入
                    while (true) {
                        if (!isRunning()) {
                            DebugLog.d(TAG, object.getTaskName() + " Is Cancelled2");
                            return false;
                        }
                        // Reads only into the unused tail of the buffer, so short reads accumulate
                        // until the buffer is full.
                        int readCount = in.read(buffer, offset, BUFFER_SIZE - offset);
                        if (readCount == -1) {
                            // The last partial block is written here without updating the complete
                            // size; checkFinished sets it afterwards.
                            if (offset > 0) {
                                outStream.write(buffer, 0, offset);
                            }
                            break;
                        }
                        savedFileSize += readCount;
                        offset += readCount;
                        if (offset < BUFFER_SIZE) {
                            continue;
                        }
                        outStream.write(buffer, 0, BUFFER_SIZE);
                        // 根据网络情况更新任务状态
                        object.setCompleteSize(savedFileSize);
                        object.speed = progressStats.calculateSpeed(savedFileSize);
                        offset = 0;

                        // 进度通知至少间隔2s
                        long tmpTime = System.currentTimeMillis();
                        // lastTime starts at 0, so the first full buffer always notifies and later
                        // ones are throttled to every 2 s.
                        if ((tmpTime - lastTime) < PROGRESS_INTERVAL_MS) {
                            continue;
                        } else {
                            lastTime = tmpTime;
                        }

                        taskCallback.notifyProgress(-1L);
                        if (DebugLog.isDebug()) {
                            String msg = object.getTaskName()
                                    + ",downloaded size:"
                                    + savedFileSize
                                    + ", "
                                    + DownloadUtils.getPercent(savedFileSize, object.fileSize)
                                    + "%,speed=" + object.speed + "B/s";
                            DebugLog.d(TAG, msg);
                        }
                    }
                    closeQuietly(in);
                    closeQuietly(inputStream);
                    // Syncs the descriptor so the data is flushed to the device before the length
                    // check in checkFinished.
                    FileDescriptor fd = outStream.getFD();
                    if (fd != null) {
                        fd.sync();
                    }
                    closeQuietly(outStream);
                    if (!checkFinished(object, file, response, contentType, location)) {
                        return false;
                    }
                    return true;
                } catch (IOException e) {
                    DebugLog.d(TAG, "download error:" + errorCode + ":" + e.getMessage());
                    // A read error can still leave a complete file, which then counts as success.
                    if (checkFinished(object, file, response, contentType, location)) {
                        DebugLog.d(TAG, "ingore exception:file is finished!!");
                        return true;
                    }
                    // Returns true with finished false, so onPostExecute reports "-1008".
                    if (DownloadStorage.isSpaceBelow(object.getSaveDir(), BUFFER_SIZE)) {
                        DebugLog.d(TAG, "sdcard is full..");
                        errorCode = "-1008";
                        object.speed = 0;
                        finished = false;
                        return true;
                    }
                    // Returns true with finished false, so onPostExecute reports "-1007".
                    if (!DownloadStorage.isDirWritable(object.getSaveDir())) {
                        DebugLog.d(TAG, "io exception!");
                        errorCode = "-1007";
                        finished = false;
                        object.speed = 0L;
                        return true;
                    }
                    return false;
                } finally {
                    closeQuietly(in);
                    closeQuietly(inputStream);
                    closeQuietly(outStream);
                }
            } catch (Exception e) {
                DebugLog.e(TAG, "e=" + e);
                // 判断可用网络
                if (NetworkUtils2.getActiveNetworkInfo2(AppContext.getContext()) == null) {
                    errorCode = "-1009";
                    return false;
                } else {
                    return false;
                }
            } finally {
                // Closes the body on every path, ignoring runtime errors from closing.
                if (response != null) {
                    try {
                        if (response != null && response.body() != null) {
                            response.body().close();
                        }
                    } catch (RuntimeException e) {
                    }
                }
            }
        }

        // 未知类型时，先按Content-Type，再按文件头确定后缀
        private void resolveFileSuffix(DownloadObject task, String ctype,
                                       String location, File file) {
            // Acts only when the type is empty or unknown. It tries the Content-Type first and
            // then falls back to the header bytes of the downloaded file.
            if (TextUtils.isEmpty(task.fileType) || TextUtils.equals(FileTypeUtils.VideoType.UNKNOWN.suffix, task.fileType)) {
                task.fileType = FileTypeUtils.getVideoTypeByContentType(ctype).getSuffix();
                DebugLog.d(TAG, "get file type(by content type)=" + task.fileType);
                if (TextUtils.equals(task.fileType, FileTypeUtils.VideoType.UNKNOWN.suffix)) {
                    task.fileType = FileTypeUtils.getVideoTypeByFileHeader(file.getAbsolutePath()).suffix;
                    DebugLog.d(TAG, "get file type(by file header)=" + task.fileType);
                }
            }
        }

        /**
         * Applies only to short videos with a known suffix. For example, a save path ending "abc"
         * with type "mp4" becomes "abc.mp4", and saveName or fileName gains the same suffix only
         * if the rename succeeds.
         */
        private void renameWithSuffix(DownloadObject task) {
            // 短视频任务下载完成时按后缀重命名文件
            if (task != null) {
                if (task instanceof ShortVideoObject) {
                    if (TextUtils.equals(FileTypeUtils.VideoType.UNKNOWN.suffix, task.fileType)) {
                        return;
                    }
                    File oldFile = new File(task.getSavePath());
                    File newFile = new File(task.getSavePath() + "." + task.fileType);
                    if (oldFile.renameTo(newFile)) {
                        DebugLog.d(TAG, "download succ rename filename to:" + newFile);
                        if (!TextUtils.isEmpty(task.saveName)) {
                            task.saveName += "." + task.fileType;
                        } else {
                            task.fileName += "." + task.fileType;
                        }
                    }
                }
            }
        }

        /**
         * Treats the task as complete when the file is at least fileSize and fileSize is positive;
         * with an unknown size of 0 it never completes. On success it closes the body, records the
         * size and completion time, resolves the suffix, renames, notifies and sets finished.
         */
        private boolean checkFinished(DownloadObject task, File file,
                                      Response response, String ctype, String location) {
            if ((file.length() >= task.fileSize)
                    && task.fileSize > 0) {
                try {
                    if (response != null) {
                        if (response != null && response.body() != null) {
                            response.body().close();
                        }
                    }
                } catch (RuntimeException e) {
                }
                DebugLog.d(TAG, task.getTaskName() + "，file download finish1 " + task.fileSize);
                task.setCompleteSize(task.fileSize);
                task.speed = 0L;
                task.completeTime = System.currentTimeMillis();
                resolveFileSuffix(task, ctype, location, file);
                renameWithSuffix(task);
                taskCallback.notifyProgress(-1L);
                finished = true;
                if (task instanceof VideoDownObject) {
                    try {
                        DebugLog.d(TAG, "sendMediaScanFile : " + task.getSavePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "onFinish err :filesize= " + task.fileSize);
            }
            return false;
        }

        // 关闭失败时再通过反射调用close
        public static void closeQuietly(Closeable closeable) {
            try {
                if (closeable != null) {
                    closeable.close();
                }
            } catch (Throwable e) {
                try {
                    Method m = closeable.getClass().getDeclaredMethod("close");
                    m.setAccessible(true);
                    m.invoke(closeable);
                } catch (Throwable e2) {

                }
            }
        }

        @Override
        public ProgressStats getProgressStats() {
            return this.progressStats;
        }

        /**
         * Reports the same state as isRunning(), which cancel turns off.
         */
        @Override
        public boolean isActive() {
            return isRunning();
        }
    }

}
