package app.download.http;

import android.content.Context;
import android.text.TextUtils;

import executor.ExecutorHolder;

import app.download2.AgentInfo;
import app.download2.DownloadStorage;
import app.download2.DownloadUrlUpdateHelper;
import app.download2.NetworkUtils2;

import app.download.store.TaskScheduler;

import app.common.DownloadUtils;

import com.download.v1.bean.DownloadObject;
import com.download.v1.utils.FileTypeUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.CacheControl;
import okhttp3.ResponseBody;
import okhttp3.Call;

import state.RunningState;
import task.DownloadTask;
import async.BaseAsyncTask;
import app.AppContext;
import progress.ProgressListener;
import progress.ProgressStats;
import progress.ProgressStatsImpl;

import video.yixia.tv.lab.file.FileUtils;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * http下载
 */
public class SingleHttpDownloadTask extends DownloadTask<DownloadObject> {

    public static final String TAG = "SingleHttpDownloadTask";

    // 读取buffer大小
    public static final int BUFFER_SIZE = 16 * 1024;

    // 回调间隔
    public static final int PROGRESS_INTERVAL_MS = 2 * 1000;

    /**
     * Null means no download is in flight. onStart uses this to refuse a second start, and every
     * stop path resets it so the next onStart builds a fresh worker.
     */
    public HttpDownloadWorker worker;
    public Context context;
    public TaskScheduler listener;

    /**
     * The priority is taken from the object itself.
     */
    public SingleHttpDownloadTask(Context context, DownloadObject object, TaskScheduler listener) {
        this(context, object, object.getPriority(), listener);
    }

