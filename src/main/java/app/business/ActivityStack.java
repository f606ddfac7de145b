/*
 * Keeps an app-wide stack of WhoProvider entries in push order and answers navigation questions by
 * looking at it. The two pop methods check the entry just under the top. When that entry's type
 * code and display key match the given id, they pop the top entry, finish its activity with a
 * slide-out exit animation and return false. Otherwise they return true. isBlockedAtRoot makes a
 * similar check against the bottom entry without changing the stack. Every answer depends on
 * callers having pushed and removed entries as their screens come and go.
 */
package app.business;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Stack;

import video.yixia.tv.bbfeedplayer.R;

public class ActivityStack {
    /**
     * Index 0 is the oldest entry and the last index the newest, so elementAt(0) is the root and
     * elementAt(size - 2) is the screen below the top.
     */
    public static Stack<WhoProvider> stack = new Stack<WhoProvider>();

    public static void push(WhoProvider whoProvider) {
        stack.push(whoProvider);
    }

    public static void remove(WhoProvider whoProvider) {
        // Removes the first equal element wherever it sits, not only the top; an absent element
        // leaves the stack unchanged.
        stack.remove(whoProvider);
    }

    /**
     * Returns true whenever nothing is popped: for a null or empty id, or for fewer than two
     * entries. Example: with stack [A, B, C] where B has type 3 and key "x", popIfTopMatches("x")
     * pops C, finishes its activity and returns false.
     */
    public static boolean popIfTopMatches(String displayId) {
        if (TextUtils.isEmpty(displayId)) {
            return true;
        }

        int size = stack.size();
        if (size >= 2) {
            WhoProvider whoProvider = stack.elementAt(size - 2);
            if ((whoProvider.getWhoId() == 1
                    || whoProvider.getWhoId() == 3
                    || whoProvider.getWhoId() == 5)
                    && TextUtils.equals(displayId, whoProvider.getContentDisplayKey())) {
                //pop and finish
                WhoProvider pop = stack.pop();
                // Finish comes first so that overridePendingTransition applies to this finish: 0
                // means no enter animation, and slide_left_out is the exit.
                pop.getActivity().finish();
                //we don't deal with push anim, but pop anim
                Activity activity = pop.getActivity();
                activity.overridePendingTransition(0, R.anim.slide_left_out);
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * Returns false only when the bottom entry has type code 7 and the same display key. It
     * returns true for an empty id or an empty stack, and it never modifies the stack.
     */
    public static boolean isBlockedAtRoot(String displayId) {
        if (TextUtils.isEmpty(displayId))
            return true;
        if (stack.size() >= 1) {
            WhoProvider whoProvider = stack.elementAt(0);
            if (whoProvider.getWhoId() == 7
                    && TextUtils.equals(whoProvider.getContentDisplayKey(), displayId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same pop-and-finish flow as popIfTopMatches, but the entry below the top must have type code
     * 7 or 2 instead of 1, 3 or 5.
     */
    public static boolean popIfSecondMatches(String displayId) {
        if (TextUtils.isEmpty(displayId)) {
            return true;
        }

        int size = stack.size();
        if (size >= 2) {
            WhoProvider whoProvider = stack.elementAt(size - 2);
            if ((whoProvider.getWhoId() == 7
                    || whoProvider.getWhoId() == 2)
                    && TextUtils.equals(displayId, whoProvider.getContentDisplayKey())) {
                //pop and finish
                WhoProvider pop = stack.pop();
                pop.getActivity().finish();
                //we don't deal with push anim, but pop anim
                Activity activity = pop.getActivity();
                activity.overridePendingTransition(0, R.anim.slide_left_out);
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * Scans the whole stack, not just the top, and returns 0 for an empty stack.
     */
    public static int countWhoIdOne() {
        int count = 0;
        for (WhoProvider object : stack) {
            if (object.getWhoId() == 1) {
                count++;
            }
        }
        return count;
    }
}
