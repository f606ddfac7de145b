/*
 * Holds one list card's state in public fields, with many getters and setters that are aliases for
 * the same field. Several names each reach mediaItem, mediaItemList, adBean, mark, userDetails,
 * followed and data. The constructors give cardType and displayType the same value; after that,
 * setCardType and setDisplayType can make them differ. Only a few methods carry logic: creating
 * the statistics map and the media list on first use, defaulting mediaItem to the first list
 * entry, merging play-list pages by direction, and checking whether the card's user is the
 * signed-in user.
 */
package com.kg.v1.card;

import ad.model.AdBean;

import api.FriendMediaList;
import api.FriendRelation;
import api.SectionCard;

import app.activity.BaguaItem;
import app.activity.IndexEntry;
import app.activity.Message2;
import app.activity.UserStats;
import app.media2.ChannelItem;
import app.media2.MediaDetailInfo;

import com.kg.v1.share.ShareWay;
import com.mirovex.v1.model.PageDataModel;
import com.mirovex.v1.model.RecommendVideoReasonBean;
import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.comment.ReplyBean;
import com.mirovex.v3.model.game.BbGameItem;
import com.mirovex.v3.model.game.CMBbGameItem;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaMark;
import com.mirovex.v3.model.media.BbMediaUser;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.mirovex.v3.model.media.MeidItemForStatistics;
import com.pelteno.card.CardDataItem;

import java.util.ArrayList;
import com.yixia.plugin.ui.drafts.data.Draft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The data behind one card of the main app's lists: its CardType (which view draws it; the
 * adapters use its ordinal as the view type), the block it belongs to, and whatever the card shows
 * (a media item, a comment, an ad, users, ...). The parsers (CardFeedParser and friends) build
 * these from the server's JSON.
 */
public class CardDataItemForMain extends CardDataItem {

    /** Progress of a card whose video is being cached. */
    public static class DownloadInfo {
        public int progress;
    }

    /** The drafts a draft card stands for. */
    public static class DraftInfo {
        public int count;
    }

    /**
     * The type the card has now. It starts equal to displayType, but setCardType changes only this
     * field.
     */
    public CardType cardType;

    /**
     * A non-null value makes isDownloadCard true, whatever its progress.
     */
    public DownloadInfo downloadInfo;

    public DraftInfo draftInfo;

    /** The section (tab) a card of a sectioned list came from. */
    public SectionCard sectionCard;

    /** Set once a row card has taken in the items of later cards (grid rows of the category list). */
    public boolean merged;

    /** Column of the card in a grid row. */
    public int gridIndex;

    public boolean showDislike;

    /**
     * Defaults to true; shouldHideDivider returns its negation.
     */
    public boolean showDivider = true;

    /**
     * Created by getStatisticExtraData on first read. setStatisticExtraData may set it back to
     * null, and the next read then makes a fresh empty map.
     */
    public Map<String, String> statisticExtraData;

    /**
     * Builds a card with a null blockType.
     */
    public CardDataItemForMain(CardType cardType) {
        this(cardType, null);
    }

    /**
     * blockType may be null, as the one-argument constructor passes it. Both type fields start as
     * the same CardType.
     */
    public CardDataItemForMain(CardType cardType, BlockType blockType) {
        this.cardType = cardType;
        this.displayType = cardType;
        this.blockType = blockType;
    }

    public CardType getCardType() {
        return cardType;
    }

    /** Takes the view type (the CardType's ordinal) the adapters work with. */
    public void setCardType(int viewType) {
        // Converts the int through CardType.getCardType and leaves displayType as it was, so the
        // two fields can differ after this call.
        this.cardType = CardType.getCardType(viewType);
    }

    /** Never null: callers put their statistics values straight into it. */
    public Map<String, String> getStatisticExtraData() {
        // Created on first read, so every caller that puts values into it shares one map with
        // later readers.
        if (statisticExtraData == null) {
            statisticExtraData = new HashMap<>();
        }
        return statisticExtraData;
    }

    public void setStatisticExtraData(Map<String, String> statisticExtraData) {
        this.statisticExtraData = statisticExtraData;
    }

    /** Adds one media item to the items a multi-media card shows. */
    public void addMediaItem(BbMediaItem item) {
        // Creates the list on the first add. A list stored with setBbMediaItemList is appended to
        // in place, so it must allow adding.
        if (mediaItemList == null) {
            mediaItemList = new ArrayList<>();
        }
        mediaItemList.add(item);
    }

