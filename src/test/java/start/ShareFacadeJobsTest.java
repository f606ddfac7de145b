/*
 * Four scenarios each open the home feed through HomeFeed.open and then drive one entry point of
 * the main screen. They cover a card's overflow menu into the report page, a screen-lock event
 * posted while logged out, the me tab while the user protocol is not agreed, and the
 * password-login page's close button. Each scenario takes the next activity from the shadow's
 * started queue and builds it by hand. clickMeTab is shared by the two login scenarios.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.kg.v1.MainActivity;
import com.kg.v1.SimpleFragmentActivity;
import com.kg.v1.card.friends.FriendsPlayCardViewImpl;
import com.kg.v1.welcome.UserProtocolActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import account.PhoneLoginFragment;
import app.mine.ReportFragment;
import app.prefs3.AppPreferences;
import cards.HomeFeed;
import screenlock.ScreenLockEvent;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.account.UserCommonDialogActivity;
import video.yixia.tv.bbuser.account.UserMainActivity;

/** The share facade's listener (app.login.LoginStateListener) as the main screen's pages reach it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class ShareFacadeJobsTest {

    /** a card's menu, on another user's video, reports it: the report page lists the reasons and sends one */
    @Test
    public void cardMenuReportOpensTheReportPage() throws Exception {
        Activity main = HomeFeed.open();
        FriendsPlayCardViewImpl card = HomeFeed.find(main.getWindow().getDecorView(), FriendsPlayCardViewImpl.class);
        card.findViewById(R.id.id_friends_player_more_img).performClick();
        HomeFeed.run(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.player_video_delete).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(SimpleFragmentActivity.class.getName(), page.getComponent().getClassName());
        FragmentActivity shown = Robolectric.buildActivity(SimpleFragmentActivity.class, page).setup().get();
        ReportFragment report = (ReportFragment) shown.getSupportFragmentManager().findFragmentByTag(SimpleFragmentActivity.FRAGMENT_TAG);
        // The report page must concern this card's video: the video id in its share bean equals
        // the card's media id.
        assertEquals(card.getCardDataItem().getMediaItem().getMediaId(), report.shareBean.getVideoId());
        RecyclerView reasons = report.recyclerView;
        // The list is measured and laid out by hand so that getChildAt(0) returns a reason row
        // instead of null.
        reasons.measure(0, 0);
        reasons.layout(0, 0, 1000, 2000);
        reasons.getChildAt(0).performClick();
        // Picking a reason enables send; sending and then running the looper clears the choice,
        // which disables it again.
        assertTrue(report.sendView.isEnabled());
        report.sendView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("sent: the choice is cleared", report.sendView.isEnabled());
    }

    /** logged out, the lock screen's entry back to the app asks for a login: the login dialog opens */
    @Test
    public void loggedOutLockScreenEntryOpensTheLoginDialog() throws Exception {
        MainActivity main = (MainActivity) HomeFeed.open();
        // Posted on the default EventBus; running the main looper afterwards lets the handlers run
        // and queue any starts.
        EventBus.getDefault().post(new ScreenLockEvent(12));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        boolean login = false;
        // Drains every start queued since the event, since the login dialog need not be the first
        // one.
        while ((next = shadowOf(main).getNextStartedActivity()) != null) {
            login |= UserCommonDialogActivity.class.getName().equals(next.getComponent().getClassName());
        }
        assertTrue("the login dialog is opened", login);
    }

    /** the me tab's login while the user protocol is not agreed: the protocol page opens first, to go on to the login */
    @Test
    public void loginWaitsForTheUserProtocol() throws Exception {
        MainActivity main = (MainActivity) HomeFeed.open();
        // Set before the tap, so the me tab's click handling reads this launch count.
        AppPreferences.getInstance().putInt("launch_app_times", 5);
        clickMeTab(main);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UserProtocolActivity.class.getName(), next.getComponent().getClassName());
        // The extra marks that the protocol page was opened on the way to login, so agreeing
        // continues into it.
        assertTrue("the login goes on once agreed", next.getBooleanExtra(UserProtocolActivity.EXTRA_FROM_LOGIN, false));
    }

    /** the password login page's close button closes the login screen */
    @Test
    public void loginPageCloseFinishesTheLoginScreen() throws Exception {
        MainActivity main = (MainActivity) HomeFeed.open();
        clickMeTab(main);
        // The me tab's click queues the common login dialog, built here; its phone-login button
        // then queues the login screen built on the next line.
        Activity dialog = Robolectric.buildActivity(UserCommonDialogActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        dialog.findViewById(R.id.dialog_login_phone).performClick();
        UserMainActivity login = Robolectric.buildActivity(UserMainActivity.class, shadowOf(dialog).getNextStartedActivity()).setup().get();
        // Running the looper lets the login screen attach its fragment before the lookup by tag.
        shadowOf(Looper.getMainLooper()).idle();
        PhoneLoginFragment page = (PhoneLoginFragment) login.getSupportFragmentManager().findFragmentByTag(UserMainActivity.ACCOUNT_LOGIN_FRAGMENT);
        page.closeIcon.performClick();
        // isFinishing is true once finish() has been called, so the close is seen without
        // destroying the activity.
        assertTrue(login.isFinishing());
    }

    private static void clickMeTab(MainActivity main) {
        HomeFeed.clearTabGuard();
        // Moves the looper up to 600 times 100 ms, 60 s of virtual time, until the animation
        // switch reports ready; the click happens after the loop even if it never does.
        for (int i = 0; i < 600 && !animation.AnimationSwitch.isReady(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        main.mineTab.performClick();
    }
}
