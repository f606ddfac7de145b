/*
 * Opens the home feed once and drives its first play card: a tap on the user name must start the
 * user page in its home-page mode, and a tap on share must then leave a showing share dialog as
 * the latest dialog.
 */
package cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.kg.v1.card.friends.FriendsPlayCardViewImpl;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import start.Start;

/** A home card's author opens the user's home page; its share button opens the share panel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class CardAuthorShareTest {

    @Test
    public void authorOpensUserHomeAndShareShowsPanel() throws Exception {
        Activity main = HomeFeed.open();
        FriendsPlayCardViewImpl card = HomeFeed.find(main.getWindow().getDecorView(), FriendsPlayCardViewImpl.class);
        assertNotNull("the home feed shows a play card", card);

        card.userNameText.performClick();
        // run idles the looper for 500 ms and returns the next activity start the shadow
        // application recorded, here the one the name tap made.
        Intent user = HomeFeed.run(500);
        assertEquals(UserBaseSwipeActivity.class.getName(), user.getComponent().getClassName());
        // The -1 default makes an absent page-type extra fail the comparison.
        assertEquals(UserBaseSwipeActivity.PAGE_TYPE_USER_HOME, user.getIntExtra(UserBaseSwipeActivity.EXTRA_PAGE_TYPE, -1));

        card.shareText.performClick();
        HomeFeed.run(300);
        assertNotNull("the share panel opens", ShadowDialog.getLatestDialog());
        // getLatestDialog is the dialog created last, so it must be the share dialog and must
        // still be showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof app.share2.ShareDialog && ShadowDialog.getLatestDialog().isShowing());
    }
}
