/*
 * Shows a user's videos as a three-column card grid, and adds draft-card, upload and
 * exposure-tracking behaviour when the viewed user is the logged-in user. Every batch from the
 * list loader passes through onListLoaded, which stamps refresh and load-more counters on the
 * items, forces them to the user-video card type and may put a draft placeholder first. After a
 * load completes on the own home, the draft card's cover is filled from the draft database and the
 * plugin's draft count adds or removes that card. A successful upload triggers a refresh. Scroll
 * stops post a message whose handler recomputes which video cards are exposed. onDestroyView
 * releases the plugin and removes the upload callback.
 */
package app.userhome2;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.mirovex.v3.model.media.BbMediaCover;
import com.mirovex.v3.model.media.BbMediaItem;
import com.pelteno.card.CardDataItem;
import com.pelteno.recyclerview.LRecyclerView;
import com.pelteno.view.Tips;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.friends.user.BBFriendListFragment;
import com.yixia.plugin.ui.drafts.data.Draft;
import com.yixia.upload.entities.VSUploadEntity;

import annotation.NonNull;
import annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import cardbase.CardEventListener;
import cardbase.CardItemHolder;

import app.card.click.CardItemClickHandler;
import app.card.click.CardViewData;
import app.cardlist.BaseCardListFragment.ListPage;
import app.follow.CardViewFinder;
import app.home.feed.CardItemView;
import app.account.ClientShowHelper;
import decoration.SpaceItemDecoration;
import loader.DraftLoader;
import app.draft.DraftDatabase;
import app.AppContext;
import app.video.PlayerCallbackProxy;
import plugin.PluginLoader;
import service.ServiceLocator;
import app.statistics.StatisticsReporter;
import system.SystemUtils;
import app.upload3.UploadService;
import app.upload5.UploadListener;
import usecase.UseCase;
import usecase.UseCaseExecutor;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.CollectionUtil;

import yixia.lib.core.exception.CodeException;
import yixia.lib.core.util.Device;

public class UserHomeFragment extends BBFriendListFragment {
    /**
     * Keeps queryDraftCount to a single request per fragment instance; nothing resets it,
     * including onDestroyView.
     */
    public boolean pluginLoadRequested = false;
    /**
     * Set in onCreate when the shown user's id equals the logged-in id; gates the draft card,
     * plugin release and upload listener.
     */
    public boolean isSelfHome = false;
    /**
     * Set whenever the empty-list UI is shown, so that a draft card appearing later can hide that
     * tip and switch to the no-more UI; cleared by updateDraftCard.
     */
    public boolean pendingEmptyTip = false;
    /**
     * Prevents adding the upload callback twice; cleared in onDestroyView so the next completed
     * load registers it again.
     */
    public boolean uploadListenerRegistered = false;
    /**
     * Sent by the scroll listener and handled in handleMessage to recompute exposure.
     */
    public static final int MSG_CALCULATE_CLIENT_SHOW = 0x80;

    //统计参数
    public int refreshCount = 0;
    /**
     * Incremented before stamping, so after two refreshes and three load-mores the items of that
     * batch carry refreshTimes 2 and loadCount 3; neither counter is ever reset.
     */
    public int loadMoreCount = 0;

    //视频曝光
    public ClientShowHelper clientShowTracker;

    /**
     * Returning false skips creating clientShowTracker and makes start and stop of exposure
     * tracking do only the superclass work.
     */
    public boolean isNeedClientShow() {
        return true;
    }

    public String getCardSourceId() {
        return "17";
    }

    @Override
    public CardEventListener getCardEventListener() {
        // A new listener is built on each call, bound to the activity current at that moment.
        return new UserHomeCardEventListener(getActivity());
    }

    public boolean hasDraftSupport() {
        return true;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Three columns; together with the 3dp list padding and margin_3 spacing this gives the
        // grid its even gaps.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return layoutManager;
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new SpaceItemDecoration.Builder(getContext()).setHorizontalSpaceRes(R.dimen.margin_3).setVerticalSpaceRes(R.dimen.margin_3).setColorRes(R.color.transparent).build();
    }

    @Override
    public int getStaticFromSource() {
        return getFromSource();
    }

    @Override
    public int getFromSource() {
        // Yields 40 for the own home and 52 otherwise, including when user is null.
        if (null != user && TextUtils.equals(user.getUserId(), KgUserInfo.getInstance().getUserId())) {
            return 40;
        }
        return 52;
    }

