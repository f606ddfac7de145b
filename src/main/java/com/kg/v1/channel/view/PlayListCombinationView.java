/*
 * A clickable row showing a topic's cover, title and participation count, taken from a
 * BbMediaItem. bind stores the item, applies the skin text colour, reports a show event and fills
 * the views. onClick reports a click event and opens the topic channel with the item's search key,
 * media id and title. The view's context must be an Activity for the click to succeed.
 */
package com.kg.v1.channel.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;

import imageloader.ImageLoader2;

import org.solvetra.qskinloader.SkinManager;

import app.statistics.StatisticsReporter;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * 集锦关联播单
 */
public class PlayListCombinationView extends RelativeLayout
        implements View.OnClickListener {

    public static final String TAG = "PlayListCombinationView";

    public BbMediaItem mediaItem;
    public TextView nameView;

    public TextView valueView;

    public ImageView coverView;

    public PlayListCombinationView(Context context) {
        this(context, null);
    }

    public PlayListCombinationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayListCombinationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();

    }

    private void initViews() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.bb_v3_playlist_combination_layout, this,
                        true);
        coverView = (ImageView) findViewById(R.id.bodan_info_img);
        nameView = (TextView) findViewById(R.id.bodan_info_name_tx);
        valueView = (TextView) findViewById(R.id.bodan_info_value_tx);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Before a non-null item is bound, clicks are ignored.
        if (mediaItem == null) {
            return;
        }

        StatisticsReporter.getInstance().reportTopicHintClickVid(mediaItem.getCateId(), mediaItem.getSearchKey(), mediaItem.getMediaId(),
                mediaItem.getPosition());
        UserBaseSwipeActivity.startTopicChannel((Activity) getContext(), mediaItem.getSearchKey(), mediaItem.getMediaId(),
                mediaItem.getBbMediaBasic().getTitle());
    }

    /**
     * 绑定数据
     */
    public void bind(BbMediaItem mediaItem) {
        this.mediaItem = mediaItem;
        SkinManager.with(nameView)
                .setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);

        // A null item leaves the previous title, count and cover on screen. Clicks do nothing
        // because mediaItem is now null.
        if (mediaItem == null) {

            return;
        }

        // Every bind reports a show event, so rebinding the same item reports it again.
        StatisticsReporter.getInstance().reportTopicHintShowVid(mediaItem.getCateId(), mediaItem.getSearchKey(), mediaItem.getMediaId(),
                mediaItem.getPosition());

        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "mBoDanName = " + mediaItem.getBbMediaBasic().getTitle());
        }
        nameView.setText(mediaItem.getBbMediaBasic().getTitle());
        // The participation count fills the format string's placeholder.
        valueView.setText(getContext().getString(R.string.kg_play_square_bo_dan_count, mediaItem.getBbMediaStat().getParticipationNum()));
        ImageLoader2.getInstance()
                .display(getContext(), coverView, mediaItem.getTopicCover(), R.mipmap.feed_hash_tag_v2);

    }
}
