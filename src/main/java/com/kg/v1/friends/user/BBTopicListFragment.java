/*
 * Shows a paged list of videos for one topic, in a "hot" ordering in the outer fragment and a
 * "new" ordering in the nested subclass. The topic id comes from the "aid" argument or from saved
 * state, and each list presenter builds a request to the topic-videos URL from that id, getType()
 * and the page counter, then turns the body into ListPage cards through CardFeedParser and
 * convertToCardItem. Page numbers are counted locally in mPageToken, which parse resets to "1" on
 * refresh. After the view is created, a delayed worker message starts exposure tracking through
 * ClientShowHelper, using the layout manager kept by getLayoutManager. Cards can also be removed
 * by id, added from an upload entity, and given a play URL after a delay.
 */
package com.kg.v1.friends.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import annotation.NonNull;
import annotation.Nullable;

import api.UserMediaPage;

import app.account.ClientShowHelper;
import app.api2.WebUrls;
import app.card.click.CardAdapter;
import app.card.click.CardItemClickHandler;
import cardbase.CardEventListener;
import app.cardlist.BaseCardListFragment;
import app.cardlist.BaseCardListFragment.ListPage;
import app.cards.CardFeedParser;
import app.cards.CardTypeResolver;
import app.friends.BbFriendsUtils;
import app.friends.PlayUrlRequester;
import app.home.feed.CardItemView;
import app.statistics.StatisticsHelper;
import app.userhome.UserHomeListFragment;

import com.mirovex.v3.model.media.BbMediaItem;
import com.pelteno.recyclerview.LLinearLayoutManager;
import com.pelteno.view.Tips;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.friends.user.base.SimpleListDataPresent;
import com.yixia.upload.entities.VSUploadEntity;

import event.ShareDeleteEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import player.detail.FeedCardUtils;

import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.IntentUtils;

/**
 * 话题列表页面
 *
 */
public class BBTopicListFragment extends UserHomeListFragment {

    /**
     * Topic id sent as the "topicId" request parameter; read in onCreate and written back in
     * onSaveInstanceState.
     */
    public String topicId;
    /**
     * Set true by onCreate here and reset to false by the "new" subclass after its super call.
     */
    public boolean mIsHotMode = false;
    /**
     * Kept so startCalculateClientShow can find the visible card views; null until
     * getLayoutManager runs.
     */
    public LinearLayoutManager layoutManager;
    /**
     * Created in onCreate; every use below checks it for null first.
     */
    public ClientShowHelper clientShowCalculator;

    @Override
    public CardEventListener getCardEventListener() {
        // The cast requires the fragment's context to be an Activity; any other Context type would
        // throw ClassCastException.
        return new CardEventListenerImpl((Activity) getContext());
    }

    @Override
    public boolean isNeedRefreshOnCreate() {
        return false;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        LinearLayoutManager layoutManager = new LLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Stores the same instance handed to the list, so the exposure code later reads the
        // positions of this list's own views.
        this.layoutManager = layoutManager;
        return layoutManager;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        mTips.setGravityAndOffset(48, -80);
    }

    @Override
    public int canShowFootLoadMoreView() {
        return View.VISIBLE;
    }

    @Override
    public boolean isTopicPage() {
        return true;
    }

    @Override
    public String getNoMoreDataHint(Context context) {
        return context.getResources().getString(R.string.bb_list_footer_end);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hot mode by default; the subclass overrides it only after this method returns.
        mIsHotMode = true;
        // The page counter starts at "1" so the first parse can add one to it.
        mPageToken = "1";
        Bundle arg = getArguments();
        if (arg != null) {
            topicId = IntentUtils.getStringExtra(arg, "aid");
        }
        // Saved state is a fallback used only when the arguments gave no id, so an id from the
        // arguments wins over a restored one.
        if (TextUtils.isEmpty(topicId) && savedInstanceState != null) {
            topicId = IntentUtils.getStringExtra(savedInstanceState, "aid");
        }
        // One tracker per fragment instance; the stop and start methods below drive it.
        clientShowCalculator = new ClientShowHelper("120");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // An empty or null id is not saved, so a later restore leaves topicId as the arguments
        // give it.
        if (!TextUtils.isEmpty(topicId)) {
            outState.putString("aid", topicId);
        }
        super.onSaveInstanceState(outState);
    }


