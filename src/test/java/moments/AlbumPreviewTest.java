/*
 * Writes real PNG and GIF files to a temporary folder and serves them through AlbumsPickTest's
 * fake media store. It then follows a tap in AlbumsActivity's grid into PhotoDetailActivity and
 * checks how each picture is decoded on its pager page. It also checks that the page's check box
 * adds the picture to the shared AlbumData selection and that tapping the photo closes the
 * preview. waitFor is used wherever a result arrives off the main thread.
 */
package moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.moments.AlbumData;
import image.codec.GifDrawable;
import tv.yixia.bobo.moments.pub.R;
import tv.yixia.bobo.moments.pub.ui.albums.AlbumsActivity;
import tv.yixia.bobo.moments.pub.ui.photo.PhotoDetailActivity;
import tv.yixia.component.third.sample.PhotoView;

/**
 * A picture tapped in the album picker opens the preview pager (photo.PhotoPagerAdapter through
 * iv.PhotoLoader): a PNG shows as a bitmap, a GIF through the frame decoder as a GifDrawable; the
 * page's tick picks the picture, and a tap on it closes the preview.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumPreviewTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Writes a blank image of the given size with ImageIO, so each decoded drawable can be
     * identified by width: 64 for the PNG, 40 for the GIF.
     */
    private String picture(String name, String format, int width, int height) throws Exception {
        File file = new File(dir.getRoot(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), format, file);
        return file.getAbsolutePath();
    }

    /**
     * Polls up to 400 times at 25 ms, about ten seconds, idling the main looper each round. It
     * returns the condition's final value so callers can assert on it.
     */
    private static boolean waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return done.getAsBoolean();
    }

    @Test
    public void tappedPictureOpensThePreviewPager() throws Exception {
        String png = picture("older.png", "png", 64, 48);
        String gif = picture("newer.gif", "gif", 40, 30);
        // The GIF has the later date-added value, so it sorts as the newer picture.
        AlbumsPickTest.MediaProvider.rows = new String[][]{{"1", png, "1700000000"}, {"2", gif, "1700000500"}};
        Robolectric.setupContentProvider(AlbumsPickTest.MediaProvider.class, "media");
        // Clears the singleton selection so picks from earlier tests don't shift the checks below.
        AlbumData.getInstance().reset();
        AlbumsActivity picker = Robolectric.buildActivity(AlbumsActivity.class,
                AlbumsActivity.createIntent(RuntimeEnvironment.application, AlbumsActivity.MODE_IMAGE)).setup().get();
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.rv_photo_list);
        // Three items: the camera cell plus the two pictures.
        assertTrue(waitFor(() -> grid.getAdapter().getItemCount() == 3));
        // Robolectric does no layout by itself. An exact 1080 by 1920 pass creates the view
        // holders, so position 2 can be found.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);

        // the camera cell first, then the newest picture (the GIF), then the PNG
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent preview = shadowOf(picker).getNextStartedActivity();
        assertEquals(PhotoDetailActivity.class.getName(), preview.getComponent().getClassName());
        PhotoDetailActivity page = Robolectric.buildActivity(PhotoDetailActivity.class, preview).setup().get();
        ViewPager pager = (ViewPager) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // Grid position 2 is the PNG, which is index 1 among the pictures once the camera cell is
        // skipped, so the pager opens on it.
        assertEquals(1, pager.getCurrentItem());
        // Pages are matched by the path stored in each PhotoView's image-target tag, not by their
        // order in the pager.
        PhotoView pngView = photoOf(pager, png);
        PhotoView gifView = photoOf(pager, gif);
        assertTrue("the PNG shows as its bitmap", waitFor(() -> pngView.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) pngView.getDrawable()).getBitmap().getWidth() == 64));
        assertTrue("the GIF plays through the frame decoder", waitFor(() -> gifView.getDrawable() instanceof GifDrawable
                && gifView.getDrawable().getIntrinsicWidth() == 40));

        // The check box is in the page layout next to the photo, so it is reached through the
        // photo's parent.
        View page1 = (View) pngView.getParent();
        page1.findViewById(R.id.iv_checkbox).performClick();
        assertEquals(png, AlbumData.getInstance().getImages().get(0).getPath());
        pngView.performClick();
        assertTrue(page.isFinishing());
    }

    /**
     * Searches only the pager's attached children and throws AssertionError if none carries the
     * path in its image-target tag.
     */
    private static PhotoView photoOf(ViewPager pager, String path) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            PhotoView view = pager.getChildAt(i).findViewById(R.id.photo_view);
            if (path.equals(view.getTag(tv.yixia.bb.third.photoview.R.id.bb_photo_id_image_target))) {
                return view;
            }
        }
        throw new AssertionError("no page for " + path);
    }
}
