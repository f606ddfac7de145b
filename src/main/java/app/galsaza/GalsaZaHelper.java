package app.galsaza;

import static app.galsaza.DotMessages.MSG_MP3_DONE;
import static app.galsaza.DotMessages.MSG_PCM_DATA;
import static app.galsaza.DotMessages.MSG_WAV_DONE;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.yixia.media.yxaudiolamemp3.YXAudioLameMp3;
import com.yixia.media.yxaudioprocess.YXSoundTouchAudioProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.AppContext;
import app.jalvovan.DotStats;
import app.util.ShortBytesConverter;

import app.util3.IdealRecorder;

import tech.oom.idealrecorder.StatusListener;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Metadata;

import annotation.NotNull;
import annotation.Nullable;

import video.yixia.tv.lab.file.FileUtils;

/*
 保存路径：系统应用缓存路径/dot_audio/**.wav
 */
@Metadata(bv = {1, 0, 3}, d1 = {"\0U\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\b\n\u0002\b\f*\u0001$\u0018\0 .2\u00020\u0001:\u0001.B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0010\u0010\u0015\u001a\u00020\u00162\b\u0010\u0017\u001a\u0004\u0018\u00010\u0018J\u001a\u0010\u0019\u001a\u00020\u00162\b\b\u0002\u0010\u001a\u001a\u00020\u001b2\b\b\u0002\u0010\u001c\u001a\u00020\u001bJ\b\u0010\u001d\u001a\u00020\u0016H\u0002J\u0006\u0010\u001e\u001a\u00020\u0016J\u0010\u0010\u001f\u001a\u00020\u00182\u0006\u0010 \u001a\u00020\u0018H\u0002J\u0010\u0010!\u001a\u00020\u00182\u0006\u0010 \u001a\u00020\u0018H\u0002J\u0010\u0010\"\u001a\u00020\u00182\u0006\u0010 \u001a\u00020\u0018H\u0002J\r\u0010#\u001a\u00020$H\u0002\u00a2\u0006\u0002\u0010%J\b\u0010&\u001a\u0004\u0018\u00010\u0018J\u0006\u0010'\u001a\u00020\u0016J\u000e\u0010(\u001a\u00020\u00162\u0006\u0010)\u001a\u00020\nJ\u000e\u0010*\u001a\u00020\u00162\u0006\u0010+\u001a\u00020\u0018J\u0006\u0010,\u001a\u00020\u0016J\u0006\u0010-\u001a\u00020\u0016R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\bX\u0082\u0004\u00a2\u0006\u0002\n\0R\u0010\u0010\t\u001a\u0004\u0018\u00010\nX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u000b\u001a\u0004\u0018\u00010\fX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\r\u001a\u00020\u000eX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u000f\u001a\u0004\u0018\u00010\fX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0010\u001a\u0004\u0018\u00010\fX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0011\u001a\u00020\fX\u0082\u0004\u00a2\u0006\u0002\n\0R\u0010\u0010\u0012\u001a\u0004\u0018\u00010\fX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0013\u001a\u00020\u0014X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006/"}, d2 = {"Lcom/kg/v1/index/dot/helper/GalsaZaHelper;", "", "()V", "isAudioFilePCMInit", "", "mAudioLameMp3", "Lcom/yixia/media/yxaudiolamemp3/YXAudioLameMp3;", "mAudioProcess", "Lcom/yixia/media/yxaudioprocess/YXSoundTouchAudioProcess;", "mHandler", "Landroid/os/Handler;", "mProcessWavFile", "Ljava/io/File;", "mRecordConfig", "Ltech/oom/idealrecorder/IdealRecorder$RecordConfig;", "mRecordMp3File", "mRecordPcmFile", "mRecordRootDir", "mRecordWavFile", "mRecorder", "Ltech/oom/idealrecorder/IdealRecorder;", "copyFileForPreload", "", "mediaId", "", "cutAndFormatWavToMp3Task", "startTime", "", "endTime", "deleteRecordFile", "formatPcmToMp3Task", "getMp3FileName", "fileName", "getPcmFileName", "getWavFileName", "mListener", "com/kg/v1/index/dot/helper/GalsaZaHelper$mListener$1", "()Lcom/kg/v1/index/dot/helper/GalsaZaHelper$mListener$1;", "recordAudioPath", "relaseRecordTask", "setHandler", "handler", "soundProcessWavToWavTask", "filterId", "startRecordTask", "stopRecordTask", "Companion", "bbZalrezo_release"}, k = 1, mv = {1, 1, 16})
public final class GalsaZaHelper {
    public File recordPcmFile;
    public File recordWavFile;
    public File recordMp3File;
    public IdealRecorder recorder;
    public Handler handler;
    public boolean pcmInitialized;
    public final File rootDir;
    public IdealRecorder.RecordConfig recordConfig;
    public File processWavFile;
    private String lastCutRange;
    public final YXAudioLameMp3 mp3Encoder;
    public final YXSoundTouchAudioProcess soundProcessor;
    public static final GalsaZaHelper.Companion COMPANION = new GalsaZaHelper.Companion(null);
    public static final long MAX_DURATION = Long.MAX_VALUE;
    public static final long CHECK_INTERVAL = 200L;

