/*
 * Deprecated hint panel that shows up to three videos of a topic in a three-column grid and opens
 * the tapped one in the player. When opening, bindItems copies at most three items, reports the
 * show and starts show tracking; when closing, it stops tracking. It then rebinds the grid and
 * animates the panel's height between 0 and expandedHeight. The ClientShowHelper is created lazily
 * with id 231, dropped when a closing animation ends, and rebuilt by the next bind. VideoAdapter
 * keeps its own copy of the list and also caps its count at three.
 */
package com.kg.v1.channel.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaCoverType;
import com.mirovex.v3.model.media.BbMediaItem;
import com.pelteno.view.LowGridView;
import com.pelteno.view.SquareImageView;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;

import imageloader.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

import org.solvetra.qskinloader.SkinManager;

import app.image4.ImageOptions;

import app.account.ClientShowHelper;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

import app.statistics.StatisticsReporter;

@Deprecated
public class ChannelRecommendVideoView extends RelativeLayout implements View.OnClickListener {

    public final static String TAG = "ChannelRecommendVideoView";

    public LowGridView gridView;
    public VideoAdapter adapter;
    public List<BbMediaItem> items;
    public String topicId;
    public int expandedHeight;
    public ClientShowHelper helper;
    private ValueAnimator visibilityAnimator;

    public ChannelRecommendVideoView(Context context) {
        this(context, null);
    }

