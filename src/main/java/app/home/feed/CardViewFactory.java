/*
 * Turns an integer card type into a concrete card view. createCard converts the integer to a
 * CardType and offers it in turn to four static builders (ad, news, friends and common), returning
 * the first non-null view. Each builder is a switch over CardType that constructs a fresh view
 * from the context alone and yields null for the types it does not list. The common builder runs
 * last and falls back to PlayerCallbackProxy before throwing, so an unmapped type ends in an
 * IllegalArgumentException rather than a null holder. Two common types pick their class from
 * FeedUiConfig at the moment of creation.
 */
package app.home.feed;

import android.content.Context;

import com.kg.v1.ads.view.card.BbCardBannerCardViewImpl;
import com.kg.v1.ads.view.card.BbGdtCardBannerCardViewImpl;
import com.kg.v1.ads.view.card.BbGdtScreenCardBannerCardViewImpl;
import com.kg.v1.ads.view.card.BbGdtThreeCardBannerCardViewImpl;
import com.kg.v1.ads.view.card.BbScreenCardBannerCardViewImpl;
import com.kg.v1.ads.view.card.BbTTCardBannerCardViewImpl;
import com.kg.v1.ads.view.card.BbTTScreenCardBannerCardViewImpl;
import com.kg.v1.ads.view.card.BbTTThreeCardBannerCardViewImpl;
import com.kg.v1.ads.view.card.window.BbDisplayWindowCardViewImpl;
import com.kg.v1.ads.view.details.KgDetailAdCardViewImpl;
import com.kg.v1.ads.view.details.KgDetailAdThreeLineCardViewImpl;
import com.kg.v1.ads.view.feed.BbNewAdThreeCoverCardViewImpl;
import com.kg.v1.ads.view.feed.KgDetailsAdLargeCardViewImpl;
import com.kg.v1.ads.view.feed.KgFeedAdCardViewImpl;
import com.kg.v1.ads.view.feed.KgFeedAdThreeCoverCardViewImpl;
import com.kg.v1.ads.view.feed.KgFeedGdtAdCardViewImpl;
import com.kg.v1.ads.view.feed.KgFeedTTAdCardViewImpl;
import com.kg.v1.ads.view.feed.KgFeedXinGuAdCardViewImpl;
import com.kg.v1.ads.view.friends.FriendsAdCardViewImpl;
import com.kg.v1.ads.view.friends.FriendsPlayAdCardViewImpl;
import com.kg.v1.ads.view.friends.FriendsPlayGdtAdCardViewImpl;
import com.kg.v1.ads.view.newsbaidu.BbNewsAdSquare4BaiDuCardViewImpl;
import com.kg.v1.ads.view.newsbaidu.BbNewsKgFeedGdtAdCardViewImpl;
import com.kg.v1.ads.view.newsbaidu.BbNewsKgFeedTTAdCardViewImpl;
import com.kg.v1.ads.view.screen_lock.KgPlayScreenAdCardViewImpl;
import com.kg.v1.ads.view.screen_lock.KgScreenAdCardViewImpl;
import com.kg.v1.ads.view.screen_lock.KgScreenGdtAdCardViewImpl;
import com.kg.v1.ads.view.screen_lock.KgScreenTTAdCardViewImpl;
import com.kg.v1.ads.view.screen_lock.KgScreenXinGuAdCardViewImpl;
import com.kg.v1.ads.view.video.BbNewAdVideo4BaiDuCardViewImpl;
import com.kg.v1.ads.view.video.BbNewAdVideoFriendStyleCardViewImpl;
import com.kg.v1.ads.view.video.KgPlaySquareAdCardViewImpl;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.card.comment.CommentAllHeaderCardViewImpl;
import com.kg.v1.card.comment.CommonUpdateTipView;
import com.kg.v1.card.comment.KgCommentCardViewImpl;
import com.kg.v1.card.comment.KgCommentChildCardViewImpl;
import com.kg.v1.card.comment.KgCommentGodCardViewImpl;
import com.kg.v1.card.comment.KgCommentMoreBlockViewImpl;
import com.kg.v1.card.follow.FollowMsgUpdateTipView;
import com.kg.v1.card.follow.FollowUpdateTipView;
import com.kg.v1.card.follow.KgAwardUserCardViewImpl;
import com.kg.v1.card.follow.KgChannelCardViewImpl;
import com.kg.v1.card.follow.KgPlaySquareCardViewImplSimplify1ForScreenLock;
import com.kg.v1.card.follow.KgUserCardViewImpl;
import com.kg.v1.card.follow.KgUserCardViewImplTT;
import com.kg.v1.card.friends.Friends2ColumnsCoversCardViewImpl;
import com.kg.v1.card.friends.Friends3ColumnsCoversCardViewImpl;
import com.kg.v1.card.friends.FriendsLongVideoCardViewImpl;
import com.kg.v1.card.friends.FriendsPlayCardViewImpl;
import com.kg.v1.card.friends.FriendsPlaySquareCardViewImpl;
import com.kg.v1.card.friends.FriendsSingleCoverCardViewImpl;
import com.kg.v1.card.friends.FriendsTextCardViewImpl;
import com.kg.v1.card.news.BbNewRightCover2020CardImpl;
import com.kg.v1.card.news.BbNewsRightCover4BaiDuCardViewImpl;
import com.kg.v1.card.news.BbNewsRightCoverCardViewImpl;
import com.kg.v1.card.news.BbNewsRightCoverEditCardViewImpl;
import com.kg.v1.card.news.BbNewsSquare4BaiDuCardViewImpl;
import com.kg.v1.card.news.BbNewsSquareCardViewImpl;
import com.kg.v1.card.news.BbNewsTextCardViewImpl;
import com.kg.v1.card.news.BbNewsTextEditCardViewImpl;
import com.kg.v1.card.news.BbNewsThreeCoverCardViewImpl;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import com.kg.v1.card.view.BlockFooterCardItemViewImpl;
import com.kg.v1.card.view.BlockHeaderCardItemViewImpl;
import com.kg.v1.card.view.FeedTopCardViewImpl;
import com.kg.v1.card.view.KgPlaySquareCardViewImplSimplify1;
import com.kg.v1.card.view.KgPlaySquareCardViewImplSimplifyForChannelPublish;
import com.kg.v1.card.view.KgVideoInPlayerCardViewImpl;
import com.kg.v1.card.view.SearchTopicFollowCardViewImpl;
import com.kg.v1.channel.view.ChannelBoDanCardViewImpl;
import com.kg.v1.channel.view.DetailChannelCardViewImpl;
import com.kg.v1.player.playlist.DetailPlayListVideoCardView;