    /**
     * Brings the card's current video in line with its list: a multi-video card with no video
     * picked yet takes the first of its list (the one its player slot opens with).
     */
    public void updateState() {
        // Runs only while mediaItem is null, so a card that already has media keeps it. A null or
        // empty list leaves mediaItem null. For example, a card with a list of three videos and no
        // media picks the one at index 0.
        if (mediaItem == null && mediaItemList != null && !mediaItemList.isEmpty()) {
            mediaItem = mediaItemList.get(0);
        }
    }

    /** The video of the card that is playing now (play lists, audio marks). */
    public BbMediaItem playingMediaItem;

    /** Whether the card's media is stored locally (read in the feed history). */
    public boolean mediaExists;

    /**
     * Returns userDetails, the same field as getUserDetails and getBbMediaUserDetails, not user.
     */
    public BbMediaUserDetails getMediaUserDetails() {
        return userDetails;
    }

    /**
     * This setter and setCurrentMediaItem both write playingMediaItem; neither touches mediaItem.
     */
    public void setPlayingMediaItem(BbMediaItem playingMediaItem) {
        this.playingMediaItem = playingMediaItem;
    }

    public void setCurrentMediaItem(BbMediaItem currentMediaItem) {
        this.playingMediaItem = currentMediaItem;
    }

    public void setMediaExists(boolean mediaExists) {
        this.mediaExists = mediaExists;
    }

    public boolean isDownloadCard() {
        return downloadInfo != null;
    }

    /**
     * True only after showDivider has been set to false, since the field starts at true.
     */
    public boolean shouldHideDivider() {
        return !showDivider;
    }

    /** A block footer's "more" state: the block shows all its items while expanded. */
    public boolean expanded;

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** The page the card was listed on, as its statistics source number. */
    public int getPageSource() {
        // Returns the same field as getStatisticFromSource.
        return statisticFromSource;
    }

    /** Drops the play list loaded for the card (its videos and its info): it is asked for again when shown. */
    public void resetPlayList() {
        // After both are set to null, getPlayListItems returns null and the next updatePlayList
        // builds a new list.
        playListItems = null;
        playListInfo = null;
    }

    /**
     * Merges a page of play-list videos: "next" appends them, "prev" puts them in front, anything
     * else ("both") replaces the list.
     */
    public void updatePlayList(String direction, List<BbMediaItem> videos) {
        // A null page changes nothing, even when the direction would replace the list.
        if (videos == null) {
            return;
        }
        // Replaces the list when none exists yet or when the direction is neither "next" nor
        // "prev", including null. The page is copied, so later changes to the caller's list do not
        // reach this one. For example, with [a, b] stored, next [c] gives [a, b, c], prev [x, y]
        // gives [x, y, a, b], and both [z] gives [z].
        if (playListItems == null || !("next".equals(direction) || "prev".equals(direction))) {
            playListItems = new ArrayList<>(videos);
        } else if ("next".equals(direction)) {
            // Appends in place, so a list stored through setPlayListVideos must allow adding.
            playListItems.addAll(videos);
        } else {
            // Inserting at index 0 puts the page, in its own order, ahead of the existing items.
            playListItems.addAll(0, videos);
        }
    }

    /**
     * The type the card is drawn as. The constructors set it together with cardType;
     * setDisplayType changes it alone.
     */
    public CardType displayType;

    /**
     * Null when the card was built with the one-argument constructor.
     */
    public BlockType blockType;

    /**
     * The card's current media. The plain, selection, click and square-play setters, and
     * updateState, all write this field, so the last call wins.
     */
    public BbMediaItem mediaItem;

    /**
     * Returned by four getters; null until it is set or until addMediaItem creates it.
     */
    public List<BbMediaItem> mediaItemList;

    public BbMediaItem originMediaItem;

    public BbMediaItem mediaInfo;

    public BbMediaItem topicMediaItem;

    public List<BbMediaItem> topicMediaList;

    /**
     * Built and grown by updatePlayList, cleared by resetPlayList, and stored as given by
     * setPlayListVideos.
     */
    public List<BbMediaItem> playListItems;

    public BbMediaItem playListInfo;

    public BbMediaItem secondaryItem;

    /**
     * All three mark getters and both mark setters use this one field; markType is separate.
     */
    public BbMediaMark mark;

    public int markType;

