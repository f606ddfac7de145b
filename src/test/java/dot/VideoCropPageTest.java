/*
 * Drives the video crop page end to end under Robolectric. Fake media metadata and a fake media
 * player describe a 1920x1080, 30-second clip, and the fragment gets that file and a done callback
 * before it is added to a bare activity. Clicking the 1:1 choice must make the view inside the
 * edit container square. Clicking done must then pass the callback a ratio of 1, a range ending at
 * 30000 ms and a false third flag.
 */
package dot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.jalvovan.JalvoVanVideoFragment;
import kotlin.Unit;
import video.yixia.tv.bbfeedplayer.R;

/**
 * The video mark's crop page (JalvoVanVideoFragment; nothing in the first commit opens it, so the test
 * hosts it): the chosen 1:1 ratio sets the crop frame and lays the video out square; done hands the
 * page's caller that ratio and the play range, the whole 30-second video.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCropPageTest {

    /**
     * Each run gets a fresh folder that is deleted afterwards, so the clip's path is unique to the
     * test.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void chosenRatioAndRangeGoToTheCaller() throws Exception {
        // The file stays empty, because the shadow retriever and the shadow player answer from the
        // values registered for this path rather than from its bytes.
        File video = dir.newFile("clip.mp4");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "30000");
        // Every source the shadow player opens reports a duration of 30000 ms and a 100 ms
        // preparation delay, which agrees with the retriever's duration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 100));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        JalvoVanVideoFragment page = new JalvoVanVideoFragment();
        // Slots 0 to 2 capture the callback's ratio, range and flag. They stay null until done is
        // clicked, so the casts below would fail if the callback never ran.
        Object[] done = new Object[3];
        page.setDoExecuteTask((ratio, range, reset) -> {
            done[0] = ratio;
            done[1] = range;
            done[2] = reset;
            return Unit.INSTANCE;
        });
        // The path is set before the fragment is attached, so the clip is already known when the
        // page builds its view.
        page.updateVideoPath(video, 0f, null, false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Runs the posted main-looper work, such as loading and layout, before the crop buttons
        // are used.
        shadowOf(Looper.getMainLooper()).idle();

        View root = page.getView();
        root.findViewById(R.id.id_image_crop_size_1_1_textview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View shown = ((FrameLayout) root.findViewById(R.id.id_edit_video_container_view)).getChildAt(0);
        // The check compares layout params rather than measured sizes, because the square shape
        // comes from the params the page assigns.
        assertEquals(shown.getLayoutParams().width, shown.getLayoutParams().height);

        root.findViewById(R.id.id_image_crop_done_imageview).performClick();
        assertEquals(1f, (Float) done[0], 0f);
        assertEquals(30000L, ((long[]) done[1])[1]);
        assertFalse((Boolean) done[2]);
    }
}