    public ChannelRecommendVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelRecommendVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.bb_v3_channel_recommend_video_layout, this, true);
        // Values from 288 to 299 are raised to 330, and all others keep the margin_110 dimension.
        // Example: 290 px becomes 330, while 300 stays 300.
        expandedHeight = (int) getResources().getDimension(R.dimen.margin_110);
        if (expandedHeight >= 288 && expandedHeight < 300) {
            expandedHeight = 330;
        }
        gridView = (LowGridView) findViewById(R.id.channel_video_grid_view);
        // bindGrid makes a new adapter only if this field is null.
        adapter = new VideoAdapter(getContext());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onClick(View v) {

    }


    public void bindItems(boolean visible, List<BbMediaItem> items, BbMediaItem media) {
        // The list is kept and cleared, not replaced.
        if (this.items == null) this.items = new ArrayList<>();
        if (helper == null) helper = new ClientShowHelper(String.valueOf(231));
        // The list is cleared on both paths, so after a close it is empty. bindGrid then skips
        // setItems, and the adapter keeps the last shown items while the panel slides away.
        this.items.clear();
        // media must be non-null. The items argument is read only when opening, so it may then be
        // empty but not null.
        topicId = media.getTopicId();
        if (visible) {
            // Example: 5 items give size 3 and copy indexes 0 to 2; 2 items are both copied.
            int size = items.size() > 3 ? 3 : items.size();
            for (int i = 0; i < size; i++) this.items.add(items.get(i));
            StatisticsReporter.getInstance().reportTopicHintShow(media, "2");
            // Tracking covers the trimmed list, not the full input.
            helper.startMediaShowTracking(this.items);
        } else {
            helper.stopMediaShowTracking();
        }
        bindGrid();
        animateVisibility(visible);
    }


    private void bindGrid() {
        if (adapter == null) {
            adapter = new VideoAdapter(getContext());
        }
        // Every bind resets the column count to three and sets the same adapter and a new click
        // listener again.
        gridView.setNumColumns(3);
        gridView.setAdapter(adapter);
        if (items != null && !items.isEmpty())
            adapter.setItems(items);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DebugLog.i(TAG, "onItemClick position : " + position);
                // position indexes the adapter rows filled on the last show.
                BbMediaItem data = adapter.getItem(position);
                // The context must be an Activity for this cast. The player is opened within
                // topicId with source value 231.
                UserBaseSwipeActivity.startVideoPlayer((Activity) getContext(),
                        topicId, data.getMediaId(), null, 231);
                StatisticsReporter.getInstance().reportTopicHintClick(data, "2");
                // helper is still set here, because it is nulled only after a closing animation
                // ends, when the panel is gone.
                helper.stopMediaShowTracking();
            }
        });
    }

    private void animateVisibility(final boolean visible) {
        if (visibilityAnimator != null) {
            // Listeners are removed before cancelling, so a run that is cut short neither hides
            // the view nor drops helper. In ChannelCombinationView, a cancelled run still hides
            // the view.
            visibilityAnimator.removeAllListeners();
            visibilityAnimator.cancel();
        }
        ValueAnimator va = ValueAnimator.ofInt(visible ? 0 : expandedHeight, visible ? expandedHeight : 0);
        visibilityAnimator = va;
        va.setDuration(300);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                getLayoutParams().height = value;
                requestLayout();
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                DebugLog.w(TAG, "onFollowRecommendAnim onAnimationCancel : " + visible);
                if (!visible) setVisibility(GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                DebugLog.w(TAG, "onFollowRecommendAnim onAnimationEnd : " + visible);
                if (!visible) {
                    setVisibility(GONE);
                    // Dropping the helper only when a closing run ends makes the next bindItems
                    // build a fresh one.
                    helper = null;
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                DebugLog.w(TAG, "onFollowRecommendAnim onAnimationStart : " + visible);
                if (visible) setVisibility(VISIBLE);
            }
        });
        va.start();
    }

    /**
     * Caches the three row views on each item view's tag so that a recycled convertView skips the
     * findViewById lookups.
     */
    public static class ViewHolder {
        public SquareImageView coverImage;
        public TextView titleText;
        public TextView durationText;
    }

    public class VideoAdapter extends BaseAdapter {
        public Context context;
        /**
         * The adapter's own list, refilled by setItems with a copy of the caller's entries.
         */
        public List<BbMediaItem> items = new ArrayList<>();

        public VideoAdapter(Context context) {
            this.context = context;
        }

        public void setItems(List<BbMediaItem> items) {
            this.items.clear();
            // addAll copies the entries, so clearing the caller's list later does not empty the
            // grid.
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Never reports more than three rows, which matches the trim in bindItems.
            return items.size() > 3 ? 3 : items.size();
        }

        @Override
        public BbMediaItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // The row is inflated with a null parent, so the inflater does not apply the
                // layout params of the row's XML root.
                convertView = LayoutInflater.from(context).inflate(R.layout.bb_v3_channel_recommend_video_item, null);
                holder = new ViewHolder();
                holder.coverImage = (SquareImageView) convertView.findViewById(R.id.iv_cover);
                holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
                holder.durationText = (TextView) convertView.findViewById(R.id.tv_duration);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BbMediaItem item = getItem(position);
            // Stores the row position on the cover view under friends_inner_adapter_item_tag.
            holder.coverImage.setTag(R.id.friends_inner_adapter_item_tag, position);
            holder.durationText.setText(item.getBbMediaBasic().getDuration());
            holder.titleText.setText(item.getBbMediaBasic().getTitle());
            SkinManager.with(holder.titleText)
                    .setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel)
                    .applySkin(false);
            List<BbMediaCoverType> covers = item.getBbMediaCovers();
            // url ends as the small-cover logo when the first cover has one, null when the first
            // cover has no small cover, and an empty string when there are no covers at all.
            BbMediaCoverType cover = covers == null || covers.isEmpty() ? null : covers.get(0);
            String url = null;
            if (cover != null) {
                if (cover.getSmallCover() != null) {
                    url = cover.getSmallCover().getLogo();
                }
            } else {
                url = "";
            }
            // getContext here is the enclosing view's, not the adapter's context field.
            ImageLoader2.getInstance().loadImage(getContext(), holder.coverImage, url, ImageOptions.getPlaceholder());
            return convertView;
        }
    }
}
