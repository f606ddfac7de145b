/*
 * Shows one video card and turns taps into play or user-info events. bindData reads the card's
 * media item and uses an empty title, author and cover url when the item or its user is missing.
 * The cover, the author text and the whole row all call onClick2. A tap on the author dispatches
 * ShowUserInfo, and a tap on any other view dispatches Play, but only while a media item is bound.
 */
package app.subscribe.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;

import app.image4.ImageOptions;
import imageloader.ImageLoader2;

import video.yixia.tv.bbfeedplayer.R;

/**
 * A video of a subscription: cover, title and its author; the cover plays it, the author opens
 * the author's page.
 */
public class SubscribeVideoView extends AbsCardItemViewForMain {

    public ImageView coverView;
    public TextView titleView;
    public TextView userView;

    public SubscribeVideoView(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        coverView = (ImageView) findViewById(R.id.subscribe_video_cover_img);
        titleView = (TextView) findViewById(R.id.subscribe_video_title_tx);
        userView = (TextView) findViewById(R.id.subscribe_video_user_tx);
        // Three listeners feed the same handler, and onClick2 tells them apart by view id.
        coverView.setOnClickListener(this);
        userView.setOnClickListener(this);
        setOnClickListener(this);
    }

    @Override
    public void bindData(CardDataItemForMain card) {
        // Unlike the other subscription rows, this one does not return early on a missing item.
        // Every view is still set, to an empty title, author and cover url.
        BbMediaItem item = card.getMediaItem();
        titleView.setText(item == null ? "" : item.getTitle());
        userView.setText(item == null || item.getBbMediaUser() == null ? "" : item.getBbMediaUser().getNickName());
        ImageLoader2.getInstance().loadImage(getContext(), coverView, item == null ? "" : item.getLogo(), ImageOptions.getPlaceholder());
    }

    @Override
    public void onClick2(View v) {
        if (cardDataItem == null || cardDataItem.getMediaItem() == null) {
            return;
        }
        // Any id other than the author text's falls through to Play, so the cover and the row
        // itself both play the video.
        dispatchEvent(v.getId() == R.id.subscribe_video_user_tx ? CardEvent.ShowUserInfo : CardEvent.Play);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.subscribe_video_view;
    }
}
