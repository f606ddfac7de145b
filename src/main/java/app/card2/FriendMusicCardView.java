/*
 * A feed card that shows a cover image in a box sized from the screen width and, for mark types 1
 * to 3, a white number badge. initViews binds the views, sizes the box and creates the reusable
 * text builder that bindData needs, so it must run before bindData. A click on either the card or
 * the image dispatches a Play card event that targets this view.
 */
package app.card2;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.card.click.CardViewData;
import app.home.feed.CardItemView;
import app.image4.ImageOptions;

import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;

import imageloader.ImageLoader2;

import message.EventMessage;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.UIUtils;

public class FriendMusicCardView extends AbsCardItemViewForMain {

    public ImageView videoImage;
    public FrameLayout markContainer;
    public TextView markText;
    public FrameLayout videoContainer;
    public SpannableStringBuilder markBuilder;

    public FriendMusicCardView(Context context) {
        super(context);
    }

    @Override
    public void onClick2(View parent) {
        // Wraps CardEvent.Play in a CardViewData event, sets this card as the target and passes it
        // to the base class's dispatchEvent.
        EventMessage<CardItemView> event = new CardViewData(CardEvent.Play);
        event.setTarget(this);
        dispatchEvent(event);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.bb_friend_music_card_item;
    }

    @Override
    public void bindData(CardDataItemForMain item) {
        BbMediaItem mediaItem = item.getMediaItem();
        if (mediaItem != null) {
            // A null logo becomes an empty string, so the loader always gets a non-null address.
            // When mediaItem is null no load happens and the view keeps its previous image.
            ImageLoader2.getInstance().load(getContext(), videoImage, mediaItem.getLogo() != null ? mediaItem.getLogo() : "", ImageOptions.getPlaceholder());
        }
        if (item.getMarkType() == 1 || item.getMarkType() == 2
                || item.getMarkType() == 3) {
            markContainer.setVisibility(View.VISIBLE);
            // The builder is reused on every bind; without clear() each rebinding would append one
            // more number to the badge.
            markBuilder.clear();
            // The badge text is the mark type inside a font tag with color #FFFFFF; Html.fromHtml
            // turns the tag into a color span.
            markBuilder.append("").append(Html.fromHtml("<font color='" + "#FFFFFF" + "'>" + item.getMarkType() + "</font>"));
            // The true flag makes 16 a dip size, applied from offset 1 to the end of the built
            // text.
            markBuilder.setSpan(new AbsoluteSizeSpan(16, true), 1, markBuilder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            markText.setText(markBuilder, TextView.BufferType.SPANNABLE);
        } else {
            // Any mark type other than 1, 2 or 3 hides the badge container.
            markContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void initViews() {
        videoImage = (ImageView) findViewById(R.id.video_img);
        markContainer = (FrameLayout) findViewById(R.id.bb_video_mark_ly);
        markText = (TextView) findViewById(R.id.bb_video_mark_txt);
        videoContainer = (FrameLayout) findViewById(R.id.video_container);
        ViewGroup.LayoutParams layoutParams = videoContainer.getLayoutParams();
        // The box is one third of the screen width rounded to the nearest pixel, and 1.3 times as
        // tall. Example: a 1080 px screen gives 360 wide and 468 high.
        double width = (UIUtils.getScreenWidth(getContext()) / 3.00F);
        int imageWH = (int) (width + 0.5);
        layoutParams.width = imageWH;
        layoutParams.height = (int) (imageWH * 1.3F + 0.5);
        videoContainer.setLayoutParams(layoutParams);
        // Both the image and the card itself use this view as click listener, so a tap on either
        // one produces the Play event.
        videoImage.setOnClickListener(this);
        markBuilder = new SpannableStringBuilder();
        setOnClickListener(this);
    }
}
