/*
 * Drives the details pane under a video player: it shows a header for the current video, the
 * recommendation and comment list from its superclass, and optional ad web page, audio details and
 * gold-video login banner overlays. A PlayerDetailsCooperation supplies the video to show and
 * receives auto-play switches, recommendation data and loaded video info. The cooperation may
 * arrive before or after the view is created, so a flag defers the first request until both exist.
 * Video info comes either from the model's cached media item or from a tagged POST request.
 * dealWithVideoInfoData parses the result, may merge it into the shared VideoModel, and binds the
 * header.
 */
package com.kg.v1.player;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;

import event.DownloadEvent;
import event.FavoriteEvent;
import event.UserLoginEvent;

import com.lanveto.player.R;
import com.android.volley.toolbox.aj_2;
import com.mirovex.commponent.download.DownloadStatus;
import com.mirovex.commponent.zalrezo.ZalreZoManager;
import com.mirovex.commponent.zalrezo.VideoType;
import com.mirovex.v3.model.BbVideoPlayUrl;
import com.mirovex.v3.model.media.BbMediaItem;
import com.pelteno.view.Tips;
import com.daldevik.module.primaryplayer.PrimaryPlayerCallback;
import com.daldevik.simpleplayer.PlayerActivityV2;
import com.daldevik.simpleplayer.PlayerDetailsCooperation;
import com.daldevik.simpleplayer.PlayerVideoSource;
import com.daldevik.simpleplayer.UiPlayerTipLayer;
import com.daldevik.view.RefreshListView;
import com.kg.v1.card.BaseCardEventListener;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.eventbus.ApkInstallEvent;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.eventbus.VideoUpDownEvent;
import com.kg.v1.index.base.PlayStatusManager;
import feature.FeatureSwitch;
import com.kg.v1.player.model.AdWebViewFragment;
import com.kg.v1.player.model.VideoModel;
import com.kg.v1.push.PushView;
import com.kg.v1.redpacket.RedPacketManager;
import com.kg.v1.share.ShareBean;
import com.kg.v1.share.ShareBeanFactory;
import com.thirdlib.v1.net.NetConfig;

import app.AppContext;
import parser.FeedParser;
import report.ActionReporter;
import statistic.AdEventReporter;
import statistic.AdLandingUrlResolver;
import statistic.VideoStatsReporter;
import login.LoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;

/**
 * Implements two callback interfaces, so the player side can call in through them and this
 * fragment can report back through the cooperation it is handed.
 */
