/*
 * Replaces the system media provider with MediaProvider, whose static rows answer every query. It
 * then opens AlbumsActivity on two image files and checks how the grid orders them and what the
 * AlbumData singleton holds after ticks. openPicker resets the selection, waits for the grid to
 * load on its background thread and lays the grid out. tick lays it out again before clicking a
 * cell's check box, because a view holder must exist for that position. The last test reads video
 * folders directly from MediaStoreAlbumSource with an empty store.
 */
package moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.album.MediaStoreAlbumSource;
import app.moments.AlbumData;
import tv.yixia.bobo.moments.pub.R;
import tv.yixia.bobo.moments.pub.data.albums.Image;
import tv.yixia.bobo.moments.pub.ui.albums.AlbumsActivity;

/** The album picker lists the phone's images (MediaStore) and hands the ticked one back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class AlbumsPickTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** The system media store: one row per image file, as MediaStore.Images.Media.query reads it. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static so a test can set the rows before Robolectric creates the provider. Every query
         * returns all of them, whatever the uri, projection, selection or sort, so any ordering
         * comes from the code under test. Each row holds an id, a file path and a date-added value
         * in seconds.
         */
        public static String[][] rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns._ID,
                    MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED});
            for (String[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported; any call fails with this exception.
            throw new UnsupportedOperationException();
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Writes three bytes so the file exists. The contents are not a valid image, which is enough
     * here because the tests compare only paths.
     */
    private String photo(String name) throws Exception {
        File file = new File(dir.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file.getAbsolutePath();
    }

    /** Opens the picker on two images in the media store and waits for its grid to list them. */
    private RecyclerView openPicker(Intent intent, String older, String newer) throws Exception {
        // The second row's later date-added makes it the newer image.
        MediaProvider.rows = new String[][]{{"1", older, "1700000000"}, {"2", newer, "1700000500"}};
        // Registers the provider under the media authority, which MediaStore content URIs use.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        AlbumData.getInstance().reset();
        picker = Robolectric.buildActivity(AlbumsActivity.class, intent).setup().get();
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.rv_photo_list);
        // the folders are read on a background thread and shown on the main one
        for (int i = 0; i < 200 && grid.getAdapter().getItemCount() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        layOut(grid);
        return grid;
    }

    /**
     * Set by openPicker; the tests read its finishing state and result code.
     */
    private AlbumsActivity picker;

    private void layOut(RecyclerView grid) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
    }

    /**
     * Runs the layout pass again before each click so findViewHolderForAdapterPosition has a
     * laid-out holder to return. Position 0 is the camera cell.
     */
    private void tick(RecyclerView grid, int position) {
        layOut(grid);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.albums_item_check).performClick();
    }

    @Test
    public void gridListsMediaStoreImagesAndTickedOneGoesBack() throws Exception {
        String older = photo("older.jpg");
        RecyclerView grid = openPicker(AlbumsActivity.createIntent(RuntimeEnvironment.application, AlbumsActivity.MODE_IMAGE),
                older, photo("newer.jpg"));
        // the camera cell, then the images newest first
        assertEquals(3, grid.getAdapter().getItemCount());
        // Three children means every cell was laid out within the 1920-pixel height.
        assertEquals(3, grid.getChildCount());

        // tick the older image, then finish the pick
        tick(grid, 2);
        picker.findViewById(R.id.albums_done).performClick();

        assertTrue(picker.isFinishing());
        // The picked image is read from the AlbumData singleton, not from a result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<Image> picked = AlbumData.getInstance().getImages();
        assertEquals(1, picked.size());
        assertEquals(older, picked.get(0).getPath());
    }

    @Test
    public void singlePickKeepsOnlyTheLastTickedImage() throws Exception {
        String newer = photo("newer.jpg");
        // KEY_ALLOW_MULTIPLE set to false puts the picker in single-choice mode.
        Intent intent = AlbumsActivity.createIntent(RuntimeEnvironment.application, AlbumsActivity.MODE_IMAGE)
                .putExtra(AlbumsActivity.KEY_ALLOW_MULTIPLE, false);
        RecyclerView grid = openPicker(intent, photo("older.jpg"), newer);

        // Position 2 is the older image and position 1 the newer one. Ticking the newer one second
        // must replace the first tick, leaving one image.
        tick(grid, 2);
        tick(grid, 1);

        List<Image> picked = AlbumData.getInstance().getImages();
        assertEquals(1, picked.size());
        assertEquals(newer, picked.get(0).getPath());
    }

    @Test
    public void noVideosInTheMediaStoreGiveNoFolders() {
        // An empty rows array makes every query return an empty cursor.
        MediaProvider.rows = new String[0][];
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        List<Object> got = new ArrayList<>();
        // The error consumer also adds to got, so an error would show up as a different or extra
        // element. The expected single empty list means exactly one emission with no folders,
        // delivered before subscribe returns.
        MediaStoreAlbumSource.getInstance().loadVideoFolders().subscribe(got::add, got::add);
        assertEquals(Collections.singletonList(Collections.emptyList()), got);
    }
}
