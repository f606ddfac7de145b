/*
 * Drives the app under Robolectric from the launcher's WelcomeActivity to MainActivity and its
 * home tab's second tab. It then checks the follow page's tips, the follow calls recorded in
 * Start.App.server's state, the cards a refresh lists, and the lifecycle events an ad bean on a
 * card receives. home() launches the app, optionally logs in through logIn() before MainActivity
 * is built, and keeps that screen's controller in the static field running so a test can later
 * pause, resume or destroy it. dataPage() takes the inner list fragment out of each wrapping
 * FriendsPlayFragment2, and tearDown logs out after every test.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.kg.v1.MainActivity;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.friends.FriendsPlayCardViewImpl;
import com.kg.v1.welcome.WelcomeActivity;
import com.lanveto.ad.AbsThridSdkAdBean;
import com.lanveto.ad.ThridSdkAdBean;
import com.mirovex.ads.model.BbAdBean;
import com.pelteno.view.Tips;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import account.PhoneLoginFragment2;
import app.audio.mark.FriendsPlayFragment;
import app.audio.mark.FriendsPlayFragment2;
import app.dallavo.IndexPagerFragment2;
import app.user.UserHelper;
import backend.endpoints.FollowMarkEndpoints;
import cards.HomeFeed;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.account.UserMainActivity;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * The home tab's follow page (关注): logged out it asks to log in; logged in it lists the followed users' videos, and
 * a pull after a further follow lists all the followed users' videos again from the newest. An SDK ad on a card is
 * shown again when the screen comes back, and destroyed when the screen goes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class FollowTabTest {

    /**
     * Overwritten on each home() call, so it holds the most recent MainActivity controller; the ad
     * test reads it, so home() must have run first in that test.
     */
    private static ActivityController<MainActivity> running;

    @After
    public void tearDown() {
        // KgUserInfo is reached through a single shared instance, so the login done by logIn()
        // would otherwise still be active in whichever test runs next, including the logged-out
        // one.
        KgUserInfo.getInstance().logout();
    }

    private static FriendsPlayFragment dataPage(FriendsPlayFragment2 page) {
        // The list page sits as a child fragment under TAG_DATA_FRAGMENT; if it is not attached
        // yet this returns null, and callers then fail on their first field access.
        return (FriendsPlayFragment) page.getChildFragmentManager().findFragmentByTag(FriendsPlayFragment2.TAG_DATA_FRAGMENT);
    }

    /** the launcher hands on to the main screen (after logging in, when asked); its home tab's follow tab */
    private static IndexPagerFragment2 home(boolean logIn) throws InterruptedException {
        // Marks the push client as not visible before launching, so no main screen left by an
        // earlier test in the same JVM counts as being in front.
        com.lanveto.push.PushClient.shared().setVisible(false);
        // setup() takes the splash through create, start and resume; the splash then starts the
        // next screen on its own.
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup();
        // The returned intent is the one the splash started, and it is reused below to build
        // MainActivity.
        Intent next = Start.waitForNextStart(Start.FOLLOW_MS);
        // Logging in between the splash and MainActivity means the main screen and its follow page
        // are created already logged in.
        if (logIn) {
            logIn();
        }
        running = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = running.get();
        // The returned intent is ignored; the call serves only as a wait so the main screen's
        // first loads finish before its tabs are read.
        Start.waitForNextStart(1000);
        IndexPagerFragment2 home = (IndexPagerFragment2) MainActivity.getIndexPager(main);
        // Clicks the second tab in the strip (index 1); both followFragment and recommendFragment
        // are then read from the returned home fragment.
        home.tabStrip.tabsContainer.getChildAt(1).performClick();
        return home;
    }

    @Test
    public void loggedOutItAsksToLogIn() throws Exception {
        IndexPagerFragment2 home = home(false);
        FriendsPlayFragment follow = dataPage(home.followFragment);
        // Logged out, the follow page shows the Follow_login_ui tip instead of cards.
        assertEquals(Tips.TipType.Follow_login_ui, follow.tips.getCurrentTipType());

        // its login button opens the phone login page
        follow.tips.actionView.performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so it can be read only
        // once; getIntExtra falls back to 0 if the view type is absent.
        Intent login = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(UserMainActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(UserMainActivity.VIEW_PHONE_LOGIN, login.getIntExtra(UserMainActivity.VIEW_TYPE, 0));
    }

    /** logs in on the phone login page with the code the backend sent, as LoginTest does */
    private static void logIn() throws InterruptedException {
        // A bare Activity exists only to start UserMainActivity from; the intent it started is
        // taken from its shadow and used to build the login page.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UserHelper.getInstance().openUserMain(from, UserMainActivity.VIEW_PHONE_LOGIN, 8, null);
        UserMainActivity loginPage = Robolectric.buildActivity(UserMainActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        Start.waitForNextStart(300);
        PhoneLoginFragment2 phone = (PhoneLoginFragment2) loginPage.getSupportFragmentManager()
                .findFragmentByTag(UserMainActivity.PHONE_LOGIN_FRAGMENT);
        phone.phoneInput.setText("13900002222");
        // Tapping send makes the server store a code for this number under accounts.codes; the
        // wait below lets that request finish before the code is read.
        phone.sendVerifyButton.performClick();
        Start.waitForNextStart(1000);
        // Reads the code directly from the server's accounts table; if the send had not completed,
        // the number's entry is missing, getAsJsonObject returns null and this line throws.
        phone.verifyCodeInput.setText(Start.App.server.state().table("accounts").getAsJsonObject("codes")
                .getAsJsonObject("13900002222").get("code").getAsString());
        phone.agreementCheckBox.setChecked(true);
        phone.loginButton.performClick();
        Start.waitForNextStart(1500);
        // Fails here if the login did not complete within the wait, before MainActivity would be
        // built logged out.
        assertTrue(KgUserInfo.getInstance().isActive());
    }

    @Test
    public void loggedInItListsTheVideosOfWhomTheUserFollows() throws Exception {
        IndexPagerFragment2 home = home(true);
        // following nobody yet: the page offers to go and follow
        FriendsPlayFragment follow = dataPage(home.followFragment);
        // Logged in but following nobody, the follow page shows NoDataTip_Follow_USER instead of
        // cards.
        assertEquals(Tips.TipType.NoDataTip_Follow_USER, follow.tips.getCurrentTipType());

        // on the recommend page, the first card's follow button follows its author
        FriendsPlayFragment recommend = dataPage(home.recommendFragment);
        // The first recommend card's data stays referenced in card and is read again later for the
        // like check.
        CardDataItemForMain card = recommend.cardDataAdapter.getItems().get(0);
        String author = card.getMediaItem().getBbMediaUser().getUserId();
        // Counts the FOLLOW_ADD requests already recorded, so the check below needs exactly one
        // new one whatever earlier tests sent; e.g. 3 before, 4 expected after.
        int follows = Start.App.server.state().received(FollowMarkEndpoints.FOLLOW_ADD).size();
        // Position 0 must already be laid out, or findViewHolderForAdapterPosition returns null.
        FriendsPlayCardViewImpl shown = HomeFeed.find(recommend.recyclerView.findViewHolderForAdapterPosition(0).itemView,
                FriendsPlayCardViewImpl.class);
        shown.subscribeText.performClick();
        Start.waitForNextStart(1000);
        assertEquals(follows + 1, Start.App.server.state().received(FollowMarkEndpoints.FOLLOW_ADD).size());
        assertEquals("已关注", shown.subscribeText.getText().toString());

        // the follow page, pulled down, lists that author's videos
        follow.swipeRefreshLayout.setRefreshing(true);
        // setRefreshing(true) only shows the spinner; calling onRefresh directly is what starts
        // the reload, with no pull gesture simulated.
        follow.onRefresh();
        Start.waitForNextStart(1500);
        assertFalse(follow.cardDataAdapter.getItems().isEmpty());
        // Every listed card must be by the one followed author; an empty list has already failed
        // the assertion above, so this loop cannot pass on no cards.
        for (CardDataItemForMain item : follow.cardDataAdapter.getItems()) {
            assertEquals(author, item.getMediaItem().getBbMediaUser().getUserId());
        }

        // a like on the follow page's card of that video shows on the recommend page's card too
        String video = card.getMediaItem().getMediaId();
        // upNum is a count held as a string; e.g. "12" parses to 12, and the recommend card must
        // then read "13".
        long likes = Long.parseLong(card.getMediaItem().getBbMediaStat().getUpNum());
        int index = follow.cardDataAdapter.getItems().indexOf(follow.cardDataAdapter.findItemById(video));
        // Scrolling to the follow page's card of the same video lets its view holder be created
        // before it is looked up below.
        follow.recyclerView.scrollToPosition(index);
        Start.waitForNextStart(300);
        HomeFeed.find(follow.recyclerView.findViewHolderForAdapterPosition(index).itemView, FriendsPlayCardViewImpl.class)
                .supportText.performClick();
        // The like is tapped on the follow page's card but read on the recommend page's card view,
        // so this checks that both cards show the same count and selected state.
        assertEquals(String.valueOf(likes + 1), shown.supportText.getText().toString());
        assertTrue(shown.supportText.isSelected());

        // a second author followed, the follow page pulled down again lists both authors' videos from the newest
        int second = 1;
        // Starts at card 1 and skips cards by the first author; e.g. if cards 1 and 2 are also by
        // author, second ends at 3, and it throws IndexOutOfBoundsException if no other author
        // appears.
        while (author.equals(recommend.cardDataAdapter.getItems().get(second).getMediaItem().getBbMediaUser().getUserId())) {
            second++;
        }
        String other = recommend.cardDataAdapter.getItems().get(second).getMediaItem().getBbMediaUser().getUserId();
        // The card must be scrolled into place and laid out before its view holder is looked up.
        recommend.recyclerView.scrollToPosition(second);
        Start.waitForNextStart(300);
        HomeFeed.find(recommend.recyclerView.findViewHolderForAdapterPosition(second).itemView, FriendsPlayCardViewImpl.class)
                .subscribeText.performClick();
        Start.waitForNextStart(1000);
        follow.swipeRefreshLayout.setRefreshing(true);
        follow.onRefresh();
        Start.waitForNextStart(1500);
        // A set of distinct authors makes the assertion require both authors and no others,
        // whatever their order or count.
        java.util.Set<String> authors = new java.util.HashSet<>();
        for (CardDataItemForMain item : follow.cardDataAdapter.getItems()) {
            authors.add(item.getMediaItem().getBbMediaUser().getUserId());
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(author, other)), authors);
        String newest = null;
        // Scans the server's feeds.videos in stored order, and the test takes that order as newest
        // first.
        for (com.google.gson.JsonElement each : Start.App.server.state().table("feeds").getAsJsonArray("videos")) {
            String by = each.getAsJsonObject().get("userId").getAsString();
            // The newest == null test keeps only the first matching video; later matches are
            // skipped.
            if (newest == null && (by.equals(author) || by.equals(other))) {
                newest = each.getAsJsonObject().get("videoId").getAsString();
            }
        }
        // If no video by either author was found, newest stays null and this assertion fails.
        assertEquals(newest, follow.cardDataAdapter.getItems().get(0).getMediaItem().getMediaId());
    }

    @Test
    public void anAdOnACardIsShownAgainOnResumeAndDestroyedAtTheEnd() throws Exception {
        // Logged out is enough here, since the ad is attached by hand to the recommend page's
        // first card.
        IndexPagerFragment2 home = home(false);
        FriendsPlayFragment recommend = dataPage(home.recommendFragment);
        // Records every lifecycle code the ad receives, in order, so the assertions check both
        // which events arrive and their sequence.
        final List<Integer> events = new ArrayList<>();
        BbAdBean ad = new BbAdBean();
        ad.setThridSdkAdBean(new AbsThridSdkAdBean() {
            @Override
            public int getSdkAdType() {
                return 0;
            }

            @Override
            public void onLifeCycle(int lifeCycle) {
                events.add(lifeCycle);
            }
        });
        // The ad is set on the card data directly rather than loaded, and the page's pause and
        // resume handling must find it there.
        recommend.cardDataAdapter.getItems().get(0).setAdBean(ad);

        // Uses the controller saved by home(); the list is compared whole, so one pause and resume
        // must yield exactly these three events and no others.
        running.pause().resume();
        assertEquals(Arrays.asList(ThridSdkAdBean.LIFE_CYCLE_PAUSE_VIDEO, ThridSdkAdBean.LIFE_CYCLE_RESUME,
                ThridSdkAdBean.LIFE_CYCLE_RESUME_VIDEO), events);

        // Only the last event is checked, so whatever pause and stop deliver before the destroy
        // event does not affect the test.
        running.pause().stop().destroy();
        assertEquals(ThridSdkAdBean.LIFE_CYCLE_DESTORY, (int) events.get(events.size() - 1));
    }
}
