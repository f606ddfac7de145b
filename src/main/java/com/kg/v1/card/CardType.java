/*
 * Declares the card kinds of the feed lists and sorts them into families through static
 * predicates. getCardType turns a view-type number back into a constant. Most predicates compare
 * against a fixed set of constants, while isAdType, isGossipCardType and part of isMediaType match
 * on the constant's name, so a renamed or newly added constant can join or leave those families
 * without any other edit. Several predicates are built from others, such as isVideoCard from
 * isSquareCardType and isDetailCardType. Because the number is the declaration position, inserting
 * or reordering constants shifts the number of every later one.
 */
package com.kg.v1.card;

/**
 * Card types of the feed lists. The adapters use ordinal() as the RecyclerView view type and
 * getCardType(int) maps a view type back.
 */
public enum CardType {
    /**
     * First constant, so getCardType(0) returns CategoryVideo21; adding new constants at the end
     * keeps every existing number unchanged.
     */
    CategoryVideo21,
    CategoryVideo12,
    CategoryVideo14,
    CategoryVideo,
    HomeMoreRecommendVideo,
    Comment,
    CommentHot,
    CommentReply,
    ChildComment,
    GodComment,
    Friends_Play,
    AudioMarkCard,
    TT_USER_VIDEO,
    TT_USER_DRAFT,
    KgSearchVideoUser,
    KgGameItem,
    KgGameAdItem,
    SearchTopicCard,
    BlockHeader,
    BlockFooter,
    Home_tip_item,
    CommentAllHeader,
    CardType_Gossip_forUser,
    CardType_Gossip_forComment,
    CardType_Gossip_forOneVideo,
    VideoSubscribeVideoView,
    KgFollowUser,
    KgFollowUserTT,
    KgUserFansTT,
    KgFollowUserList,
    KgRecommendUser,
    KgSearchUser,
    FollowRecommendUser,
    FollowRecommendUserFeed,
    FeedTopTip,
    BlockMineHomeAllHeader,
    BlockMineHomeDDHeader,
    CardType_Addresslist_Invite_Item,
    CardType_Addresslist_Item,
    CardType_Message_Block_History_Item,
    CardType_FavMsgItem,
    CardType_FollowMsgItem,
    CardType_News_Comment,
    CardType_SystemMsgItem,
    CardType_TopicMsgItem,
    CardType_VideoDot,
    SimplifySquarePlay1,
    UserChannelFeedBodanCard,
    UserChannelFeedCard,
    CheckDotListCard,
    CardType_Gossip_forVideo,
    CardType_Gossip_forPublishVideo,
    MineHomeVideoListCard,
    KgRecommendUser2,
    VideoSubscribeListCard,
    VideoSubscribeUserCard,
    VideoSubscribeSyncCard,
    MineChannelCard,
    BbNewRightCover2020,
    MineVideoListCard,
    MineChannelShinkCard,
    RecommendChannelCard,
    MineChannelBigPicCard,
    UserChannelHomeBodanCard,
    UserCreateCenterVideo,
    UserChannelAllCard,
    KgAdUnKnow,
    CardType_REM_User_Item,
    KgFollowChannelList,
    KgFollowChannel,
    ChannelCategoryCard,
    KgSearchTopic,
    CommentMoreBlock,
    BbNewsSquareNoCover,
    BbNewsSquareRightCoverForBaiDu,
    BbNewsSquareRightCover,
    Friends_NoCover,
    Friends_3ColumnsCovers,
    Friends_2ColumnsCovers,
    Friends_SingleCover,
    BbNewsSquareCover,
    BbNewsSquareThreeCover,
    BbNewsSquareRightEditCover,
    BbNewsSquareNoEditCover,
    Friends_GDT_Ad_Play,
    Friends_TT_Ad_Play,
    Friends_Ad_Play,
    KgFeedSdkGdtAdForNewsBaidu,
    KgFeedSdkGdtAd,
    KgFeedSdkTTAdForNewsBaidu,
    KgFeedSdkTTAd,
    KgFeedSdkXinGuAd,
    KgFeedAdFriendStyle,
    KgFeedAd,
    KgSquareLongAdFriendStyle,
    KgSquareAd,
    KgThreeCoverAdFriendStyle,
    KgThreeCoverAd,
    KgFeedScreenLockGdtAd,
    KgFeedScreenLockTTAd,
    KgFeedScreenLockXinGuAd,
    KgFeedScreenLockAd,
    KgFeedPlayScreenLockAd,
    KgDetailSelfAd,
    KgDetailSelfAdThreeLine,
    DetailChannelCard,
    Friends_PlaySquare,
    BbNewsSquareCoverForBaiDu,
    SimplifySquarePlayBigPicScreenLock,
    MineVideoDraftCard,
    FollowRecommendContactBook,
    DetailPlayListVideoCard,
    FeedChannelBoDanCard,
    Friends_Music_Item,
    TT_USER_FAV_VIDEO,
    SearchTopicVideoCard,
    MineNotification_comment,
    UserCreateCenterVideoNew,
    UserCreateCenterChannel,
    Follow_MSG_TIP,
    Follow_EMPTY_TIP,
    Follow_EMPTY_TIP2,
    FollowRecommendUserList,
    SimplifySquarePlayFollow,
    KgSquareFriend,
    SimplifyFakeSquarePlay,
    KgDetailsFeedAd,
    AwardUser,
    CardBannerAdItem,
    GdtScreenCardBannerAdItem,
    TTScreenCardBannerAdItem,
    ScreenCardBannerAdItem,
    GdtThreeCardBannerAdItem,
    GdtCardBannerAdItem,
    TTThreeCardBannerAdItem,
    TTCardBannerAdItem,
    KgMovieInPlayer,
    CardType_REM_Video_Item,
    CreateChannelCard,
    DisplayWindowAdItem,
    KgSquareAdFriendStyle,
    /**
     * Last constant: values().length is one more than its ordinal, which is the upper bound
     * getCardType checks.
     */
    kgSearchVideoMovie;

