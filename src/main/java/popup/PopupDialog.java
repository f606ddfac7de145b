/*
 * Wraps PopupWindow so that only its builder can create one. The builder collects settings through
 * fluent setters, and build applies them to a new window in one pass. Options left unset keep
 * WRAP_CONTENT for both sizes, no focus, no outside touch and the window's own animation.
 */
package popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A PopupWindow built in one go: content, animation, size, focus and whether a touch outside
 * closes it (an outside touch needs a background, so a transparent one is set).
 */
public class PopupDialog extends PopupWindow {

    private PopupDialog(Context context) {
        super(context);
    }

    public static class PopupDialogBuilder {
        private final Context context;
        private View contentView;
        /**
         * -1 means no animation style is applied; any other value, 0 included, is passed to
         * setAnimationStyle.
         */
        private int animationStyle = -1;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean focusable;
        private boolean outsideTouchable;

        public PopupDialogBuilder(Context context) {
            this.context = context;
        }

        public PopupDialogBuilder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public PopupDialogBuilder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        /**
         * Takes pixel sizes or LayoutParams constants such as MATCH_PARENT.
         */
        public PopupDialogBuilder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public PopupDialogBuilder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public PopupDialogBuilder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public PopupDialog build() {
            // Each call returns a new window, so one builder can make several with the same
            // settings.
            PopupDialog dialog = new PopupDialog(context);
            dialog.setContentView(contentView);
            dialog.setWidth(width);
            dialog.setHeight(height);
            dialog.setFocusable(focusable);
            dialog.setOutsideTouchable(outsideTouchable);
            // Without outside touch no background is set here. ColorDrawable(0) is colour 0, which
            // is fully transparent.
            if (outsideTouchable) {
                dialog.setBackgroundDrawable(new ColorDrawable(0));
            }
            if (animationStyle != -1) {
                dialog.setAnimationStyle(animationStyle);
            }
            return dialog;
        }
    }
}