import app.video.PlayerCallbackProxy;
import app.card.CategoryVideoCardView;
import app.card.MoreRecommendCardView;
import app.card.Style12CardView;
import app.card.Style14CardView;
import app.card.VideoCardStyle21View;
import cardbase.CardViewCreator;
import cardbase.CardItemHolder;
import app.card.click.CardViewData;
import app.card2.FriendMusicCardView;
import app.device.util.FeedUiConfig;
import app.mine.card.CheckCardItemView;
import app.mine.card.DraftCardItemView;
import app.mine.card.HomeCardItemView;
import app.mine.card.MineheadPartView;
import app.mine.card.VideoCardItemView;
import card.follow.ContactRecommendCardView;
import card.follow.FollowLongVideoCardView;
import card.follow.FollowSquareCardView;
import card.follow.FollowUsersCardView;
import card.follow.FollowUsersCardView2;
import card.follow.RecommendFollowContactCardViewItem;
import card.follow.RecommendFollowUserCardView;
import card.follow.RecommendFollowUserCardViewItem;
import usercard.UserVideoCardView;

/**
 * 卡片工厂
 */
public class CardViewFactory implements CardViewCreator<CardDataItemForMain, CardViewData> {
    /**
     * The shared instance, created by the first getInstance call; the field is public, so callers
     * can also read or assign it directly.
     */
    public static CardViewFactory instance;

    /**
     * Once the field is set, every later call returns that same object.
     */
    public static CardViewFactory getInstance() {
        if (null == instance) {
            instance = new CardViewFactory();
        }
        return instance;
    }

