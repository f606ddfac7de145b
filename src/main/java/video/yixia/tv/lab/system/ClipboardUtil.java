/*
 * Wraps the system ClipboardManager in a single process-wide instance that copies, reads and
 * clears plain text.
 */
package video.yixia.tv.lab.system;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/** Plain-text access to the system clipboard. */
public final class ClipboardUtil {

    /**
     * Volatile, so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile ClipboardUtil sInstance;

    private final ClipboardManager mClipboard;

    private ClipboardUtil(Context context) {
        // The application context is used so the singleton does not keep an activity alive. The
        // context passed to later getInstance calls is ignored.
        mClipboard = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static ClipboardUtil getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ClipboardUtil.class) {
                if (sInstance == null) {
                    sInstance = new ClipboardUtil(context);
                }
            }
        }
        return sInstance;
    }

    public void copyToClipboard(String text) {
        if (mClipboard != null && text != null) {
            mClipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /** The text of the first clipboard item, or null when the clipboard holds no text. */
    public String getClipText() {
        if (mClipboard == null || !mClipboard.hasPrimaryClip()) {
            return null;
        }
        ClipData clip = mClipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        // getText is null for items that hold only a uri or an intent.
        CharSequence text = clip.getItemAt(0).getText();
        return text == null ? null : text.toString();
    }

    /** Replaces the clipboard content with empty text. */
    public void clearClip() {
        if (mClipboard != null) {
            // Overwrites the clipboard with an empty text clip rather than removing it, so
            // hasPrimaryClip stays true and getClipText then returns "".
            mClipboard.setPrimaryClip(ClipData.newPlainText("", ""));
        }
    }
}