    /**
     * Same topic list as the outer class but requesting type "new"; its presenter repeats the
     * outer one apart from the enclosing-instance references.
     */
    public static class BBTopicListFragmentNew extends BBTopicListFragment {
        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must follow super.onCreate, which sets the flag to true.
            mIsHotMode = false;
        }

        @Override
        public String getType() {
            return "new";
        }

        @Override
        public SimpleListDataPresent onAttachListDataPresent() {
            return new SimpleListDataPresent(getActivity(), this) {

                @Override
                public SimpleListDataPresent.RequestParser createParser() {
                    return new SimpleListDataPresent.RequestParser<ListPage>() {


                        @NonNull
                        @Override
                        public String getUrl() {
                            return WebUrls.VideoApiPaths.topicVideos;
                        }


                        @NonNull
                        @Override
                        public Map<String, Object> getRequestParams() {
                            Map<String, Object> params = new HashMap<String, Object>();
                            // Reads the inherited field, so the id set by the outer onCreate is
                            // the one sent.
                            params.put("topicId", BBTopicListFragmentNew.this.topicId);
                            params.put("type", BBTopicListFragmentNew.this.getType());
                            // As in the hot list, a refresh always asks for page 1; the stored
                            // token is only sent while loading more.
                            if (BBTopicListFragmentNew.this.mIsLoadMore && BBTopicListFragmentNew.this.getPageToken() != null) {
                                params.put("page", BBTopicListFragmentNew.this.mPageToken);
                            } else {
                                params.put("page", "1");
                            }
                            return params;
                        }

                        @Override
                        public ListPage parse(NetResponse<String> response) {
                            ListPage page = new ListPage();
                            // On a null response or null body, the returned page has no cards and
                            // no next token.
                            if (response != null && response.getBody() != null) {
                                UserMediaPage nets = CardFeedParser
                                        .parseBodanResult(response.getBody());
                                if (nets != null) {
                                    ListPage uiPage = BBTopicListFragmentNew.this.convertToCardItem(nets);
                                    if (uiPage != null) {
                                        // A refresh restarts counting, so the response is treated
                                        // as page 1 whatever the token held before.
                                        if (BBTopicListFragmentNew.this.mIsRefresh) {
                                            BBTopicListFragmentNew.this.mPageToken = "1";
                                        }
                                        // The next token is derived locally and replaces the
                                        // server token that convertToCardItem put in uiPage; for
                                        // example a refresh gives "2", and a load more with
                                        // mPageToken "2" gives "3". parseInt needs mPageToken to
                                        // be a decimal string, or it throws NumberFormatException.
                                        int current = Integer.parseInt(BBTopicListFragmentNew.this.mPageToken) + 1;
                                        page.nextToken = String.valueOf(current);
                                        page.cards = uiPage.cards;
                                    }
                                }

                            }
                            return page;
                        }
                    };
                }
            };
        }
    }

    /**
     * Presenter for the hot list; its request and parsing rules match the nested subclass,
     * differing only in the value getType returns.
     */
    @Override
    public SimpleListDataPresent onAttachListDataPresent() {
        return new SimpleListDataPresent(getActivity(), this) {

            @Override
            public SimpleListDataPresent.RequestParser createParser() {
                return new SimpleListDataPresent.RequestParser<ListPage>() {


                    @NonNull
                    @Override
                    public String getUrl() {
                        return WebUrls.VideoApiPaths.topicVideos;
                    }


                    @NonNull
                    @Override
                    public Map<String, Object> getRequestParams() {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("topicId", BBTopicListFragment.this.topicId);
                        params.put("type", BBTopicListFragment.this.getType());
                        // Page "1" is also sent when loading more while getPageToken returns null.
                        if (BBTopicListFragment.this.mIsLoadMore && BBTopicListFragment.this.getPageToken() != null) {
                            params.put("page", BBTopicListFragment.this.mPageToken);
                        } else {
                            params.put("page", "1");
                        }
                        return params;
                    }

                    @Override
                    public ListPage parse(NetResponse<String> response) {
                        ListPage page = new ListPage();
                        if (response != null && response.getBody() != null) {
                            UserMediaPage nets = CardFeedParser
                                    .parseBodanResult(response.getBody());
                            if (nets != null) {
                                // A null UserMediaPage from the parser leaves the page empty; the
                                // convertToCardItem shown here always returns a page.
                                ListPage uiPage = BBTopicListFragment.this.convertToCardItem(nets);
                                if (uiPage != null) {
                                    if (BBTopicListFragment.this.mIsRefresh) {
                                        BBTopicListFragment.this.mPageToken = "1";
                                    }
                                    int current = Integer.parseInt(BBTopicListFragment.this.mPageToken) + 1;
                                    page.nextToken = String.valueOf(current);
                                    page.cards = uiPage.cards;
                                }
                            }

                        }
                        return page;
                    }
                };
            }
        };
    }

    /**
     * Sent as the "type" parameter; the nested subclass returns "new".
     */
    public String getType() {
        return "hot";
    }

    /**
     * Adds nothing to CardItemClickHandler; getCardEventListener creates a new one on each call.
     */
    public class CardEventListenerImpl extends CardItemClickHandler {

        public CardEventListenerImpl(Activity activity) {
            super(activity);
        }
    }

    /**
     * EventBus delivers this on the main thread; isAdded skips events that arrive while the
     * fragment is detached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventShareDelete(ShareDeleteEvent event) {
        if (isAdded()) {
            if (!TextUtils.isEmpty(event.getMediaId())) {
                // Despite the method name, this removes the card carrying the deleted media's id
                // from the list.
                addCardFromId(event.getMediaId());
            }
        }
    }

    @Override
    public void handleMessageImpl(Message message) {
        // Only message 34 is handled, the one queued in onViewCreated.
        switch (message.what) {
            case 34:
                startCalculateClientShow();
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Queues the exposure start 500 ms after view creation; handleMessageImpl turns it into
        // startCalculateClientShow.
        mWorkerHandler.sendEmptyMessageDelayed(34, 500L);
    }

    @Override
    public void onShowEmptyListUi() {
        if (mTips != null) {
            // Shows the same no-data tip type that addCardFromId and addUploadedCard toggle.
            mTips.showTipWithMessage(Tips.TipType.NOData_Tip_Music, null);
        }
    }

    @Override
    public void stopCalculateClientShow() {
        if (DebugLog.isDebug()) {
            DebugLog.d(BaseCardListFragment.TAG, "clientShow", " stopCalculateClientShow ");
        }
        // Tracking is stopped only when there are cards, the same card-count condition that
        // starting requires.
        if (clientShowCalculator != null && mCardAdapter != null && mCardAdapter.getDataCount() > 0) {
            clientShowCalculator.stopMediaShowTracking();
        }
    }

    @Override
    public void startCalculateClientShow() {
        if (DebugLog.isDebug()) {
            DebugLog.d(BaseCardListFragment.TAG, "clientShow", " startCalculateClientShow dataCount = " + mCardAdapter.getDataCount());
        }
        // Starts only while the fragment is not hidden, is in the foreground, is visible to the
        // user and has at least one card; otherwise it only logs in debug builds.
        if (clientShowCalculator != null && !mIsHidden && isForeground && mIsVisibleToUser && mCardAdapter != null && mCardAdapter.getDataCount() > 0) {
            // Collects the visible card views through the stored layout manager and hands them to
            // the tracker.
            List<CardItemView> exposureViews = FeedCardUtils.getVisibleExposureViewsExcluding(layoutManager, null);
            clientShowCalculator.startMediaShowByCards(exposureViews);
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.w(BaseCardListFragment.TAG, "clientShow", " startCalculateClientShow ignore");
            }
        }
    }

    /**
     * Removes the card whose id matches, first showing the no-data tip when at most one card
     * remains and no tip is showing.
     */
    private void addCardFromId(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        // the list is about to become empty: show the empty tip
        if (mTips.getCurrentTipType() == Tips.TipType.HideTip && mCardAdapter.getDataCount() <= 1) {
            mTips.showTip(Tips.TipType.NOData_Tip_Music);
        }

        if (mCardAdapter instanceof CardAdapter) {
            // Looks the card up by its id and removes it; this step runs only when the adapter is
            // a CardAdapter.
            CardDataItemForMain dataItem = mCardAdapter.findItemById(id);
            mCardAdapter.removeCard(dataItem);
        }
    }

    /**
     * Public entry point that takes the same removal path as the share-delete event.
     */
    public void addCard(String id) {
        addCardFromId(id);
    }

    public void addUploadedCard(VSUploadEntity vsUploadEntity) {
        // The new card makes the list non-empty, so the no-data tip is hidden first.
        if (mTips.getCurrentTipType() == Tips.TipType.NOData_Tip_Music) {
            mTips.showTip(Tips.TipType.HideTip);
        }

        BbMediaItem item = BbFriendsUtils.convertToMediaItem(vsUploadEntity);
        // The card type comes from the converted media item, as in convertToCardItem.
        CardDataItemForMain dataItem = new CardDataItemForMain(CardTypeResolver.resolveMediaCardType(120, item));
        dataItem.setMediaItem(item);

        if (mCardAdapter != null) {
            mCardAdapter.addItem(dataItem, true);
        }
    }

    /**
     * Looks up the uploaded card after a one-second delay and requests its play URL only if that
     * card is still in the list.
     */
    public void requestPlayUrl(final VSUploadEntity vsUploadEntity) {
        if (vsUploadEntity != null && mWorkerHandler != null && mCardAdapter instanceof CardAdapter) {
            mWorkerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CardDataItemForMain targetCardDataItem = null;
                    // Re-checks the adapter and isAdded because the fragment may have been
                    // detached during the delay.
                    if (BBTopicListFragment.this.mCardAdapter != null && isAdded()) {
                        targetCardDataItem = BBTopicListFragment.this.mCardAdapter
                                .findItemById("file://" + vsUploadEntity.getId());
                    }
                    // With no matching card the request is skipped and only a debug warning is
                    // logged.
                    if (targetCardDataItem == null) {
                        if (DebugLog.isDebug()) {
                            DebugLog.w(BaseCardListFragment.TAG, "requestVideoPlayUrl" + " targetCardDataItem is null: ");
                        }
                        return;
                    }
                    PlayUrlRequester.requestPlayUrl(vsUploadEntity, BBTopicListFragment.this
                            .mCardAdapter, BBTopicListFragment.this.mListView, 120);
                }
            }, 1000);// 延时加载
        }
    }

    /**
     * Builds one CardDataItemForMain per media item and keeps the server's page token; with a null
     * page or a null media list, the result has null cards.
     */
    @NonNull
    @Override
    public ListPage convertToCardItem(UserMediaPage oriItem) {
        ListPage uiPage = new ListPage();
        if (oriItem != null) {
            uiPage.nextToken = oriItem.getPageToken();
            List<BbMediaItem> feebItems = oriItem.getMedias();
            if (feebItems != null) {
                List<CardDataItemForMain> results = new ArrayList<CardDataItemForMain>();
                CardDataItemForMain result;
                int size = feebItems.size();
                for (int i = 0; i < size; i++) {
                    // Each card's type is resolved from its own media item.
                    result = new CardDataItemForMain(CardTypeResolver.resolveMediaCardType(120, feebItems.get(i)));
                    result.setMediaItem(feebItems.get(i));
                    results.add(result);
                }
                uiPage.cards = results;
                StatisticsHelper.assignPositions(uiPage.cards, 120);
            }
        }
        // Never null, matching the @NonNull contract; callers still see null cards when no media
        // were given.
        return uiPage;
    }

}