    public static final YXAudioLameMp3 getMp3Encoder(GalsaZaHelper helper) {
        return helper.mp3Encoder;
    }

    public static final YXSoundTouchAudioProcess getSoundProcessor(GalsaZaHelper helper) {
        return helper.soundProcessor;
    }

    public static final Handler getHandler(GalsaZaHelper helper) {
        return helper.handler;
    }

    public static final File getProcessWavFile(GalsaZaHelper helper) {
        return helper.processWavFile;
    }

    public static final IdealRecorder.RecordConfig getRecordConfig(GalsaZaHelper helper) {
        return helper.recordConfig;
    }

    public static final File getRecordMp3File(GalsaZaHelper helper) {
        return helper.recordMp3File;
    }

    public static final File getRecordPcmFile(GalsaZaHelper helper) {
        return helper.recordPcmFile;
    }

    public static final File getRootDir(GalsaZaHelper helper) {
        return helper.rootDir;
    }

    public static final File getRecordWavFile(GalsaZaHelper helper) {
        return helper.recordWavFile;
    }

    public static final boolean isPcmInitialized(GalsaZaHelper helper) {
        return helper.pcmInitialized;
    }

    public static final void setPcmInitialized(GalsaZaHelper helper, boolean pcmInitialized) {
        helper.pcmInitialized = pcmInitialized;
    }

    public static final void setRecordMp3File(GalsaZaHelper helper, File recordMp3File) {
        helper.recordMp3File = recordMp3File;
    }

    public static final void setRecordPcmFile(GalsaZaHelper helper, File recordPcmFile) {
        helper.recordPcmFile = recordPcmFile;
    }

    public static final void setRecordWavFile(GalsaZaHelper helper, File recordWavFile) {
        helper.recordWavFile = recordWavFile;
    }

    public static final void setHandler(GalsaZaHelper helper, Handler handler) {
        helper.handler = handler;
    }

    public static final void setProcessWavFile(GalsaZaHelper helper, File processWavFile) {
        helper.processWavFile = processWavFile;
    }

    public static final void setRecordConfig(GalsaZaHelper helper, IdealRecorder.RecordConfig recordConfig) {
        helper.recordConfig = recordConfig;
    }

