/*
 * Records the microphone through AudioRecord on a thread of its own. Each block of 16-bit samples
 * is copied to the status listener and, when a path is set, into a WAV file whose 44-byte header
 * is first written as zeros and filled in once recording ends. g() needs a(Context) first, since
 * without a context it fails as if the permission were missing. h() only clears the flag the
 * worker loop checks, so the listener's onStopRecording comes later, from the worker thread.
 */
package app.util3;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import tech.oom.idealrecorder.StatusListener;

/**
 * Stand-in for the IdealRecorder library (tech.oom.idealrecorder, not served), under the app's
 * package and the short method names the app calls: records the microphone with AudioRecord on a
 * thread of its own, hands each block of samples to the status listener and writes them to a WAV
 * file. a(Context) init, b(path) the WAV path, a(config), a(maxMillis), b(intervalMillis),
 * a(listener), g() start, h() stop.
 */
public class IdealRecorder {

    public static final int ERROR_NO_PERMISSION = 1;
    public static final int ERROR_INIT = 2;
    public static final int ERROR_IO = 3;

    /** audio source, sample rate, channel config (16 mono, 12 stereo), format (2 = 16 bit). */
    public static class RecordConfig {
        private final int audioSource;
        private final int sampleRate;
        private final int channelConfig;
        private final int audioFormat;

        public RecordConfig(int audioSource, int sampleRate, int channelConfig, int audioFormat) {
            this.audioSource = audioSource;
            this.sampleRate = sampleRate;
            this.channelConfig = channelConfig;
            this.audioFormat = audioFormat;
        }

        /** The sample format (AudioFormat.ENCODING_PCM_16BIT = 2, ENCODING_PCM_8BIT = 3). */
        public int a() {
            return audioFormat;
        }

        public int b() {
            return audioSource;
        }

        /** The channel config (AudioFormat.CHANNEL_IN_MONO = 16). */
        public int c() {
            return channelConfig;
        }

        public int d() {
            return sampleRate;
        }
    }

    private static final IdealRecorder INSTANCE = new IdealRecorder();

    public static IdealRecorder getInstance() {
        return INSTANCE;
    }

