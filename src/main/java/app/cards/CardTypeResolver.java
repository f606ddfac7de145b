package app.cards;

import ad.model.AdBean;

import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardType;

import app.friends.BbFriendsUtils;

import feature.FeatureSwitch;

import video.yixia.tv.lab.utils.StringUtils;

import app.channel3.ChannelProxy;
import app.device.util.FeedUiConfig;
import app.layout.util.NewsUtils;
import ixrovia.IxroViaSwitch;

/**
 * Maps media items and ads to the CardType that picks a feed layout. resolveMediaCardType
 * dispatches on media type to resolvers for video, article (resolveBaiduCardType), picture list
 * (resolveNewsSquareCardType) and friend article (resolveFriendsCardType). Most of these refine by
 * the item's card UI type and fall back to resolveNoCoverCardType, which depends on whether the
 * item has a logo. resolveAdCardType chooses an ad layout from the channel code, the third-party
 * SDK ad type and the creative type, consulting FeedUiConfig switches and IxroViaSwitch; for
 * channels 4 and 79 it also rewrites the ad's creative type.
 */
public class CardTypeResolver {


    /**
     * No logo gives BbNewsSquareNoCover; with a logo, an article gives
     * BbNewsSquareRightCoverForBaiDu and every other media type gives BbNewsSquareRightCover.
     * bbMediaItem must not be null.
     */
    public static CardType resolveNoCoverCardType(BbMediaItem bbMediaItem) {
        CardType cardType;
        if (!hasLogo(bbMediaItem)) {
            cardType = CardType.BbNewsSquareNoCover;
        } else {
            if (bbMediaItem.getMediaType() == BbMediaItem.MEDIA_ITEM_ARTICLE) {
                cardType = CardType.BbNewsSquareRightCoverForBaiDu;
            } else {
                cardType = CardType.BbNewsSquareRightCover;
            }
        }
        return cardType;
    }

    public static boolean hasLogo(BbMediaItem bbMediaItem) {
        // A logo that StringUtils.isEmpty reports as empty counts as no logo.
        return !StringUtils.isEmpty(bbMediaItem.getLogo());
    }


    /**
     * Business types 54, 1 and 5 count as play types; resolveFriendsOrSimplify and the
     * friend-video branch map them to Friends_Play.
     */
    public static boolean isPlayCardType(int businessType) {
        return 54 == businessType
                || 1 == businessType
                || 5 == businessType;
    }

    public static CardType resolveFriendsCardType(BbMediaItem bbMediaItem) {
        CardType cardType;
        CardType normalVideoCardType = CardType.Friends_NoCover;
        // Cover count decides the layout: 0 or less gives Friends_NoCover, 1 gives
        // Friends_SingleCover, 2 or 4 gives two columns, and 3 or 5 and up gives three columns.
        // For example, 4 covers give Friends_2ColumnsCovers, unless the item is from source-one
        // cate 261 on the Bobo channel, where any count above 1 gives Friends_3ColumnsCovers.
        int coverSize = bbMediaItem.getFriendsCovers();
        if (coverSize > 1) {
            if (BbFriendsUtils.isFromSourceOneCate261(bbMediaItem) && ChannelProxy.getInstance().isBoboChannel()) {
                normalVideoCardType =  CardType.Friends_3ColumnsCovers;
            } else {
                if (coverSize == 2 || coverSize == 4) {
                    normalVideoCardType = CardType.Friends_2ColumnsCovers;
                } else {
                    normalVideoCardType = CardType.Friends_3ColumnsCovers;
                }
            }
        }
        // Kept as a separate check; since 1 is not above 1, it never overlaps the branch above.
        if (coverSize == 1) {
            normalVideoCardType = CardType.Friends_SingleCover;
        }
        cardType = normalVideoCardType;
        return cardType;
    }

