/*
 * Turns server JSON replies into the card lists and model objects that the app's feed, search,
 * message, friend and profile screens render. Most parsers follow one pattern: Gson reads the text
 * into a ServerResult wrapper, the reply counts as good only when its code equals "A0000", and the
 * payload's media items are then stamped with impression id, page token, statistic source and a
 * valid time before a CardType is picked for each. Card types come from buildMediaCard and the
 * resolvers inherited from CardTypeResolver. Ads are inserted afterwards, by their own position
 * field, into the list that the media cards already fill. Every method is static and no fields are
 * kept, so the only shared state is outside: FeatureSwitch, FeedUiConfig, the ad manager and the
 * preferences that ad requests are written to.
 */
package app.cards;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import ad.model.AdBean;

import api.Banner2;
import api.BannerList;
import api.FriendPage;
import api.FriendRelation;
import api.MediaList;
import api.MediaListPage;
import api.MediaListResponse;
import api.MediaListResult;
import api.MediaUserPage;
import api.RelateResponse;
import api.SearchResult;
import api.SectionCard;
import api.SectionCardList;
import api.ServerResult;
import api.UserMediaPage;

import app.AppContext;
import app.activity.BaguaItem;
import app.activity.FollowPage;
import app.activity.MediaPage;
import app.activity.Message2;
import app.activity.MessageContent;
import app.activity.MessagePage;
import app.activity.QuestionList;
import app.activity.UserMediaGroup;
import app.activity.UserStats;
import app.ad.AdManager;
import app.api2.WebUrls;
import app.db2.FeedSeeAgainModel;
import app.device.util.FeedUiConfig;
import app.friends.BbFriendsUtils;
import app.media2.ChannelItem;
import app.media2.MediaBundle;
import app.media2.MediaDetailInfo;
import app.media2.MediaGroups;
import app.media2.MediaIdBundle;
import app.media2.MediaResponse;
import app.media2.MediaTopicList;
import app.media2.RecommendAdFeed;
import app.media2.RecommendFeed;
import app.media2.UpdateListPage;
import app.prefs.BoboConfig;
import app.prefs3.AppPreferences;
import app.text.util.DisplayFormatter;

import channel.ChannelGate;

import com.mirovex.ads.model.BbAdBean;
import com.mirovex.statistic.DeliverConstant;
import com.mirovex.v1.model.PageDataModel;
import com.mirovex.v1.model.RecommendVideoReasonBean;
import com.mirovex.v1.model.RedpacketRankData;
import com.mirovex.v3.model.BbUserInfoWrapper;
import com.mirovex.v3.model.BbVideoBindTopic;
import com.mirovex.v3.model.game.BbGameItem;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaMark;
import com.mirovex.v3.model.media.BbMediaMarkWrapper;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kg.v1.card.BlockType;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.index.follow.CateData;

import cpu.CpuCardData;

import feature.FeatureSwitch;

import game.GameListResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import screen.ScreenSize;

import time.TimeUtils;

import tv.yixia.component.third.net.utils.GsonUtils;
import tv.yixia.component.third.net.utils.GsonWrapper;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.CollectionUtil;

/**
 * Static parsing helpers built on the CardTypeResolver base, whose resolveMediaCardType,
 * resolveNoCoverCardType, resolveEditCardType and resolveAdCardType map a source code and a media
 * item to a CardType; the int "source" or "from" passed around here is that statistic source code,
 * and it also steers which items are kept and which card layout is used.
 */
public class CardFeedParser extends CardTypeResolver {
    /**
     * Every parser below obtains its Gson here, so any type adapters or naming rules configured by
     * GsonWrapper apply to all of them alike.
     */
    public static Gson getGson() {
        return GsonWrapper.buildGson();
    }

    /**
     * Thin entry point to parseFeedCardList; the params map may carry the "innerPush",
     * "broadcastOrderId", "loadTimes" and "channelUserId" keys, plus media-id keys mapped to
     * FeedSeeAgainModel objects for source 31.
     */
    public static List<CardDataItemForMain> parseMediaCardsWithParams(String json, int from, String cateId, Map<String, Object> params) {
        return parseFeedCardList(json, from, cateId, params);
    }

    /**
     * Feed parse with no category id and no extra params, so broadcast order, channel user and
     * load-count handling all stay at their defaults.
     */
    public static List<CardDataItemForMain> parseCardsSimple(String json, int source) {
        return parseFeedCardList(json, source, null, null);
    }

