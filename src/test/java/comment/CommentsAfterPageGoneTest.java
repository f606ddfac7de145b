/*
 * Starts the app from its launcher activity and waits for the MainActivity intent it fires. It
 * opens MainActivity, taps the first play card's comment button, and reaches the comment fragment
 * inside CommentPageFragment. It records the shown tip type, destroys the activity, and then feeds
 * the fragment a late success and a late failure for page 1. The tip type must be unchanged
 * afterwards. run() advances the main looper against wall-clock time, and find() searches the view
 * tree depth-first.
 */
package comment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.kg.v1.MainActivity;
import com.kg.v1.card.friends.FriendsPlayCardViewImpl;
import com.kg.v1.comment.BbCommentFragmentInFriends;
import com.kg.v1.welcome.WelcomeActivity;
import com.pelteno.view.Tips;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.comment.CommentPageFragment;
import commentlist.CommentListResult;
import start.Start;

/**
 * The page goes while the comments load: the list that arrives afterwards (the presenter hands it over on the
 * UI thread) is dropped, as the comment list's base does, instead of reaching the gone page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class CommentsAfterPageGoneTest {

    @Test
    public void commentsArrivingAfterThePageWentAreDropped() throws Exception {
        com.lanveto.push.PushClient.shared().setVisible(false);
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup();
        Intent next = null;
        // Polls up to 60 times with run(100), about 6 s of wall time, and stops at the first
        // started activity. next stays null if none started.
        for (int i = 0; i < 60 && next == null; i++) {
            next = run(100);
        }
        ActivityController<MainActivity> opened = Robolectric.buildActivity(MainActivity.class, next).setup();
        run(1000);
        find(opened.get().getWindow().getDecorView(), FriendsPlayCardViewImpl.class).commentText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CommentPageFragment page = (CommentPageFragment) opened.get().getSupportFragmentManager().findFragmentByTag("bb_friends_comment_tab_abc");
        BbCommentFragmentInFriends comments = (BbCommentFragmentInFriends) page.getChildFragmentManager().getFragments().get(0);
        // Recorded before the activity goes, so the check at the end compares against what the
        // live page showed.
        Tips.TipType shown = comments.mTips.getCurrentTipType();
        // pause, stop and destroy are called in lifecycle order, as a real teardown would be.
        opened.pause().stop().destroy();

        CommentListResult none = new CommentListResult();
        none.setList(new ArrayList<>());
        // A successful page 1 with an empty list, then a failure for the same page. Either one, if
        // handled, could change the tip.
        comments.onLoadCommentDataSuccess(1, none);
        comments.onLoadCommentDataFailure(1);
        assertEquals(shown, comments.mTips.getCurrentTipType());
    }

    /**
     * Each pass advances the paused main looper 100 ms and sleeps 20 ms so other threads can post
     * results. The looper clock therefore runs ahead of wall time; run(1000) makes roughly 50
     * passes. It returns the next started activity, which Robolectric removes from its queue, or
     * null.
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
     * Pre-order depth-first search: the view itself first, then each child in index order. It
     * returns the first match, or null when none is found.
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
