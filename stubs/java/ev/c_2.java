// Stand-in for the image-compression library's builder under its obfuscated name ev.c_2 (not served),
// as TopicCreateFragment chains it: d(context) starts it, a(Uri) the image, a(int) the size in KB below
// which the image is kept as it is, c(path) the file to write, a(boolean) keep transparency (PNG),
// a(e_2) the listener, b() runs it off the main thread and answers on the main thread.
package ev;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class c_2 {

    private final Context context;
    private Uri source;
    private int ignoreKb = 100;
    private String targetPath;
    private boolean keepAlpha;
    private e_2 listener;

    private c_2(Context context) {
        this.context = context;
    }

    public static c_2 d(Context context) {
        return new c_2(context);
    }

    public c_2 a(Uri uri) {
        source = uri;
        return this;
    }

    public c_2 a(int kb) {
        ignoreKb = kb;
        return this;
    }

    public c_2 c(String path) {
        targetPath = path;
        return this;
    }

    public c_2 a(boolean alpha) {
        keepAlpha = alpha;
        return this;
    }

    public c_2 a(e_2 compressListener) {
        listener = compressListener;
        return this;
    }

    public void b() {
        final Handler main = new Handler(Looper.getMainLooper());
        if (listener != null) {
            listener.onStart();
        }
        new Thread(() -> {
            try {
                File file = compress();
                main.post(() -> { if (listener != null) listener.a(file); });
            } catch (Throwable e) {
                main.post(() -> { if (listener != null) listener.onError(e); });
            }
        }, "image-compress").start();
    }

    private File compress() throws Exception {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (InputStream in = context.getContentResolver().openInputStream(source)) {
            if (in == null) {
                throw new java.io.FileNotFoundException(String.valueOf(source));
            }
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                raw.write(buf, 0, n);
            }
        }
        byte[] bytes = raw.toByteArray();
        if (bytes.length > ignoreKb * 1024) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap == null) {
                throw new IllegalArgumentException("not an image: " + source);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            boolean png = keepAlpha && bitmap.hasAlpha();
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 60, out);
            bytes = out.toByteArray();
        }
        File target = new File(targetPath);
        try (FileOutputStream out = new FileOutputStream(target)) {
            out.write(bytes);
        }
        return target;
    }
}
