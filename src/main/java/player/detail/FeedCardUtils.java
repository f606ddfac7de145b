/*
 * Static helpers for finding, building and inspecting feed cards and the views bound to them. Data
 * lookups scan list contents for CardDataItemForMain cards by media id or comment id. View lookups
 * walk ListView children or a LinearLayoutManager's visible range and match by the bound card.
 * updateReplyCount combines both: it finds a comment card, changes its reply count, redraws its
 * view through refreshCardView, and removes or updates the related reply and "more" cards. The
 * exposure helpers keep views whose on-screen top falls inside a band built from screen size and
 * bar heights. reportAdRequestShow stores the ad beans of visible cards as JSON in preferences.
 */
package player.detail;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.mirovex.v1.model.CommentBeanMsg;
import com.mirovex.v3.model.comment.AbsCommentBean;
import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaItem;
import com.pelteno.card.CardDataItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;

import java.util.ArrayList;
import java.util.List;

import cardbase.CardListAdapter;
import cardbase.CardItemHolder;
import app.card.click.CardAdapter;
import app.card.click.SimpleCardAdapter;
import app.home.feed.CardItemView;
import ad.model.AdBean;
import app.precache4.PreCacheController;
import app.prefs3.AppPreferences;
import app.text.util.DisplayFormatter;
import screen.ScreenSize;
import app.device.util.FeedUiConfig;
import app.AppContext;

import tv.yixia.component.third.net.utils.GsonUtils;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.SystemProperty;
import video.yixia.tv.lab.utils.CollectionUtil;

/**
 * Holds no state of its own, so its methods may be called in any order; each reads only its
 * arguments and the shared singletons it names.
 */
public class FeedCardUtils {

