package com.yixia.media.yxaudiolamemp3;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Stand-in for the native LAME MP3 encoder (libyxaudiolamemp3, not available here). No MP3
 * encoder runs in this build: the audio is written as WAV (PCM in a RIFF header), which Android's
 * players read whatever the file is named. encode() wraps the raw PCM set by setEncodeParam;
 * wavCutToMP3 copies the part of a WAV file between two times (in milliseconds; -1 = from the
 * start / to the end).
 */
public class YXAudioLameMp3 {

    private static boolean libraryLoaded;

    private String pcmPath;
    private String outPath;
    private int channels;
    private int sampleRate;
    private int bitsPerSample;
    private int mode;

    /** The native library has nothing to load here; the encoder counts as ready. */
    public static void loadLibrary() {
        libraryLoaded = true;
    }

    public static boolean isLibraryLoaded() {
        return libraryLoaded;
    }

    public void init() {
        pcmPath = null;
        outPath = null;
    }

    public void setEncodeParam(String pcmPath, int channels, int mode, int sampleRate, int bitsPerSample, String outPath) {
        this.pcmPath = pcmPath;
        this.channels = channels;
        this.mode = mode;
        this.sampleRate = sampleRate;
        this.bitsPerSample = bitsPerSample;
        this.outPath = outPath;
    }

    /** @return 0 when the output was written, -1 when the input is missing or unreadable */
    public int encode() {
        if (pcmPath == null || outPath == null || !new File(pcmPath).isFile()) {
            return -1;
        }
        File in = new File(pcmPath);
        try {
            writeWav(in, 0, in.length(), new File(outPath), sampleRate, channels, bitsPerSample);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** @return 0 when the cut was written, -1 when the source is no readable WAV file */
    public int wavCutToMP3(String wavPath, String outPath, int startMs, int endMs) {
        if (wavPath == null || outPath == null) {
            return -1;
        }
        try (RandomAccessFile wav = new RandomAccessFile(wavPath, "r")) {
            if (wav.length() < 44) {
                return -1;
            }
            byte[] h = new byte[44];
            wav.readFully(h);
            int rate = (int) le(h, 24, 4);
            int ch = (int) le(h, 22, 2);
            int bits = (int) le(h, 34, 2);
            int frame = Math.max(ch * bits / 8, 1);
            long total = wav.length() - 44;
            long from = startMs < 0 ? 0 : Math.min(total, (long) startMs * rate / 1000 * frame);
            long to = endMs < 0 ? total : Math.min(total, (long) endMs * rate / 1000 * frame);
            if (to < from) {
                to = from;
            }
            writeWav(new File(wavPath), 44 + from, to - from, new File(outPath), rate, ch, bits);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public void destroy() {
        pcmPath = null;
        outPath = null;
    }

    private static void writeWav(File pcm, long offset, long length, File out, int rate, int ch, int bits) throws IOException {
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(pcm); OutputStream os = new FileOutputStream(out)) {
            os.write(app.util3.IdealRecorder.wavHeader(length, rate, ch, bits));
            long skipped = 0;
            while (skipped < offset) {
                long n = in.skip(offset - skipped);
                if (n <= 0) {
                    break;
                }
                skipped += n;
            }
            byte[] buf = new byte[8192];
            long left = length;
            while (left > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                if (n < 0) {
                    break;
                }
                os.write(buf, 0, n);
                left -= n;
            }
        }
    }

    private static long le(byte[] h, int at, int n) {
        long v = 0;
        for (int i = n - 1; i >= 0; i--) {
            v = (v << 8) | (h[at + i] & 0xff);
        }
        return v;
    }
}