    @Override
    public void onListLoaded(List<CardDataItemForMain> loadedData) {
        //添加统计信息
        if (loadedData != null) {
            // The two flags are checked independently, so a batch with both set increments both
            // counters.
            if (mIsRefresh) {
                refreshCount++;
            }

            if (mIsLoadMore) {
                loadMoreCount++;
            }

            for (CardDataItemForMain item : loadedData) {
                if (item != null) {
                    BbMediaItem mediaItem = item.getMediaItem();
                    if (mediaItem != null) {
                        mediaItem.setLoadCount(loadMoreCount);
                        mediaItem.setRefreshTimes(refreshCount);
                        item.setMediaItem(mediaItem);
                    }
                    // Every non-null item becomes a user-video card, which is the type
                    // collectVideoCardViews later filters on.
                    item.setCardType(CardType.TT_USER_VIDEO.ordinal());
                }
            }
            //首页需要草稿插件
            //草稿占位卡片，默认增加在刷新后的首位置
            if (isSelfHome && (mIsRefresh || (null != mCardAdapter && mCardAdapter.getItemCount() <= 0))) {
                if (isDraftPluginAvailable()) {
                    loadedData.add(0, createDraftPlaceholderCard());
                }
            }
        }

    }

    @Override
    public void onLoadDataSucc(@NonNull ListPage loadedData) {
        // Exposure is recalculated only after the superclass has applied the page to the list.
        super.onLoadDataSucc(loadedData);
        startCalculateClientShow();
    }

    private boolean isDraftPluginAvailable() {
        PluginLoader pluginLoader = (PluginLoader) ServiceLocator.getInstance().getService("component.bobo.plugin.load");
        // All four checks must pass; a missing plugin service, unsupported or disabled plugins, or
        // an uninstalled plugin each suppress the draft card.
        return pluginLoader != null && SystemUtils.isPluginSupported() && SystemUtils.isPluginEnabled()
                && pluginLoader.isPluginInstalled(getContext());
    }

    @NonNull
    private CardDataItemForMain createDraftPlaceholderCard() {
        CardDataItemForMain draftCardData = new CardDataItemForMain(CardType.TT_USER_DRAFT);
        BbMediaItem draftItem = new BbMediaItem();
        List<BbMediaCover> medieCovers = new ArrayList<BbMediaCover>();
        // The single cover with an empty logo matters: loadDraftCard writes the draft's cover path
        // into covers.get(0), which needs this entry to exist.
        BbMediaCover medieCover = new BbMediaCover();
        medieCover.setLogo("");
        medieCovers.add(medieCover);
        draftItem.setBbMediaCover(medieCovers);
        draftCardData.setMediaItem(draftItem);
        return draftCardData;
    }

    @Override
    public void onShowEmptyListUi() {
        super.onShowEmptyListUi();
        // Set after super so that updateDraftCard can undo the empty state if a draft card is
        // added later.
        pendingEmptyTip = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The plugin loader is used only on the own home, so it is released only there.
        if (isSelfHome) {
            PluginLoader pluginLoader = (PluginLoader) ServiceLocator.getInstance().getService("component.bobo.plugin.load");
            if (pluginLoader != null) {
                pluginLoader.release(getContext());
            }
        }

        UploadService uploadService = (UploadService) ServiceLocator.getInstance().getService("component.bobo.upload");
        if (mUploadListener != null && uploadService != null) {
            uploadService.removeCallback(mUploadListener);
        }
        // mUploadListener itself is kept and reused; only the flag is reset, so the same instance
        // is added again on the next completed load.
        uploadListenerRegistered = false;
    }

    @Override
    public void initViews(View contentView) {
        super.initViews(contentView);
        int space = UIUtils.dipToPx(getActivity(), 3);
        // 3dp of horizontal padding, converted from dp for the current screen density.
        mListView.setPadding(space, 0, space, 0);

        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    // Idle and settling both schedule a recalculation through the handler; while
                    // the user drags, no message is sent.
                    case RecyclerView.SCROLL_STATE_IDLE:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        mUiHandler.sendWhat(MSG_CALCULATE_CLIENT_SHOW);
                        break;

                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isSelfHome and the tracker are set here, before list callbacks read them; the tracker's
        // source string is the result of getFromSource, so "40" or "52".
        if (null != user && TextUtils.equals(user.getUserId(), KgUserInfo.getInstance().getUserId())) {
            isSelfHome = true;
        }
        if (isNeedClientShow()) {
            clientShowTracker = new ClientShowHelper(String.valueOf(getFromSource()));
            clientShowTracker.setPageName("ttUserHomeVideo");
        }

    }

