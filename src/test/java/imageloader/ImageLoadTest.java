/*
 * Tests image loading through the app's loader. writePng writes a solid PNG into the activity's
 * cache directory. The loads go through ImageLoaderHolder's delegate or straight through
 * ImageLoader2. Because decoding runs off the main thread, waitFor repeatedly idles the main
 * looper until a condition holds. The three cases are: a file reaches the view at its own size, a
 * missing file reaches a BitmapTarget as null, and a finished activity gets no image at all.
 */
package imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import app.image2.ImageLoaderHolder;
import imageloader.BitmapTarget;
import imageloader.ImageLoader2;

/** Image loads through the app's loader (over Glide) from a local file. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoadTest {

    /**
     * The file is always named cover.png, so each call overwrites the last one in that activity's
     * cache directory.
     */
    private static File writePng(Activity activity, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF336699);
        File file = new File(activity.getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Runs the main looper until the condition holds (Glide decodes on its own threads). */
    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Tries up to 200 times with 25 ms sleeps, roughly 5 s. On timeout it returns silently, so
        // callers still assert afterwards.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void loadPutsTheFileIntoTheView() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ImageView view = new ImageView(activity);
        FrameLayout root = new FrameLayout(activity);
        // The view is 60x40, the same size as the PNG, so a load fitted to the view still yields a
        // 60x40 bitmap.
        root.addView(view, new FrameLayout.LayoutParams(60, 40));
        activity.setContentView(root);
        File file = writePng(activity, 60, 40);

        // the app's own entry (app.image2) hands the load to ImageLoader2
        ImageLoaderHolder.getDelegate().load(activity, view, file.getAbsolutePath());
        waitFor(() -> view.getDrawable() instanceof BitmapDrawable);

        Drawable drawable = view.getDrawable();
        assertTrue("no bitmap in the view: " + drawable, drawable instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) drawable).getBitmap();
        assertEquals(60, shown.getWidth());
        assertEquals(40, shown.getHeight());
    }

    @Test
    public void bitmapTargetGetsNullForAMissingFile() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Single-element arrays let the anonymous callback write results that the test reads,
        // since captured locals must be effectively final.
        final boolean[] called = new boolean[1];
        // Pre-filling with a 1x1 bitmap means the null check proves the callback wrote null, not
        // that the slot was left untouched.
        final Bitmap[] result = new Bitmap[]{Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)};
        ImageLoader2.getInstance().loadBitmap(activity, new File(activity.getCacheDir(), "none.png").getAbsolutePath(),
                new BitmapTarget() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        called[0] = true;
                        result[0] = bitmap;
                    }
                });
        waitFor(() -> called[0]);
        assertTrue(called[0]);
        assertEquals(null, result[0]);
    }

    @Test
    public void noLoadForAFinishedActivity() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        // The activity is finished before the load is asked for. A single idle afterwards is
        // enough to show that nothing was set.
        activity.finish();
        ImageLoader2.getInstance().load(activity, view, writePng(activity, 8, 8).getAbsolutePath(), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, view.getDrawable());
    }
}
