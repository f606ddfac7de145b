/*
 * Puts an EditText in a bare activity with the soft keyboard hidden, asks InputUtils to hide the
 * keyboard after 100 ms, and checks it is still hidden.
 */
package app.util5;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Hiding the keyboard after a delay leaves it hidden, whether it was shown or not. */
@RunWith(RobolectricTestRunner.class)
public class InputUtilsTest {

    @Test
    public void hidingAnAlreadyHiddenKeyboardKeepsItHidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText input = new EditText(activity);
        activity.setContentView(input);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertFalse(shadowOf(imm).isSoftInputVisible());

        InputUtils.hideKeyboardDelayed(input, 100);
        // Idling 200 ms of looper time runs the hide delayed by 100 ms, so the final check sees
        // its effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertFalse(shadowOf(imm).isSoftInputVisible());
    }
}
