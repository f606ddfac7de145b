/*
 * Checks that, for a signed-in user, tapping a home-feed play card's like text raises both the
 * card's shown count and the backend's upNum for that video by one, and that the me tab's liked
 * list then puts that video first. The home feed is opened before logging in. logIn goes through
 * the phone login page and reads the SMS code the backend recorded in its accounts table. upNum
 * reads the backend's feeds table directly, so the counts before and after are taken from the same
 * place. tearDown logs out so later tests start signed out.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.kg.v1.MainActivity;
import com.kg.v1.card.friends.FriendsPlayCardViewImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import account.PhoneLoginFragment2;
import app.user.UserHelper;
import cards.HomeFeed;
import tv.yixia.bobo.R;
import video.yixia.tv.bbuser.account.UserMainActivity;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/** Signed in, a like on a home card raises its count by one, the backend stand-in counts it and the me tab lists it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class CardLikeTest {

    @After
    public void tearDown() {
        // KgUserInfo is a shared singleton, so a login left in place would carry into the next
        // test.
        KgUserInfo.getInstance().logout();
    }

    @Test
    public void likeRaisesTheCountAndTellsTheBackend() throws Exception {
        Activity main = HomeFeed.open();
        logIn();
        FriendsPlayCardViewImpl card = HomeFeed.find(main.getWindow().getDecorView(), FriendsPlayCardViewImpl.class);
        assertNotNull("the home feed shows a play card", card);
        String videoId = card.getCardDataItem().getMediaItem().getMediaId();
        // The starting count comes from the backend rather than from the card's text, so every
        // assertion compares against the stored value.
        long before = upNum(videoId);

        card.supportText.performClick();
        // The like request runs asynchronously, so this polls, with a limit of 3000, until the
        // stored count moves; with before = 12 it waits for 13.
        HomeFeed.until(() -> upNum(videoId) == before + 1, 3000);

        // The card must show the new count as plain digits, for example "13" when the count
        // started at 12, and be marked selected.
        assertEquals(String.valueOf(before + 1), card.supportText.getText().toString());
        assertTrue(card.supportText.isSelected());
        assertEquals(before + 1, upNum(videoId));

        // the me tab's liked list shows it first, before the user's earlier likes
        HomeFeed.clearTabGuard();
        // The me tab is tapped only after AnimationSwitch reports ready, with a limit of 60000.
        HomeFeed.until(animation.AnimationSwitch::isReady, 60000);
        ((MainActivity) main).mineTab.performClick();
        HomeFeed.run(3000);
        // The first card of the liked tab must be the video that was just liked.
        assertEquals(videoId, MeTabEntriesTest.cardsOfTab((MainActivity) main, R.id.tab_like, 3).get(0).getMediaItem().getMediaId());
    }

    /**
     * Scans the videos array in the feeds table for a matching videoId and returns its upNum. A
     * video without the field counts as 0, and -1 means no video matched.
     */
    private static long upNum(String videoId) {
        for (JsonElement element : Start.App.server.state().table("feeds").getAsJsonArray("videos")) {
            JsonObject video = element.getAsJsonObject();
            if (video.get("videoId").getAsString().equals(videoId)) {
                return video.has("upNum") ? video.get("upNum").getAsLong() : 0;
            }
        }
        return -1;
    }

    /** logs in on the phone login page with the code the backend sent, as FollowTabTest does */
    private static void logIn() throws InterruptedException {
        // This plain Activity serves only as the launcher for openUserMain, so that its shadow can
        // capture the intent the call starts.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UserHelper.getInstance().openUserMain(from, UserMainActivity.VIEW_PHONE_LOGIN, 8, null);
        UserMainActivity loginPage = Robolectric.buildActivity(UserMainActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        Start.waitForNextStart(300);
        PhoneLoginFragment2 phone = (PhoneLoginFragment2) loginPage.getSupportFragmentManager()
                .findFragmentByTag(UserMainActivity.PHONE_LOGIN_FRAGMENT);
        phone.phoneInput.setText("13800138000");
        phone.sendVerifyButton.performClick();
        Start.waitForNextStart(1000);
        // The code is read after the wait, so the send request has already written this phone's
        // entry under codes.
        phone.verifyCodeInput.setText(Start.App.server.state().table("accounts").getAsJsonObject("codes")
                .getAsJsonObject("13800138000").get("code").getAsString());
        phone.agreementCheckBox.setChecked(true);
        phone.loginButton.performClick();
        Start.waitForNextStart(1500);
        assertTrue(KgUserInfo.getInstance().isActive());
    }
}