    public SingleHttpDownloadTask(Context context, DownloadObject object, int priority, TaskScheduler listener) {
        super(object, priority);
        // Speed is zeroed so a reused object does not report a previous run's speed before the
        // first buffer is written.
        object.speed = 0;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public boolean onStart() {
        // Returning false keeps one worker per task; a second worker would write to the same
        // segment and playlist files at the same time.
        if (worker != null) {
            return false;
        }
        worker = new HttpDownloadWorker(context, getTaskObject(), this, listener);
        Future future = ExecutorHolder.DOWNLOAD_EXECUTOR.submit(worker);
        // The future is handed to the worker so its cancel() can interrupt the executor thread
        // through future.cancel(true).
        worker.setFuture(future);
        return true;
    }

    @Override
    public boolean onPause() {
        if (worker != null) {
            // cancel() stops the running state, interrupts the thread and releases any URL-update
            // wait. Nulling the worker lets a later onStart resume from the files already on disk.
            worker.cancel();
            worker = null;
        }
        return true;
    }

    /**
     * Only the url field changes; save2db is not read in this body. The worker reference is
     * dropped without being cancelled, and the next onStart builds a new worker.
     */
    public boolean setUrl(String url, boolean save2db) {
        DownloadObject d = getTaskObject();
        d.url = url;
        worker = null;
        return true;
    }

    @Override
    public long getCompleteSize() {
        // Comes from the object's stored size, which downloadRange updates after each full buffer
        // write to the current segment's temp file.
        return getTaskObject().getDownloadedSize();
    }

    @Override
    public boolean onEndSuccess() {
        worker = null;
        return true;
    }

    @Override
    public boolean onAbort(boolean save) {

        // With no worker the abort is already complete, and the save flag is not consulted. False
        // is returned only if cancel throws, and in that case the worker reference is kept.
        if (worker == null) {
            return true;
        } else {
            try {
                worker.cancel();
                worker = null;
            } catch (Exception e) {
                return false;
            }

            return true;
        }
    }

    /**
     * Runs the prepare, background and post-execute callbacks of BaseAsyncTask. It also listens
     * for download-path updates and exposes its speed statistics.
     */
    public static class HttpDownloadWorker extends BaseAsyncTask implements RunningState, DownloadUrlUpdateHelper.UrlUpdateListener,
            ProgressListener {

        public static final String REQUEST_M3U8_TAG = "requestM3U8Tag";

        public static final String M3U8_SUFFIX = ".m3u8";

        public static final String MERGED_FILE_NAME = "company.ts";

        public DownloadObject downloadObject;
        public Context context;
        /**
         * Failure code reported through the task callback. Each failing step sets it, but it stays
         * at its previous value (possibly null) when a path returns false without setting one,
         * such as a cancel check.
         */
        public String errorCode;
        /**
         * Lines starting with "http" from the playlist, in file order. prepareM3U8 fills it and
         * downloadSegments iterates it.
         */
        public LinkedList<String> segmentUrls;
        /**
         * Allocated in prepareM3U8 and nulled on cancel and post-execute. downloadRange reads into
         * it, so prepare must have succeeded first.
         */
        public byte[] readBuffer;

        public TaskScheduler configListener;

        // 本地路径
        public String localPath;

        //m3u8地址
        public String m3u8Url;

        public DownloadTask<DownloadObject> taskCallback;

        public Future future;

        /**
         * While urlUpdating is true, waitForUrlUpdate blocks on the latch. The update callbacks
         * and cancel() clear the flag, count the latch down and null it, so the wait is released
         * once and later countdowns are skipped.
         */
        public volatile boolean urlUpdating = false;
        public CountDownLatch urlUpdateLatch = new CountDownLatch(1);
        public DownloadUrlUpdateHelper.UrlUpdateTask urlUpdateTask;

        public ProgressStats speedCalculator = new ProgressStatsImpl();


        public HttpDownloadWorker(Context context, DownloadObject object, DownloadTask<DownloadObject> task, TaskScheduler configListener) {
            super(4L);
            this.context = context;
            this.downloadObject = object;
            this.taskCallback = task;
            this.configListener = configListener;
            this.urlUpdating = false;
            this.urlUpdateLatch = new CountDownLatch(1);
        }


        @Override
        public boolean onPrepare(Object object) {
            return prepareM3U8((DownloadObject) object);
        }

        public boolean prepareM3U8(DownloadObject object) {

            boolean result = false;

            // Lowers the priority of the executor thread for the rest of this worker's run.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            // 判断空间是否不足
            if (DownloadStorage.isSpaceBelow(object.storageRoot, BUFFER_SIZE)) {
                DebugLog.d(TAG, "sdcard is full...");
                // The same -1008 code is set when a segment write fails with little space left.
                errorCode = "-1008";
                return false;
            }

            // The playlist address comes from downloadPath, which onUpdateSucceeded can replace;
            // the url field changed by setUrl is not read here.
            m3u8Url = SingleHttpDownloadTask.getPath(object);

            // This cancel check runs before any file or network work.
            if (!isRunning()) {
                return false;
            }

            if (StringUtils.isEmpty(m3u8Url)) {
                errorCode = "-1002";
                return false;
            }


            readBuffer = new byte[BUFFER_SIZE];

            // The playlist is stored next to the save file with .m3u8 appended, e.g. /d/movie
            // becomes /d/movie.m3u8.
            String filePath = object.getSaveFilePath() + ".m3u8";

            File m3u8File = new File(filePath);

            // A playlist left by an earlier run is reused without a network request, so a resumed
            // task keeps its segment list. If the file yields no http lines, the playlist is
            // fetched again.
            if (m3u8File.exists()) {
                segmentUrls = readPlaylistLines(filePath);
            }

            if (segmentUrls != null && !segmentUrls.isEmpty()) {
                DebugLog.d(TAG, REQUEST_M3U8_TAG, "get m3u8 file from local");
                result = true;
            } else {

                FileUtils.makeSureFileExist(m3u8File);

                segmentUrls = fetchM3U8Playlist(m3u8Url, filePath);

                if (segmentUrls != null && !segmentUrls.isEmpty()) {
                    DebugLog.d(TAG, REQUEST_M3U8_TAG, "get m3u8 file from online");
                    result = true;

                    // company.ts is copied from the fetched playlist only when it is absent, so
                    // local-path rewrites from earlier runs survive. downloadSegments edits this
                    // copy, never the .m3u8. When the local playlist is reused, the copy has to
                    // exist from that earlier run.
                    File playlist = new File(m3u8File.getParent(), "company.ts");
                    if (!playlist.exists()) {
                        FileUtils.copyFile(m3u8File.getPath(), playlist.getPath());
                    }
                }
            }

            return result;
        }

        @Override
        public void onFailed(Object object) {
            onPreExecuteDone((DownloadObject) object);
        }

        public void onPreExecuteDone(DownloadObject object) {
            // Reached when prepare fails. errorCode holds whatever prepareM3U8 or the fetch set,
            // or null when prepare stopped on a cancel check.
            taskCallback.notifyError(errorCode, false);
        }

        @Override
        public boolean doInBackground(Object object) {
            return downloadSegments((DownloadObject) object);
        }

        public boolean downloadSegments(DownloadObject object) {
            boolean result = true;
            // Segments download one after another. A failed segment does not stop the loop; it
            // only makes the overall result false, so later segments are still attempted.
            for (String segmentUrl : segmentUrls) {

                if (!isRunning()) {
                    return false;
                }

                String fileSaveName = object.getSaveDir() + "/" + segmentUrl.substring(segmentUrl.lastIndexOf("/"));

                DebugLog.d(TAG, REQUEST_M3U8_TAG, "str " + segmentUrl + "; fileSaveName = " + fileSaveName);
                File file = new File(fileSaveName);
                // An existing final file is the only completion marker. An interrupted segment
                // stays as .tmp and resumes from that file's length in downloadRange.
                if (file.exists()) {
                    DebugLog.d(TAG, REQUEST_M3U8_TAG, "segment have download");
                    continue;
                }

                File tempFile = new File(fileSaveName + ".tmp");
                boolean singleSegmentResult = downloadRange(segmentUrl, tempFile, object);
                DebugLog.d(TAG, REQUEST_M3U8_TAG, "result " + singleSegmentResult);

                if (singleSegmentResult) {
                    // The rename result is only logged; the playlist rewrite below runs either
                    // way.
                    boolean reNameResult = tempFile.renameTo(file);
                    DebugLog.d(TAG, REQUEST_M3U8_TAG, "reNameResult " + reNameResult);
                    replaceInFile(object.getSaveDir() + "/" + "company.ts", segmentUrl, "file://" + file.getAbsolutePath());
                }

                if (!singleSegmentResult) {
                    result = false;
                }

            }
            // onPostExecute branches on this flag. It is true only if every segment in this pass
            // succeeded or already existed, and it overwrites any true set earlier by
            // handleFinishedFile.
            finished = result;
            return result;
        }

        @Override
        public boolean isActive() {
            return isRunning();
        }

        @Override
        public DownloadObject getTask() {
            return downloadObject;
        }

        @Override
        public long getRetryInterval(long errorCount) {
            // A constant 10 seconds, whatever errorCount is.
            final long DEFAULT_RETRY_LIMIT_DELAY = 10 * 1000L;
            return DEFAULT_RETRY_LIMIT_DELAY;
        }

        @Override
        public void onCancelled(Object object) {
            onCancelled((DownloadObject) object);
        }

        public void onCancelled(DownloadObject object) {
            DebugLog.d(TAG, object.getDisplayName() + "，download cancel..");
            // Releasing the buffer also ends any URL update started for this worker.
            readBuffer = null;
            if (urlUpdateTask != null) {
                urlUpdateTask.cancel();
            }
        }

        @Override
        public void onPostExecute(Object object) {
            onPostExecute((DownloadObject) object);
        }

        public void onPostExecute(DownloadObject object) {
            readBuffer = null;

            // Errors reported here pass true as the second argument, while prepare failures pass
            // false.
            if (finished) {
                DebugLog.d(TAG, object.getDisplayName() + ",download finish!");
                taskCallback.notifyFinished();
            } else {
                DebugLog.d(TAG, object.getDisplayName() + ",download error，errorCode:" + errorCode);
                taskCallback.notifyError(errorCode, true);
            }
        }


        @Override
        public void cancel() {
            // The base cancel runs first so every isRunning() check in the loops sees the stop.
            // future.cancel(true) interrupts blocking reads, and the latch countdown wakes
            // waitForUrlUpdate.
            super.cancel();
            if (future != null) {
                future.cancel(true);
            }
            urlUpdating = false;
            if (urlUpdateLatch != null) {
                urlUpdateLatch.countDown();
                urlUpdateLatch = null;
            }

            if (urlUpdateTask != null) {
                urlUpdateTask.cancel();
            }
        }

        /**
         * Treats an IOException as harmless when the file already holds at least totalSize bytes.
         * Example: totalSize 1000 and file length 1000 after the stream throws means the download
         * is marked done. With totalSize 0, any file passes this check.
         */
        private boolean handleFinishedFile(DownloadObject object, File saveFile, Response response,
                                           String contentType, String contentDesposition) {
            long downloadedSize = saveFile.length();
            if (downloadedSize >= object.totalSize) {

                try {
                    // The body is closed before the rename so the connection is released. A
                    // RuntimeException here must not block marking the file complete.
                    if (response != null && response.body() != null) {
                        response.body().close();
                    }
                } catch (RuntimeException e) {
                    // Ignore the exception but dont break further steps
                }

                DebugLog.d(TAG, object.getDisplayName() + "，file download finish1 ");
                object.setDownloadedSize(object.totalSize);
                object.speed = 0;
                updateFileType(object, contentType, contentDesposition, saveFile);
                // Renames the object's save file path, not the segment file passed in as saveFile.
                renameToFinalName(object);

                taskCallback.notifyProgress(-1L);
                finished = true;
                return true;
            }
            return false;
        }

        public boolean finished = false;

        // 返回true表示不再重试
        public boolean downloadRange(String requestedUrl, File saveFile, DownloadObject object) {

            // Cleared so each segment's speed is measured only from its own bytes.
            speedCalculator.clear();
            if (NetworkUtils2.getActiveNetworkInfo2(context) == null) {
                errorCode = "-1009";
                return false;
            }

            if (!isRunning()) {
                return false;
            }

            // The temp file is created if absent, so downloadSize is its length: 0 for a new
            // segment, or N bytes for a partial .tmp.
            FileUtils.makeSureFileExist(saveFile);

            long downloadSize = saveFile.exists() ? saveFile.length() : 0;

            // Read only for the log below.
            long downloadSize2 = object.getDownloadedSize();

            DebugLog.d(TAG, object.getDisplayName() + "downloadSize:" + downloadSize);

            DebugLog.d(TAG, object.getDisplayName() + "downloadSize2:" + downloadSize2);

            // Starting at 0 makes the first full buffer publish progress immediately.
            long lastPublishedTimestamp = 0;

            Response httpResponse = null;

            // "bytes=N-" asks for the rest from offset N; e.g. 4096 bytes on disk gives
            // "bytes=4096-". FORCE_NETWORK keeps a cached copy from answering the range request.
            Request request = new Request.Builder().url(requestedUrl)
                    .addHeader("Range", String.format(Locale.ENGLISH, "bytes=%d-",
                            downloadSize < 0 ? 0 : downloadSize))
                    .addHeader("Connection", "Keep-Alive")
                    .addHeader("User-Agent", AgentInfo.getUserAgent())
                    .tag(object.getId())
                    .cacheControl(CacheControl.FORCE_NETWORK).get().build();

            Call call = download2.HttpClientProvider.getClient().newCall(request);

            try {
                httpResponse = call.execute();

                if (httpResponse == null) {
                    DebugLog.e(TAG, object.getDisplayName() + "http return null response!");
                    errorCode = "-1003";
                    return false;
                }

                if (!isRunning()) {
                    DebugLog.d(TAG, object.getDisplayName() + "is cancled!");
                    return false;
                }

                ResponseBody responseBody = httpResponse.body();

                if (responseBody == null) {
                    DebugLog.d(TAG, object.getDisplayName() + "responseBody=null");
                    errorCode = "-1006";
                    return false;
                }

                InputStream inputStream = responseBody.byteStream();

                if (inputStream == null) {
                    DebugLog.d(TAG, object.getDisplayName() + ",服务器响应没有内容，InputStream == null");
                    errorCode = "-1004";
                    return false;
                }

                int responseCode = httpResponse.code();
                String contentType = httpResponse.header("Content-Type");
                String contentDesposition = "";

                // A prior response exists when the client followed a redirect. Its Location header
                // becomes contentDesposition, which is later passed to file-type detection.
                if (httpResponse.priorResponse() != null) {
                    contentDesposition = httpResponse.priorResponse().header("Location");
                }

                String etag = httpResponse.header("Etag");

                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "+++++++++++debug++++++++++++++++++++++++start");
                    String contentDesposition2 = httpResponse.header("Content-Disposition");
                    DebugLog.d(TAG, object.getDisplayName() + ",save path=:" + saveFile.getAbsolutePath());
                    DebugLog.d(TAG, object.getDisplayName() + "current download url=:" + requestedUrl);
                    DebugLog.d(TAG, object.getDisplayName() + ",server return status code=:" + responseCode);
                    DebugLog.d(TAG, object.getDisplayName() + ",server return Content-Type=:" + contentType);
                    DebugLog.d(TAG, object.getDisplayName() + ",server return Content-Disposition=:" + contentDesposition2);
                    DebugLog.d(TAG, object.getDisplayName() + ",server return location=:" + contentDesposition);
                    DebugLog.d(TAG, object.getDisplayName() + ",server return Etag=:" + etag);
                    DebugLog.d(TAG, "++++++++++++debug+++++++++++++++++++++++end");
                }

                boolean isSuccessResponse = responseCode == 200;
                boolean isPartialResponse = responseCode == 206 && downloadSize >= 0;
                long contentLength = responseBody.contentLength();

                // Any status other than 200, 206 or 416 fails with -1006 and publishes zero speed.
                if (!isSuccessResponse && !isPartialResponse && responseCode != 416) {
                    errorCode = "-1006";
                    finished = false;
                    object.speed = 0;
                    taskCallback.notifyProgress(-1L);
                    return false;
                }

                // A 416, or a 200 when bytes are already on disk, means the server did not resume
                // at the requested offset, so appending its body would duplicate or misplace bytes. The
                // temp file is emptied, the size reset to 0, and false returned so the next
                // attempt starts from byte 0.
                if (responseCode == 416 || (!isPartialResponse && downloadSize > 0)) {
                    // If the file is missing, nothing is reset, but false is still returned.
                    if (saveFile.exists()) {
                        saveFile.delete();
                        saveFile.createNewFile();
                        object.setDownloadedSize(0);
                        object.speed = 0;
                        taskCallback.notifyProgress(-1L);
                    }
                    return false;
                }

                DebugLog.d(TAG, object.getDisplayName() + "，ContentLength =" + contentLength);

                // Without a usable length, the segment counts as done only if totalSize is already
                // positive and the file has reached it; otherwise the code is -1005.
                if (contentLength <= 0) // content-length non-existent
                {
                    if (object.totalSize > 0 && downloadSize >= object.totalSize) {
                        DebugLog.d(TAG, object.getDisplayName() + "，file download finish1 =" + contentLength);
                        updateFileType(object, contentType, contentDesposition, saveFile);
                        renameToFinalName(object);
                        return true;
                    }
                    DebugLog.d(TAG, object.getDisplayName() + "content length error:return error");
                    errorCode = "-1005";
                    finished = false;
                    return false;
                }

                // Remaining bytes plus bytes on disk: 4096 on disk and Content-Length 6000 give
                // 10096. The object is shared by all segments, so totalSize follows the segment
                // being downloaded.
                long newTotalSize = contentLength + downloadSize;

                if (newTotalSize > 0 && newTotalSize != object.totalSize) {
                    DebugLog.d(TAG, object.getDisplayName() + ",total size:" + newTotalSize);
                    object.totalSize = newTotalSize;
                    object.etag = etag;
                    updateFileType(object, contentType, contentDesposition, saveFile);
                    taskCallback.notifyProgress(-1L);
                }

                InputStream in = null;
                FileOutputStream out = null;

                try {
                    in = new BufferedInputStream(inputStream);
                    // Append mode places new bytes after the existing ones, matching the requested
                    // range offset.
                    out = new FileOutputStream(saveFile, true);

                    int pos = 0;

                    while (true) {
                        if (!isRunning()) {
                            DebugLog.d(TAG, object.getDisplayName() + " Is Cancelled2");
                            return false;
                        }

                        // Reads fill readBuffer up to BUFFER_SIZE and a write happens only when it
                        // is full; e.g. reads of 10000 then 6384 bytes trigger one 16384-byte
                        // write. Progress and speed update only at these writes.
                        int count = in.read(readBuffer, pos, BUFFER_SIZE - pos);
                        if (count == -1)
                            break;
                        downloadSize += count;
                        pos += count;

                        if (pos < BUFFER_SIZE)
                            continue;
                        out.write(readBuffer, 0, BUFFER_SIZE);

                        pos = 0;
                        // The stored size counts bytes of the current segment's temp file, not
                        // bytes across all segments.
                        object.setDownloadedSize(downloadSize);
                        long speed = speedCalculator.calculateSpeed(downloadSize);

                        object.speed = speed;

                        long now = System.currentTimeMillis();
                        // Progress callbacks are limited to one every 2 seconds; writes in between
                        // update the object only.
                        if (now - lastPublishedTimestamp >= PROGRESS_INTERVAL_MS) {
                            // 回调进度
                            taskCallback.notifyProgress(-1L);
                            if (DebugLog.isDebug()) {
                                DebugLog.d(TAG, object.getDisplayName() + ",downloaded size:"
                                        + downloadSize + ", " + DownloadUtils.getPercent(downloadSize, object.totalSize) + "%,speed=" + object.speed + "B/s");
                            }
                            lastPublishedTimestamp = now;
                        }
                    }

                    // Writes the tail left in the buffer after end of stream, e.g. 7232 bytes when
                    // the last buffer was not filled.
                    if (pos > 0) {
                        out.write(readBuffer, 0, pos);
                    }

                    closeQuietly(in);
                    closeQuietly(inputStream);
                    // Syncing before close gets the data to storage before downloadSegments
                    // renames the .tmp file.
                    FileDescriptor fd = out.getFD();
                    if (fd != null) {
                        fd.sync();
                    }
                    closeQuietly(out);

                    return true;
                } catch (IOException e) {

                    DebugLog.d(TAG, "download error:" + errorCode + ":" + e.getMessage());

                    // A stream that fails at its very end can still leave a complete file, so
                    // completeness is checked before any error code is chosen.
                    if (handleFinishedFile(object, saveFile, httpResponse, contentType, contentDesposition)) {
                        DebugLog.d(TAG, "ingore exception:file is finished!!");
                        return true;
                    }

                    // 判断空间满
                    if (DownloadStorage.isSpaceBelow(object.storageRoot, BUFFER_SIZE)) {
                        DebugLog.d(TAG, "sdcard is full..");
                        errorCode = "-1008";
                        object.speed = 0;
                        finished = false;
                        return false;
                    }

                    // Other IOExceptions return false and leave errorCode as it was.
                    if (!DownloadStorage.isDirWritable(object.storageRoot)) {
                        DebugLog.d(TAG, "io exception!");
                        errorCode = "-1007";
                        finished = false;
                        object.speed = 0;
                        return false;
                    }

                    return false;
                } finally {
                    // Runs on every exit, including the cancel return inside the loop, so the
                    // streams are closed there too.
                    closeQuietly(in);
                    closeQuietly(inputStream);
                    closeQuietly(out);
                }
            } catch (IOException e) {
                // Covers failures of call.execute and of the file reset. -1009 is set only when no
                // active network is found.
                DebugLog.e(TAG, "e=" + e);

                if (NetworkUtils2.getActiveNetworkInfo2(AppContext.getContext()) == null) {
                    errorCode = "-1009";
                }
                return false;
            } finally {
                // The body is closed on every exit to release the connection, including early
                // returns.
                if (httpResponse != null) {
                    try {
                        if (httpResponse.body() != null) {
                            httpResponse.body().close();
                        }
                    } catch (RuntimeException runtimeException) {
                        // Ignore the exception but dont break further steps
                    }
                }
            }
        }

