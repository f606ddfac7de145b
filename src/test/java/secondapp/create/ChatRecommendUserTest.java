/*
 * Builds one recommended-user row by hand through the adapter's own create and bind calls and
 * checks the bound nickname. It then taps the row while no IM connection exists and expects a
 * failure toast and no started activity. The steps must run in this order. The native library
 * folder and the error reporter are set up before any view is inflated. The adapter also needs its
 * data before a holder can be created for position 0.
 */
package secondapp.create;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yixia.base.util.ErrorReporter;
import com.yixia.bean.user.UserSearchResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import io.rong.imkit.R;
import io.rong.imkit.recommend.adapter.ChatRecommendUserAdapter;
import secondapp.SecondAppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** IM: a recommended user's row starts no chat while the Rong connection is down (the stand-in has no server). */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondAppHost.class)
public class ChatRecommendUserTest {

    @Test
    public void tapWithoutConnectionSaysSoAndOpensNoChat() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's application info leaves the native library folder unset, so the temp
        // directory is given to it before the row's image views are inflated.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        ErrorReporter.init(app, false);
        // The JSON sets only suid, nick and an empty avatar; Gson leaves every other field of the
        // user at its default.
        UserSearchResult user = new Gson().fromJson("{\"suid\":\"u002\",\"nick\":\"阿杰\",\"avatar\":\"\"}", UserSearchResult.class);
        ChatRecommendUserAdapter adapter = new ChatRecommendUserAdapter();
        adapter.notify(Collections.singletonList(user));
        FrameLayout parent = new FrameLayout(app);
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        // onBindViewHolder takes the adapter's base holder type, so the plain holder from
        // onCreateViewHolder is cast to it; the cast throws if the adapter creates some other
        // holder class.
        adapter.onBindViewHolder((com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder) row, 0);
        assertEquals("阿杰", ((TextView) row.itemView.findViewById(R.id.tv_nick)).getText().toString());

        row.itemView.performClick();
        assertEquals("会话连接失败", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity returns null when nothing was started, which shows that the tap
        // opened no chat screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
