/*
 * Fills a topic card's views from its media item and sets the card's vertical padding from its
 * neighbours. Media bound to a topic show the topic title and a fixed subtitle, with the channel
 * name hidden. Other media show source text, follow the title and subtitle rules for source six,
 * and show a label bar when label text exists. bindView must run first, because every path past
 * the null check uses itemView and viewRefs.
 */
package app.channel.card;

import android.text.TextUtils;
import android.view.View;

import app.friends.BbFriendsUtils;

import com.mirovex.v3.model.media.BbMediaItem;
import com.pelteno.card.CardDataItem;
import com.kg.v1.card.CardDataItemForMain;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.UIUtils;

/**
 * 处理话题卡片
 */
public class TopicLabelCardBinder extends CardBinder.BaseCardBinder {

    /**
     * Adds 7dp of top padding only when a previous item exists with a different card type, and
     * applies the same rule to the bottom with the next item; left and right padding are kept. For
     * example, a previous item of the same type and no next item gives 0 top and 0 bottom.
     */
    private void updatePadding(CardDataItemForMain data) {
        CardDataItem topTopicCarDataItem = data.getPrevItem();
        boolean showTopPadding = true;
        if (topTopicCarDataItem == null || topTopicCarDataItem.getCardType() == data.getCardType()) {
            showTopPadding = false;
        }
        CardDataItem bottomTopicCarDataItem = data.getNextItem();
        boolean showBottomPadding = true;
        if (bottomTopicCarDataItem == null || bottomTopicCarDataItem.getCardType() == data.getCardType()) {
            showBottomPadding = false;
        }
        itemView.setPadding(itemView.getPaddingLeft(), showTopPadding ? UIUtils.dipToPx(itemView.getContext(), 7) : 0,
                itemView.getPaddingRight(), showBottomPadding ? UIUtils.dipToPx(itemView.getContext(), 7) : 0);


    }

    @Override
    public void bindData(CardDataItemForMain data) {
        BbMediaItem item = data.getBbMediaItem();
        // A card without media returns before anything, padding included, is changed.
        if (item == null) {
            return;
        }

        updatePadding(data);

        if (item.getMainBindTopic() != null && item.getMainBindTopic().getBasic() != null) {
            // 话题的标题
            viewRefs.title.setText(item.getMainBindTopic().getBasic().getTitle());
            viewRefs.subtitle.setVisibility(View.VISIBLE);
            viewRefs.subtitle.setText(itemView.getContext().getString(R.string.kg_user_channel_center));
            viewRefs.title.setVisibility(View.VISIBLE);
            viewRefs.channelName.setVisibility(View.GONE);
        } else {
            boolean canBeVisible = BbFriendsUtils.setSourceText(viewRefs.channelName, item);
            viewRefs.channelName.setVisibility(canBeVisible ? View.VISIBLE : View.GONE);
            if (BbFriendsUtils.isFromSourceSix(item)) {
                // The card view fills title and subtitle for other sources, and the subtitle for
                // source 6 when the user controls the channel.
                viewRefs.title.setVisibility(View.GONE);
                if (item.getUserChannelCtrlState() != 1) {
                    viewRefs.subtitle.setVisibility(View.GONE);
                }
            }
            if (item.getBbMediaExt() != null && !TextUtils.isEmpty(item.getBbMediaExt()
                    .getMediaLabelText())) {
                viewRefs.labelBar.setVisibility(View.VISIBLE);
                viewRefs.labelText.setText(item.getBbMediaExt().getMediaLabelText());
            }
        }
    }

}