    /**
     * Example: an int that maps to Comment gets null from the ad, news and friends builders and a
     * new KgCommentCardViewImpl from the common one. A type handled by an earlier builder never
     * reaches a later one.
     */
    @Override
    public CardItemHolder<CardDataItemForMain, CardViewData> createCard(Context context, int type) {
        // If getCardType returns null, the switch in createAdCard throws NullPointerException,
        // because Java cannot switch on a null enum reference.
        CardType cardType = CardType.getCardType(type);
        //广告卡片
        CardItemView cardItemView = createAdCard(context, cardType);
        if (cardItemView != null) return cardItemView;
        //资讯卡片
        cardItemView = createNewsCard(context, cardType);
        if (cardItemView != null) return cardItemView;
        //朋友卡片
        cardItemView = createFriendsCard(context, cardType);
        if (cardItemView != null) return cardItemView;
        //通用卡片
        cardItemView = createCommonCard(context, cardType);
        // createCommonCard throws instead of returning null, so this method never returns null.
        return cardItemView;
    }

    /**
     * Builds the ad views: feed, screen-lock, detail, banner, friend-play and display-window
     * styles. The local is typed AbsCardItemViewForMain but is returned as CardItemView, which
     * compiles only because that base type is a CardItemView.
     */
    public static CardItemView createAdCard(Context context, CardType cardType) {
        AbsCardItemViewForMain cardItemView;
        switch (cardType) {
            case KgSquareAdFriendStyle:
                cardItemView = new BbNewAdVideoFriendStyleCardViewImpl(context);
                break;
            case KgSquareAd:
                cardItemView = new KgPlaySquareAdCardViewImpl(context);
                break;
            case KgSquareLongAdFriendStyle:
                cardItemView = new BbNewAdVideo4BaiDuCardViewImpl(context);
                break;
            case KgFeedAd:
                cardItemView = new KgFeedAdCardViewImpl(context);
                break;
            case KgFeedAdFriendStyle:
                cardItemView = new BbNewsAdSquare4BaiDuCardViewImpl(context);
                break;
            case KgFeedScreenLockAd:
                cardItemView = new KgScreenAdCardViewImpl(context);
                break;
            case KgFeedPlayScreenLockAd:
                cardItemView = new KgPlayScreenAdCardViewImpl(context);
                break;
            //gdt start
            case KgFeedSdkGdtAd:
                cardItemView = new KgFeedGdtAdCardViewImpl(context);
                break;
            case KgFeedSdkGdtAdForNewsBaidu:
                cardItemView = new BbNewsKgFeedGdtAdCardViewImpl(context);
                break;
            //gdt end
            //xingu start
            case KgFeedSdkXinGuAd:
                cardItemView = new KgFeedXinGuAdCardViewImpl(context);
                break;
            //xingu end
            //tt start
            case KgFeedSdkTTAd:
                cardItemView = new KgFeedTTAdCardViewImpl(context);
                break;
            case KgFeedSdkTTAdForNewsBaidu:
                cardItemView = new BbNewsKgFeedTTAdCardViewImpl(context);
                break;
            //tt end
            case KgFeedScreenLockGdtAd:
                cardItemView = new KgScreenGdtAdCardViewImpl(context);
                break;
            case KgFeedScreenLockTTAd:
                cardItemView = new KgScreenTTAdCardViewImpl(context);
                break;
            case KgFeedScreenLockXinGuAd:
                cardItemView = new KgScreenXinGuAdCardViewImpl(context);
                break;
            case KgDetailsFeedAd:
                cardItemView = new KgDetailsAdLargeCardViewImpl(context);
                break;
            case KgDetailSelfAd:
                cardItemView = new KgDetailAdCardViewImpl(context);
                break;
            case KgDetailSelfAdThreeLine:
                cardItemView = new KgDetailAdThreeLineCardViewImpl(context);
                break;
            case KgThreeCoverAd:
                cardItemView = new KgFeedAdThreeCoverCardViewImpl(context);
                break;
            case KgThreeCoverAdFriendStyle:
                cardItemView = new BbNewAdThreeCoverCardViewImpl(context);
                break;
            case CardBannerAdItem:
                cardItemView = new BbCardBannerCardViewImpl(context);
                break;
            case GdtCardBannerAdItem:
                cardItemView = new BbGdtCardBannerCardViewImpl(context);
                break;
            case GdtThreeCardBannerAdItem:
                cardItemView = new BbGdtThreeCardBannerCardViewImpl(context);
                break;
            case TTThreeCardBannerAdItem:
                cardItemView = new BbTTThreeCardBannerCardViewImpl(context);
                break;
            case TTCardBannerAdItem:
                cardItemView = new BbTTCardBannerCardViewImpl(context);
                break;
            case ScreenCardBannerAdItem:
                cardItemView = new BbScreenCardBannerCardViewImpl(context);
                break;
            case GdtScreenCardBannerAdItem:
                cardItemView = new BbGdtScreenCardBannerCardViewImpl(context);
                break;
            case TTScreenCardBannerAdItem:
                cardItemView = new BbTTScreenCardBannerCardViewImpl(context);
                break;
            case Friends_Ad_Play:
                cardItemView = new FriendsPlayAdCardViewImpl(context);
                break;
            case Friends_GDT_Ad_Play:
                cardItemView = new FriendsPlayGdtAdCardViewImpl(context);
                break;
            // Friends_TT_Ad_Play maps to FriendsAdCardViewImpl, not to a class named after the
            // type; editing this line changes the view for this type alone.
            case Friends_TT_Ad_Play:
                cardItemView = new FriendsAdCardViewImpl(context);
                break;
            case DisplayWindowAdItem:
                cardItemView = new BbDisplayWindowCardViewImpl(context);
                break;
            // Any type not listed returns null, which sends createCard on to the news builder.
            default:
                cardItemView = null;
                break;
        }
        return cardItemView;
    }

