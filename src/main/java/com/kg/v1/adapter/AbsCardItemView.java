/*
 * Card item views in a list page are built on this base. Each constructor inflates the subclass
 * layout into this view and passes the inflated root to bindContentView, so subclasses only supply
 * a layout id and wire up their children. Item events go to an optional list-page callback.
 */
package com.kg.v1.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import card.CardData;
import card.CardFactoryContract;

import video.yixia.tv.lab.system.CommonUtils;

/**
 * 卡片item基类
 */

public abstract class AbsCardItemView extends RelativeLayout implements CardFactoryContract.CardView<CardData> {
    public CardFactoryContract.ListPageCallback listener;

    public AbsCardItemView(Context context) {
        super(context);
        init();
    }

    public int itemSpacing = 1;

    /**
     * Every constructor calls this, so getLayoutId and bindContentView run before the subclass
     * constructor body and before subclass field initializers. itemSpacing becomes 1dp in pixels,
     * for example 3 on a density-3 screen.
     */
    private void init() {
        itemSpacing = CommonUtils.dipToPx(getContext(), 1);
        View contentView = LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        bindContentView(contentView);
    }

    @Override
    public void setBaseListImpl(CardFactoryContract.ListPageCallback listener) {
        this.listener = listener;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * If no callback has been set through setBaseListImpl, the event is dropped silently.
     */
    public void notifyItemEvent(int cmd, Object param) {
        if (listener != null) {
            listener.onItemEvent(cmd, param);
        }
    }

    public AbsCardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AbsCardItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public abstract void bindContentView(View contentView);

    public abstract int getLayoutId();
}
