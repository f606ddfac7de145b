/*
 * Shows one titled block of the creator center: a header whose title and hint text depend on a
 * type code, and a grid of value/name cells filled by the inner adapter. setData stores the type
 * that onClick later uses to choose between opening a fragment page, a user page or a web page.
 * Until setData runs, type is 0 and a click does nothing. The adapter is created on the first
 * setData and reused, and each call replaces its rows with a copy of the given list.
 */
package com.kg.v1.mine.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveto.player.R;
import com.pelteno.view.LowGridView;
import com.kg.v1.SimpleFragmentActivity;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;
import com.kg.v1.redpacket.RedPacketConfiguration;

import info.CreateInfoItem;

import java.util.ArrayList;
import java.util.List;

import feature.FeatureSwitch;

import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.lab.logger.DebugLog;

import app.webview.WebPageLauncher;

public class MineCreateCenterInfoView extends RelativeLayout implements View.OnClickListener {

    public static final int TYPE_VIDEOS = 1;
    public static final int TYPE_CHANNELS = 2;
    public static final int TYPE_KEY_VIDEO = 3;
    public static final int TYPE_KEY_MONEY = 4;
    public static final int TYPE_MONEY = 5;

    public TextView title;
    public TextView more;
    public RelativeLayout infoLayout;
    public LowGridView gridView;
    /**
     * Set only by setData; onClick and openFragment read it, so both act on the last type passed
     * in.
     */
    public int type;

    /**
     * Time in milliseconds of the last accepted click, used by onClick to drop quick repeats.
     */
    public long lastClickTime;

    public MineCreateCenterInfoView(Context context) {
        this(context, null);
    }

