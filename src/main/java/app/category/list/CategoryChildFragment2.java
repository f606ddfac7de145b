package app.category.list;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;

import app.audio.mark.FriendsOuterPlayFragment;
import app.cardlist.BaseCardListFragment;

import com.kg.v1.friends.user.base.SimpleListDataPresent;
import com.kg.v1.index.category.CategoryVideoListPresent;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * One category's page of the category tab: the category's videos (from
 * {@link CategoryVideoListPresent}), page by page, played in the tab's float player.
 */
public class CategoryChildFragment2 extends BaseCardListFragment<BaseCardListFragment.ListPage> {

    public static final Companion companion = new Companion();

    public static final class Companion {

        /** The category pages log their merges in debug builds. */
        public static boolean isDebug() {
            return DebugLog.isDebug();
        }
    }

    public FriendsOuterPlayFragment floatPlayer;

    public Bundle savedState;

    public void setFloatPlayer(FriendsOuterPlayFragment floatPlayer) {
        this.floatPlayer = floatPlayer;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        savedState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    public SimpleListDataPresent onAttachListDataPresent() {
        CategoryVideoListPresent presenter = new CategoryVideoListPresent(getContext(), this);
        presenter.setArguments(getArguments(), savedState);
        return presenter;
    }

    @Override
    public void handleMessageImpl(Message msg) {
        // the list settled after it was shown: count the cards shown
        if (msg.what == MSG_ClientShow) {
            startCalculateClientShow();
        }
    }

    /** The tab leaves this page (reason: why): what plays in it stops. */
    public void stopPlay(int reason) {
        if (floatPlayer != null) {
            floatPlayer.stopPlay(reason);
        }
    }
}