    /**
     * A separate field from userDetails; isSelf uses it only when userDetails is null.
     */
    public BbMediaUser user;

    public BbMediaUserDetails userDetails;

    /**
     * Returned by getUserDetailsList and getFollowUsers, and written by setUserList.
     */
    public List<BbMediaUserDetails> userDetailsList;

    public UserStats userStats;

    public FriendRelation friendRelation;

    public FriendMediaList friendMediaList;

    /**
     * The single field behind getAdBean, getAd, getAdItem, getAdData and getAttachedAd. kgFeedAd
     * and bannerAd are held apart from it.
     */
    public AdBean adBean;
    /** A group of videos carried by the card, and an ad wrapped in a content block. */
    public CardMediaGroup mediaGroup;
    public CardAdWrapper adWrapper;

    public AdBean kgFeedAd;

    public AdBean bannerAd;

    public CommentBean commentBean;

    public ReplyBean replyBean;

    public BaguaItem baguaItem;

    /** Users a gossip card is about (the gossip content's user list). */
    public List<BbMediaUser> fromUserList;

    /**
     * Read through both getCmGameItem and getCMGameItem.
     */
    public CMBbGameItem cmGameItem;

    /**
     * getMessage, getMessageDetail and getMessageItem all return this one field.
     */
    public Message2 message;

    public MediaDetailInfo mediaDetailInfo;

    public IndexEntry indexEntry;

    public ShareWay shareWay;

    public RecommendVideoReasonBean recommendInfo;

    public PageDataModel pageDataModel;

    public List<ChannelItem> channelList;

    public CardDataItemForMain subItem;

    public Object attachItem;

    public Object extraItem;

    /**
     * Untyped. setData, setMediaTopic, setTopicItem and setUpdateItem all write here, so the last
     * of them wins.
     */
    public Object data;

    public Object extraData;

    public String title;

    public String recType;

    public String refRecType;

    public int source;

    public int sourceType;

    public int statisticFromSource;

    public int dataType;

    public int index;

    /**
     * -1 until it is set.
     */
    public int randomIndex = -1;

    /**
     * -1 until it is set.
     */
    public int colorIndex = -1;

    public int resultType;

    /**
     * Exposed as getHashCode and setHashCode. It is a plain stored number, separate from
     * Object.hashCode, which this class does not override.
     */
    public int cardHashCode;

    public int sendHashCode;

    public int downloadState;

    public int insertState;

    public int actionState;

    public int style;

    /**
     * Read by isFollowed, isFollow and isUserFollowed, and written alike by setFollowed, setFollow
     * and updateFollowState.
     */
    public boolean followed;

    public boolean subscribed;

    public boolean selected;
    /** Set on every card of a list in which one card is selected (the others show as not picked). */
    public boolean marked;

    public boolean checked;

    public boolean editMode;

    public boolean read;

    public boolean viewed;

    public boolean clicked;

    public boolean clickDisabled;

    public boolean tipHidden;

    public boolean followButtonHidden;

    public boolean blockMoreEnabled;

    /**
     * Defaults to true; no setter for it exists here.
     */
    public boolean shareIconEnabled = true;

    public boolean inPlayList;

    public boolean titleVisible;

    public boolean shareAnimated;

    public boolean lastItem;


    public CardType getDisplayType() {
        return displayType;
    }

    public void setDisplayType(CardType displayType) {
        this.displayType = displayType;
    }

    public BlockType getBlockType() {
        return blockType;
    }

    public BbMediaItem getMediaItem() {
        return mediaItem;
    }

    public BbMediaItem getBbMediaItem() {
        return mediaItem;
    }

    /**
     * Returns mediaItem typed as MeidItemForStatistics, which compiles only because BbMediaItem
     * can be assigned to that type.
     */
    public MeidItemForStatistics getMediaItemForStatistics() {
        return mediaItem;
    }