    public static CardType getCardType(int type) {
        // values() builds a new array on every call, so each lookup allocates one.
        CardType[] all = values();
        // A negative number, or one equal to or above the constant count, gives null instead of
        // throwing; every predicate in this enum answers false for null.
        return type >= 0 && type < all.length ? all[type] : null;
    }

    /** Cards that show an ad (the names carry "Ad"; "Addresslist" is not one). */
    public static boolean isAdType(CardType type) {
        // matches() needs the whole name to fit, hence the leading and trailing .*; "Ad" must be
        // followed by the end, an uppercase letter or an underscore. KgSquareAd,
        // KgFeedAdFriendStyle and Friends_Ad_Play match, but CardType_Addresslist_Item fails
        // because "Ad" is followed by a lowercase "d". String.matches compiles the pattern on each
        // call.
        return type != null && type.name().matches(".*Ad($|[A-Z_].*)");
    }

    public static boolean isAd(CardType type) {
        // Same answer as isAdType for every input.
        return isAdType(type);
    }

    /** Ads that play a video in the list. */
    public static boolean isAdVideoCardType(CardType type) {
        // Every constant listed here also satisfies isAdType.
        return type == KgSquareAd || type == KgSquareAdFriendStyle || type == KgSquareLongAdFriendStyle
                || type == Friends_Ad_Play || type == Friends_TT_Ad_Play || type == Friends_GDT_Ad_Play
                || type == KgFeedPlayScreenLockAd;
    }

    /** Ads drawn as a square (big video) card. */
    public static boolean isSquareAdCardType(CardType type) {
        // A subset of isAdVideoCardType: the three KgSquare ad styles without the Friends_ and
        // screen-lock ones.
        return type == KgSquareAd || type == KgSquareAdFriendStyle || type == KgSquareLongAdFriendStyle;
    }

    /** Ads drawn as a small card with the cover on the right. */
    public static boolean isSquareRightCoverAdCardType(CardType type) {
        return type == KgFeedAd || type == KgFeedAdFriendStyle || type == KgFeedSdkTTAd || type == KgFeedSdkGdtAd
                || type == KgFeedSdkXinGuAd || type == KgFeedSdkTTAdForNewsBaidu || type == KgFeedSdkGdtAdForNewsBaidu;
    }

