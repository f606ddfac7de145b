/*
 * Maps each card type to the card view class that draws it. The list calls createCard with an
 * integer view type, which is turned back into a CardType and passed to createView. The switch in
 * createView builds a new view for that type, and types with no case give a null view. The factory
 * keeps no per-call state: getInstance creates one shared instance on first use and hands it out
 * afterwards. getCardTypeCount reports one view type per CardType constant.
 */
package app.card.click;

import android.content.Context;

import app.home.feed.CardItemView;
import app.home.feed.SearchMovieCard;
import app.home.feed.SearchTopicVideoCard;
import app.home.feed.SearchUserItemView;
import app.home.feed.SearchVideoItemView;
import app.subscribe.view.SubscribeHeadView;
import app.subscribe.view.SubscribeSyncView;
import app.subscribe.view.SubscribeUseView;
import app.subscribe.view.SubscribeVideoView;
import app.message.card.CommentMessageCard;
import app.message.card.LikeMessageCard;
import app.message.card.MessageMarkCard;
import app.message.card.MessageSysCard;
import app.message.card.TopicMsgCardView;
import app.card3.GossipCommentCardView;
import app.card3.GossipOneVideoCardView;
import app.card3.GossipPublishVideoCardView;
import app.card3.GossipUserCard;
import app.card3.GossipVideoCard;
import cardbase.CardItemHolder;
import cardbase.CardViewCreator;
import channel.card.CreateChannelCardView;
import channel.card.UserChannelAllCardView;
import channel.card.UserChannelFeedBodanCardView;
import channel.card.UserChannelFeedCardView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.card.channel.ChannelCenterCategoryCardViewImpl;
import com.kg.v1.card.channel.MineChannelBigPicCardImpl;
import com.kg.v1.card.channel.MineChannelCardViewImpl;
import com.kg.v1.card.channel.MineChannelShrinkCardViewImpl;
import com.kg.v1.card.channel.RecommendChannelCardViewImpl;
import com.kg.v1.card.channel.UserChannelHomeBodanCardViewImpl;
import com.kg.v1.card.message.MsgBlockReadHistoryCardViewImpl;
import com.kg.v1.card.view.AudioMarkItemCardViewImpl;
import com.kg.v1.mine.view.CreateCenterChannelCardView;
import com.kg.v1.mine.view.CreateCenterVideoCardView;
import com.kg.v1.mine.view.CreateCenterVideoCardViewNew;

public class CardViewFactory implements CardViewCreator<CardDataItemForMain, CardViewData> {

	/**
	 * Shared instance, created lazily by getInstance and reused on every later call.
	 */
	public static CardViewFactory instance;

	public static CardViewFactory getInstance() {
		if (instance == null) {
			instance = new CardViewFactory();
		}
		return instance;
	}

	/**
	 * Builds a fresh view on every call and never caches one. Types without a case skip the whole
	 * switch, so v stays null.
	 */
	public static CardItemView createView(Context context, CardType type) {
		CardItemView v = null;
		// Switching on a null enum throws a NullPointerException, so the type must be non-null.
		switch (type) {
            case KgSearchUser:
                v = new SearchUserItemView(context);
                break;
            case CardType_FavMsgItem:
                v = new LikeMessageCard(context);
                break;
            case CardType_SystemMsgItem:
                v = new MessageSysCard(context);
                break;
            // Follow and topic message cards share one view class, so both types render through
            // TopicMsgCardView.
            case CardType_FollowMsgItem:
            case CardType_TopicMsgItem:
                v = new TopicMsgCardView(context);
                break;
            case CardType_News_Comment:
                v = new CommentMessageCard(context);
                break;
            case CardType_VideoDot:
                v = new MessageMarkCard(context);
                break;
            case CardType_Message_Block_History_Item:
                v = new MsgBlockReadHistoryCardViewImpl(context);
                break;
            case CardType_Gossip_forUser:
                v = new GossipUserCard(context);
                break;
            case CardType_Gossip_forVideo:
                v = new GossipVideoCard(context);
                break;
            case CardType_Gossip_forComment:
                v = new GossipCommentCardView(context);
                break;
            case CardType_Gossip_forOneVideo:
                v = new GossipOneVideoCardView(context);
                break;
            case CardType_Gossip_forPublishVideo:
                v = new GossipPublishVideoCardView(context);
                break;
            case kgSearchVideoMovie:
                v = new SearchMovieCard(context);
                break;
            case KgSearchVideoUser:
                v = new SearchVideoItemView(context);
                break;
            case KgSearchTopic:
                v = new SearchTopicVideoCard(context);
                break;
            case MineChannelCard:
                v = new MineChannelCardViewImpl(context);
                break;
            case MineChannelShinkCard:
                v = new MineChannelShrinkCardViewImpl(context);
                break;
            case CreateChannelCard:
                v = new CreateChannelCardView(context);
                break;
            case RecommendChannelCard:
                v = new RecommendChannelCardViewImpl(context);
                break;
            case UserChannelHomeBodanCard:
                v = new UserChannelHomeBodanCardViewImpl(context);
                break;
            case UserChannelAllCard:
                v = new UserChannelAllCardView(context);
                break;
            case ChannelCategoryCard:
                v = new ChannelCenterCategoryCardViewImpl(context);
                break;
            case MineChannelBigPicCard:
                v = new MineChannelBigPicCardImpl(context);
                break;
            // The two game card types use this package's own views, which bind different game
            // models: GameAdItemView reads the game item and GameItemView reads the CM game item.
            case KgGameAdItem:
                v = new GameAdItemView(context);
                break;
            case KgGameItem:
                v = new GameItemView(context);
                break;
            case UserChannelFeedBodanCard:
                v = new UserChannelFeedBodanCardView(context);
                break;
            case UserChannelFeedCard:
                v = new UserChannelFeedCardView(context);
                break;
            case UserCreateCenterVideo:
                v = new CreateCenterVideoCardView(context);
                break;
            case UserCreateCenterVideoNew:
                v = new CreateCenterVideoCardViewNew(context);
                break;
            case UserCreateCenterChannel:
                v = new CreateCenterChannelCardView(context);
                break;
            case AudioMarkCard:
                v = new AudioMarkItemCardViewImpl(context);
                break;
            // The four subscribe types each map to their own view from the subscribe view package.
            case VideoSubscribeVideoView:
                v = new SubscribeVideoView(context);
                break;
            case VideoSubscribeListCard:
                v = new SubscribeHeadView(context);
                break;
            case VideoSubscribeSyncCard:
                v = new SubscribeSyncView(context);
                break;
            case VideoSubscribeUserCard:
                v = new SubscribeUseView(context);
                break;
		}
		return v;
	}

	@Override
	public CardItemHolder<CardDataItemForMain, CardViewData> createCard(Context context, int type) {
		// Converts the list's integer view type back into a CardType. The returned holder is the
		// card view itself, or null for an unmapped type.
		CardItemHolder<CardDataItemForMain, CardViewData> holder = createView(context, CardType.getCardType(type));
		return holder;
	}

	@Override
	public int getCardTypeCount() {
		// Counts every CardType constant as a view type, including constants that createView has
		// no view for.
		return CardType.values().length;
	}
}
