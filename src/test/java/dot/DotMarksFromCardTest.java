/*
 * Reads Start.App's private static server by reflection and seeds one voice mark per feed video
 * into the feed table's marks array. It opens the home feed, signs in through the phone login
 * page, and makes sure the first play card is playing. It then waits until the card's seek-bar
 * cover holds the mark for its own video. Next it opens the mark tools, drags over the record
 * view, types text and sends. It checks that the server kept a new mark with that text, the card's
 * media id and etime above stime, then closes the tools. Every server read and write goes through
 * state().update, and the finally block signs out and trims marks back to their starting size.
 */
package dot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kg.v1.card.friends.FriendsPlayCardViewImpl;
import com.kg.v1.index.dot.audio.DotAudioItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

import account.PhoneLoginFragment2;
import app.audio.mark.FriendsOuterPlayFragment;
import app.dallavo.IndexPagerFragment2;
import app.user.UserHelper;
import backend.BackendServer;
import backend.endpoints.FeedEndpoints;
import cards.HomeFeed;
import start.Start;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.account.UserMainActivity;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * The home feed's playing card asks the stand-in for its video's voice marks (the test puts one on each feed
 * video, as which comes first depends on the feed's earlier rounds) and sets them on its seek bar; the card's
 * mark button opens the mark tools over the home page: a finger drawn over the playing video and a text typed
 * make a text mark at that time, which the stand-in keeps (signed in first); the close button shuts the tools.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class DotMarksFromCardTest {

    @Test
    public void playingCardShowsItsMarksAndOpensTheMarkTools() throws Exception {
        // Every media source reports a 30000 ms duration and a 100 ms preparation delay, so the
        // seeded mark's 24000–27000 ms span lies inside the video.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 100));
        Field field = Start.App.class.getDeclaredField("server");
        field.setAccessible(true);
        // Passing null works because the field is static.
        BackendServer server = (BackendServer) field.get(null);
        // Keeps a reference to the live marks array; later additions and removals go through this
        // same object.
        JsonArray marks = server.state().update(root -> server.state().table(FeedEndpoints.TABLE).getAsJsonArray("marks"));
        JsonArray seeded = new JsonArray();
        for (JsonElement video : server.state().update(root -> server.state().table(FeedEndpoints.TABLE).getAsJsonArray("videos"))) {
            String id = video.getAsJsonObject().get("videoId").getAsString();
            // Each mark id is "voice-" plus the video id, so the id expected on any card can be
            // built from its media id. The times 24000 and 27000 fit the 30000 ms duration.
            seeded.add(new JsonParser().parse("{\"markId\":\"voice-" + id + "\",\"mediaId\":\"" + id
                    + "\",\"userId\":\"u203\",\"stime\":24000,\"etime\":27000,\"text\":\"\",\"markType\":2,\"locus\":\"24000,7000,3000\",\"audiodur\":3,\"state\":1}"));
        }
        // Returns the size before seeding. For example, 5 existing marks and 3 videos give 5,
        // leaving 8 in the array.
        int before = server.state().update(root -> { marks.addAll(seeded); return marks.size() - seeded.size(); });
        try {
            Activity main = HomeFeed.open();
            logIn(server);
            FriendsPlayCardViewImpl card = HomeFeed.find(main.getWindow().getDecorView(), FriendsPlayCardViewImpl.class);
            FriendsOuterPlayFragment page = (FriendsOuterPlayFragment) card.listener;
            // The play button is tapped only if the player is not already playing, and then up to
            // 10000 ms is allowed for playback to start.
            if (!page.isMediaPlayerInPlayStatus()) {
                card.playActionImage.performClick();
                HomeFeed.until(page::isMediaPlayerInPlayStatus, 10000);
            }
            String mark = "voice-" + card.getCardDataItem().getMediaItem().getMediaId();
            assertTrue("the video's voice mark is on the card's seek bar", HomeFeed.until(() -> {
                for (DotAudioItemView point : card.dotAudioCover.mPointList) {
                    // The mark must be both in the cover's point list and attached as one of its
                    // children, so it is actually placed on the seek bar.
                    if (mark.equals(point.getMMediaMark().getMarkId()) && point.getParent() == card.dotAudioCover) {
                        return true;
                    }
                }
                return false;
            }, 10000));

            card.rightDotText.performClick();
            HomeFeed.run(300);
            IndexPagerFragment2 home = null;
            for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
                // If several fragments are IndexPagerFragment2, the last one in the list is kept.
                home = f instanceof IndexPagerFragment2 ? (IndexPagerFragment2) f : home;
            }
            assertTrue(home.dotViewManager.isShowing());

            View record = home.dotViewManager.findViewById(R.id.id_record_view);
            // Down at (300, 600), then ten moves 20 px to the right, each after run(100), then up
            // at (500, 600) at time 1100. That is a 200 px horizontal drag lasting about 1.1 s.
            record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 600, 0));
            for (int i = 1; i <= 10; i++) {
                HomeFeed.run(100);
                record.dispatchTouchEvent(MotionEvent.obtain(0, i * 100, MotionEvent.ACTION_MOVE, 300 + i * 20, 600, 0));
            }
            record.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, 500, 600, 0));
            HomeFeed.run(300);
            HomeFeed.find(home.dotViewManager.findViewById(R.id.id_dot_input_view), EditText.class).setText("好看");
            home.dotViewManager.findViewById(R.id.id_dot_view_manager_send_btn).performClick();
            // Waits up to 30000 ms for the array to grow past the seeded size. The new mark is
            // then the last element.
            assertTrue(HomeFeed.until(() -> server.state().update(root -> marks.size() > before + seeded.size()), 30000));
            JsonObject kept = server.state().update(root -> marks.get(marks.size() - 1).getAsJsonObject());
            assertEquals("好看", kept.get("text").getAsString());
            assertEquals(card.getCardDataItem().getMediaItem().getMediaId(), kept.get("mediaId").getAsString());
            assertTrue("a mark at a time of the video", kept.get("etime").getAsLong() > kept.get("stime").getAsLong());
            home.dotViewManager.findViewById(R.id.id_dot_view_manager_close_img).performClick();
            HomeFeed.run(300);
            assertFalse(home.dotViewManager.isShowing());
        } finally {
            KgUserInfo.getInstance().logout();
            // Removes from the end until the starting size is reached, which drops both the seeded
            // marks and the one just sent.
            server.state().update(root -> { while (marks.size() > before) { marks.remove(marks.size() - 1); } return null; });
        }
    }

    /** logs in on the phone login page with the code the stand-in sent, as FollowTabTest does */
    private static void logIn(BackendServer server) throws InterruptedException {
        // Starts from a blank activity, whose UserHelper.openUserMain call with VIEW_PHONE_LOGIN
        // starts an intent. That intent is then used to build UserMainActivity.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UserHelper.getInstance().openUserMain(from, UserMainActivity.VIEW_PHONE_LOGIN, 8, null);
        UserMainActivity page = Robolectric.buildActivity(
                UserMainActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        HomeFeed.run(300);
        PhoneLoginFragment2 phone = (PhoneLoginFragment2) page.getSupportFragmentManager()
                .findFragmentByTag(UserMainActivity.PHONE_LOGIN_FRAGMENT);
        phone.phoneInput.setText("13900003333");
        // The run(1000) after this lets the send complete, so the server has stored a code for
        // this number before it is read.
        phone.sendVerifyButton.performClick();
        HomeFeed.run(1000);
        // The code is read from the server's accounts table, under codes and then the phone
        // number.
        phone.verifyCodeInput.setText(server.state().update(r -> server.state().table("accounts").getAsJsonObject("codes")
                .getAsJsonObject("13900003333").get("code").getAsString()));
        phone.agreementCheckBox.setChecked(true);
        phone.loginButton.performClick();
        HomeFeed.run(1500);
        // The helper fails here if the login did not leave the user signed in.
        assertTrue(KgUserInfo.getInstance().isActive());
    }
}
