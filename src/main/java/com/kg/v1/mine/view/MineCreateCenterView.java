/*
 * Shows the creator center's own videos or channels as a vertical card list, with a header and a
 * tip area that replaces the list when there is nothing to show. setup must run first to fix the
 * type and listener. setCreateCenterData then picks one of three states: null data shows the retry
 * tip, an empty list shows the create-first tip, and a non-empty list shows cards. Clicks on the
 * tip go back to the listener as either a retry or a tip click, depending on the error flag that
 * showTip last stored.
 */
package com.kg.v1.mine.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.card.click.CardAdapter;
import app.card.click.CardItemClickHandler;

import com.lanveto.player.R;
import com.mirovex.v3.model.media.BbMediaItem;
import com.pelteno.recyclerview.FixRecyclerView;
import com.kg.v1.SimpleFragmentActivity;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;

import java.util.ArrayList;
import java.util.List;

public class MineCreateCenterView extends RelativeLayout implements View.OnClickListener {

    public static final int TYPE_VIDEOS = 1;
    public static final int TYPE_CHANNELS = 2;

    public TextView title, tipText;
    public TextView more;
    public View bottomSpace;
    public RelativeLayout infoLayout;
    public LinearLayout tipLayout;
    public FixRecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public int type;
    public CardAdapter adapter;
    public OnTipClickListener listener;
    public long lastClickTime;
    /**
     * True only while the retry tip is shown; set by showTip and read by onClick to choose between
     * onRetry and onTipClick.
     */
    public boolean error;

    public MineCreateCenterView(Context context) {
        this(context, null);
    }

    public MineCreateCenterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineCreateCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.kg_mine_create_center_view_new, this, true);
        title = (TextView) findViewById(R.id.bb_user_create_info_title);
        more = (TextView) findViewById(R.id.bb_user_create_info_more);
        infoLayout = (RelativeLayout) findViewById(R.id.bb_user_create_info_layout);
        recyclerView = (FixRecyclerView) findViewById(R.id.bb_create_center_recycler);
        tipLayout = (LinearLayout) findViewById(R.id.bb_user_create_tip_layout);
        tipText = (TextView) findViewById(R.id.bb_user_create_tip_tx);
        bottomSpace = findViewById(R.id.bottom_space);
        infoLayout.setOnClickListener(this);
        tipLayout.setOnClickListener(this);
        // Hidden until setCreateCenterData receives a non-empty list.
        more.setVisibility(GONE);

        // Vertical scrolling is turned off in the layout manager, so the recycler does not scroll
        // its own rows.
        layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusable(false);
    }

    private void openFragment() {
        Bundle bundle = new Bundle();
        // Always opens the channels page, whatever type this view holds; only a header click on a
        // non-video view reaches here.
        bundle.putInt("view_type", TYPE_CHANNELS);
        SimpleFragmentActivity.startFragmentActivity(getContext(), 27, bundle);
    }

    private void openUserActivity() {
        // The cast requires an Activity context, otherwise ClassCastException.
        UserBaseSwipeActivity.startFullPage((Activity) getContext());
    }

    /**
     * Uses the same 200 ms repeat guard as the info view. On the tip layout, a retry first changes
     * the tip text to the loading string, but visibility stays as is until the next
     * setCreateCenterData or showTip call. Without a listener, the tip click only makes that text
     * change.
     */
    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - lastClickTime > 0 && System.currentTimeMillis() - lastClickTime < 200) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (v.getId() == R.id.bb_user_create_tip_layout) {
            if (error) {
                tipText.setText(R.string.loading);
                if (listener != null) {
                    listener.onRetry(type);
                }
            } else {
                if (listener != null) {
                    listener.onTipClick(type);
                }
            }
        } else if (v.getId() == R.id.bb_user_create_info_layout) {
            if (type == TYPE_VIDEOS) {
                openUserActivity();
            } else {
                openFragment();
            }
        }
    }

    /**
     * Expects setup to have run, since type decides the card kind and how many items are kept.
     */
    public void setCreateCenterData(List<BbMediaItem> items) {
        if (items != null) {
            if (items.isEmpty()) {
                showTip(false);
            } else {
                recyclerView.setVisibility(VISIBLE);
                more.setVisibility(VISIBLE);
                tipLayout.setVisibility(GONE);
                // The adapter and its click handler are created once, casting the context to
                // Activity, and kept for later calls.
                if (adapter == null) {
                    adapter = new CardAdapter(getContext(), new CardItemClickHandler((Activity) getContext()));
                    recyclerView.setAdapter(adapter);
                }

                List<CardDataItemForMain> dataItems = new ArrayList<>();
                int size = 0;
                // size is both the card position and the counter for the video limit. With five
                // videos, positions 0 and 1 are added and the loop breaks while size is 1; channel
                // views add every item.
                for (BbMediaItem item : items) {
                    CardDataItemForMain itemForMain;
                    if (type == TYPE_VIDEOS) {
                        itemForMain = new CardDataItemForMain(CardType.UserCreateCenterVideoNew);
                    } else {
                        itemForMain = new CardDataItemForMain(CardType.UserCreateCenterChannel);
                    }
                    // This changes the caller's media items, not copies.
                    item.setStatisticFromSource(235);
                    itemForMain.setMediaItem(item);
                    itemForMain.setPosition(size);
                    dataItems.add(itemForMain);

                    // videos show at most two items
                    if (type == TYPE_VIDEOS) {
                        if (size == 1) {
                            break;
                        }
                    }
                    size++;
                }
                // Old cards are cleared first, so each call replaces the list instead of appending
                // to it.
                adapter.clearData();
                adapter.addData(dataItems);
            }
        } else {
            showTip(true);
        }
    }

    /**
     * Hides the list and hint, shows the tip area and records error for the next tip click. The
     * error tip has no icon and asks for a retry; the empty tip shows an add icon above text that
     * depends on type.
     */
    public void showTip(boolean error) {
        recyclerView.setVisibility(GONE);
        more.setVisibility(GONE);
        tipLayout.setVisibility(VISIBLE);
        this.error = error;
        if (this.error) {
            tipText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            tipText.setText(R.string.tip_click_to_retry);
        } else {
            tipText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.bb_wrisenter_icon_add, 0, 0);
            tipText.setText(type == TYPE_VIDEOS ? R.string.bb_user_create_your_first_video : R.string.bb_user_create_your_first_channel);
        }
    }

    /**
     * Shows the loading text in the tip area but changes no visibility, so what is visible depends
     * on the layout until data arrives. Call this before setCreateCenterData and showTip, which
     * read type.
     */
    public void setup(int type, OnTipClickListener listener) {
        this.type = type;
        this.listener = listener;

        title.setText(type == TYPE_VIDEOS ? R.string.bb_user_create_my_videos : R.string.bb_user_create_my_channels);
        // The bottom spacer is shown only for the videos view.
        bottomSpace.setVisibility(this.type == TYPE_VIDEOS ? VISIBLE : GONE);
        tipText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        tipText.setText(R.string.loading);
    }

    /**
     * Receives tip clicks with the view's type: onRetry when the tip showed an error, and
     * onTipClick when it showed the empty state.
     */
    public interface OnTipClickListener {
        void onTipClick(int type);

        void onRetry(int type);
    }
}