    public static CardType resolveNewsSquareCardType(BbMediaItem bbMediaItem) {
        CardType cardType;
        // The default is computed before the switch so that unlisted UI types, such as 3, keep the
        // no-cover result; case 1 recomputes the same value.
        CardType defaultCardType = resolveNoCoverCardType(bbMediaItem);
        switch (bbMediaItem.getCardUiType()) {
            case 1:
                defaultCardType = resolveNoCoverCardType(bbMediaItem);
                break;
            case 4:
                defaultCardType = CardType.BbNewsSquareCover;
                break;
            case 2:
                defaultCardType = CardType.BbNewsSquareThreeCover;
                break;
            default:
                //默认输出
        }
        cardType = defaultCardType;
        return cardType;
    }

    /**
     * 解析Square编辑卡片样式
     */
    public static CardType resolveEditCardType(BbMediaItem bbMediaItem) {
        CardType cardType;
        CardType editCardType;
        // With the right-cover UI disabled, the result is BbNewsSquareRightEditCover whether or
        // not there is a logo; otherwise a missing logo gives the no-edit-cover type.
        if (FeedUiConfig.isRightCoverUiDisabled()) {
            editCardType = CardType.BbNewsSquareRightEditCover;
        } else {
            if (!hasLogo(bbMediaItem)) {
                editCardType = CardType.BbNewsSquareNoEditCover;
            } else {
                editCardType = CardType.BbNewsSquareRightEditCover;
            }
        }
        cardType = editCardType;
        return cardType;
    }