    private Context context;
    private String wavPath;
    private RecordConfig config = new RecordConfig(1, 16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
    private long maxMillis = Long.MAX_VALUE;
    private long intervalMillis = 200L;
    private StatusListener listener;
    private volatile boolean recording;

    public void a(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void b(String path) {
        this.wavPath = path;
    }

    public IdealRecorder a(RecordConfig config) {
        this.config = config;
        return this;
    }

    public IdealRecorder a(long maxMillis) {
        this.maxMillis = maxMillis;
        return this;
    }

    public IdealRecorder b(long intervalMillis) {
        this.intervalMillis = intervalMillis;
        return this;
    }

    public IdealRecorder a(StatusListener listener) {
        this.listener = listener;
        return this;
    }

    public boolean isRecording() {
        return recording;
    }

    /** Starts recording; false (and an error to the listener) without the permission or a microphone. */
    public boolean g() {
        if (recording) {
            return false;
        }
        final StatusListener l = listener;
        if (context == null || context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            if (l != null) {
                l.onRecordError(ERROR_NO_PERMISSION, "no RECORD_AUDIO permission");
            }
            return false;
        }
        final RecordConfig cfg = config;
        int minBuffer = AudioRecord.getMinBufferSize(cfg.d(), cfg.c(), cfg.a());
        // With the default 16000 Hz mono and a 200 ms interval, a block is 16000 * 1 * 200 / 1000
        // = 3200 samples; the interval counts as at least 20 ms and the block as at least 256
        // samples.
        final int samplesPerBlock = Math.max(cfg.d() * channels(cfg) * (int) Math.max(intervalMillis, 20L) / 1000, 256);
        final AudioRecord record;
        try {
            record = new AudioRecord(cfg.b(), cfg.d(), cfg.c(), cfg.a(), Math.max(minBuffer, samplesPerBlock * 2));
        } catch (RuntimeException e) {
            if (l != null) {
                l.onRecordError(ERROR_INIT, e.getMessage());
            }
            return false;
        }
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            if (l != null) {
                l.onRecordError(ERROR_INIT, "AudioRecord not initialized");
            }
            return false;
        }
        recording = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                record(record, cfg, samplesPerBlock, l);
            }
        }, "IdealRecorder");
        thread.start();
        return true;
    }

    /** Stops recording; the thread finishes the WAV file and tells the listener. */
    public void h() {
        recording = false;
    }

    private static int channels(RecordConfig cfg) {
        return cfg.c() == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
    }

    private void record(AudioRecord record, RecordConfig cfg, int samplesPerBlock, StatusListener l) {
        RandomAccessFile out = null;
        long dataBytes = 0;
        long maxSamples = maxMillis == Long.MAX_VALUE ? Long.MAX_VALUE : maxMillis * cfg.d() * channels(cfg) / 1000;
        long samples = 0;
        try {
            if (wavPath != null) {
                File file = new File(wavPath);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                out = new RandomAccessFile(file, "rw");
                out.setLength(0);
                out.write(new byte[44]);
            }
            record.startRecording();
            if (l != null) {
                l.onStartRecording();
            }
            short[] buffer = new short[samplesPerBlock];
            while (recording && samples < maxSamples) {
                int read = record.read(buffer, 0, buffer.length);
                if (read <= 0) {
                    if (read < 0) {
                        break;
                    }
                    continue;
                }
                samples += read;
                if (out != null) {
                    byte[] bytes = new byte[read * 2];
                    for (int i = 0; i < read; i++) {
                        bytes[2 * i] = (byte) (buffer[i] & 0xff);
                        bytes[2 * i + 1] = (byte) ((buffer[i] >> 8) & 0xff);
                    }
                    out.write(bytes);
                    dataBytes += bytes.length;
                }
                if (l != null) {
                    short[] block = new short[read];
                    System.arraycopy(buffer, 0, block, 0, read);
                    l.onRecordDataOnWorkerThread(block, read);
                }
            }
        } catch (IOException e) {
            if (l != null) {
                l.onRecordError(ERROR_IO, e.getMessage());
            }
        } finally {
            recording = false;
            try {
                record.stop();
            } catch (IllegalStateException ignored) {
                // never started
            }
            record.release();
            if (out != null) {
                try {
                    out.seek(0);
                    out.write(wavHeader(dataBytes, cfg.d(), channels(cfg), 16));
                    out.close();
                } catch (IOException ignored) {
                    // the samples went to the listener all the same
                }
            }
            if (l != null) {
                l.onStopRecording();
            }
        }
    }

    /** The 44-byte RIFF/WAVE header of PCM data of that length. */
    public static byte[] wavHeader(long dataBytes, int sampleRate, int channels, int bits) {
        long byteRate = (long) sampleRate * channels * bits / 8;
        byte[] h = new byte[44];
        put(h, 0, "RIFF");
        le(h, 4, 36 + dataBytes, 4);
        put(h, 8, "WAVE");
        put(h, 12, "fmt ");
        le(h, 16, 16, 4);
        le(h, 20, 1, 2);
        le(h, 22, channels, 2);
        le(h, 24, sampleRate, 4);
        le(h, 28, byteRate, 4);
        le(h, 32, channels * bits / 8, 2);
        le(h, 34, bits, 2);
        put(h, 36, "data");
        le(h, 40, dataBytes, 4);
        return h;
    }

    private static void put(byte[] h, int at, String s) {
        for (int i = 0; i < 4; i++) {
            h[at + i] = (byte) s.charAt(i);
        }
    }

    private static void le(byte[] h, int at, long v, int n) {
        for (int i = 0; i < n; i++) {
            h[at + i] = (byte) ((v >> (8 * i)) & 0xff);
        }
    }
}
