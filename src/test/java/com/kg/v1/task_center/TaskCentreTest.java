/*
 * Runs NewTaskPresenter against a local BackendServer as a signed-in user. setUp initialises the
 * app context and the network module only when they are not yet set up, points the app at the
 * server and signs in. tearDown logs out before stopping the server. Page stores the two callbacks
 * the tests read in AtomicReferences, and waitFor polls until one is set. The parcel test uses
 * neither the server nor the presenter.
 */
package com.kg.v1.task_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.kg.v1.model.BbRewardGoldNode;
import com.kg.v1.model.RewardVideoAdNode;
import com.kg.v1.task_center.bean.TaskTabBean;
import com.kg.v1.task_center.presenter.NewTaskPresenter;
import com.mirovex.v3.model.taskcenterbean.CheckinAdsBean;
import com.mirovex.v3.model.taskcenterbean.TaskBean;
import com.mirovex.v3.model.taskcenterbean.TaskCoinBean;
import com.mirovex.v3.model.taskcenterbean.TaskCoinListBean;
import com.mirovex.v3.model.taskcenterbean.TaskNodeBean;
import com.mirovex.v3.model.taskcenterbean.TaskShareListInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.AppContext;
import app.prefs3.AppContextProvider;
import app.taskcenter2.TaskCenterView;
import backend.AppBackendSetting;
import backend.BackendServer;
import bb.net.EmptyNetExtraBusiness;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;
import tv.yixia.component.third.net.utils.GsonUtils;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * The task centre's presenter against the backend: the task list comes from it, a task's coins are paid
 * once, and a second claim of the same task is refused as the backend says. Check-in ads keep their ad
 * ids and task state through an intent.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskCentreTest {

    /**
     * Started in setUp and stopped in tearDown, one server per test.
     */
    private BackendServer server;

    /** What the task centre page was told. */
    static class Page implements TaskCenterView {
        /**
         * Written by the callbacks and read on the test thread. Null means the page has not been
         * told yet, which is what waitFor polls on.
         */
        final AtomicReference<TaskBean> tasks = new AtomicReference<>();
        /**
         * Holds success, the string argument and the node at indexes 0, 1 and 2. The tests expect
         * index 1 to equal the claimed task id.
         */
        final AtomicReference<Object[]> reward = new AtomicReference<>();

        @Override public void showTask(TaskBean bean, int totalNode) { tasks.set(bean); }
        @Override public void showRewardGoldResult(boolean success, String rewardTip, BbRewardGoldNode data) {
            reward.set(new Object[]{success, rewardTip, data});
        }
        @Override public void showShareList(List<? extends TaskShareListInfo> taskBeen) { }
        @Override public void showShareError(String msg) { }
        @Override public void showTaskCoin(TaskCoinBean tasks) { }
        @Override public void showCoinList(TaskCoinListBean tasks) { }
        @Override public void showTaskNodeState(TaskNodeBean taskData, boolean isTanchuang) { }
        @Override public void showReason(String reason) { }
        @Override public void showTaskTabs(List<? extends TaskTabBean> taskTabs) { }
        @Override public void showRewardAd(boolean success, RewardVideoAdNode data) { }
        @Override public void updateTaskNodeState(TaskNodeBean taskData, boolean isTanchuang) { }
        @Override public void updateRewardGoldResult(boolean success, String taskId, BbRewardGoldNode data) { }
        @Override public void updateTaskIndex(int index) { }
        @Override public void onCheckinStart() { }
        @Override public void onCheckinEnd() { }
        @Override public void onRewardCoinSuccess() { }
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        server = BackendServer.start();
        if (!AppContext.isInitialized()) {
            AppContext.init(app);
        }
        if (AppContextProvider.getContext() == null) {
            AppContextProvider.init(app);
        }
        if (!BbNetModuleProxy.getInstance().hasInit()) {
            new NetModuleConfig.Builder(app, new BbNetModuleImpl())
                    .bindBbNetExtraBusiness(new EmptyNetExtraBusiness())
                    .build().executeInit();
        }
        AppBackendSetting.pointAppAt(server);
        // The reward test later reads the wallet under user id 10001 after claims made with this
        // sign-in.
        AppBackendSetting.signIn(server, "13800138000");
    }

    @After
    public void tearDown() {
        // Logging out clears the shared user, so the next test's setUp signs in afresh.
        KgUserInfo.getInstance().logout();
        server.stop();
    }

    /**
     * Runs up to 300 rounds of 20 ms, about 6 s, idling the main looper before each sleep so
     * posted callbacks run. It returns as soon as the reference is set and does not fail by
     * itself.
     */
    private static void waitFor(AtomicReference<?> value) throws InterruptedException {
        for (int i = 0; i < 300 && value.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void taskListComesFromTheBackend() throws Exception {
        Page page = new Page();
        new NewTaskPresenter(RuntimeEnvironment.getApplication(), page).refreshTaskList();
        waitFor(page.tasks);

        // The first tab's list has three nodes. The first is the daily check-in with status 0, and
        // the third has status 1.
        List<TaskNodeBean> nodes = page.tasks.get().getTaskList().get(0).getList();
        assertEquals(3, nodes.size());
        assertEquals("每日签到", nodes.get(0).getTitle());
        assertEquals(0, nodes.get(0).getStatus());
        assertEquals(1, nodes.get(2).getStatus());
    }

    @Test
    public void aTaskPaysOnceAndASecondClaimIsRefused() throws Exception {
        Page page = new Page();
        NewTaskPresenter presenter = new NewTaskPresenter(RuntimeEnvironment.getApplication(), page);

        // The first claim of task 21 succeeds and returns a node whose reward text is +50金币.
        presenter.receiveReward("21");
        waitFor(page.reward);
        assertTrue((Boolean) page.reward.get()[0]);
        assertEquals("21", page.reward.get()[1]);
        BbRewardGoldNode paid = (BbRewardGoldNode) page.reward.get()[2];
        assertNotNull(paid);
        assertEquals("+50金币", paid.reward);

        // Cleared so that waitFor waits for the second answer instead of returning on the first.
        page.reward.set(null);
        presenter.receiveReward("21");
        waitFor(page.reward);
        // The repeated claim is refused with a null node. The server's state table then shows a
        // gold total of 1330 for user 10001.
        assertFalse((Boolean) page.reward.get()[0]);
        assertNull(page.reward.get()[2]);
        assertEquals(1330, server.state().table("tasks").getAsJsonObject("users").getAsJsonObject("10001").getAsJsonObject("wallet").get("gold").getAsInt());

        // another user's claim of the task is paid into that user's wallet
        AppBackendSetting.signIn(server, "13900005555");
        // Cleared again before the same task is claimed as the other signed-in user. That claim is
        // expected to succeed.
        page.reward.set(null);
        presenter.receiveReward("21");
        waitFor(page.reward);
        assertTrue((Boolean) page.reward.get()[0]);
    }

    @Test
    public void checkInAdsKeepTheirAdIdsThroughAnIntent() {
        // The JSON keys csj and gdt come back through getTtPid and getGdtPid, as the assertions
        // below check.
        CheckinAdsBean ads = GsonUtils.fromJson("{\"csj\":\"945\",\"gdt\":\"706\",\"gold\":20,\"taskId\":\"7\"}", CheckinAdsBean.class);
        Parcel parcel = Parcel.obtain();
        // Writing the whole Intent to a Parcel and rebuilding it through Intent.CREATOR sends the
        // bean through its own Parcelable write and read.
        new Intent().putExtra("ext", ads).writeToParcel(parcel, 0);
        // Rewinds the parcel so reading starts where writing began.
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The bean's class loader is set before the extra is read, so its class can be resolved
        // when the extras bundle is unparcelled.
        received.setExtrasClassLoader(CheckinAdsBean.class.getClassLoader());

        CheckinAdsBean back = received.getParcelableExtra("ext");
        assertEquals("945", back.getTtPid());
        assertEquals("706", back.getGdtPid());
        assertEquals(20, back.getGold());
        assertEquals("7", back.getTaskId());
    }
}
