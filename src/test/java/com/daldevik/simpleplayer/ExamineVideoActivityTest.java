/*
 * Checks that the screen for reviewing a mark shows the mark it is given. The test builds a mark
 * whose maker has a nickname and passes it in the launching intent under the activity's mark
 * extra. It lets Robolectric bring the activity up, then reads the maker text view and the mark
 * text view.
 */
package com.daldevik.simpleplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaMark;
import com.mirovex.v3.model.media.BbMediaUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tv.yixia.bobo.R;

/** The screen a video's owner reviews a mark on shows who marked the video and what the mark is. */
@RunWith(RobolectricTestRunner.class)
public class ExamineVideoActivityTest {

    @Test
    public void theMarkUnderReviewIsShownWithItsMaker() {
        BbMediaMark mark = new BbMediaMark();
        mark.markId = "m1";
        mark.mediaId = "v010";
        mark.markType = BbMediaMark.MarkType_Video;
        mark.addTime = 0;
        mark.user = new BbMediaUser();
        mark.user.setNickName("小红");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamineVideoActivity.class);
        // putExtra only accepts the mark because BbMediaMark is Parcelable or Serializable, and
        // the activity reads it back under the same EXTRA_MARK key.
        intent.putExtra(ExamineVideoActivity.EXTRA_MARK, mark);
        ActivityController<ExamineVideoActivity> controller =
                Robolectric.buildActivity(ExamineVideoActivity.class, intent).setup();
        ExamineVideoActivity activity = controller.get();

        assertEquals("小红", ((TextView) activity.findViewById(R.id.examine_mark_user)).getText().toString());
        // Only the ending of the mark text is fixed, so whatever the screen puts before the phrase
        // is left unchecked.
        assertTrue(((TextView) activity.findViewById(R.id.examine_mark_text)).getText().toString().endsWith("添加了视频打点"));
    }
}
