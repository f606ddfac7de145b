package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.kg.v1.share.ShareBean;

import event.LoginEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.AppContext;
import app.prefs3.AppContextProvider;
import backend.AppBackendSetting;
import backend.BackendServer;
import backend.endpoints.ShareEndpoints;
import bb.net.EmptyNetExtraBusiness;
import share.ShareManager;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;
import video.yixia.tv.bbuser.share.QQShareActivity;
import video.yixia.tv.bbuser.share.SinaShareActivity;

/**
 * The share panel of a video: each way first asks the backend for the share configuration; copy link puts
 * the video's share page on the clipboard, the system way opens the system's share sheet with the page's
 * address, QQ hands it to the QQ app and Weibo to the Weibo app (neither installed here: nothing is sent,
 * Weibo's page reports a failed share), WeChat goes through the served SDK, which finds no WeChat app.
 * The SDK's classes (version 51) carry no stack map frames, so the JVM's verifier rejects them as they are
 * (VerifyError in opensdk.utils.Log.i); Robolectric's instrumentation rewrites them with frames.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class SharePanelTest {

    private BackendServer server;
    private LoginEvent shareResult;

    @Subscribe
    public void onShareResult(LoginEvent event) {
        shareResult = event;
    }

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        server = BackendServer.start();
        if (!AppContext.isInitialized()) {
            AppContext.init(context);
        }
        AppContextProvider.init(context);
        if (!BbNetModuleProxy.getInstance().hasInit()) {
            new NetModuleConfig.Builder(context, new BbNetModuleImpl())
                    .bindBbNetExtraBusiness(new EmptyNetExtraBusiness())
                    .build().executeInit();
        }
        AppBackendSetting.pointAppAt(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void sharePanelCopiesLinkOpensSystemSheetAndHandsToQqWeiboAndWechat() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShareBean bean = new ShareBean().setShareType(1).setShareId("v42").setShareTitle("猫咪合唱");
        bean.setVideoId("v42");

        ShareDialog2 panel = (ShareDialog2) ShareManager.getInstance().createShareDialog(activity, 0, bean);
        assertNotNull(panel);
        assertTrue(panel.isShowing());

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        panel.linkButton.performClick();
        waitFor(clipboard::hasPrimaryClip);
        assertEquals("https://share.bobo.local/v/v42?channel=copyLink&shareType=1&source=9",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertTrue(!panel.isShowing());
        panel = (ShareDialog2) ShareManager.getInstance().createShareDialog(activity, 0, bean);
        panel.systemButton.performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT),
                send.getStringExtra(Intent.EXTRA_TEXT).contains("https://share.bobo.local/v/v42?channel=system&shareType=1&source=8"));

        // QQ (way 3, to Qzone): its share screen hands the page to the QQ app, which is not installed here
        ShareManager.getInstance().share(activity, 3, bean);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent qq = shadowOf(activity).getNextStartedActivity();
        assertEquals(QQShareActivity.class.getName(), qq.getComponent().getClassName());
        assertEquals(1, qq.getIntExtra("QQShare_way", 0));
        QQShareActivity qqScreen = Robolectric.buildActivity(QQShareActivity.class, qq).setup().get();
        assertTrue(qqScreen.isFinishing());
        assertNull(shadowOf(qqScreen).getNextStartedActivity());

        // Weibo (way 5): its share page finds no Weibo app, posts nothing and reports a failed share
        EventBus.getDefault().register(this);
        ShareManager.getInstance().share(activity, 5, bean);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent weibo = shadowOf(activity).getNextStartedActivity();
        assertEquals(SinaShareActivity.class.getName(), weibo.getComponent().getClassName());
        SinaShareActivity weiboScreen = Robolectric.buildActivity(SinaShareActivity.class, weibo).setup().get();
        assertTrue(weiboScreen.isFinishing());
        assertNull(shadowOf(weiboScreen).getNextStartedActivity());
        EventBus.getDefault().unregister(this);
        assertEquals(LoginEvent.TYPE_ERROR, shareResult.getType());

        // WeChat (way 1, from the panel): the served SDK finds no WeChat app and the app says so
        panel = (ShareDialog2) ShareManager.getInstance().createShareDialog(activity, 0, bean);
        panel.wxButton.performClick();
        waitFor(() -> "你还没有安装微信".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("你还没有安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(5, server.state().received(ShareEndpoints.SHARE_CONFIG).size());
    }
}