    private final StatusListener createRecordListener() {
        return new StatusListener() {
            public OutputStream outputStream;

            @Override
            public void onStartRecording() {
                try {
                    if (GalsaZaHelper.isPcmInitialized(GalsaZaHelper.this)) {
                        outputStream = new FileOutputStream(GalsaZaHelper.getRecordPcmFile(GalsaZaHelper.this));
                    }
                } catch (IOException e) {
                    throw sneakyThrow(e);
                }
            }

            @Override
            public void onRecordError(int number, @Nullable String string) {
                relaseRecordTask();
            }

            @Override
            public void onRecordDataOnWorkerThread(@Nullable short[] data, int size) {
                try {
                    if (GalsaZaHelper.isPcmInitialized(GalsaZaHelper.this)) {
                        byte[] bytes = ShortBytesConverter.getInstance().toBytes(data);
                        OutputStream out = outputStream;
                        if (out != null) {
                            out.write(bytes, 0, bytes.length);
                        }
                    }
                    Handler handler = GalsaZaHelper.getHandler(GalsaZaHelper.this);
                    if (handler != null) {
                        Message message = Message.obtain(handler, MSG_PCM_DATA, data);
                        message.sendToTarget();
                    }
                } catch (IOException e) {
                    throw sneakyThrow(e);
                }
            }

            @Override
            public void onStopRecording() {
                try {
                    if (GalsaZaHelper.isPcmInitialized(GalsaZaHelper.this)) {
                        OutputStream outputStream = this.outputStream;
                        if (outputStream != null) {
                            outputStream.close();
                        }
                        this.outputStream = null;
                    }
                } catch (IOException e) {
                    throw sneakyThrow(e);
                }
            }

            // Rethrows a checked exception without wrapping it.
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
                throw (T) throwable;
            }
        };
    }

    private final void deleteRecordFile() {
        final File[] files = {recordPcmFile, recordWavFile, recordMp3File, processWavFile};
        GalsaZaHelper.setRecordPcmFile(GalsaZaHelper.this, null);
        GalsaZaHelper.setRecordWavFile(GalsaZaHelper.this, null);
        GalsaZaHelper.setRecordMp3File(GalsaZaHelper.this, null);
        GalsaZaHelper.setProcessWavFile(GalsaZaHelper.this, null);
        ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();
        newSingleThreadExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                for (File file : files) {
                    if (file != null) {
                        file.delete();
                    }
                }
            }
        });
        newSingleThreadExecutor.shutdown();
    }

    private final String getMp3FileName(String string) {
        return string + ".mp3";
    }

    private final String getWavFileName(String string) {
        return string + ".wav";
    }

    private final String getPcmFileName(String string) {
        return string + ".pcm";
    }

    public final void relaseRecordTask() {
        stopRecorder();
        deleteRecordFile();
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public final void startRecordTask() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
        recordPcmFile = new File(rootDir, getPcmFileName(timestamp));
        recordWavFile = new File(rootDir, getWavFileName(timestamp));
        recordMp3File = new File(rootDir, getMp3FileName(timestamp));
        IdealRecorder recorder = this.recorder;
        File wavFile = recordWavFile;
        String path = wavFile != null ? wavFile.getAbsolutePath() : null;
        recorder.b(path);
        recorder = this.recorder;
        IdealRecorder.RecordConfig config = this.recordConfig;
        recorder.a(config).a(MAX_DURATION).b(CHECK_INTERVAL);
        recorder = this.recorder;
        StatusListener listener = createRecordListener();
        recorder.a(listener);
        recorder = this.recorder;
        recorder.g();
    }

    public final void stopRecorder() {
        IdealRecorder recorder = this.recorder;
        recorder.h();
    }

    @Nullable
    public final String getRecordWavPath() {
        File wavFile = this.recordWavFile;
        return wavFile != null ? wavFile.getPath() : null;
    }

    public final void setHandler(@NotNull Handler handler) {
        this.handler = handler;
    }

    public final void formatPcmToMp3Task() {
        File recordMp3File = this.recordMp3File;
        if (recordMp3File != null) {
            if (recordMp3File.exists()) {
                Handler handler = this.handler;
                if (handler != null) {
                    File mp3File = this.recordMp3File;
                    Message message = Message.obtain(handler, MSG_MP3_DONE, mp3File != null ? mp3File.getPath() : null);
                    message.sendToTarget();
                }
                return;
            }
        }
        ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();
        Runnable encodeRunnable = new Runnable(){
            @Override
            public final void run() {
                YXAudioLameMp3 encoder = GalsaZaHelper.getMp3Encoder(GalsaZaHelper.this);
                IdealRecorder.RecordConfig recordConfig = GalsaZaHelper.getRecordConfig(GalsaZaHelper.this);
                int sampleRate = recordConfig.d();
                recordConfig = GalsaZaHelper.getRecordConfig(GalsaZaHelper.this);
                int channels = recordConfig.c() == 16 ? 1 : 2;
                recordConfig = GalsaZaHelper.getRecordConfig(GalsaZaHelper.this);
                int bitsPerSample = recordConfig.a() == 2 ? 16 : 8;
                encoder.init();
                File pcmFile = GalsaZaHelper.getRecordPcmFile(GalsaZaHelper.this);
                String pcmPath = pcmFile != null ? pcmFile.getPath() : null;
                File mp3File = GalsaZaHelper.getRecordMp3File(GalsaZaHelper.this);
                String mp3Path = mp3File != null ? mp3File.getPath() : null;
                encoder.setEncodeParam(pcmPath, channels, 0, sampleRate, bitsPerSample, mp3Path);
                encoder.encode();
                encoder.destroy();
                Handler handler = GalsaZaHelper.getHandler(GalsaZaHelper.this);
                if (handler != null) {
                    mp3File = GalsaZaHelper.getRecordMp3File(GalsaZaHelper.this);
                    String path = mp3File != null ? mp3File.getPath() : null;
                    Message message = Message.obtain(handler, MSG_MP3_DONE, path);
                    message.sendToTarget();
                }
            }
        };
        newSingleThreadExecutor.execute(encodeRunnable);
        newSingleThreadExecutor.shutdown();
    }

    public final void cutAndFormatWavToMp3Task(int startTime, int endTime) {
        File recordMp3File = this.recordMp3File;
        String cutRange = startTime + "," + endTime;
        if (recordMp3File != null) {
            if (recordMp3File.exists() && cutRange.equals(this.lastCutRange)) {
                Handler handler = this.handler;
                if (handler != null) {
                    File mp3File = this.recordMp3File;
                    Message message = Message.obtain(handler, MSG_MP3_DONE, mp3File != null ? mp3File.getPath() : null);
                    message.sendToTarget();
                }
                return;
            }
        }
        this.lastCutRange = cutRange;
        ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();
        Runnable cutRunnable = new Runnable(){
            @Override
            public final void run() {
                GalsaZaHelper helper;
                if (GalsaZaHelper.getProcessWavFile(GalsaZaHelper.this) != null) {
                    File file = GalsaZaHelper.getProcessWavFile(GalsaZaHelper.this);
                    if (!file.exists()) {
                        helper = GalsaZaHelper.this;
                        GalsaZaHelper.setProcessWavFile(helper, GalsaZaHelper.getRecordWavFile(helper));
                    }
                } else {
                    helper = GalsaZaHelper.this;
                    GalsaZaHelper.setProcessWavFile(helper, GalsaZaHelper.getRecordWavFile(helper));
                }
                YXAudioLameMp3 encoder = GalsaZaHelper.getMp3Encoder(GalsaZaHelper.this);
                encoder.init();
                File sourceFile = GalsaZaHelper.getProcessWavFile(GalsaZaHelper.this);
                String sourcePath = sourceFile.getPath();
                File targetFile = GalsaZaHelper.getRecordMp3File(GalsaZaHelper.this);
                String targetPath = targetFile.getPath();
                encoder.wavCutToMP3(sourcePath, targetPath, startTime, endTime);
                encoder.destroy();
                Handler handler = GalsaZaHelper.getHandler(GalsaZaHelper.this);
                if (handler != null) {
                    File mp3File = GalsaZaHelper.getRecordMp3File(GalsaZaHelper.this);
                    Message message = Message.obtain(handler, MSG_MP3_DONE, mp3File != null ? mp3File.getPath() : null);
                    message.sendToTarget();
                }
            }
        };
        newSingleThreadExecutor.execute(cutRunnable);
        newSingleThreadExecutor.shutdown();
    }

    public final void soundProcessWavToWavTask(@NotNull String filterId) {
        this.lastCutRange = null;
        File file = this.processWavFile;
        if (file != null) {
            if (!Intrinsics.areEqual(file, this.recordWavFile)) {
                file.delete();
            }
        }
        if (Intrinsics.areEqual(filterId, "none")) {
            File wavFile = this.recordWavFile;
            this.processWavFile = wavFile;
            final Handler mHandler = this.handler;
            if (mHandler != null) {
                Message message2 = Message.obtain(mHandler, MSG_WAV_DONE, wavFile != null ? wavFile.getPath() : null);
                message2.sendToTarget();
            }
            return;
        }
        ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();
        Runnable anonymousRunnable = new Runnable(){
            @Override
            public final void run() {
                GalsaZaHelper helper = GalsaZaHelper.this;
                File wavFile = GalsaZaHelper.getRecordWavFile(GalsaZaHelper.this);
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append('p');
                stringBuilder.append(FileUtils.getFileName(wavFile != null ? wavFile.getPath() : null));
                GalsaZaHelper.setProcessWavFile(helper,
                        new File(GalsaZaHelper.getRootDir(GalsaZaHelper.this), stringBuilder.toString()));
                YXSoundTouchAudioProcess process = GalsaZaHelper.getSoundProcessor(GalsaZaHelper.this);
                File sourceFile = GalsaZaHelper.getRecordWavFile(GalsaZaHelper.this);
                String sourcePath = sourceFile != null ? sourceFile.getPath() : null;
                File targetFile = GalsaZaHelper.getProcessWavFile(GalsaZaHelper.this);
                process.a(sourcePath, targetFile != null ? targetFile.getPath() : null, filterId);
                Handler handler = GalsaZaHelper.getHandler(GalsaZaHelper.this);
                if (handler != null) {
                    File processFile = GalsaZaHelper.getProcessWavFile(GalsaZaHelper.this);
                    Message message = Message.obtain(handler, MSG_WAV_DONE, processFile != null ? processFile.getPath() : null);
                    message.sendToTarget();
                }
            }
        };
        newSingleThreadExecutor.execute(anonymousRunnable);
        newSingleThreadExecutor.shutdown();
    }

    public final void copyFileForPreload(@Nullable String mediaId) {
        DotStats.copyFileForPreload(mediaId, this.recordMp3File);
    }

    // Bits of mask select -1 as default for startTime (bit 1) and endTime (bit 2).
    public static void cutAndFormatWavToMp3TaskDefault(GalsaZaHelper helper, int startTime, int endTime, int mask, Object marker) {
        helper.cutAndFormatWavToMp3Task((mask & 1) != 0 ? -1 : startTime, (mask & 2) != 0 ? -1 : endTime);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public GalsaZaHelper() {
        super();
        Context context = AppContext.getGlobalContext();
        File localFile = new File(context.getExternalCacheDir(), "dot_audio");
        this.rootDir = localFile;
        this.mp3Encoder = new YXAudioLameMp3();
        this.soundProcessor = new YXSoundTouchAudioProcess();
        YXAudioLameMp3.loadLibrary();
        IdealRecorder.getInstance().a(AppContext.getGlobalContext());
        IdealRecorder instance = IdealRecorder.getInstance();
        this.recorder = instance;
        IdealRecorder.RecordConfig recordConfig = new IdealRecorder.RecordConfig(7, 44100, 16, 2);
        this.recordConfig = recordConfig;
    }
}
