/*
 * Puts a friends post with one comment into Start.App.server's feed and comment tables, then
 * reaches BbFriendDetailsActivity two ways: by tapping its FriendsTextCardViewImpl on the home
 * feed, or by showing and tapping its push notification. Both paths pass the started intent to
 * assertShowsPostWithComment, which builds the page and checks the post id and that the comment
 * appears among the adapter's items. openByPush launches the app to MainActivity, posts a
 * notification from a parsed HwMessage, and routes the tap through DispatchActivity into the
 * running main screen. The gone-post test uses an id the tables do not hold, and the back test
 * recreates the page before opening a comment's replies.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.kg.v1.MainActivity;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.comment.KgCommentCardViewImpl;
import com.kg.v1.card.friends.FriendsTextCardViewImpl;
import com.kg.v1.friends.BbFriendDetailsActivity;

import com.kg.v1.push.DispatchActivity;
import com.kg.v1.push.PushView;
import com.kg.v1.welcome.WelcomeActivity;
import com.pelteno.view.Tips;
import com.lanveto.push.BaseMsgParser;
import com.lanveto.push.hwpush.HwMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import backend.endpoints.CommentEndpoints;
import backend.endpoints.FeedEndpoints;
import cards.HomeFeed;
import video.yixia.tv.bbfeedplayer.R;

/** A friends post (media type 10) opens its details page (the post and its comments): from its home feed card, or from its push. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class FriendDetailsFromCardTest {

    /** puts a friends post (f001, with one comment) first in the 推荐 channel's videos */
    private static void plantPost() {
        // Shaped as a row of the feed table's videos; the card test expects this row to render as
        // a FriendsTextCardViewImpl.
        JsonObject post = new JsonObject();
        post.addProperty("videoId", "f001");
        post.addProperty("cateId", "261");
        post.addProperty("type", "boArticle");
        post.addProperty("title", "今天的晚霞特别美");
        post.addProperty("userId", "u2");
        post.addProperty("nickName", "小红");
        // The comment points to the post through videoId, which is how the details page finds it.
        JsonObject comment = new JsonObject();
        comment.addProperty("cmtId", "cf1");
        comment.addProperty("videoId", "f001");
        comment.addProperty("userId", "u2001");
        comment.addProperty("nickName", "用户1");
        comment.addProperty("comment", "真好看");
        comment.addProperty("up", 0);
        comment.addProperty("addTime", 1765000000);
        comment.addProperty("parentId", "");
        // Both writes happen in one update of the server state; set(0, post) replaces the existing
        // first video, so the videos array must hold at least one entry or set throws.
        Start.App.server.state().update(root -> {
            Start.App.server.state().table(FeedEndpoints.TABLE).getAsJsonArray("videos").set(0, post);
            Start.App.server.state().table(CommentEndpoints.TABLE).getAsJsonArray("list").add(comment);
            return null;
        });
    }

    @Test
    public void friendsPostCardOpensItsDetailsWithComments() throws Exception {
        plantPost();
        // The post is planted before the main screen opens, so its first feed load already
        // includes it.
        MainActivity main = (MainActivity) HomeFeed.open();
        // Polls for up to 5000 ms for a friends text card anywhere in the window's view tree.
        assertTrue(HomeFeed.until(() -> HomeFeed.find(main.getWindow().getDecorView(), FriendsTextCardViewImpl.class) != null, 5000));
        FriendsTextCardViewImpl card = HomeFeed.find(main.getWindow().getDecorView(), FriendsTextCardViewImpl.class);
        assertEquals("f001", card.getCardDataItem().getMediaItem().getMediaId());
        card.performClick();
        // HomeFeed.run returns the intent the card's tap started.
        Intent next = HomeFeed.run(300);
        assertEquals(BbFriendDetailsActivity.class.getName(), next.getComponent().getClassName());

        assertShowsPostWithComment(next);
    }

    private static void assertShowsPostWithComment(Intent next) throws InterruptedException {
        // Builds the page from the given intent, then waits so its requests for the post and
        // comments finish before the fragment is read.
        BbFriendDetailsActivity page = Robolectric.buildActivity(BbFriendDetailsActivity.class, next).setup().get();
        HomeFeed.run(1500);
        assertEquals("f001", page.getContentDisplayKey());
        assertEquals("f001", ((CardDataItemForMain) page.detailsFragment.absCardItemView.getCardDataItem()).getMediaItem().getMediaId());
        // Scans every adapter item, so the check does not depend on where the comment sits; listed
        // turns true on any item whose comment text matches.
        boolean listed = false;
        for (int i = 0; i < page.detailsFragment.mCardAdapter.getCount(); i++) {
            CardDataItemForMain item = (CardDataItemForMain) page.detailsFragment.mCardAdapter.getItem(i);
            listed |= item.getCommentBean() != null && "真好看".equals(item.getCommentBean().getContent());
        }
        assertTrue(listed);
    }

    /** a push of a friends post (type 8, mediaType 3), tapped, opens the post's details, fetched by its id */
    @Test
    public void pushOfAFriendsPostOpensItsDetails() throws Exception {
        plantPost();
        // The push carries only the id, so the page must fetch the planted post and comment by
        // f001.
        assertShowsPostWithComment(openByPush("f001"));
    }

    /** a pushed post the backend no longer has: the page offers to retry */
    @Test
    public void pushOfAGonePostOffersRetry() throws Exception {
        // No plantPost runs here and f404 is in no table, so the page's fetch fails; both the
        // failure flag and the Retry tip reflect that.
        BbFriendDetailsActivity page = Robolectric.buildActivity(BbFriendDetailsActivity.class, openByPush("f404")).setup().get();
        HomeFeed.run(1500);
        assertTrue(page.detailsFragment.isChildApiRequestFailure());
        assertEquals(Tips.TipType.Retry, page.detailsFragment.mTips.getCurrentTipType());
    }

    /** the page turned, a comment's replies opened: back closes the replies, not the page */
    @Test
    public void turnedPageBackClosesACommentsRepliesFirst() throws Exception {
        plantPost();
        ActivityController<BbFriendDetailsActivity> controller =
                Robolectric.buildActivity(BbFriendDetailsActivity.class, openByPush("f001")).setup();
        HomeFeed.run(1500);
        // recreate() destroys and rebuilds the page as on a configuration change; get() then
        // returns the new instance, which loads again.
        BbFriendDetailsActivity page = controller.recreate().get();
        HomeFeed.run(1500);
        // Taps the reply view of the first comment card found in the recreated page, opening that
        // comment's replies.
        HomeFeed.find(page.getWindow().getDecorView(), KgCommentCardViewImpl.class).findViewById(R.id.comment_reply_tx).performClick();
        HomeFeed.run(500);
        page.onBackPressed();
        // With the replies open, back must be consumed by them, so the activity is not finishing.
        assertFalse(page.isFinishing());
        controller.pause().stop().destroy();
    }

    /** the main screen running, a friends post's push is shown and tapped: the page it starts */
    private static Intent openByPush(String mediaId) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Marks the push client as not visible, so no main screen left by an earlier test counts
        // as being in front.
        com.lanveto.push.PushClient.shared().setVisible(false);
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, WelcomeActivity.class)).setup();
        // MainActivity is built from the splash's started intent and kept running, so the push tap
        // can later be delivered to it.
        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class, Start.waitForNextStart(Start.FOLLOW_MS)).setup();
        Start.waitForNextStart(1000);

        HwMessage received = new HwMessage();
        // The media id is spliced into the JSON unescaped, so it must not contain quotes or
        // backslashes.
        received.setMessage("{\"msgId\":\"" + mediaId + "\",\"type\":8,\"title\":\"小红发了新动态\",\"content\":\"今天的晚霞特别美\","
                + "\"extras\":{\"mediaType\":\"3\",\"mediaId\":\"" + mediaId + "\"}}");
        // Parses the HwMessage through BaseMsgParser and shows the result as a notification; the
        // polling below waits for it to be posted.
        PushView.showMsgNotification(app, new BaseMsgParser<HwMessage>().parse(received), "200");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls every 50 ms, at most 100 times (about 5 s), until a notification appears; if none
        // does, get(0) below throws.
        for (int i = 0; i < 100 && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(50);
        }
        // Unwraps the notification's content PendingIntent through shadows into the intent a tap
        // would start.
        Intent tap = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        Robolectric.buildActivity(DispatchActivity.class, tap).setup();
        // The intent DispatchActivity starts is handed to the already running MainActivity through
        // newIntent instead of building a second one; the main screen then starts the details
        // page, whose intent is returned below.
        running.newIntent(Start.waitForNextStart(1000));
        Intent next = Start.waitForNextStart(Start.FOLLOW_MS);
        assertEquals(BbFriendDetailsActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }
}