    /**
     * Builds one SearchTopicCard per topic in the reply, attaching the topic plus statistic data;
     * returns null when the code is not "A0000", when the topic list is null, or when parsing
     * throws.
     */
    public static List<CardDataItemForMain> parseSearchTopicCards(String json, int source) {
        Gson gson = getGson();
        Type responseType = new TypeToken<ServerResult<MediaTopicList>>() {
        }.getType();
        try {
            ServerResult<MediaTopicList> responseObject = gson.fromJson(json, responseType);
            // The code is read before the data, so a reply whose data is null throws here and
            // falls to the catch, returning null rather than an empty list.
            boolean requestSuccess = TextUtils.equals(responseObject.getCode(), "A0000");
            List<MediaResponse.MediaResponseData.MediaTopic> topics = responseObject.getData().getTopics();
            if (requestSuccess && topics != null) {
                List<CardDataItemForMain> cardList = new ArrayList<CardDataItemForMain>();
                for (MediaResponse.MediaResponseData.MediaTopic topic : topics) {
                    // The source is pushed down into the nested topic so that events raised from
                    // that topic report the same source as the card.
                    if (topic.getTopic() != null) {
                        topic.getTopic().setStatisticFromSource(source);
                    }
                    CardDataItemForMain cardData = new CardDataItemForMain(CardType.SearchTopicCard);
                    if (topic != null) {
                        Map<String, String> statisticExtraData = new HashMap<String, String>();
                        statisticExtraData.put("conId", topic.getTopic().getMediaId());
                        // "from" is "1" only for source 1 and "2" for every other source, while
                        // "source" keeps the exact number; for source 6 the map holds from "2" and
                        // source "6".
                        statisticExtraData.put("from", source == 1 ? "1" : "2");
                        statisticExtraData.put("source", String.valueOf(source));
                        cardData.setStatisticExtraData(statisticExtraData);
                    }
                    cardData.setMediaTopic(topic);
                    cardList.add(cardData);
                }
                return cardList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the profile-home list as up to two header-plus-section groups, one for the first
     * media list and one for the second, each filled by addMineHomeSection.
     */
    public static List<CardDataItemForMain> parseMineHomeCards(String json, final int statisticFromSource) {
        boolean requestSuccess = false;
        List<BbMediaItem> mFirstMedias = null;
        List<BbMediaItem> mSecondMedias = null;


        Gson gson = getGson();
        Type responseType = new TypeToken<ServerResult<MediaGroups>>() {
        }.getType();
        try {
            ServerResult<MediaGroups> responseObject = gson.fromJson(json, responseType);
            requestSuccess = TextUtils.equals(responseObject.getCode(), "A0000");
            mFirstMedias = responseObject.getData().getFirstMedias();
            mSecondMedias = responseObject.getData().getSecondMedias();
            // Null is returned unless the code is "A0000" and at least one of the two lists is
            // non-null; if both lists exist but are empty, the result is an empty list with no
            // headers.
            if (!(requestSuccess && (mFirstMedias != null || mSecondMedias != null))) {
                return null;
            }
            List<CardDataItemForMain> allCardsData = new ArrayList<CardDataItemForMain>();

            // A header is added only together with a non-empty list, so an empty group never shows
            // a title over nothing.
            if (mFirstMedias != null && !mFirstMedias.isEmpty()) {
                CardDataItemForMain myMovieTitle = new CardDataItemForMain(CardType.BlockMineHomeAllHeader);
                allCardsData.add(myMovieTitle);

                {
                    addMineHomeSection(statisticFromSource, allCardsData, mFirstMedias);
                }
            }

            // The second group gets its own header type, BlockMineHomeDDHeader, so the adapter can
            // tell the two groups apart.
            if (mSecondMedias != null && !mSecondMedias.isEmpty()) {
                {
                    CardDataItemForMain myMovieTitle = new CardDataItemForMain(CardType.BlockMineHomeDDHeader);
                    allCardsData.add(myMovieTitle);
                }

                {
                    addMineHomeSection(statisticFromSource, allCardsData, mSecondMedias);
                }
            }
            return allCardsData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses a paged friend-relation list into address-list cards; the ParseResult is returned
     * even when the code is not "A0000" or parsing throws, in which case cards stays null.
     */
    public static ParseResult parseAddressListResult(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        ParseResult parseResult = new ParseResult();
        Gson gson = getGson();
        Type responseType = new TypeToken<ServerResult<FriendPage>>() {
        }.getType();
        try {
            ServerResult<FriendPage> responseObject = gson.fromJson(json, responseType);
            if (TextUtils.equals(responseObject.getCode(), "A0000")) {
                List<FriendRelation> list = responseObject.getData().getList();
                // The invite code is carried in the impressionId field of ParseResult, so callers
                // of this method read that field as the invite code.
                parseResult.impressionId = responseObject.getData().getInviteCode();
                parseResult.pageToken = responseObject.getData().getPageToken();

                if (list != null) {
                    List<CardDataItemForMain> mediaList = new ArrayList<CardDataItemForMain>();
                    for (FriendRelation friendRelation : list) {
                        CardDataItemForMain mainFriend;
                        // A relation with no user info becomes an invite card, while one with user
                        // info becomes a normal item that also receives the user details.
                        if (friendRelation.getUserInfo() == null) {
                            mainFriend = new CardDataItemForMain(CardType.CardType_Addresslist_Invite_Item);
                        } else {
                            mainFriend = new CardDataItemForMain(CardType.CardType_Addresslist_Item);
                            mainFriend.setUserDetails(friendRelation.getUserInfo());
                        }
                        mainFriend.setFriendRelation(friendRelation);
                        // The follow flag is copied only when a relation object is present,
                        // otherwise the card keeps its default follow state.
                        if (friendRelation.getRelation() != null) {
                            mainFriend.setFollowed(friendRelation.getRelation().getFollow());
                        }
                        mediaList.add(mainFriend);
                    }
                    parseResult.cards = mediaList;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return parseResult;
    }

    /**
     * Stamps the current time on the first play wrapper found, checked in the order video, audio,
     * friend video; only one wrapper is ever stamped, and an item with none of the three is left
     * untouched. Callers use this so later code can judge how old the play data is.
     */
    public static void stampValidTime(@NonNull BbMediaItem mediaItem) {
        if (mediaItem == null)
            return;
        // TimeUtils supplies the clock rather than System.currentTimeMillis, so all wrappers
        // stamped in one call share the same value.
        long currentTime = TimeUtils.getCurrentTime();
        if (mediaItem.getBbVideoPlayWrapper() != null) {
            mediaItem.getBbVideoPlayWrapper().setValidTime(currentTime);
        } else if (mediaItem.getBbAudioPlayWrapper() != null) {
            mediaItem.getBbAudioPlayWrapper().setValidTime(currentTime);
        } else if (mediaItem.getBbFriendVideoWrapper() != null) {
            mediaItem.getBbFriendVideoWrapper().setValidTime(currentTime);
        }
    }

    /**
     * Parses the message page into typed message cards, inserting a history divider card where the
     * list switches from read to unread messages.
     */
    public static ParseResult parseMessageResult(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        ParseResult parseResult = new ParseResult();
        Gson gson = getGson();
        Type responseType = new TypeToken<ServerResult<MessagePage>>() {
        }.getType();
        try {
            ServerResult<MessagePage> responseObject = gson.fromJson(json, responseType);
            if (TextUtils.equals(responseObject.getCode(), "A0000")) {
                List<Message2> list = responseObject.getData().getMessages();
                parseResult.pageToken = responseObject.getData().getPageToken();
                if (list != null) {
                    List<CardDataItemForMain> mediaList = new ArrayList<CardDataItemForMain>();
                    // Holds the index of the latest read message seen, or -1. For read, read,
                    // unread, unread, it becomes 1 and a divider is placed before index 2 and then
                    // reset to -1, so index 3 gets no second divider.
                    int lastestHistoryPosi = -1;
                    for (int i = 0; i < list.size(); i++) {
                        Message2 mMessage = list.get(i);
                        if (mMessage.isRead()) {
                            lastestHistoryPosi = i;
                        }
                        // a history divider goes before the first unread message that follows read ones
                        if (lastestHistoryPosi >= 0 && !mMessage.isRead()) {
                            // The divider is added before the category switch, so it still appears
                            // even when the unread message after it has an unknown category and is
                            // skipped.
                            mediaList.add(new CardDataItemForMain(CardType.CardType_Message_Block_History_Item, null));
                            lastestHistoryPosi = -1;
                        }

                        CardDataItemForMain mainMessage;
                        // Categories 1 to 6 each map to their own card type; any other category is
                        // dropped through continue, so it never reaches the list.
                        switch (mMessage.getCategory()) {
                            case 1:
                                mainMessage = new CardDataItemForMain(CardType.CardType_FavMsgItem, null);
                                break;
                            case 2:
                                mainMessage = new CardDataItemForMain(CardType.CardType_FollowMsgItem, null);
                                break;
                            case 3:
                                mainMessage = new CardDataItemForMain(CardType.CardType_News_Comment, null);
                                break;
                            case 4:
                                mainMessage = new CardDataItemForMain(CardType.CardType_SystemMsgItem, null);
                                break;
                            case 5:
                                mainMessage = new CardDataItemForMain(CardType.CardType_TopicMsgItem, null);
                                break;
                            case 6:
                                mainMessage = new CardDataItemForMain(CardType.CardType_VideoDot, null);
                                break;
                            default:
                                continue;
                        }

                        mainMessage.setMessage(mMessage);
                        // The message content may carry a video and a relation; the video becomes
                        // the card's media item and the relation's follow flag is copied onto the
                        // card.
                        MessageContent message_content = mMessage.getContent();
                        if (message_content != null) {
                            mainMessage.setMediaItem(message_content.getVideo());
                            if (message_content.getRelation() != null) {
                                mainMessage.setFollowed(message_content.getRelation().getFollow());
                            }
                        }
                        mediaList.add(mainMessage);
                    }
                    parseResult.cards = mediaList;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return parseResult;
    }

    /**
     * Returns the rank payload only when the code is "A0000" and the message is exactly "ok"; any
     * other reply, an empty string or a parse failure gives null.
     */
    public static RedpacketRankData parseRedpacketRank(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Type responseType = new TypeToken<ServerResult<RedpacketRankData>>() {
        }.getType();
        Gson gson = getGson();
        try {
            ServerResult<RedpacketRankData> responseObject = gson.fromJson(json, responseType);
            if (TextUtils.equals(responseObject.getCode(), "A0000") && TextUtils.equals(responseObject.getMessage(), "ok")) {
                return responseObject.getData();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the media list with the item whose id equals the reply's bodan id moved to the
     * front; non-success replies and parse failures give whatever result held at that moment,
     * which can be null.
     */
    public static List<BbMediaItem> parseMediaListFirstMatch(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = getGson();
        Type responseType = new TypeToken<ServerResult<MediaIdBundle>>() {
        }.getType();
        List<BbMediaItem> result = null;
        try {
            ServerResult<MediaIdBundle> serverResult = gson.fromJson(json, responseType);
            if (TextUtils.equals(serverResult.getCode(), "A0000")) {
                String bodanId = serverResult.getData().getBodanId();
                result = serverResult.getData().getMedias();
                // Only available items are compared, and a later match overwrites an earlier one,
                // so the last matching index wins; a value of 0 means either no match or a match
                // already at the front.
                int matchIndex = 0;
                for (int i = 0; i < result.size(); i++) {
                    BbMediaItem mediaItem = result.get(i);
                    if (BbMediaItem.checkAvailable(mediaItem)) {
                        String mediaId = mediaItem.getMediaId();
                        if (bodanId.equals(mediaId)) {
                            matchIndex = i;
                        }
                    }
                }
                // the matching item is moved to the front
                if (matchIndex > 0) {
                    // With a match at index 2 of [a, b, c, d], c is removed and re-inserted at
                    // index 0, giving [c, a, b, d]; the relative order of the rest is kept.
                    BbMediaItem pMedia = result.get(matchIndex);
                    result.remove(matchIndex);
                    result.add(0, pMedia);
                }
            }
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * Returns the raw ServerResult with no code check and no catch, so malformed text raises the
     * Gson exception in the caller and a non-success reply is handed back as is.
     */
    public static ServerResult<RecommendFeed> parseEnvelopeWrapper(String json) {
        return GsonWrapper.buildGson().fromJson(json, new TypeToken<ServerResult<RecommendFeed>>() {
        }.getType());
    }

    /**
     * Returns the relation payload only for code "A0000"; any failure is swallowed silently and
     * gives null. isFlagEnabled reads its result.
     */
    public static RelateResponse parseStatusBean(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = getGson();
        Type responseType = new TypeToken<ServerResult<RelateResponse>>() {
        }.getType();
        try {
            ServerResult<RelateResponse> responseObject = gson.fromJson(json, responseType);
            if (TextUtils.equals(responseObject.getCode(), "A0000")) {
                return responseObject.getData();
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Returns the media bundle for code "A0000", else null; parse errors are swallowed without
     * logging.
     */
    public static MediaBundle parseDataBean(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = getGson();
        Type responseType = new TypeToken<ServerResult<MediaBundle>>() {
        }.getType();
        MediaBundle result = null;
        try {
            ServerResult<MediaBundle> responseObject = gson.fromJson(json, responseType);
            if (TextUtils.equals(responseObject.getCode(), "A0000")) {
                result = responseObject.getData();
            }
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * Returns the media page payload for code "A0000", else null; parseRecommendUsers can turn
     * that page into user cards.
     */
    public static MediaPage parseInfoResult(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = getGson();
        Type responseType = new TypeToken<ServerResult<MediaPage>>() {
        }.getType();
        MediaPage result = null;
        try {
            ServerResult<MediaPage> serverResult = gson.fromJson(json, responseType);
            if (TextUtils.equals(serverResult.getCode(), "A0000")) {
                result = serverResult.getData();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the first item of the media list and stamps only its audio wrapper with the current
     * time; an empty or null list gives null.
     */
    public static BbMediaItem parseFirstAudioItem(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = getGson();
        BbMediaItem result = null;
        Type responseType = new TypeToken<ServerResult<MediaList>>() {
        }.getType();
        try {
            ServerResult<MediaList> responseObject = gson.fromJson(json, responseType);
            if (TextUtils.equals(responseObject.getCode(), "A0000")) {
                List<BbMediaItem> list = responseObject.getData().getMedias();
                if (list != null && list.size() > 0) {
                    long currentTime = TimeUtils.getCurrentTime();
                    result = list.get(0);
                    // Only the audio wrapper is stamped here, not the video or friend-video
                    // wrapper that stampValidTime would pick.
                    if (result.getBbAudioPlayWrapper() != null) {
                        result.getBbAudioPlayWrapper().setValidTime(currentTime);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Like parseRedpacketRank, both the "A0000" code and the "ok" message must match before the
     * stats payload is returned.
     */
    public static UserStats parseOkResult(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = getGson();
        Type responseType = new TypeToken<ServerResult<UserStats>>() {
        }.getType();
        UserStats result = null;
        try {
            ServerResult<UserStats> serverResult = gson.fromJson(json, responseType);
            if (TextUtils.equals(serverResult.getCode(), "A0000")
                    && TextUtils.equals(serverResult.getMessage(), "ok")) {
                result = serverResult.getData();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same double check of code "A0000" and message "ok" as parseOkResult, for the question list
     * payload.
     */
    public static QuestionList parseOkPayload(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = getGson();
        Type responseType = new TypeToken<ServerResult<QuestionList>>() {
        }.getType();
        QuestionList result = null;
        try {
            ServerResult<QuestionList> serverResult = gson.fromJson(json, responseType);
            if (TextUtils.equals(serverResult.getCode(), "A0000")
                    && TextUtils.equals(serverResult.getMessage(), "ok")) {
                result = serverResult.getData();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reuses parseMediaItems, so the returned item already carries impression id, formatted add
     * time and valid time; it may be an unavailable item, since that list is not filtered.
     */
    public static BbMediaItem parseFirstMediaItem(String json) {
        List<BbMediaItem> mediaItems = parseMediaItems(json);
        return (mediaItems == null || mediaItems.isEmpty()) ? null : mediaItems.get(0);
    }

    /**
     * Returns the banner list for code "A0000" with non-null data; the valid-time stamp runs after
     * the try, so it applies only when a list was obtained.
     */
    public static List<Banner2> parseItemList(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = getGson();
        Type responseType = new TypeToken<ServerResult<BannerList>>() {
        }.getType();
        List<Banner2> result = null;
        try {
            ServerResult<BannerList> responseObject = gson.fromJson(json, responseType);
            if (TextUtils.equals(responseObject.getCode(), "A0000")
                    && responseObject.getData() != null) {
                result = responseObject.getData().getList();
            }
        } catch (Throwable e) {
        }
        // Each banner's media is passed to stampValidTime, which returns at once for a null media.
        if (result != null && !result.isEmpty()) {
            for (Banner2 banner : result) {
                stampValidTime(banner.getMedia());
            }
        }
        return result;
    }

    /**
     * Returns the section card list as parsed, with no per-item changes, for code "A0000" and
     * non-null data; otherwise null.
     */
    public static List<SectionCard> parseSubscriptionList(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = getGson();
        List<SectionCard> result = null;
        try {
            ServerResult<SectionCardList> responseObject = gson.fromJson(json, new TypeToken<ServerResult<SectionCardList>>() {
            }.getType());
            if (TextUtils.equals(responseObject.getCode(), "A0000")
                    && responseObject.getData() != null) {
                result = responseObject.getData().getList();
            }
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * Returns the media user page for code "A0000", else null; errors are swallowed silently.
     */
    public static MediaUserPage parseSimpleResult(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = getGson();
        Type responseType = new TypeToken<ServerResult<MediaUserPage>>() {
        }.getType();
        MediaUserPage result = null;
        try {
            ServerResult<MediaUserPage> serverResult = gson.fromJson(json, responseType);
            if (TextUtils.equals(serverResult.getCode(), "A0000")) {
                result = serverResult.getData();
            }
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * Returns the user media page for code "A0000", else null; parseBodanCards reads the same
     * payload type but builds cards from it.
     */
    public static UserMediaPage parseBodanResult(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = getGson();
        Type responseType = new TypeToken<ServerResult<UserMediaPage>>() {
        }.getType();
        UserMediaPage result = null;
        try {
            ServerResult<UserMediaPage> serverResult = gson.fromJson(json, responseType);
            if (TextUtils.equals(serverResult.getCode(), "A0000")) {
                result = serverResult.getData();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the full media list from a recommend reply, enriching only the available items;
     * unavailable items stay in the list untouched, so callers still see them.
     */
    public static List<BbMediaItem> parseMediaItems(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = getGson();
        Type responseType = new TypeToken<ServerResult<RecommendAdFeed>>() {
        }.getType();
        List<BbMediaItem> result = null;
        try {
            ServerResult<RecommendAdFeed> serverResult = gson.fromJson(json, responseType);
            if (TextUtils.equals(serverResult.getCode(), "A0000")) {
                result = serverResult.getData().getMedias();
                // A null media list throws here and is caught, leaving result set to that null
                // list.
                for (BbMediaItem mediaItem : result) {
                    if (!BbMediaItem.checkAvailable(mediaItem)) {
                        continue;
                    }
                    // The reply-level impression id is copied onto every available item, with a
                    // missing id stored as an empty string rather than null.
                    String impressionId = serverResult.getData().getImpressionId();
                    if (TextUtils.isEmpty(impressionId)) {
                        impressionId = "";
                    }
                    mediaItem.setImpressionId(impressionId);
                    long now = System.currentTimeMillis();
                    try {
                        // The add time arrives as seconds and is multiplied by 1000 before
                        // formatting; a value of "120" becomes 120000 ms. If it is not numeric the
                        // catch keeps the original string.
                        long postTime = Long.parseLong(mediaItem.getBbMediaBasic().getAddTime()) * 1000;
                        mediaItem.getBbMediaBasic().setAddTime(
                                DisplayFormatter.formatRelativeTime(AppContext.getContext(), now, postTime));
                    } catch (Throwable e) {
                    }
                    // The watch-count text depends on the title A/B flag in FeedUiConfig, so the
                    // same reply can render differently per that flag.
                    BbMediaItem.parseWatchCountContent(FeedUiConfig.isTitleAbEnabled(), mediaItem);
                    stampValidTime(mediaItem);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same as parseFeedCardList with all four arguments passed through unchanged.
     */
    public static List<CardDataItemForMain> parseFeedCards(String json, int source, String cateId, Map<String, Object> paramMap) {
        return parseFeedCardList(json, source, cateId, paramMap);
    }

    /**
     * Category feed parse with no params, so no broadcast order, channel user or topic-UI load
     * count is applied.
     */
    public static List<CardDataItemForMain> parseCateFeedCards(String json, int source, String cateId) {
        return parseFeedCardList(json, source, cateId, null);
    }

    /**
     * Central feed parser: it reads the reply as a feed with ads, falls back to the ad-less layout
     * if that fails, filters media by source, stamps each kept item, builds its card and finally
     * inserts ads. It returns null for an empty string or a non-success code, and a list, possibly
     * empty, once the loop has started.
     */
    public static List<CardDataItemForMain> parseFeedCardList(String json, int source, String cateId, Map<String, Object> params) {
        List<CardDataItemForMain> cardItems = null;
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Type recommendAdFeedType = new TypeToken<ServerResult<RecommendAdFeed>>() {
        }.getType();
        Gson gson = getGson();
        boolean hasError = false;
        boolean isSuccess = false;
        String serverImpId = null;
        String pageToken = null;

        List<BbMediaItem> medias = null;
        List<RecommendVideoReasonBean> reasons = null;
        List<BbAdBean> ads = null;
        try {
            ServerResult<RecommendAdFeed> serverResult = gson.fromJson(json, recommendAdFeedType);
            isSuccess = TextUtils.equals(serverResult.getCode(), "A0000");
            serverImpId = serverResult.getData().getImpressionId();
            pageToken = serverResult.getData().getPageToken();
            medias = serverResult.getData().getMedias();
            reasons = serverResult.getData().getDebugReasons();
            ads = serverResult.getData().getAds();
        } catch (Exception e) {
            hasError = true;
            e.printStackTrace();
        }

        // falls back to the feed layout without ads
        if (hasError) {
            // Reached only when the first read threw; the ads list keeps whatever the first read
            // set before failing, and isSuccess is decided again from this second read.
            Type recommendFeedType = new TypeToken<ServerResult<RecommendFeed>>() {
            }.getType();

            try {
                ServerResult<RecommendFeed> serverResult = gson.fromJson(json, recommendFeedType);
                isSuccess = TextUtils.equals(serverResult.getCode(), "A0000");
                serverImpId = serverResult.getData().getImpressionId();
                pageToken = serverResult.getData().getPageToken();

                medias = serverResult.getData().getMedias();
                reasons = serverResult.getData().getDebugReasons();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The switches are refreshed before the loop so that isTopicUiEnabled and getTopicUi read
        // current values for every item of this page.
        FeatureSwitch.refresh();
        // cardItems is created inside the try, so a throw part way through the loop returns the
        // cards built up to that point rather than null.
        if (isSuccess) {
            try {
                cardItems = new ArrayList<CardDataItemForMain>();
                boolean userRandomCatch = false;
                int loadTimes = -1;
                String broadcastOrderId = null;
                String channelUserId = null;
                // Each key is read only when present; the casts unbox straight to boolean and int,
                // so a value of another type throws into the catch below.
                if (params != null && params.size() > 0) {
                    if (params.containsKey("innerPush")) {
                        userRandomCatch = (boolean) params.get("innerPush");
                    }
                    if (params.containsKey("broadcastOrderId")) {
                        broadcastOrderId = (String) params.get("broadcastOrderId");
                    }
                    if (params.containsKey("loadTimes")) {
                        loadTimes = (int) params.get("loadTimes");
                    }
                    if (params.containsKey("channelUserId")) {
                        channelUserId = (String) params.get("channelUserId");
                    }
                }
                // A null media list throws here and is caught, so a good code with no medias
                // yields an empty list.
                for (BbMediaItem mediaItem : medias) {
                    // Unknown-type items that fail checkAvailable are dropped, except for source
                    // 78, which keeps them.
                    if (mediaItem.getMediaType() == BbMediaItem.MEDIA_ITEM_UNKNOW && source != 78 && !BbMediaItem.checkAvailable(mediaItem)) {
                        continue;
                    }
                    // Source 54 keeps only friend videos and plain videos, dropping every other
                    // media type.
                    if (source == 54 && ((mediaItem.getMediaType() != BbMediaItem.MEDIA_ITEM_FRIEND_VIDEO) && (mediaItem.getMediaType() != BbMediaItem.MEDIA_ITEM_VIDEO))) {
                        if (DebugLog.isDebug()) {
                            DebugLog.w("dirtyData", "ignore data item " + mediaItem.getMediaType());
                        }
                        continue;
                    }

                    // User-channel items are dropped for sources passing isFeedTypeAllowed, unless
                    // the source is one of 75, 78, 76, 229, 58, 4, 237 or 250; source 1 drops
                    // them, source 237 keeps them.
                    if (isFeedTypeAllowed(source) && (source != 75) && (source != 78) && (source != 76)
                            && (source != 229) && (source != 58) && (source != 4) && (source != 237)
                            && (source != 250) && (mediaItem.getMediaType() == BbMediaItem.MEDIA_ITEM_USER_CHANNEL)) {
                        continue;
                    }
                    // Source 76 is the reverse filter: it keeps only user-channel items.
                    if ((source == 76) && (mediaItem.getMediaType() != BbMediaItem.MEDIA_ITEM_USER_CHANNEL)) {
                        continue;
                    }
                    // Both impression id and page token are normalised so a missing value is
                    // stored as an empty string, never null.
                    if (TextUtils.isEmpty(serverImpId)) {
                        mediaItem.setImpressionId("");
                    } else {
                        mediaItem.setImpressionId(serverImpId);
                    }
                    if (TextUtils.isEmpty(pageToken)) {
                        mediaItem.setPageToken("");
                    } else {
                        mediaItem.setPageToken(pageToken);
                    }
                    mediaItem.setStatisticFromSource(source);
                    mediaItem.setCateId(cateId);
                    mediaItem.setBroadcastOrderId(broadcastOrderId);
                    // The control state is 1 only when a channel user id was passed and it equals
                    // the signed-in user's id; any other case gives 0.
                    mediaItem.setUserChannelCtrlState(TextUtils.isEmpty(channelUserId) || !TextUtils.equals(channelUserId, KgUserInfo.getInstance().getUserId()) ? 0 : 1);
                    BbMediaItem.parseWatchCountContent(FeedUiConfig.isTitleAbEnabled(), mediaItem);
                    stampValidTime(mediaItem);
                    // The first reason whose video id equals the item's media id is attached, then
                    // the search stops, so later duplicates are ignored.
                    if (reasons != null && !reasons.isEmpty()) {
                        for (RecommendVideoReasonBean reason : reasons) {
                            if (TextUtils.equals(mediaItem.getMediaId(), reason.getVideoId())) {
                                mediaItem.setReason(reason);
                                break;
                            }
                        }
                    }

                    // For source 31 a FeedSeeAgainModel stored in params under the item's media id
                    // overrides both the UI type and the media type, which in turn changes the
                    // card type chosen below.
                    if (31 == source && params != null && !params.isEmpty() && (params.get(mediaItem.getMediaId()) instanceof FeedSeeAgainModel)) {
                        FeedSeeAgainModel feedSeeAgainModel = (FeedSeeAgainModel) params.get(mediaItem.getMediaId());
                        mediaItem.getBbMediaBasic().setUiType(feedSeeAgainModel.getUiType());
                        mediaItem.setMediaType(feedSeeAgainModel.getMediaType());
                    }
                    // The new topic UI applies only with the switch on, source 1 and a loadTimes
                    // value passed in, and only to videos whose first bound topic has a non-empty
                    // media id.
                    if (FeatureSwitch.isTopicUiEnabled() && source == 1 && loadTimes >= 0) {
                        if (mediaItem.getBbVideoPlayWrapper() != null && !CollectionUtil.empty(mediaItem.getBbVideoPlayWrapper().getBindTopics()) && mediaItem.getBbVideoPlayWrapper().getBindTopics().get(0).getBasic() != null && !TextUtils.isEmpty(mediaItem.getBbVideoPlayWrapper().getBindTopics().get(0).getBasic().getMediaId())) {
                            mediaItem.setNewTopicUI(FeatureSwitch.getTopicUi(loadTimes));
                        }
                    }
                    // The card type is picked from the source and the item after all overrides
                    // above, since buildMediaCard reads the item's media type.
                    CardDataItemForMain cardData = buildMediaCard(mediaItem, source, cateId);
                    cardData.setMediaItem(mediaItem);
                    cardData.setStatisticFromSource(source);
                    cardItems.add(cardData);
                }

                // Ads are inserted after all media cards exist, so an ad's position is counted
                // against the filtered media list.
                appendFeedAds(ads, cardItems, source, cateId, userRandomCatch);

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return cardItems;
    }

    /**
     * Same as parseCateFeedCards: a category feed parse with null params.
     */
    public static List<CardDataItemForMain> parseFeedCardsByCate(String json, int source, String cateId) {
        return parseFeedCardList(json, source, cateId, null);
    }

    /**
     * Picks a user-channel card type for source 78 from whether the item carries a bodan object; a
     * null item gives SimplifySquarePlay1. The source argument does not change the result.
     */
    public static CardType resolveMediaCardType2(int source, BbMediaItem mediaItem) {
        CardType cardType = CardType.SimplifySquarePlay1;
        if (mediaItem != null) {
            if (mediaItem.getBbBodan() != null) {
                cardType = CardType.UserChannelFeedBodanCard;
            } else {
                cardType = CardType.UserChannelFeedCard;
            }

        }
        return cardType;
    }

    /**
     * Channel feed parse; note the argument order differs from parseFeedCardList, with cateId
     * before source.
     */
    public static List<CardDataItemForMain> parseChannelCards(String json, String cateId, int source) {
        return parseFeedCardList(json, source, cateId, null);
    }

    /**
     * Builds one CheckDotListCard per mark, each tagged with the source; returns null on a
     * non-success code, a null mark list or a parse error.
     */
    public static List<CardDataItemForMain> parseMarkCards(String json, int source) {
        Gson gson = getGson();
        Type responseType = new TypeToken<ServerResult<BbMediaMarkWrapper>>() {
        }.getType();
        try {
            ServerResult<BbMediaMarkWrapper> responseObject = gson.fromJson(json, responseType);
            boolean requestSuccess = TextUtils.equals(responseObject.getCode(), "A0000");
            List<BbMediaMark> list = responseObject.getData().getMarkList();
            if (requestSuccess && list != null) {
                List<CardDataItemForMain> taskCards = new ArrayList<CardDataItemForMain>();
                for (BbMediaMark taskCardBean : list) {
                    CardDataItemForMain cardTask = new CardDataItemForMain(CardType.CheckDotListCard);
                    cardTask.setMediaMark(taskCardBean);
                    cardTask.setStatisticFromSource(source);
                    taskCards.add(cardTask);
                }
                return taskCards;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the whole response object, not cards, after setting the category id, watch-count
     * text and valid time on each available item; unavailable items stay in the list unchanged.
     */
    public static MediaListResponse parseMediaSetResult(String json, String cateId) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = getGson();
        Type responseType = new TypeToken<ServerResult<MediaListResponse>>() {
        }.getType();

        try {
            ServerResult<MediaListResponse> serverResult = gson.fromJson(json, responseType);
            if (TextUtils.equals(serverResult.getCode(), "A0000")) {
                MediaListResponse mediaListResponse = serverResult.getData();
                List<BbMediaItem> mediaItems = mediaListResponse.getMedias();
                // A null media list throws here, is caught, and makes the method return null.
                for (BbMediaItem mediaItem : mediaItems) {
                    if (!BbMediaItem.checkAvailable(mediaItem)) {
                        continue;
                    }
                    mediaItem.setCateId(cateId);
                    BbMediaItem.parseWatchCountContent(FeedUiConfig.isTitleAbEnabled(), mediaItem);
                    stampValidTime(mediaItem);
                }
                return mediaListResponse;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses a follow page of BaguaItem entries into typed cards; the ParseResult is returned even
     * on failure, with cards left null.
     */
    public static ParseResult parseGossipResult(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        boolean requestSuccess = false;
        ParseResult parseResult = new ParseResult();
        Gson gson = getGson();
        Type responseType = new TypeToken<ServerResult<FollowPage>>() {
        }.getType();

        try {
            ServerResult<FollowPage> responseObject = gson.fromJson(json, responseType);
            requestSuccess = TextUtils.equals(responseObject.getCode(), "A0000");
            if (requestSuccess) {
                List<BaguaItem> list = responseObject.getData().getList();
                parseResult.pageToken = responseObject.getData().getPageToken();
                // extra holds the hasMore flag from the page, so callers read it from that field.
                parseResult.extra = responseObject.getData().hasMore();
                if (list != null) {
                    List<CardDataItemForMain> mediaList = new ArrayList<CardDataItemForMain>();
                    for (BaguaItem bagua : list) {
                        int type = bagua.getBaguaType();
                        CardDataItemForMain mainGossip;
                        // Types 2010, 1050, 1021, 3010 and 3020 are mapped; any other type is
                        // skipped.
                        switch (type) {
                            case 2010:
                                mainGossip = new CardDataItemForMain(CardType.CardType_Gossip_forUser);
                                break;
                            case 1050:
                                // For types 1050 and 1021 a null video list skips the entry; one
                                // video picks the single-video layout and more than one the
                                // multi-video layout.
                                if (bagua.getContent().getVideoList() == null) {
                                    continue;
                                } else {
                                    if (bagua.getContent().getVideoList().size() == 1) {
                                        mainGossip = new CardDataItemForMain(CardType.CardType_Gossip_forOneVideo);
                                    } else {
                                        mainGossip = new CardDataItemForMain(CardType.CardType_Gossip_forVideo);
                                    }
                                }
                                break;

                            case 1021: {
                                if (bagua.getContent().getVideoList() == null) {
                                    continue;
                                } else {
                                    if (bagua.getContent().getVideoList().size() == 1) {
                                        mainGossip = new CardDataItemForMain(CardType.CardType_Gossip_forPublishVideo);
                                    } else {
                                        mainGossip = new CardDataItemForMain(CardType.CardType_Gossip_forVideo);
                                    }
                                }
                            }
                            break;

                            // Both 3010 and 3020 share the comment card type.
                            case 3010:
                            case 3020:
                                mainGossip = new CardDataItemForMain(CardType.CardType_Gossip_forComment);
                                break;
                            default:
                                continue;
                        }
                        mainGossip.setBaguaItem(bagua);
                        // The user list is copied only when content exists; type 2010 entries may
                        // have none.
                        if (bagua.getContent() != null) {
                            mainGossip.setFromUserList(bagua.getContent().getUserList());
                        }

                        mediaList.add(mainGossip);
                    }
                    parseResult.cards = mediaList;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return parseResult;
    }

    /**
     * Returns the user info wrapper for code "A0000", else null.
     */
    public static BbUserInfoWrapper parseUserInfo(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = getGson();
        Type responseType = new TypeToken<ServerResult<BbUserInfoWrapper>>() {
        }.getType();
        BbUserInfoWrapper result = null;
        try {
            ServerResult<BbUserInfoWrapper> responseObject = gson.fromJson(json, responseType);
            if (TextUtils.equals(responseObject.getCode(), "A0000")) {
                result = responseObject.getData();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Appends one MineHomeVideoListCard holding every media, and a second card when there are more
     * than three; each media is tagged with the source first.
     */
    public static void addMineHomeSection(int statisticFromSource, List<CardDataItemForMain> allCardsData, List<BbMediaItem> medias) {

        CardDataItemForMain mineHomeCardSection1 = new CardDataItemForMain(CardType.MineHomeVideoListCard);
        mineHomeCardSection1.setStatisticFromSource(statisticFromSource);
        for (BbMediaItem media : medias) {
            if (media != null) {
                media.setStatisticFromSource(statisticFromSource);
            }
        }
        // The card holds the same list object passed in, and subList below returns a view of it,
        // so later changes to that list show in both cards.
        mineHomeCardSection1.setExtraData(medias);
        allCardsData.add(mineHomeCardSection1);
        // With five items the first card holds all five and the second the view from index 2 to
        // the end, items 2 to 4; with three or fewer items only the first card is added.
        if (medias.size() > 3) {
            List<BbMediaItem> mDDMedias = medias.subList(2, medias.size());
            CardDataItemForMain mineHomeCardSection2 = new CardDataItemForMain(CardType.MineHomeVideoListCard);
            mineHomeCardSection2.setStatisticFromSource(statisticFromSource);
            mineHomeCardSection2.setExtraData(mDDMedias);
            allCardsData.add(mineHomeCardSection2);
        }

    }

    /**
     * Returns the single media object of a recommend reply, enriched like the items in
     * parseMediaItems; an unavailable item gives null.
     */
    public static BbMediaItem parseSingleMediaItem(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = getGson();
        Type responseType = new TypeToken<ServerResult<RecommendAdFeed>>() {
        }.getType();
        BbMediaItem result = null;
        try {
            ServerResult<RecommendAdFeed> responseObject = gson.fromJson(json, responseType);
            if (TextUtils.equals(responseObject.getCode(), "A0000")) {
                result = responseObject.getData().getMedia();
                // Availability is checked before any setter runs, so an unavailable or missing
                // media is never modified.
                if (!BbMediaItem.checkAvailable(result)) {
                    return null;
                }
                String impressionId = responseObject.getData().getImpressionId();
                if (TextUtils.isEmpty(impressionId)) {
                    impressionId = "";
                }
                result.setImpressionId(impressionId);
                long now = System.currentTimeMillis();
                try {
                    long postTime = Long.parseLong(result.getBbMediaBasic().getAddTime()) * 1000;
                    result.getBbMediaBasic().setAddTime(
                            DisplayFormatter.formatRelativeTime(AppContext.getContext(), now, postTime));
                } catch (Throwable e) {
                }
                BbMediaItem.parseWatchCountContent(FeedUiConfig.isTitleAbEnabled(), result);
                stampValidTime(result);
                return result;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds user cards from a details list; an empty or null list gives null.
     */
    public static List<CardDataItemForMain> buildUserCards(List<BbMediaUserDetails> mediaUserDetails, int source) {
        if (CollectionUtil.empty(mediaUserDetails)) return null;
        List<CardDataItemForMain> userList = new ArrayList<>();
        // Source 4 wraps the whole list in one KgFollowUserList card instead of one card per user.
        if (source == 4) {
            CardDataItemForMain cardDataItem = new CardDataItemForMain(CardType.KgFollowUserList, null);
            cardDataItem.setUserList(mediaUserDetails);
            userList.add(cardDataItem);
        } else {
            CardDataItemForMain cardDataItem = null;
            // Sources 1, 2, 3, 5 and 6 each map to one user card type, and every card records its
            // index in the input list as its position.
            for (int i = 0, size = mediaUserDetails.size(); i < size; i++) {
                BbMediaUserDetails user = mediaUserDetails.get(i);
                switch (source) {
                    case 1:
                        cardDataItem = new CardDataItemForMain(CardType.KgFollowUser, null);
                        break;
                    case 2:
                        cardDataItem = new CardDataItemForMain(CardType.KgRecommendUser, null);
                        break;
                    case 3:
                        cardDataItem = new CardDataItemForMain(CardType.KgRecommendUser2, null);
                        break;
                    case 5:
                        cardDataItem = new CardDataItemForMain(CardType.KgFollowUserTT, null);
                        break;
                    case 6:
                        cardDataItem = new CardDataItemForMain(CardType.KgUserFansTT, null);
                        break;
                }
                cardDataItem.setUserDetails(user);
                cardDataItem.setPosition(i);
                userList.add(cardDataItem);
            }
        }
        return userList;
    }

    /**
     * Builds one subscribe card per update item; unlike most parsers it returns an empty list
     * rather than null when parsing fails.
     */
    public static List<CardDataItemForMain> parseSubscribeCards(String json, int source) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        List<CardDataItemForMain> subscribeCards = new ArrayList<>();
        boolean isSuccess = false;
        List<UpdateListPage.UpdateItem> result = null;
        try {
            ServerResult<UpdateListPage> responseObject = getGson().fromJson(json, new TypeToken<ServerResult<UpdateListPage>>() {
            }.getType());
            result = responseObject.getData().getUpdates();
            // Success is set as soon as the read completes, with no check of the reply code.
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isSuccess) {
            try {
                for (UpdateListPage.UpdateItem item : result) {
                    CardType cardType = CardType.VideoSubscribeListCard;
                    // Sources 250, 251 and 252 select list, user and sync card types; any other
                    // source keeps the list card.
                    if (source == 250) {
                        cardType = CardType.VideoSubscribeListCard;
                    } else if (source == 251) {
                        cardType = CardType.VideoSubscribeUserCard;
                    } else if (source == 252) {
                        cardType = CardType.VideoSubscribeSyncCard;
                    }
                    CardDataItemForMain mainMessage = new CardDataItemForMain(cardType);
                    mainMessage.setUpdateItem(item);
                    mainMessage.setStatisticFromSource(source);
                    subscribeCards.add(mainMessage);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return subscribeCards;
    }

    /**
     * Maps a statistic source to a card type and returns an empty card; the caller attaches the
     * media item afterwards.
     */
    public static CardDataItemForMain buildMediaCard(BbMediaItem mediaItem, int statisticFromSource, String cateId) {
        CardType cardType;
        CardDataItemForMain mMedia;
        switch (statisticFromSource) {
            // Source 229 returns straight away, so it skips the divider rule at the end of the
            // method.
            case 229:
                cardType = CardType.MineChannelCard;
                mMedia = new CardDataItemForMain(cardType);
                return mMedia;
            case 63:
            case 7:
            case 8:
                cardType = CardType.BbNewRightCover2020;
                mMedia = new CardDataItemForMain(cardType);
                break;
            case 301:
            case 302:
            case 244:
            case 245:
            case 246:
            case 247:
                cardType = CardType.MineVideoListCard;
                mMedia = new CardDataItemForMain(cardType);
                break;
            case 75:
                cardType = CardType.MineChannelShinkCard;
                mMedia = new CardDataItemForMain(cardType);
                break;
            case 76:
            case 82:
                cardType = CardType.RecommendChannelCard;
                mMedia = new CardDataItemForMain(cardType);
                break;
            case 78:
                cardType = resolveMediaCardType2(statisticFromSource, mediaItem);
                mMedia = new CardDataItemForMain(cardType);
                break;
            case 79:
                cardType = CardTypeResolver.resolveEditCardType(mediaItem);
                mMedia = new CardDataItemForMain(cardType);
                break;
            case 81:
                cardType = CardType.MineChannelBigPicCard;
                mMedia = new CardDataItemForMain(cardType);
                break;
            case 83:
                cardType = CardType.UserChannelHomeBodanCard;
                mMedia = new CardDataItemForMain(cardType);
                break;
            case 236:
                cardType = CardType.UserCreateCenterVideo;
                mMedia = new CardDataItemForMain(cardType);
                break;
            case 237:
                cardType = CardType.UserChannelAllCard;
                mMedia = new CardDataItemForMain(cardType);
                break;
            case 248:
            case 249:
                cardType = CardType.MineHomeVideoListCard;
                mMedia = new CardDataItemForMain(cardType);
                break;
            case 250:
                cardType = CardType.VideoSubscribeVideoView;
                mMedia = new CardDataItemForMain(cardType);
                break;
            case 254:
            case 255:
                cardType = CardType.CheckDotListCard;
                mMedia = new CardDataItemForMain(cardType);
                break;
            case 256:
                cardType = CardType.CategoryVideo;
                mMedia = new CardDataItemForMain(cardType);
                break;
            case 257:
                cardType = CardType.HomeMoreRecommendVideo;
                mMedia = new CardDataItemForMain(cardType);
                break;
            case 1:
            case 31:
            case 54:
            case 240:
            case 4:
            case 5:
            case 51:
            case 52:
            case 74:
            case 77:
            case 80:
            case 238:
                // These twelve sources share the media resolver, which receives the source so it
                // can still vary the layout per source.
                cardType = CardTypeResolver.resolveMediaCardType(statisticFromSource, mediaItem);
                mMedia = new CardDataItemForMain(cardType);
                break;
            // Any source not listed uses the no-cover resolver, which depends only on the item.
            default:
                cardType = CardTypeResolver.resolveNoCoverCardType(mediaItem);
                mMedia = new CardDataItemForMain(cardType);
                break;
        }
        // Source 5 is the one source whose cards hide the divider.
        if (statisticFromSource == 5) {
            mMedia.showDivider = false;
        }
        return mMedia;
    }

    /**
     * Reads the top page list from a raw JSONObject; non-success codes give null, and a good code
     * with a missing "top" array also gives null.
     */
    public static List<PageDataModel> parseTopPages(JSONObject response) {
        if (response == null) {
            return null;
        }

        try {
            String codeStr = response.optString("code");
            response.optString("msg");

            List<PageDataModel> topPages = null;
            if ("A0000".equals(codeStr)) {
                // A missing "data" object throws a NullPointerException here, which the catch
                // turns into a null return.
                JSONArray tipArray = response.optJSONObject("data").optJSONArray("top");
                if (tipArray != null) {
                    topPages = new ArrayList<>();
                    int length = tipArray.length();
                    if (length > 0) {
                        for (int i = 0; i < length; i++) {
                            JSONObject objTemp = tipArray.optJSONObject(i);
                            PageDataModel pageNameModel = new PageDataModel();
                            pageNameModel.name = objTemp.optString("name");
                            String pageId = pageNameModel.id = objTemp.optString("id");
                            // Top pages all get parent id "0", while parseRecommendPages uses
                            // "14", so callers can tell the two page sets apart.
                            pageNameModel.parentId = "0";
                            // page "8888" is skipped; gated pages only pass while the gate is open
                            if (!TextUtils.equals(pageId, "8888")
                                    && (!ChannelGate.isGated(pageNameModel.id) || ChannelGate.isUnlocked())) {
                                // Every page that passes the filter requests the recommend index
                                // path.
                                pageNameModel.setRequestPath(WebUrls.VideoApiPaths.recommendIndex);
                                topPages.add(pageNameModel);
                            }
                        }
                    }
                }
            }
            return topPages;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Inserts usable feed ads into the card list at their stated positions and records the
     * accepted ads in preferences under a key built from the source.
     */
    public static void appendFeedAds(List<BbAdBean> ads, List<CardDataItemForMain> cardDataItemList, int from, String cateId, boolean userNewCache) {
        AdBean feedAd;

        // Sources 80, 78 and 250 never get ads.
        if (from == 80 || from == 78) {
            return;
        }
        // For source 54 ads depend on a remote config boolean that defaults to true, so they show
        // unless the config turns them off.
        if (from == 54 && !BoboConfig.getInstance().getBoolean("bobo_ad_feed_is_open", true)) {
            return;
        }
        if (from == 250) {
            return;
        }

        if (null != ads && !ads.isEmpty()) {
            // Collects only the ads that get a card, in order, for the record saved at the end.
            List<AdBean> requestShow = new ArrayList<>();
            for (Iterator<BbAdBean> iterator = ads.iterator(); iterator.hasNext(); ) {
                feedAd = iterator.next();
                if (!feedAd.checkAvailable()) {
                    if (DebugLog.isDebug()) {
                        DebugLog.i("parseCardDataForKgFeedAd", "feedAd.checkAvailable()");
                    }

                    continue;
                }
                // Ads whose source the manager recognises are attached to their SDK counterpart;
                // if no SDK bean comes back the ad is skipped.
                if (AdManager.getInstance().isValidAdId(feedAd.getSource())) {
                    feedAd = AdManager.getInstance().attachAd(feedAd, from);
                    if (feedAd.getThridSdkAdBean() == null) {
                        if (DebugLog.isDebug()) {
                            DebugLog.i("parseCardDataForKgFeedAd", "feedAd.getThridSdkAdBean() == null");
                        }
                        continue;
                    }
                }
                // 校正创意ID
                feedAd.setVaildCreativeId();

                // The resolver is told whether the category id is "262", which can change the ad
                // layout for that category.
                CardType cardType = CardTypeResolver.resolveAdCardType(from, feedAd, "262".equals(cateId));


                if (cardType == CardType.KgAdUnKnow) {
                    if (DebugLog.isDebug()) {
                        DebugLog.i("parseCardDataForKgFeedAd", "CardType.KgAdUnKnow");
                    }
                    continue;
                }
                requestShow.add(feedAd);

                CardDataItemForMain cardData = new CardDataItemForMain(cardType);

                feedAd.setStatisticFromSource(from);
                // Width and height depend on the same FeedUiConfig flag: with it set the width is
                // the large screen width and the height comes from the ad's own size via
                // getSizeOrDefault.
                feedAd.setAdWidth(FeedUiConfig.isFeatureDisabled() ? ScreenSize.getWidthLarge() : ScreenSize.getWidthSmall());
                if (FeedUiConfig.isFeatureDisabled()) {
                    int[] wh = BbFriendsUtils.getSizeOrDefault(feedAd.getWidth(), feedAd.getHeight());
                    feedAd.setAdHeight(wh[1]);
                } else {
                    feedAd.setAdHeight(ScreenSize.getHeight());
                }
                feedAd.setChannelId(cateId);
                // With the cache flag set, a positive position is shifted down by one before
                // placement; position 3 becomes 2, which is then inserted at index 1.
                if (userNewCache && feedAd.getPosition() > 0) {
                    feedAd.setPosition(feedAd.getPosition() - 1);
                }
                cardData.setAdBean(feedAd);

                // positions are 1-based; a position past the end appends
                if (feedAd.getPosition() > 0) {
                    if (DebugLog.isDebug()) {
                        DebugLog.i("parseCardDataForKgFeedAd", "feedAd.getPosition() = " + feedAd.getPosition() + " ,cardDataItemList.size() = " + cardDataItemList.size());
                    }
                    // With five cards, position 3 inserts at index 2 and is rewritten to 2;
                    // position 9 appends at index 5 and is rewritten to 6, the new size. Each
                    // insert shifts later cards, so the order of ads matters.
                    if (feedAd.getPosition() - 1 >= cardDataItemList.size()) {
                        cardDataItemList.add(cardData);
                        feedAd.setPosition(cardDataItemList.size());
                    } else {
                        cardDataItemList.add(feedAd.getPosition() - 1, cardData);
                        feedAd.setPosition(feedAd.getPosition() - 1);
                    }
                } else {
                    // A position of zero or below puts the ad first and sets its position to 0.
                    cardDataItemList.add(0, cardData);
                    feedAd.setPosition(0);
                }
            }
            // The accepted ads are saved as JSON under "bb_ad_request_show_" plus the source, so
            // source 1 writes "bb_ad_request_show_1"; nothing is written when no ad was accepted.
            if (!CollectionUtil.empty(requestShow)) {
                AppPreferences.getInstance().putString("bb_ad_request_show_" + from, GsonUtils.toJson(requestShow));
            }
        }
    }

    /**
     * Builds cards from banner entries, using each entry's media for the card type and its link
     * URL as extra data; on any failure the list built so far, possibly empty, is returned.
     */
    public static List<CardDataItemForMain> parseUserCardList(String data, int from) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        Type responseType = new TypeToken<ServerResult<MediaListResult>>() {
        }.getType();
        Gson gson = getGson();
        List<Banner2> result = null;
        List<CardDataItemForMain> cardDataItemListList = new ArrayList<>();
        try {
            ServerResult<MediaListResult> serverResult = gson.fromJson(data, responseType);
            if (TextUtils.equals(serverResult.getCode(), "A0000") && serverResult.getData() != null) {
                result = serverResult.getData().getMedias();
            }

            for (int i = 0; i < result.size(); i++) {
                // The category id is null here, and buildMediaCard picks the type from the source
                // and media alone.
                CardDataItemForMain cardDataItemForMain = buildMediaCard(result.get(i).getMedia(), from, null);
                cardDataItemForMain.setExtraData(result.get(i).getLinkUrl());
                cardDataItemForMain.setMediaItem(result.get(i).getMedia());
                cardDataItemListList.add(cardDataItemForMain);
            }

        } catch (Throwable e) {
        }
        return cardDataItemListList;
    }

    /**
     * Reads just the page token from data.pageToken without Gson; invalid JSON or a missing data
     * object is caught and gives null.
     */
    public static String parsePageToken(String json) {
        String pageToken = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject data = jsonObject.optJSONObject("data");
            pageToken = data.optString("pageToken");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pageToken;
    }

    /**
     * Builds cards for available items only, stamping each and forcing statistic source 5 on both
     * card and item, with dividers hidden.
     */
    public static List<CardDataItemForMain> buildCardsFromMedia(List<BbMediaItem> medias, int statisticFromSource) {
        if (CollectionUtil.empty(medias)) return null;
        List<CardDataItemForMain> datas = new ArrayList<>();
        for (BbMediaItem mediaItem : medias) {
            if (!BbMediaItem.checkAvailable(mediaItem)) {
                continue;
            }
            stampValidTime(mediaItem);
            // Type resolution also uses 5, so these cards match source-5 feed cards.
            CardType cardType = CardTypeResolver.resolveMediaCardType(5, mediaItem);
            CardDataItemForMain d = new CardDataItemForMain(cardType);
            d.setSourceType(5);
            d.showDivider = false;
            mediaItem.setStatisticFromSource(5);
            d.setMediaItem(mediaItem);
            datas.add(d);
        }
        return datas;
    }

    /**
     * Returns the game list for code "A0000" with non-null data, else null; errors are swallowed.
     */
    public static List<BbGameItem> parseGameList(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = getGson();
        List<BbGameItem> items = null;
        try {
            ServerResult<GameListResponse> serverResult = gson.fromJson(json, new TypeToken<ServerResult<GameListResponse>>() {
            }.getType());
            if (TextUtils.equals(serverResult.getCode(), "A0000")
                    && serverResult.getData() != null) {
                items = serverResult.getData().getGames();
            }
        } catch (Throwable e) {
        }
        return items;
    }

    /**
     * Builds one recommend-user card per group of an already parsed MediaPage; a null page gives
     * null, and a page without groups gives an empty card list.
     */
    public static ParseResult parseRecommendUsers(MediaPage info) {
        ParseResult result = new ParseResult();
        if (info != null) {
            result.pageToken = info.getPageToken();
            List<CardDataItemForMain> dataItemList = new ArrayList<CardDataItemForMain>();
            List<UserMediaGroup> userMediaGroups = info.getGroups();
            if (userMediaGroups != null) {
                int size = userMediaGroups.size();
                for (int i = 0; i < size; i++) {
                    // Only the group's user info is used; the group's other content does not reach
                    // the card.
                    BbMediaUserDetails userDetails = userMediaGroups.get(i).getUserInfo();
                    CardDataItemForMain cardData = new CardDataItemForMain(CardType.CardType_REM_User_Item, null);
                    cardData.setUserDetails(userDetails);
                    dataItemList.add(cardData);
                }
            }
            result.cards = dataItemList;
            return result;
        }
        return null;
    }

    /**
     * Shortcut for the UserMovie block type.
     */
    public static List<CardDataItemForMain> buildMediaCards(List<BbMediaItem> medias) {
        return buildMediaCardsForBlock(medias, BlockType.UserMovie);

    }

    /**
     * Builds cards for the available items of a block, formatting add time and stamping valid
     * time; a null list gives null.
     */
    public static List<CardDataItemForMain> buildMediaCardsForBlock(List<BbMediaItem> medias, BlockType type) {
        if (medias == null) return null;
        List<CardDataItemForMain> dataItemList = new ArrayList<CardDataItemForMain>();
        long now = System.currentTimeMillis();

        for (int i = 0, size = medias.size(); i < size; i++) {
            BbMediaItem mediaItem = medias.get(i);
            if (!BbMediaItem.checkAvailable(mediaItem)) {
                continue;
            }
            try {
                // All items share one "now" read before the loop, so relative times within one
                // list are consistent.
                long postTime = Long.parseLong(mediaItem.getBbMediaBasic().getAddTime()) * 1000;
                mediaItem.getBbMediaBasic().setAddTime(
                        DisplayFormatter.formatRelativeTime(AppContext.getContext(), now, postTime));
            } catch (Throwable e) {
            }
            stampValidTime(mediaItem);
            CardDataItemForMain cardData;
            // TT_UserVideo blocks use one fixed card type; any other block type lets the no-cover
            // resolver choose per item.
            if (type == BlockType.TT_UserVideo) {
                cardData = new CardDataItemForMain(CardType.TT_USER_VIDEO, type);
            } else {
                cardData = new CardDataItemForMain(CardTypeResolver.resolveNoCoverCardType(mediaItem), type);
            }
            cardData.setMediaItem(mediaItem);
            dataItemList.add(cardData);
        }
        return dataItemList;
    }

    /**
     * Enriches a recommend reply and serialises it back to JSON, so cached text already carries
     * watch-count text, topic UI and valid time; on a non-success code or an error the input
     * string is returned unchanged.
     */
    public static String enrichPlayableJson(PageDataModel pageInfo, String json, int from) {
        if (TextUtils.isEmpty(json)) {
            return json;
        }
        Type recommendAdFeedType = new TypeToken<ServerResult<RecommendAdFeed>>() {
        }.getType();
        Gson gson = getGson();
        int localTopicUITag = -1;
        if (pageInfo != null) {
            // The topic UI tag is the sum of load-more and refresh counts; 2 plus 1 gives 3,
            // passed to getTopicUi like loadTimes in parseFeedCardList. Without page info it stays
            // -1 and the topic UI is skipped.
            localTopicUITag = pageInfo.loadMoreTimes + pageInfo.refreshTimes;
        }
        FeatureSwitch.refresh();

        try {
            ServerResult<RecommendAdFeed> serverResult = gson.fromJson(json, recommendAdFeedType);
            if (TextUtils.equals(serverResult.getCode(), "A0000")) {
                List<BbMediaItem> medias = serverResult.getData().getMedias();
                for (BbMediaItem mediaItem : medias) {
                    if (!BbMediaItem.checkAvailable(mediaItem)) {
                        continue;
                    }

                    BbMediaItem.parseWatchCountContent(FeedUiConfig.isTitleAbEnabled(), mediaItem);
                    if (FeatureSwitch.isTopicUiEnabled() && from == 1 && localTopicUITag >= 0) {
                        if (mediaItem.getBbVideoPlayWrapper() != null && !CollectionUtil.empty(mediaItem.getBbVideoPlayWrapper().getBindTopics()) && mediaItem.getBbVideoPlayWrapper().getBindTopics().get(0).getBasic() != null && !TextUtils.isEmpty(mediaItem.getBbVideoPlayWrapper().getBindTopics().get(0).getBasic().getMediaId())) {
                            mediaItem.setNewTopicUI(FeatureSwitch.getTopicUi(localTopicUITag));
                        }
                    }

                    stampValidTime(mediaItem);
                }
                // The whole ServerResult is re-serialised, so fields Gson did not map are lost
                // from the returned text.
                json = gson.toJson(serverResult);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * True only when the relation reply parses and its ret field is exactly "1".
     */
    public static boolean isFlagEnabled(String json) {
        RelateResponse response = CardFeedParser.parseStatusBean(json);
        return response != null && TextUtils.equals(response.getRet(), "1");
    }

    /**
     * Builds channel cards; an empty or null list gives null.
     */
    public static List<CardDataItemForMain> buildChannelCards(List<ChannelItem> channelList, int from) {
        List<CardDataItemForMain> itemForMains = null;
        if (!CollectionUtil.empty(channelList)) {
            itemForMains = new ArrayList<>();
            // Source 1 copies every item into a new list held by one KgFollowChannelList card.
            if (1 == from) {
                List<ChannelItem> topicList = new ArrayList<>();
                for (ChannelItem item : channelList) {
                    topicList.add(item);
                }
                CardDataItemForMain cardDataItemForMain = new CardDataItemForMain(CardType.KgFollowChannelList, null);
                cardDataItemForMain.setChannelList(topicList);
                itemForMains.add(cardDataItemForMain);
            } else {
                CardDataItemForMain cardDataItemForMain = null;
                for (int i = 0; i < channelList.size(); i++) {
                    ChannelItem item = channelList.get(i);
                    // Source 2 gives one KgFollowChannel card per item, filled as a media item or
                    // user details by its runtime type, with its index as position.
                    if (from == 2) {
                        cardDataItemForMain = new CardDataItemForMain(CardType.KgFollowChannel, null);
                    }
                    if (item instanceof BbMediaItem) {
                        cardDataItemForMain.setMediaItem((BbMediaItem) item);
                    } else if (item instanceof BbMediaUserDetails) {
                        cardDataItemForMain.setUserDetails((BbMediaUserDetails) item);
                    }
                    cardDataItemForMain.setPosition(i);
                    itemForMains.add(cardDataItemForMain);
                }
            }
        }
        return itemForMains;
    }

    /**
     * Builds category entries from the "data" array; each gets its array index, the parent id as
     * its page, and the recommended-user-follow path.
     */
    public static List<CateData> parseCateList(JSONObject response, String parentId) {
        if (response == null) {
            return null;
        }
        String codeStr = response.optString("code");
        response.optString("msg");
        List<CateData> cateList = null;

        if ("A0000".equals(codeStr)) {
            JSONArray tipArray = response.optJSONArray("data");
            if (tipArray != null) {
                cateList = new ArrayList<>();
                int length = tipArray.length();
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        JSONObject objTemp = tipArray.optJSONObject(i);
                        CateData cateData = new CateData();
                        cateData.name = objTemp.optString("name");
                        cateData.channelId = objTemp.optString("channelId");
                        // The index is the position in the reply array, which callers can use to
                        // keep server order.
                        cateData.index = i;
                        cateData.page = parentId;
                        cateData.url = WebUrls.VideoApiPaths.recommendedUserFollow;
                        cateList.add(cateData);
                    }
                }
            }
        }
        return cateList;
    }

    /**
     * Same shape as parseTopPages but with parent id "14", the graphic recommend path and no page
     * filtering.
     */
    public static List<PageDataModel> parseRecommendPages(JSONObject response) {
        if (response == null) {
            return null;
        }

        try {
            String codeStr = response.optString("code");
            response.optString("msg");

            List<PageDataModel> topPages = null;
            if ("A0000".equals(codeStr)) {
                JSONArray tipArray = response.optJSONObject("data").optJSONArray("top");
                if (tipArray != null) {
                    topPages = new ArrayList<>();
                    int length = tipArray.length();
                    if (length > 0) {
                        for (int i = 0; i < length; i++) {
                            JSONObject objTemp = tipArray.optJSONObject(i);
                            PageDataModel pageNameModel = new PageDataModel();
                            pageNameModel.name = objTemp.optString("name");
                            pageNameModel.id = objTemp.optString("id");
                            pageNameModel.parentId = "14";
                            pageNameModel.setRequestPath(WebUrls.VideoApiPaths.graphicRecommend);
                            topPages.add(pageNameModel);
                        }
                    }
                }
            }
            return topPages;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses a friend page into recommend channel cards; the passed page token only decides the
     * title card, and the reply's own token is stored for the next request.
     */
    public static ParseResult parseRecommendChannels(String pageToken, String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        boolean requestSuccess = false;
        ParseResult parseResult = new ParseResult();
        Type responseType = new TypeToken<ServerResult<FriendPage>>() {
        }.getType();
        List<FriendRelation> list = null;

        try {
            ServerResult<FriendPage> responseObject = getGson().fromJson(json, responseType);
            requestSuccess = TextUtils.equals(responseObject.getCode(), "A0000");
            if (requestSuccess) {
                list = responseObject.getData().getList();

                if (!CollectionUtil.empty(list)) {
                    List<CardDataItemForMain> mediaList = new ArrayList<CardDataItemForMain>();

                    // the category title only heads the first page
                    if (TextUtils.isEmpty(pageToken)) {
                        CardDataItemForMain channelFollowTitle = new CardDataItemForMain(CardType.ChannelCategoryCard);
                        channelFollowTitle.setTitle(AppContext.getContext().getString(R.string.kg_recommend_channel));
                        mediaList.add(channelFollowTitle);
                    }

                    for (FriendRelation item : list) {
                        CardDataItemForMain recommendChannel = new CardDataItemForMain(CardType.RecommendChannelCard);
                        mediaList.add(recommendChannel);
                    }
                    parseResult.cards = mediaList;
                }
                // The token is stored even when the list is empty, so paging can still advance.
                parseResult.pageToken = responseObject.getData().getPageToken();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return parseResult;
    }

    /**
     * Builds cards for the available items of a user media page, stamping each and tagging it with
     * source 79 and the given title; a non-success code gives null.
     */
    public static List<CardDataItemForMain> parseBodanCards(String json, boolean titleShow, String bodanTitle) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = getGson();
        Type responseType = new TypeToken<ServerResult<UserMediaPage>>() {
        }.getType();
        List<BbMediaItem> medias = null;
        List<CardDataItemForMain> result = null;
        try {
            ServerResult<UserMediaPage> serverResult = gson.fromJson(json, responseType);
            if (TextUtils.equals(serverResult.getCode(), "A0000")) {
                result = new ArrayList<>();
                medias = serverResult.getData().getMedias();
                for (int i = 0; i < medias.size(); i++) {
                    BbMediaItem item = medias.get(i);
                    if (!BbMediaItem.checkAvailable(item)) {
                        continue;
                    }
                    stampValidTime(item);
                    item.setBodanTitle(bodanTitle);
                    // Source 79 is the source for which buildMediaCard uses the edit resolver.
                    item.setStatisticFromSource(79);
                    CardType type = resolveNoCoverCardType(item);
                    CardDataItemForMain cardData = new CardDataItemForMain(type, null);
                    cardData.setMediaItem(item);
                    cardData.setTitleVisible(titleShow);
                    cardData.setStyle(1);
                    result.add(cardData);
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds search result cards in three passes: media items in server order, then topics and
     * users inserted at their stated positions, then a final loop that stamps each card's index
     * and statistic map.
     */
    public static List<CardDataItemForMain> parseSearchCards(String searchKey, String json, DeliverConstant.SearchFrom searchFrom, String pageIndex, String searchId) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = getGson();
        Type responseType = new TypeToken<ServerResult<SearchResult>>() {
        }.getType();
        List<CardDataItemForMain> dataList = null;

        try {
            ServerResult<SearchResult> serverResult = gson.fromJson(json, responseType);
            if (TextUtils.equals(serverResult.getCode(), "A0000")) {
                List<MediaDetailInfo> medias = serverResult.getData().getMedias();
                List<MediaDetailInfo> users = serverResult.getData().getUsers();
                dataList = new ArrayList<CardDataItemForMain>();
                // Each card is linked to the one before it, so the adapter can inspect its
                // neighbour.
                CardDataItemForMain preData = null;
                for (MediaDetailInfo mediaDetailInfo : medias) {
                    BbMediaItem mediaItem = mediaDetailInfo.getMedia();
                    if (!BbMediaItem.checkAvailable(mediaItem)) {
                        continue;
                    }
                    if (mediaItem.getMediaType() == BbMediaItem.MEDIA_ITEM_FRIEND_VIDEO) {
                        continue;
                    }
                    stampValidTime(mediaItem);
                    mediaItem.setStatisticFromSource(6);
                    mediaItem.setFromSearch(true);

                    // User-channel and broadcast-order results become topic cards only when the
                    // topic UI is on; either way continue runs, so with the switch off they are
                    // dropped. Friend videos were dropped above.
                    if (mediaItem.getMediaType() == BbMediaItem.MEDIA_ITEM_USER_CHANNEL || mediaItem.getMediaType() == BbMediaItem.MEDIA_ITEM_BROADCAST_ORDER) {
                        if (FeatureSwitch.isTopicUiEnabled()) {
                            CardDataItemForMain cardData = new CardDataItemForMain(CardType.KgSearchTopic);
                            mediaDetailInfo.setReferrer(searchKey);
                            // The search entry is stored as its ordinal plus one, so ordinal 0
                            // becomes 1, and a null entry is stored as -1.
                            mediaDetailInfo.setCurrentIndex(searchFrom == null ? -1 : searchFrom.ordinal() + 1);
                            mediaDetailInfo.setCount(4);
                            mediaDetailInfo.setSubtitle(searchId);
                            if (mediaDetailInfo.getMedias() != null) {
                                for (BbMediaItem media : mediaDetailInfo.getMedias()) {
                                    media.setStatisticFromSource(6);
                                }
                            }
                            mediaDetailInfo.setVisible(true);
                            cardData.setResultType(4);
                            cardData.setMediaDetailInfo(mediaDetailInfo);

                            cardData.setStatisticExtraData(new HashMap<String, String>());
                            cardData.getStatisticExtraData().put("conId", mediaItem.getMediaId());

                            if (preData != null) {
                                cardData.setPreviousItem(preData);
                            }
                            dataList.add(cardData);
                            preData = cardData;

                        }
                        continue;
                    }
                    // Plain media results use the no-cover resolver and result type 1; topics use
                    // 4 and users 2, and these values flow into the statistic map.
                    CardDataItemForMain cardData = new CardDataItemForMain(CardTypeResolver.resolveNoCoverCardType(mediaItem), null);

                    cardData.setStatisticExtraData(new HashMap<String, String>());
                    cardData.getStatisticExtraData().put("conId", mediaItem.getMediaId());
                    cardData.setResultType(1);

                    mediaItem.setSearchKey(searchKey);
                    mediaItem.setSearchId(searchId);
                    mediaItem.setJumpSearchFrom(searchFrom == null ? -1 : searchFrom.ordinal() + 1);
                    mediaItem.setResultType(1);
                    cardData.setMediaItem(mediaItem);
                    cardData.setFollowed((mediaItem.getBbMediaRelation().getFollow()));
                    if (preData != null) {
                        cardData.setPreviousItem(preData);
                    }
                    dataList.add(cardData);
                    preData = cardData;

                }

                // set when a topic card takes the first slot, so user cards at the top go after it
                boolean showTopic = false;
                // Topics are placed before users, so user positions refer to the list that already
                // includes topic cards.
                if (FeatureSwitch.isTopicUiEnabled()) {
                    List<MediaDetailInfo> topics = serverResult.getData().getTopics();
                    if (topics != null && !topics.isEmpty()) {
                        for (MediaDetailInfo topic : topics) {
                            topic.setReferrer(searchKey);
                            topic.setCurrentIndex(searchFrom == null ? -1 : searchFrom.ordinal() + 1);
                            topic.setCount(4);
                            topic.setSubtitle(searchId);
                            CardDataItemForMain cardData = new CardDataItemForMain(CardType.KgSearchTopic);
                            topic.setVisible(true);

                            topic.getMedia().setStatisticFromSource(6);
                            cardData.setMediaDetailInfo(topic);
                            cardData.setResultType(4);
                            cardData.setStatisticExtraData(new HashMap<String, String>());
                            cardData.getStatisticExtraData().put("conId", topic.getMedia().getMediaId());
                            // Here a position is used directly as the insertion index; with five
                            // cards, position 3 puts the topic at index 3, its previous link the
                            // card at 2 and its next the card now at 4. A position above the size
                            // appends.
                            if (topic.getPosition() > 0) {
                                if (topic.getPosition() > dataList.size()) {
                                    dataList.add(cardData);
                                    if (dataList.size() > 2) {
                                        cardData.setPreviousItem(dataList.get(dataList.size() - 2));

                                    }
                                } else {
                                    dataList.add(topic.getPosition(), cardData);
                                    if (dataList.size() > 1) {
                                        cardData.setPreviousItem(dataList.get(topic.getPosition() - 1));
                                        if (topic.getPosition() + 1 < dataList.size()) {
                                            cardData.setNextItem(dataList.get(topic.getPosition() + 1));
                                        }
                                    }
                                }
                            } else {
                                // A position of zero or below puts the topic first and sets
                                // showTopic, which moves zero-position users to index 1.
                                dataList.add(0, cardData);
                                if (dataList.size() > 1) {
                                    cardData.setNextItem(dataList.get(1));
                                }
                                showTopic = true;
                            }
                        }
                    }
                }

                // Users follow the same placement rules as topics, with count 2 rather than 4.
                if (users != null && !users.isEmpty()) {
                    for (MediaDetailInfo user : users) {
                        user.setReferrer(searchKey);
                        user.setCurrentIndex(searchFrom == null ? -1 : searchFrom.ordinal() + 1);
                        user.setCount(2);
                        user.setSubtitle(searchId);
                        CardDataItemForMain cardData = new CardDataItemForMain(CardType.KgSearchVideoUser);
                        cardData.setResultType(2);
                        user.setVisible(true);
                        cardData.setMediaDetailInfo(user);

                        BbMediaUserDetails mUserDetails = new BbMediaUserDetails();
                        mUserDetails.setUserId(user.getUser().getUserId());

                        cardData.setStatisticExtraData(new HashMap<String, String>());
                        cardData.getStatisticExtraData().put("conId", user.getUser().getUserId());

                        mUserDetails.setNickName(user.getUser().getNickName());
                        cardData.setUserDetails(mUserDetails);
                        // The card is marked followed only when the relation's follow value is
                        // exactly "1".
                        cardData.setFollowed(user.getRelation().getFollow().equals("1") ? true : false);
                        if (user.getPosition() > 0) {
                            if (user.getPosition() > dataList.size()) {
                                dataList.add(cardData);
                                if (dataList.size() > 2) {
                                    cardData.setPreviousItem(dataList.get(dataList.size() - 2));
                                }
                            } else {
                                dataList.add(user.getPosition(), cardData);
                                if (dataList.size() > 1) {
                                    cardData.setPreviousItem(dataList.get(user.getPosition() - 1));
                                    if (user.getPosition() + 1 < dataList.size()) {
                                        cardData.setNextItem(dataList.get(user.getPosition() + 1));
                                    }
                                }
                            }
                        } else {
                            // With a topic at the front, a zero-position user goes at index 1;
                            // otherwise it goes at index 0.
                            if (showTopic) {
                                dataList.add(1, cardData);
                                if (dataList.size() > 1) {
                                    cardData.setNextItem(dataList.get(1));
                                }
                            } else {
                                dataList.add(0, cardData);
                                if (dataList.size() > 2) {
                                    cardData.setNextItem(dataList.get(2));
                                }
                            }
                        }
                    }
                }
            }

            // The index and loc values are taken after all insertions, so the reported location
            // matches the final display order.
            if (dataList != null) {
                int index = 0;
                for (CardDataItemForMain itemForMain : dataList) {
                    itemForMain.setIndex(index);
                    Map<String, String> extraMap = new HashMap<>();
                    extraMap.put("from", searchFrom == null ? "-1" : String.valueOf(searchFrom.ordinal() + 1));
                    extraMap.put("page", pageIndex);
                    extraMap.put("keyword", searchKey);
                    extraMap.put("searchId", searchId);
                    extraMap.put("loc", String.valueOf(index));
                    extraMap.put("resultType", String.valueOf(itemForMain.getResultType()));
                    itemForMain.setStatisticExtraData(extraMap);
                    index++;
                }

            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return dataList;
    }

    /**
     * Builds one KgSearchVideoUser card per result of a user search; a non-success code or parse
     * failure gives null, and a failure in the loop returns the cards made so far.
     */
    public static List<CardDataItemForMain> parseSearchUserCards(String searchId, String json, String searchKey, String pageIndex, DeliverConstant.SearchFrom searchFrom) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = getGson();
        Type responseType = new TypeToken<ServerResult<MediaListPage>>() {
        }.getType();
        boolean requestSuccess = false;
        List<MediaDetailInfo> medias = null;
        List<CardDataItemForMain> result = null;
        try {
            ServerResult<MediaListPage> responseObject = gson.fromJson(json, responseType);
            requestSuccess = TextUtils.equals(responseObject.getCode(), "A0000");
            if (requestSuccess) {
                medias = responseObject.getData().getList();
                result = new ArrayList<>();
            }
        } catch (Throwable e) {
        }

        if (result != null) {
            try {
                for (MediaDetailInfo mediaDetailInfo : medias) {
                    CardDataItemForMain itemChannel = new CardDataItemForMain(CardType.KgSearchVideoUser);
                    // These user results are marked not visible and given count 2, unlike the
                    // visible users in parseSearchCards.
                    mediaDetailInfo.setVisible(false);
                    mediaDetailInfo.setCurrentIndex(searchFrom == null ? -1 : searchFrom.ordinal() + 1);
                    mediaDetailInfo.setReferrer(searchKey);
                    mediaDetailInfo.setCount(2);
                    mediaDetailInfo.setSubtitle(searchId);
                    itemChannel.setMediaDetailInfo(mediaDetailInfo);
                    itemChannel.setResultType(2);
                    BbMediaUserDetails mUserDetails = new BbMediaUserDetails();
                    mUserDetails.setUserId(mediaDetailInfo.getUser().getUserId());
                    mUserDetails.setNickName(mediaDetailInfo.getUser().getNickName());
                    itemChannel.setUserDetails(mUserDetails);
                    itemChannel.setFollowed(mediaDetailInfo.getRelation().getFollow().equals("1") ? true : false);
                    result.add(itemChannel);
                }
            } catch (Throwable e) {
            }
        }

        if (result != null) {
            int index = 0;
            for (CardDataItemForMain itemForMain : result) {
                // An existing statistic map is reused and a new one made only when none is set,
                // then the search fields are written into it.
                Map<String, String> extraMap = itemForMain.getStatisticExtraData();
                if (extraMap == null) {
                    extraMap = new HashMap<>();
                }

                extraMap.put("from", searchFrom == null ? "-1" : String.valueOf(searchFrom.ordinal() + 1));
                extraMap.put("page", pageIndex);
                extraMap.put("conId", itemForMain.getUserDetails().getUserId());
                extraMap.put("loc", String.valueOf(index));
                extraMap.put("resultType", String.valueOf(itemForMain.getResultType()));
                extraMap.put("keyword", searchKey);
                extraMap.put("searchId", searchId);
                itemForMain.setStatisticExtraData(extraMap);
                index++;
            }
        }
        return result;
    }

    /**
     * Builds feed cards for every media in the data, then inserts its ads; null or unavailable
     * data gives null.
     */
    public static List<CardDataItemForMain> buildTopicCards(CpuCardData data, int statisticFromSource, String cateId) {
        if (data == null || !data.isAvailable()) {
            return null;
        }
        List<CardDataItemForMain> result = new ArrayList<>();
        // Items here are not filtered by availability, so every media gets a card.
        for (BbMediaItem mediaItem : data.getMedias()) {
            mediaItem.setStatisticFromSource(statisticFromSource);
            mediaItem.setCateId(cateId);
            CardDataItemForMain cardData = buildMediaCard(mediaItem, statisticFromSource, cateId);
            cardData.setMediaItem(mediaItem);
            result.add(cardData);
        }
        if (data.getAds() != null && !data.getAds().isEmpty()) {
            appendBaiduNewsAds(data.getAds(), result, statisticFromSource, cateId);
        }
        return result;
    }

    /**
     * Inserts usable ads into the list, using the ad position directly as the insertion index.
     */
    public static void appendBaiduNewsAds(List<AdBean> ads, List<CardDataItemForMain> result, int from, String channelId) {
        if (null != ads && !ads.isEmpty()) {
            for (Iterator<AdBean> iterator = ads.iterator(); iterator.hasNext(); ) {
                AdBean feedAd = iterator.next();
                if (!feedAd.checkAvailable()) {
                    if (DebugLog.isDebug()) {
                        DebugLog.i("parseCardDataForBaiDuNewsAd", "feedAd.checkAvailable()");
                    }

                    continue;
                }
                CardType cardType = CardTypeResolver.resolveAdCardType(from, feedAd, false);
                if (cardType == CardType.KgAdUnKnow) {
                    if (DebugLog.isDebug()) {
                        DebugLog.i("parseCardDataForBaiDuNewsAd", "CardType.KgAdUnKnow");
                    }
                    continue;
                }
                CardDataItemForMain cardData = new CardDataItemForMain(cardType);
                feedAd.setStatisticFromSource(from);
                feedAd.setChannelId(channelId);
                cardData.setAdBean(feedAd);

                // With three cards, position 2 inserts at index 2 and position 5 appends; unlike
                // appendFeedAds the position is not made 1-based and is not rewritten.
                if (feedAd.getPosition() > result.size()) {
                    result.add(cardData);
                } else {
                    result.add(feedAd.getPosition(), cardData);
                }
            }
        }
    }

    /**
     * False for sources 244, 245, 246, 247, 301 and 302, which exempts them from the user-channel
     * filter in parseFeedCardList.
     */
    public static boolean isFeedTypeAllowed(int source) {
        return source != 244 && source != 245 && source != 247 && source != 246 && source != 301 && source != 302;
    }

    /**
     * Result holder for the paged parsers; which fields are filled depends on the method that
     * built it.
     */
    public static final class ParseResult {
        /**
         * Null when the reply was not a success or had no list; callers check it before use.
         */
        public List<CardDataItemForMain> cards;
        /**
         * Paging token from the reply, passed back on the next request.
         */
        public String pageToken;
        /**
         * Holds the invite code in parseAddressListResult; the other parsers shown leave it null.
         */
        public String impressionId;
        /**
         * Holds the hasMore flag in parseGossipResult, boxed as a Boolean.
         */
        public Object extra;
    }

}
