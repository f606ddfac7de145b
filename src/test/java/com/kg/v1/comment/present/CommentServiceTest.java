/*
 * Runs CommentPresenter against a local BackendServer. setUp starts the server, initialises
 * AppContext, the prefs provider and the net module, and points the app at the server. AppContext
 * and the net module are guarded so they are initialised only once per process. tearDown logs out
 * and stops the server. The page listener appends each load result to pages and each sent comment
 * to sent, recording null on failure. waitFor pumps the main looper until the expected count is
 * reached. The single test loads two pages, shows that an empty text sends nothing, logs in and
 * posts, then resets and reloads to see the new total and the new comment.
 */
package com.kg.v1.comment.present;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.comment.model.CommentInputContent;
import com.mirovex.v3.model.comment.AbsCommentBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaMark;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.AppContext;
import app.api2.WebUrls;
import app.comment.CommentInputListener;
import app.prefs3.AppContextProvider;
import backend.AppBackendSetting;
import backend.BackendServer;
import backend.endpoints.CommentEndpoints;
import bb.net.EmptyNetExtraBusiness;
import commentlist.CommentListResult;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * The comments of a video page from the comment service (hot comments first, ten a page), an empty
 * text is refused without a request, and a posted comment comes back and is counted.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentServiceTest {

    private BackendServer server;
    /**
     * One entry is added per load callback, in order, with null for a failure, so the index tells
     * which request it answers.
     */
    private final List<CommentListResult> pages = new ArrayList<>();
    private final List<AbsCommentBean> sent = new ArrayList<>();

    /**
     * Only load and send results are recorded. The source code passed to the presenter is 7, and
     * the delete and login callbacks do nothing.
     */
    private final CommentInputListener page = new CommentInputListener() {
        @Override
        public BbMediaItem getCurrentBbMediaItem() {
            return null;
        }

        @Override
        public BbMediaMark getCurrentBbMediaMark() {
            return null;
        }

        @Override
        public int getFromSource() {
            return 7;
        }

        @Override
        public void onLoadCommentDataSuccess(int pageNo, CommentListResult result) {
            pages.add(result);
        }

        @Override
        public void onLoadCommentDataFailure(int pageNo) {
            pages.add(null);
        }

        @Override
        public void onSendCommentSuccess(AbsCommentBean commentBean) {
            sent.add(commentBean);
        }

        @Override
        public void onSendCommentFailure(NetException exception) {
            sent.add(null);
        }

        @Override
        public void onDeleteCommentSuccess(String first, String second) {
        }

        @Override
        public void onDeleteCommentFailure(String message) {
        }

        @Override
        public void onRequestLoginForComment(CommentInputContent inputContent) {
        }
    };

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        server = BackendServer.start();
        if (!AppContext.isInitialized()) {
            AppContext.init(context);
        }
        AppContextProvider.init(context);
        // The net module is global, so it is configured only if no earlier test has done it.
        // Re-running the builder would initialise it again.
        if (!BbNetModuleProxy.getInstance().hasInit()) {
            new NetModuleConfig.Builder(context, new BbNetModuleImpl())
                    .bindBbNetExtraBusiness(new EmptyNetExtraBusiness())
                    .build().executeInit();
        }
        // Runs after the net module exists, so the app's requests go to this test's server.
        AppBackendSetting.pointAppAt(server);
    }

    @After
    public void tearDown() {
        // Login state lives in a singleton. Logging out stops the u9 login from leaking into
        // another test.
        KgUserInfo.getInstance().logout();
        server.stop();
    }

    /**
     * Polls for up to 10 s, idling the main looper so callbacks posted from network threads run,
     * and sleeping 20 ms between checks. An interrupt ends the wait early, and the final assertion
     * fails with the given message if the condition still does not hold.
     */
    private static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /**
     * Counts the cards of one type in a page. Other card types, such as headers, are not counted.
     */
    private static int count(CommentListResult result, CardType type) {
        int n = 0;
        for (CardDataItemForMain card : result.getCardList()) {
            if (card.getCardType() == type) {
                n++;
            }
        }
        return n;
    }

    private Map<String, Object> videoParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("videoId", "v001");
        return params;
    }

    @Test
    public void commentsPageAndAPostedCommentIsCounted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommentPresenter presenter = new CommentPresenter(activity, page);

        presenter.requestComments(WebUrls.CommentApiPaths.commentList, videoParams());
        waitFor("first page", () -> pages.size() == 1);
        CommentListResult first = pages.get(0);
        assertNotNull(first);
        // The server holds 12 comments. The first page brings 1 hot comment and 10 regular ones,
        // and the second brings the remaining 2, since 10 + 2 = 12.
        assertEquals(12, first.commentNum);
        assertEquals(1, count(first, CardType.CommentHot));
        assertEquals(10, count(first, CardType.Comment));
        assertEquals("已关注", first.getCardList().get(1).getCommentBean().getComment());

        // The same call without reset fetches the next page, because the presenter keeps its page
        // position between requests.
        presenter.requestComments(WebUrls.CommentApiPaths.commentList, videoParams());
        waitFor("second page", () -> pages.size() == 2);
        assertEquals(2, count(pages.get(1), CardType.Comment));

        // an empty text is refused before any request
        presenter.postCommentPlain(new CommentInputContent("", null, false), "v001", null, null, null);
        // Checks that the server received no add request at all, not just that no success callback
        // arrived.
        assertTrue(server.state().received(CommentEndpoints.ADD).isEmpty());

        // A user id and an active flag are set before posting, as a logged-in user.
        KgUserInfo.getInstance().setUserId("u9");
        KgUserInfo.getInstance().setActive(true);
        presenter.postCommentPlain(new CommentInputContent("真不错", null, false), "v001", null, null, null);
        waitFor("comment sent", () -> sent.size() == 1);
        assertNotNull(sent.get(0));
        assertEquals("真不错", sent.get(0).getComment());

        // reset returns the presenter to the first page, so the next request reloads from the
        // start.
        presenter.reset();
        presenter.requestComments(WebUrls.CommentApiPaths.commentList, videoParams());
        waitFor("list again", () -> pages.size() == 3);
        // The total rises from 12 to 13, and the new comment appears at index 1 of the reloaded
        // first page.
        assertEquals(13, pages.get(2).commentNum);
        assertEquals("真不错", pages.get(2).getCardList().get(1).getCommentBean().getComment());
    }
}
