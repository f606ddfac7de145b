package com.daldevik.simpleplayer;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * The player page's base: it keeps the page's state that other screens read while it runs. The
 * square feeds keep their own player paused while the page is visible, and the details pages drop
 * a comment jump that was asked for an earlier video once the page has moved on to another one.
 */
public abstract class AbsPlayerActivity extends FragmentActivity {

    /** The player page is on screen (between onResume and onPause). */
    public static boolean sActivityVisible;

    /** The player page exists (between onCreate and onDestroy). */
    public static boolean isPlayerShowing;

    /** The page has moved on from the video it was opened for: its pending comment jump is void. */
    public static boolean clearPendingCommentJump;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isPlayerShowing = true;
        clearPendingCommentJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        sActivityVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        sActivityVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isPlayerShowing = false;
    }

    /** Called each time the page starts another video than the one it was opened for. */
    protected void onMovedToOtherVideo() {
        clearPendingCommentJump = true;
    }
}
