/*
 * A singleton that holds event popups and shows one at a time. setPopups sorts the list with
 * PopupData's natural order and pushes it onto a stack. Each showNextPopup pops the element that
 * sorted last and hands it to GameJumper. A null or empty list keeps the current popups.
 */
package game;

import android.content.Context;

import java.util.Collections;
import java.util.List;
import java.util.Stack;

import tv.yixia.bbgame.model.PopupData;

import app.util6.GameJumper;

public class PopupQueue {
    private Stack<PopupData> popups = new Stack<>();

    public static class PopupQueueHolder {
        private static PopupQueue INSTANCE = new PopupQueue();

        private PopupQueueHolder() {
        }

        public static PopupQueue getInstance() {
            return INSTANCE;
        }
    }

    public static PopupQueue getInstance() {
        return PopupQueueHolder.getInstance();
    }

    public void setPopups(List<PopupData> list) {
        if (list != null && list.size() > 0) {
            // Sorts the caller's own list in place before copying it. The largest element ends up
            // on top of the stack.
            Collections.sort(list);
            this.popups.clear();
            this.popups.addAll(list);
        }
    }

    public void showNextPopup(Context context) {
        PopupData popupData;
        // The popup is removed before it is shown, so each popup is shown at most once. An empty
        // stack does nothing.
        if (!this.popups.isEmpty() && (popupData = this.popups.pop()) != null) {
            GameJumper.showEventPopup(context, popupData);
        }
    }
}
