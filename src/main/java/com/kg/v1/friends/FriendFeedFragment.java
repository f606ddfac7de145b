package com.kg.v1.friends;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import service.ServiceLocator;
import plugins.PluginLauncher;
import event.ShareDeleteEvent;
import event.UserLoginEvent;

import com.lanveto.player.R;
import com.mirovex.v1.model.PageDataModel;
import com.mirovex.v3.model.media.BbMediaItem;
import com.daldevik.friends.FriendsOuterPlayFragment;
import com.kg.v1.card.CardDataItemForMain;
import app.home.feed.CardItemView;
import com.kg.v1.eventbus.MainTabBringToFront;
import com.kg.v1.friends.view.PublishEntryView;
import com.kg.v1.index.base.BasePageFragmentV2;
import com.kg.v1.index.base.OuterSquarePlayCooperation;
import com.thirdlib.v1.net.ApiUrls;
import com.yixia.plugin.ui.gpuinfo.GpuCapability;
import com.yixia.upload.UploadCallback;
import com.yixia.upload.UploadManager;
import com.yixia.upload.entities.VSUploadEntity;

import parser.FeedParser;
import report.ActionReporter;
import uploaditem.UploadedMediaItemFactory;
import playercache.PlayerCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.solvetra.qskinloader.SkinManager;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.lab.logger.DebugLog;

import yixia.lib.core.exception.CodeException;
import yixia.lib.core.util.Device;

/**
 * 关注
 */
public class FriendFeedFragment extends BasePageFragmentV2 implements View.OnClickListener, PublishEntryView.PublishListener {

    private final String TAG = "FriendFeedFragment";
    private TextView mPublishTx;

    private View mCommentBg;

    /**
     * 请求播放地址接口tag
     */
    private final String TAG_REQUESTVIDEOPLAYURL = "tag_requestvideoplayurl";
    /**
     * Fixed tag for the child player, so a repeated onCreateView finds the attached instance
     * instead of adding a second one.
     */
    private static final String FragmentTag_FriendsOuterPlayer = "FragmentTag_tab_feed_FriendsOuterPlayer";
    private FriendsOuterPlayFragment mFriendsOuterPlayFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The return value is ignored; this method inflates and returns its own mView.
        super.onCreateView(inflater, container, savedInstanceState);
        // Called on every onCreateView, before any showPublish or onClick check reads the menu
        // list.
        MenuParser.getInstance().loadMenus();

        // mView persists across calls, so inflating, listeners, the paging flags and the first
        // loadData happen only once. Later calls only redo the player setup, callback registration
        // and report below.
        if (null == mView) {
            mView = View.inflate(getContext(), R.layout.bb_v3_friend_tab_feed_view, null);
            //换肤
            SkinManager.getInstance().applySkin(mView, true);
            mPublishTx = (TextView) mView.findViewById(R.id.bb_friend_publish_tx);
            mCommentBg = mView.findViewById(R.id.id_friends_tab_feed_comment_container);
            mPublishTx.setOnClickListener(this);
            // Fills pageDataModel and mRequestParams before the base setup and loadData(true) run.
            initParams();
            //初始化为不请求数据
            setNeedRequest(false);
            //推荐的分页
            setHomeRecommendPage(true);
            super.onCreateView();
            //注册滚动监听
            mListView.setOnScrollListener(this);
            super.onCreateViewForPlayer();
            loadData(true);
        }

        // The player is looked up by tag and created only when absent.
        mFriendsOuterPlayFragment = (FriendsOuterPlayFragment) findFragmentByTag(this, FragmentTag_FriendsOuterPlayer);
        if (mFriendsOuterPlayFragment == null) {
            mFriendsOuterPlayFragment = new FriendsOuterPlayFragment();
            FragmentTransaction transaction = getChildFragmentManager().a();
            transaction.b(R.id.id_friends_tab_feed_player_container, mFriendsOuterPlayFragment, FragmentTag_FriendsOuterPlayer);

            transaction.j();
        }
        // These settings and mOuterSquarePlayCooperation are applied on every call, whether the
        // child was found or just created.
        mFriendsOuterPlayFragment.setFriendsMode(true);
        mFriendsOuterPlayFragment.setInFeedTab(true);
        mOuterSquarePlayCooperation = mFriendsOuterPlayFragment;
        //注册上传监听回调
        UploadManager.getInstance().addCallback(vsUploadCallBack);

