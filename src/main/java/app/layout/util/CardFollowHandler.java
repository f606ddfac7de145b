/*
 * Applies card events to a CardAdapter: it removes the card matched by a delete event's id, and
 * sets the follow flag on every card's media relation when a follow event's uid matches the given
 * user.
 */
package app.layout.util;

import android.text.TextUtils;

import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.ICommonUser;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.eventbus.UpdateFollow;

import app.card.click.CardAdapter;
import event.ShareDeleteEvent;

public final class CardFollowHandler {
    
    /**
     * Holds no state, so the shared instance serves every caller.
     */
    public static final CardFollowHandler INSTANCE = new CardFollowHandler();
    
    /**
     * 处理删除事件
     */
    public final void handleRemoveEvent(CardAdapter cardAdapter, ShareDeleteEvent event){
        // An empty id or a null adapter is ignored, and so is an id with no matching card.
        if(!TextUtils.isEmpty(event.getId()) && cardAdapter != null){
            CardDataItemForMain card = cardAdapter.findItemById(event.getId());
            if (card != null){
                cardAdapter.removeCard(card);
            }
        }
    }
    
    /**
     * 更新卡片的关注状态
     */
    public final void updateFollowState(CardAdapter cardAdapter, UpdateFollow event, ICommonUser user){
        if(user != null){
            // The uid is compared with the passed-in user, not with each card's author, so a match
            // updates every card; follow == 1 means true, anything else false.
            if (TextUtils.equals(event.uid, user.getUserId()) && cardAdapter != null){
                if (!cardAdapter.getCards().isEmpty()){
                    for (final CardDataItemForMain i : cardAdapter.getCards()){
                        BbMediaItem item = i.getMediaItem();
                        if(item != null){
                            BbMediaRelation relation = item.getBbMediaRelation();
                            if (relation != null){
                                relation.setFollow(event.follow == 1 ? true : false);
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * 更新卡片的关注状态
     */
    public static void updateFollowState$default(CardFollowHandler handler, CardAdapter cardAdapter, UpdateFollow event, ICommonUser user, int mask, Object marker) {
        // Bit 4 of mask replaces user with null, so no card changes; marker is unused.
        handler.updateFollowState(cardAdapter, event, (mask & 4) != 0 ? null : user);
    }
}
