/*
 * Queues recorded media for rendering by the native video-edit engine, then uploads the result and
 * relays each stage to registered UploadListeners. Work arrives as start intents whose
 * "extra_compile_type" picks republish, save-as-draft, rebuild-scene, delete or enqueue. Records
 * are keyed by target path in pendingUpIds, records and upBeans, and every compile is started on
 * the head of pendingUpIds. Engine callbacks post progress and completion messages to
 * CompileHandler, which publishes the head if it was marked uploadable, drops it and compiles the
 * next. Upload outcomes return as broadcasts that update progress, report through DeliverManager,
 * clean up files and remove the record.
 */
package com.yixia.mprecord.publish;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.base.BaseApp;
import com.yixia.base.account.UserManager;
import com.yixia.base.util.ErrorReporter;
import com.yixia.base.util.FileUtil;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.record.Draft;
import com.yixia.bean.record.MpRecord;
import com.yixia.bridge.record.CompileCallback;
import com.yixia.bridge.record.HomeUpLoadBean;
import com.yixia.bridge.record.UploadListener;
import com.yixia.deliver.manager.DeliverManager;
import com.yixia.mprecord.dao.DraftDao;
import com.yixia.mprecord.util.MediaSelection;
import com.yixia.mprecord.bean.MorePhoto;
import com.yixia.plugin.RService;
import com.yixia.upload.UploadManager;
import video.yixia.tv.lab.net.NetworkUtils;
import com.yixia.upload.util.ShareHelper;
import com.yixia.videoedit.nativeAPI.IYXVideoEditCallBack;
import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements CompileCallback so other modules reach it through RService, and IYXVideoEditCallBack
 * so the edit engine reports write progress and completion back here.
 */
public class CompileService extends Service implements CompileCallback, IYXVideoEditCallBack {
    /**
     * FileWriteComplete posts the completion message only while this is false, and startCompile
     * sets it to false after each compile call returns.
     */
    private boolean compiling = false;
    private CompileHandler handler;
    /**
     * Set in onCreate; read by getInstance and by the handler's network check.
     */
    private static CompileService instance;
    /**
     * Compile queue of target paths; index 0 is the record being compiled, and the handler reads
     * it to find which bean a progress or completion message belongs to.
     */
    private volatile List<String> pendingUpIds = new ArrayList<>();
    /**
     * Both maps are keyed by record.targetPath, filled together by putRecord and cleared together
     * by removeRecord.
     */
    private volatile Map<String, HomeUpLoadBean> upBeans = new HashMap<>();
    private volatile Map<String, MpRecord> records = new HashMap<>();
    private ShareHelper uploader = new ShareHelper();
    private final IBinder binder = new LocalBinder();
    private static final String UPLOAD_ACTION = "com.yixia.vcamera.upload.broadcast";
    /** the app's own signature permission: only its uploads (ShareHelper) may send the status */
    private static final String UPLOAD_PERMISSION = "tv.yixia.bobo.permission.UPLOAD_STATUS";
    /**
     * Holds the service weakly, so messages still queued after the service goes away do not keep
     * it in memory.
     */
    static class CompileHandler extends Handler {
        WeakReference<CompileService> serviceRef;
        CompileHandler(CompileService service) {
            this.serviceRef = new WeakReference<CompileService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            CompileService service = serviceRef.get();
            // Message 100 comes from FileWriteProgress with the percent in arg1, applied to the
            // bean at the head of the queue.
            if (msg.what == 100) {
                if (service.listeners == null || service.pendingUpIds.size() <= 0)
                    return;
                HomeUpLoadBean uploadBean = service.upBeans.get(service.pendingUpIds.get(0));
                if (uploadBean != null) {
                    uploadBean.upProgres = msg.arg1;
                    for (UploadListener listener : service.listeners) {
                        listener.onCompileProgress(uploadBean);
                    }
                    Log.d("wenbin", "1111-------->" + uploadBean.upProgres);
                }
            } else if (msg.what == 101) {
                Log.d("wenbin", "00000----COMPILE_COMPLETE---->");
                if (service.listeners == null || service.pendingUpIds.size() <= 0)
                    return;
                Log.d("wenbin", "11111----COMPILE_COMPLETE---->");
                HomeUpLoadBean uploadBean = service.upBeans.get(service.pendingUpIds.get(0));
                uploadBean.upProgres = 100;
                for (UploadListener listener : service.listeners) {
                    listener.onCompileComplete(uploadBean);
                }
                Log.d("wenbin", "2222----COMPILE_COMPLETE---->");
                // isCanUpload is set in onStart when the same record is sent again while it is
                // still queued, so only such records are published right after compiling.
                boolean isCanUpload = service.records.get(service.pendingUpIds.get(0)).isCanUpload;
                if (isCanUpload) {
                    Log.d("wenbin", "3333----COMPILE_COMPLETE---->");
                    if (NetworkUtils.isNetworkAvailable(instance)) {
                        service.publishRecord(service.records.get(service.pendingUpIds.get(0)));
                    } else {
                        // Offline, publishTime holds start millis and is rewritten as elapsed
                        // seconds before reporting; for example a value of 1000000 read at 1005000
                        // becomes "5".
                        service.records.get(service.pendingUpIds.get(0)).publishTime =
                                ((System.currentTimeMillis() - Long.parseLong(service.records.get(service.pendingUpIds.get(0)).publishTime)) / 1000) + "";
                        DeliverManager.getInstance().reportPublish(service.records.get(service.pendingUpIds.get(0)), 1, "1", 0, "");
                        for (UploadListener listener : service.listeners) {
                            if (listener != null) {
                                uploadBean.upType = 3;
                                listener.onUploadFail(uploadBean);
                            }
                        }
                    }
                }
                // The finished head is removed before the next compile starts, so the next
                // completion message resolves to its own id at index 0.
                service.pendingUpIds.remove(0);
                if (service.pendingUpIds.size() > 0) {
                    service.startCompile(service.records.get(service.pendingUpIds.get(0)));
                }
            }
        }
    }