public class KgPlayerDetailsFragment extends RecommendAndCommentFragment implements PrimaryPlayerCallback
        , PlayerDetailsCallback {

    private static final String TAG = "UIPlayerDetailsFragment";
    private VideoModel mVideoModel;
    private PlayerDetailsCooperation mPlayerDetailsCooperation;
    private KgUIPlayerDetailsHeaderView mHeaderView;
    private AdWebViewFragment adWebViewFragment;
    private BbAudioDetailsFragment audioDetailsFragment;
    /**
     * Every video info request carries this tag, so cancelRequestAll can cancel any one still in
     * flight.
     */
    private final String TAG_REQUEST_VIDEOINFO = "tag_request_videoinfo";
    private RefreshListView.PullDownListener mPullDownListener;

    private long lastClickTime;//用来进行点击时间比较
    /**
     * The banner stub is inflated at most once; the inflated view is kept so that later login and
     * click handling can hide it again.
     */
    private View mPushGoldVideoLoginTipView;
    private ViewStub mPushGoldVideoLoginTipViewStub;

    @Override
    protected int getLayoutRes() {
        return R.layout.kg_v1_play_details_fragment;
    }

    @Override
    protected int getCommentSource() {
        return 2;
    }

    @Override
    protected int getFromSource() {
        return 2;
    }

    /**
     * Set only when onCreateView runs before both a model and a cooperation exist;
     * setPlayerDetailsCooperation consumes it once and clears it.
     */
    private boolean shouldAutoRequestDataWhenGetCallBack = false;
    // 256: requesting, 257: loaded, 258: failed
    private int videoInfoDataRequestStatus = 256;

    @Override
    protected View createHeaderView() {
        // The header is inflated with no parent. mHeaderView is what later binding, reset and
        // event forwarding act on; the callback routes header actions to this fragment's
        // PlayerDetailsCallback methods.
        mHeaderView = (KgUIPlayerDetailsHeaderView) LayoutInflater.from(getContext()).inflate(R.layout.kg_v1_player_details_header_view, null);
        mHeaderView.setCallback(this);

        return mHeaderView;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Super runs first because mView, which the stub lookup needs, is set up there.
        super.onCreateView(inflater, container, savedInstanceState);
        mPushGoldVideoLoginTipViewStub =(ViewStub)mView.findViewById(R.id.push_login_tip_vs);

        // With a cooperation already attached, the view starts on the source's next video, not the
        // current one.
        if (mPlayerDetailsCooperation != null) {
            mVideoModel = mPlayerDetailsCooperation.getVideoSource().getNextVideo();
        }

        // If both are missing, the request waits for setPlayerDetailsCooperation. If only the
        // model is missing, requestData(0) still runs but returns at once on the null model.
        if (mVideoModel == null && mPlayerDetailsCooperation == null) {
            shouldAutoRequestDataWhenGetCallBack = true;
            Log.w("emptyDetail", "on create view shouldAutoRequestDataWhenGetCallBack = true");
        } else {
            requestData(0);
        }

        // The banner appears only for logged-out users on a video that PushView marks as carrying
        // gold; onClick handles its close and login buttons.
        if(mVideoModel != null && !LoginManager.getInstance().isLogin() && PushView.checkVideoHasGold(mVideoModel.getVideoId(),mVideoModel.getSource())){
            if(mPushGoldVideoLoginTipView == null){
                mPushGoldVideoLoginTipView = mPushGoldVideoLoginTipViewStub.inflate();
            }

            if(mPushGoldVideoLoginTipView != null){
                ActionReporter.onEvent("push_gold_not_log_banner_show");
                mPushGoldVideoLoginTipView.setVisibility(View.VISIBLE);
                mPushGoldVideoLoginTipView.findViewById(R.id.editor_buttom_tip_close_img).setOnClickListener(this);
                mPushGoldVideoLoginTipView.findViewById(R.id.editor_buttom_tip_open_tx).setOnClickListener(this);
            }

        }


        // After a restore, child fragments left under these tags are looked up and passed through
        // the manager's transaction calls.
        if (savedInstanceState != null) {
            FragmentManager fragmentManager = getChildFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag("KgPlayerAdWebViewFragmentInPlayerDetails");
            if (fragment instanceof AdWebViewFragment) {
                adWebViewFragment = (AdWebViewFragment) fragment;
                FragmentTransaction transaction = fragmentManager.a();
                transaction.a(adWebViewFragment);
                transaction.j();
                // The field is cleared so the restored instance is not reused; the next
                // AdWebViewFragment.show call gets null for its existing-fragment argument.
                adWebViewFragment = null;
            }


            Fragment fragment1 = fragmentManager.findFragmentByTag("BbAudioDetailsFragment");
            if (fragment1 instanceof BbAudioDetailsFragment) {
                this.audioDetailsFragment = (BbAudioDetailsFragment) fragment1;
                FragmentTransaction transaction = fragmentManager.a();
                transaction.a(audioDetailsFragment);
                transaction.j();
                // Same handling for a restored audio details fragment, which keyBack and
                // resetAndGetNewContent then see as absent.
                audioDetailsFragment = null;
            }
        }

        return mView;
    }

    @Override
    public void checkCommentPosition() {
        super.checkCommentPosition();
    }

    @Override
    public void setCommentDetailIdShowLater(String detailId) {
        // Stores the id and the scroll flag for later; resetAndGetNewContent calls
        // checkCommentPosition when the id is set and the video has not changed.
        mCommentDetailIdShowLater = detailId;
        needScrollToCommentArea = true;
    }


    @Override
    public void onShowAdWebView() {
        // Ad videos only: the ad data becomes a card item whose landing URL is resolved with code
        // 4. The item then goes to overrideShowPlayerAdWebViewDetails, which ignores it in the
        // background or when there is no landing URL.
        if (mVideoModel != null && mVideoModel.getVideoType() == VideoType.ADVideo) {

            CardDataItemForMain cdi = new CardDataItemForMain(FeedParser.getAdCardType(mVideoModel.getAdData()), null);
            cdi.setAdData(mVideoModel.getAdData());
            AdLandingUrlResolver.resolve(cdi, 4);
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "details onShowAdWebView");
            }

            overrideShowPlayerAdWebViewDetails(cdi);
        }

    }


    @Override
    public void resetAndGetNewContent(boolean next) {
        // next selects the source's next video; otherwise its current one.
        VideoModel v = null;
        if (mPlayerDetailsCooperation != null) {
            PlayerVideoSource src = mPlayerDetailsCooperation.getVideoSource();
            if (src != null) {
                v = next ? src.getNextVideo() : src.getCurrentVideo();
            }
        }
        // Content is reloaded when there is no video, no loaded media item, or the ids differ. For
        // example, loaded media id "a" against a source video "a" takes the else branch and only
        // re-checks the comment position. A null v leaves mVideoModel null after cleaning, so
        // requestData returns without loading anything.
        if (v == null || mBbMediaItem == null || !TextUtils.equals(mBbMediaItem.getMediaId(), v.getVideoId())) {
            if (PlayerActivityV2.disableCommentScroll) needScrollToCommentArea = false;
            // The download handler is registered for the incoming video before the model is
            // swapped and the views cleaned.
            playNewVideoRegisterDownloadHandler(v);
            mVideoModel = v;
            clean();
            // Overlays are hidden so the new video's details are not covered.
            if (adWebViewFragment != null && !adWebViewFragment.isHidden()) {
                adWebViewFragment.hide();
            }

            if (audioDetailsFragment != null && !audioDetailsFragment.isHidden()) {
                audioDetailsFragment.hideSelf();
            }

            requestData(1);
        } else {

            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "obj v ,videoMode is null = " + (v == null) + "; equals ignore");
            }

            if (!TextUtils.isEmpty(mCommentDetailIdShowLater)) {
                checkCommentPosition();
            }
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mHeaderView != null) {
            mHeaderView.release();
        }
        if (mHeaderView != null) {
            mHeaderView.destroy();
        }
        if(mPushGoldVideoLoginTipView != null){
            mPushGoldVideoLoginTipView.clearAnimation();
        }
        if(mVideoModel != null && PushView.checkVideoHasGold(mVideoModel.getVideoId(),mVideoModel.getSource())){
            PushView.clearPushGoldVideoInfo(mVideoModel.getVideoId());
        }
    }


    @Override
    public void onPlayerStatusChange(int state) {
        // States 0 and 3 take the source's current video as the model before the reset logic below
        // runs.
        if (state == 0 || state == 3) {
            setDetailData(getCurrentPlayVideoModel());
        }

        // Only states 0 and 5 with a cooperation can set the flags. Inside play details with page
        // status other than 2, both stay false. Otherwise forceReset is true, and the show report
        // is sent only in portrait. Example: state 5, not in details, landscape gives a reset with
        // no report.
        boolean forceReset = false;
        boolean statisticPlayDeStatus = false;
        if (state == 0 || 5 == state) {
            if (mPlayerDetailsCooperation != null) {
                if (mPlayerDetailsCooperation.isInPlayDetails()) { // in play details state
                    if (PlayStatusManager.getInstance().getPageStatus() != 2) {
                        forceReset = false;// details not shown, ignore
                        statisticPlayDeStatus = false;
                    } else {
                        if (!CommonTools.isLandscape(AppContext.get())) {
                            forceReset = true;
                            statisticPlayDeStatus = true;
                        } else {
                            forceReset = true;
                            statisticPlayDeStatus = false;
                        }
                    }
                } else {
                    if (!CommonTools.isLandscape(AppContext.get())) {
                        forceReset = true;
                        statisticPlayDeStatus = true;
                    } else {
                        forceReset = true;
                        statisticPlayDeStatus = false;
                    }
                }
            }
        }

        // isAdded guards both actions, so callbacks arriving while detached change nothing.
        if (forceReset) {
            if (isAdded()) {
                resetAndGetNewContent(false);
            }

        }

        if (statisticPlayDeStatus) {
            if (isAdded()) {
                statisticPlayDetailsShow();
            }
        }


        // State 6 tears down: downloads unregistered, requests cancelled, both models dropped,
        // lists cleaned and the header and tips hidden.
        if (state == 6) {
            unregisterDownloadHandler();
            cancelRequestAll();
            mVideoModel = null;
            mBbMediaItem = null;
            cleanAndSilent();
        }
    }


    @Override
    public boolean showVideoInfoLoading(VideoModel vm) {

        // Returns false only when attached and vm matches the loaded media id. Any other attached
        // case shows the loading tip and resets the list. When detached it returns true without
        // touching views.
        boolean change;
        if (isAdded()) {
            if (vm != null && mBbMediaItem != null && TextUtils.equals(mBbMediaItem.getMediaId(), vm.getVideoId())) {
                change = false;
            } else {
                change = true;
                if (mTips != null) mTips.setTipType(Tips.TipType.LoadingTip);
                resetListView(false);
            }
        } else {
            change = true;
        }

        return change;
    }

    @Override
    public void setPlayerDetailsCooperation(PlayerDetailsCooperation controller) {
        // A deferred request runs here once, with the source's current video; onCreateView uses
        // the next video instead.
        this.mPlayerDetailsCooperation = controller;
        if (DebugLog.isDebug()) {
            Log.w("emptyDetail", "setPlayerDetailsCooperation  shouldAutoRequestDataWhenGetCallBack = " + shouldAutoRequestDataWhenGetCallBack);
        }
        if (shouldAutoRequestDataWhenGetCallBack) {
            shouldAutoRequestDataWhenGetCallBack = false;
            mVideoModel = getCurrentPlayVideoModel();
            requestData(1);
        }
    }

    @Override
    public boolean allowAutoPlayNextVideo() {
        // The list must be idle for auto-play; otherwise false whatever isAllowAutoPlay says.
        boolean allowAuto = isAllowAutoPlay();
        if(DebugLog.isDebug()) DebugLog.e(TAG," checkCanAutoPlay allowAutoPlayNextVideo  : " + laseScrollState );
        if(laseScrollState != SCROLL_STATE_IDLE){
            return false;
        }
        return allowAuto;
    }

    @Override
    public boolean keyBack() {
        // Returns true if the superclass consumed back or a visible audio fragment was just
        // hidden; false leaves back handling to the caller.
        boolean is = true;
        if (!super.onBackPressed()) {
            if (audioDetailsFragment != null && !audioDetailsFragment.isHidden()) {
                audioDetailsFragment.hideSelf();
            } else {
                is = false;
            }

        }

        return is;
    }

    @Subscribe
    public void onVideoUpDownEvent(VideoUpDownEvent event) {

        // Events whose source is 1 are skipped; forwarding also needs a loaded media item and a
        // header.
        if (event.source != 1 && mBbMediaItem != null && mHeaderView != null) {
            mHeaderView.onVideoUpDownEvent(event);

        }
    }

    @Subscribe
    public void onDownLoadEvent(DownloadEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d("playerControlLogic", "onEvent " + event);
        }
        // Only type 0 events for the video now shown update the header's download status.
        if (event.getType() == 0 && mHeaderView != null && mVideoModel != null && TextUtils.equals(event.getVideoId(), mVideoModel.getVideoId())) {
            mHeaderView.updateDownloadStatus(event.getStatus());
        }
    }

    @Override
    public void onShowOrHidePlayerDetails(boolean show) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "onShowOrHidePlayerDetails isShow = " + show);
        }
        super.onShowOrHidePlayerDetails(show);

        if (show) {
            // Only showing the pane sends the report; hiding does not.
            statisticPlayDetailsShow();
        }
    }

    /**
     * Sends nothing when there is no model. A media type of -1 is reported as "1", and any other
     * value as its own string; for example 3 gives "3".
     */
    private void statisticPlayDetailsShow() {

        if (DebugLog.isDebug()) {

            Log.d(TAG, "statisticPlayDetailsShow");
        }

        if (mVideoModel != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("mediaId", mVideoModel.getVideoId());
            map.put("mediaType", mVideoModel.getMediaType() == -1 ? 1 + "" : mVideoModel.getMediaType() + "");
            map.put("cardType", mVideoModel.getCardType() + "");
            map.put("channelId", mVideoModel.getChannelId() + "");
            map.put("impressionId", mVideoModel.getImpressionId() + "");
            map.put("source", mVideoModel.getSource() + "");
            ActionReporter.onEventWithParams("detail_page_show", map);
        }
    }

    @Override
    @Subscribe
    public void onUserLoginEvent(UserLoginEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + event);
        }
        if (mHeaderView != null) {
            mHeaderView.onUserLoginEvent(event);
        }
        if (event.getType() == 0) {
            // PushView is told of the gold-video login only when the banner was visible and the
            // video still carries gold.
            if(mVideoModel != null && mPushGoldVideoLoginTipView != null && mPushGoldVideoLoginTipView.getVisibility() == View.VISIBLE && PushView.checkVideoHasGold(mVideoModel.getVideoId(),mVideoModel.getSource())){
                PushView.onGoldVideoLoginSucc(mVideoModel.getVideoId());
            }

            if(mPushGoldVideoLoginTipView != null){
                mPushGoldVideoLoginTipView.setVisibility(View.GONE);
            }

            super.onUserLoginEvent(event);
        }
    }

    @Subscribe
    public void onEventFollow(UpdateFollow event) {
        mHeaderView.onFollowUpdate(event);
    }

    @Override
    @Subscribe
    public void onFavoriteEvent(FavoriteEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + event);
        }
        // Events posted under this instance's hashCode are skipped, so its own change is not
        // counted twice. Other events match on a single media id or a list that contains this
        // video's id.
        if (event.sourceHashCode != hashCode()) {
            if (mVideoModel != null && (!TextUtils.isEmpty(event.getMediaId())) && TextUtils.equals(mVideoModel.getVideoId(), event.getMediaId())
                    || (mVideoModel != null && event.getMediaIds() != null && event.getMediaIds().contains(mVideoModel.getVideoId()))) {
                int favNum = 0;
                // A count that does not parse starts from 0, so a favorite event then stores "1".
                try {
                    favNum = Integer.parseInt(mVideoModel.favNum);
                } catch (Exception e) {
                }
                // The stored string count moves by one, for example "12" becomes "13" on favorite
                // and "11" on unfavorite.
                mVideoModel.favNum = String.valueOf((event.isFavorite() ? ++favNum : --favNum));
                mVideoModel.isFav = event.isFavorite();
            }
            super.onFavoriteEvent(event);
        }
    }

    @Override
    @Subscribe
    public void onApkInstallEvent(ApkInstallEvent event) {
        super.onApkInstallEvent(event);
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "title = " + (mVideoModel == null ? " null" : mVideoModel.getTitle()) + " ,event = " + event);
        }
        // Ignored when detached or without a package name; installs and uninstalls map to the two
        // header APK statuses.
        if (isAdded() && event != null && !TextUtils.isEmpty(event.packageName)) {
            if (event.isInstall) {
                if (mHeaderView != null) {
                    mHeaderView.updateApkStatus(event.packageName, DownloadStatus.INSTALL);
                }
            } else {
                if (mHeaderView != null) {
                    mHeaderView.updateApkStatus(event.packageName, DownloadStatus.UNINSTALL);
                }
            }
        }
    }

    @Override
    public int simpleCommand(int command) {

        switch (command) {
            case 7: {
                requestRetryGetVideoInfo();
                break;
            }
            case 8: {
                // Commands 8 to 10 pass their own value through as the share code.
                shareVideo(8);
                break;
            }
            case 9: {
                shareVideo(9);
                break;
            }
            case 10: {
                shareVideo(10);
                break;
            }
            case 11: {
                // 11 shows the pop player view and 12 hides it.
                ZalreZoManager.getInstance().showPopPlayerView(true);
                break;
            }
            case 12: {
                ZalreZoManager.getInstance().showPopPlayerView(false);
                break;
            }

            default: {

            }
        }

        return 0;
    }

    /**
     * Ad shares are reported with the ad size. Other shares notify ZalreZoManager.
     */
    @Override
    protected void onShareExecute(@NonNull ShareBean shareBean, int code, int shareType) {
        // ad
        if (mVideoModel != null && mVideoModel.getVideoType() == VideoType.ADVideo) {
            // user share
            // statics
            if (mVideoModel.getAdData() != null) {
                // Share bean fields, the share type and the ad size go into the report alongside
                // fixed codes. An ad video without ad data reports nothing and also skips the
                // ZalreZoManager notice.
                AdEventReporter.reportAdEvent(shareBean.getMediaId(), shareBean.getImpressionId(),
                        shareBean.getAdTrackInfo(), 3,
                        shareType, 0, 0, 0, mVideoModel.getAdData().getAdWidth(),
                        mVideoModel.getAdData().getAdHeight(), 33);
            }

        } else {
            ZalreZoManager.getInstance().onShareFinish();
        }
    }

    @Override
    protected void requestRetryGetVideoInfo() {
        // After resetting the header and the superclass, this requests video info directly,
        // skipping the cached media item path that requestData can take.
        mHeaderView.reset();
        super.requestRetryGetVideoInfo();

        requestVideoInfo(mVideoModel.getVideoId(), mVideoModel.getSource());
    }

    @Override
    public void bindRefreshListPullListener(RefreshListView.PullDownListener pullDownListener) {
        this.mPullDownListener = pullDownListener;
        // The listener applies at once only when the list view already exists.
        if (mListView != null) mListView.setPullDownListener(pullDownListener);
    }

    @Override
    public void onClick(View v) {
        // A click within 200 ms of the last accepted one is dropped entirely, super.onClick
        // included. Only accepted clicks move lastClickTime, so clicks at 0, 150 and 250 ms accept
        // the first and third.
        if ((System.currentTimeMillis() - lastClickTime) < 200) {
            // 此处认为用户在执行双击操作
            return;
        } else
            lastClickTime = System.currentTimeMillis(); //把此次的时间运用于下次的判断
        final int id = v.getId();
        if (id == R.id.editor_buttom_tip_close_img) {
            ActionReporter.onEvent("push_gold_banner_close");


            // Closing only hides the banner; the gold mark is left for onDestroyView.
            mPushGoldVideoLoginTipView.setVisibility(View.GONE);
        } else if (id == R.id.editor_buttom_tip_open_tx) {
            //登录入口，进行调用登录
            RedPacketManager.getInstance().login((Activity) getContext(), 2);
            // The login source is recorded after the login call starts.
            ActionReporter.getInstance().setLoginFrom("login_from_push_gold");
        }
        // Every accepted click reaches the superclass, including the two banner buttons.
        super.onClick(v);
    }

    // inner method
    private void setDetailData(VideoModel vm) {
        Log.d("emptyDetail", "setDetailData " + vm);
        // The check compares references; a null vm clears the model.
        if (this.mVideoModel != vm) this.mVideoModel = vm;
    }

    private VideoModel getCurrentPlayVideoModel() {
        // Null when there is no cooperation or the source is missing.
        VideoModel videoModel = null;
        if (mPlayerDetailsCooperation != null) {
            PlayerVideoSource src = mPlayerDetailsCooperation.getVideoSource();
            if (src != null) {
                videoModel = src.getCurrentVideo();
            }
        } else {
            Log.w("emptyDetail", "getCurrentPlayVideoModel  null ");
        }

        return videoModel;
    }

    @Override
    protected void requestData(final int type) {
        // Without a model nothing happens, not even the superclass request.
        if (mVideoModel == null) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "videoMode is null !!!");
            }
            return;
        }


        // The superclass request runs before the video info branch, for ads and normal videos
        // alike.
        super.requestData(type);

        // Ad videos skip the video info request: tips are hidden, the media item is dropped and
        // the ad page is shown. The header binds after 600 ms on the worker handler, reading
        // mVideoModel only then, so a model swapped in between is the one bound.
        if (mVideoModel.getVideoType() == VideoType.ADVideo) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "videoMode is ADVideo, request nothing !!!");
            }
            if (mTips != null) mTips.setTipType(Tips.TipType.HideTip);
            mBbMediaItem = null;
            CardDataItemForMain cdi = new CardDataItemForMain(FeedParser.getAdCardType(mVideoModel.getAdData()), null);
            cdi.setAdData(mVideoModel.getAdData());
            AdLandingUrlResolver.resolve(cdi, 4);
            DebugLog.i(TAG, "requestData onShowAdWebView");
            overrideShowPlayerAdWebViewDetails(cdi);
            mWorkerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHeaderView.bindAdVideo(mVideoModel);
                }
            }, 600);
        } else {

            // The cached media item is used when no refresh is needed and it has basic info. If
            // the view is not ready it is only logged, and this call applies nothing.
            if ((!isNeedRequest()) && mVideoModel.getMediaItem() != null && mVideoModel.getMediaItem().getBasic() != null) {
                if (isAdded() && mView != null) {
                    mListView.getFooterRefreshView().hide();
                    dealWithVideoInfoData(null, mVideoModel.getMediaItem());
                } else {
                    DebugLog.w(TAG, "should wait view Create");

                }
            } else {

                // Every other normal video goes to the network.
                requestVideoInfo(mVideoModel.getVideoId(), mVideoModel.getSource());
            }

        }
    }

    @Override
    protected void cancelRequestAll() {
        super.cancelRequestAll();
        // Also cancels the video info request by its tag.
        NetGo.cancel(TAG_REQUEST_VIDEOINFO, 0);
    }

    private void cleanAndSilent() {
        // Beyond clean, hides header content and tips so the pane shows nothing.
        clean();
        if (mHeaderView != null) {
            mHeaderView.hideContent();
        }
        if (mTips != null) mTips.setTipType(Tips.TipType.HideTip);

    }

    @Override
    protected void clean() {
        super.clean();
        if (mHeaderView != null) {
            mHeaderView.reset();
        }
    }

    private void requestVideoInfo(String mediaID, int source) {
        DebugLog.d(TAG, "requestVideoInfo videoId = " + mediaID);

        // Status returns to 256 before sending; an empty id is sent as "".
        videoInfoDataRequestStatus = 256;
        final HashMap<String, Object> param = new HashMap();
        param.put("videoIds", TextUtils.isEmpty(mediaID) ? "" : mediaID);
        param.put("source", source);

        VideoInfoCallback callback = new VideoInfoCallback();
        // The tag lets cancelRequestAll drop the call. Success and failure both end in
        // dealWithVideoInfoData.
        NetGo.<String>post(NetConfig.ApiUrls.VIDEO_INFO)
                .addObjectParams(param)
                .tag(TAG_REQUEST_VIDEOINFO)
                .requestType(0)
                .enqueue(callback);
    }

    @Override
    public void onHideComment() {
        ZalreZoManager.getInstance().setCommentShowing(false);
    }

    private boolean isNeedRequest() {
        // True for sources 9 and 10, or when the loaded media item's follow flag differs from the
        // model's (XOR). Example: model followed, relation not followed gives true. With no media
        // item loaded and another source, false.
        return mVideoModel.getSource() == 9 || mVideoModel.getSource() == 10 || (mBbMediaItem != null && mBbMediaItem.getRelation() != null && (mVideoModel.isFollowed() ^ mBbMediaItem.getRelation().isFollowed()));
    }

    /**
     * Used by the callback; a null body leaves mBbMediaItem null, so the status becomes 258.
     */
    private void dealWithVideoInfoData(String body) {
        dealWithVideoInfoData(body, null);
    }

    private void dealWithVideoInfoData(String body, BbMediaItem videoFullInfo) {
        // Results that arrive while detached or before the view exists are dropped, not queued.
        if (isAdded() && mView != null) {

            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "处理顺序", "dealWithVideoInfoData " + body);
            }

            // Only the first parsed item is used; an empty or null list counts as failure.
            if (!TextUtils.isEmpty(body)) {
                List<BbMediaItem> videoInfos = FeedParser.parseMediaItems(body);
                mBbMediaItem = videoInfos == null || videoInfos.isEmpty() ? null : videoInfos.get(0);
            } else {
                mBbMediaItem = videoFullInfo;
            }
            videoInfoDataRequestStatus = mBbMediaItem != null ? 257 : 258;

            // Comment area and cooperation updates need stat data; without it the comment area
            // resets, even when a media item was loaded.
            if (mBbMediaItem != null && mBbMediaItem.getStat() != null) {
                comment_input_area.setCommentCount(mBbMediaItem.getStat().getCommentCount());
                comment_input_area.updateState(mBbMediaItem.getExtra() != null && mBbMediaItem.getExtra().isCommentClosed()
                        , mBbMediaItem.getStat().getCommentHint());
                // The model's source, impression and channel are copied into the media item for
                // later statistics.
                if (mVideoModel != null && mBbMediaItem != null) {
                    mBbMediaItem.setStatisticFromSource(mVideoModel.getSource());
                    mBbMediaItem.setImpressionId(mVideoModel.getImpressionId());
                    mBbMediaItem.setChannelId(mVideoModel.getChannelId());
                }

                // is need overwrite video model
                if (mVideoModel != null && isNeedRequest()) {

                    mVideoModel.setPlayCount(mBbMediaItem.getPlayCount());
                    mVideoModel.setPublishTime(mBbMediaItem.getPublishTime());
                    mVideoModel.setTitle(mBbMediaItem.getBasic().getTitle());
                    mVideoModel.setDescription(mBbMediaItem.getBasic().getDescription());
                    mVideoModel.setCoverUrl(mBbMediaItem.getBasic().getCoverUrl());
                    mVideoModel.setDuration(mBbMediaItem.getBasic().getDuration());
                    mVideoModel.setTags(mBbMediaItem.getTags());
                    if (mBbMediaItem.getUser() != null) {
                        mVideoModel.setUserId(mBbMediaItem.getUser().getUserId());
                        mVideoModel.setUserName(mBbMediaItem.getUser().getUserName());
                        mVideoModel.setUserIcon(mBbMediaItem.getUser().getUserIcon());
                    }
                    if (mBbMediaItem.getExtra() != null) {
                        mVideoModel.setFavoriteCount(mBbMediaItem.getExtra().getFavoriteCount());
                    }
                    if (mBbMediaItem.getRelation() != null) {
                        mVideoModel.setFollowed(mBbMediaItem.getRelation().isFollowed());
                        mVideoModel.setMutualFollow(mBbMediaItem.getRelation().getFollowStatus() == 1);
                        mVideoModel.setFollowTime(mBbMediaItem.getRelation().getFollowTime());
                    }

                    BbVideoPlayUrl videoPlayUrl = mBbMediaItem.getPlayUrl();
                    if (videoPlayUrl != null) {
                        mVideoModel.setDefaultUrl(videoPlayUrl.getDefaultUrl());
                        mVideoModel.setBackupUrl(videoPlayUrl.getBackupUrl());
                        mVideoModel.setSize(videoPlayUrl.getSize());

                        // the signed address is only taken while it has not expired
                        if (videoPlayUrl.getExpireTime() == 0 || videoPlayUrl.getExpireTime() > aj_2.c()) {
                            mVideoModel.setAuthUrl(videoPlayUrl.getAuthUrl());
                            mVideoModel.setAuthKey(videoPlayUrl.getAuthKey());
                            mVideoModel.setExpireTime(videoPlayUrl.getExpireTime());
                        }
                    }
                    // The cooperation hears of model changes only after an overwrite.
                    if (mPlayerDetailsCooperation != null) {
                        mPlayerDetailsCooperation.onVideoModelUpdated();
                    }
                }

                if (mPlayerDetailsCooperation != null) {
                    // Any loaded item with stats is handed over, whether or not the model was
                    // overwritten.
                    mPlayerDetailsCooperation.onVideoInfoLoaded(mBbMediaItem);
                }
            } else {
                comment_input_area.reset();
            }

            if (mVideoModel != null) {
                // The header is bound even when loading failed and mBbMediaItem is null.
                mHeaderView.bindData(mBbMediaItem, mVideoModel);
            }
            // Retry shows only on the network path when recommend and comment requests have both
            // failed as well; the cached path always hides tips.
            if (videoFullInfo == null && isRecommendRequestFail() && isCommendRequestFail()) {
                mTips.setTipType(Tips.TipType.Retry);
            } else {
                mTips.setTipType(Tips.TipType.HideTip);
            }
            // The stats report is sent only while the feature switch is on.
            if (FeatureSwitch.videoStatsEnabled) {
                VideoStatsReporter.getInstance().report();
            }
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "处理顺序", "ignore dealWithVideoInfoData because view not prepare");
            }

        }
    }


    @Override
    protected boolean overrideExecutePlay(CardDataItemForMain pushBbMediaItem) {
        // Always returns true, even when nothing plays because the media item is null, interaction
        // is off or no model is built.
        BbMediaItem videoFullInfo = pushBbMediaItem.getMediaItem();
        if (videoFullInfo != null) {
            if (FeatureSwitch.canInteract()) {
                VideoModel v = BaseCardEventListener.toVideoModel(getActivity(), false, videoFullInfo);
                if (v != null) {

                    // Old details are cleared before the new model replaces them.
                    clean();

                    // Recommendation context comes from the previous model only; the algorithm id
                    // falls back to "".
                    if (mVideoModel != null) {
                        v.setRefRecType(mVideoModel.getRecType());
                        v.setAlgorithmId((videoFullInfo.getAlgorithm() == null ? "" : videoFullInfo.getAlgorithm().getAlgorithmId()));
                        v.setCardPosition(pushBbMediaItem.getPosition());
                    }

                    // The order matters: downloads register for the new video, the model changes,
                    // details load, and only then does the cooperation start playback and the show
                    // report go out.
                    playNewVideoRegisterDownloadHandler(v);
                    setDetailData(v);

                    requestData(1);

                    // Static flag, shared beyond this instance.
                    UiPlayerTipLayer.playFromDetails = true;
                    if (mPlayerDetailsCooperation != null) {
                        mPlayerDetailsCooperation.playNewVideo(videoFullInfo, v);
                    }
                    statisticPlayDetailsShow();
                }
            }

        }

        return true;
    }


    @Override
    protected void onGetRecommendData(@NonNull List<CardDataItemForMain> list) {
        if (mPlayerDetailsCooperation != null) {

            // Non-video cards are dropped, and each video card gets the current video's rec type.
            // The list goes to the cooperation even when empty.
            VideoModel vd = getCurrentPlayVideoModel();
            final List<BbMediaItem> vfcs = new ArrayList();
            for (CardDataItemForMain cdi : list) {
                if (CardType.isVideoCard(cdi.getCardType())) {
                    if (vd != null) cdi.setRefRecType(vd.getRecType());
                    vfcs.add(cdi.getMediaItem());
                }
            }

            mPlayerDetailsCooperation.onRecommendData(vfcs);
        }
    }

    @Override
    protected void onShowDetailCommentFragment() {
        // Auto-play stays off until onScrollStateChanged reaches idle again.
        if (mPlayerDetailsCooperation != null) mPlayerDetailsCooperation.setAutoPlayEnabled(false);
    }

    @Override
    protected void overrideShowPlayerAdWebViewDetails(CardDataItemForMain pushBbMediaItem) {
        // A background request is ignored, and so is ad data without a landing URL; either way
        // auto-play is untouched.
        if (isInBackground) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "in background,so we ignore show comment details command");
            }
        } else {
            if (pushBbMediaItem != null && pushBbMediaItem.getAdData() != null && (!TextUtils.isEmpty(pushBbMediaItem.getAdData().getLanding_url()))) {
                if (mPlayerDetailsCooperation != null) mPlayerDetailsCooperation.setAutoPlayEnabled(false);
                // The earlier instance is passed in for reuse, and whatever show returns is kept.
                adWebViewFragment = AdWebViewFragment.show(R.id.player_detail_comment_container, KgPlayerDetailsFragment.this, adWebViewFragment, pushBbMediaItem.getAdData());
            }
        }
    }

    @Override
    protected void showInputCommentDialog() {
        // Nothing happens unless interaction is allowed; auto-play then turns off while the dialog
        // shows.
        if (FeatureSwitch.canInteract()) {
            super.showInputCommentDialog();
            if (mVideoModel != null) ActionReporter.getInstance().onCommentInputShow(mVideoModel);
            if (mPlayerDetailsCooperation != null) mPlayerDetailsCooperation.setAutoPlayEnabled(false);

        }

    }

    @Override
    public void onDismiss() {
        // Reported only for logged-in users and a non-empty video id.
        if (mVideoModel != null && LoginManager.getInstance().isLogin() && !TextUtils.isEmpty(mVideoModel.getVideoId())) {
            ActionReporter.getInstance().onCommentDialogDismiss(mVideoModel.getVideoId(), mVideoModel.getMediaType(), mVideoModel.getCardType(), null, "2", mVideoModel.getSource() + "");
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        // Idle re-enables auto-play per isAllowAutoPlay; touch scrolling disables it; other states
        // leave it unchanged.
        if (scrollState == SCROLL_STATE_IDLE) {
            if (mPlayerDetailsCooperation != null) {
                boolean show = isAllowAutoPlay();
                mPlayerDetailsCooperation.setAutoPlayEnabled(show);
            }
        } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            if (mPlayerDetailsCooperation != null) mPlayerDetailsCooperation.setAutoPlayEnabled(false);
        }
    }

    @Override
    public void onShareViewHide() {

    }

    @Override
    protected void onShowShareDialog() {
        if (mPlayerDetailsCooperation != null) mPlayerDetailsCooperation.setAutoPlayEnabled(false);
    }

    @Override
    protected boolean canRequestData() {
        return false;
    }

    @Override
    protected String getMediaId() {
        // These getters fall back when there is no model: null id, not favorite, "0" favorites,
        // source 0 and an empty rec type.
        return mVideoModel != null ? mVideoModel.getVideoId() : null;
    }

    @Override
    protected boolean isFav() {
        return mVideoModel != null ? mVideoModel.isFav : false;
    }

    @Override
    protected String favNum() {
        return mVideoModel != null ? mVideoModel.favNum : "0";
    }

    @Override
    protected int getStatisticFromSource() {
        return mVideoModel != null ? mVideoModel.getSource() : 0;
    }

    @Override
    protected String getRecType() {
        return mVideoModel != null ? mVideoModel.getRecType() : "";
    }

    @Override
    protected ShareBean buildShareBean() {
        // Ads get the ad share bean and other videos the video one, both built from the current
        // model.
        return isAd() ? ShareBeanFactory.createAdShareBean(mVideoModel, 2)
                : ShareBeanFactory.createVideoShareBean(mVideoModel, 2);
    }

    @Override
    protected boolean isAd() {
        return mVideoModel != null ? mVideoModel.getVideoType() == VideoType.ADVideo : false;
    }

    @Override
    protected boolean isChildApiRequestFailure() {
        // Only an explicit failure counts; 256 while requesting does not.
        return videoInfoDataRequestStatus == 258;
    }

    /**
     * A null response turns into a null body, so it takes the same failure route as onFailure.
     */
    private class VideoInfoCallback extends StringCallback {

        @Override
        public void onSuccess(NetResponse<String> response) {
            dealWithVideoInfoData(response == null ? null : response.getBody());
        }

        @Override
        public void onFailure(NetException error) {
            dealWithVideoInfoData(null);
        }
    }
}