    /**
     * Overload for an adapter's view type; a number outside the enum maps to null and so returns
     * false.
     */
    public static boolean isSquareRightCoverAdCardType(int viewType) {
        return isSquareRightCoverAdCardType(getCardType(viewType));
    }

    /** Square (big video, played in the list) media cards. */
    public static boolean isSquareCardType(CardType type) {
        // Includes SimplifyFakeSquarePlay, which isCanSquarePlayMedia later removes.
        return type == SimplifySquarePlay1 || type == SimplifySquarePlayFollow || type == SimplifySquarePlayBigPicScreenLock
                || type == SimplifyFakeSquarePlay || type == KgSquareFriend || type == Friends_Play || type == Friends_PlaySquare;
    }

    public static boolean isSquarePlayType(CardType type) {
        return isSquareCardType(type);
    }

    public static boolean isCanSquarePlayMedia(CardType type) {
        // Example: Friends_Play gives true; SimplifyFakeSquarePlay passes isSquareCardType but is
        // excluded here, giving false.
        return isSquareCardType(type) && type != SimplifyFakeSquarePlay;
    }

    public static boolean isSquareCardTypeForPreCache(CardType type) {
        // Example: KgSquareAd fails isCanSquarePlayMedia but passes isAdVideoCardType, so it
        // returns true; SimplifyFakeSquarePlay fails both and returns false.
        return isCanSquarePlayMedia(type) || isAdVideoCardType(type);
    }

    public static boolean isSquareSpecialCardType4ClientShow(CardType type) {
        return isSquareCardType(type);
    }

    /** News cards with a big cover, shown like square cards. */
    public static boolean isSquareBigCoverCardType4ClientShow(CardType type) {
        return type == BbNewsSquareCover || type == BbNewsSquareCoverForBaiDu || type == BbNewsSquareThreeCover;
    }

    /** Video cards of a video's related list (the detail page). */
    public static boolean isDetailCardType(CardType type) {
        return type == DetailPlayListVideoCard || type == HomeMoreRecommendVideo || type == BbNewsSquareRightCover
                || type == BbNewsSquareRightCoverForBaiDu || type == BbNewRightCover2020 || type == KgMovieInPlayer;
    }

    /** Cards that carry one playable video. */
    public static boolean isVideoCard(CardType type) {
        // Only the plain CategoryVideo counts here, not CategoryVideo21, CategoryVideo12 or
        // CategoryVideo14.
        return isSquareCardType(type) || isDetailCardType(type) || type == CategoryVideo;
    }

    /** Cards that carry a media item (no ad, no user, no block header). */
    public static boolean isMediaType(CardType type) {
        // The ad check runs first, so Friends_Ad_Play is rejected despite its Friends_ prefix
        // while Friends_Play is accepted. BbNewRightCover2020 lacks the "BbNews" prefix but gets
        // in through isDetailCardType, and CategoryVideo21 gets in through the prefix test.
        return type != null && !isAdType(type)
                && (isVideoCard(type) || type.name().startsWith("BbNews") || type.name().startsWith("Friends_")
                || type.name().startsWith("CategoryVideo"));
    }

    public static boolean isMessageCardType(CardType type) {
        return type == CardType_SystemMsgItem || type == CardType_FavMsgItem || type == CardType_FollowMsgItem
                || type == CardType_TopicMsgItem || type == CardType_Message_Block_History_Item || type == MineNotification_comment;
    }

    public static boolean isGossipCardType(CardType type) {
        // The prefix currently covers five constants: forUser, forComment, forOneVideo, forVideo
        // and forPublishVideo.
        return type != null && type.name().startsWith("CardType_Gossip_");
    }

    public static boolean isAddressListCardType(CardType type) {
        return type == CardType_Addresslist_Item || type == CardType_Addresslist_Invite_Item;
    }

    public static boolean isUserChannelFeedCardType4ClientShow(CardType type) {
        return type == UserChannelFeedCard || type == UserChannelFeedBodanCard || type == UserChannelHomeBodanCard;
    }

    public static boolean isUserVideoCreateCardType4ClientShow(CardType type) {
        return type == UserCreateCenterVideo || type == UserCreateCenterVideoNew || type == UserCreateCenterChannel;
    }
}