    /**
     * 根据mediaId获取对应mediaitem列表
     */
    public static List<CardDataItem> getCardItemsByMediaId(String mediaId, CardListAdapter cardListAdapter) {
        // The result is a fresh list and is never null. A null adapter or a null data list gives
        // an empty list.
        List<CardDataItem> result = new ArrayList<>();
        if (cardListAdapter == null) return result;
        List<CardDataItem> items = cardListAdapter.getDataList();
        if (items == null) return result;
        int count = items.size();
        CardDataItem item;
        for (int i = 0; i < count; i++) {
            item = items.get(i);
            if (item instanceof CardDataItemForMain) {
                CardDataItemForMain rec = (CardDataItemForMain) item;
                // Cards without a media item or media id are skipped, so a null mediaId matches
                // nothing and the result is empty.
                if (rec.getMediaItem() != null && rec.getMediaItem().getMediaId() != null
                        && TextUtils.equals(mediaId, rec.getMediaItem().getMediaId())) {
                    //将所有的匹配的都添加到列表里
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * Find card item views in a {@link ListView} by matched media id
     */
    public static List<CardItemHolder> findCardViewsByMediaId(
            String mediaId, ListView listView) {
        List<CardItemHolder> result = new ArrayList<>();
        if (listView == null) return result;
        // Only children currently attached to the ListView are scanned, so cards scrolled off
        // screen are not found. The result may be empty but is never null.
        int count = listView.getChildCount();
        View childView;
        for (int i = 0; i < count; i++) {
            childView = listView.getChildAt(i);
            if (childView instanceof CardItemHolder) {
                CardItemHolder holder = (CardItemHolder) childView;
                // A holder bound to any other card type is passed over before the cast below.
                if (!(holder.getCardDataItem()
                        instanceof CardDataItemForMain)) continue;
                CardDataItemForMain rec = (CardDataItemForMain) holder
                        .getCardDataItem();
                if (rec != null
                        && rec.getMediaItem() != null
                        && rec.getMediaItem().getMediaId() != null
                        && TextUtils.equals(mediaId, rec.getMediaItem().getMediaId())) {
                    result.add(holder);
                }
            }
        }
        return result;
    }

    /**
     * 根据mediaId获取对应mediaitem列表
     */
    public static List<CardDataItem> getCardsByMediaId(String mediaId,
                                                       List<CardDataItemForMain> listRecyclerRecommendData) {
        // Matches the same way as getCardItemsByMediaId, but on a plain list. A null element fails
        // the instanceof test and is skipped.
        List<CardDataItem> result = new ArrayList<>();
        if (listRecyclerRecommendData == null) return result;
        int count = listRecyclerRecommendData.size();
        CardDataItem item;
        for (int i = 0; i < count; i++) {
            item = listRecyclerRecommendData.get(i);
            if (item instanceof CardDataItemForMain) {
                CardDataItemForMain rec = (CardDataItemForMain) item;
                if (rec.getMediaItem() != null && rec.getMediaItem().getMediaId() != null
                        && TextUtils.equals(mediaId, rec.getMediaItem().getMediaId())) {
                    //将所有的匹配的都添加到列表里
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * Find a card of the given comment type in list by cmtId
     */
    public static CardDataItemForMain findCardByTypeAndCmtId(
            List<CardDataItemForMain> list, String cmtId, CardType cardType) {
        // Returns the first card in list order whose type equals cardType and whose id equals
        // cmtId, or null. A card of the requested type must carry the bean read below, because
        // that bean is dereferenced without a null check.
        if (list != null) {
            for (CardDataItemForMain card : list) {
                if (card.getCardType() != cardType) continue;
                // Reply cards are matched on their reply bean's id. Every other type, including
                // CommentMoreBlock as used by updateReplyCount, is matched on its comment bean's
                // id.
                if (cardType == CardType.CommentReply) {
                    if (TextUtils.equals(cmtId, card.getReplyCommentBean()
                            .getCmtId())) {
                        return card;
                    }
                } else {
                    if (TextUtils.equals(cmtId,
                            card.getCommentBean().getCmtId())) {
                        return card;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Find a card of top comments by 'cmtId'
     */
    public static CardDataItemForMain findCommentCardByCmtId(
            List<CardDataItemForMain> list, String cmtId) {
        if (list != null) {
            for (CardDataItemForMain card : list) {
                // CommentHot, Comment and GodComment match on the comment bean's id, and
                // CommentReply matches on the reply bean's id. ChildComment and all other types
                // are never returned, and the first hit in list order wins.
                if (((card.getCardType() == CardType.CommentHot || card
                        .getCardType() == CardType.Comment || card.getCardType() == CardType.GodComment) && TextUtils
                        .equals(cmtId,
                                card.getCommentBean().getCmtId()))
                        || (card.getCardType() == CardType.CommentReply && TextUtils
                        .equals(cmtId, card.getReplyCommentBean()
                                .getCmtId()))) {
                    return card;
                }
            }
        }
        return null;
    }

    /**
     * 获取可见区域内与该视频相关的评论卡片view
     */
    public static List<CardItemView> getVisibleCommentViewsByVideoId(String videoId,
                                                                     ListView listView) {
        // Returns null rather than an empty list when the list view or its context is missing.
        if (null == listView)
            return null;
        Context context = listView.getContext();
        if (null == context)
            return null;
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePosition = listView.getLastVisiblePosition();
        List<CardItemView> holders = new ArrayList<CardItemView>();
        int[] location = new int[2];
        // The band's top is the screen height minus the list's measured height minus the status
        // bar: a 1920 screen, a 1600 list and a 60 bar give 260. The bottom is the screen height
        // minus the margin_40 dimension, so a card whose top falls in that strip is dropped.
        int topCardPosition = ScreenSize.getScreenHeight()
                - listView.getMeasuredHeight()
                - SystemProperty.getStatusBarHeight(context);
        int bottomCardPosition = ScreenSize.getScreenHeight()
                - (int) context.getResources().getDimension(R.dimen.margin_40);
        // The child index runs from 0, and index i corresponds to adapter position
        // firstVisiblePosition + i.
        for (int i = 0; i <= lastVisiblePosition - firstVisiblePosition; i++) {
            View view = listView.getChildAt(i);
            if (view instanceof CardItemView) {
                CardItemView holder = (CardItemView) view;
                view.getLocationOnScreen(location);
                // A card is in the band when its top edge on screen lies in [top, bottom). With a
                // non-null videoId, Comment, CommentHot and ChildComment cards are then kept
                // without comparing ids. GodComment and CommentReply cards must also carry a bean
                // whose video id equals videoId, and a null videoId keeps nothing.
                if (location[1] >= topCardPosition && location[1] < bottomCardPosition) {
                    //看这个item的cardId 是什么类型的。然后挑出是视频的
                    if (videoId != null &&
                            (holder.getCardDataItem().getCardType() == CardType.Comment
                                    || holder.getCardDataItem().getCardType() == CardType.CommentHot
                                    || holder.getCardDataItem().getCardType() == CardType.ChildComment
                                    || (holder.getCardDataItem().getCardType() == CardType.GodComment && holder.getCardDataItem().getCommentBean() != null && TextUtils.equals(holder.getCardDataItem().getCommentBean().getVideoId(), videoId))
                                    || (holder.getCardDataItem().getCardType() == CardType.CommentReply && holder.getCardDataItem().getReplyCommentBean() != null && TextUtils.equals(holder.getCardDataItem().getReplyCommentBean().getVideoId(), videoId)))) {
                        /*目前是可见的*/
                        holders.add(holder);
                    }
                }
            }
        }
        return holders;
    }

    /**
     * Just refresh a comment card view if it is displaying in listView
     */
    public static void refreshCardView(ListView listView,
                                       CardDataItemForMain card) {
        // The card is matched by reference against the visible children, so a view bound to an
        // equal but distinct object is not refreshed. Nothing happens when the card is off screen.
        CardItemHolder view = findViewForCard(listView, card);
        if (view != null) {
            view.updateCardData(card);
        }
    }

    /**
     * Get media for precache since first visible item in a list
     */
    public static List<BbMediaItem> getSquareMediaForPreCache(
            RecyclerView.LayoutManager layoutManager,
            CardAdapter adapter) {
        // Inspects at most precacheNum positions starting at the first visible one and keeps only
        // square card types. With first visible 4 and a task number of 3, positions 4, 5 and 6 are
        // read, so fewer than 3 media may come back.
        int precacheNum = PreCacheController.getInstance().getTaskNumber();
        int firstVisibleItem = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
            firstVisibleItem = llm.findFirstVisibleItemPosition();
        }

        // Returns null when the manager is missing, is not linear, or reports no visible item as
        // -1.
        if (layoutManager == null || firstVisibleItem < 0)
            return null;

        List<BbMediaItem> medias = new ArrayList<BbMediaItem>(
                precacheNum);

        List<? extends CardDataItem> data = adapter.getDataList();
        int pageSize = data.size();

        // The window also stops at the end of the data, so near the list's tail fewer positions
        // are read.
        for (int i = firstVisibleItem; i < pageSize; i++) {
            if (i - firstVisibleItem >= precacheNum)
                break;
            // Every adapter entry in the window is cast to CardDataItemForMain, and its media item
            // is added even when it is null.
            CardDataItemForMain card = (CardDataItemForMain) data.get(i);
            if (CardType.isSquareCardTypeForPreCache(card.getCardType())) {
                medias.add(card.getMediaItem());
            }
        }

        return medias;
    }

    /**
     * 从CommentBeanMsg中实例化一个CardDataItemForMain
     */
    public static CardDataItemForMain buildCommentCard(BbMediaItem media,
                                                       CommentBeanMsg msg) {
        // Returns null when the message or its comment is missing. A missing user only leaves the
        // nickname and icon unset.
        if (msg == null || msg.videoComment == null) {
            return null;
        }
        CardDataItemForMain card = new CardDataItemForMain(CardType.Comment, null);
        card.setMediaItem(media);

        // Fields are copied one by one onto a new CommentBean. addTime is parsed as seconds,
        // multiplied by 1000 and rendered relative to the current time, so "90" becomes 90000 ms.
        // A non-numeric addTime makes Long.parseLong throw.
        CommentBean comment = new CommentBean();
        AbsCommentBean abs = msg.videoComment;
        comment.setCmtId(abs.getCmtId());
        comment.setComment(abs.getComment());
        comment.setUserId(abs.getUserId());
        comment.setVideoId(abs.getVideoId());
        comment.setUp(abs.getUp());
        comment.setReplyNum(abs.getReplyNum());
        // 用户对象有可能是空，需要做检查
        if (msg.user != null) {
            comment.setNickName(msg.user.getNickName());
            comment.setUserIcon(msg.user.getUserIcon());
        }
        // addTime 以秒为单位
        comment.setAddTime(DisplayFormatter.formatRelativeTime(
                AppContext.getContext(), System.currentTimeMillis(), Long
                        .parseLong(abs.getAddTime()) * 1000L));
        // The support flag is true only when up equals exactly 1.
        comment.setSupport(comment.getUp() == 1);
        comment.setFeatured(comment.isFeatured());
        comment.setCommentAnnexes(abs.getCommentAnnexes());
        card.setCommentBean(comment);
        return card;
    }

    /**
     * 获取已经显示的view
     */
    public static List<CardItemView> getVisibleCardViews(AbsListView sv) {
        // The result is empty, never null, when sv is null. Child index i maps to adapter position
        // firstVisiblePosition + i.
        List<CardItemView> holders = new ArrayList<>();
        if (sv != null) {
            int firstVisiblePosition = sv.getFirstVisiblePosition();
            int lastVisiblePosition = sv.getLastVisiblePosition();
            for (int i = 0; i <= lastVisiblePosition - firstVisiblePosition; i++) {
                View v = sv.getChildAt(i);
                if (v instanceof CardItemView) {
                    holders.add((CardItemView) v);
                }
            }
        }
        return holders;
    }

    /**
     * 获取评论回复
     */
    public static List<CardDataItemForMain> getReplyCardsByCmtId(
            List<CardDataItemForMain> list, String cmtId, CardType cardType) {
        // The result list is created when the first element is reached. A null or empty input
        // returns null, while a non-empty input with no matches returns an empty list.
        List<CardDataItemForMain> result = null;
        if (list != null) {
            for (CardDataItemForMain card : list) {
                if (result == null) result = new ArrayList<>(1);
                // Only CommentReply cards that have a reply bean can match. They match when either
                // the replied-to id or the original id equals cmtId. For any other cardType the
                // result stays empty.
                if (card.getCardType() == cardType) {
                    // 回复评论
                    if (cardType == CardType.CommentReply
                            && card.getReplyCommentBean() != null) {
                        if (TextUtils.equals(cmtId, card.getReplyCommentBean()
                                .getReplyCmtId())
                                || TextUtils.equals(cmtId,
                                card.getReplyCommentBean()
                                        .getOriginalCmtId())) {
                            result.add(card);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * 从适配器中找到评论
     */
    public static CardDataItemForMain findCommentCardInAdapter(
            SimpleCardAdapter adapter, String cmtId) {
        // Applies the same type and id rules as findCommentCardByCmtId to the adapter's data. A
        // null adapter or a null list gives null.
        if (adapter == null) return null;
        List<CardDataItemForMain> items = adapter.getDataList();
        if (items != null) {
            for (CardDataItemForMain card : items) {
                if (((card.getCardType() == CardType.CommentHot
                        || card.getCardType() == CardType.Comment || card
                        .getCardType() == CardType.GodComment) && TextUtils
                        .equals(cmtId, card.getCommentBean()
                                .getCmtId()))
                        || (card.getCardType() == CardType.CommentReply && TextUtils
                        .equals(cmtId, card.getReplyCommentBean()
                                .getCmtId()))) {
                    return card;
                }
            }
        }
        return null;
    }

    /**
     * 找到子回复
     */
    public static CardDataItemForMain findChildCommentCard(
            List<CardDataItemForMain> list, String cmtId) {
        if (list != null) {
            for (CardDataItemForMain card : list) {
                // Matches ChildComment cards on their reply bean's id and returns the first one
                // found, or null.
                if (card.getCardType() == CardType.ChildComment && TextUtils
                        .equals(cmtId, card.getReplyCommentBean()
                                .getCmtId()
                        )) {
                    return card;
                }
            }
        }
        return null;
    }

    /**
     * 更新回复数量并刷新对应的卡片
     */
    public static void updateReplyCount(ListView listView, SimpleCardAdapter adapter,
                                        String cmtId, String replyCmtId, boolean add) {
        // Both ids are required. A missing id, a null adapter or an unknown comment leaves the
        // cards and views untouched.
        if (TextUtils.isEmpty(cmtId) || TextUtils.isEmpty(replyCmtId)) {
            return;
        }

        if (adapter == null) return;

        // 找到这个评论卡片
        CardDataItemForMain commentCard = findCommentCardInAdapter(
                adapter, cmtId);
        if (commentCard == null) {
            return;
        }
        // 更新回复数量
        int replyNum = commentCard
                .getCommentBean().getReplyNum();
        // The count moves by exactly one, so 3 becomes 4 on add and 2 on remove.
        if (add) {
            replyNum++;
        } else {
            replyNum--;
        }
        commentCard
                .getCommentBean().setReplyNum(replyNum);
        // The comment's own view is redrawn with the new count before any card is removed from the
        // adapter.
        refreshCardView(listView, commentCard);
        // 对应的回复卡片
        CardDataItemForMain replyCard = findCardByTypeAndCmtId(
                adapter.getDataList(), replyCmtId,
                CardType.CommentReply);
        // The reply card found by replyCmtId is removed from the adapter whether add is true or
        // false.
        if (replyCard != null) {
            adapter.removeCard(replyCard);
        }

        // “更多”
        CardDataItemForMain moreCard = findCardByTypeAndCmtId(
                adapter.getDataList(), cmtId,
                CardType.CommentMoreBlock);
        // The "more" block is found under the parent cmtId through its comment bean. At zero
        // replies it is removed; otherwise its count is synced and its view redrawn. For example,
        // removing the only reply takes 1 to 0 and drops the block.
        if (moreCard != null) {
            if (replyNum == 0) {
                // 移除
                adapter.removeCard(moreCard);
            } else {
                // 更新UI
                moreCard.getCommentBean().setReplyNum(replyNum);
                refreshCardView(listView, moreCard);
            }
        }
    }

    /**
     * 在可见的view中找到绑定该卡片的view
     */
    public static CardItemView findViewForCard(ListView listView,
                                               CardDataItemForMain card) {
        // Null inputs or a card with no visible view give null. Matching is by reference, not
        // equals, against children from the first to the last visible position.
        if (card == null || listView == null) return null;
        int firstVisiblePosition = listView
                .getFirstVisiblePosition();
        int lastVisiblePosition = listView.getLastVisiblePosition();
        for (int i = 0; i <= lastVisiblePosition - firstVisiblePosition; i++) {
            View view = listView.getChildAt(i);
            if (view instanceof CardItemView) {
                CardItemView holder = (CardItemView) view;
                if (card == holder.getCardDataItem()) {
                    return holder;
                }
            }
        }
        return null;
    }

    /**
     * Returns -1 for a null adapter or a null or empty list. head counts the cards scanned and
     * stops at the first Comment, CommentHot or ChildComment card, or, when specialCmtId is given,
     * at the one whose id matches it. With no stop, head ends at the last index.
     */
    public static int getCommentInsertPosition(SimpleCardAdapter mAdapter,
                                               boolean fromPosting, String specialCmtId) {
        int head = -1;
        if (mAdapter == null) return head;

        List<CardDataItemForMain> cards = mAdapter.getDataList();
        if (cards == null) return head;
        if (cards.isEmpty()) return head;
        for (CardDataItemForMain card : cards) {
            head++;
            if (card.getCardType() == CardType.Comment
                    || card.getCardType() == CardType.CommentHot
                    || card.getCardType() == CardType.ChildComment) {
                if (specialCmtId != null) {
                    if (TextUtils.equals(card.getCommentBean().getCmtId(),
                            specialCmtId)) {
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        // When posting, a positive head moves back by two: a first comment at index 2 yields 0,
        // and one at index 1 yields -1.
        if (head > 0) {
            if (fromPosting)
                head -= 2;
        }
        // 指定了评论时，位置后移一位
        if (!TextUtils.isEmpty(specialCmtId) && mAdapter.getCount() >= head + 1) {
            // The shift happens only while the adapter count is at least head + 1. A match at
            // index 5 in a 10-card adapter returns 6.
            head += 1;
        }
        return head;
    }

    /**
     * 获取首条评论的位置
     */
    public static int getFirstCommentPosition(SimpleCardAdapter adapter) {
        // Returns -1 for a null adapter or when no Comment, CommentHot or ChildComment card
        // exists. GodComment and CommentReply cards are not counted here.
        if (adapter == null) return -1;
        int position = -1;
        List<CardDataItemForMain> list = adapter.getDataList();
        int count = list.size();
        CardType type;
        for (int i = 0; i < count; i++) {
            type = list.get(i).getCardType();
            if (type == CardType.Comment
                    || type == CardType.CommentHot
                    || type == CardType.ChildComment) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * 获取当前屏幕上的条目的logo信息
     */
    public static List<String> getLastVisibleLogos(
            RecyclerView.LayoutManager manager,
            CardAdapter adapter) {
        int lastVisibleItem = -1;// 最后显示的条目
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) manager;
            lastVisibleItem = llm.findLastVisibleItemPosition();
        }

        // Returns null when the manager is missing, is not linear, or reports no visible item.
        if (manager == null || lastVisibleItem < 0)
            return null;

        // 从最后显示的条目起取3个
        int pageSize = 3;
        List<CardDataItemForMain> visibleMediaItems = new ArrayList<>(
                pageSize);

        List<? extends CardDataItem> data = adapter.getDataList();
        int size = data.size();

        // Starts at the last visible card and takes up to two cards after it. A last visible
        // position of 7 in a 9-card list gives positions 7 and 8.
        for (int i = lastVisibleItem; i < size; i++) {
            if (i - lastVisibleItem >= pageSize)
                break;
            CardDataItemForMain card = (CardDataItemForMain) data.get(i);
            visibleMediaItems.add(card);
        }

        return getLogoUrls(visibleMediaItems);
    }

    /**
     * 从数据列表中获取logo信息
     */
    public static List<String> getLogoUrls(List<CardDataItemForMain> dataList) {
        // Returns null only for a null input.
        if (dataList == null)
            return null;
        List<String> urls = new ArrayList<>();
        // A card's media logo is used ahead of its ad logo. Cards with neither are skipped, so the
        // result can be shorter than the input, and a null logo value is still added.
        for (CardDataItemForMain rec : dataList) {
            if (rec.getMediaItem() != null) {
                urls.add(rec.getMediaItem().getLogo());
            } else if (rec.getAdBean() != null) {
                urls.add(rec.getAdBean().getLogo());
            }
        }
        return urls;
    }

    /**
     * 在可见位置中找到绑定该卡片的view
     */
    public static CardItemView findViewForCardInManager(RecyclerView.LayoutManager manager,
                                                        CardDataItemForMain card) {
        if (card == null || manager == null)
            return null;

        // For a non-linear manager both bounds stay -1, so only position -1 is looked up.
        int firstVisiblePosition = -1;
        int lastVisiblePosition = -1;

        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) manager;
            firstVisiblePosition = llm.findFirstVisibleItemPosition();
            lastVisiblePosition = llm.findLastVisibleItemPosition();
        }

        // Views are fetched by adapter position through the manager and matched by reference to
        // the card.
        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            View view = manager.findViewByPosition(i);
            if (view instanceof CardItemView) {
                CardItemView holder = (CardItemView) view;
                if (card == holder.getCardDataItem()) {
                    return holder;
                }
            }
        }
        return null;
    }

    /**
     * 获得当前已可见的需要上报曝光的view
     */
    public static List<CardItemView> getVisibleExposureViews(RecyclerView.LayoutManager layoutManager) {
        int firstVisibleItem = -1;
        int lastVisibleItem = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
            firstVisibleItem = llm.findFirstVisibleItemPosition();
            lastVisibleItem = llm.findLastVisibleItemPosition();
        }
        List<CardItemView> holders = new ArrayList<>();
        // Returns an empty list, never null, for a missing or non-linear manager or when nothing
        // is visible.
        if (layoutManager == null || firstVisibleItem < 0
                || lastVisibleItem < 0)
            return holders;
        //屏幕上的位置
        int[] location = new int[2];
        //曝光区域的上边界
        int topEdge = FeedUiConfig.getTopHeight(AppContext.getContext()) + SystemProperty.getStatusBarHeight
                (AppContext.getContext());
        //曝光区域下边界需要预留的高度
        int bottomMargin = ScreenSize.getBottomBarHeight(AppContext.getContext());
        //逐个的处理每个view
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            View view = layoutManager.findViewByPosition(i);
            if (view instanceof CardItemView) {
                CardItemView holder = (CardItemView) view;
                view.getLocationOnScreen(location);
                int viewHeight = view.getHeight();
                // The band is moved up by half the view's height, so a view counts while at least
                // half of it lies between the top bars and the bottom bar. With topEdge 200,
                // height 400, screen 1920 and bottom bar 100, its top must lie in [0, 1620).
                int topCardPosition = -viewHeight / 2 + topEdge;
                int bottomCardPosition = ScreenSize.getScreenHeight() - viewHeight / 2 - bottomMargin;
                // Right-cover ad card types are kept on position alone.
                if (CardType.isSquareRightCoverAdCardType(holder
                        .getCardDataItem().getCardType())) {
                    if (location[1] >= topCardPosition && location[1] < bottomCardPosition) {
                        // 目前是可见的
                        holders.add(holder);
                    }
                } else {
                    /*仅仅统计在一定可视区域之内的*/
                    if (location[1] >= topCardPosition && location[1] < bottomCardPosition) {
                        // Other types need an ad bean and must not already be in the list. Command
                        // 20 is sent to every holder in the band before that check, and for
                        // statistic source 123 a null reply leaves the card out.
                        AdBean adBean = holder.getCardDataItem().getAdBean();
                        Object o = holder.sendCommand(20);
                        if (adBean != null && !holders.contains(holder)) {
                            //来源为123的广告还需命令20有返回值
                            if (adBean.getStatisticFromSource() != 123 || o !=
                                    null) {
                                holders.add(holder);
                            }
                        }
                    }
                }
            }
        }
        return holders;
    }

    /**
     * 获得当前已可见的需要上报曝光的view，排除指定mediaId的卡片
     */
    public static List<CardItemView> getVisibleExposureViewsExcluding(RecyclerView.LayoutManager layoutManager,
                                                                      String excludeMediaId) {
        int firstVisibleItem = -1;
        int lastVisibleItem = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
            firstVisibleItem = llm.findFirstVisibleItemPosition();
            lastVisibleItem = llm.findLastVisibleItemPosition();
        }
        // Uses the same half-height band as getVisibleExposureViews but collects only four groups
        // of client-show card types. Cards of any other type are never returned.
        List<CardItemView> holders = new ArrayList<>();
        if (layoutManager == null || firstVisibleItem < 0
                || lastVisibleItem < 0)
            return holders;
        //屏幕上的位置
        int[] location = new int[2];
        //曝光区域的上边界
        int topEdge = FeedUiConfig.getTopHeight(AppContext.getContext()) + SystemProperty.getStatusBarHeight
                (AppContext.getContext());
        //曝光区域下边界需要预留的高度
        int bottomMargin = ScreenSize.getBottomBarHeight(AppContext.getContext());
        //逐个的处理每个view
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            View view = layoutManager.findViewByPosition(i);
            if (view instanceof CardItemView) {
                CardItemView holder = (CardItemView) view;
                view.getLocationOnScreen(location);
                int viewHeight = view.getHeight();
                int topCardPosition = -viewHeight / 2 + topEdge;
                int bottomCardPosition = ScreenSize.getScreenHeight() - viewHeight / 2 - bottomMargin;
                // Special cards need a media item and ignore excludeMediaId.
                if (CardType.isSquareSpecialCardType4ClientShow(holder
                        .getCardDataItem().getCardType())) {
                    // These debug-only logs print the band values and title and do not change the
                    // result.
                    if (DebugLog.isDebug()) {
                        DebugLog.i("SquareSpecialCard",
                                "loc[1] = " + location[1] + " ,topCardPosition =" + topCardPosition
                                        + " ,bottomCardPosition = " + bottomCardPosition
                                        + " ,viewHeight = " + viewHeight);
                    }
                    if (location[1] >= topCardPosition && location[1] < bottomCardPosition && holder
                            .getCardDataItem().getMediaItem() != null) {
                        if (DebugLog.isDebug()) {
                            BbMediaBasic basic = holder.getCardDataItem().getMediaItem().getBbMediaBasic();
                            if (basic != null) {
                                String tail = TextUtils.isEmpty(basic.getTitle()) ? basic.getSummary() :
                                        basic.getTitle();
                                DebugLog.i("SquareSpecialCard", "title" + tail);
                            }
                        }
                        // 目前是可见的
                        holders.add(holder);
                    }
                } else if (CardType.isSquareBigCoverCardType4ClientShow(holder.getCardDataItem
                        ().getCardType())) {
                    // Big-cover cards are kept unless their media id equals excludeMediaId. A null
                    // excludeMediaId or a missing media item lets them through.
                    if (location[1] >= topCardPosition && location[1] < bottomCardPosition &&
                            (excludeMediaId == null || holder.getCardDataItem().getMediaItem() ==
                                    null || !TextUtils.equals(holder.getCardDataItem()
                                    .getMediaItem()
                                    .getMediaId(), excludeMediaId))) {
                        if (DebugLog.isDebug()) {
                            BbMediaBasic basic = holder.getCardDataItem().getMediaItem().getBbMediaBasic();
                            if (basic != null) {
                                String tail = TextUtils.isEmpty(basic.getTitle()) ? basic.getSummary() :
                                        basic.getTitle();
                                DebugLog.i("SquareCard", "title" + tail);
                            }
                        }
                        // 目前是可见的
                        holders.add(holder);
                    }
                } else if (CardType.isUserChannelFeedCardType4ClientShow(holder
                        .getCardDataItem().getCardType())) {
                    // User-channel cards follow the same exclusion rule as big-cover cards.
                    if (location[1] >= topCardPosition && location[1] < bottomCardPosition &&
                            (excludeMediaId == null || holder.getCardDataItem().getMediaItem() ==
                                    null || !TextUtils.equals(holder.getCardDataItem()
                                    .getMediaItem().getMediaId(), excludeMediaId))) {
                        if (DebugLog.isDebug()) {
                            BbMediaBasic basic = holder.getCardDataItem().getMediaItem().getBbMediaBasic();
                            if (basic != null) {
                                String tail = TextUtils.isEmpty(basic.getTitle()) ? basic.getSummary() :
                                        basic.getTitle();
                                DebugLog.i("SquareCard", "title" + tail);
                            }
                        }
                        // 目前是可见的
                        holders.add(holder);
                    }
                } else if (CardType.isUserVideoCreateCardType4ClientShow(holder
                        .getCardDataItem().getCardType())) {
                    // Video-create cards follow the same exclusion rule as big-cover cards.
                    if (location[1] >= topCardPosition && location[1] < bottomCardPosition &&
                            (excludeMediaId == null || holder.getCardDataItem().getMediaItem() ==
                                    null || !TextUtils.equals(holder.getCardDataItem()
                                    .getMediaItem()
                                    .getMediaId(), excludeMediaId))) {
                        if (DebugLog.isDebug()) {
                            BbMediaBasic basic = holder.getCardDataItem().getMediaItem().getBbMediaBasic();
                            if (basic != null) {
                                String tail = TextUtils.isEmpty(basic.getTitle()) ? basic.getSummary() :
                                        basic.getTitle();
                                DebugLog.i("SquareCard", "title" + tail);
                            }
                        }
                        // 目前是可见的
                        holders.add(holder);
                    }
                }
            }
        }
        return holders;
    }

    /**
     * 保存当前可见卡片上的广告数据
     */
    public static void reportAdRequestShow(RecyclerView recyclerView, int type) {
        // Only a LinearLayoutManager is handled. A null view or any other manager returns without
        // writing.
        RecyclerView.LayoutManager layoutManager = null;
        if (recyclerView != null) {
            layoutManager = recyclerView.getLayoutManager();
        }
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int firstVisibleItem = 0;
        int lastVisibleItem = 0;
        ///CHECKSTYLE:OFF
        try {
            // If the first lookup throws, both indices stay 0. If only the second throws,
            // lastVisibleItem stays 0 and the range check below then decides.
            firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ///CHECKSTYLE:ON
        if (firstVisibleItem > lastVisibleItem) {
            return;
        }
        List<AdBean> adBeanList = new ArrayList<>();
        // Walks attached children by child index rather than adapter position. Each bound card is
        // cast to CardDataItemForMain to read its ad bean.
        for (int i = 0; i <= lastVisibleItem - firstVisibleItem; i++) {
            View view = layoutManager.getChildAt(i);
            if (view instanceof CardItemView) {
                CardItemHolder holder = (CardItemView) view;
                if (holder != null && holder.getCardDataItem() != null &&
                        ((CardDataItemForMain) holder.getCardDataItem()).getAdBean() != null) {
                    adBeanList.add(((CardDataItemForMain) holder.getCardDataItem()).getAdBean());
                }
            }
        }
        // When no visible card has an ad, nothing is written and the value stored earlier stays.
        if (CollectionUtil.empty(adBeanList)) {
            return;
        }
        // The key embeds type at both ends, so type 2 gives "2bb_ad_request_show_2". The ad list
        // is stored as Gson JSON.
        AppPreferences.getInstance().putString(type + "bb_ad_request_show_" + type, GsonUtils.toJson
                (adBeanList));
    }

}
