/*
 * Provides one shared ImageLoaderImpl through a lazily created singleton holder. The holder can
 * also act as an ImageLoader itself, forwarding each call to its delegate.
 */
package app.image2;

import android.content.Context;
import android.widget.ImageView;

public class ImageLoaderHolder implements ImageLoader {

    /**
     * Volatile so the double-checked locking in getDelegate publishes a fully constructed holder
     * to other threads.
     */
    public static volatile ImageLoaderHolder instance;

    /**
     * Created along with the holder, so each holder owns its own implementation; getDelegate
     * returns the one in the shared instance.
     */
    public ImageLoaderImpl delegate = new ImageLoaderImpl();

    // Lazily creates the shared holder and hands out its delegate
    public static ImageLoaderImpl getDelegate() {
        if (instance == null) {
            synchronized (ImageLoaderHolder.class) {
                // Checked again inside the lock because another thread may have created the holder
                // between the first check and taking the lock.
                if (instance == null) {
                    instance = new ImageLoaderHolder();
                }
            }
        }
        return instance.delegate;
    }

    @Override
    public void load(Context context, ImageView imageView, String url) {
        delegate.load(context, imageView, url);
    }

    @Override
    public void load(Context context, ImageView imageView, String url, int placeholderType) {
        delegate.load(context, imageView, url, placeholderType);
    }

    @Override
    public void download(Context context, String url, ImageRequestBase target) {
        delegate.download(context, url, target);
    }
}
