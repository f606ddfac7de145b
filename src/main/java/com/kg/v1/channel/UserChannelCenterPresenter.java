/*
 * Presents a channel center screen. It builds paging parameters and parses recommended-channel
 * pages, fetches the user's subscribed channels, banners and a list of dynamic sections, and
 * reports clicks and card views to statistics. Requests are posted under fixed task names, and
 * onSuccess and onFailure route each response by that name to a matching view callback. A
 * section-list response stores sectionList and then triggers one card request per section, whose
 * responses read sectionList again through mapSectionType. Paging state is shared by
 * getRequestParams, startLoad, loadCards and reloadMine, while handleScroll keeps the subscribed
 * state in step across every list that shows a channel.
 */
package com.kg.v1.channel;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import api.Banner2;
import api.SectionCard;

import app.AppContext;

import adolescent.AdolescentModeHelper;

import cardbase.CardEventListener;
import cardbase.CardListAdapter;

import player.detail.FeedCardUtils;

import channel.card.CreateChannelCardView;

import feature.FeatureSwitch;
import channelui.GuideDialogHelper;
import app.card.click.CardAdapter;

import app.card.click.CardItemClickHandler;
import app.card.click.CardViewData;

import com.lanveto.player.R;
import com.mirovex.v3.model.media.BbMediaItem;
import com.pelteno.card.CardDataItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardType;
import com.kg.v1.card.channel.MineChannelShrinkCardViewImpl;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;

import debugconfig.DebugConfig;

import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import app.cards.CardFeedParser;

import app.home.feed.CardItemView;

import app.userhome2.SafeMessageHandler;

import imageloader.BitmapTarget;
import imageloader.ImageLoader2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import prefs.AppConfig;

import app.prefs3.ConfigManager;

import app.statistics.StatisticsReporter;

import app.account.ClientShowHelper;

import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.thread.UIHandlerUtils;
import video.yixia.tv.lab.utils.CollectionUtil;

import app.api2.WebUrls;

public class UserChannelCenterPresenter extends UserChannelCenterContract.Presenter implements LifecycleObserver, View.OnClickListener, RecyclerView.OnChildAttachStateChangeListener {
    /**
     * Starts at 1; startLoad increments it and reloadMine resets it to 1. getCardCount reports one
     * less, and buildChannelList adds the title card only while it equals 1.
     */
    public int pageIndex = 1;
    /**
     * The mine-list and subscribe names are also the ones cancelled in onDestroy.
     */
    public String mineChannelTaskName = "requestMineChannelTask";
    public String unsubscribeTaskName = "unscribeChannelTask";
    public String bannerTaskName = "requestBannerTask";
    /**
     * Responses are told apart in onSuccess and onFailure only by these names, so
     * each name must stay unique.
     */
    public String dynamicStructureTaskName = "TaskName_requestDynamicStructureData";
    /**
     * The section id is appended to this prefix, and onSuccess strips the prefix to recover
     * the id. For example, section 12 gives "TaskName_requestDynamicCardsData_12".
     */
    public String dynamicCardsTaskPrefix = "TaskName_requestDynamicCardsData_";
    /**
     * Sent by reportShow, as a string, as the size of the subscribed-channel request.
     */
    public static final int PAGE_SIZE = 20;
    /**
     * Created on the first getCardAdapter call and returned unchanged after that.
     */
    public CardEventListener cardAdapter;
    /**
     * Holds the time field of the last valid JSON page parsed in loadCards, which is 0 when the
     * field is absent, and is sent back on the next request.
     */
    public int lastUpdateTime = 0;
    /**
     * Count the valid pages parsed as refreshes and as load-mores. getRequestParams sends the
     * current direction's counter one ahead, so refreshTimes 3 is sent as 4 on a refresh and
     * becomes 4 once that page is parsed.
     */
    public int refreshTimes = 0;
    public int loadMoreTimes = 0;

    /**
     * Passed to FeatureSwitch.openMineChannelCreate when the create-channel card is clicked.
     */
    public int mineChannelSource = 155;

