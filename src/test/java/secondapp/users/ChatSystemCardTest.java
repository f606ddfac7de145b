/*
 * Builds a system-notice message from a JSON payload and binds it through the card provider into a
 * row view. It then checks the row's title, description and conversation summary. Finally it
 * clicks the card, follows the intent the click started into the web screen, and checks that
 * screen's title and the URL its WebView was asked to load. Everything runs on Robolectric's main
 * looper in one test, with no backend server.
 */
package secondapp.users;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yixia.videoeditor.user.setting.ui.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import io.rong.imkit.MpSystemCardItemProvider;
import io.rong.imkit.MpSystemMessage;
import io.rong.imkit.R;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Message;
import secondapp.SecondAppHost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * IM: a system notice's card (hosted: no first-commit code registers the card providers with Rong) shows its
 * title and text; a tap opens the page its extra names (h5_url) on the web screen, under its title.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondAppHost.class)
public class ChatSystemCardTest {

    @Test
    public void cardShowsTheNoticeAndATapOpensItsPage() {
        Application app = RuntimeEnvironment.getApplication();
        // The extra field is a JSON string nested inside the outer JSON, hence the triple
        // backslashes. After Java unescaping they leave escaped quotes inside the outer string, so
        // parsing the outer object yields a string that can be parsed again for h5_url.
        // messageImage is deliberately empty.
        MpSystemMessage notice = new MpSystemMessage(("{\"messageTitle\":\"夏日活动\",\"messageDesc\":\"拍海边赢好礼\","
                + "\"messageImage\":\"\",\"extra\":\"{\\\"h5_url\\\":\\\"http://127.0.0.1/summer\\\"}\"}").getBytes(StandardCharsets.UTF_8));
        // The message is marked as received and wrapped in UIMessage, because bindView takes the
        // UI wrapper while onItemClick takes both the raw content and the wrapper.
        UIMessage message = new UIMessage(new Message(Message.MessageDirection.RECEIVE, notice));

        MpSystemCardItemProvider provider = new MpSystemCardItemProvider();
        View row = provider.newView(app, new FrameLayout(app));
        provider.bindView(row, 0, message);
        assertEquals("夏日活动", ((TextView) row.findViewById(R.id.tv_ststem_title)).getText().toString());
        assertEquals("拍海边赢好礼", ((TextView) row.findViewById(R.id.tv_ststem_desc)).getText().toString());
        // The summary is a fixed label, not the notice's title, so it differs from the title
        // asserted above.
        assertEquals("系统消息", provider.getContentSummary(notice).toString());

        provider.onItemClick(row, 0, notice, message);
        // The web screen is started through the application context, so its intent is read from
        // the application's shadow and not from an activity's.
        Intent open = shadowOf(app).getNextStartedActivity();
        // setup() runs create, start and resume, so by the assertions the page has read the
        // intent's title and handed its URL to the WebView.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        assertEquals("夏日活动", ((TextView) page.findViewById(com.yixia.mpuser.R.id.mpuser_webview_title)).getText().toString());
        WebView web = page.findViewById(com.yixia.mpuser.R.id.mpuser_webview);
        // Robolectric's WebView shadow records loadUrl calls without fetching anything, so only
        // the requested URL can be checked, not any page content.
        assertEquals("http://127.0.0.1/summer", shadowOf(web).getLastLoadedUrl());
    }
}