        /**
         * Reads the whole file as UTF-8, replaces every literal (non-regex) occurrence and writes
         * the result back.
         */
        private void replaceInFile(String filePath, String oldString, String newString) {
            String oldContent = FileUtils.readFile(filePath, "utf-8").toString();

            String newContent = oldContent.replace(oldString, newString);

            FileUtils.writeFile(filePath, newContent);
        }

        /**
         * Downloads the playlist to filePath and keeps its http lines. If the first line ends with
         * .m3u8, it recurses into that URL, writing to the same file, so the list returned is that
         * of the innermost playlist.
         */
        public static LinkedList<String> fetchM3U8Playlist(String path, String filePath) {
            DebugLog.d(TAG, REQUEST_M3U8_TAG, "url = " + path + "; filePath = " + filePath);

            // requestToFile returns "noError" only after the body was saved; any other result
            // yields null.
            if (!TextUtils.equals(requestToFile(path, filePath), "noError")) {
                return null;
            }

            LinkedList<String> list = readPlaylistLines(filePath);
            if (list == null || list.isEmpty()) {
                return null;
            }

            if (DebugLog.isDebug()) {
                for (String str : list) {
                    DebugLog.d(TAG, REQUEST_M3U8_TAG, "url = " + str);
                }
            }

            // 嵌套的m3u8继续解析
            String str1 = list.get(0);
            if (str1.endsWith(M3U8_SUFFIX)) {
                return fetchM3U8Playlist(str1, filePath);
            }

            return list;
        }

