/*
 * A grid cell that binds a card's media item into cover, title and play-count views and turns a
 * tap into a card event for its host. initViews looks up the views in the layout named by
 * getLayoutResourceId, and it must run before bindData, which uses them. The draft check by card
 * type decides both what bindData shows and which event onClick2 sends.
 */
package usercard;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardType;
import com.kg.v1.card.view.AbsCardItemViewForMain;

import app.image4.ImageOptions;
import imageloader.ImageLoader2;

import video.yixia.tv.bbfeedplayer.R;

/**
 * One cell of a user's works (videos, favourites) on the user's home: cover, title and play
 * count; a tap plays the video. The drafts cell shows the newest draft's cover and "草稿箱", and
 * a tap opens the drafts.
 */
public class UserVideoCardView extends AbsCardItemViewForMain {

    public ImageView coverView;
    public TextView titleView;
    public TextView playCountView;

    public UserVideoCardView(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        coverView = (ImageView) findViewById(R.id.user_video_cover_img);
        titleView = (TextView) findViewById(R.id.user_video_title_tx);
        playCountView = (TextView) findViewById(R.id.user_video_play_count_tx);
        // The whole cell is the click target rather than any single child view.
        setOnClickListener(this);
    }

    public boolean isDraft(CardDataItemForMain card) {
        return card != null && card.getCardType() == CardType.TT_USER_DRAFT;
    }

    @Override
    public void bindData(CardDataItemForMain card) {
        BbMediaItem item = card.getMediaItem();
        // A card without a media item passes an empty address to the image loader.
        String cover = item == null ? "" : item.getLogo();
        ImageLoader2.getInstance().loadImage(getContext(), coverView, cover, ImageOptions.getPlaceholder());
        if (isDraft(card)) {
            titleView.setText(R.string.user_video_drafts);
            // Drafts show no play count. Clearing the text explicitly means nothing from an
            // earlier bind stays in this view.
            playCountView.setText("");
        } else {
            titleView.setText(item == null ? "" : item.getTitle());
            playCountView.setText(item == null ? "" : item.getWatchCountContentPure());
        }
    }

    @Override
    public void onClick2(View v) {
        // A tap with no bound card does nothing.
        if (cardDataItem == null) {
            return;
        }
        if (isDraft(cardDataItem)) {
            dispatchEvent(CardEvent.CardEvent_enter_plugin_draft);
        } else if (cardDataItem.getMediaItem() != null) {
            dispatchEvent(CardEvent.Play);
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.user_video_card_view;
    }
}
