/*
 * Opens ActivityVideoClip with a 240-second VideoParseModel in its data extra. The test moves the
 * range through the ClipRangeView's listener, presses finish and checks both the minimum-length
 * rule and the result handed back.
 */
package com.kg.v1.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.kg.v1.publish.model.VideoParseModel;
import com.kg.v1.publish.view.ActivityVideoClip;
import com.kg.v1.publish.widget.ClipRangeView;
import com.lanveto.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Publish a video, the clip step: the range picked on the clip page must be longer than a minute. */
@RunWith(RobolectricTestRunner.class)
public class VideoClipTest {

    @Test
    public void aClipLongerThanAMinuteIsTakenAndAMinuteIsRefused() {
        VideoParseModel model = new VideoParseModel();
        model.setUrl("http://127.0.0.1/video/42.html");
        model.setDuration(240);
        model.setEndTime(240);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityVideoClip.class).putExtra("data", model);
        ActivityVideoClip activity = Robolectric.buildActivity(ActivityVideoClip.class, intent).setup().get();
        ClipRangeView range = activity.findViewById(R.id.progress_view);

        // The range is given as fractions of the 240 s duration. 0.25 to 0.5 is 60 s to 120 s, a
        // 60 s clip, which tv_msg shows as 01:00. Finish refuses it, and the activity stays open.
        range.getOnRangeChangeListener().onRangeChanged(0.25f, 0.5f);
        assertTrue(((TextView) activity.findViewById(R.id.tv_msg)).getText().toString().contains("01:00"));
        activity.findViewById(R.id.tv_btn_finish).performClick();
        assertFalse(activity.isFinishing());

        // 0 to 0.5 is 0 s to 120 s, a 120 s clip. Finish accepts it with RESULT_OK and sets the
        // model's end time to 120.
        range.getOnRangeChangeListener().onRangeChanged(0f, 0.5f);
        activity.findViewById(R.id.tv_btn_finish).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(120, activity.mVideoParseModel.getEndTime());
    }
}
