package app.category.list;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;

import adapter.InnerAdapter;
import app.audio.mark.FriendsOuterPlayFragment;
import app.card.click.CardAdapter;
import app.cardlist.BaseCardListFragment;
import app.category.adapter.CategoryCardAdapter;
import app.home.feed.CardViewFactory;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;

import com.kg.v1.friends.user.base.SimpleListDataPresent;
import com.kg.v1.index.category.CategoryVideoListPresent;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * One category's page of the category tab: the category's videos (from
 * {@link CategoryVideoListPresent}), page by page, laid out by {@link CardListMerger} as full-width
 * rows and blocks of grid cells, played in the tab's float player.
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

    /** The merger only lays out a page held by a category adapter. */
    @Override
    public CardAdapter getCardRecyclerViewAdapter() {
        if (mEventListener == null) {
            mEventListener = getCardEventListener();
        }
        return new CategoryCardAdapter(getContext(), mEventListener, CardViewFactory.getInstance());
    }

    /** Grid cells take one of the three columns, rows the whole width. */
    @Override
    public InnerAdapter.SpanSizeLookup onCreateSpanSizeLookup() {
        return (layoutManager, position) -> {
            CardDataItemForMain item = position < mCardAdapter.getItemCount() ? mCardAdapter.getItem(position) : null;
            return item != null && item.getCardType() == CardType.CategoryVideo ? 1 : layoutManager.getSpanCount();
        };
    }

    /**
     * A page from the network goes through the merger, which hands it back through showPageData or
     * updatePageData; the presenter's cached page (hasMore) is the list as it was laid out, shown as is.
     */
    @Override
    public void onLoadDataSucc(ListPage listPage) {
        if (listPage.cards == null || listPage.hasMore) {
            super.onLoadDataSucc(listPage);
            return;
        }
        CategoryVideoListPresent present = mSimpleListDataPresent instanceof CategoryVideoListPresent
                ? (CategoryVideoListPresent) mSimpleListDataPresent : null;
        String categoryId = present == null || present.getCategoryItemBean() == null ? null : present.getCategoryItemBean().getCateId();
        CardListMerger.INSTANCE.mergeCardData(this, mSimpleListDataPresent, mCardAdapter, listPage, mListView, mIsRefresh, categoryId);
    }

    /** Shows a page the merger laid out. */
    public void showPageData(ListPage listPage) {
        super.onLoadDataSucc(listPage);
    }

    /** The page's videos all went into the last row shown: paging moves on, no card is added. */
    public void updatePageData(ListPage listPage, boolean shouldCache, boolean inPlace) {
        onLoadDataComplete(listPage, shouldCache, inPlace);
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
