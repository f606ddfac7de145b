/*
 * Shows the download dialog in a Robolectric activity, moves the activity to the background after
 * saving its state, then reports a finished download for the dialog's video id. The test passes
 * only if the fragment tagged "_download" still leaves the manager even though state was already
 * saved.
 */
package app.download.dialog;

import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The save-to-album dialog closes when its download finishes while the app is in the background. */
@RunWith(RobolectricTestRunner.class)
public class MediaDownloadDialogTest {

    @Test
    public void downloadFinishedInTheBackgroundClosesTheDialog() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        MediaDownloadDialog dialog = new MediaDownloadDialog();
        dialog.show(host.get().getSupportFragmentManager(), "_download");
        host.get().getSupportFragmentManager().executePendingTransactions();
        // The finished item below is built for "v1", so the dialog's id is set to match it.
        dialog.videoId = "v1";
        host.pause().saveInstanceState(new Bundle()).stop();

        dialog.onFinish(new MediaDownloadItem.MediaDownloadItemBuilder("v1").withAlias("v1")
                .withUri("http://localhost/v1.mp4").withSuffix("mp4").build());

        // Runs any transaction the dialog committed, so findFragmentByTag sees the result.
        host.get().getSupportFragmentManager().executePendingTransactions();
        assertNull(host.get().getSupportFragmentManager().findFragmentByTag("_download"));
    }
}
