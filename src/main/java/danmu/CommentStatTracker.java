/*
 * A single shared instance maps each comment bar's key to its danmu checkbox and carries a reply
 * flag. bind registers or removes a box, reset unchecks it and clears the flag, and
 * isLengthLimitEnabled answers from both.
 */
package danmu;

import android.widget.CompoundButton;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 评论输入的弹幕开关: 每个评论栏 (key) 绑定自己的弹幕勾选框; 勾选时输入按弹幕限长.
 * 从评论/回复卡片打开的输入是回复, 不算弹幕.
 */
public final class CommentStatTracker {

    public static final CommentStatTracker INSTANCE = new CommentStatTracker();

    /**
     * Weak references keep the map from holding a closed bar's views alive. Cleared entries stay
     * in the map and are skipped.
     */
    private final Map<String, WeakReference<CompoundButton>> boxes = new HashMap<>();
    private boolean fromCommentCard;

    private CommentStatTracker() {
    }

    public void bind(String key, CompoundButton box, final CompoundButton.OnCheckedChangeListener listener) {
        if (box == null) {
            // Binding a null box unbinds that key.
            boxes.remove(key);
            return;
        }
        // Binding the same key again replaces the earlier box; the old box keeps its listener.
        boxes.put(key, new WeakReference<>(box));
        box.setOnCheckedChangeListener(listener);
    }

    /** 输入框收起: 这个评论栏的弹幕开关复位 */
    public void reset(String key) {
        WeakReference<CompoundButton> ref = boxes.get(key);
        CompoundButton box = ref == null ? null : ref.get();
        if (box != null) {
            box.setChecked(false);
        }
        // The reply flag is cleared on every reset, whatever the key.
        fromCommentCard = false;
    }

    public void setFromCommentCard(boolean fromCommentCard) {
        this.fromCommentCard = fromCommentCard;
    }

    /** 有弹幕开关勾选着且不是回复时, 输入按弹幕限长 */
    public boolean isLengthLimitEnabled() {
        if (fromCommentCard) {
            return false;
        }
        // A checked box under any key enables the limit, not only the caller's own.
        for (WeakReference<CompoundButton> ref : boxes.values()) {
            CompoundButton box = ref.get();
            if (box != null && box.isChecked()) {
                return true;
            }
        }
        return false;
    }
}