    public MineCreateCenterInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineCreateCenterInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates with attachToRoot true, so the layout's views become children of this
        // RelativeLayout and the lookups below search that tree.
        LayoutInflater.from(context).inflate(R.layout.kg_mine_create_center_info_view_new, this, true);
        title = (TextView) findViewById(R.id.bb_user_create_info_title);
        more = (TextView) findViewById(R.id.bb_user_create_info_more);
        infoLayout = (RelativeLayout) findViewById(R.id.bb_user_create_info_layout);
        gridView = (LowGridView) findViewById(R.id.bb_create_center_grid);
        // Only the header layout listens for clicks; the grid cells get no listener here.
        infoLayout.setOnClickListener(this);
    }

    /**
     * Does nothing unless the configuration singleton, its task status and the jump URL are all
     * non-null; otherwise the click is silently dropped.
     */
    private void openUrl(){
        if (RedPacketConfiguration.getInstance() != null && RedPacketConfiguration.getInstance().getTaskStatus() != null && RedPacketConfiguration.getInstance().getTaskStatus().getJumpUrl() != null) {
            if (DebugLog.isDebug()) {
                DebugLog.e("MineCreateCenterInfoView", "url:" + RedPacketConfiguration.getInstance().getTaskStatus().getJumpUrl());
            }
            String mMineTaskUrl = RedPacketConfiguration.getInstance().getTaskStatus().getJumpUrl();
            new WebPageLauncher.ActionJumpBuilder(getContext())
                    .setUrl(mMineTaskUrl)
                    .setFlag(true)
                    .setType(4)
                    .build().start();
        }
    }

    private void openFragment() {
        Bundle bundle = new Bundle();
        // The stored type is passed on, so the opened page receives 1 or 2 depending on which
        // block was clicked.
        bundle.putInt("view_type", type);
        SimpleFragmentActivity.startFragmentActivity(getContext(), 27, bundle);
    }

    private void openUserActivity() {
        // The cast requires this view to have an Activity context; any other context throws
        // ClassCastException.
        UserBaseSwipeActivity.startFullPage((Activity) getContext());
    }


    /**
     * Drops a click that comes less than 200 ms after the last accepted one. With lastClickTime
     * 1000, a click at 1150 is ignored and one at 1250 goes through. A difference of 0 or less is
     * not dropped, and dropped clicks do not move lastClickTime. TYPE_MONEY and any other value
     * fall through every branch and do nothing.
     */
    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - lastClickTime > 0 && System.currentTimeMillis() - lastClickTime < 200) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (type == TYPE_VIDEOS || type == TYPE_CHANNELS) {
            openFragment();
        } else if(type == TYPE_KEY_VIDEO){
            openUserActivity();
        } else if(type == TYPE_KEY_MONEY){
            openUrl();
        }
    }

    /**
     * items must not be null, since the adapter copies it with addAll.
     */
    public void setData(List<CreateInfoItem> items, int type, int columns) {
        this.type = type;
        gridView.setNumColumns(columns);

        // For TYPE_VIDEOS and TYPE_CHANNELS the hint text is not set, so it keeps whatever the
        // layout or an earlier call left in it.
        if (this.type == TYPE_VIDEOS) {
            title.setText(R.string.bb_user_create_videos);
        } else if(this.type == TYPE_CHANNELS){
            title.setText(R.string.bb_user_create_channels);
        } else if(this.type == TYPE_KEY_VIDEO){
            title.setText(R.string.bb_user_create_key);
            more.setText(R.string.bb_user_create_video_more_tip);
        } else if(this.type == TYPE_KEY_MONEY){
            title.setText(R.string.bb_user_create_key);
            more.setText(R.string.bb_user_create_money_tip);
        } else if(this.type == TYPE_MONEY){
            title.setText(R.string.bb_user_create_money);
            more.setText(R.string.bb_user_create_money_tip);
        }

        if (mAdapter == null) {
            mAdapter = new InfoAdapter(getContext());
        }
        // The adapter is set on the grid again on every call, even when it is the same instance.
        gridView.setAdapter(mAdapter);
        mAdapter.setItems(items);
    }

    /**
     * Created lazily by setData and kept for the life of the view.
     */
    public InfoAdapter mAdapter;

    /**
     * Non-static inner class, so getView can call the outer view's getContext for string
     * resources.
     */
    public class InfoAdapter extends BaseAdapter {

        public Context context;
        public List<CreateInfoItem> items;

        public InfoAdapter(Context context) {
            this.context = context;
            this.items = new ArrayList<>();
        }

        /**
         * Copies into the adapter's own list, so later changes to the caller's list do not show
         * until setItems is called again.
         */
        public void setItems(List<CreateInfoItem> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public CreateInfoItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they are not stable across setItems calls.
            return position;
        }

        /**
         * When given a convertView, reuses it through the tag holder, so only the first bind of a
         * cell inflates. The value text is split into a 16dp part and a trailing 10dp part.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflated without a parent, so layout parameters on the item layout's root are
                // not applied.
                convertView = LayoutInflater.from(context).inflate(R.layout.kg_mine_create_center_item_info_view, null);
                holder = new ViewHolder();
                holder.valueView = (TextView) convertView.findViewById(R.id.bb_user_create_info_value);
                holder.nameView = (TextView) convertView.findViewById(R.id.bb_user_create_info_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CreateInfoItem item = getItem(position);
            if(item.isHighLight){
                String str = getContext().getString(R.string.bb_user_create_money_tx, FeatureSwitch.formatMoney(item.value));
                SpannableString finalStr = new SpannableString(str);
                // Highlighted values keep the last character small, or the last two when the text
                // contains 万. For a 6-character string with 万, end is 4, so characters 0 to 3 are
                // 16dp and 4 to 5 are 10dp; without 万, end would be 5.
                int end = str.contains("万") ? str.length() - 2 : str.length()-1;
                finalStr.setSpan(new AbsoluteSizeSpan(16, true), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                finalStr.setSpan(new AbsoluteSizeSpan(10, true), end, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.valueView.setText(finalStr);
            } else {
                // Plain counts are split only when the formatted text contains 万, and then only
                // its last character is 10dp; otherwise the text is set unstyled.
                String str = FeatureSwitch.formatCount(String.valueOf(item.value));
                if (str.contains("万")) {
                    SpannableString finalStr = new SpannableString(str);
                    finalStr.setSpan(new AbsoluteSizeSpan(16, true), 0, str.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    finalStr.setSpan(new AbsoluteSizeSpan(10, true), str.length() - 1, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.valueView.setText(finalStr);
                } else {
                    holder.valueView.setText(str);
                }
            }
            // Text color is set through the skin manager on every bind, recycled cells included.
            SkinManager.with(holder.valueView).setViewAttrs("textColor", R.color.theme_text_color_3B424C_3_dmodel).applySkin(false);
            holder.nameView.setText(item.title);
            return convertView;
        }
    }

    /**
     * Holds the two text views of one grid cell, stored in the cell's tag so getView skips
     * findViewById on reuse.
     */
    public static class ViewHolder {
        public TextView valueView;
        public TextView nameView;
    }
}