    public void setMediaItem(BbMediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public void setBbMediaItem(BbMediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public void setMedia(BbMediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public void setVideo(BbMediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public void setPlayMediaItem(BbMediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public List<BbMediaItem> getMediaItemList() {
        return mediaItemList;
    }

    public List<BbMediaItem> getBbMediaItemList() {
        return mediaItemList;
    }

    public List<BbMediaItem> getMediaList() {
        return mediaItemList;
    }

    public List<BbMediaItem> getMediaItems() {
        return mediaItemList;
    }

    public void setBbMediaItemList(List<BbMediaItem> mediaItemList) {
        this.mediaItemList = mediaItemList;
    }

    public BbMediaItem getOriginMediaItem() {
        return originMediaItem;
    }

    public BbMediaItem getMediaInfo() {
        return mediaInfo;
    }

    public BbMediaItem getTopicMediaItem() {
        return topicMediaItem;
    }

    public List<BbMediaItem> getTopicMediaList() {
        return topicMediaList;
    }

    public List<BbMediaItem> getPlayListItems() {
        return playListItems;
    }

    public void setPlayListVideos(List<BbMediaItem> playListItems) {
        // Stores the caller's list itself, not a copy, so a later "next" or "prev" updatePlayList
        // adds into that same list.
        this.playListItems = playListItems;
    }

    public BbMediaItem getPlayListInfo() {
        return playListInfo;
    }

    public void setPlayListInfo(BbMediaItem playListInfo) {
        this.playListInfo = playListInfo;
    }

    public BbMediaItem getSecondaryItem() {
        return secondaryItem;
    }

    /**
     * The media a click on the card chose (a poster of several, a topic's video, a search result): it becomes
     * the card's media, which the click handlers then open or play.
     */
    public BbMediaItem getSelectedItem() {
        return mediaItem;
    }

    public void setSelectedItem(BbMediaItem selectedItem) {
        this.mediaItem = selectedItem;
    }

    public void setSelectedMedia(BbMediaItem selectedItem) {
        this.mediaItem = selectedItem;
    }

    public void setClickedMedia(BbMediaItem selectedItem) {
        this.mediaItem = selectedItem;
    }

    public void setSquarePlayItem(BbMediaItem selectedItem) {
        this.mediaItem = selectedItem;
    }

    public BbMediaMark getMark() {
        return mark;
    }

    public BbMediaMark getMediaMark() {
        return mark;
    }

    public BbMediaMark getBbMediaMark() {
        return mark;
    }

    public void setMark(BbMediaMark mark) {
        this.mark = mark;
    }

    public void setMediaMark(BbMediaMark mark) {
        this.mark = mark;
    }

    public int getMarkType() {
        return markType;
    }

    public void setMarkType(int markType) {
        this.markType = markType;
    }

    public BbMediaUser getUser() {
        return user;
    }

    public BbMediaUser getMediaUser() {
        return user;
    }

    public void setUser(BbMediaUser user) {
        this.user = user;
    }

    public BbMediaUserDetails getUserDetails() {
        return userDetails;
    }

    public BbMediaUserDetails getBbMediaUserDetails() {
        return userDetails;
    }

    public void setUserDetails(BbMediaUserDetails userDetails) {
        this.userDetails = userDetails;
    }

    public void setUserInfo(BbMediaUserDetails userDetails) {
        this.userDetails = userDetails;
    }

    public void setMediaUserDetails(BbMediaUserDetails userDetails) {
        this.userDetails = userDetails;
    }

    public List<BbMediaUserDetails> getUserDetailsList() {
        return userDetailsList;
    }

    public List<BbMediaUserDetails> getFollowUsers() {
        return userDetailsList;
    }

    public void setUserList(List<BbMediaUserDetails> userDetailsList) {
        this.userDetailsList = userDetailsList;
    }

    public UserStats getUserStats() {
        return userStats;
    }

    /**
     * Writes userStats, the field that getUserStats reads.
     */
    public void setMessageData(UserStats userStats) {
        this.userStats = userStats;
    }

    public FriendRelation getFriendRelation() {
        return friendRelation;
    }

    public void setFriendRelation(FriendRelation friendRelation) {
        this.friendRelation = friendRelation;
    }

    public FriendMediaList getFriendMediaList() {
        return friendMediaList;
    }

    /**
     * Writes friendMediaList, the field that getFriendMediaList reads.
     */
    public void setRecUsers(FriendMediaList friendMediaList) {
        this.friendMediaList = friendMediaList;
    }

    public AdBean getAdBean() {
        return adBean;
    }

    public AdBean getAd() {
        return adBean;
    }

    public AdBean getAdItem() {
        return adBean;
    }

    public AdBean getAdData() {
        return adBean;
    }

    public AdBean getAttachedAd() {
        return adBean;
    }

    public CardMediaGroup getMediaGroup() {
        return mediaGroup;
    }

    public CardAdWrapper getAdWrapper() {
        return adWrapper;
    }

    public void setAdBean(AdBean adBean) {
        this.adBean = adBean;
    }

    public AdBean getKgFeedAd() {
        return kgFeedAd;
    }

    public void setKgFeedAd(AdBean kgFeedAd) {
        this.kgFeedAd = kgFeedAd;
    }

    public AdBean getBannerAd() {
        return bannerAd;
    }

    public void setBannerAd(AdBean bannerAd) {
        this.bannerAd = bannerAd;
    }

    public CommentBean getCommentBean() {
        return commentBean;
    }

    public void setCommentBean(CommentBean commentBean) {
        this.commentBean = commentBean;
    }

    public ReplyBean getReplyBean() {
        return replyBean;
    }

    public void setReplyBean(ReplyBean replyBean) {
        this.replyBean = replyBean;
    }

    /** The reply a reply card shows; the same as getReplyBean(). */
    public ReplyBean getReplyCommentBean() {
        return replyBean;
    }

    /**
     * Returns the same field as getGossipData.
     */
    public BaguaItem getBaguaItem() {
        return baguaItem;
    }

    /** A gossip (八卦) card's item, as the gossip play list reads it. */
    public BaguaItem getGossipData() {
        return baguaItem;
    }

    public void setBaguaItem(BaguaItem baguaItem) {
        this.baguaItem = baguaItem;
    }

    /**
     * No getter for this field exists here; it is only written.
     */
    public void setFromUserList(List<BbMediaUser> fromUserList) {
        this.fromUserList = fromUserList;
    }

    /** The comment of a card in the user's own notification list (MineNotification_comment). */
    public dn.CommentInfo commentInfo;

    public dn.CommentInfo getCommentInfo() {
        return commentInfo;
    }

    /** The game of a game-list card (KgGameAdItem). */
    public BbGameItem gameItem;

    public BbGameItem getGameItem() {
        return gameItem;
    }

    public void setGameItem(BbGameItem gameItem) {
        this.gameItem = gameItem;
    }

    public CMBbGameItem getCmGameItem() {
        return cmGameItem;
    }

    public CMBbGameItem getCMGameItem() {
        return cmGameItem;
    }

    public void setCmGameItem(CMBbGameItem cmGameItem) {
        this.cmGameItem = cmGameItem;
    }

    public Message2 getMessage() {
        return message;
    }

    public Message2 getMessageDetail() {
        return message;
    }

    /** The message of a message-list card, as the comment and like message cards read it. */
    public Message2 getMessageItem() {
        return message;
    }

    public void setMessage(Message2 message) {
        this.message = message;
    }

    public MediaDetailInfo getMediaDetailInfo() {
        return mediaDetailInfo;
    }

    public void setMediaDetailInfo(MediaDetailInfo mediaDetailInfo) {
        this.mediaDetailInfo = mediaDetailInfo;
    }

    public IndexEntry getIndexEntry() {
        return indexEntry;
    }

    /**
     * Writes indexEntry, the field that getIndexEntry reads.
     */
    public void setTopEntry(IndexEntry indexEntry) {
        this.indexEntry = indexEntry;
    }

    public ShareWay getShareWay() {
        return shareWay;
    }

    public void setShareWay(ShareWay shareWay) {
        this.shareWay = shareWay;
    }

    public RecommendVideoReasonBean getRecommendInfo() {
        return recommendInfo;
    }

    public PageDataModel getPageDataModel() {
        return pageDataModel;
    }

    public void setPageDataModel(PageDataModel pageDataModel) {
        this.pageDataModel = pageDataModel;
    }

    public List<ChannelItem> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<ChannelItem> channelList) {
        this.channelList = channelList;
    }

    public CardDataItemForMain getSubItem() {
        return subItem;
    }

    public void setSubItem(CardDataItemForMain subItem) {
        this.subItem = subItem;
    }

    public Object getAttachItem() {
        return attachItem;
    }

    public void setAttachItem(Object attachItem) {
        this.attachItem = attachItem;
    }

    public Object getExtraItem() {
        return extraItem;
    }

    public void setExtraItem(Object extraItem) {
        this.extraItem = extraItem;
    }

    /**
     * Returns a raw Object; callers must check its type, as getUpdateItem does.
     */
    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setMediaTopic(Object data) {
        this.data = data;
    }

    public void setTopicItem(Object data) {
        this.data = data;
    }

    /**
     * Writes the same field as setData; getUpdateItem reads it back only when it holds an
     * UpdateItem.
     */
    public void setUpdateItem(Object data) {
        this.data = data;
    }

    /** The subscribe-update entry a subscribe card shows (set by setUpdateItem), or null. */
    public app.media2.UpdateListPage.UpdateItem getUpdateItem() {
        return data instanceof app.media2.UpdateListPage.UpdateItem ? (app.media2.UpdateListPage.UpdateItem) data : null;
    }

    public Object getExtraData() {
        return extraData;
    }

    public void setExtraData(Object extraData) {
        this.extraData = extraData;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRecType() {
        return recType;
    }

    public void setRecType(String recType) {
        this.recType = recType;
    }

    /**
     * No getter for refRecType exists here.
     */
    public void setRefRecType(String refRecType) {
        this.refRecType = refRecType;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getStatisticFromSource() {
        return statisticFromSource;
    }

    public void setStatisticFromSource(int statisticFromSource) {
        this.statisticFromSource = statisticFromSource;
    }

    /**
     * No setter for dataType exists here.
     */
    public int getDataType() {
        return dataType;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getRandomIndex() {
        return randomIndex;
    }

    public void setRandomIndex(int randomIndex) {
        this.randomIndex = randomIndex;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public int getResultType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public int getHashCode() {
        return cardHashCode;
    }

    public void setHashCode(int cardHashCode) {
        this.cardHashCode = cardHashCode;
    }

    public int getSendHashCode() {
        return sendHashCode;
    }

    public void setSendHashCode(int sendHashCode) {
        this.sendHashCode = sendHashCode;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    /**
     * No setter for insertState exists here.
     */
    public int getInsertState() {
        return insertState;
    }

    public int getActionState() {
        return actionState;
    }

    public void setActionState(int actionState) {
        this.actionState = actionState;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public boolean isFollowed() {
        return followed;
    }

    public boolean isFollow() {
        return followed;
    }

    public boolean isUserFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    /**
     * Whether the card's user (its user details, else its user, else its friend relation's user)
     * is the signed-in user: a card of one's own shows no follow button.
     */
    public boolean isSelf() {
        // Takes the first non-null of userDetails, user and the friend relation's user info. A
        // card with none of them ends up with no user.
        BbMediaUser cardUser = userDetails != null ? userDetails : user != null ? user
                : (friendRelation != null ? friendRelation.getUserInfo() : null);
        String userId = cardUser == null ? null : cardUser.getUserId();
        // An empty or null card user id never counts as self. If the signed-in id is null, the
        // equality check fails and the result is false. Only equal, non-empty ids return true.
        return !android.text.TextUtils.isEmpty(userId)
                && android.text.TextUtils.equals(userId, video.yixia.tv.bbuser.extra.KgUserInfo.getInstance().getUserId());
    }

    public void setFollow(boolean followed) {
        this.followed = followed;
    }

    public void updateFollowState(boolean followed) {
        this.followed = followed;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isViewed() {
        return viewed;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    /**
     * No setter for clickDisabled exists here.
     */
    public boolean isClickDisabled() {
        return clickDisabled;
    }

    public boolean isTipHidden() {
        return tipHidden;
    }

    public boolean isFollowButtonHidden() {
        return followButtonHidden;
    }

    public boolean isBlockMoreEnabled() {
        return blockMoreEnabled;
    }

    public boolean isShareIconEnabled() {
        return shareIconEnabled;
    }

    public boolean isInPlayList() {
        return inPlayList;
    }

    public void setInPlayList(boolean inPlayList) {
        this.inPlayList = inPlayList;
    }

    /**
     * Writes the same field as setInPlayList.
     */
    public void setPlayListVideo(boolean inPlayList) {
        this.inPlayList = inPlayList;
    }

    public void setTitleVisible(boolean titleVisible) {
        this.titleVisible = titleVisible;
    }

    public void setShareAnimated(boolean shareAnimated) {
        this.shareAnimated = shareAnimated;
    }

    public boolean isLastItem() {
        return lastItem;
    }

    public void setLastItem(boolean lastItem) {
        this.lastItem = lastItem;
    }

    /** the local draft a card of the user's own videos stands for */
    public Draft draft;

    public Draft getDraft() {
        return draft;
    }

    public void setDraft(Draft draft) {
        this.draft = draft;
    }
}