    /**
     * Starts at KgAdUnKnow and returns it when no branch matches, such as an unlisted channel code
     * or creative type. In every channel branch, the SDK ad type is checked before the creative
     * type. adbean must not be null. For channel 54, SDK type 22 gives Friends_GDT_Ad_Play, 41
     * gives Friends_TT_Ad_Play, and otherwise only creative type 7 gives Friends_Ad_Play.
     */
    public static CardType resolveAdCardType(int channelCode, AdBean adbean, boolean isFriendsStyle) {
        CardType cardType = CardType.KgAdUnKnow;
        if (channelCode == 54) {
            CardType friendsAdType;
            // The SDK bean is null-checked in each condition, so a missing SDK bean falls through
            // to the creative-type check.
            if (adbean.getThridSdkAdBean() != null && adbean.getThridSdkAdBean().getSdkAdType() == 22) {
                friendsAdType = CardType.Friends_GDT_Ad_Play;
            } else if (adbean.getThridSdkAdBean() != null && adbean.getThridSdkAdBean().getSdkAdType() == 41) {
                friendsAdType = CardType.Friends_TT_Ad_Play;
            } else {
                if (adbean.getCreative_type() == 7) {
                    friendsAdType = CardType.Friends_Ad_Play;
                } else {
                    friendsAdType = CardType.KgAdUnKnow;
                }
            }
            cardType = friendsAdType;
        } else if (channelCode == 1
                || channelCode == 51
                || channelCode == 77
                || channelCode == 238
                || channelCode == 240
        ) {
            if (adbean.getThridSdkAdBean() != null && adbean.getThridSdkAdBean().getSdkAdType() == 22) {
                // isFeatureDisabled always returns false, so the news-style variant depends only
                // on isFriendsStyle and IxroViaSwitch.
                if (FeedUiConfig.isFeatureDisabled() || isFriendsStyle ||
                        IxroViaSwitch.isSdkType(channelCode)) {
                    cardType = CardType.KgFeedSdkGdtAdForNewsBaidu;
                } else {
                    cardType = CardType.KgFeedSdkGdtAd;
                }
            } else if (adbean.getThridSdkAdBean() != null && adbean.getThridSdkAdBean().getSdkAdType() == 41) {
                cardType = FeedUiConfig.isFeatureDisabled() || isFriendsStyle ||
                        IxroViaSwitch.isSdkType(channelCode) ?
                        CardType.KgFeedSdkTTAdForNewsBaidu : CardType.KgFeedSdkTTAd;
            } else if (adbean.getThridSdkAdBean() != null
                    && adbean.getThridSdkAdBean().getSdkAdType() == 61
                    && channelCode != 240) {
                // Reached only for SDK type 61 on channels 1, 51, 77 or 238; on channel 240 such
                // an ad falls through to the creative-type switch.
                cardType = CardType.KgFeedSdkXinGuAd;
            } else {
                // Creative types 3 and 4 go through resolveDetailSelfAdType, type 5 needs source
                // 0, and any other type stays KgAdUnKnow.
                switch (adbean.getCreative_type()) {
                    case 1:
                        cardType = FeedUiConfig.isFeatureDisabled() || isFriendsStyle || IxroViaSwitch.isSdkType(channelCode)
                                ? CardType.KgFeedAdFriendStyle : CardType.KgFeedAd;
                        break;
                    case 2:
                    case 11:
                        // Creative types 2 and 11 do not consult IxroViaSwitch, unlike type 1.
                        cardType = FeedUiConfig.isFeatureDisabled() || isFriendsStyle ?
                                CardType.KgSquareLongAdFriendStyle : CardType.KgSquareAd;
                        break;
                    case 3:
                    case 4:
                        cardType = resolveDetailSelfAdType(adbean);
                        break;
                    case 5:
                        // A non-zero source leaves the result as KgAdUnKnow.
                        if (adbean.getSource() == 0) {
                            cardType = FeedUiConfig.isFeatureDisabled() || isFriendsStyle
                                    ? CardType.KgThreeCoverAdFriendStyle : CardType.KgThreeCoverAd;
                        }
                        break;
                    default:
                        break;
                }
            }
        } else if (channelCode == 4 || channelCode == 79) {
            // For channels 4 and 79, SDK ad types are not consulted.
            if (adbean.getCreative_type() == 5) {
                if (adbean.getSource() == 0) {
                    cardType = CardType.KgThreeCoverAd;
                }
            } else {
                // Overwrites the caller's AdBean: any creative type other than 5 becomes 3 before
                // resolving, so the caller sees the change. For example, creative type 1 on
                // channel 4 ends up as 3 and resolves to KgDetailSelfAd or
                // KgDetailSelfAdThreeLine.
                adbean.setCreative_type(3);
                cardType = resolveDetailSelfAdType(adbean);
            }
        } else if (channelCode == 74) {
            // Channel 74 uses the screen-lock variants: SDK types 22, 41 and 61 first, then
            // creative type 1 or 2.
            if (adbean.getThridSdkAdBean() != null && adbean.getThridSdkAdBean().getSdkAdType() == 22) {
                cardType = CardType.KgFeedScreenLockGdtAd;
            } else if (adbean.getThridSdkAdBean() != null && adbean.getThridSdkAdBean().getSdkAdType() == 41) {
                cardType = CardType.KgFeedScreenLockTTAd;
            } else if (adbean.getThridSdkAdBean() != null && adbean.getThridSdkAdBean().getSdkAdType() == 61) {
                cardType = CardType.KgFeedScreenLockXinGuAd;
            } else {
                switch (adbean.getCreative_type()) {
                    case 1:
                        cardType = CardType.KgFeedScreenLockAd;
                        break;
                    case 2:
                        cardType = CardType.KgFeedPlayScreenLockAd;
                        break;
                    default:
                        break;
                }
            }
        }

        return cardType;
    }

    /**
     * 获取详情页自有广告cardType/3行标题cardType
     */
    public static CardType resolveDetailSelfAdType(AdBean adbean) {
        CardType cardType;
        // With the right-cover UI disabled, the title is not measured and the single-line type is
        // returned.
        if (FeedUiConfig.isRightCoverUiDisabled()) {
            return CardType.KgDetailSelfAd;
        }
        CardType bigRightVideoCard = CardType.KgAdUnKnow;
        String title = adbean.getCreative_title();
        // A title that NewsUtils reports as longer than two lines gets the three-line layout.
        bigRightVideoCard = NewsUtils.isTitleOverTwoLines(title) ? CardType.KgDetailSelfAdThreeLine : CardType.KgDetailSelfAd;
        cardType = bigRightVideoCard;
        return cardType;
    }

