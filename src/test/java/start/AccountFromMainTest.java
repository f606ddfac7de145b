/*
 * Drives the full app from its launcher: WelcomeActivity is set up, and MainActivity is built from
 * the intent that Start.waitForNextStart returns. Tests log in either through the me tab's dialog,
 * phone entry and password form, or with an SMS code from the follow page. From there they reach
 * settings, messages, account management, user homes, and fans or following lists, checking screen
 * text and the tables of Start.App.server. The fields main and running are set by each launch path
 * and read by the helpers. tearDown logs out KgUserInfo, so each test starts logged out, and each
 * wait goes through waitFor, which idles the main looper between polls.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.kg.v1.MainActivity;
import com.kg.v1.welcome.WelcomeActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import account.AccountMgrFragment;
import account.PhoneLoginFragment;
import video.yixia.tv.bbuser.UserFragmentActivity;
import account.PhoneLoginFragment2;
import app.audio.mark.FriendsPlayFragment;
import app.audio.mark.FriendsPlayFragment2;
import app.dallavo.IndexPagerFragment2;
import com.google.gson.JsonObject;
import com.pelteno.view.Tips;
import com.kg.v1.friends.user.BBVideoListFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import app.mine.SettingFragment;
import com.kg.v1.friends.user.BBUserHomeFragment;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;
import com.kg.v1.mine.MineBaseActivity;
import org.robolectric.shadows.ShadowDialog;
import tv.yixia.bobo.R;
import video.yixia.tv.bbuser.account.UserCommonDialogActivity;
import video.yixia.tv.bbuser.account.UserMainActivity;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/** The account from the program's start: the launcher, the main screen's me tab and the pages it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class, instrumentedPackages = "com.tencent.mm.opensdk")
public class AccountFromMainTest {

    /**
     * The current test's main activity, set by logInFromTheMeTab or directly by a test. The
     * helpers use it for tab clicks and to read the intents it started.
     */
    private MainActivity main;
    /**
     * The controller for main, kept so a test can pause and resume it. Only logInFromTheMeTab sets
     * it, so tests that build main directly leave it as it was.
     */
    private ActivityController<MainActivity> running;

    @After
    public void tearDown() {
        // Only the client session is cleared here. Server table changes, such as the nickname
        // change, are undone by the test that made them.
        KgUserInfo.getInstance().logout();
    }

    /**
     * Up to 400 polls, 25 ms apart (about 10 s), running main-looper work between them. The final
     * assert fails the test on a timeout.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** a tab click after the main screen's guard time against quick switches (kept static across tests) */
    private void clickMeTab() {
        clickTab(main.mineTab);
    }

    /**
     * Clears HomeFeed's tab guard, then advances looper time in 100 ms steps, up to 600 steps or
     * 60 s, until AnimationSwitch reports ready. The loop does not assert, so the click happens
     * even if that never comes.
     */
    private static void clickTab(View tab) {
        cards.HomeFeed.clearTabGuard();
        for (int i = 0; i < 600 && !animation.AnimationSwitch.isReady(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        tab.performClick();
    }

    /** launcher -> main screen; the me tab, logged out, opens the login dialog, whose phone entry opens the password login */
    MainActivity logInFromTheMeTab() throws Exception {
        com.lanveto.push.PushClient.shared().setVisible(false);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        // MainActivity is built from the intent Start.waitForNextStart returns after the welcome
        // screen's setup; running keeps its controller.
        running = Robolectric.buildActivity(MainActivity.class, Start.waitForNextStart(Start.FOLLOW_MS)).setup();
        main = running.get();
        clickMeTab();
        // While logged out, the me tab starts the login dialog activity. dialogIntent is kept so
        // the dialog's result can be handed back to main below.
        Intent dialogIntent = shadowOf(main).getNextStartedActivity();
        Activity dialog = Robolectric.buildActivity(UserCommonDialogActivity.class, dialogIntent).setup().get();
        dialog.findViewById(R.id.dialog_login_phone).performClick();
        UserMainActivity login = Robolectric.buildActivity(UserMainActivity.class,
                shadowOf(dialog).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The password form is the fragment tagged ACCOUNT_LOGIN_FRAGMENT, and its fields are
        // filled directly.
        PhoneLoginFragment page = (PhoneLoginFragment) login.getSupportFragmentManager()
                .findFragmentByTag(UserMainActivity.ACCOUNT_LOGIN_FRAGMENT);
        page.phoneInput.setText("13800138000");
        page.passwordInput.setText("bobo1234");
        page.loginButton.performClick();
        // After a successful login, both the login screen and the dialog finish.
        waitFor(() -> login.isFinishing() && dialog.isFinishing());
        // Robolectric does not deliver the dialog's result to main on its own, so it is passed on
        // with the dialog's own result code and intent.
        shadowOf(main).receiveResult(dialogIntent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        // A second me-tab click, now logged in, shows the me page. The wait ends once that page's
        // head icon view exists.
        clickMeTab();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> main.findViewById(R.id.user_head_icon) != null);
        return main;
    }

    /**
     * Throws if the id is not in main's current view tree, or if it is not a TextView.
     */
    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void logInFromTheMeTabAndItShowsTheUser() throws Exception {
        logInFromTheMeTab();
        assertTrue(KgUserInfo.getInstance().isActive());
        // The me tab's click leaves main on tab index 3.
        assertEquals(3, main.tabIndex);
        // The name and the fan and follow counts come from the server's account for the phone used
        // to log in.
        assertEquals("波波用户", text(R.id.user_head_name));
        assertEquals("5", text(R.id.user_head_fans_value));
        assertEquals("3", text(R.id.user_head_follow_value));
    }

    /** the settings page the me tab's menu opens */
    SettingFragment openSettings() throws InterruptedException {
        // Advances looper time by one second, so delayed posts on the me page run before the menu
        // is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> main.findViewById(R.id.kg_mine_menu) != null);
        main.findViewById(R.id.kg_mine_menu).performClick();
        FragmentActivity page = Robolectric.buildActivity(MineBaseActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The settings fragment sits in user_fragment_container of the started MineBaseActivity.
        // The cast fails if a different fragment is there.
        return (SettingFragment) page.getSupportFragmentManager().findFragmentById(R.id.user_fragment_container);
    }

    @Test
    public void aSettingsChoiceIsSentToTheBackendAndKept() throws Exception {
        logInFromTheMeTab();
        SettingFragment settings = openSettings();
        settings.getView().findViewById(R.id.pushNotify_ly).performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_single_choiceLV);
        // getView builds a fresh row for position 2, outside the ListView, and clicks it. So the
        // choice is made through the row's own click listener, not the ListView's item click.
        choices.getAdapter().getView(2, null, choices).performClick();
        waitFor(() -> "不接收推送".equals(settings.pushNotifyText.getText().toString()));
        // The saved switch value matches the picked index 2.
        assertTrue(Start.App.server.state().table("mine").getAsJsonObject("pushSwitch").toString().contains(":2"));

        // Finishing the settings page and opening it again shows that the choice was kept, not
        // just displayed.
        settings.getActivity().finish();
        assertEquals("不接收推送", openSettings().pushNotifyText.getText().toString());
    }

    /** settings' feedback entry: what the user typed reaches the backend, which keeps it; its privacy entry lists the permissions */
    @Test
    public void settingsPrivacyListsPermissionsAndFeedbackIsKept() throws Exception {
        logInFromTheMeTab();
        SettingFragment settings = openSettings();
        settings.getView().findViewById(R.id.privacy_txt).performClick();
        UserBaseSwipeActivity privacy = Robolectric.buildActivity(UserBaseSwipeActivity.class,
                shadowOf(settings.getActivity()).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The privacy page's content layout has six children.
        assertEquals(6, ((android.view.ViewGroup) privacy.findViewById(R.id.layout_content)).getChildCount());
        Thread.sleep(250); // the settings page's guard against quick taps (200 ms)
        settings.getView().findViewById(R.id.advice_txt).performClick();
        FragmentActivity page = Robolectric.buildActivity(MineBaseActivity.class,
                shadowOf(settings.getActivity()).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The feedback fragment fills user_fragment_container; its view holds the input and the
        // title-bar button that sends it.
        View feedback = page.getSupportFragmentManager().findFragmentById(R.id.user_fragment_container).getView();
        ((android.widget.EditText) feedback.findViewById(R.id.feedback_content_txt)).setText("设置页的意见");
        feedback.findViewById(R.id.title_more_txt).performClick();
        // Waits until the accounts table has a feedback object whose JSON contains the typed text.
        waitFor(() -> Start.App.server.state().table("accounts").has("feedback")
                && Start.App.server.state().table("accounts").getAsJsonObject("feedback").toString().contains("设置页的意见"));
    }

    /** the me tab's messages entry opens my messages, listed from the backend */
    @Test
    public void theMeTabsMessagesEntryListsMyMessages() throws Exception {
        logInFromTheMeTab();
        main.findViewById(R.id.kg_mine_msg_container).performClick();
        FragmentActivity list = Robolectric.buildActivity(com.kg.v1.SimpleFragmentActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        com.kg.v1.mine.message.MessageListFragment messages = (com.kg.v1.mine.message.MessageListFragment) list
                .getSupportFragmentManager().findFragmentByTag(com.kg.v1.SimpleFragmentActivity.FRAGMENT_TAG);
        // Waits for the adapter to exist and to hold at least one message before item 0 is read.
        waitFor(() -> messages.getCardAdapter() != null && messages.getCardAdapter().getCount() > 0);
        // m101 is the id of the first message the server returns for this user.
        assertEquals("m101", messages.getCardAdapter().getItem(0).getMessageItem().getMsgId());
    }

    /** logged in, the me tab's head opens the user's own home page */
    private UserBaseSwipeActivity openOwnHome() throws Exception {
        logInFromTheMeTab();
        main.findViewById(R.id.user_head_icon).performClick();
        UserBaseSwipeActivity home = Robolectric.buildActivity(UserBaseSwipeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void theHeadOpensTheOwnHomeWithTheUsersVideos() throws Exception {
        UserBaseSwipeActivity home = openOwnHome();
        BBUserHomeFragment page = (BBUserHomeFragment) home.getSupportFragmentManager()
                .findFragmentByTag(UserBaseSwipeActivity.TAG_FRAGMENT);
        // The home's display key is the logged-in user's id, so this is the user's own home and
        // not someone else's.
        assertEquals(KgUserInfo.getInstance().getUserId(), home.getContentDisplayKey());
        waitFor(() -> page.userInfoWrapper != null);
        assertEquals("波波用户", ((TextView) page.navHolder.getView().findViewById(R.id.user_name)).getText().toString());
        BBVideoListFragment videos = (BBVideoListFragment) page.adapter.getItem(BBUserHomeFragment.TAB_VIDEO);
        // 10001 is the id of the account behind this phone, as smsCodeLoginFromTheFollowPage
        // asserts; its video tab must list two of its videos.
        waitFor(() -> videos.mCardAdapter != null && videos.mCardAdapter.getItemsByUserId("10001").size() == 2);
    }

    /** the settings' account entry (logged in): account management */
    AccountMgrFragment openAccountManager() throws InterruptedException {
        // Needs a logged-in main, because it opens settings from the me tab first and then the
        // account entry.
        SettingFragment settings = openSettings();
        settings.getView().findViewById(R.id.account_txt).performClick();
        FragmentActivity manager = Robolectric.buildActivity(UserFragmentActivity.class,
                shadowOf(settings.getActivity()).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The cast fails if a different fragment fills the container.
        return (AccountMgrFragment) manager.getSupportFragmentManager().findFragmentById(R.id.user_fragment_container);
    }

    /** account management's nickname page saves the new name to the backend; account management and the me tab show it */
    @Test
    public void aNewNicknameFromAccountManagementIsSaved() throws Exception {
        logInFromTheMeTab();
        AccountMgrFragment account = openAccountManager();
        account.nicknameLayout.performClick();
        // The nickname row starts an editor screen, and its intent is kept so the editor's result
        // can be passed back.
        Intent nicknamePage = shadowOf(account.getActivity()).getNextStartedActivity();
        FragmentActivity editor = Robolectric.buildActivity(UserFragmentActivity.class, nicknamePage).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View nickname = editor.getSupportFragmentManager().findFragmentById(R.id.user_fragment_container).getView();
        ((com.pelteno.view.ErrorTipEdittext) nickname.findViewById(R.id.nickname_input_et)).setText("新昵称");
        nickname.findViewById(R.id.title_more_txt).performClick();
        // As with the login dialog, the editor's result has to be handed to account management by
        // hand.
        shadowOf(account.getActivity()).receiveResult(nicknamePage, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        waitFor(() -> "新昵称".equals(account.nicknameText.getText().toString()));
        // back on the main screen, the me tab shows it, also after switching tabs and back
        running.pause().resume();
        waitFor(() -> "新昵称".equals(text(R.id.user_head_name)));
        // Switches to the index tab and back, so the name is checked again after the me tab is
        // left and re-entered.
        clickTab(main.indexTab);
        clickMeTab();
        assertEquals("新昵称", text(R.id.user_head_name));
        // The server keys its users by phone number.
        JsonObject user = Start.App.server.state().table("accounts").getAsJsonObject("users").getAsJsonObject("13800138000");
        assertEquals("新昵称", user.get("nickName").getAsString());
        user.addProperty("nickName", "波波用户"); // the stand-in is shared by this class's tests
    }

    /** settings' account entry opens account management; its logout ends the session, the own home closes and the main screen leaves the me tab */
    @Test
    public void logoutFromTheSettingsEndsTheSessionWhereItShows() throws Exception {
        UserBaseSwipeActivity home = openOwnHome();
        // The token is read before logout, so the server's sessions can be checked for it
        // afterwards.
        String token = KgUserInfo.getInstance().getToken();
        AccountMgrFragment account = openAccountManager();
        FragmentActivity manager = account.getActivity();
        account.logoutText.performClick();
        // Both account management and the own home opened earlier must close on logout.
        waitFor(() -> manager.isFinishing() && home.isFinishing());
        assertFalse(KgUserInfo.getInstance().isLogin());
        assertFalse(Start.App.server.state().table("accounts").getAsJsonObject("sessions").has(token));
        // After logout, main is back on tab index 0 and the me page's name is empty.
        waitFor(() -> main.tabIndex == 0);
        assertEquals("", text(R.id.user_head_name));
    }

    /**
     * a recommend card's author opens that user's home: their videos; its follow button counts a fan, and
     * the author's fans list (the head's fans count) lists me, my own home's following list the author;
     * unfollow takes the fan back
     */
    @Test
    public void anAuthorsHomeFollowAndUnfollowChangeItsFans() throws Exception {
        BBUserHomeFragment page = openAuthorsHome();
        // The fan count before following, parsed from its label.
        int fans = Integer.parseInt(page.homeView.fanText.getText().toString());

        // On another user's home this view is the follow button; the same click further down
        // undoes the follow.
        page.homeView.getView().findViewById(R.id.user_edit_info_ly).performClick();
        waitFor(() -> page.homeView.fanText.getText().toString().equals(String.valueOf(fans + 1)));
        // The author's id wrapped in quotes, as a string value appears in the serialized following
        // table. This makes contains match the whole id and not part of a longer one.
        String following = "\"" + page.user.getUserId() + "\"";
        assertTrue(Start.App.server.state().table("feeds").getAsJsonObject("following").toString().contains(following));
        Thread.sleep(300); // the head's guard against a double tap (200 ms)
        // The fans entry in the author's header opens their fans list, which must include the
        // logged-in user.
        page.homeView.getView().findViewById(R.id.user_fan_ly).performClick();
        assertTrue(listTexts(page.getActivity()).contains("波波用户"));
        // The head icon on main opens the user's own home, whose following list must include the
        // author.
        main.findViewById(R.id.user_head_icon).performClick();
        UserBaseSwipeActivity own = Robolectric.buildActivity(UserBaseSwipeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        BBUserHomeFragment home = (BBUserHomeFragment) own.getSupportFragmentManager().findFragmentByTag(UserBaseSwipeActivity.TAG_FRAGMENT);
        waitFor(() -> home.userInfoWrapper != null);
        home.homeView.getView().findViewById(R.id.user_follow_ly).performClick();
        assertTrue(listTexts(own).contains(page.user.getNickName()));

        // The same 200 ms header guard is waited out again before the unfollow tap.
        Thread.sleep(300);
        page.homeView.getView().findViewById(R.id.user_edit_info_ly).performClick();
        waitFor(() -> page.homeView.fanText.getText().toString().equals(String.valueOf(fans)));
        assertFalse(Start.App.server.state().table("feeds").getAsJsonObject("following").toString().contains(following));
    }

    /** the list page the activity started (fans or following), once it shows users: the texts of its rows */
    private String listTexts(Activity from) throws InterruptedException {
        // Builds the list activity from the intent that the given activity started most recently.
        UserBaseSwipeActivity list = Robolectric.buildActivity(UserBaseSwipeActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        app.cardlist.BaseCardListFragment<?> page = (app.cardlist.BaseCardListFragment<?>) list.getSupportFragmentManager()
                .findFragmentByTag(UserBaseSwipeActivity.TAG_FRAGMENT);
        // Waits for at least one row, so the texts are never read from an empty list.
        waitFor(() -> page.mCardAdapter != null && page.mCardAdapter.getItemCount() > 0);
        StringBuilder texts = new StringBuilder();
        // A breadth-first walk of mListView's view tree that appends each TextView's text followed
        // by "|". For example, two rows showing A and B give "A|B|". Callers only use contains, so
        // the order does not matter.
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
        views.add(page.mListView);
        while (!views.isEmpty()) {
            View view = views.poll();
            if (view instanceof TextView) {
                texts.append(((TextView) view).getText()).append('|');
            } else if (view instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                    views.add(((android.view.ViewGroup) view).getChildAt(i));
                }
            }
        }
        return texts.toString();
    }

    /** logged in, a recommend card's author opens that user's home, once it shows the author's videos */
    private BBUserHomeFragment openAuthorsHome() throws Exception {
        logInFromTheMeTab();
        // The recommend tab's data fragment is nested inside the index pager's recommendFragment
        // and found by tag in that fragment's child fragment manager.
        FriendsPlayFragment recommend = (FriendsPlayFragment) ((IndexPagerFragment2) MainActivity.getIndexPager(main))
                .recommendFragment.getChildFragmentManager().findFragmentByTag(FriendsPlayFragment2.TAG_DATA_FRAGMENT);
        waitFor(() -> recommend.recyclerView.findViewHolderForAdapterPosition(0) != null);
        // HomeFeed.find is given the first row's item view and the card class, and the user name
        // on the returned card is tapped.
        cards.HomeFeed.find(recommend.recyclerView.findViewHolderForAdapterPosition(0).itemView,
                com.kg.v1.card.friends.FriendsPlayCardViewImpl.class).userNameText.performClick();
        UserBaseSwipeActivity user = Robolectric.buildActivity(UserBaseSwipeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        BBUserHomeFragment page = (BBUserHomeFragment) user.getSupportFragmentManager().findFragmentByTag(UserBaseSwipeActivity.TAG_FRAGMENT);
        waitFor(() -> page.userInfoWrapper != null);
        BBVideoListFragment videos = (BBVideoListFragment) page.adapter.getItem(BBUserHomeFragment.TAB_VIDEO);
        // Waits until the video tab lists at least one video by this author.
        waitFor(() -> videos.mCardAdapter != null && !videos.mCardAdapter.getItemsByUserId(page.user.getUserId()).isEmpty());
        return page;
    }

    /** logged out, the me tab's login dialog names each way to log in */
    @Test
    public void theLoginDialogNamesItsWays() throws Exception {
        com.lanveto.push.PushClient.shared().setVisible(false);
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup();
        // This launch path sets main but not running, so this test cannot pause or resume main.
        main = Robolectric.buildActivity(MainActivity.class, Start.waitForNextStart(Start.FOLLOW_MS)).setup().get();
        clickMeTab();
        Activity dialog = Robolectric.buildActivity(UserCommonDialogActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder shown = new StringBuilder();
        // Checks the four login entries in a fixed order. An entry counts only if it is shown and
        // laid out with a height above zero, so a hidden or collapsed entry drops out of the
        // joined string.
        for (int id : new int[]{R.id.dialog_login_qq, R.id.dialog_login_wechat, R.id.dialog_login_weibo, R.id.dialog_login_phone}) {
            TextView way = dialog.findViewById(id);
            if (way.isShown() && way.getHeight() > 0) {
                shown.append(way.getText()).append('|');
            }
        }
        // All four entries appear, in this order.
        assertEquals("QQ登录|微信登录|微博登录|手机号登录|", shown.toString());
    }

    /** the me tab's login dialog: Weibo's sign-in stand-in finds no Weibo app, QQ's authorises nothing; the app says so and logs nobody in */
    @Test
    public void weiboLoginWithoutItsAppSaysSo() throws Exception {
        com.lanveto.push.PushClient.shared().setVisible(false);
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup();
        main = Robolectric.buildActivity(MainActivity.class, Start.waitForNextStart(Start.FOLLOW_MS)).setup().get();
        clickMeTab();
        Activity dialog = Robolectric.buildActivity(UserCommonDialogActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        java.util.List<String> prompts = new java.util.ArrayList<>();
        // The app's prompt display is replaced with one that records each message, and the
        // previous instance is kept so it can be restored.
        app.toast.PromptApi appPrompts = app.toast.PromptHolder.getInstance();
        app.toast.PromptHolder.setInstance(new app.toast.PromptDisplay() {
            @Override
            public void showShort(android.content.Context context, String prompt) {
                prompts.add(prompt);
            }
        });
        dialog.findViewById(R.id.dialog_login_weibo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.dialog_login_qq).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The original display is put back right after the clicks, so prompts outside this test
        // are shown normally.
        app.toast.PromptHolder.setInstance(appPrompts);
        // One prompt per click, in click order: the Weibo message first, then the QQ message.
        assertEquals("[尚未安装微博，请安装微博客户端, 授权失败]", prompts.toString());
        // The dialog stays open after both failures.
        assertFalse(dialog.isFinishing());
        assertFalse(KgUserInfo.getInstance().isActive());
    }

    /** with the Weibo app installed, the login dialog's Weibo way reaches Weibo's sign-in stand-in, which refuses: the app says so */
    @Test
    public void weiboLoginWithItsAppReachesWeiboAndSaysItFailed() throws Exception {
        // Registering this package name in the shadow package manager makes the app see the Weibo
        // app as installed.
        android.content.pm.PackageInfo weibo = new android.content.pm.PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weibo);
        com.lanveto.push.PushClient.shared().setVisible(false);
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup();
        main = Robolectric.buildActivity(MainActivity.class, Start.waitForNextStart(Start.FOLLOW_MS)).setup().get();
        clickMeTab();
        Activity dialog = Robolectric.buildActivity(UserCommonDialogActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        java.util.List<String> prompts = new java.util.ArrayList<>();
        app.toast.PromptApi appPrompts = app.toast.PromptHolder.getInstance();
        app.toast.PromptHolder.setInstance(new app.toast.PromptDisplay() {
            @Override
            public void showShort(android.content.Context context, String prompt) {
                prompts.add(prompt);
            }
        });
        dialog.findViewById(R.id.dialog_login_weibo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        app.toast.PromptHolder.setInstance(appPrompts);
        // Only the authorisation failure prompt appears this time, without the missing-app message
        // from the previous test.
        assertEquals("[授权失败]", prompts.toString());
        assertFalse(KgUserInfo.getInstance().isActive());
    }

    /** logged out, the home tab's follow page offers login: the SMS code page; its login state reaches the page */
    @Test
    public void smsCodeLoginFromTheFollowPage() throws Exception {
        com.lanveto.push.PushClient.shared().setVisible(false);
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup();
        main = Robolectric.buildActivity(MainActivity.class, Start.waitForNextStart(Start.FOLLOW_MS)).setup().get();
        Start.waitForNextStart(1000);
        IndexPagerFragment2 home = (IndexPagerFragment2) MainActivity.getIndexPager(main);
        // Child 1 of the index pager's tab strip is the follow tab.
        home.tabStrip.tabsContainer.getChildAt(1).performClick();
        FriendsPlayFragment follow = (FriendsPlayFragment) home.followFragment.getChildFragmentManager()
                .findFragmentByTag(FriendsPlayFragment2.TAG_DATA_FRAGMENT);
        // While logged out, the follow page shows a tip whose action starts the login screen.
        follow.tips.actionView.performClick();
        UserMainActivity login = Robolectric.buildActivity(UserMainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The SMS code form is the fragment tagged PHONE_LOGIN_FRAGMENT.
        PhoneLoginFragment2 page = (PhoneLoginFragment2) login.getSupportFragmentManager().findFragmentByTag(UserMainActivity.PHONE_LOGIN_FRAGMENT);
        page.phoneInput.setText("13800138000");
        page.sendVerifyButton.performClick();
        JsonObject accounts = Start.App.server.state().table("accounts");
        // The server records the sent code under accounts.codes, keyed by phone, as an object with
        // a code field. The test waits for that entry, then types its code.
        waitFor(() -> accounts.has("codes") && accounts.getAsJsonObject("codes").has("13800138000"));
        page.verifyCodeInput.setText(accounts.getAsJsonObject("codes").getAsJsonObject("13800138000").get("code").getAsString());
        page.agreementCheckBox.setChecked(true);
        page.loginButton.performClick();
        // The follow page's tip turning to NoDataTip_Follow_USER shows that the new login state
        // reached the page that asked for it.
        waitFor(() -> login.isFinishing() && follow.tips.getCurrentTipType() == Tips.TipType.NoDataTip_Follow_USER);
        // This phone logs in as user 10001.
        assertEquals("10001", KgUserInfo.getInstance().getUserId());
    }
}