    private void updateDraftCard(boolean isVisible) {
        // When drafts exist, the empty tip is hidden, a placeholder is added if none is present,
        // and its cover is filled. If the list had been showing as empty, it then switches to the
        // no-more UI.
        if (isVisible) {
            if (mCardAdapter != null) {
                if (pendingEmptyTip) {
                    mTips.showTip(Tips.TipType.HideTip);
                }
                CardDataItem item = mCardAdapter.findCardByType(CardType.TT_USER_DRAFT.ordinal());
                if (item == null) {
                    CardDataItemForMain cardData = createDraftPlaceholderCard();
                    mCardAdapter.addItem(cardData, true);
                }
                loadDraftCard();
                if (pendingEmptyTip) {
                    onShowNoMoreUi();
                }
                pendingEmptyTip = false;
            }
        } else {
            // When there are no drafts, the draft card is removed; if that leaves the adapter
            // empty, the empty UI is shown, which sets pendingEmptyTip again.
            if (mCardAdapter != null && mCardAdapter.getItemCount() > 0) {
                CardDataItem item = mCardAdapter.findCardByType(CardType.TT_USER_DRAFT.ordinal());
                if (item != null) {
                    mCardAdapter.removeCard(item);
                    if (mCardAdapter.isEmpty()) {
                        onShowEmptyListUi();
                    }
                }
            }
        }
    }

    private void checkPluginLoad() {
        if (!pluginLoadRequested) {
            PluginLoader pluginLoader = (PluginLoader) ServiceLocator.getInstance().getService("component.bobo.plugin.load");
            if (pluginLoader != null) {
                pluginLoader.queryDraftCount(getContext(), new PluginLoader.LoadListener() {
                    @Override
                    public void onCountChanged(int count) {
                        // Any positive count shows the draft card, and zero removes it; this
                        // callback can run on each count change after the single query.
                        updateDraftCard(count > 0);
                    }
                });
                pluginLoadRequested = true;
            }
        }
    }

    public DraftLoader draftLoader;
    public DraftLoader.Params draftParams;