        /**
         * Returns "noError" on success or a code string. "unKnownError" remains after an
         * IOException or a failed write.
         */
        public static String requestToFile(String path, String filePath) {

            String result = "unKnownError";
            boolean resSuccess;
            boolean resSuccess2;

            // Range from 0 requests the whole file.
            Request request = new Request.Builder().url(path)
                    .addHeader("Range", String.format(Locale.ENGLISH, "bytes=%d-",
                            0))
                    .addHeader("Connection", "Keep-Alive")
                    .addHeader("User-Agent", AgentInfo.getUserAgent())
                    .tag(REQUEST_M3U8_TAG)
                    .cacheControl(CacheControl.FORCE_NETWORK).get().build();

            Call call = download2.HttpClientProvider.getClient().newCall(request);

            try {
                Response httpResponse = call.execute();

                if (httpResponse == null) {
                    DebugLog.e(TAG, REQUEST_M3U8_TAG + " http return null response!");
                    result = "-1003";
                    return result;
                }

                ResponseBody responseBody = httpResponse.body();

                if (responseBody == null) {
                    DebugLog.w(TAG, REQUEST_M3U8_TAG + " responseBody=null");
                    result = "-1006";
                    return result;
                }

                InputStream inputStream = responseBody.byteStream();

                if (inputStream == null) {
                    DebugLog.w(TAG, REQUEST_M3U8_TAG + ", 服务器响应没有内容，InputStream == null");
                    result = "-1004";
                    return result;
                }

                int responseCode = httpResponse.code();
                String contentType = httpResponse.header("Content-Type");
                String contentDesposition = "";
                String contentDesposition2 = "";

                if (httpResponse.priorResponse() != null) {
                    contentDesposition = httpResponse.priorResponse().header("Location");
                }

                String etag = httpResponse.header("Etag");

                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "+++++++++++debug++++++++++++++++++++++++start");
                    contentDesposition2 = httpResponse.header("Content-Disposition");
                    DebugLog.d(TAG, REQUEST_M3U8_TAG + "current download url=:" + path);
                    DebugLog.d(TAG, REQUEST_M3U8_TAG + ",server return status code=:" + responseCode);
                    DebugLog.d(TAG, REQUEST_M3U8_TAG + ",server return Content-Type=:" + contentType);
                    DebugLog.d(TAG, REQUEST_M3U8_TAG + ",server return Content-Disposition=:" + contentDesposition2);
                    DebugLog.d(TAG, REQUEST_M3U8_TAG + ",server return location=:" + contentDesposition);
                    DebugLog.d(TAG, REQUEST_M3U8_TAG + ",server return Etag=:" + etag);
                    DebugLog.d(TAG, "++++++++++++debug+++++++++++++++++++++++end");
                }

