/*
 * Seeds one subscription on the test backend and starts the app from WelcomeActivity. It then logs
 * in through the phone login page and only afterwards builds MainActivity, so the subscribe tab
 * loads for a logged-in user. The test polls the tab header until its more link shows, follows the
 * started intent to SimpleFragmentActivity and checks the single listed row against the seeded
 * author. It then confirms the unsubscribe dialog and waits for both the row and the backend table
 * to change. tearDown logs out and removes the link from both subscription tables, so other tests
 * in the JVM start clean.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.kg.v1.MainActivity;
import com.kg.v1.SimpleFragmentActivity;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.publish.view.FragmentVideoSubscribe;
import com.kg.v1.publish.view.FragmentVideoSubscribeList;
import com.kg.v1.welcome.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import account.PhoneLoginFragment2;
import app.dallavo.IndexPagerFragment2;
import app.user.UserHelper;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.account.UserMainActivity;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * The subscribe tab's author strip, logged in: its 更多 opens the subscribe list (page 74512), which lists the
 * subscribed authors; a row's button, once the dialog is confirmed, unsubscribes the author at the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class SubscribeListFromMainTest {

    /**
     * One key serves both as the backend table entry and as the row's objectId checked later.
     */
    private static final String LINK = "https://video.example.com/user/小蓝";

    @After
    public void tearDown() {
        KgUserInfo.getInstance().logout();
        // Both subscription tables are cleared so neither keeps the link for later tests.
        Start.App.server.state().table("subscriptions").remove(LINK);
        Start.App.server.state().table("subscriptionsOff").remove(LINK);
    }

    @Test
    public void moreOpensTheListWhereAnAuthorIsUnsubscribed() throws Exception {
        JsonObject author = new JsonObject();
        author.addProperty("nickName", "小蓝");
        author.addProperty("cateType", 1);
        Start.App.server.state().table("subscriptions").add(LINK, author);

        com.lanveto.push.PushClient.shared().setVisible(false);
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup();
        // Intent the welcome page started; it is held so that MainActivity is built only after
        // logIn.
        Intent next = Start.waitForNextStart(Start.FOLLOW_MS);
        // Logged in before MainActivity is built, so the main screen starts with an active user.
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Start.waitForNextStart(1000);
        IndexPagerFragment2 home = (IndexPagerFragment2) MainActivity.getIndexPager(main);
        // Index 0 is the tab whose feed fragment is cast to FragmentVideoSubscribe below.
        home.setTabIndex(0);
        FragmentVideoSubscribe page = (FragmentVideoSubscribe) home.feedFragment;
        View more = null;
        // Up to 20 rounds of 200 ms. The header's view is null until its fragment is created, so
        // the lookup is repeated each round.
        for (int i = 0; i < 20 && (more == null || more.getVisibility() != View.VISIBLE); i++) {
            Start.waitForNextStart(200);
            more = page.fragmentHeader.getView() == null ? null : page.fragmentHeader.getView().findViewById(R.id.tv_more);
        }
        assertEquals("the strip lists the author and offers more", View.VISIBLE, more.getVisibility());

        more.performClick();
        // The click starts the list page through the application, so the application's shadow
        // holds the intent.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The default of 0 in getIntExtra makes a missing extra fail the comparison.
        assertEquals(SimpleFragmentActivity.PAGE_SUBSCRIBE_LIST, open.getIntExtra(SimpleFragmentActivity.EXTRA_FRAGMENT_WHO, 0));
        SimpleFragmentActivity listPage = Robolectric.buildActivity(SimpleFragmentActivity.class, open).setup().get();
        Start.waitForNextStart(1500);
        FragmentVideoSubscribeList list = (FragmentVideoSubscribeList) listPage.getSupportFragmentManager()
                .findFragmentByTag(SimpleFragmentActivity.FRAGMENT_TAG);
        assertEquals("订阅更新", ((TextView) list.getView().findViewById(R.id.title)).getText().toString());
        // Exactly one row, the single seeded author; isEnabled being true below marks it as still
        // subscribed.
        assertEquals(1, list.mCardAdapter.getItems().size());
        CardDataItemForMain row = (CardDataItemForMain) list.mCardAdapter.getItems().get(0);
        assertEquals(LINK, row.getUpdateItem().objectId);
        assertTrue(row.getUpdateItem().isEnabled());

        // the row's button asks first; confirming unsubscribes the author
        list.mListView.findViewById(R.id.subscribe_opt_tx).performClick();
        // The dialog opened by the row's button is the latest one ShadowDialog recorded.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits up to about 4 seconds for the row's item to turn disabled once the backend has
        // answered.
        for (int i = 0; i < 20 && row.getUpdateItem().isEnabled(); i++) {
            Start.waitForNextStart(200);
        }
        assertFalse("the row shows the author unsubscribed", row.getUpdateItem().isEnabled());
        // Checked at the backend as well as in the view, so the unsubscribe request must have
        // reached the server.
        assertFalse("the stand-in drops the subscription", Start.App.server.state().table("subscriptions").has(LINK));
    }

    /** logs in on the phone login page with the code the backend sent, as FollowTabTest does */
    private static void logIn() throws InterruptedException {
        // A bare Activity gives openUserMain a context whose next started intent can be read from
        // its shadow.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UserHelper.getInstance().openUserMain(from, UserMainActivity.VIEW_PHONE_LOGIN, 8, null);
        UserMainActivity loginPage = Robolectric.buildActivity(UserMainActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        Start.waitForNextStart(300);
        PhoneLoginFragment2 phone = (PhoneLoginFragment2) loginPage.getSupportFragmentManager()
                .findFragmentByTag(UserMainActivity.PHONE_LOGIN_FRAGMENT);
        phone.phoneInput.setText("13900003333");
        // Sending the code makes the backend record it under "accounts", then "codes", then the
        // phone number; it is read back from there after a one-second pause.
        phone.sendVerifyButton.performClick();
        Start.waitForNextStart(1000);
        phone.verifyCodeInput.setText(Start.App.server.state().table("accounts").getAsJsonObject("codes")
                .getAsJsonObject("13900003333").get("code").getAsString());
        // Ticked as a user would before pressing login; isActive below confirms that the login
        // went through.
        phone.agreementCheckBox.setChecked(true);
        phone.loginButton.performClick();
        Start.waitForNextStart(1500);
        assertTrue(KgUserInfo.getInstance().isActive());
    }
}
