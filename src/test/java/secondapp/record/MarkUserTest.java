/*
 * Drives the mark-user screen from the router call to its result. A square 480 by 480 media record
 * goes to startMarkUser, and the screen is built from the captured intent. It is then laid out at
 * 1080 by 1920 so the photo has a size to be touched. A tap on the photo must start the user
 * search for a result. Feeding back a user under USER_RESULT and pressing next must return a
 * TagList holding exactly that user's suid and nick.
 */
package secondapp.record;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.yixia.bean.record.MpRecord;
import com.yixia.bean.record.TagList;
import com.yixia.bean.user.UserSearchResult;
import com.yixia.mprecord.R;
import com.yixia.mprecord.common.MarkUserRouter;
import com.yixia.mprecord.publish.MarkUserActivity;
import com.yixia.mprecord.record.manager.MpRecordMedia;
import com.yixia.router.router.YxRouter;
import com.yixia.videoeditor.user.search.UserSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import secondapp.SecondAppHost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Publish: marking a user - a tap on the photo opens the user search, the picked user becomes a tag handed back to the publish page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondAppHost.class)
public class MarkUserTest {

    @Test
    public void tappedPhotoGetsThePickedUsersTag() {
        Application app = RuntimeEnvironment.getApplication();
        MpRecordMedia media = new MpRecordMedia();
        media.mediaWidth = 480;
        media.mediaHeight = 480;
        media.coverPath = "/sdcard/VideoEdit/cover.jpg";
        // The third argument is passed as null; the screen is built from whatever intent the
        // router started on the application.
        new YxRouter().createRouterService(app, MarkUserRouter.class).startMarkUser(media, new MpRecord(), null);
        MarkUserActivity screen = Robolectric.buildActivity(MarkUserActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        View decor = screen.getWindow().getDecorView();
        // Touches are routed by coordinates, so the decor view needs an exact measure and layout.
        // Without it the photo stays 0 by 0 and the point (100, 120) misses it.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        View photo = screen.findViewById(R.id.mpuilibs_gallery_photo);
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point, sharing one down time, form a single
        // short tap rather than a long press.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 120, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 120, 0));
        // Moving the looper clock on by 400 ms lets any delayed tap handling run before the
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ShadowActivity.IntentForResult search = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(UserSearchActivity.class.getName(), search.intent.getComponent().getClassName());

        UserSearchResult picked = new UserSearchResult();
        picked.setSuid("u003");
        picked.setNick("晴天");
        // The cast to Parcelable selects the putExtra overload that stores the user as a
        // Parcelable under USER_RESULT.
        shadowOf(screen).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("USER_RESULT", (android.os.Parcelable) picked));
        screen.findViewById(R.id.tv_next).performClick();

        // Next finishes with a result instead of starting an activity; the tag list travels as a
        // Serializable under extra_mark_user.
        Intent result = shadowOf(screen).getResultIntent();
        TagList tags = (TagList) result.getSerializableExtra("extra_mark_user");
        assertEquals(1, tags.tagInfos.size());
        assertEquals("u003", tags.tagInfos.get(0).suid);
        assertEquals("晴天", tags.tagInfos.get(0).bname);
    }
}
