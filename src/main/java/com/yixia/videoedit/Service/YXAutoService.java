/*
 * Runs video-edit commands for bound clients inside an Android Service. Each binder method only
 * packs its arguments into a Bundle under fixed string keys, tags the Message with an EYX_COMAND_
 * code and posts it to mMsgHandler. The handler then reads the same keys back and calls the native
 * editing interface, one command at a time in arrival order, on the thread whose Looper it was
 * created on. For a Service built by the system, that is the main thread. onCreate posts the init
 * command and onDestroy posts the destroy command, so other commands only reach a live SDK when
 * they are queued between those two. Export progress lives in two volatile handler fields: the
 * native callback writes them and getCompileProgress reads them straight from the binder thread.
 */
package com.yixia.videoedit.Service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.yixia.videoedit.nativeAPI.IYXVideoEditCallBack;
import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;
import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;

import annotation.Nullable;

import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * sdk后台服务类
 *
 */
public class YXAutoService extends Service
        implements Thread.UncaughtExceptionHandler {
    //SDK初始化
    public static final int EYX_COMAND_init = 0;
    //创建场景
    public static final int EYX_COMAND_createScene = 1;
    //倒放导出
    public static final int EYX_COMAND_reverseCompile = 2;
    //加载工程文件
    public static final int EYX_COMAND_restoreProject = 3;
    //设置硬件编码
    public static final int EYX_COMAND_setUseHardwareEncoding = 4;
    //设置片段切边模
    public static final int EYX_COMAND_setClipFitMode = 5;
    //销毁SDK
    public static final int EYX_COMAND_destory = 6;
    //硬件解码
    public static final int EYX_COMAND_setUseHardDecoding = 7;
    //加速片段
    public static final int EYX_COMAND_speedClip = 8;
    //是否使用多线程解码
    public static final int EYX_COMAND_setUseMultiThreadDecoding = 9;
    //导出
    public static final int EYX_COMAND_compile = 10;
    public FileOutputStream mFileOutStream;
    //结果输出
    public String mResultText = "";
    // 默认缓存路径
    public String mDefaultCachePath = Environment.getExternalStorageDirectory().getPath() + "/VideoEdit/";

    /**
     * 服务内自定义Binder类
     *
     */
    public class YXMsgBinder extends IYXAutoServiceInterface.Stub {
        /**
         * Queues a forward export of the span from startTime to endTime and returns before any
         * encoding starts, so callers poll getCompileProgress to follow it. The bundle keys must
         * stay identical to those handleMessage reads for EYX_COMAND_compile, or the handler gets
         * 0 or null defaults.
         */
        @Override
        public void compile(float startTime, float endTime, String outFilePath, int width, int height) throws RemoteException {
            Log.i(TAG, "YXAutoService reverseCompile");
            Message tMessage = new Message();
            Bundle tBundle = new Bundle();
            tBundle.putFloat("startTime", startTime);
            tBundle.putFloat("endTime", endTime);
            tBundle.putString("outFilePath", outFilePath);
            tBundle.putInt("width", width);
            tBundle.putInt("height", height);
            tMessage.setData(tBundle);
            tMessage.what = EYX_COMAND_compile;
            mMsgHandler.sendMessage(tMessage);
        }

        /**
         * 创建场景
         *
         * @param path
         *            文件地址
         * @param videoOutRes
         *            分辨率
         */
        @Override
        public boolean createScene(String path, int videoOutRes)
                throws RemoteException {
            // inputType 0 tells handleMessage to wrap the single filePath into a one-element
            // array. The returned true only means the message was posted, not that the scene was
            // created.
            Message tMessage = new Message();
            Bundle tBundle = new Bundle();
            tBundle.putInt("inputType", 0);
            tBundle.putString("filePath", path);
            tBundle.putInt("videoOutRes", videoOutRes);
            tMessage.setData(tBundle);
            tMessage.what = EYX_COMAND_createScene;
            mMsgHandler.sendMessage(tMessage);
            return true;
        }

        /**
         * 创建场景
         *
         * @param path
         *            文件集合
         * @param videoOutRes
         *            分辨率
         */
        @Override
        public boolean createSceneEx(String[] path, int videoOutRes)
                throws RemoteException {
            // inputType 1 passes the whole array under filePathArray, and handleMessage hands it
            // on unchanged. As with createScene, true only reports that the command was queued.
            Message tMessage = new Message();
            Bundle tBundle = new Bundle();
            tBundle.putInt("inputType", 1);
            tBundle.putStringArray("filePathArray", path);
            tBundle.putInt("videoOutRes", videoOutRes);
            tMessage.setData(tBundle);
            tMessage.what = EYX_COMAND_createScene;
            mMsgHandler.sendMessage(tMessage);
            return true;
        }

        @Override
        public float getCompileProgress() {
            // Called directly on the binder thread instead of through the queue, so it returns the
            // current progress even while earlier commands are still waiting in the handler.
            return mMsgHandler.getCompileProgress();
        }

        @Override
        public boolean restoreProject(String path)
                throws RemoteException {
            // The handler calls the native load and discards its boolean result, so true here only
            // means the request was queued.
            Message tMessage = new Message();
            Bundle tBundle = new Bundle();
            tBundle.putString("projectPath", path);
            tMessage.setData(tBundle);
            tMessage.what = EYX_COMAND_restoreProject;
            mMsgHandler.sendMessage(tMessage);
            return true;
        }

        @Override
        public void reverseCompile(float startTime, float endTime, String outFilePath, int width, int height) {
            // Uses the same bundle layout as compile but is tagged EYX_COMAND_reverseCompile, so
            // the handler runs the reversed export instead.
            Log.i(TAG, "YXAutoService reverseCompile");
            Message tMessage = new Message();
            Bundle tBundle = new Bundle();
            tBundle.putFloat("startTime", startTime);
            tBundle.putFloat("endTime", endTime);
            tBundle.putString("outFilePath", outFilePath);
            tBundle.putInt("width", width);
            tBundle.putInt("height", height);
            tMessage.setData(tBundle);
            tMessage.what = EYX_COMAND_reverseCompile;
            mMsgHandler.sendMessage(tMessage);
        }

        @Override
        public boolean setClipFitMode(int clipIndex, int imageFitMode)
                throws RemoteException {
            // The handler reads the mode back under the key fitMode, not imageFitMode. The native
            // success flag is dropped on the handler side, so true is returned whatever happens.
            Message tMessage = new Message();
            Bundle tBundle = new Bundle();
            tBundle.putInt("clipIndex", clipIndex);
            tBundle.putInt("fitMode", imageFitMode);
            tMessage.setData(tBundle);
            tMessage.what = EYX_COMAND_setClipFitMode;
            mMsgHandler.sendMessage(tMessage);
            return true;
        }

        @Override
        public void setUseHardDecoding(String path, boolean isHard)
                throws RemoteException {
            Message tMessage = new Message();
            Bundle tBundle = new Bundle();
            // The path travels under the key info, which handleMessage reads back for this command
            // together with enable.
            tBundle.putString("info", path);
            tBundle.putBoolean("enable", isHard);
            tMessage.setData(tBundle);
            tMessage.what = EYX_COMAND_setUseHardDecoding;
            mMsgHandler.sendMessage(tMessage);
        }

        @Override
        public void setUseHardwareEncoding(boolean enable)
                throws RemoteException {
            // Only the flag is sent. If the SDK is not yet initialised when the message is
            // handled, the handler skips it.
            Message tMessage = new Message();
            Bundle tBundle = new Bundle();
            tBundle.putBoolean("enable", enable);
            tMessage.setData(tBundle);
            tMessage.what = EYX_COMAND_setUseHardwareEncoding;
            mMsgHandler.sendMessage(tMessage);
        }

        @Override
        public void setUseMultiThreadDecoding(boolean enable) throws RemoteException {
            // Sent under the same enable key as hardware encoding; the message code alone tells
            // the handler which setting it is.
            Message tMessage = new Message();
            Bundle tBundle = new Bundle();
            tBundle.putBoolean("enable", enable);
            tMessage.setData(tBundle);
            tMessage.what = EYX_COMAND_setUseMultiThreadDecoding;
            mMsgHandler.sendMessage(tMessage);
        }

        @Override
        public boolean speedClip(int clipIndex, float speedLevel)
                throws RemoteException {
            // The speed goes under the key speed. true is returned whether or not the clip index
            // exists, because the handler's work happens later.
            Message tMessage = new Message();
            Bundle tBundle = new Bundle();
            tBundle.putInt("clipIndex", clipIndex);
            tBundle.putFloat("speed", speedLevel);
            tMessage.setData(tBundle);
            tMessage.what = EYX_COMAND_speedClip;
            mMsgHandler.sendMessage(tMessage);
            return true;
        }
    }

    public static final String TAG = "YXAutoService";

    // Message处理类
    public class YXMsgHandler extends Handler {

        /**
         * Set by the native write-complete callback. Once it is true, getCompileProgress reports 1
         * whatever mProgress holds.
         */
        public volatile boolean mCompileComplete = false;
        /**
         * Holds the last percentage from the native progress callback. It is expected in 0 to 100,
         * because getCompileProgress divides it by 100.
         */
        public volatile int mProgress = 0;

        /**
         * 倒放导出
         *
         * @param startTime
         *            开始时间
         * @param endTime
         *            结束时间
         * @param outFilePath
         *            输出文件地址
         * @param outWidth
         *            输出文件宽度
         * @param outHeight
         *            输出文件高度
         */
        private void reverseCompile(float startTime, float endTime,
                                    String outFilePath, int outWidth, int outHeight) {
            Log.i(TAG, "YXAutoService reverseCompile");
            // Before init or after destroy the whole export is skipped, and the progress fields
            // keep their previous values.
            if (mVideoEdit != null) {
                // Both fields are reset before the callback is registered, so a poll between two
                // exports does not report the previous run as complete.
                mProgress = 0;
                mCompileComplete = false;
                // Replaces whatever callback an earlier export installed. The callback writes the
                // shared fields from the thread the native side calls it on, while the binder
                // thread reads them.
                mVideoEdit.SetVideoEditCallBack(new IYXVideoEditCallBack() {
                    @Override
                    public void FileWriteComplete() {
                        mCompileComplete = true;
                    }

                    @Override
                    public void FileWriteProgress(int progress) {
                        mProgress = progress;
                        Log.i(TAG, "progress callback:" + progress);
                    }
                });
                // Only logs when the output path equals one of the current scene's source paths;
                // the export still proceeds.
                if (mSrcPath != null && Arrays.asList(mSrcPath).contains(outFilePath)) {
                    Log.e(TAG, "\nWarning!!! --> out path:[" + outFilePath + "] equal to [" + Arrays.toString(mSrcPath) + "]");
                }
                mVideoEdit.reverseCompile(startTime, endTime, outFilePath,
                        outWidth, outHeight);
            }
        }

        /**
         * 销毁SDK
         */
        private void destory() {
            // Assumes init has already set mVideoEdit, which holds because onCreate's init message
            // is queued ahead of this one. Clearing the field afterwards makes the null-guarded
            // commands do nothing.
            mVideoEdit.destroy();
            mVideoEdit = null;
        }

        /**
         * 获取导出进度
         */
        public float getCompileProgress() {
            // Example: mProgress 45 gives 0.45. After FileWriteComplete the result is 1, even if
            // the last progress callback reported 99.
            if (mCompileComplete) {
                return 1;
            }
            return (float) mProgress / 100f;
        }

        /**
         * 初始化相关
         */
        private void init() {
            // Fetches the shared interface instance and initialises it. Every later handler
            // command except createScene goes through this field.
            mVideoEdit = YXVideoEditInterface.getInstance();
            mVideoEdit.init();
        }

        /**
         * 加载工程文件
         *
         * @param projectPath
         *            工程地址
         */
        private boolean restoreProject(String projectPath) {
            // Unlike most commands this one has no null guard, so init must have set mVideoEdit
            // before it runs.
            return mVideoEdit.restoreProject(projectPath);
        }

        /**
         * 导出
         *
         * @param startTime
         *            开始时间
         * @param endTime
         *            结束时间
         * @param outFilePath
         *            输出文件地址
         * @param outWidth
         *            输出文件宽度
         * @param outHeight
         *            输出文件高度
         */
        private void compile(float startTime, float endTime,
                                    String outFilePath, int outWidth, int outHeight) {
            Log.i(TAG, "YXAutoService reverseCompile");
            // Follows the same steps as reverseCompile: reset the progress fields, install the
            // callback and check the source paths. It ends in a forward export.
            if (mVideoEdit != null) {
                mProgress = 0;
                mCompileComplete = false;
                mVideoEdit.SetVideoEditCallBack(new IYXVideoEditCallBack() {
                    @Override
                    public void FileWriteComplete() {
                        mCompileComplete = true;
                    }

                    @Override
                    public void FileWriteProgress(int progress) {
                        mProgress = progress;
                        Log.i(TAG, "progress callback:" + progress);
                    }
                });
                if (mSrcPath != null && Arrays.asList(mSrcPath).contains(outFilePath)) {
                    Log.e(TAG, "\nWarning!!! --> out path:[" + outFilePath + "] equal to [" + Arrays.toString(mSrcPath) + "]");
                }
                mVideoEdit.compile(startTime, endTime, outFilePath,
                        outWidth, outHeight);
            }
        }

        /**
         * 是否使用硬件编码
         *
         * @param enable
         *            布尔值
         */
        private void setUseHardwareEncoding(boolean enable) {
            if (mVideoEdit != null) {
                mVideoEdit.setUseHardwareEncoding(enable);
            }
        }

        /**
         * 设置是否硬件解码
         *
         * @param path
         *            文件地址
         * @param isHard
         *            是否硬件解码
         */
        private void setUseHardDecoding(String path, boolean isHard) {
            if (mVideoEdit != null) {
                mVideoEdit.setUseHardDecoding(path, isHard);
            }
        }

        /**
         * 设置片段切边模式
         *
         * @param clipIndex
         *            clip索引
         * @param fitMode
         *            填充模式
         * @return 是否成功设置编辑模式
         */
        private boolean setClipFitMode(int clipIndex, int fitMode) {
            if (mVideoEdit != null) {
                // Returns the native result, or false when the SDK is not initialised.
                // handleMessage discards the value.
                return mVideoEdit.setClipFitMode(clipIndex, fitMode);
            }
            return false;
        }

        /**
         * 是否使用多线程解码
         * @param isMulti
         *            是否多线程解码
         */
        private void setUsetMulitThreadDecoding(boolean isMulti) {
            if (mVideoEdit != null) {
                mVideoEdit.setUseMultiThreadDecoding(isMulti);
            }
        }

        /**
         * 片段变速
         * @param clipIndex
         *            clip索引
         * @param speedLevel
         *            速度
         */
        private void speedClip(int clipIndex, float speedLevel) {
            if (mVideoEdit != null) {
                mVideoEdit.speedClip(clipIndex, speedLevel);
            }
        }

        /**
         * 创建场景
         */
        private boolean createScene(String[] path, int videoOutRes) {
            // Hands the native createScene one empty output-path entry and two single empty
            // music-path rows, along with the source paths.
            String[] outFilePaths = new String[1];
            String[][] musicPathInfo = new String[2][1];
            outFilePaths[0] = "";
            musicPathInfo[0][0] = "";
            musicPathInfo[1][0] = "";
            // The sources are stored before the native call, so later exports can compare their
            // output path against them.
            mSrcPath = path;
            // Goes through the interface instance directly rather than mVideoEdit, so this call
            // does not depend on the field being set.
            return YXVideoEditInterface.getInstance()
                    .createScene(path, outFilePaths, musicPathInfo, videoOutRes);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case EYX_COMAND_init:
                    init();
                    break;
                case EYX_COMAND_createScene:
                    // getInt yields 0 when the key is absent, so a message without inputType takes
                    // the single-path branch. Any value other than 0 or 1 leaves the list null.
                    int tType = msg.getData().getInt("inputType");
                    String[] tFilePathList = null;
                    if (tType == 0) {
                        String tFile = msg.getData().getString("filePath");
                        tFilePathList = new String[1];
                        tFilePathList[0] = tFile;
                    } else if (tType == 1) {
                        tFilePathList = msg.getData().getStringArray(
                                "filePathArray");
                    }
                    createScene(tFilePathList, msg.getData().getInt(
                            "videoOutRes"));
                    break;
                case EYX_COMAND_reverseCompile:
                    reverseCompile(msg.getData().getFloat("startTime"),
                            msg.getData().getFloat("endTime"), msg.getData()
                                    .getString("outFilePath"), msg.getData()
                                    .getInt("width"), msg.getData().getInt(
                                    "height"));
                    break;
                case EYX_COMAND_restoreProject:
                    // The boolean from the native load is dropped here, so clients cannot learn
                    // whether the project loaded.
                    restoreProject(msg.getData().getString("projectPath"));
                    break;
                case EYX_COMAND_setUseHardwareEncoding:
                    setUseHardwareEncoding(msg.getData().getBoolean("enable"));
                    break;
                case EYX_COMAND_setClipFitMode:
                    setClipFitMode(msg.getData().getInt("clipIndex"), msg
                            .getData().getInt("fitMode"));
                    break;
                case EYX_COMAND_destory:
                    // Runs only after every message queued before it, so commands sent before the
                    // service was destroyed still reach the SDK first.
                    destory();
                    break;
                case EYX_COMAND_setUseHardDecoding:
                    setUseHardDecoding(msg.getData().getString("info"),
                            msg.getData().getBoolean("enable"));
                    break;
                case EYX_COMAND_speedClip:
                    speedClip(msg.getData().getInt("clipIndex"), msg.getData()
                            .getFloat("speed"));
                    break;
                case EYX_COMAND_setUseMultiThreadDecoding:
                    setUsetMulitThreadDecoding(msg.getData().getBoolean("enable"));
                    break;
                case EYX_COMAND_compile:
                    compile(msg.getData().getFloat("startTime"),
                            msg.getData().getFloat("endTime"), msg.getData()
                                    .getString("outFilePath"), msg.getData()
                                    .getInt("width"), msg.getData().getInt(
                                    "height"));
                    break;
            }
        }

    }

    /**
     * 消息Binder
     */
    public YXMsgBinder mMsgBinder = new YXMsgBinder();

    /**
     * 异步消息处理
     */
    public YXMsgHandler mMsgHandler = new YXMsgHandler();

    /**
     * 视频编辑SDK接口类
     */
    public YXVideoEditInterface mVideoEdit = null;

    /**
     * sdk资源地址
     */
    public String[] mSrcPath = null;

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    static {
        // Loaded once when the class initialises, before any instance exists, so the native
        // methods behind the editing interface can resolve.
        System.loadLibrary("ffmpeg");
        System.loadLibrary("openh264");
        System.loadLibrary("VideoEdit");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "YXAutoService onBind() executed");
        // Every bind receives the same binder instance, whose calls all feed the single
        // mMsgHandler queue.
        return mMsgBinder;
    }

    /**
     * 初始化相关
     */
    @Override
    public void onCreate() {
        Log.i(TAG, "YXAutoService onCreate() executed");

        // Init is queued rather than called, so it runs on the handler's thread ahead of any
        // command a client sends after binding.
        Message tMessage = new Message();
        tMessage.what = EYX_COMAND_init;
        mMsgHandler.sendMessage(tMessage);

        super.onCreate();

        // The previous default handler is saved so that uncaughtException can pass crashes on to
        // it after logging.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "YXAutoService onDestroy() executed");

        // Queued behind any pending commands, so destroy runs after them even though onDestroy
        // returns at once.
        Message tMessage = new Message();
        tMessage.what = EYX_COMAND_destory;
        mMsgHandler.sendMessage(tMessage);

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "YXAutoService onStartCommand() executed");

        super.onStartCommand(intent, flags, startId);
        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // new start requests are pending.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "YXAutoService onUnbind() executed");

        super.onUnbind(intent);
        // Returning false means onRebind is not called when clients bind again later.
        return false;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The stack trace is printed, then the previous handler is called.
        ex.printStackTrace();
        // This is null only when no default handler existed at onCreate; in that case the
        // exception ends after the stack trace.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
