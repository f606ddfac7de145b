/*
 * A vertical LinearLayout that turns a list of SectionCard configs into ChannelCardView children,
 * one for each card whose type passes isVisibleType. It then forwards later events to those
 * children: scroll changes, exposure resets and new data for a given section id. bindCards has to
 * run first, because every other method only walks the current children and finds nothing before
 * then. The children are the only state, and section ids link incoming data to the right card
 * view.
 */
package com.kg.v1.channel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import api.SectionCard;

import app.card.click.CardViewData;

import com.pelteno.pulltorefresh.PullToRefreshAdapterViewBase;
import com.kg.v1.card.CardDataItemForMain;

import java.util.ArrayList;
import java.util.List;

import na.ChannelCardView;

import cardbase.CardEventListener;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonUtils;

public class UserChannelDynamicCardsViewContainer extends LinearLayout implements PullToRefreshAdapterViewBase.OnListScrollChangeListener {

    /**
     * Starts as a raw 1; bindCards overwrites it with 1dp converted to pixels for the current
     * display density.
     */
    public int spacing = 1;

    public UserChannelDynamicCardsViewContainer(Context context) {
        super(context);
    }

    public UserChannelDynamicCardsViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserChannelDynamicCardsViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void bindCards(CardEventListener<CardDataItemForMain, CardViewData> eventListener, List<SectionCard> mCards) {
        // A null or empty list returns early, so earlier children and the current visibility stay
        // as they were.
        if (mCards == null || mCards.isEmpty()) {
            return;
        }

        spacing = CommonUtils.dipToPx(getContext(), 1);
        // Clears the old card views so that binding again replaces them instead of stacking
        // duplicates.
        removeAllViews();

        for (int i = 0; i < mCards.size(); i++) {
            if (isVisibleType(mCards.get(i).getCardType())) {
                ChannelCardView channelCards = new ChannelCardView(getContext(), eventListener);
                // defaultIndex is the 1-based position in the full input list, and hidden cards
                // still count; visible cards at positions 0 and 2 get 1 and 3.
                mCards.get(i).defaultIndex = i + 1;
                channelCards.setConfigs(mCards.get(i));
                addView(channelCards);
            }
        }

        // Visibility is only ever switched on here; if no card passes the filter, the container
        // keeps whatever visibility it had.
        if (getChildCount() > 0) {
            this.setVisibility(VISIBLE);
        }
    }

    /**
     * Only card type 1 gets a view; every other type is dropped in bindCards.
     */
    public boolean isVisibleType(int cardType) {
        return cardType == 1;
    }

    /**
     * Gives the same datum list to each child whose bean has this section id, first stamping every
     * item with that section's SectionCard; null or empty data does nothing.
     */
    public void updateCardData(int sectionId, List<CardDataItemForMain> datum) {
        if (datum == null || datum.isEmpty()) {
            return;
        }

        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof ChannelCardView) {
                ChannelCardView channelView = (ChannelCardView) view;
                if (channelView.getCardBean().getSectionId() == sectionId) {
                    for (int j = 0; j < datum.size(); j++) {
                        datum.get(j).sectionCard = findCardBean(sectionId);
                    }
                    ((ChannelCardView) view).setData(datum);
                }
            }
        }

    }

    /**
     * Scans the children in layout order and returns the bean of the first ChannelCardView with a
     * matching section id, or null if none matches.
     */
    public SectionCard findCardBean(int sectionId) {
        SectionCard targetCard = null;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof ChannelCardView) {
                ChannelCardView channelView = (ChannelCardView) view;
                if (channelView.getCardBean().getSectionId() == sectionId) {
                    targetCard = channelView.getCardBean();
                    break;
                }
            }
        }
        return targetCard;
    }

    /**
     * Logs the caller's source tag, then runs the same fan-out as the scroll listener callback.
     */
    public void notifyScrollStateChanged(String source) {
        DebugLog.e("UserChannelDynamicCardsViewContainer", "onScrollStateChanged source=" + source);
        onScrollStateChanged();
    }

    @Override
    public void onScrollStateChanged() {
        // Each ChannelCardView child is told in layout order; other kinds of child are skipped.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof ChannelCardView) {
                ChannelCardView channelView = (ChannelCardView) view;
                channelView.onScrollStateChanged();
            }
        }
    }

    @Override
    public void onScrollChange() {
        // Only logs; scroll-position changes are not passed on to the cards.
        DebugLog.e("UserChannelDynamicCardsViewContainer", "onScrollChange");
    }

    /**
     * 重置曝光位置
     */
    public void resetVisibility(String source) {
        DebugLog.e("UserChannelDynamicCardsViewContainer", "restVisibility source=" + source);
        // Each card view resets its own exposure tracking; this container keeps no exposure state
        // itself.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof ChannelCardView) {
                ChannelCardView channelView = (ChannelCardView) view;
                channelView.resetVisibility();
            }
        }
    }

    /**
     * Builds a new list on each call from the current children, in child order, so it is empty
     * before bindCards.
     */
    public List<RecyclerView> getRecyclerViews() {
        List<RecyclerView> result = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof ChannelCardView) {
                ChannelCardView channelView = (ChannelCardView) view;
                RecyclerView recyclerView = channelView.getRecyclerView();
                result.add(recyclerView);
            }
        }
        return result;
    }
}