    /**
     * Created in onCreate; addListener keeps at most two entries.
     */
    private ArrayList<UploadListener> listeners;

    /**
     * Carries no methods; onBind returns it so clients can bind.
     */
    public class LocalBinder extends Binder {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        handler = new CompileHandler(this);
        IntentFilter uploadFilter = new IntentFilter(UPLOAD_ACTION);
        // Registered with UPLOAD_PERMISSION, so Android delivers only broadcasts from senders
        // holding that permission.
        registerReceiver(uploadReceiver, uploadFilter, UPLOAD_PERMISSION, null);
        listeners = new ArrayList<>();
        // Registration lets callers obtain this service as a CompileCallback for addListener,
        // reUpload and deleteUpload.
        RService.get().register(CompileCallback.class, this);
    }

    public static CompileService getInstance() {
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(uploadReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (intent == null)
            return;
        // Set on every start so the engine's progress and completion callbacks reach this service.
        YXVideoEditInterface.getInstance().SetVideoEditCallBack(this);
        int type = intent.getIntExtra("extra_compile_type", 0);
        HomeUpLoadBean homeUpBean = (HomeUpLoadBean) intent.getSerializableExtra("extra_compile_home_bean");
        // Type 1 is sent by reUpload; it republishes the stored record only if it is still in
        // records.
        if (type == 1) {
            if (homeUpBean != null) {
                MpRecord record = records.get(homeUpBean.upId);
                if (record != null) {
                    Log.d("wenbin", "------->不空了");
                    publishRecord(record);
                }
            }
        } else if (type == 2) {
            if (homeUpBean != null) {
                MpRecord record = records.get(homeUpBean.upId);
                if (record != null) {
                    DraftDao draftDao = new DraftDao(Draft.class);
                    Draft draft = draftDao.queryByTargetPath(record.targetPath);
                    DeliverManager.getInstance().reportPublish(record, 1, "1", 0, "");
                    // A draft already matched by targetPath is updated in place; otherwise a new
                    // draft with the same fields is inserted, so one target path keeps one draft.
                    if (draft != null) {
                        draft.coverPath = record.coverPath;
                        draft.mediaPath = record.sourcePath;
                        draft.mediaType = record.recordType;
                        draft.mediaWidth = record.mediaWidth;
                        draft.mediaHeight = record.mediaHeight;
                        draft.targetPath = record.targetPath;
                        draft.duration = record.duration;
                        draft.projectPath = record.projectPath;
                        draftDao.update(draft);
                    } else {
                        draft = new Draft();
                        draft.coverPath = record.coverPath;
                        draft.mediaPath = record.sourcePath;
                        draft.mediaType = record.recordType;
                        draft.mediaWidth = record.mediaWidth;
                        draft.mediaHeight = record.mediaHeight;
                        draft.targetPath = record.targetPath;
                        draft.duration = record.duration;
                        draft.projectPath = record.projectPath;
                        draftDao.insert(draft);
                    }
                    removeRecord(homeUpBean.upId);
                }

            }
        } else if (type == 3) {
            Log.i("wenbin", "-----888888-->");
            if (pendingUpIds.size() > 0) {
                String projectPathKey = pendingUpIds.get(0);
                MpRecord record = records.get(projectPathKey);
                if (record != null) {
                    // Output ratio is width over height, for example 720 by 1280 gives 0.5625.
                    float renderRatio = (float) record.mediaWidth / record.mediaHeight;
                    String[] clipSource = record.sourcePath.split(",");
                    String[] clipName = new String[]{"", ""};
                    String[][] clipSubtitlel = new String[][]{new String[]{""}, new String[]{""}, new String[]{""}};
                    YXVideoEditInterface.getInstance().createScene(clipSource, clipName, clipSubtitlel, 4);
                    YXVideoEditInterface.getInstance().setVideoOutRadio(renderRatio);
                    for (int i = 0; i < clipSource.length; i++) {
                        YXVideoEditInterface.getInstance().setClipFitMode(i, 1);
                        YXVideoEditInterface.getInstance().setImageMotionMode(i, 4);
                    }
                    startCompile(record);
                }
            }
        } else if (type == 4) {
            final MpRecord record = (MpRecord) intent.getSerializableExtra("extra_record");
            if (record != null) {
                Observable observable = Observable.a(new Observable.OnSubscribe() {
                    @Override
                    public void call(Object o) {
                        deleteTarget((Subscriber) o);
                    }

                    public void deleteTarget(Subscriber<? super Integer> subscriber) {
                        FileUtil.deleteFile(record.targetPath);
                        subscriber.onCompleted();
                    }
                });
                Subscriber subscriber = new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    public void onResult(Integer response) {

                    }

                    @Override
                    public void onNext(Object o) {
                        onResult((Integer) o);
                    }
                };
                observable.b(Schedulers.io()).a(AndroidSchedulers.mainThread()).b(subscriber);
                // pendingUpIds.remove with a String removes by value, not by index.
                pendingUpIds.remove(record.targetPath);
                records.remove(record.targetPath);
                // The bean is read before it is removed from upBeans so listeners still receive
                // it.
                HomeUpLoadBean uploadBean = upBeans.get(record.targetPath);
                upBeans.remove(record.targetPath);
                for (UploadListener listener : listeners) {
                    if (listener != null) {
                        listener.onUploadDelete(uploadBean);
                    }
                }
            }
        } else {
            final MpRecord record = (MpRecord) intent.getSerializableExtra("extra_record");
            if (null != record) {
                Log.i("wenbin", "-----0000000-->");
                // 如果update
                if (pendingUpIds.contains(record.targetPath)) {
                    record.isCanUpload = true;
                    records.remove(record.targetPath);
                    records.put(record.targetPath, record);
                    Log.i("wenbin", "没转完");
                } else if (records.containsKey(record.targetPath)) {
                    // 点击我已经转完了
                    HomeUpLoadBean uploadBean = upBeans.get(record.targetPath);
                    if (NetworkUtils.isNetworkAvailable(instance)) {
                        records.remove(record.targetPath);
                        records.put(record.targetPath, record);
                        publishRecord(records.get(record.targetPath));
                    } else {
                        records.remove(record.targetPath);
                        records.put(record.targetPath, record);
                        records.get(record.targetPath).publishTime =
                                ((System.currentTimeMillis() - Long.parseLong(record.publishTime)) / 1000) + "";
                        DeliverManager.getInstance().reportPublish(record, 1, "1", 0, "");
                        for (UploadListener listener : listeners) {
                            if (listener != null) {
                                uploadBean.upType = 3;
                                listener.onUploadFail(uploadBean);
                            }
                        }
                    }
                    // Starts a compile of whatever is now at the head of the queue, if anything.
                    if (pendingUpIds.size() > 0) {
                        CompileService.this.startCompile(records.get(pendingUpIds.get(0)));
                    }
                    Log.i("wenbin", "转完走你");
                } else {
                    // Records with from == 1 get a scene built from a single empty clip source
                    // rather than from sourcePath.
                    if (record.from == 1) {
                        float renderRatio = (float) record.mediaWidth / record.mediaHeight;
                        String[] singleClipSource = {""};
                        String[] clipName = new String[]{"", ""};
                        String[][] clipSubtitlel = new String[][]{new String[]{""}, new String[]{""},
                                new String[]{""}};
                        YXVideoEditInterface.getInstance().createScene(singleClipSource, clipName, clipSubtitlel, 4);
                        YXVideoEditInterface.getInstance().setVideoOutRadio(renderRatio);
                        for (int i = 0; i < singleClipSource.length; i++) {
                            YXVideoEditInterface.getInstance().setClipFitMode(i, 1);
                            YXVideoEditInterface.getInstance().setImageMotionMode(i, 4);
                        }
                    } else {
                        // 视频编辑器初始化后，项目文件不知道，需要生成项目文件
                        if (!YXVideoEditInterface.getInstance().nativeEngineIsValid()) {
                            float renderRatio = (float) record.mediaWidth / record.mediaHeight;
                            String[] clipSource = record.sourcePath.split(",");
                            String[] clipName = new String[]{"", ""};
                            String[][] clipSubtitlel = new String[][]{new String[]{""}, new String[]{""},
                                    new String[]{""}};
                            YXVideoEditInterface.getInstance().createScene(clipSource, clipName, clipSubtitlel, 4);
                            YXVideoEditInterface.getInstance().setVideoOutRadio(renderRatio);
                            for (int i = 0; i < clipSource.length; i++) {
                                YXVideoEditInterface.getInstance().setClipFitMode(i, 1);
                                YXVideoEditInterface.getInstance().setImageMotionMode(i, 4);
                            }
                        }
                        // Writes the project file if missing, so restoreProject in startCompile
                        // finds it.
                        if (!FileUtil.exists(record.projectPath)) {
                            YXVideoEditInterface.getInstance().saveProject(record.projectPath);
                        }
                    }
                    HomeUpLoadBean upBean = new HomeUpLoadBean();
                    upBean.upType = 0;
                    upBean.upId = record.targetPath;
                    upBean.upIcon = record.coverPath;
                    pendingUpIds.add(upBean.upId);
                    // The bean's upId is the target path, the same key used by the maps and the
                    // queue.
                    putRecord(upBean, record);
                    // Compiling starts only when this is the sole entry; otherwise the handler
                    // reaches it after earlier entries complete.
                    if (pendingUpIds.size() == 1) {
                        startCompile(records.get(pendingUpIds.get(0)));
                    }
                    for (UploadListener listener : listeners) {
                        if (listener != null) {
                            listener.onUploadAdd(upBean);
                        }
                    }
                    Log.i("wenbin", "正常走你");
                }
            }
        }
    }

