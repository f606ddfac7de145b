/*
 * Fills GridSelectMediaAdapter with two photo paths made in the test and lays it out in a
 * four-column grid. It checks that a cell's photo view takes the width set on the adapter, and
 * that a click reports the tapped position to the listener. setUp-style preparation of the error
 * reporter is done inline first.
 */
package secondapp.create;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.yixia.base.util.ErrorReporter;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.ChatSelectPhotoUIDao;
import io.rong.imkit.GridSelectMediaAdapter;
import secondapp.SecondAppHost;

import static org.junit.Assert.assertEquals;

/** IM: the chat's media picker shows the device's photos at the cell size it was given, and a tap picks that photo. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondAppHost.class)
public class ChatMediaPickTest {

    @Test
    public void tappedCellGivesItsPhoto() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        ErrorReporter.init(app, false);
        List<ChatSelectPhotoUIDao> photos = new ArrayList<>();
        for (String path : new String[]{"/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg"}) {
            ChatSelectPhotoUIDao photo = new ChatSelectPhotoUIDao();
            photo.setPath(path);
            photos.add(photo);
        }
        final List<String> picked = new ArrayList<>();
        final GridSelectMediaAdapter adapter = new GridSelectMediaAdapter();
        // The cell size in pixels is applied to each cell's iv_photo view when the cell is bound.
        adapter.setPhotoWidth(120);
        adapter.setPhotoHeight(120);
        // The listener gets only the position, and the path is read back from the adapter's data
        // at that position.
        adapter.setItemOnClickListener((position, v) -> picked.add(((ChatSelectPhotoUIDao) adapter.getItemData(position)).getPath()));
        adapter.notify(photos);

        RecyclerView grid = new RecyclerView(app);
        grid.setLayoutManager(new android.support.v7.widget.GridLayoutManager(app, 4));
        grid.setAdapter(adapter);
        FrameLayout root = new FrameLayout(app);
        root.addView(grid);
        // Holders exist only after measure and layout; the frame is laid out at 480 by 800.
        root.measure(0, 0);
        root.layout(0, 0, 480, 800);
        // Position 1 is the second photo, b.jpg.
        BaseViewHolder<BaseItemData> second = (BaseViewHolder<BaseItemData>) grid.findViewHolderForAdapterPosition(1);
        assertEquals(120, second.findViewById(io.rong.imkit.R.id.iv_photo).getLayoutParams().width);

        // The click reaches the listener with position 1, which maps back to "/sdcard/DCIM/b.jpg".
        second.itemView.performClick();
        assertEquals(1, picked.size());
        assertEquals("/sdcard/DCIM/b.jpg", picked.get(0));
    }
}
