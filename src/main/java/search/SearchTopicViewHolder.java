/*
 * Binds a search result's media item to a topic card view and marks the search key in the title.
 */
package search;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.kg.v1.card.CardDataItemForMain;
import cardbase.CardEventListener;
import com.kg.v1.card.CardType;

import app.home.feed.UserChannelCard;
import app.media2.MediaDetailInfo;

/**
 * 搜索话题视频卡片
 */
public class SearchTopicViewHolder extends RecyclerView.ViewHolder {
    public UserChannelCard cardView;

    public CardDataItemForMain cardData;

    public SearchTopicViewHolder(View itemView, CardEventListener cardEventListener) {
        super(itemView);
        cardView = (UserChannelCard) itemView;
        cardView.setCardEventListener(cardEventListener);
    }

    public void bind(SearchSuggestAdapter.SearchItem data, String searchKey) {
        // The card data is created once per holder and reused; each bind changes only its referrer
        // and its media.
        if (cardData == null) {
            cardData = new CardDataItemForMain(CardType.KgSearchTopic);
            cardData.setMediaDetailInfo(new MediaDetailInfo());
        }
        cardData.getMediaDetailInfo().setReferrer(searchKey);
        // Strips existing <<<key>>> markers before wrapping each occurrence, so binding the same
        // item again does not nest them. "a cat" with key "cat" becomes "a <<<cat>>>" both times.
        // The title is changed on the item itself.
        data.mediaItem.getBbMediaBasic().setTitle(data.mediaItem.getBbMediaBasic().getTitle().replace("<<<"+searchKey+">>>",searchKey).replace(searchKey,"<<<"+searchKey+">>>"));
        cardData.getMediaDetailInfo().setMedia(data.mediaItem);
        cardView.updateCardData(cardData);
    }
}
