/*
 * Opens PublishMsgActivity twice in a row. It checks that text typed in the first instance is
 * saved in the bobo_moments shared preferences and shown again, with publishing enabled, in the
 * second. The publish button is disabled while the message field is empty and enabled once it has
 * text.
 */
package moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.yixia.bobo.moments.pub.R;
import tv.yixia.bobo.moments.pub.ui.PublishMsgActivity;

/** Writing a moment: the text typed is kept as a draft and is back when the editor opens again. */
@RunWith(RobolectricTestRunner.class)
public class PublishMessageDraftTest {

    @Test
    public void typedTextIsKeptAsDraftAndRestored() throws Exception {
        PublishMsgActivity first = Robolectric.buildActivity(PublishMsgActivity.class).setup().get();
        assertFalse(first.publishButton.isEnabled());

        ((EditText) first.findViewById(R.id.et_message)).setText("今天去爬山了");
        assertTrue(first.publishButton.isEnabled());

        // the draft is written on a background thread
        SharedPreferences prefs = RuntimeEnvironment.application.getSharedPreferences("bobo_moments", Context.MODE_PRIVATE);
        for (int i = 0; i < 200 && !prefs.getString("draft_data", "").contains("今天去爬山了"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(prefs.getString("draft_data", "").contains("今天去爬山了"));

        // A new activity is built on the same preferences, so the restored text must come from the
        // saved draft.
        PublishMsgActivity second = Robolectric.buildActivity(PublishMsgActivity.class).setup().get();
        assertEquals("今天去爬山了", ((EditText) second.findViewById(R.id.et_message)).getText().toString());
        assertTrue(second.publishButton.isEnabled());
    }
}