                resSuccess = responseCode == 200;
                resSuccess2 = responseCode == 206;
                long contentLength = responseBody.contentLength();

                // 416 passes this check, and its body is still written to the file.
                if (!resSuccess && !resSuccess2 && responseCode != 416) {
                    DebugLog.w(TAG, REQUEST_M3U8_TAG + "，Range error");
                    responseBody.close();
                    result = "-1006";
                    return result;
                }

                DebugLog.d(TAG, REQUEST_M3U8_TAG + "，ContentLength = " + contentLength);

                File file = new File(filePath);
                // The old file is deleted first because writeStreamToFile appends.
                if (file.isFile() && file.exists()) {
                    boolean res = file.delete();
                    DebugLog.d(TAG, REQUEST_M3U8_TAG + "，delete = " + res);
                }

                // 写入内容
                boolean saveResult = writeStreamToFile(inputStream, file);
                DebugLog.d(TAG, REQUEST_M3U8_TAG + "，saveResult = " + saveResult);

                if (saveResult) {
                    result = "noError";
                }


            } catch (IOException e) {
                e.printStackTrace();
            }


            return result;
        }

        /**
         * Keeps only lines that begin with "http", dropping # tag lines and relative URIs. On a
         * read failure it returns the lines gathered so far, possibly an empty list, and never
         * returns null.
         */
        public static LinkedList<String> readPlaylistLines(String filePath) {
            LinkedList<String> stringList = new LinkedList<>();
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(filePath));
                String str;
                while ((str = br.readLine()) != null) {
                    if (str.startsWith("http")) {
                        stringList.add(str);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(br);
            }
            return stringList;
        }

        /**
         * Fills the 16 KiB buffer fully before each write; a short buffer means end of stream.
         * Example: 40000 bytes give two full writes of 16384 and a final 7232, then sync and true.
         */
        public static boolean writeStreamToFile(InputStream inputStream, File file) {
            InputStream inputStream2 = null;
            FileOutputStream out = null;
            try {
                inputStream2 = new BufferedInputStream(inputStream);
                out = new FileOutputStream(file, true);

                byte[] byte1 = new byte[BUFFER_SIZE];

                while (true) {

                    int pos = 0;
                    while (pos < BUFFER_SIZE) {
                        int count = inputStream2.read(byte1, pos, BUFFER_SIZE - pos);
                        if (count == -1)
                            break;
                        pos += count;
                    }

                    if (pos < BUFFER_SIZE) {
                        if (pos > 0) {
                            out.write(byte1, 0, pos);
                        }

                        closeQuietly(inputStream2);
                        closeQuietly(inputStream);
                        out.getFD().sync();
                        closeQuietly(out);
                        out.flush();

                        return true;
                    }

                    out.write(byte1, 0, BUFFER_SIZE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(out);
                closeQuietly(inputStream2);
            }
            return false;
        }

        /**
         * Swallows every Throwable. If close() throws, it calls the class's own declared close()
         * by reflection, and a failure there, such as NoSuchMethodException, is ignored too.
         */
        public static void closeQuietly(Closeable closeable) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Throwable e) {
                    try {
                        Method close = closeable.getClass().getDeclaredMethod("close");
                        close.setAccessible(true);
                        close.invoke(closeable);
                    } catch (Throwable e1) {
                    }
                }
            }
        }

        /**
         * Skipped for "m3u8", "video" and the unknown suffix. Otherwise it renames the save path
         * to that path plus fileType. Only when the rename succeeds is fileType appended to
         * customFileName, if that is set, or else to fileName.
         */
        private void renameToFinalName(DownloadObject object) {
            if (TextUtils.equals("m3u8", object.fileType) || (TextUtils.equals("video", object.fileType))
                    || (TextUtils.equals(FileTypeUtils.VideoType.UNKNOWN.suffix, object.fileType))) {
                return;
            }

            // 按文件类型补全扩展名
            File file = new File(object.getSaveFilePath());

            File dst = new File(object.getSaveFilePath() + object.fileType);

            if (file.renameTo(dst)) {
                DebugLog.d(TAG, "download succ rename filename to:" + dst);
                if (!TextUtils.isEmpty(object.customFileName)) {
                    object.customFileName = object.customFileName + object.fileType;
                } else {
                    object.fileName = object.fileName + object.fileType;
                }
            }
        }

        /**
         * Fills fileType only when it is empty or unknown: first from Content-Type, then, if still
         * unknown, by reading the header of the given file.
         */
        private void updateFileType(DownloadObject object, String contentType, String contentDesposition, File file) {
            if (TextUtils.isEmpty(object.fileType)
                    || TextUtils.equals(FileTypeUtils.VideoType.UNKNOWN.suffix, object.fileType)) {
                object.fileType = FileTypeUtils.getTypeByContentType(contentType).getSuffix();
                DebugLog.d(TAG, "get file type(by content type)=" + object.fileType);
                // Content-Type无法判断时,通过文件头判断
                if (TextUtils.equals(object.fileType, FileTypeUtils.VideoType.UNKNOWN.suffix)) {
                    object.fileType = FileTypeUtils.getTypeByFileHeader(file.getAbsolutePath()).suffix;
                    DebugLog.d(TAG, "get file type(by file header)=" + object.fileType);
                }
            }
        }

        public void setFuture(Future future) {
            this.future = future;
        }

        @Override
        public void onUpdateStarted(DownloadObject object) {
            // 无需特处理，等待可
        }

        @Override
        public void onUpdateSucceeded(DownloadObject object) {

            // The new path is applied only while the worker runs and the object is non-null. The
            // latch is released in every case.
            DebugLog.d(TAG, "=====update path success for:" + object.title);
            urlUpdating = false;
            if (isRunning()) {
                if (object != null) {
                    // 转到新的下载地址
                    downloadObject.downloadPath = object.downloadPath;
                    try {
                        // The IOException is ignored so the latch below is still released and the
                        // waiting thread wakes.
                        resetDownloadFile(downloadObject);
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
            if (urlUpdateLatch != null) {
                urlUpdateLatch.countDown();
                urlUpdateLatch = null;
            }
        }

        /**
         * Deletes and recreates the save file as empty. If the new path is non-empty, it resets an
         * "m3u8" type to unknown so updateFileType detects the type again. Then it zeroes size and
         * speed and publishes progress.
         */
        private void resetDownloadFile(DownloadObject object) throws IOException {

            DebugLog.d(TAG, "sniffer get new path:" + object.downloadPath);

            File oldFile = new File(object.getSaveFilePath());

            //删除文件
            FileUtils.deleteFile(oldFile);
            FileUtils.makeSureFileExist(oldFile);

            if (TextUtils.equals("m3u8", object.fileType) && !TextUtils.isEmpty(object.downloadPath)) {
                object.fileType = FileTypeUtils.VideoType.UNKNOWN.suffix;
            }

            object.setDownloadedSize(0);

            object.speed = 0;

            taskCallback.notifyProgress(-1L);

        }

        @Override
        public ProgressStats getProgressStats() {
            return speedCalculator;
        }

        @Override
        public void onUpdateFailed(DownloadObject object) {
            // On failure, downloadPath is kept; the callback only ends the wait.
            urlUpdating = false;
            if (urlUpdateLatch != null) {
                urlUpdateLatch.countDown();
                urlUpdateLatch = null;
            }
        }

        /**
         * When the helper reports that an update is needed, it starts one with this worker as
         * listener and arms a new latch. Then it blocks while running and updating.
         */
        private void waitForUrlUpdate(DownloadObject object) {
            if (DownloadUrlUpdateHelper.isDownloadableUrl(object, -1, null, 0)) {
                DebugLog.d(TAG, "need update path for " + object.downloadPath);
                urlUpdateTask = DownloadUrlUpdateHelper.updateUrl(object, this);
                urlUpdating = true;
                urlUpdateLatch = new CountDownLatch(1);
            }

            // With no update requested, urlUpdating stays false and the loop exits at once. An
            // InterruptedException is logged and the condition is checked again.
            while (isRunning() && urlUpdating) {
                try {
                    DebugLog.d(TAG, "wait for url update...");
                    if (urlUpdateLatch != null) {
                        urlUpdateLatch.await();
                    }
                } catch (InterruptedException e) {
                    DebugLog.e(TAG, "e " + e);
                } finally {
                    DebugLog.d(TAG, "end for url update.");
                }
            }
        }
    }

    /**
     * 获取路径
     */
    public static String getPath(DownloadObject object) {
        // Returns downloadPath; the url field is not used.
        return object.downloadPath;
    }

}
