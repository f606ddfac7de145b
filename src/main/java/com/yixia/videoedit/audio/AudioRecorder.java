package com.yixia.videoedit.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Keeps the microphone open while the recorder page records: start opens it on a worker thread and
 * reads from it until isDone is set. A failure is reported to the AudioErrorListener (also when it is
 * set after the failure) with the AudioRecord error code, or -1 when the microphone cannot be opened.
 */
public class AudioRecorder {

    public interface AudioErrorListener {
        void mOnAudioError(int what, String msg);
    }

    private static final int SAMPLE_RATE = 44100;

    /** Set when the recording is done: the microphone is closed. */
    public volatile boolean isDone;

    private AudioErrorListener listener;
    private Integer errorWhat;
    private String errorMsg;

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                check();
            }
        }, "AudioRecorder").start();
    }

    public synchronized void setOnAudioErrorListener(AudioErrorListener listener) {
        this.listener = listener;
        if (listener != null && errorWhat != null) {
            listener.mOnAudioError(errorWhat, errorMsg);
        }
    }

    private void check() {
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize <= 0) {
            report(-1, "no buffer size for the microphone");
            return;
        }
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                report(-1, "microphone not initialized");
                return;
            }
            record.startRecording();
            byte[] buffer = new byte[bufferSize];
            while (!isDone) {
                int read = record.read(buffer, 0, bufferSize);
                if (read < 0) {
                    report(read, "microphone read failed");
                    break;
                }
            }
        } catch (RuntimeException e) {
            report(-1, String.valueOf(e.getMessage()));
        } finally {
            if (record != null) {
                try {
                    record.stop();
                } catch (IllegalStateException ignored) {
                    // never started
                }
                record.release();
            }
        }
    }

    private synchronized void report(int what, String msg) {
        errorWhat = what;
        errorMsg = msg;
        if (listener != null) {
            listener.mOnAudioError(what, msg);
        }
    }
}
