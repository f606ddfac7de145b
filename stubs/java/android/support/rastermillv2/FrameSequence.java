// Stand-in for rastermill's FrameSequence (android.support.rastermillv2, a native GIF/WebP frame decoder;
// not served, and its library cannot load here). GIFs are decoded frame by frame with Glide's served GIF
// decoder; any other image Android's BitmapFactory reads (WebP, PNG, JPEG) is one still frame.
package android.support.rastermillv2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class FrameSequence {

    private final byte[] data;
    private final GifHeader gifHeader;
    private final int width;
    private final int height;

    private FrameSequence(byte[] data, GifHeader gifHeader, int width, int height) {
        this.data = data;
        this.gifHeader = gifHeader;
        this.width = width;
        this.height = height;
    }

    /** Whether the stream starts as an image this decoder takes: with animatedOnly, a GIF (the one it animates). */
    public static boolean isSupport(InputStream in, boolean animatedOnly) throws IOException {
        byte[] head = new byte[12];
        int n = 0;
        for (int r; n < head.length && (r = in.read(head, n, head.length - n)) > 0; ) {
            n += r;
        }
        if (n >= 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') {
            return true;
        }
        boolean webp = n == 12 && head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F'
                && head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P';
        return webp && !animatedOnly;
    }

    /** Reads the whole stream; null when it is no image. */
    public static FrameSequence decodeStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int r; (r = in.read(buf)) > 0; ) {
            out.write(buf, 0, r);
        }
        byte[] data = out.toByteArray();
        GifHeader header = new GifHeaderParser().setData(data).parseHeader();
        if (header.getStatus() == GifDecoder.STATUS_OK && header.getNumFrames() > 0) {
            return new FrameSequence(data, header, header.getWidth(), header.getHeight());
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        return new FrameSequence(data, null, bounds.outWidth, bounds.outHeight);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFrameCount() {
        return gifHeader == null ? 1 : gifHeader.getNumFrames();
    }

    /** Decoding state: one per drawable that plays the sequence. */
    public State createState() {
        return new State();
    }

    public final class State {
        private StandardGifDecoder decoder;
        private Bitmap still;

        /** Draws frame frameNr into output and gives how long it shows, in ms (0 for a still). */
        public long getFrame(int frameNr, Bitmap output, int previousFrameNr) {
            Bitmap frame;
            long delay = 0;
            if (gifHeader == null) {
                if (still == null) {
                    still = BitmapFactory.decodeByteArray(data, 0, data.length);
                }
                frame = still;
            } else {
                if (decoder == null || frameNr != decoder.getCurrentFrameIndex() + 1) {
                    decoder = new StandardGifDecoder(new Bitmaps(), gifHeader, ByteBuffer.wrap(data));
                    for (int i = 0; i < frameNr; i++) {
                        decoder.advance();
                        decoder.getNextFrame();
                    }
                }
                decoder.advance();
                frame = decoder.getNextFrame();
                delay = decoder.getDelay(frameNr);
            }
            Canvas canvas = new Canvas(output);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            if (frame != null) {
                canvas.drawBitmap(frame, 0, 0, null);
            }
            return delay;
        }

        public void destroy() {
            decoder = null;
            if (still != null) {
                still.recycle();
                still = null;
            }
        }
    }

    /** Fresh bitmaps and arrays for the GIF decoder; what it hands back is left to the collector. */
    private static final class Bitmaps implements GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
            bitmap.recycle();
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
            // not pooled: the collector takes it
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
            // not pooled: the collector takes it
        }
    }
}
