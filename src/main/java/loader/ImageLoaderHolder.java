package loader;

import android.net.Uri;
import android.widget.ImageView;

/**
 * The image loader a host registers for the plugin pages (drafts); the pages use their own loader while
 * none is registered.
 */
public class ImageLoaderHolder {

    public interface Loader {
        void display(ImageView view, Uri uri);
    }

    private static final ImageLoaderHolder INSTANCE = new ImageLoaderHolder();

    private volatile Loader loader;

    public static ImageLoaderHolder getInstance() {
        return INSTANCE;
    }

    public Loader getLoader() {
        return loader;
    }

    public void register(Loader loader) {
        this.loader = loader;
    }
}