    /**
     * Forwards only intents whose action is UPLOAD_ACTION.
     */
    private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null && intent != null) {
                String action = intent.getAction();
                if (UPLOAD_ACTION.equals(action)) {
                    handleUploadBroadcast(intent);
                }
            }
        }

    };

    private void handleUploadBroadcast(Intent intent) {
        int type = intent.getIntExtra("type", 0);
        long ext = intent.getLongExtra("ext", 0);
        // Only the first comma-separated path is kept; multi-photo uploads send joined target
        // paths whose first entry is record.targetPath, the map key.
        final String path = intent.getStringExtra("path").split(",")[0];
        Log.e("yixiaUpload", "size=" + intent.getIntExtra("size", 0));
        Log.e("yixiaUpload", "path=" + path);
        // The status extra is handled before the type switch, so both can notify listeners for one
        // broadcast.
        handleUploadStatus(intent, path);
        switch (type) {
            // Type 108 is a failure: offline, every stored record is reported and failed; online,
            // only the record for this path.
            case 108:
                if (!NetworkUtils.isNetworkAvailable(CompileService.this)) {
                    for (String key : records.keySet()) {
                        records.get(key).publishTime =
                                ((System.currentTimeMillis() - Long.parseLong(records.get(key).publishTime)) / 1000) + "";
                        DeliverManager.getInstance().reportPublish(records.get(key), 1, "1", 0, "");
                        for (UploadListener listener : listeners) {
                            if (listener != null) {
                                listener.onUploadFail(upBeans.get(key));
                            }
                        }
                    }
                } else {
                    records.get(path).publishTime =
                            ((System.currentTimeMillis() - Long.parseLong(records.get(path).publishTime)) / 1000) + "";
                    DeliverManager.getInstance().reportPublish(records.get(path), 1, "1", 0, "");
                    for (UploadListener listener : listeners) {
                        if (listener != null) {
                            listener.onUploadFail(upBeans.get(path));
                        }
                    }
                }
                break;
            // Type 101 carries upload progress in the long "ext", narrowed to int and stored on
            // the bean.
            case 101:
                int progress = (int) ext;
                if (listeners != null&&upBeans.get(path) != null) {
                    upBeans.get(path).upProgres = progress;
                    for (UploadListener listener : listeners) {
                        if (listener != null) {
                            listener.onUploadProgress(upBeans.get(path));
                        }
                    }
                }
                break;
            // Type 103 is success: the draft is deleted, the result is parsed, the publish is
            // reported, listeners are notified, source files are cleaned and shares are sent.
            case 103:
                Log.i("wenbin", "-1111------>上传视频完成");
                if (listeners != null&&upBeans.get(path) != null) {
                    Log.i("wenbin", "-2222------>上传视频完成");
                    upBeans.get(path).upProgres = 100;
                    String value = intent.getStringExtra("result");
                    Log.i("wenbin", "-2222------>上传视频完成result=" + value);
                    DraftDao draftDao = new DraftDao(Draft.class);
                    draftDao.deleteByTargetPath(path);
                    FeedBean feedBean = null;
                    // Parsing and reporting share one try block; if parsing fails, feedBean stays
                    // null and listeners receive a null feed.
                    try {
                        feedBean = new Gson().fromJson(value, new TypeToken<FeedBean>() {}.getType());
                        records.get(path).publishTime =
                                ((System.currentTimeMillis() - Long.parseLong(records.get(path).publishTime)) / 1000) + "";
                        DeliverManager.getInstance().reportPublish(records.get(path), 2, "0", 0, feedBean.getSmid());
                    } catch (Exception ex) {}
                    for (UploadListener listener : listeners) {
                        if (listener != null) {
                            listener.onUploadSuccess(upBeans.get(path), feedBean);
                        }
                    }
                    final String sourcePath = records.get(path).sourcePath;
                    Observable observable = Observable.a(new Observable.OnSubscribe() {
                        @Override
                        public void call(Object o) {
                            deleteFile((Subscriber) o);
                        }

                        public void deleteFile(Subscriber<? super Integer> subscriber) {
                            File file = new File(sourcePath.split(",")[0]);
                            String filePath = file.getParentFile().getAbsolutePath();
                            // The source's parent folder is deleted only when its path contains
                            // the recorder working folder, so other folders are left untouched.
                            if (filePath.contains("files/miaopai/theme/RecorderPath")) {
                                FileUtil.deleteFile(filePath);
                            }
                            Log.i("wenbin", "343434---->" + file.getParentFile().getAbsolutePath());
                            subscriber.onCompleted();
                        }
                    });
                    Subscriber subscriber = new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        public void onResult(Integer response) {

                        }

                        @Override
                        public void onNext(Object o) {
                            onResult((Integer) o);
                        }
                    };
                    observable.b(Schedulers.io()).a(AndroidSchedulers.mainThread()).b(subscriber);
                    String imageUrl = "";
                    if (feedBean != null) {
                        // The share image is the first meta_data entry's picture; it stays empty
                        // when parsing failed.
                        imageUrl = feedBean.getMeta_data().get(0).getPics().getPic();
                    }
                    if (records.get(path).isWeiboSelected) {
                        ShareHelper.shareToWeibo(imageUrl, CompileService.this, false, path);
                    }
                    if (records.get(path).isWxSelected) {
                        ShareHelper.shareToWeixin(imageUrl, path, CompileService.this);
                    }
                }
                // Runs for every type 103 broadcast, even when no bean matched the path: the
                // record is removed and UploadManager is reset and restarted.
                ErrorReporter.report(CompileService.this, path);
                removeRecord(path);
                UploadManager.reset();
                UploadManager.start(BaseApp.getApplication());
                break;
            default:
                break;
        }
    }

    /**
     * Status 3 tells every listener of a failure with a null bean, since the status is not tied to
     * a path here.
     */
    private void handleUploadStatus(Intent intent, String path) {
        if (intent.hasExtra("status")) {
            int status = intent.getIntExtra("status", 3);
            switch (status) {
                case 3:
                    for (UploadListener listener : listeners) {
                        if (listener != null) {
                            listener.onUploadFail(null);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Keeps the bean and record under the same target path so handlers can look up either from an
     * upId.
     */
    private void putRecord(HomeUpLoadBean upLoadBean, MpRecord record) {
        upBeans.put(record.targetPath, upLoadBean);
        records.put(record.targetPath, record);
    }

    /**
     * The engine's percent is posted as message 100 so listeners run on the handler's thread, the
     * one that ran onCreate.
     */
    @Override
    public void FileWriteProgress(int nPercent) {
        Log.i("wenbin", "-----FileWriteProgress");
        Message msg = new Message();
        msg.what = 100;
        msg.arg1 = nPercent;
        handler.sendMessage(msg);
    }

    @Override
    public void FileWriteComplete() {
        Log.i("wenbin", "-----FileWriteComplete");
        // Completion is passed on only while compiling is false.
        if (!compiling) {
            Log.d("wenbin", "11111----COMPILE_COMPLETE---->");
            handler.sendEmptyMessage(101);
        }

    }

    /**
     * Synchronized so compiles started from the handler and from onStart do not interleave. An
     * empty projectPath is first filled by saveProjectFile, then the project is restored and
     * compiled according to recordType.
     */
    private synchronized void startCompile(final MpRecord mpRecord) {
        if (StringUtils.isEmpty(mpRecord.projectPath)) {
            saveProjectFile(mpRecord);
        }
        YXVideoEditInterface.getInstance().restoreProject(mpRecord.projectPath);
        Log.i("wenbin", "--21111--+++++---" + mpRecord.recordType);
        if (mpRecord.recordType == 2) {

            Log.i("wenbin", "--3333--+++++-duration--" + mpRecord.duration + "----mpRecord.targetPath---->" + mpRecord.targetPath + "---mpRecord.mediaWidth---->" + mpRecord.mediaWidth + "----mpRecord.mediaHeight--->" + mpRecord.mediaHeight);
            // Video records are compiled from 0.0 to their duration into targetPath at the
            // record's own size.
            YXVideoEditInterface.getInstance().compile(0.0f, mpRecord.duration, mpRecord.targetPath, mpRecord.mediaWidth,
                    mpRecord.mediaHeight);
        } else if (mpRecord.recordType == 1) {
            YXVideoEditInterface.getInstance().compileImage(mpRecord.targetPath, mpRecord.mediaWidth,
                    mpRecord.mediaHeight);
        } else if (mpRecord.recordType == 3) {
            // Multi-photo records skip the engine and call both callbacks directly, so the handler
            // still receives progress 1 and a completion.
            FileWriteProgress(1);
            for (MorePhoto photo : MediaSelection.photos) {
                // Each photo is written with the size and target of its own record in
                // MediaSelection.photoRecords, not of mpRecord.
                MpRecord record = MediaSelection.photoRecords.get(photo.filePath);
                YXVideoEditInterface.getInstance().saveBitMapToImg(photo.bitmap, record.mediaWidth,
                        record.mediaHeight, record.targetPath);
            }
            FileWriteComplete();
        }
        compiling = false;
    }

    /**
     * Starts the upload matching recordType; coordinates default to 0 and location text to empty
     * when the record has none.
     */
    private void publishRecord(MpRecord record) {
        float latitude = 0.0f;
        float longtitude = 0.0f;
        String location = "";
        if (record.location != null) {
            latitude = Float.parseFloat(record.location.getLatitude());
            longtitude = Float.parseFloat(record.location.getLongitude());
            location = record.location.getName();
        }
        // Coordinates are joined as "latitude|longitude", for example "39.9|116.4", or "0.0|0.0"
        // without a location.
        String _loc = latitude + "|" + longtitude;
        if (record.recordType == 2) {
            // Duration in seconds becomes whole milliseconds, for example 12.5 gives 12500.
            uploader.uploadVideo(BaseApp.getInstance(), FileUtil.getFileName(record.targetPath), record.targetPath, record.coverPath,
                    (int) (record.duration * 1000.0f), UserManager.getInstance().getToken(), _loc, location, false, "",
                    record.mediaWidth, record.mediaHeight, false, record.desc, record.tag);
            // When prepareShare returns false the method returns here, so listeners get no start
            // notice and publishTime is not stamped.
            if (!ShareHelper.prepareShare(BaseApp.getInstance(), record.targetPath, record.isWeiboSelected, record.isWxSelected)) {
                return;
            }
        } else if (record.recordType == 1) {
            uploader.uploadPhoto(BaseApp.getInstance(), FileUtil.getFileName(record.targetPath), record.targetPath,
                    UserManager.getInstance().getToken(), _loc, location, record.mediaWidth, record.mediaHeight, false, record.desc, record.tag);
            if (!ShareHelper.prepareShare(BaseApp.getInstance(), record.targetPath, record.isWeiboSelected, record.isWxSelected)) {
                return;
            }
        } else if (record.recordType == 3) {
            // The record's own targetPath leads the list and photos from index 1 follow, so three
            // photos give "t0,t1,t2" with matching file names.
            StringBuilder targetBuilder = new StringBuilder(record.targetPath);
            StringBuilder names = new StringBuilder(FileUtil.getFileName(record.targetPath));
            for (int i = 1; i < MediaSelection.photos.size(); i++) {
                targetBuilder.append("," + MediaSelection.photoRecords.get(MediaSelection.photos.get(i).filePath).targetPath);
                names.append("," + FileUtil.getFileName(MediaSelection.photoRecords.get(MediaSelection.photos.get(i).filePath).targetPath));
            }
            uploader.uploadPhotos(BaseApp.getInstance(), names.toString(), targetBuilder.toString(), UserManager.getInstance().getToken(),
                    _loc, location, record.mediaWidth, record.mediaHeight, false, record.desc, record.tag);
            if (!ShareHelper.prepareShare(BaseApp.getInstance(), record.targetPath, record.isWeiboSelected, record.isWxSelected)) {
                return;
            }
        }
        Log.d("wenbin", "------->走到这没");
        for (UploadListener listener : listeners) {
            if (listener != null) {
                upBeans.get(record.targetPath).upType = 1;
                // publishTime is stamped in millis here; later failure and success paths turn it
                // into elapsed seconds.
                record.publishTime = (System.currentTimeMillis()) + "";
                listener.onUploadStart(upBeans.get(record.targetPath));
            }
        }
    }

    /**
     * Removes only the map entries; pendingUpIds is left unchanged.
     */
    private void removeRecord(String targetPath) {
        upBeans.remove(targetPath);
        records.remove(targetPath);
    }

    @Override
    public void addListener(UploadListener listener) {
        if (listeners != null) {
            // With two listeners present, the second is replaced, so [A, B] plus C becomes [A, C]
            // and the first stays registered.
            if (listeners.size() == 2) {
                listeners.remove(1);
            }
            listeners.add(listener);
        }
    }

    public void removeListener(UploadListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void reUpload(Context context, HomeUpLoadBean upLoadBean) {
        Log.d("wenbin", "------->reUpload");
        // The request goes through startService, so the republish runs in onStart as type 1.
        Intent intent = new Intent(context, CompileService.class);
        intent.putExtra("extra_compile_type", 1);
        intent.putExtra("extra_compile_home_bean", upLoadBean);
        context.startService(intent);
    }

    @Override
    public void deleteUpload(Context context, HomeUpLoadBean upLoadBean) {
        Log.d("wenbin", "------->deleteUpload");
        // Routed through onStart as type 2, which saves the record as a draft and drops it.
        Intent intent = new Intent(context, CompileService.class);
        intent.putExtra("extra_compile_type", 2);
        intent.putExtra("extra_compile_home_bean", upLoadBean);
        context.startService(intent);
    }

    /**
     * Saves the engine project and stores its path on the record. With no projectPath, the path is
     * the first source with its extension replaced, so "/x/a.mp4" becomes "/x/a.xml".
     */
    private void saveProjectFile(MpRecord mpRecord) {
        String path = mpRecord.projectPath;
        String[] sSources = mpRecord.sourcePath.split(",");
        if (StringUtils.isEmpty(mpRecord.projectPath)) {
            String name = new File(sSources[0]).getName();
            String format = name.substring(name.lastIndexOf(".") + 1);
            path = sSources[0].replace("." + format, ".xml");
        }
        YXVideoEditInterface.getInstance().saveProject(path);
        mpRecord.projectPath = path;
    }

}