        // Reported on each view creation. onResume and onHiddenChanged report the same event on
        // later returns to the tab.
        ActionReporter.report("friend_tab_show");
        return mView;
    }

    @Subscribe
    public void onUserLoginEvent(UserLoginEvent event) {
        // Forwards the login event, with action code 12, to each card whose view
        // findSpecialCardItemView returns. It does nothing without an adapter or with an empty
        // list.
        List<CardDataItemForMain> items = null;
        if (mCardAdapter != null) {
            items = mCardAdapter.getDataList();
        }

        if (items == null || items.isEmpty()) return;

        CardItemView cardItemView;
        for (CardDataItemForMain cardData : items) {
            cardItemView = findSpecialCardItemView(cardData);
            if (cardItemView != null) {
                cardItemView.onCardAction(12, cardData, event);
            }
        }
    }

    @Override
    public void onEnterPublish() {

    }

    @Override
    public boolean needSuperOnCreateView() {
        return false;
    }

    /**
     * isPaused is set by onPause. mBbFeedIsUserVisible is set only by onHiddenChanged, and
     * together they gate the resume report.
     */
    private boolean isPaused = false;
    private boolean mBbFeedIsUserVisible = false;

    @Override
    public void onResume() {
        super.onResume();
        // A resume reports only after a pause while the tab is shown. If onHiddenChanged(false)
        // has never run, the flag is still false and nothing is reported.
        if (isPaused && mBbFeedIsUserVisible) {
            ActionReporter.report("friend_tab_show");
            isPaused = false;
        }

        // This only ever shows the button; it is never hidden here.
        if (showPublish()) {
            mPublishTx.setVisibility(View.VISIBLE);
            mPublishTx.setOnClickListener(this);
        }
    }

    @Override
    protected String getClientShowPage() {
        // Matches the 51 returned by getFromSource and passed to FeedParser.toCardData and
        // setFromSource for upload cards.
        return "51";
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public int getFromSource() {
        return 51;
    }

    @Override
    protected void initParams() {
        pageDataModel = new PageDataModel();
        pageDataModel.channelId = "262";
        pageDataModel.title = getString(R.string.kg_home_tab_main_item_friend);
        pageDataModel.pageType = "12";
        pageDataModel.setApiUrl(ApiUrls.Paths.FRIEND_FEED);
        // A fresh, empty parameter map on each call.
        mRequestParams = new HashMap<>();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Teardown clears the player cache and unregisters the upload callback added in
        // onCreateView. It also cancels play-URL requests queued under TAG_REQUESTVIDEOPLAYURL.
        PlayerCache.getInstance().clear();
        //释放上传监听回调
        UploadManager.getInstance().removeCallback(vsUploadCallBack);
        NetGo.cancel(TAG_REQUESTVIDEOPLAYURL, 0);
    }

    @Subscribe
    public void onEventShareDelete(ShareDeleteEvent event) {
        // The event's target id is used as the card's source path key.
        onDeletaCardItem(event.getTargetId());
    }

    /**
     * 通过srcPath删除相应的CardItem
     *
     * @param srcPath
     */
    private CardItemView onDeletaCardItem(String srcPath) {
        // Returns null when no card matches that key. Otherwise it scrolls to the card's view if
        // one is found and returns that view, which may itself be null.
        CardDataItemForMain cardDataItemForMain = mCardAdapter.findItem(srcPath);
        if (cardDataItemForMain == null) return null;

        //更新UI
        CardItemView cardItemView = findSpecialCardItemView(cardDataItemForMain);
        if (cardItemView != null) {
            smoothScrollTo(cardDataItemForMain, cardItemView);
        }
        return cardItemView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bb_friend_publish_tx:
                setCheckAutoPlayTime();
                // With GPU support and the publish menu enabled, the entry popup opens anchored on
                // mPublishTx, after any previous one is dismissed.
                if (GpuCapability.getInstance().isSupported() && MenuParser.getInstance().isPublishMenuEnabled()) {
                    PublishEntryView.getInstance().dismiss();
                    PublishEntryView.getInstance().setListener(this);
                    PublishEntryView.getInstance().show(getActivity(), mPublishTx);
                } else {
                    // Without the popup, a launch needs an activity and showPublish() true. The
                    // moments intent wins over the edit plugin (mode 1), which wins over the live
                    // plugin (mode 2).
                    if (getActivity() != null && showPublish()) {
                        onEnterPublish();
                        if (MenuParser.getInstance().isMomentsPublishEnabled()) {
                            Intent intent = new Intent();
                            intent.setAction("tv.yixia.bobo.moments.pub.ui.action.PUBLISH");
                            startActivity(intent);
                        } else if (MenuParser.getInstance().isEditPublishEnabled()) {
                            // The component lookup may return null, in which case nothing is
                            // launched.
                            PluginLauncher pluginLauncher = (PluginLauncher) ServiceLocator.getInstance().getComponent("component.bobo.plugin.load");
                            if (pluginLauncher != null) {
                                pluginLauncher.launch(getActivity(), 1);
                            }
                        } else if (MenuParser.getInstance().isLivePublishEnabled()) {
                            PluginLauncher pluginLauncher = (PluginLauncher) ServiceLocator.getInstance().getComponent("component.bobo.plugin.load");
                            if (pluginLauncher != null) {
                                pluginLauncher.launch(getActivity(), 2);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private boolean showPublish() {
        boolean needShow = false;
        // An empty menu list always hides publishing. With GPU support, any of edit, live or
        // moments shows it; without GPU support, only moments does. For example, no GPU with only
        // live enabled gives false.
        if (MenuParser.getInstance().getMenuList().size() > 0) {
            if (GpuCapability.getInstance().isSupported()) {
                if (MenuParser.getInstance().isEditPublishEnabled()
                        || MenuParser.getInstance().isLivePublishEnabled()
                        || MenuParser.getInstance().isMomentsPublishEnabled()) {
                    needShow = true;
                }
            } else {
                if (MenuParser.getInstance().isMomentsPublishEnabled()) {
                    needShow = true;
                }
            }
        }
        return needShow;
    }

    /**
     * Set by onAllTask and consumed, then nulled, by loadDataFromCache.
     */
    private List<VSUploadEntity> mUploadEntities;
    //上传回调
    private UploadCallback vsUploadCallBack = new UploadCallback() {
        @Override
        public void onAdd(VSUploadEntity addEnt) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "onAdd : ");
            }
            onUpLoadAdd(addEnt);
        }

        @Override
        public void onAllTask(List<VSUploadEntity> allTask) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "onAllTask : " + allTask);
            }
            // Keeps the list reference as given rather than a copy.
            mUploadEntities = allTask;
        }

        @Override
        public void onStart(VSUploadEntity vsUploadEntity) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "onStart : ");
            }
        }

        @Override
        public void onCanceled(VSUploadEntity vsUploadEntity) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "onCanceled : ");
            }
        }

        @Override
        public void onSuccess(VSUploadEntity vsUploadEntity) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "onSuccess : " + (vsUploadEntity == null ? "null" : vsUploadEntity.getVideoId()));
            }
            if (vsUploadEntity != null) {
                requestVideoPlayUrl(vsUploadEntity);
            }
        }

        @Override
        public void onProgress(VSUploadEntity vsUploadEntity, float v) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "onProgress : " + v);
            }
        }

        @Override
        public void onFailed(VSUploadEntity vsUploadEntity, CodeException codeException) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "onFailed : " + (codeException == null ? "" : codeException.getMessage()));
            }
            if (codeException != null && codeException.code == 1254) {
                String srcPath = "file://" + vsUploadEntity.getSrcPath();
                onDeletaCardItem(srcPath);
            }
        }

        @Override
        public void onError(VSUploadEntity vsUploadEntity, CodeException codeException) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "onError : " + codeException.getMessage());
            }
        }

        @Override
        public void onNetWorkChanged(Device.NetType netType) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "onNetWorkChanged : " + netType);
            }
        }
    };

    /**
     * Builds a media item from the upload entity and wraps it as a card with source 51, like the
     * server cards.
     */
    private void onUpLoadAdd(VSUploadEntity addEntity) {
        //生成一条CardData的数据
        BbMediaItem uploadMediaItem = UploadedMediaItemFactory.create(addEntity);

        CardDataItemForMain uploadingCardDataItem = new CardDataItemForMain(FeedParser.toCardData(51, uploadMediaItem));
        uploadingCardDataItem.setMediaItem(uploadMediaItem);

        //设置滚动方式，强制为用户滚动
        setScrollByUser(true);
        //将数据添加到adapter里面
        if (mCardAdapter != null) {
            mCardAdapter.addItem(uploadingCardDataItem, true);
        }

        // After jumping to row 0, the posted runnable runs later on the list's message queue. It
        // stops the current playback and schedules a delayed autoplay, both with code 5.
        if (baseListView != null) {
            baseListView.setSelection(0);
            baseListView.post(new Runnable() {
                @Override
                public void run() {
                    safeStopPlay(5);
                    autoPlayDelay(5, true);
                }
            });
        }
    }

    /**
     * 请求播放地址
     */
    private void requestVideoPlayUrl(VSUploadEntity vsUploadEntity) {
        // The card key must match the one built in onUpLoadAdd and loadDataFromCache. If that card
        // is gone, no request is made.
        String cardSrcPath = "file://" + vsUploadEntity.getSrcPath();
        CardDataItemForMain targetCardDataItem = mCardAdapter.findItem(cardSrcPath);
        if (targetCardDataItem == null) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "requestVideoPlayUrl targetCardDataItem is null: ");
            }
            return;
        }
        HashMap<String, Object> p = new HashMap<>();
        // The single uploaded video's id goes in as the videoIds parameter.
        p.put("videoIds", vsUploadEntity.getVideoId());
        NetGo
                .post(ApiUrls.Paths.VIDEO_PLAY_URL)
                .addObjectParams(p)
                .tag(TAG_REQUESTVIDEOPLAYURL)
                .requestType(0)
                .enqueue(new VideoPlayUrlCallback(vsUploadEntity));
    }

    /**
     * Keeps the upload entity so the card can be looked up again when the response arrives, since
     * it may have been removed meanwhile.
     */
    private class VideoPlayUrlCallback extends StringCallback {
        private VSUploadEntity vsUploadEntity;

        VideoPlayUrlCallback(VSUploadEntity vsUploadEntity) {
            this.vsUploadEntity = vsUploadEntity;
        }

        @Override
        public void onSuccess(NetResponse<String> response) {
            // A null response sends a null body to the parser.
            String s = response == null ? null : response.getBody();
            BbMediaItem resultData = FeedParser.parseMediaItem(s);
            CardDataItemForMain targetCardDataItem = null;
            if (mCardAdapter != null) {
                targetCardDataItem = mCardAdapter.findItem("file://" + vsUploadEntity.getSrcPath());
            }
            // The local card is replaced only if it still exists, parsing succeeded and the parsed
            // item has a non-empty video id. Otherwise the card keeps its local media item.
            if (targetCardDataItem != null && resultData != null && !TextUtils.isEmpty(resultData.getVideoId())) {
                resultData.setFromSource(51);
                targetCardDataItem.setMediaItem(resultData);
                mCardAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailure(NetException e) {

        }
    }


    @Override
    protected void loadDataFromCache(String errorMsg) {
        // The parent's cache load runs first, then the pending upload tasks are added as cards.
        super.loadDataFromCache(errorMsg);
        //如果有已经上传了的数据的话，先将已经上传了的数据添加进去
        if (mUploadEntities != null && !mUploadEntities.isEmpty()) {
            List<CardDataItemForMain> cardDataItemForMains = new ArrayList<>();
            for (VSUploadEntity uploadingEntity : mUploadEntities) {
                BbMediaItem uploadMediaItem = UploadedMediaItemFactory.create(uploadingEntity);
                CardDataItemForMain cardDataItemForMain = new CardDataItemForMain(FeedParser.toCardData(51, uploadMediaItem));
                cardDataItemForMain.setMediaItem(uploadMediaItem);

                cardDataItemForMains.add(cardDataItemForMain);
            }
            //将数据添加到adapter里面
            if (mCardAdapter != null) {
                mCardAdapter.addItems(cardDataItemForMains, true);
            }
            // The list is emptied and dropped, so the same tasks are not added again on a later
            // cache load.
            mUploadEntities.clear();
            mUploadEntities = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainTabBringToFront(MainTabBringToFront mainTabBringToFront) {
        if (mCommentBg != null && mainTabBringToFront != null) {
            // 0 is a fully transparent color, used when the tab is not brought to front; otherwise
            // black_20 is applied.
            int color = 0;
            if (mainTabBringToFront.bringToFront)
                color = getResources().getColor(R.color.black_20);

            mCommentBg.setBackgroundColor(color);
        }
    }

    @Override
    public void setOuterSquarePlayCooperation(OuterSquarePlayCooperation outerSquarePlayCooperation) {

    }

    @Override
    protected void syncLocation() {

    }

    @Override
    protected boolean isBbFriend() {
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding clears the visibility flag. Each time the tab is shown again it reports
        // friend_tab_show and sets the flag onResume checks.
        if (hidden) {
            mBbFeedIsUserVisible = false;
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "----> onHiddenChanged FRIEND_TAB_SHOW ");
            }
            ActionReporter.report("friend_tab_show");
            mBbFeedIsUserVisible = true;
        }
    }

    public void stopMainFragmentPlay(int from) {
        stopPlay(from);
    }

    @Override
    public boolean onBackPressed() {
        // When a child player exists, it alone decides the result; super is used only without one.
        if (mFriendsOuterPlayFragment != null) {
            return mFriendsOuterPlayFragment.onBackPressed();
        }
        return super.onBackPressed();
    }

}