    /**
     * Builds the news-style views by cover layout (right cover, square, three covers, text only)
     * plus the user work lists. Unlisted types return null, so createCard moves on to the friends
     * builder.
     */
    public static CardItemView createNewsCard(Context context, CardType cardType) {
        AbsCardItemViewForMain cardItemView;
        switch (cardType) {
            //右侧封面
            case BbNewsSquareRightCover:
                cardItemView = new BbNewsRightCoverCardViewImpl(context);
                break;
            case BbNewRightCover2020:
                cardItemView = new BbNewRightCover2020CardImpl(context);
                break;
            case BbNewsSquareRightCoverForBaiDu:
                cardItemView = new BbNewsRightCover4BaiDuCardViewImpl(context);
                break;
            case BbNewsSquareRightEditCover:
                cardItemView = new BbNewsRightCoverEditCardViewImpl(context);
                break;
            case BbNewsSquareCover:
                cardItemView = new BbNewsSquareCardViewImpl(context);
                break;
            case BbNewsSquareCoverForBaiDu:
                cardItemView = new BbNewsSquare4BaiDuCardViewImpl(context);
                break;
            //三张图
            case BbNewsSquareThreeCover:
                cardItemView = new BbNewsThreeCoverCardViewImpl(context);
                break;
            //文字
            case BbNewsSquareNoCover:
                cardItemView = new BbNewsTextCardViewImpl(context);
                break;
            case BbNewsSquareNoEditCover:
                cardItemView = new BbNewsTextEditCardViewImpl(context);
                break;
                //用户作品列表
            case TT_USER_VIDEO:
            // Three list types share one view class; the constructor gets only the context, so
            // nothing at creation tells them apart.
            case TT_USER_DRAFT:
            case TT_USER_FAV_VIDEO:
                cardItemView = new  UserVideoCardView(context);
                break;
            default:
                cardItemView = null;
                break;
        }
        return cardItemView;
    }