    public static CardType resolveMediaCardType(int businessType, BbMediaItem bbMediaItem) {
        CardType cardType;
        // SimplifySquarePlay1 is kept for unlisted media types and for a user-channel item outside
        // business type 4.
        CardType defaultCardType = CardType.SimplifySquarePlay1;
        switch (bbMediaItem.getMediaType()) {
            case BbMediaItem.MEDIA_ITEM_VIDEO:
                defaultCardType = resolveVideoCardType(bbMediaItem, businessType);
                break;
            case BbMediaItem.MEDIA_ITEM_ARTICLE:
                defaultCardType = resolveBaiduCardType(bbMediaItem);
                break;
            case BbMediaItem.MEDIA_ITEM_LIST_PIC:
                defaultCardType = resolveNewsSquareCardType(bbMediaItem);
                break;
            case BbMediaItem.MEDIA_ITEM_USER_CHANNEL:
                if (businessType == 4) {
                    defaultCardType = CardType.DetailChannelCard;
                }
                break;
            case BbMediaItem.MEDIA_ITEM_FRIEND_ARTICLE:
                defaultCardType = resolveFriendsCardType(bbMediaItem);
                break;
            case BbMediaItem.MEDIA_ITEM_FRIEND_VIDEO:
                // With the switch on, a friend video outside business type 52 follows the same
                // rules as a plain video; otherwise play business types give Friends_Play and all
                // others give Friends_PlaySquare.
                if (FeatureSwitch.isFriendsVideoStyleEnabled() && businessType != 52) {
                    defaultCardType = resolveVideoCardType(bbMediaItem, businessType);
                } else {
                    defaultCardType = isPlayCardType(businessType) ?
                            CardType.Friends_Play : CardType.Friends_PlaySquare;
                }
                break;
            default:
                break;
        }

        cardType = defaultCardType;
        return cardType;
    }

    public static CardType resolveBaiduCardType(BbMediaItem bbMediaItem) {
        CardType cardType;
        // Same pattern as resolveNewsSquareCardType, but it also maps UI type 3 to NoCover and UI
        // type 5 to the Baidu cover.
        CardType defaultCardType = resolveNoCoverCardType(bbMediaItem);
        switch (bbMediaItem.getCardUiType()) {
            case 1:
                defaultCardType = resolveNoCoverCardType(bbMediaItem);
                break;
            case 2:
                defaultCardType = CardType.BbNewsSquareThreeCover;
                break;
            case 3:
                defaultCardType = CardType.BbNewsSquareNoCover;
                break;
            case 4:
                defaultCardType = CardType.BbNewsSquareCover;
                break;
            case 5:
                defaultCardType = CardType.BbNewsSquareCoverForBaiDu;
                break;
            default:
                break;
        }
        cardType = defaultCardType;
        return cardType;
    }

    public static CardType resolveVideoCardType(BbMediaItem bbMediaItem, int businessType) {
        CardType cardType;
        // The business-type default holds for UI types 2 and 4 and for unlisted types; only UI
        // type 1 switches to the no-cover resolver. For example, UI type 2 with business type 1
        // gives Friends_Play.
        CardType cardType1 = resolveFriendsOrSimplify(bbMediaItem, businessType);
        switch (bbMediaItem.getCardUiType()) {
            case 1: //No cover
                cardType1 = resolveNoCoverCardType(bbMediaItem);
                break;
            case 4: //1 covers
                cardType1 = resolveFriendsOrSimplify(bbMediaItem, businessType);
                break;
            case 2: // 3 covers
                break;
            default:
                //默认输出
        }

        cardType = cardType1;
        return cardType;
    }

    public static CardType resolveFriendsOrSimplify(BbMediaItem bbMediaItem, int businessType) {
        CardType normal;
        // Play types win first, then 4 (no-cover resolver), then 74 (screen-lock big picture);
        // everything else is SimplifySquarePlay1.
        if (isPlayCardType(businessType)) {
            normal = CardType.Friends_Play;
        } else if (businessType == 4){
            normal = resolveNoCoverCardType(bbMediaItem);
        } else if (businessType == 74) {
            normal = CardType.SimplifySquarePlayBigPicScreenLock;
        } else {
            normal = CardType.SimplifySquarePlay1;
        }
        return normal;
    }


}
