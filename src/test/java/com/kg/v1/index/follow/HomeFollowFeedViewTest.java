/*
 * Hosts HomeFollowFeedFragment in a FragmentActivity, then detaches and reattaches it, which
 * destroys and recreates its view. It then posts a login event on the default EventBus and expects
 * the fragment's tip view to switch from the follow-login tip to no tip.
 */
package com.kg.v1.index.follow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.pelteno.view.Tips;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import event.UserLoginEvent2;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * The follow page whose view went and came back (a pager's page swiped away and back): a login then still
 * reaches it, and it leaves its login tip.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFollowFeedViewTest {

    @Test
    public void aLoginReachesThePageAfterItsViewCameBack() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentManager fragments = host.get().getSupportFragmentManager();
        HomeFollowFeedFragment page = new HomeFollowFeedFragment();
        try {
            // commitNow applies each transaction at once, so add, detach and attach all finish, in
            // that order, before the first assert.
            fragments.beginTransaction().add(android.R.id.content, page).commitNow();
            fragments.beginTransaction().detach(page).commitNow();
            fragments.beginTransaction().attach(page).commitNow();
            assertEquals(Tips.TipType.Follow_login_ui, page.mTipView.getCurrentTipType());

            // The shared KgUserInfo gets a user id and the active flag before the event goes out.
            // Idling then runs any main-thread work the event caused.
            KgUserInfo.getInstance().setUserId("u9");
            KgUserInfo.getInstance().setActive(true);
            EventBus.getDefault().post(new UserLoginEvent2(UserLoginEvent2.TYPE_LOGIN));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Tips.TipType.HideTip, page.mTipView.getCurrentTipType());
        } finally {
            // The finally block destroys the host and logs the shared user info out even when an
            // assert fails, so the logged-in state cannot reach other tests.
            host.pause().stop().destroy();
            KgUserInfo.getInstance().logout();
        }
    }
}