    /**
     * Builds the friends feed views, one class per listed type, and returns null for anything
     * else, which leaves the type to the common builder.
     */
    public static CardItemView createFriendsCard(Context context, CardType cardType) {
        AbsCardItemViewForMain cardItemView;
        switch (cardType) {
            case Friends_Play:
                cardItemView = new FriendsPlayCardViewImpl(context);
                break;
            case Friends_PlaySquare:
                cardItemView = new FriendsPlaySquareCardViewImpl(context);
                break;
            case Friends_NoCover:
                cardItemView = new FriendsTextCardViewImpl(context);
                break;
            case Friends_SingleCover:
                cardItemView = new FriendsSingleCoverCardViewImpl(context);
                break;
            case Friends_2ColumnsCovers:
                cardItemView = new Friends2ColumnsCoversCardViewImpl(context);
                break;
            case Friends_3ColumnsCovers:
                cardItemView = new Friends3ColumnsCoversCardViewImpl(context);
                break;
            case Friends_Music_Item:
                cardItemView = new FriendMusicCardView(context);
                break;
            default:
                cardItemView = null;
                break;
        }
        return cardItemView;
    }

    /**
     * Covers profile, category, block, comment, follow, recommend and detail cards, then hands
     * unmatched types to PlayerCallbackProxy. The local is typed CardItemView, the return type, so
     * any CardItemView may be stored in it, including the setSecondStyle results below.
     */
    public static CardItemView createCommonCard(Context context, CardType cardType) {
        CardItemView cardItemView;
        switch (cardType) {
            case MineHomeVideoListCard:
                cardItemView = new HomeCardItemView(context);
                break;
            case MineVideoListCard:
                cardItemView = new VideoCardItemView(context);
                break;
            case CategoryVideo:
                cardItemView = new CategoryVideoCardView(context);
                break;
            case CategoryVideo21:
                cardItemView = new VideoCardStyle21View(context);
                break;
            case CategoryVideo12:
                cardItemView = new Style12CardView(context);
                break;
            case CategoryVideo14:
                cardItemView = new Style14CardView(context);
                break;
            case HomeMoreRecommendVideo:
                cardItemView = new MoreRecommendCardView(context);
                break;
            case CheckDotListCard:
                cardItemView = new CheckCardItemView(context);
                break;
            case MineVideoDraftCard:
                cardItemView = new DraftCardItemView(context);
                break;
            case FeedTopTip:
                cardItemView = new FeedTopCardViewImpl(context);
                break;
            case BlockHeader:
                cardItemView = new BlockHeaderCardItemViewImpl(context);
                break;
            // Both header types build MineheadPartView and differ only in the second argument: 2
            // for BlockMineHomeDDHeader and 1 for BlockMineHomeAllHeader.
            case BlockMineHomeDDHeader:
                cardItemView = new MineheadPartView(context, 2);
                break;
            case BlockMineHomeAllHeader:
                cardItemView = new MineheadPartView(context, 1);
                break;
            case BlockFooter:
                cardItemView = new BlockFooterCardItemViewImpl(context);
                break;
            case SimplifySquarePlay1:
                // The flag is read each time a view is created, so a holder built before the flag
                // changes keeps the class it got. Both classes are then bound with data of this
                // one card type.
                if (FeedUiConfig.isFeatureDisabled()) {
                    cardItemView = new FriendsLongVideoCardViewImpl(context);
                } else {
                    cardItemView = new KgPlaySquareCardViewImplSimplify1(context);
                }

                break;
            // Uses the channel-publish variant of the simplified square view, with no flag check.
            case SimplifyFakeSquarePlay:
                cardItemView = new KgPlaySquareCardViewImplSimplifyForChannelPublish(context);
                break;
            case SimplifySquarePlayFollow:
                // The same creation-time switch as SimplifySquarePlay1, here choosing between
                // FollowLongVideoCardView and FollowSquareCardView.
                if (FeedUiConfig.isFeatureDisabled()) {
                    cardItemView = new FollowLongVideoCardView(context);
                } else {
                    cardItemView = new FollowSquareCardView(context);
                }

                break;
            case Home_tip_item:
                cardItemView = new CommonUpdateTipView(context);
                break;
            case CommentAllHeader:
                cardItemView = new CommentAllHeaderCardViewImpl(context);
                break;
            case CommentMoreBlock:
                cardItemView = new KgCommentMoreBlockViewImpl(context);
                break;
            case GodComment:
                cardItemView = new KgCommentGodCardViewImpl(context);
                break;
            case CommentReply:
                cardItemView = new KgCommentChildCardViewImpl(context);
                break;
            // Plain, hot and child comments share one view class, while replies and god comments
            // each have their own.
            case Comment:
            case CommentHot:
            case ChildComment:
                cardItemView = new KgCommentCardViewImpl(context);
                break;
            case KgFollowUser:
                cardItemView = new KgUserCardViewImpl(context);
                break;
            case KgFollowChannel:
                cardItemView = new KgChannelCardViewImpl(context);
                break;
            // The fans and followed-user types of this style share KgUserCardViewImplTT.
            case KgUserFansTT:
            case KgFollowUserTT:
                cardItemView = new KgUserCardViewImplTT(context);
                break;
            case AwardUser:
                cardItemView = new KgAwardUserCardViewImpl(context);
                break;
            // The user list type gets FollowUsersCardView2, and the channel list type gets
            // FollowUsersCardView.
            case KgFollowUserList:
                cardItemView = new FollowUsersCardView2(context);
                break;
            case KgFollowChannelList:
                cardItemView = new FollowUsersCardView(context);
                break;
            case KgMovieInPlayer:
                cardItemView = new KgVideoInPlayerCardViewImpl(context);
                break;
            //推荐关注
            case CardType_REM_User_Item:
                // FollowUserCard and VideoPosterCard are not imported, so they resolve to classes
                // in this package.
                cardItemView = new FollowUserCard(context);
                break;
            case CardType_REM_Video_Item:
                cardItemView = new VideoPosterCard(context);
                break;
            case CardType_Addresslist_Item:
                cardItemView = new AddressListUserCardView(context);
                break;
            case CardType_Addresslist_Invite_Item:
                cardItemView = new AddressInviteCardView(context);
                break;
            case FollowRecommendUser:
                cardItemView = new RecommendFollowUserCardView(context);
                break;
            case FollowRecommendContactBook:
                cardItemView = new ContactRecommendCardView(context);
                break;
            case FollowRecommendUserFeed:
                cardItemView = new RecommendFollowUserCardViewItem(context);
                break;
            case FollowRecommendUserList:
                cardItemView = new RecommendFollowContactCardViewItem(context);
                break;
            case SearchTopicCard:
                cardItemView = new SearchTopicFollowCardViewImpl(context);
                break;
            case Follow_EMPTY_TIP:
                // Both empty-tip types use FollowUpdateTipView, and the boolean passed to
                // setSecondStyle selects the style; the value that call returns is what gets
                // stored, so it must be assignable to CardItemView.
                cardItemView = new FollowUpdateTipView(context).setSecondStyle(false);
                break;
            case Follow_EMPTY_TIP2:
                cardItemView = new FollowUpdateTipView(context).setSecondStyle(true);
                break;
            case Follow_MSG_TIP:
                cardItemView = new FollowMsgUpdateTipView(context);
                break;
            // A screen-lock variant of the simplified square play card, chosen without the
            // FeedUiConfig check that SimplifySquarePlay1 uses.
            case SimplifySquarePlayBigPicScreenLock:
                cardItemView = new KgPlaySquareCardViewImplSimplify1ForScreenLock(context);
                break;
            case FeedChannelBoDanCard:
                cardItemView = new ChannelBoDanCardViewImpl(context);
                break;
            case DetailPlayListVideoCard:
                cardItemView = new DetailPlayListVideoCardView(context);
                break;
            case DetailChannelCard:
                cardItemView = new DetailChannelCardViewImpl(context);
                break;
            default:
                cardItemView = null;
                break;
        }
        //其他卡片
        if (cardItemView == null) {
            // Types that none of the switches list get one more chance from PlayerCallbackProxy
            // before failing.
            cardItemView = PlayerCallbackProxy.getInstance().createCardView(context, cardType);
        }
        if (cardItemView == null) {
            // The message embeds cardType's string form, so the exception names the type that had
            // no view.
            throw new IllegalArgumentException("CardType <" + cardType + "> is not implement !!!");

        } else return cardItemView;
    }

    /**
     * Reports one view type for each CardType constant, whether or not a builder maps it; adding a
     * constant raises the count even if no view class is behind it.
     */
    @Override
    public int getCardTypeCount() {
        return CardType.values().length;
    }
}
