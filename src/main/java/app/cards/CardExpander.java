/*
 * Turns feed cards into Friends_Play cards. A card with data type 248 or 249 carries a list of
 * media items in its extra data, and each of the first two items becomes its own card; any other
 * card whose media item is a friend video or a plain video becomes one card. buildGossipPlayCards
 * does the same for each video in a gossip-for-video card. Every new card wraps a new BbMediaItem
 * constructed from the source item and goes through addCardIfAllowed, which drops items whose
 * status code is "13".
 */
package app.cards;

import android.text.TextUtils;

import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;

import java.util.ArrayList;
import java.util.List;

import app.activity.MediaDetail;

/**
 * 卡片扩展类，用于将一些特殊卡片扩展成多个卡片
 */
public class CardExpander {

    /**
     * 把248/249类型卡片中的前两个视频各扩展成一张Friends_Play卡片,
     * 其他媒体类型为1或11的卡片扩展成一张Friends_Play卡片
     */
    public static List<CardDataItemForMain> expandFriendsPlayCards(List<CardDataItemForMain> originalCards) {
        // The result is never null: null or empty input returns an empty list.
        ArrayList<CardDataItemForMain> expandedCardList = new ArrayList<CardDataItemForMain>();
        if (originalCards != null && !originalCards.isEmpty()) {
            for (CardDataItemForMain card : originalCards) {
                if (isFriendsPlayCard(card)) {
                    // A 248/249 card whose extra data is not a List adds no card at all; the list
                    // elements are assumed to be BbMediaItem.
                    if (card.getExtraData() instanceof List) {
                        List<BbMediaItem> listFriends = (List<BbMediaItem>) card.getExtraData();
                        if (listFriends.size() > 0) {
                            CardDataItemForMain cardItemLeft = new CardDataItemForMain(CardType.Friends_Play);
                            cardItemLeft.setMediaItem(new BbMediaItem(listFriends.get(0)));
                            addCardIfAllowed(expandedCardList, cardItemLeft);
                        }
                        // Only indices 0 and 1 are used, so a list of five items yields two cards
                        // and a list of one yields one.
                        if (listFriends.size() > 1) {
                            CardDataItemForMain cardItemRight = new CardDataItemForMain(CardType.Friends_Play);
                            cardItemRight.setMediaItem(new BbMediaItem(listFriends.get(1)));
                            addCardIfAllowed(expandedCardList, cardItemRight);
                        }
                    }
                } else if(card.getMediaItem() != null && (card.getMediaItem().getMediaType() == BbMediaItem.MEDIA_ITEM_FRIEND_VIDEO||card.getMediaItem().getMediaType() == BbMediaItem.MEDIA_ITEM_VIDEO)){
                    // Reached only for cards that are not 248/249 but hold a media item of
                    // friend-video or video type; other cards are dropped.
                    CardDataItemForMain cardItem = new CardDataItemForMain(CardType.Friends_Play);
                    cardItem.setMediaItem(new BbMediaItem((card.getMediaItem())));
                    addCardIfAllowed(expandedCardList, cardItem);
                }
            }
        }
        return expandedCardList;
    }

    /**
     * Checks the data type, not the CardType, and dereferences card directly, so a null element in
     * the input list throws.
     */
    public static boolean isFriendsPlayCard(CardDataItemForMain card) {
        return card.getDataType() == 248 ||
                card.getDataType() == 249;
    }

    /**
     * 判断是否应该add该条卡片，状态码为13时不添进list
     */
    public static boolean addCardIfAllowed(List<CardDataItemForMain> cardList, CardDataItemForMain card) {
        // A card with no media item or no media basic is always added.
        BbMediaItem cardMediaItem = card.getMediaItem();
        if (cardMediaItem != null) {
            BbMediaBasic cardMediaBasic = cardMediaItem.getBbMediaBasic();
            if (cardMediaBasic != null) {
                String statusCode = cardMediaBasic.getStatusCode();
                // TextUtils.equals treats a null status code as different from "13", so such a
                // card is added.
                if (TextUtils.equals(statusCode, "13")) {
                    return false;
                }
            }
        }
        // Returns List.add's result, which is true for the ArrayList callers in this class.
        return cardList.add(card);
    }

    public static List<CardDataItemForMain> buildGossipPlayCards(CardDataItemForMain card){
        // Stays null, not empty, when card is null, is not CardType_Gossip_forVideo, or any of
        // gossip data, content or video list is null, so callers must null-check; an empty video
        // list yields an empty list.
        List<CardDataItemForMain> list = null;
        if (card != null && card.getCardType() == CardType.CardType_Gossip_forVideo) {
            if(card.getGossipData() != null && card.getGossipData().getContent() != null
                    && card.getGossipData().getContent().getVideoList() != null) {
                list = new ArrayList<>();
                List<MediaDetail> listFriends = card.getGossipData().getContent().getVideoList();
                for (MediaDetail mediaDetail : listFriends) {
                    // Entries with no video, or with a media type other than friend video or
                    // video, are skipped.
                    if (mediaDetail.getVideo() != null && (mediaDetail.getVideo().getMediaType() == BbMediaItem.MEDIA_ITEM_FRIEND_VIDEO || mediaDetail.getVideo().getMediaType() == BbMediaItem.MEDIA_ITEM_VIDEO)) {
                        CardDataItemForMain cardItem = new CardDataItemForMain(CardType.Friends_Play);
                        cardItem.setMediaItem(new BbMediaItem(mediaDetail.getVideo()));
                        addCardIfAllowed(list, cardItem);
                    }
                }
            }
        }
        return list;
    }
}
