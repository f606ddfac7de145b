/*
 * Adds queries over the feed's on-screen cards and its adapter data to a pull-to-refresh card list
 * fragment. Several methods walk the attached children of baseListView and keep a card when its
 * top edge on screen falls in a band. That band means at least half of the card sits between the
 * top bar plus status bar and the bottom bar; the methods differ only in which card types they
 * keep. Other methods read mCardAdapter's data list, starting at the first or last visible
 * position, to pick items for image or media pre-caching. It also finds a card view by its data
 * object so it can be rebound, and releases views and the adapter on destroy.
 */
package com.kg.v1.base;

import app.AppContext;
import app.card.click.CardItemClickHandler;
import app.card.click.SimpleCardAdapter;
import app.device.util.FeedUiConfig;
import app.home.feed.CardItemView;
import app.precache4.PreCacheController;

import android.text.TextUtils;
import android.view.View;

import com.mirovex.base.AbsCardFragmentDefaultPullToRefresh;
import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import cardbase.CardEventListener;
import cardbase.CardItemHolder;
import cardbase.CardRecyclable;
import screen.ScreenSize;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.SystemProperty;

public abstract class AbsCardFragmentDefaultPullToRefreshForMain extends AbsCardFragmentDefaultPullToRefresh<SimpleCardAdapter, CardDataItemForMain> {

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Children are recycled and the adapter released only when
        // ImageLoader.shouldReleaseOnDestroy is true for this context; otherwise both are left as
        // they are. Only attached children that implement CardRecyclable are recycled.
        if (ImageLoader.shouldReleaseOnDestroy(getContext())) {
            if (baseListView != null) {
                int count = baseListView.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = baseListView.getChildAt(i);
                    if (child instanceof CardRecyclable) {
                        ((CardRecyclable) child).recycle();
                    }
                }
            }
            mCardAdapter.release();
        }
    }

    /**
     * Returns every in-band CardItemView child, of any card type. The loop runs over child indexes
     * 0 to lastPos - firstPos, because getChildAt counts attached children, not adapter positions.
     */
    public List<CardItemView> findAllDisplayItemForClientShow() {
        int firstPos = baseListView.getFirstVisiblePosition();
        int lastPos = baseListView.getLastVisiblePosition();
        List<CardItemView> allDisplayHolders = new ArrayList<CardItemView>();
        int[] loc = new int[2];
        int topMaxHeight = FeedUiConfig.getTopHeight(AppContext.getContext())
                + SystemProperty.getStatusBarHeight(AppContext.getContext());
        int bottomMaxHeight = ScreenSize.getBottomBarHeight(AppContext.getContext());
        for (int i = 0; i <= (lastPos - firstPos); i++) {
            View view = baseListView.getChildAt(i);
            if (view instanceof CardItemView) {
                CardItemView viewHolder = (CardItemView) view;
                view.getLocationOnScreen(loc);
                int viewHeight = view.getHeight();
                // A card counts when its top y is at least the top bars minus half its height, and
                // below the screen height minus half its height minus the bottom bar. Example:
                // height 400, top bars 200, screen 1920 and bottom bar 100 give a band from 0 up
                // to 1620. A card at y 0 counts; one at y -1 or y 1620 does not.
                int topCardPos = -viewHeight / 2 + topMaxHeight;
                int bottomCardPos = ScreenSize.getScreenHeight() - viewHeight / 2 - bottomMaxHeight;
                if (loc[1] >= topCardPos && loc[1] < bottomCardPos) {
                    allDisplayHolders.add(viewHolder);
                }
            }
        }
        return allDisplayHolders;
    }

    /**
     * Collects two kinds of in-band cards. Square special cards also need a media item with basic
     * info. Square big cover cards are kept unless their media id equals fromMediaId; a null
     * fromMediaId keeps them all, and a big cover card with no media item or basic info is kept
     * too. Cards of any other type are never added.
     */
    public List<CardItemView> findCurrentDisplayItemForClientShow(String fromMediaId) {
        int firstPos = baseListView.getFirstVisiblePosition();
        int lastPos = baseListView.getLastVisiblePosition();
        List<CardItemView> squareCardTypeHolders = new ArrayList<CardItemView>();
        int[] loc = new int[2];
        int topMaxHeight = FeedUiConfig.getTopHeight(AppContext.getContext()) + SystemProperty.getStatusBarHeight(AppContext.getContext());
        int bottomMaxHeight = ScreenSize.getBottomBarHeight(AppContext.getContext());
        for (int i = 0; i <= (lastPos - firstPos); i++) {
            View view = baseListView.getChildAt(i);
            if (view instanceof CardItemView) {
                CardItemView viewHolder = (CardItemView) view;
                view.getLocationOnScreen(loc);
                int viewHeight = view.getHeight();
                int topCardPos = -viewHeight / 2 + topMaxHeight;
                int bottomCardPos = ScreenSize.getScreenHeight() - viewHeight / 2 - bottomMaxHeight;
                if (CardType.isSquareSpecialCardType4ClientShow(viewHolder.getCardDataItem().getCardType())) {
                    if (DebugLog.isDebug())
                        DebugLog.i("SquareSpecialCard", "loc[1] = " + loc[1] + " ,topCardPosition =" + topCardPos + " ,bottomCardPosition = " + bottomCardPos + " ,viewHeight = " + viewHeight);
                    if (loc[1] >= topCardPos && loc[1] < bottomCardPos && viewHolder.getCardDataItem().getMediaItem() != null && viewHolder.getCardDataItem().getMediaItem().getBbMediaBasic() != null) {
                        if (DebugLog.isDebug())
                            DebugLog.i("SquareSpecialCard", "title" + viewHolder.getCardDataItem().getMediaItem().getBbMediaBasic().getTitle());
                        squareCardTypeHolders.add(viewHolder);
                    }
                } else if (CardType.isSquareBigCoverCardType4ClientShow(viewHolder.getCardDataItem().getCardType())) {
                    if (loc[1] >= topCardPos && loc[1] < bottomCardPos) {
                        if (fromMediaId == null) {
                            squareCardTypeHolders.add(viewHolder);
                        } else {
                            if (viewHolder.getCardDataItem().getMediaItem() == null
                                    || viewHolder.getCardDataItem().getMediaItem().getBbMediaBasic() == null) {
                                squareCardTypeHolders.add(viewHolder);
                            } else if (!TextUtils.equals(viewHolder.getCardDataItem().getMediaItem().getMediaId(), fromMediaId)) {
                                squareCardTypeHolders.add(viewHolder);
                            }
                        }
                    }
                }
            }
        }
        return squareCardTypeHolders;
    }

    /**
     * The ad cards on screen for ad impressions: an ad card with its ad data counts, once, when at
     * least half of it lies between the top bar plus status bar and the bottom bar (the same band
     * as findAllDisplayItemForClientShow).
     */
    protected List<CardItemView> findCurrentDisplayAdItemForClientShow() {
        int firstPos = baseListView.getFirstVisiblePosition();
        int lastPos = baseListView.getLastVisiblePosition();
        List<CardItemView> adHolders = new ArrayList<CardItemView>();
        int[] loc = new int[2];
        int topMaxHeight = FeedUiConfig.getTopHeight(AppContext.getContext())
                + SystemProperty.getStatusBarHeight(AppContext.getContext());
        int bottomMaxHeight = ScreenSize.getBottomBarHeight(AppContext.getContext());
        for (int i = 0; i <= (lastPos - firstPos); i++) {
            View view = baseListView.getChildAt(i);
            if (view instanceof CardItemView) {
                CardItemView viewHolder = (CardItemView) view;
                CardDataItemForMain data = viewHolder.getCardDataItem();
                // Cards with no data, non-ad cards and ad cards missing their ad data are skipped
                // before their screen position is read.
                if (data == null || !CardType.isAd(data.getCardType()) || data.getAdData() == null) {
                    continue;
                }
                view.getLocationOnScreen(loc);
                int viewHeight = view.getHeight();
                int topCardPos = -viewHeight / 2 + topMaxHeight;
                int bottomCardPos = ScreenSize.getScreenHeight() - viewHeight / 2 - bottomMaxHeight;
                if (loc[1] >= topCardPos && loc[1] < bottomCardPos && !adHolders.contains(viewHolder)) {
                    adHolders.add(viewHolder);
                }
            }
        }
        return adHolders;
    }

    /**
     * Returns null when the list has no visible position (-1). Otherwise it takes up to three
     * adapter items starting at the last visible position. With last position 10 and 12 items,
     * that is items 10 and 11.
     */
    public List<String> findCurrentDisplayItemIdsForImagePreCache() {
        int lastPosition = baseListView.getLastVisiblePosition();
        if (lastPosition < 0) {
            return null;
        }
        final int fetchCount = 3;
        List<CardDataItemForMain> cardDataItems = new ArrayList<CardDataItemForMain>(fetchCount);
        List<CardDataItemForMain> originCardDataItems = mCardAdapter.getDataList();
        int size = originCardDataItems.size();
        for (int i = lastPosition; i < size; i++) {
            if (i - lastPosition >= fetchCount)
                break;

            cardDataItems.add(originCardDataItems.get(i));
        }

        return findCurrentDisplayItemIdsForImagePreCache(cardDataItems);
    }

    /**
     * Maps each item to its media item's getLogo(), or else its secondary item's; items with
     * neither add nothing, so the result can be shorter than the input. Null input gives null and
     * an empty list gives an empty list.
     */
    public List<String> findCurrentDisplayItemIdsForImagePreCache(List<CardDataItemForMain> cardDataItems) {
        if (cardDataItems == null)
            return null;

        List<String> ids = new ArrayList<String>();
        for (CardDataItemForMain cardDataItem : cardDataItems) {
            if (cardDataItem.getMediaItem() != null) {
                ids.add(cardDataItem.getMediaItem().getLogo());
            } else if (cardDataItem.getSecondaryItem() != null) {
                ids.add(cardDataItem.getSecondaryItem().getLogo());
            }
        }

        return ids;
    }


    /**
     * Checks up to PreCacheController's task number of adapter items from the first visible
     * position, keeping only types that pass isSquareCardTypeForPreCache, so fewer may be
     * returned. Example: task number 2 and first position 4 check items 4 and 5. Returns null when
     * there is no visible position.
     */
    public List<BbMediaItem> findCurrentDisplayItemIdsForPreCache() {
        int number = PreCacheController.getInstance().getTaskNumber();
        int firstPosition = baseListView.getFirstVisiblePosition();
        if (firstPosition < 0) {
            return null;
        }
        List<BbMediaItem> preCacheMedias = new ArrayList<BbMediaItem>(number);

        List<CardDataItemForMain> originCardDataItems = mCardAdapter.getDataList();
        int size = originCardDataItems.size();
        for (int i = firstPosition; i < size; i++) {
            if (i - firstPosition >= number)
                break;

            CardDataItemForMain cardDataItem = originCardDataItems.get(i);
            if (CardType.isSquareCardTypeForPreCache(cardDataItem.getCardType())) {
                preCacheMedias.add(cardDataItem.getMediaItem());
            }
        }

        return preCacheMedias;
    }


    /**
     * Rebinds the data only when its card view is currently attached; otherwise nothing changes.
     */
    public void findSpecialCardItemViewAndUpdate(CardDataItemForMain dataItemForMain) {
        CardItemHolder cardItemHolder = findSpecialCardItemView(dataItemForMain);
        if (cardItemHolder != null) {
            cardItemHolder.bindData(dataItemForMain);
        }
    }

    /**
     * Matches by reference with ==, so the argument must be the very object the card view holds;
     * an equal but distinct object is not found. Returns null for null input or when no attached
     * CardItemView holds it.
     */
    public CardItemView findSpecialCardItemView(CardDataItemForMain dataItemForMain) {
        if (dataItemForMain == null) {
            return null;
        }
        int firstPos = baseListView.getFirstVisiblePosition();
        int lastPos = baseListView.getLastVisiblePosition();
        for (int i = 0; i <= (lastPos - firstPos); i++) {
            View view = baseListView.getChildAt(i);
            if (view instanceof CardItemView) {
                CardItemView viewHolder = (CardItemView) view;
                if (dataItemForMain == viewHolder.getCardDataItem()) {
                    return viewHolder;
                }
            }
        }
        return null;
    }

    @Override
    public SimpleCardAdapter createCardAdapter() {
        return new SimpleCardAdapter(getActivity(), getCardEventListener());
    }

    /**
     * Returns a new CardItemClickHandler for the host activity on each call.
     */
    public CardEventListener getCardEventListener() {
        return new CardItemClickHandler(getActivity());
    }
}