    /**
     * releaseAds starts exposure tracking of the visible cards with this helper, and resumeCalc
     * stops it.
     */
    public ClientShowHelper exposureTracker = new ClientShowHelper(String.valueOf(78));

    /**
     * Null until the section-list response arrives, and replaced on each later one; loadRecommend
     * and mapSectionType both read it.
     */
    public List<SectionCard> sectionList;

    public UserChannelCenterPresenter(Context context, UserChannelCenterContract.View2 v) {
        super(context, v);
    }

    @Override
    public void loadData() {
        // The guide image is loaded only while the shown flag is unset and a guide image URL is
        // configured.
        if (!ConfigManager.getInstance().getBoolean("bb_user_channel_tab_newer_guide_dialog_shown_before", false)
                && !TextUtils.isEmpty(AppConfig.getInstance().getString("bb_user_channel_newer_guide_image_url", null))) {
            ImageLoader2.getInstance().loadBitmap((Activity) mContext, AppConfig.getInstance().getString("bb_user_channel_newer_guide_image_url", null),
                    new BitmapTarget() {
                        @Override
                        public void onBitmapLoaded(@Nullable Bitmap bitmap) {
                            // The dialog waits for the bitmap, so it appears only once the image
                            // has loaded, the owner is alive and the fragment is added and
                            // visible; otherwise the flag stays unset and a later loadData can try
                            // again.
                            if (bitmap != null && SafeMessageHandler.isOwnerAlive(mContext) && view.getFragment() != null && view.getFragment().isAdded()
                                    && view.getFragment().isVisible()) {
                                GuideDialogHelper.showGuideDialog((Activity) mContext, null);
                                ConfigManager.getInstance().putBoolean("bb_user_channel_tab_newer_guide_dialog_shown_before", true);
                            }
                        }
                    });
        }

    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public int getCardCount() {
        // For example, pageIndex 1 gives 0, and after one startLoad pageIndex 2 gives 1.
        return pageIndex - 1;
    }

    @Override
    public Map<String, Object> getRequestParams() {
        Map<String, Object> params = new HashMap<>();
        // Uses the string form of getCardCount, so a request after reloadMine with no startLoad
        // sends page "0".
        params.put("page", String.valueOf(getCardCount()));
        params.put("webViewUserAgent", CommonUtils.getUserAgent(AppContext.getAppContext()));
        params.put("type", view.isRefreshData() ? "up" : "down");
        params.put("lastUpdateTime", lastUpdateTime);
        // Both counters are sent ahead only for the current direction, because loadCards
        // increments them only after a response is parsed.
        params.put("refreshTimes", view.isRefreshData() ? refreshTimes + 1 : refreshTimes);
        params.put("loadMoreTimes", view.isRefreshData() ? loadMoreTimes : loadMoreTimes + 1);
        // kgNewInstall defaults to true, so the first params ever built send newinstall 1 and
        // clear the flag before any response; every later build sends 0.
        if (ConfigManager.getInstance().getBoolean("kgNewInstall", true)) {
            params.put("newinstall", 1);
            ConfigManager.getInstance().putBoolean("kgNewInstall", false);
        } else {
            params.put("newinstall", 0);
        }
        params.put("cateId", "273");
        params.put("source", 78);
        params.put("debug", DebugConfig.isDebugEnabled() ? 1 : 0);
        // recdebug is 1 only when recommendation debugging is on and not forced.
        params.put("recdebug", DebugConfig.isRecommendDebug() && !DebugConfig.isRecommendForced() ? 1 : 0);
        params.put("youngModel", AdolescentModeHelper.getInstance().isActive() ? "1" : "0");
        return params;
    }

    @Override
    public List<CardDataItemForMain> loadCards(boolean isBackup, String data) {
        // Only non-empty data is read for the time field and the counters. Invalid JSON is logged
        // and leaves them unchanged, but a valid page with no cards still counts.
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONObject jo = new JSONObject(data);
                lastUpdateTime = jo.optInt("time");
                if (view.isRefreshData()) {
                    ++refreshTimes;
                } else {
                    ++loadMoreTimes;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // When isBackup is true and the page has no cards, the cached list is parsed instead. The
        // cache lookup defaults to the current data, so with nothing cached the same empty data is
        // parsed again. The tip is shown only when the cached list has cards.
        List<CardDataItemForMain> list = buildChannelList(data, false);
        if (CollectionUtil.empty(list) && isBackup) {
            data = ConfigManager.getInstance().getString("kg_user_channel_center_hot_list_cache", data);
            List<CardDataItemForMain> backupList = buildChannelList(data, true);
            if (!CollectionUtil.empty(backupList)) {
                view.showTip(mContext.getResources().getString(R.string.tip_no_more_data));
            }

            return backupList;
        }
        return list;
    }

    private List<CardDataItemForMain> buildChannelList(String data, boolean isBackup) {
        // A parse with no cards is returned unchanged, so no title card is added and the cache is
        // never overwritten with an empty page.
        List<CardDataItemForMain> list = CardFeedParser.parseCardsSimple(data, 76);
        if (CollectionUtil.empty(list)) {
            return list;
        }
        // Only the first page gets the recommended-channel title card, inserted at index 0.
        if (pageIndex == 1) {
            CardDataItemForMain channelTitle = new CardDataItemForMain(CardType.ChannelCategoryCard);
            channelTitle.setTitle(AppContext.getAppContext().getString(R.string.kg_recommend_channel));
            list.add(0, channelTitle);
        }
        // Only fresh data is cached, so a backup parse does not write the cache back over itself.
        if (!isBackup) {
            ConfigManager.getInstance().putString("kg_user_channel_center_hot_list_cache", data);
        }
        return list;
    }

    @Override
    public void startLoad() {
        // Raises the page number that getRequestParams sends next.
        pageIndex++;
    }

    @Override
    public void stopLoad() {

    }

    @Override
    public void loadRecommend() {
        // Does nothing until a non-empty section list is known. Each section gets its own task
        // name, so the cancel by name affects only that section's earlier request, and each
        // request asks for page 1.
        if (sectionList == null || sectionList.isEmpty())
            return;
        for (int i = 0; i < sectionList.size(); ++i) {
            String taskName = dynamicCardsTaskPrefix + sectionList.get(i).getSectionId();
            cancelTask(taskName);
            Map<String, Object> requestParams = new HashMap<>();
            requestParams.put("page", 1);
            requestParams.put("sectionId", sectionList.get(i).getSectionId());
            postTaskWithBody(taskName, WebUrls.VideoApiPaths
                    .topicTabRecom, requestParams, null);
        }
    }

    @Override
    public void onSuccess(@NonNull String taskName, @NonNull NetResponse<String> response, @Nullable Object customData) {
        // The fixed names are compared for equality first and the prefix check comes last, so the
        // branches do not overlap.
        if (TextUtils.equals(mineChannelTaskName, taskName)) {
            // The parsed subscribed-channel cards go straight to the view.
            List<CardDataItemForMain> list = CardFeedParser.parseCardsSimple(response.getBody(), 75);
            view.onDisplayMineChannel(list);
        } else if (TextUtils.equals(unsubscribeTaskName, taskName)) {
            // customData is the params map posted by subscribeChannel, so targetIds, sectionId and
            // op are read back from it. op was stored as the string "1" or "-1", and only "1"
            // means subscribe.
            boolean ret = CardFeedParser.isFlagEnabled(response.getBody());
            if (customData instanceof HashMap) {
                HashMap<String, Object> map = (HashMap<String, Object>) customData;
                String targetId = (String) map.get("targetIds");
                int sectionId = (int) map.get("sectionId");
                int op = Integer.valueOf((String) map.get("op"));
                boolean isSub = op == 1;
                view.onSubscribeChannelResult(targetId, isSub, ret, sectionId);
            }
        } else if (TextUtils.equals(bannerTaskName, taskName)) {
            List<Banner2> bannerList = CardFeedParser.parseItemList(response.getBody());
            view.onChannelBannerDisplay(bannerList);
        } else if (TextUtils.equals(dynamicStructureTaskName, taskName)) {
            // The list must be stored before loadRecommend runs, since it builds one request per
            // entry from this field.
            sectionList = CardFeedParser.parseSubscriptionList(response.getBody());
            view.onDisplayDynamicCards(sectionList);
            loadRecommend();
        } else if (taskName.startsWith(dynamicCardsTaskPrefix)) {
            // Removing the prefix leaves the section id text, so
            // "TaskName_requestDynamicCardsData_12" gives 12. Empty text returns at once, and
            // non-numeric text throws inside the try and is caught with no further action.
            String sectionIdStr = taskName.replace(dynamicCardsTaskPrefix, "");
            if (TextUtils.isEmpty(sectionIdStr))
                return;
            try {
                int sectionId = Integer.parseInt(sectionIdStr);
                // A negative id maps to -1, and the response is then dropped.
                int source = mapSectionType(sectionId);
                if (source < 0)
                    return;
                List<CardDataItemForMain> list = CardFeedParser.parseUserCardList(response.getBody(), source);
                view.onDynamicCardDataDisplay(sectionId, list);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Finds the section with this id in sectionList and returns 81 for card type 1 and 82 for card
     * type 2. A negative id returns -1, and a section that is missing or of another type reaches
     * the final 82. For example, section 12 with card type 1 gives 81.
     */
    public int mapSectionType(int sectionId) {
        if (sectionId < 0)
            return -1;

        for (int i = 0; i < sectionList.size(); ++i) {
            if (sectionList.get(i).getSectionId() == sectionId) {
                if (sectionList.get(i).getCardType() == 1) {
                    return 81;
                } else if (sectionList.get(i).getCardType() == 2) {
                    return 82;
                }
            }
        }

        return 82;
    }

    @Override
    public void onFailure(@NonNull String taskName, @NonNull NetException error, @Nullable Object customData) {
        // A failed mine-list or banner request passes null to the view, and a failed subscribe
        // reports false with the posted values. Section-list and section-card failures have no
        // branch, so the view gets no callback for them.
        if (TextUtils.equals(mineChannelTaskName, taskName)) {
            view.onDisplayMineChannel(null);
        } else if (TextUtils.equals(unsubscribeTaskName, taskName)) {
            if (customData instanceof HashMap) {
                HashMap<String, Object> map = (HashMap<String, Object>) customData;
                String targetId = (String) map.get("targetIds");
                int sectionId = (int) map.get("sectionId");
                int op = Integer.valueOf((String) map.get("op"));
                boolean isSub = op == 1;
                view.onSubscribeChannelResult(targetId, isSub, false, sectionId);
            }
        } else if (TextUtils.equals(bannerTaskName, taskName)) {
            view.onChannelBannerDisplay(null);
        }
    }

    @Override
    public void reloadMine() {
        // Resets paging only; unless startLoad runs first, the next request sends page 0.
        pageIndex = 1;
    }

    @Override
    public void reportShow() {
        // Cancels any pending request of the same name, then asks for up to PAGE_SIZE subscribed
        // items; onSuccess parses them and passes them to onDisplayMineChannel.
        cancelTask(mineChannelTaskName);
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("size", String.valueOf(PAGE_SIZE));
        requestParams.put("action", "subscribe");
        postTaskWithBody(mineChannelTaskName, WebUrls.VideoApiPaths.collectList, requestParams, null);
    }

    @Override
    public void subscribeChannel(String targetId, boolean isSub, int sectionId) {
        //targetId为空不发请求
        if (TextUtils.isEmpty(targetId) && view != null) {
            // The view gets a failed result with the given values in place of a request. When the
            // view is null this check is skipped and the request is posted anyway.
            view.onSubscribeChannelResult(targetId, isSub, false, sectionId);
            return;
        }
        // A subscribe request still pending is cancelled by name before the new one is posted.
        cancelTask(unsubscribeTaskName);
        HashMap<String, Object> userParams = new HashMap<>();
        userParams.put("targetIds", targetId);
        userParams.put("sectionId", sectionId);
        userParams.put("action", "subscribe");
        userParams.put("op", isSub ? "1" : "-1");
        // The same map is passed as customData, so the result callbacks can read the target,
        // section and op back.
        postTaskWithBody(unsubscribeTaskName, WebUrls.VideoApiPaths.collectAction, userParams, userParams);
    }

    @Override
    public void loadBanners() {
        // Posts with no parameters; onSuccess turns the body into the banner list for
        // onChannelBannerDisplay.
        cancelTask(bannerTaskName);
        Map<String, Object> requestParams = new HashMap<>();
        postTaskWithBody(bannerTaskName, WebUrls.VideoApiPaths.topicBanner, requestParams, null);
    }

    @Override
    public void subscribeRefresh() {
        // Starts the section chain: its response stores sectionList and then loadRecommend posts
        // one request per section.
        cancelTask(dynamicStructureTaskName);
        HashMap<String, Object> userParams = new HashMap<>();
        postTaskWithBody(dynamicStructureTaskName, WebUrls.VideoApiPaths.topicTabList, userParams, null);
    }

    @Override
    public void releaseAds() {
        // Only when the list has a non-empty adapter are the currently visible card views handed
        // to exposureTracker to start tracking.
        ListView listView = view.getRecommendList();
        if (listView != null && listView.getAdapter() != null && listView.getAdapter().getCount() > 0) {
            List<CardItemView> items = FeedCardUtils.getVisibleCardViews(listView);
            exposureTracker.startMediaShowByCards(items);
        }
    }

    @Override
    public void pauseCalc() {
        // Sends the topic_tab_show statistic with source 78.
        Map<String, String> paramsReport = new HashMap<>();
        paramsReport.put("source", String.valueOf(78));
        StatisticsReporter.sendStatistic("topic_tab_show", paramsReport);
    }

    @Override
    public void resumeCalc() {
        // Stops the exposure tracking that releaseAds started, again only for a non-empty list.
        ListView listView = view.getRecommendList();
        if (listView != null && listView.getAdapter() != null && listView.getAdapter().getCount() > 0) {
            exposureTracker.stopMediaShowTracking();
        }
    }

    @Override
    public CardEventListener<CardDataItemForMain, CardViewData> getCardAdapter() {
        // Handles subscribe, channel-entry and create-channel clicks here; every other event goes
        // to the base handler.
        if (cardAdapter == null) {
            cardAdapter = new CardItemClickHandler((Activity) mContext) {
                @Override
                public void onItemClick(CardDataItemForMain cardDataItem, CardViewData cardViewData) {
                    CardEvent action = cardViewData.getEvent();
                    if (CardEvent.CardEvent_subscribe_user_channel == action) {
                        if (cardViewData != null && cardViewData.getTag() instanceof String) {
                            StatisticsReporter.getInstance().reportFollowClick(cardDataItem.getMediaItem(), null, 75, false);
                            // The tag carries the target id, position 1 means subscribe, and the
                            // sub-position is passed as the section id.
                            UserChannelCenterPresenter.this.subscribeChannel((String) cardViewData.getTag(),
                                    cardViewData.getPosition() == 1, cardViewData.getSubPosition());
                        }
                    } else if (CardEvent.CardEvent_enter_user_channel_Page == action) {
                        if (cardDataItem.getMediaItem() != null) {
                            // The channel page opens only when the tag is a non-empty string. The
                            // click is still reported by card type either way.
                            String cid = "";
                            if (cardViewData.getTag() instanceof String) {
                                cid = (String) cardViewData.getTag();
                            }
                            if (!TextUtils.isEmpty(cid)) {
                                UserBaseSwipeActivity.startVideoPlayerFrom(activity, cid, 78);
                            }
                            if (cardDataItem.getCardType() ==  CardType.MineChannelShinkCard) {
                                StatisticsReporter.getInstance().reportTopicTabMineClick(cardDataItem.getMediaItem(), 1, 78);
                            } else if (cardDataItem.getCardType() == CardType.RecommendChannelCard) {
                                if (null == cardDataItem)
                                    return;

                                // Recommended cards that carry a section report its id, title,
                                // default index and card type; the others use the plain report.
                                if (cardDataItem.sectionCard != null) {
                                    StatisticsReporter.getInstance().reportTopicTabDefaultClickMod(cardDataItem.getMediaItem(), 2, 78, cardDataItem.sectionCard.getSectionId(),
                                            cardDataItem.sectionCard.getTitle(), cardDataItem.sectionCard.defaultIndex, cardDataItem.sectionCard.getCardType());
                                } else {
                                    StatisticsReporter.getInstance().reportTopicTabDefaultClick(cardDataItem.getMediaItem(), 2, 78);
                                }
                            }
                        }
                    } else if (CardEvent.CardEvent_create_mine_channel == action) {
                        FeatureSwitch.openMineChannelCreate(view.getFragment(), 78, mineChannelSource);
                        StatisticsReporter.getInstance().reportTopicTabMineClick((BbMediaItem) null, 2, 78);
                    } else {
                        super.onItemClick(cardDataItem, cardViewData);
                    }
                }

            };
        }
        return cardAdapter;
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner owner) {
        // Cancels the pending mine-list and subscribe requests when the lifecycle owner is
        // destroyed.
        cancelTask(mineChannelTaskName);
        cancelTask(unsubscribeTaskName);
    }

    @Override
    public void onClick(View v) {
        // Only the header action view is handled: it opens the user's channel list and reports
        // click value 4.
        if (v.getId() == R.id.tv_channel_center_right_action) {
            UserBaseSwipeActivity.startMineChannelList(mContext);
            StatisticsReporter.getInstance().reportTopicTabMineClick((BbMediaItem) null, 4, 78);
        }
    }

    @Override
    public void onChildViewAttachedToWindow(View child) {
        // Reports a show for each attached card view that has a media item. A create-channel card
        // view reports 2 and the rest report 1.
        if (child instanceof AbsCardItemViewForMain) {
            CardDataItemForMain cardData = ((AbsCardItemViewForMain) child).getCardDataItem();
            if (cardData != null && cardData.getMediaItem() != null)
                StatisticsReporter.getInstance().reportTopicTabMineShow(cardData.getMediaItem(), child instanceof CreateChannelCardView ? 2 : 1, 78);
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View child) {
        if (child instanceof MineChannelShrinkCardViewImpl) {
        }
    }

    @Override
    public boolean handleScroll(String targetId, boolean isSub, ListView listView, List<RecyclerView> channelRecyclerViews, RecyclerView mineChannelView) {
        try {
            if (TextUtils.isEmpty(targetId))
                return false;
            // The casts assume these adapter types; any other type throws, which is caught and
            // gives false.
            CardAdapter mineAdapter = (CardAdapter) mineChannelView.getAdapter();
            BbMediaItem listMedia = null;
            CardDataItemForMain cardItem = null;
            if (null != listView) {
                final CardListAdapter sectionAdapter0 = (CardListAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
                if (sectionAdapter0 != null && mineAdapter != null) {
                    List<CardDataItem> list = FeedCardUtils.getCardItemsByMediaId(targetId, sectionAdapter0);
                    if (!CollectionUtil.empty(list)) {
                        for (CardDataItem cardDataItem : list) {
                            if (cardDataItem instanceof CardDataItemForMain) {
                                BbMediaItem media = ((CardDataItemForMain) cardDataItem).getMediaItem();
                                if (media == null)
                                    continue;
                                // Every matching card in the recommended list is updated, and
                                // listMedia keeps the last one changed as the source for a new row
                                // entry.
                                if (isSub != media.getBbMediaRelation().isSubscribed()) {
                                    if (isSub) {
                                        media.getBbMediaStat().participate();
                                        media.getBbMediaRelation().setSubscribed(true);
                                    } else {
                                        media.getBbMediaStat().exit();
                                        media.getBbMediaRelation().setSubscribed(false);
                                    }
                                    listMedia = media;
                                }
                            }
                        }

                        // The adapter is notified through a post to the UI handler after the loop
                        // has run.
                        UIHandlerUtils.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                sectionAdapter0.notifyDataSetChanged();
                            }
                        });
                    }
                }

            } else {
                return false;
            }

            if (null != channelRecyclerViews) {
                // Because of the break, only the first card with a differing flag in each section
                // row is updated, and its media also becomes listMedia.
                for (int i = 0; i < channelRecyclerViews.size(); ++i) {
                    final CardAdapter recomAdapter = (CardAdapter) channelRecyclerViews.get(i).getAdapter();

                    List<CardDataItem> recomList = FeedCardUtils.getCardsByMediaId(targetId, recomAdapter.getItems());
                    if (!CollectionUtil.empty(recomList)) {
                        for (CardDataItem cardDataItem : recomList) {
                            if (cardDataItem instanceof CardDataItemForMain) {
                                BbMediaItem media = ((CardDataItemForMain) cardDataItem).getMediaItem();
                                if (media == null)
                                    continue;
                                if (isSub != media.getBbMediaRelation().isSubscribed()) {
                                    if (isSub) {
                                        media.getBbMediaStat().participate();
                                        media.getBbMediaRelation().setSubscribed(true);
                                    } else {
                                        media.getBbMediaStat().exit();
                                        media.getBbMediaRelation().setSubscribed(false);
                                    }
                                    listMedia = media;
                                    break;
                                }
                            }
                        }
                        UIHandlerUtils.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                recomAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }

            // cardItem is set only when the user's row holds the card with a differing flag, and
            // that choice decides between adding and removing below.
            List<CardDataItem> list2 = FeedCardUtils.getCardsByMediaId(targetId, mineAdapter.getItems());
            if (!CollectionUtil.empty(list2)) {
                for (CardDataItem cardDataItem : list2) {
                    if (cardDataItem instanceof CardDataItemForMain) {
                        BbMediaItem item = ((CardDataItemForMain) cardDataItem).getMediaItem();
                        if (item == null)
                            continue;
                        if (isSub != item.getBbMediaRelation().isSubscribed()) {
                            if (isSub) {
                                item.getBbMediaStat().participate();
                                item.getBbMediaRelation().setSubscribed(true);
                            } else {
                                item.getBbMediaStat().exit();
                                item.getBbMediaRelation().setSubscribed(false);
                            }
                            cardItem = (CardDataItemForMain) cardDataItem;
                            break;
                        }
                    }
                }
            }

            if (isSub) {
                if (listMedia == null)
                    return false;
                // Subscribing with no existing entry appends a channel card with a new BbMediaItem
                // built from listMedia. With 4 items before, the size becomes 5, and the posted
                // code scrolls to and notifies position 5.
                if (cardItem == null) {
                    CardDataItemForMain mineChannel = new CardDataItemForMain(CardType.MineChannelCard);
                    mineChannel.setMediaItem(new BbMediaItem(listMedia));
                    mineAdapter.getItems().add(mineChannel);
                    UIHandlerUtils.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            mineChannelView.scrollToPosition(mineAdapter.getItems().size());
                            mineAdapter.notifyItemInserted(mineAdapter.getItems().size());

                            view.onRefreshMineListViewItemSpanHeight(mineAdapter.getItems().size());
                        }
                    });
                }
            } else {
                if (cardItem == null)
                    return false;
                // The index is read before removal, and the posted code uses pos + 1, so a card at
                // index 2 is reported removed at position 3. An empty list then gives span height
                // 0.
                final int pos = mineAdapter.getItems().indexOf(cardItem);
                mineAdapter.getItems().remove(cardItem);
                UIHandlerUtils.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        mineChannelView.scrollToPosition(pos + 1);
                        mineAdapter.notifyItemRemoved(pos + 1);

                        view.onRefreshMineListViewItemSpanHeight(CollectionUtil.empty(mineAdapter.getItems()) ?
                                0 : mineAdapter.getItems().size());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

}
