/*
 * End-to-end run through the app under Start.App. It goes from the launcher to MainActivity, where
 * a feed play card's comment button opens CommentPageFragment; its first child fragment lists the
 * comments. Signed in through the KgUserInfo singleton, the test posts a comment through
 * AddCommentDialog and checks the title and the card's count. It likes the comment, opens its
 * reply page (child fragment 1) and posts a reply there. Finally it deletes the comment through
 * the confirm dialog. Results arrive asynchronously, so checks poll with run() for at most 30
 * rounds of 200 ms.
 */
package comment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kg.v1.MainActivity;
import com.kg.v1.card.friends.FriendsPlayCardViewImpl;
import com.kg.v1.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.TimeUnit;

import app.comment.CommentPageFragment;
import app.comment.CommentListFragment;
import com.kg.v1.card.comment.KgCommentCardViewImpl;
import comment.AddCommentDialog;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.comment.BbCommentFragmentInFriends;
import java.util.ArrayList;
import java.util.List;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import static org.junit.Assert.assertEquals;
import start.Start;

/**
 * A home feed card's comment button opens the video's comments from the backend; signed in, a comment is posted
 * and counted (on the card too), liked, replied to on its reply page, and deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class CommentsFromCardTest {

    @Test
    public void commentButtonListsTheComments() throws Exception {
        com.lanveto.push.PushClient.shared().setVisible(false);
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup();
        Intent next = null;
        for (int i = 0; i < 60 && next == null; i++) {
            // Up to 60 tries of run(100) until the launcher activity has started its next
            // activity.
            next = run(100);
        }
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        run(1000);
        FriendsPlayCardViewImpl card = find(main.getWindow().getDecorView(), FriendsPlayCardViewImpl.class);
        assertNotNull("the home feed shows a play card", card);
        card.commentText.performClick();
        run(2000);
        CommentPageFragment page = (CommentPageFragment) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag("bb_friends_comment_tab_abc");
        assertNotNull("the comment page is shown", page);
        BbCommentFragmentInFriends comments = (BbCommentFragmentInFriends) page.getChildFragmentManager().getFragments().get(0);
        // the card's video: its comments as the backend counts them (the feed hands each start the next videos)
        int count = Integer.parseInt(comments.mBbMediaItem.getBbMediaStat().getCommentNum());
        // The title reads 暂无评论 for zero comments, otherwise the count plus 条评论; for example, 3
        // gives "3条评论".
        assertEquals(count == 0 ? "暂无评论" : count + "条评论", comments.titleView.getText().toString());
        // Only up to 10 comments are expected: 25 on the backend gives 10 listed, while 4 gives 4.
        assertEquals("the backend's comments are listed", Math.min(count, 10), texts(comments).size());
        assertTrue("the comments have room on the screen", comments.mListView.isShown() && comments.mListView.getHeight() > 0);

        // signed in, a comment typed in the input dialog is posted, listed and counted
        KgUserInfo.getInstance().setUserId("u9");
        // With the user id set just before, this marks the user as signed in, which posting,
        // liking and deleting below rely on.
        KgUserInfo.getInstance().setActive(true);
        comments.comment_input_area.showCommentDialog(main);
        // run(300) lets the dialog fragment's transaction commit, so the lookup by tag finds it.
        run(300);
        AddCommentDialog dialog = (AddCommentDialog) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("AddCommentDialog");
        dialog.inputView.setText("路过点赞");
        dialog.sendView.performClick();
        // Stops as soon as the text is listed, or after 30 rounds of run(200), about 6 s of wall
        // time.
        for (int i = 0; i < 30 && !texts(comments).contains("路过点赞"); i++) {
            run(200);
        }
        assertTrue("my comment is listed", texts(comments).contains("路过点赞"));
        assertEquals((count + 1) + "条评论", comments.titleView.getText().toString());
        // The card's comment button shows only the number, so count 3 becomes "4" here.
        assertEquals("the card counts it too", String.valueOf(count + 1), card.commentText.getText().toString());

        // a like on my comment's card, then its reply button: the reply page loads the comment from the backend,
        // liked, and a reply posted there is listed under it
        KgCommentCardViewImpl mine = find(comments.mListView, KgCommentCardViewImpl.class);
        // find returns the first comment card in view order; this checks that it is the comment
        // just posted.
        assertEquals("路过点赞", mine.contentText.getText().toString());
        mine.supportText.performClick();
        run(500);
        mine.replyText.performClick();
        run(2000);
        // The reply page is the second child fragment, and the pager must have moved to it.
        CommentListFragment replies = (CommentListFragment) page.getChildFragmentManager().getFragments().get(1);
        assertEquals(1, page.pager.getCurrentItem());
        assertEquals("路过点赞", replies.commentHeader.getComment());
        // An up count of 1 shows the like made on the list reached the reply page's copy of the
        // comment.
        assertEquals(1, replies.commentHeader.getUp());

        replies.comment_input_area.showCommentDialog(main);
        run(300);
        // Looked up again, because this is a new dialog opened from the reply page.
        dialog = (AddCommentDialog) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("AddCommentDialog");
        dialog.inputView.setText("谢谢支持");
        dialog.sendView.performClick();
        for (int i = 0; i < 30 && !replyTexts(replies).contains("谢谢支持"); i++) {
            run(200);
        }
        assertTrue("my reply is listed under the comment", replyTexts(replies).contains("谢谢支持"));

        // my comment's delete button, confirmed: the backend drops it and it leaves the list
        mine = find(comments.mListView, KgCommentCardViewImpl.class);
        // The card is looked up again after the reply round trip, and checked to still hold this
        // comment before its delete button is used.
        assertEquals("路过点赞", mine.contentText.getText().toString());
        mine.deleteText.performClick();
        run(300);
        // Confirms the delete through the positive button of the most recent AlertDialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls while the text is still listed, up to 30 rounds.
        for (int i = 0; i < 30 && texts(comments).contains("路过点赞"); i++) {
            run(200);
        }
        assertFalse("my comment is deleted", texts(comments).contains("路过点赞"));
        // Sign-in lives in a process-wide singleton, so the test signs out at the end of its run.
        KgUserInfo.getInstance().logout();
    }

    /**
     * Collects only the items that carry a reply bean; other items on the reply page are skipped.
     */
    private static List<String> replyTexts(CommentListFragment replies) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < replies.mCardAdapter.getCount(); i++) {
            CardDataItemForMain item = replies.mCardAdapter.getItem(i);
            if (item.getReplyBean() != null) {
                texts.add(item.getReplyBean().getComment());
            }
        }
        return texts;
    }

    /**
     * Reads the adapter, not the visible views, so comments scrolled off screen still count. Only
     * CardType.Comment items are taken.
     */
    private static List<String> texts(BbCommentFragmentInFriends comments) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < comments.mCardAdapter.getCount(); i++) {
            CardDataItemForMain item = comments.mCardAdapter.getItem(i);
            if (item.getCardType() == CardType.Comment) {
                texts.add(item.getCommentBean().getComment());
            }
        }
        return texts;
    }

    /**
     * Advances the main looper 100 ms per pass and sleeps 20 ms between passes. It returns and
     * consumes the next started activity, or null.
     */
    private static Intent run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Depth-first, view before children; returns the first match, or null.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