    /**
     * The request runs asynchronously through UseCaseExecutor. The params and loader are created
     * lazily and reused across calls. Nothing is done unless a draft card is already in the
     * adapter, and errors are ignored.
     */
    private void loadDraftCard() {
        if (mCardAdapter == null) {
            return;
        }
        if (mCardAdapter.findCardByType(CardType.TT_USER_DRAFT.ordinal()) == null) {
            return;
        }
        if (draftParams == null) {
            draftParams = new DraftLoader.Params();
        }
        if (draftLoader == null) {
            draftLoader = new DraftLoader(DraftDatabase.getInstance(AppContext.getContext()));
        }
        UseCaseExecutor.getInstance().execute(draftLoader, draftParams, new UseCase.Callback2<DraftLoader.Result>() {
            @Override
            public void onSuccess(DraftLoader.Result result) {
                Draft newDraft = pickNewDraft(result);
                if (newDraft == null) {
                    return;
                }
                // The card is looked up again because it may have been removed while the query was
                // running.
                CardDataItem item = mCardAdapter.findCardByType(CardType.TT_USER_DRAFT.ordinal());
                if (!(item instanceof CardDataItemForMain)) {
                    return;
                }
                CardDataItemForMain draftItem = (CardDataItemForMain) item;
                BbMediaItem data = draftItem.getMediaItem();
                if (data != null) {
                    List<BbMediaCover> covers = data.getBbMediaCover();
                    if (!CollectionUtil.empty(covers)) {
                        covers.get(0).setLogo(newDraft.coverPath);
                    }
                }
                // The holder is redrawn only if a view for the draft card is currently found;
                // otherwise the updated cover shows when the card is next bound.
                CardItemHolder view = findSpecialCardItemView(draftItem);
                if (view != null) {
                    view.update(17);
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * 返回第一个状态为NEW的草稿.
     *
     * @param draftResult 要查找的草稿数据.
     * @return 查找到的新草稿;如果没有找到新草稿,返回null.
     */
    private Draft pickNewDraft(DraftLoader.Result draftResult) {
        if (draftResult == null) {
            return null;
        }
        List<Draft> draftList = draftResult.getDrafts();
        if (draftList == null) {
            return null;
        }

        // Null entries are skipped and the match is exact and case-sensitive, so list order
        // decides which of several NEW drafts wins.
        for (Draft draft : draftList) {
            if (draft == null) {
                continue;
            }
            if (TextUtils.equals(draft.state, "NEW")) {
                return draft;
            }
        }
        return null;
    }

    @Override
    public void onLoadDataComplete(@NonNull ListPage loadedData) {
        super.onLoadDataComplete(loadedData);
        if (isSelfHome) {
            // loadDraftCard fills a placeholder that onListLoaded may have inserted; the plugin
            // count query can then add or remove that card, and the upload listener is registered
            // last.
            loadDraftCard();
            checkPluginLoad();
            registerUploadListener();
        }
    }

    public UploadListener mUploadListener;

    private void registerUploadListener() {
        if (uploadListenerRegistered) {
            return;
        }
        // The flag is set before the service lookup, so if the service is missing, registration is
        // not retried until onDestroyView clears the flag.
        uploadListenerRegistered = true;
        UploadService uploadService = (UploadService) ServiceLocator.getInstance().getService("component.bobo.upload");
        if (mUploadListener == null) {
            mUploadListener = new UploadListener() {
                @Override
                public void onEntitiesRestored(List<VSUploadEntity> entityList) {

                }

                @Override
                public void onUploadProgress(VSUploadEntity entity, float progress) {

                }

                @Override
                public void onUploadError(VSUploadEntity entity, CodeException e) {

                }

                @Override
                public void onUploadRemoved(VSUploadEntity entity) {

                }

                @Override
                public void onUploadCancelled(VSUploadEntity entity) {

                }

                @Override
                public void onUploadSuccess(VSUploadEntity entity) {
                    // Only a successful upload has an effect: it refreshes the list, which on the
                    // own home also places the draft placeholder first again.
                    onRefresh();
                }

                @Override
                public void onUploadFailed(VSUploadEntity entity, CodeException e) {

                }

                @Override
                public void onUploadStart(VSUploadEntity entity) {

                }

                @Override
                public void onUploadPaused(VSUploadEntity entity) {

                }

                @Override
                public void onNetworkChanged(Device.NetType netType) {
                }
            };
        }
        if (uploadService != null) {
            uploadService.addCallback(mUploadListener);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The message is handled here only when the superclass did not consume it; false is
        // returned in every case.
        if (!super.handleMessage(msg)) {
            switch (msg.what) {
                case MSG_CALCULATE_CLIENT_SHOW:
                    startCalculateClientShow();
                    break;
            }
        }
        return false;
    }


    @Override
    public void startCalculateClientShow() {
        super.startCalculateClientShow();
        if (isNeedClientShow()) {
            // Tracking starts only when there is a tracker and the adapter holds data; only the
            // visible user-video card views are passed in.
            if (null != clientShowTracker && null != mCardAdapter && mCardAdapter.getDataCount() > 0) {
                List<CardItemView> targetHolders = collectVideoCardViews(mListView);
                clientShowTracker.startMediaShowByCards(targetHolders);
            }
        }
    }

    @Override
    public void stopCalculateClientShow() {
        super.stopCalculateClientShow();
        if (isNeedClientShow()) {
            // Uses the same guard as startCalculateClientShow, so stopping does nothing when
            // starting would have done nothing.
            if (null != clientShowTracker && null != mCardAdapter && mCardAdapter.getDataCount() > 0) {
                clientShowTracker.stopMediaShowTracking();
            }
        }
    }

    public static List<CardItemView> collectVideoCardViews(LRecyclerView listView) {
        // Filtering by TT_USER_VIDEO keeps the draft card out of exposure tracking.
        return CardViewFinder.findCardViews(listView, CardType.TT_USER_VIDEO);
    }

    /**
     * Click handler for the user-home cards, adding draft-entry handling to the base card
     * behaviour.
     */
    public static class UserHomeCardEventListener extends CardItemClickHandler {

        public UserHomeCardEventListener(Activity activity) {
            super(activity);
        }

        @Override
        public void onEnterPluginDraft(CardDataItemForMain data, CardViewData viewData) {
            // When the user opens drafts, the player proxy is told the activity has stopped, and
            // then the drafts_enter_click event is reported.
            PlayerCallbackProxy.getInstance().onActivityStopped(activity);

            StatisticsReporter.getInstance();
            StatisticsReporter.sendEvent("drafts_enter_click");
        }
    }
}
