/*
 * Shows one news article: the article HTML loads in a WebView that, for in-app news, becomes the
 * header of the inherited recommendation and comment list, and otherwise fills a separate frame on
 * its own. onCreate takes the media item from the fragment arguments. When its article data is
 * incomplete, it fetches the item first, and initData runs only once a complete item exists.
 * initData builds the article URL and loads it through a cache interceptor backed by the pre-cache
 * service. WebViewClient callbacks, list scroll callbacks and lifecycle methods all update the
 * same NewsDetailStatistics entry keyed by the media item, and they also drive the coin float view
 * and the task progress timer. Native state such as skin, font size and follow status is pushed
 * into the page by calling its JavaScript functions.
 */
package com.kg.v1.news;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mirovex.v3.model.BbArticleItem;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.mirovex.v3.model.taskcenterbean.TaskNodeBean;
import com.pelteno.view.Tips;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.east.EastTaskStatistic;
import com.kg.v1.eventbus.StatusBarCompatColor;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;
import com.kg.v1.index.follow.SubscribeCombinationView;
import com.kg.v1.news.photo.PhotoDetailActivity;
import com.kg.v1.player.DetailsShareHeadView;
import com.kg.v1.player.RecommendAndCommentFragment;
import com.kg.v1.share.ShareBean;
import com.kg.v1.skin.SkinChangeHelper;
import com.kg.v1.webview.TaskProgressView;
import com.kg.v1.webview.xwebview.BBWebView;

import app.AppContext;
import app.precache4.PreCacheController;
import web.bridge.WebViewJsBridge;
import app.cards.CardFeedParser;
import player.detail.CommandCallback;
import app.db2.FeedArticleModel;
import app.toast.DialogUtils;
import service.ServiceLocator;
import app.precache3.PreCacheManager;
import app.precache3.PreCacheModel;
import screen.ScreenSize;
import app.statistics.NewsDetailStatistics;
import app.statistics.StatisticsReporter;
import app.text.util.PageStatistics;
import app.textsize.TextSizeDialog;
import app.textsize.TextSizeDialogApi;

import coinreward.CoinRewardManager;
import coinreward.CoinsConfig;
import coinreward.CoinsFloatEvent;

import ixrovia.IxroViaSwitch;

import event.UserLoginEvent2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api2.WebUrls;

import org.greenrobot.eventbus.Subscribe;

import app.prefs3.AppPreferences;
import app.prefs3.ConfigManager;

import app.share2.ShareHelper;

import tv.yixia.bobo.base.web.XWebView;
import tv.yixia.bobo.coins.CoinsFloatView;
import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.PostRequest;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.thread.ThreadPools;
import video.yixia.tv.lab.utils.StringUtils;

public class BbNewsDetailsFragment extends RecommendAndCommentFragment
        implements Tips.TipCallback, SubscribeCombinationView.SubscribeCombinationCallback,
        TextSizeDialogApi, CommandCallback, TextSizeDialog.TextSizeListener, XWebView.OnWebLayoutListener {

    public final static String TAG = "BbNewsDetailsFragment";

    // set H5的文本相关内容
    public final static String ARTICLE_H5_SETNIGHT = "javascript:setNight()";
    public final static String ARTICLE_H5_SETDAY = "javascript:setDay()";
    public final static String ARTICLE_H5_SETFONTNORMAL = "javascript:setFontNormal()";
    public final static String ARTICLE_H5_SETFONTBIG = "javascript:setFontBig()";
    public final static String ARTICLE_H5_SETFONTSUPERBIG = "javascript:setFontSuperBig()";
    /**
     * Format template for the follow state: onPageFinished and onSubscribeData both fill it with 0
     * when the author is followed and 1 otherwise.
     */
    public final static String ARTICLE_H5_FOLLOW = "javascript:toggle_favor(%1$s)";

    public BBWebView mWebView;
    public DetailsShareHeadView mDetailsShareHeadView;
    public float mWebViewHeight;
    public float mShareHeadHeight;
    public View mPlaySyncView;
    /**
     * Scroll distance in pixels that the header must pass before the author bar fades in. It
     * starts at 385 and is replaced when message 24 carries a height below 200.
     */
    public int mTitleBarHeight = 385;
    public SubscribeCombinationView mSubscribeCombinationView;
    /**
     * True from the start of an alpha animation until it ends or is cancelled, so onScroll does
     * not restart the fade on every scroll frame.
     */
    public boolean mAnimStart;
    public ImageView mPageMoreImg;
    /**
     * Tag attached to the media info request so onDestroyView can cancel it with NetGo.cancel.
     */
    public final String TAG_REQUEST_NEWS_MEDIAITEM = "tag_request_news_mediaitem";
    /**
     * 字体大小档案。 1：适中 2：大 3：超大
     */
    public int mFontSize = 1;

    public CoinsFloatView mCoinsFloatView;
    public TaskProgressView mTaskProgressView;

    public static final int LISTVIEW_SET_SELECTIONFROM_TOP = 300;
    /**
     * Top offset of the first list child. It is saved per article while the list rests on the
     * header and restored after the page finishes loading, and is usually zero or negative because
     * it comes from getTop.
     */
    public int offSetY;
    public int mFirstPosition;
    /**
     * Media info request state: 256 while the request is pending, 258 once the item is usable, and
     * 259 when the response could not be parsed. Only 259 makes isChildApiRequestFailure return
     * true.
     */
    public int mediaInfoDataRequestStatus = 256;

    /**
     * Fades the view to alpha 0 or 1 over 100 ms with a linear interpolator. The int argument is
     * passed to ofFloat as a single target value, so the animation starts from the view's current
     * alpha.
     */
    private void animUserInfoVisibility(View view, int visible) {
        mAnimStart = true;
        ObjectAnimator anim = ObjectAnimator.ofFloat(view,
                "alpha",
                visible);
        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimStart = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mAnimStart = false;
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.play(anim);
        set.setDuration(100);
        set.setInterpolator(new LinearInterpolator());
        set.start();
    }

    @Override
    public boolean canRequestData() {
        return false;
    }

    @Override
    public void cmd(int cmdID, Object... params) {

    }

    /**
     * Commands 8, 9 and 10 are passed unchanged to shareVideo; 11 and 12 only record favourite and
     * dislike flags in the page statistics. Every command returns 0.
     */
    @Override
    public int simpleCommand(int cmdID) {
        switch (cmdID) {
            case 8:
                shareVideo(8);
                break;
            case 9:
                shareVideo(9);
                break;
            case 10:
                shareVideo(10);
                break;
            case 11:
                NewsDetailStatistics.getByKey(BbMediaItem
                        .getPageKey(mBbMediaItem)).setFavourited(1);
                break;
            case 12:
                NewsDetailStatistics.getByKey(BbMediaItem
                        .getPageKey(mBbMediaItem)).setDisliked(1);
                break;
            default:
                break;
        }
        return 0;
    }

    @Override
    public String getMediaId() {
        return mBbMediaItem == null ? null : mBbMediaItem.getMediaId();
    }

    @Override
    public int getCommentSource() {
        return 8;
    }

    @Override
    public void onSubscribeCombinationViewEvent(int event, int pos, boolean follow) {
        switch (event) {
            case 1:
                NewsDetailStatistics.getByKey(BbMediaItem
                        .getPageKey(mBbMediaItem)).setFollowed(1);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isChildControlTipsUi() {
        return true;
    }

    /**
     * Both outcomes end in dealWithMediaInfoData. A failure, or a success with a null response,
     * passes null, which the parser turns into the error path.
     */
    public class MediaInfoCallback extends StringCallback {

        public MediaInfoCallback() {
        }

        @Override
        public void onSuccess(NetResponse<String> response) {
            String body = null;
            if (null != response) {
                body = response.getBody();
            }
            dealWithMediaInfoData(body);
        }

        @Override
        public void onFailure(NetException e) {
            dealWithMediaInfoData(null);
        }
    }

    /**
     * Parses the first media item from the body. On failure it shows the retry tip and marks the
     * state as 259. On success it swaps in the new item and repeats the same reload sequence as
     * requestRetryGetNewsInfo.
     */
    private void dealWithMediaInfoData(String body) {
        BbMediaItem parseMediaItem = CardFeedParser.parseFirstMediaItem(body);
        if (parseMediaItem == null) {
            loadErrorPage();
            mediaInfoDataRequestStatus = 259;
            return;
        }

        mediaInfoDataRequestStatus = 258;
        // Must run before mBbMediaItem is replaced, because the statistic source is read from the
        // old item and carried onto the freshly parsed one.
        parseMediaItem.setStatisticFromSource(mBbMediaItem.getStatisticFromSource());

        mBbMediaItem = parseMediaItem;
        // Clears the old list state before requesting comments with type 1 and loading the page,
        // so results for the new item are not mixed with earlier ones.
        clean();
        if (isBbNews()) {
            requestCommentData(1);
        }
        initData();
        resetListView(false);

    }


    /**
     * Posts the media id to the video info endpoint and lets MediaInfoCallback handle the answer
     * on either outcome.
     */
    private void requestMediaInfo(final String mediaId) {

        // Clears isRequest so onLayoutRunnable does not also issue the first comment request;
        // dealWithMediaInfoData requests comments with type 1 instead.
        isRequest = false;

        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "requestMediaInfo videoId = " + mediaId);
        }
        mediaInfoDataRequestStatus = 256;
        HashMap<String, Object> params = new HashMap<>();
        // A null or empty id is sent as an empty string rather than omitted.
        params.put("videoIds", TextUtils.isEmpty(mediaId) ? "" : mediaId);

        MediaInfoCallback callback = new MediaInfoCallback();
        PostRequest request = NetGo.post(WebUrls.VideoApiPaths
                .videoInfos).addObjectParams(params)
                .tag(TAG_REQUEST_NEWS_MEDIAITEM)
                .requestType(0);

        request.enqueue(callback);
    }

    @Override
    public int getFirstVisiblePosition() {
        return 0;
    }

    @Override
    public int getFromSource() {
        return 45;
    }

    @Override
    public void onTextSizeChange(int selectedfontsize) {
        // Stored under the same preference key that initData reads, so the chosen level (1 to 3)
        // survives into later article pages.
        mFontSize = selectedfontsize;
        AppPreferences.getInstance().putInt("bb_news_details_font_size", mFontSize);
        setH5FontSize(mWebView, selectedfontsize);
    }

    @Override
    public ShareBean buildShareBean() {
        if (mBbMediaItem != null) {
            return ShareHelper.buildMediaShareBean(mBbMediaItem, 162);
        } else {
            return null;
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.bb_v3_news_details_ly;
    }

    public boolean isBbNews() {
        // sdk不显示评论view，不展示头像view，不让分享
        return mBbMediaItem != null && !IxroViaSwitch.isSdkType(mBbMediaItem.getStatisticFromSource());
    }

    /**
     * Runs after the base toggle so the relation already holds the new favourite value. It records
     * 1 for collected and -1 for uncollected, and records nothing when the item or relation is
     * null.
     */
    @Override
    public void executeToggleLike() {
        super.executeToggleLike();
        if (null != mBbMediaItem && null != mBbMediaItem.getBbMediaRelation()) {
            boolean favor = mBbMediaItem.getBbMediaRelation().getFavorite();
            NewsDetailStatistics.getByKey(BbMediaItem
                    .getPageKey(mBbMediaItem)).setCollected(favor ? 1 : -1);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Starts in the loading tip. onLoadFinish or loadErrorPage later replaces it, and while it
        // shows, onResume keeps the coin float hidden.
        mTips.setTipType(Tips.TipType.LoadingTip);

        if (null != comment_input_area) {
            comment_input_area.setVisibility(isBbNews() ? View.VISIBLE : View.GONE);
        }
        initView(mView);
        // An item without valid article data is still waiting for requestMediaInfo;
        // dealWithMediaInfoData calls initData once the fetch succeeds.
        if (mBbMediaItem.isArticleValid()) {
            initData();
        }
        return mView;
    }

    /**
     * Wires the title bar controls to this fragment's onClick and hides the author bar and
     * font-size button for SDK-sourced items.
     */
    private void initView(View view) {
        mListView.setCheckFocusedChild(true);
        mSubscribeCombinationView = (SubscribeCombinationView) view.findViewById(R.id.news_details_user_info_ly);
        // Starts transparent; setUserinfoVisibility fades it in once the header scrolls past
        // mTitleBarHeight.
        mSubscribeCombinationView.setAlpha(0);
        mSubscribeCombinationView.setSourceInfo(8, 12, getFromSource());
        mSubscribeCombinationView.setSubscribeCombinationCallback(this);
        mPageMoreImg = (ImageView) view.findViewById(R.id.news_details_page_more);
        mPageMoreImg.setOnClickListener(this);
        view.findViewById(R.id.news_details_title_back_img).setOnClickListener(this);
        mTips.setTipCallback(this);
        mSubscribeCombinationView.setVisibility(isBbNews() ? View.VISIBLE : View.GONE);
        mPageMoreImg.setVisibility(isBbNews() ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the author bar once the article has scrolled far enough. Any position past the header
     * sets alpha 1 directly. On the header, the bar fades to 1 or 0 depending on how far the
     * header has moved up.
     */
    private void setUserinfoVisibility() {
        if (!isBbNews()) {
            return;
        }
        int firstPos = mListView.getFirstVisiblePosition();
        if (firstPos > 0) {
            if (mSubscribeCombinationView.getAlpha() != 1) {
                mSubscribeCombinationView.setAlpha(1);
            }
            return;
        }
        View itemView = null;
        int headHeight = 0;
        // Guards getChildAt. At this point firstPos is zero or negative, so only child 0 can be
        // chosen.
        if (0 <= firstPos && firstPos < mListView.getChildCount()) {
            itemView = mListView.getChildAt(firstPos);
        }
        if (null != itemView) {
            // With firstPos 0 this is minus the child's top. For example, a top of -500 gives 500,
            // which exceeds the default 385, so the bar fades in.
            headHeight = firstPos * itemView.getHeight() - itemView.getTop();
            animUserInfoVisibility(mSubscribeCombinationView, headHeight > mTitleBarHeight ? 1 : 0);
        }
    }

    // set skin change
    private void setH5SkinChange(WebView webView) {
        if (webView != null) {
            webView.loadUrl(SkinChangeHelper.getInstance().isDefaultMode() ? ARTICLE_H5_SETDAY : ARTICLE_H5_SETNIGHT);
        }
    }

    // set font size
    private void setH5FontSize(WebView webView, int fontSize) {
        // Maps level 1, 2 and 3 to the normal, big and super big page scripts. Any other level
        // leaves the script string empty.
        if (webView != null) {
            String funcString = "";
            if (fontSize == 1) {
                funcString = ARTICLE_H5_SETFONTNORMAL;
            }
            else if (fontSize == 2) {
                funcString = ARTICLE_H5_SETFONTBIG;
            }
            else if (fontSize == 3) {
                funcString = ARTICLE_H5_SETFONTSUPERBIG;
            }
            webView.loadUrl(funcString);
        }
    }

    @Override
    public View createHeaderView() {
        return initHeaderView();
    }

    public boolean isRequest = true;

    public static int mH5ShowLargeClickCount = 0;

    /**
     * Inflates the article WebView layout. For in-app news it is inflated without a parent and
     * returned as the list header. Otherwise it is attached to the id_alone_webview frame and null
     * is returned, so the list gets no header.
     */
    private View initHeaderView() {
        FrameLayout viewParent = isBbNews() ? null:
                (FrameLayout) mView.findViewById(R.id.id_alone_webview);

        if (viewParent!=null){
            viewParent.setVisibility(View.VISIBLE);
        }

        // With a parent, LayoutInflater returns the parent itself, so the findViewById calls below
        // still find the inflated children in both cases.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout
                .bb_v3_news_details_header_view, viewParent);
        mWebView = (BBWebView) view.findViewById(R.id.news_details_header_webview);
        mPlaySyncView = view.findViewById(R.id.news_details_webview_video_sync_dot);
        mDetailsShareHeadView = (DetailsShareHeadView) view.findViewById(R.id.details_share_header_view);
        // INVISIBLE rather than GONE for in-app news; onLayoutRunnable makes it VISIBLE after the
        // WebView has been measured.
        mDetailsShareHeadView.setVisibility(isBbNews() ? View.INVISIBLE : View.GONE);
        mWebView.setOnWebLayoutListener(this);
        mWebView.setWebViewClient(mViewClient);
        mWebView.setWebChromeClient(new WebChromeClient());
        // The bridge receives mWorkerHandler, the same handler whose messages handleMessageImpl
        // processes.
        mWebView.addJavascriptBridge(new WebViewJsBridge(mWorkerHandler));
        mWebView.setBackgroundColor(getResources().getColor(SkinChangeHelper
                .getInstance()
                .isDefaultMode() ? R.color
                .theme_page_bg_FFFFFF_dmodel : R.color
                .theme_page_bg_FFFFFF_night));
        return isBbNews() ? view : null;
    }

    private boolean isEnableArticleCoinsReward() {
        return isBbNews() && CoinsConfig.getInstance().isRewardOpen();
    }

    /**
     * Starts the coin reward timer for this item, binds the author and share views, and loads the
     * article. It needs mWebView and mSubscribeCombinationView, so it must run after onCreateView
     * has built the header.
     */
    public void initData() {
        CoinRewardManager.getInstance().startMediaReward(mBbMediaItem.getMediaId(), 5);
        mWebView.setBackgroundResource(R.color.black);
        // Reads the saved font level, defaulting to 1, before the URL is built, because the in-app
        // URL encodes the font size.
        mFontSize = AppPreferences.getInstance().getInt("bb_news_details_font_size", 1);
        mSubscribeCombinationView.bindMediaItem(mBbMediaItem);
        if (isBbNews() && mDetailsShareHeadView != null) {
            mDetailsShareHeadView.bindData(mBbMediaItem, null, this);
        }
        BbArticleItem bbArticleItem = mBbMediaItem.getBbArticleItem();
        BbMediaUser bbMediaUser = mBbMediaItem.getBbMediaUser();
        // In-app news uses buildPlayUrl with the display URL, the author id and the font level.
        // getCacheFileImpl and onCacheUpdateImpl rebuild the URL the same way, and their match
        // against the loaded URL depends on it.
        String articleUrl = isBbNews() ? PreCacheController.buildPlayUrl(getContext(),
                bbArticleItem.getDisplayUrl(), bbMediaUser.getUserId(), mFontSize) : bbArticleItem
                .getDisplayUrl();
        // CacheBridge holds the fragment only weakly, so the interceptor kept by the WebView does
        // not keep this fragment reachable.
        mWebView.setCacheInterceptor(new CacheBridge(this));
        mWebView.setCacheEnabled(true);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("cache-offline", "true");
        mWebView.prepareLoad(AppContext.getAppContext(),
                articleUrl, true, false, requestParams, headers);
        mWebView.setOfflineEnabled(true);
        mWebView.loadPage(articleUrl);
    }

    @Override
    public void onDestroyView() {
        // Reports the reading duration before the WebView is destroyed; without an item there is
        // no statistics key.
        super.onDestroyView();
        if (mBbMediaItem != null) {
            NewsDetailStatistics.getByKey(BbMediaItem
                    .getPageKey(mBbMediaItem)).reportDurationStats(mBbMediaItem);
        }
        // Cancels a media info request still in flight, so dealWithMediaInfoData cannot run
        // against a destroyed view.
        NetGo.cancel(TAG_REQUEST_NEWS_MEDIAITEM, 0);
        if (mWebView != null) {
            mWebView.destroy();
        }
        if (mCoinsFloatView != null) {
            mCoinsFloatView.release();
        }
        mCoinsFloatView = null;
    }

    @Override
    public void onPause() {
        // Closes the current read and stop intervals and pauses the coin float and the task timer.
        // onResume reopens the intervals with markReadStart and startReading.
        super.onPause();
        if (DebugLog.isDebug()) {
            DebugLog.v(TAG, "onPause");
        }

        if (mCoinsFloatView != null) {
            mCoinsFloatView.setShowState(false, false);

            CoinRewardManager.getInstance().refreshCountReward(false);
            CoinRewardManager.getInstance().scheduleDelayedReward(5, false);
        }
        NewsDetailStatistics.getByKey(BbMediaItem
                .getPageKey(mBbMediaItem)).accumulateReadDuration();
        NewsDetailStatistics.getByKey(BbMediaItem
                .getPageKey(mBbMediaItem)).accumulateStopDuration();

        if (mTaskProgressView != null) {
            mTaskProgressView.pauseTimer();
            // Saves the remaining task time so checkNeedShowTaskProgressView can bind it again
            // later.
            EastTaskStatistic.Companion.getInstance().setDuration(mTaskProgressView.getTimeLeave());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (DebugLog.isDebug()) {
            DebugLog.v(TAG, "onResume");
        }
        NewsDetailStatistics.getByKey(BbMediaItem
                .getPageKey(mBbMediaItem)).markReadStart();
        NewsDetailStatistics.getByKey(BbMediaItem
                .getPageKey(mBbMediaItem)).startReading();

        //金币浮层显示处理
        if (isEnableArticleCoinsReward() && mCoinsFloatView == null) {
            // The stub can be inflated only once, because inflation replaces it in the hierarchy;
            // the null check on mCoinsFloatView keeps this to the first eligible resume.
            ViewStub stud = (ViewStub) mView.findViewById(R.id.view_stub_coins_float);
            View inflate = null != stud ? stud.inflate() : null;
            mCoinsFloatView = null != inflate ? (CoinsFloatView) inflate.findViewById(R.id.bb_coins_float_item) : null;
        }

        if (mCoinsFloatView != null) {
            // A visible tip means the page is still loading or failed, so the float stays hidden
            // and counting waits for hideErrorPage.
            if (!mTips.isShown()) {
                if (null != mBbMediaItem) {
                    CoinRewardManager.getInstance().startMediaReward(mBbMediaItem.getMediaId(), 5);
                }

                mCoinsFloatView.setShowState(true, false);
                CoinRewardManager.getInstance().refreshCountReward(true);
                CoinRewardManager.getInstance().scheduleDelayedReward(5, true);
            } else {
                mCoinsFloatView.setShowState(false, true);
            }

        }

        safeResumeTaskProgressView();

    }

    private void safeResumeTaskProgressView() {
        // Resumes only when no tip covers the page and the fragment is not in the background; both
        // onResume and hideErrorPage call this.
        if (mTaskProgressView != null && !mTips.isShown() && !isInBackground) {
            mTaskProgressView.resumeTimer();
        }
    }

    public boolean keyBack() {
        if (super.onBackPressed()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isChildApiRequestFailure() {
        return mediaInfoDataRequestStatus == 259;
    }

    @Override
    public void onRequestJump() {

    }



    @Override
    public void onRequestRetry() {
        // If the article data is still missing, the media info fetch is retried. Otherwise the
        // page has data and only the WebView needs reloading.
        if (isBbNews() && !mBbMediaItem.isArticleValid() && !StringUtils.isEmpty(mBbMediaItem.getMediaId())) {
            mTips.setTipType(Tips.TipType.LoadingTip);
            requestMediaInfo(mBbMediaItem.getMediaId());
            return;
        }

        if (null != mWebView) {
            mTips.setTipType(Tips.TipType.LoadingTip);
            mWebView.reload();
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.news_details_title_back_img) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else if (id == R.id.news_details_page_more) {
            // Opens the font-size dialog with the current level; the chosen level comes back
            // through onTextSizeChange.
            new TextSizeDialog(getActivity(), mBbMediaItem, this, mFontSize).show();
            StatisticsReporter.getInstance().reportEventWithItem("news_more_click", mBbMediaItem);
        } else {
            super.onClick(v);
        }
    }

    @Subscribe
    public void onStatusBarCompatColor(StatusBarCompatColor status) {
        PageStatistics.setStatusBarColor(getActivity());
        // Re-sends the day or night script, so the page follows a skin change made while it is
        // open.
        setH5SkinChange(mWebView);
    }

    @Override
    public void handleMessageImpl(Message msg) {
        // Message codes: 21 opens the profile of the user id in obj, 22 follows the author, 23
        // opens images, 24 sets the fade threshold, 25 positions the video sync dot, 26 counts
        // large-image clicks, and 300 restores the scroll position. Any other code goes to the
        // base class.
        switch (msg.what) {
            case 21:
                if (null != msg.obj && msg.obj instanceof String) {
                    BbMediaUser bbMediaUser = new BbMediaUser();
                    bbMediaUser.setUserId((String) msg.obj);
                    UserBaseSwipeActivity.openUserProfileNoBundle(getActivity(), bbMediaUser,
                            false, false, false);
                    StatisticsReporter.getInstance().reportHeadClick(bbMediaUser.getUserId(),
                            9, mBbMediaItem);
                }
                break;
            case 26:
                if(!NetWorkTypeUtils.judgeWifi(AppContext.getAppContext())){
                    // The counter is static, so clicks off Wi-Fi add up across every instance of
                    // this fragment in the process.
                    mH5ShowLargeClickCount++;
                }
                // Equality rather than greater-or-equal means the dialog appears on the second
                // counted click only; later clicks keep counting without showing it again.
                if (mH5ShowLargeClickCount == 2) {
                    showLargeOpenDialog();
                }
                break;
            case 22:
                mSubscribeCombinationView.followUser(true);
                break;
            case 24:
                if (msg.arg1 < 200) {
                    // Converts the dp height to pixels and subtracts the margin_20 dimension. For
                    // example, 100 dp at density 3 gives 300 px minus that margin. Values of 200
                    // or more leave the threshold unchanged.
                    mTitleBarHeight = UIUtils.dipToPx(getContext(), msg.arg1) - (int) getResources()
                            .getDimension(R.dimen.margin_20);
                }
                if (DebugLog.isDebug()) {
                    DebugLog.w(TAG, "handleMessageImpl setTitleHeight :" + msg.arg1 + " mTitleBarHeight : " + mTitleBarHeight);
                }
                break;
            case 23:
                if (msg.obj != null && msg.obj instanceof String) {
                    String content = (String) msg.obj;
                    int position = msg.arg1;
                    if (!TextUtils.isEmpty(content)) {
                        // obj holds image URLs joined by semicolons, and arg1 is the index of the
                        // image to show first.
                        String[] urls = content.split(";");
                        if (urls != null && urls.length > 0) {
                            PhotoDetailActivity.startPhotoListDetail(getActivity(), mBbMediaItem, Arrays.asList(urls), position);
                        }
                    }
                }
                break;
            case 25:
                Bundle bundle = msg.getData();
                int l = bundle.getInt("left");
                int t = bundle.getInt("top");
                int width = bundle.getInt("width");
                int height = bundle.getInt("height");
                // left and top arrive in dp and are converted to pixels for the translation; width
                // and height are only logged.
                mPlaySyncView.setTranslationX(UIUtils.dipToPx(getContext(), l));
                mPlaySyncView.setTranslationY(UIUtils.dipToPx(getContext(), t));
                if (DebugLog.isDebug()) {
                    DebugLog.w(TAG, "handleMessageImpl left :" + l + " top : " + t + " width : " + width + " height : " + height);
                    DebugLog.w(TAG, "handleMessageImpl left :" + UIUtils.dipToPx(getContext(), l) + " top : " + UIUtils.dipToPx(getContext(), t));
                }

                break;
            case LISTVIEW_SET_SELECTIONFROM_TOP:
                if (mListView != null) {
                    // Uses the field offSetY rather than msg.arg1; both are set from the same
                    // database read in onPageFinished.
                    mListView.setSelectionFromTop(0, offSetY);
                }
                break;
            default:
                super.handleMessageImpl(msg);
                break;
        }
    }

    private void showLargeOpenDialog() {
        DialogUtils.showConfirmDialog(getActivity(), getString(R.string.kg_news_show_large_open),
                getString(R.string.yes), getString(R.string.no), new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing yes stores 1 under news_image_ctrl; choosing no changes
                        // nothing.
                        ConfigManager.getInstance().setInt("news_image_ctrl", 1);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
    }

    /**
     * Tracks one page load at a time: onPageStarted resets the error flag, the error callbacks
     * record failures, and the load is reported exactly once, from onPageStarted for cached pages
     * or from onPageFinished otherwise.
     */
    public WebViewClient mViewClient = new WebViewClient() {

        private boolean hasError = false;
        private String errorMessage;

        /**
         * 是否从缓存加载
         */
        private boolean fromCache = false;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The statistic is set to 1 by getCacheFileImpl when a pre-cached file is served, so
            // such a load counts as finished as soon as it starts.
            fromCache = NewsDetailStatistics
                    .getByKey(BbMediaItem
                            .getPageKey(mBbMediaItem)).getPreCache() == 1;
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, fromCache + "  onPageStarted url:" + url);
            }
            hasError = false;
            // Network images are blocked while the page loads and unblocked in onPageFinished.
            mWebView.getSettings().setBlockNetworkImage(true);
            NewsDetailStatistics.getByKey(BbMediaItem
                    .getPageKey(mBbMediaItem)).setLoadUrl(url);
            NewsDetailStatistics.getByKey(BbMediaItem
                    .getPageKey(mBbMediaItem)).startLoad();
            if (fromCache) {
                // Always reports success here; errorMessage is only read by onLoadFinish when
                // error is true.
                onLoadFinish(view, url, false, errorMessage);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String
                failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "onReceivedError error:" + errorCode + " description:" +
                        description
                        + " failingUrl:" + failingUrl);
            }
            errorMessage = "errorCode : " + errorCode + " description : " + description;
            hasError = true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError
                error) {
            super.onReceivedError(view, request, error);
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "onReceivedError error:" + error.toString());
            }
            // Only main-frame failures mark the page as failed, so a broken subresource such as
            // one image does not show the retry tip.
            if (request.isForMainFrame()) {
                errorMessage = error.toString();
                hasError = true;
            }
        }

        @Override
        public void onPageFinished(final WebView view, String url) {
            super.onPageFinished(view, url);
            mWebView.getSettings().setBlockNetworkImage(false);

            // Skips cached loads, because onPageStarted already reported them, and reporting twice
            // would double the statistics.
            if (!fromCache) {
                onLoadFinish(view, url, hasError, errorMessage);
            }

            //加载上次保存的字体大小
            setH5SkinChange(view);
            // Skin, font and follow state are re-applied after every finished load, including
            // reloads triggered by onRequestRetry.
            setH5FontSize(view, mFontSize);

            // 加载是否关注
            view.loadUrl(String.format(ARTICLE_H5_FOLLOW, mBbMediaItem != null && mBbMediaItem
                    .getBbMediaRelation() != null && mBbMediaItem.getBbMediaRelation()
                    .getFollow() ? 0 : 1));

            //readPositionDB 跳转
            ThreadPools.getInstance().post(new Runnable
                    () {
                @Override
                public void run() {
                    // Runs on a pool thread for the database read; the saved offset is passed back
                    // through mWorkerHandler, where message 300 scrolls the list.
                    offSetY = FeedArticleModel.queryType(mBbMediaItem.getMediaId());
                    if (DebugLog.isDebug()) {
                        DebugLog.w(TAG, "getReadPosition : " + offSetY);
                    }
                    Message message = new Message();
                    message.what = LISTVIEW_SET_SELECTIONFROM_TOP;
                    message.arg1 = offSetY;
                    mWorkerHandler.sendMessage(message);
                }
            });
        }
    };

    /**
     * Static so it holds no implicit reference to the fragment; once the weak reference clears, it
     * returns no cache file and ignores cache updates.
     */
    static public class CacheBridge extends XWebView.CacheInterceptor {
        public WeakReference<BbNewsDetailsFragment> fragmentRef;

        public CacheBridge(BbNewsDetailsFragment f) {
            super(null);
            fragmentRef = new WeakReference<BbNewsDetailsFragment>(f);
        }

        @Override
        public String getCacheFile(String newUrl) {
            BbNewsDetailsFragment fragment = fragmentRef.get();
            if (fragment != null) {
                return fragment.getCacheFileImpl(newUrl);
            } else {
                return null;
            }
        }

        @Override
        public void onCacheUpdate(final String newUrl) {
            BbNewsDetailsFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onCacheUpdateImpl(newUrl);
            }
        }
    }

    /**
     * Posts the work 20 ms later on the list view. It then records visibility, load time, error
     * text and load state, reports the load, and either shows the retry tip or hides the tips.
     */
    private void onLoadFinish(final WebView view, final String url, final boolean error,
                              final String errMsg) {
        mListView.postDelayed(new Runnable
                () {
            @Override
            public void run() {
                NewsDetailStatistics.getByKey(BbMediaItem
                        .getPageKey(mBbMediaItem)).setVisible(!error);
                NewsDetailStatistics.getByKey(BbMediaItem
                        .getPageKey(mBbMediaItem)).markReadStart();
                NewsDetailStatistics.getByKey(BbMediaItem
                        .getPageKey(mBbMediaItem)).accumulateLoadDuration();
                NewsDetailStatistics.getByKey(BbMediaItem
                        .getPageKey(mBbMediaItem)).setErrorInfo(error ? errMsg : "");
                NewsDetailStatistics
                        .getByKey(BbMediaItem
                                .getPageKey(mBbMediaItem)).setLoadState(error ? 1 : 0);
                NewsDetailStatistics
                        .getByKey(BbMediaItem
                                .getPageKey(mBbMediaItem)).reportLoad(mBbMediaItem);
                if (error) {
                    loadErrorPage();
                } else {
                    hideErrorPage();
                }
            }
        }, 20);
    }

    /**
     * Answers the WebView's cache lookup. Only a URL equal to the article URL built as in initData
     * is served from the pre-cache temp file. Any other URL, a missing service or a missing file
     * returns null and lets the network load proceed.
     */
    private String getCacheFileImpl(String newUrl) {
        String path;
        PreCacheManager preCacheManager = (PreCacheManager) ServiceLocator
                .getInstance().getService("component.bobo.preCache");
        if (preCacheManager != null) {
            path = null;
            BbArticleItem bbArticleItem = mBbMediaItem.getBbArticleItem();
            BbMediaUser bbMediaUser = mBbMediaItem.getBbMediaUser();
            String playUrl = isBbNews() ? PreCacheController.buildPlayUrl(getContext(),
                    bbArticleItem.getDisplayUrl(), bbMediaUser.getUserId(), mFontSize) :
                    bbArticleItem
                            .getDisplayUrl();
            if (TextUtils.equals(newUrl, playUrl)) {
                File tempFile = preCacheManager.getTempFile(mBbMediaItem.getMediaId());
                // The value from checkTimeout is used as an entity tag, so a later request can ask
                // the server whether the cached copy is still current.
                String tag = checkTimeout();
                if (tempFile != null && tempFile.exists()) {
                    if (!TextUtils.isEmpty(tag)) {
                        // Added to the same requestParams map that initData passed to prepareLoad.
                        requestParams.put("If-None-Match", tag);
                    }
                    NewsDetailStatistics.getByKey(BbMediaItem
                            .getPageKey(mBbMediaItem)).setPreCache(1);
                    path = "" + tempFile.getAbsolutePath();
                    // In-app news wraps the local file path with the same parameters as the
                    // network URL, so the page receives the author id and font size either way.
                    if (isBbNews()) {
                        path = PreCacheController.buildPlayUrl(getContext(), path + "", bbMediaUser
                                .getUserId(), mFontSize);
                    }
                } else {
                    // Marks the load as not cached, so onPageStarted leaves the load report to
                    // onPageFinished.
                    NewsDetailStatistics.getByKey(BbMediaItem
                            .getPageKey(mBbMediaItem)).setPreCache(0);
                }
            } else {
                path = null;
            }
        } else {
            path = null;
        }

        if (DebugLog.isDebug()) {
            DebugLog.w(TAG, "getCacheFileImpl: " + path);
        }

        return path;
    }

    /**
     * Called by CacheBridge when the WebView signals a cache update. It asks the pre-cache service
     * to rebuild its copy for the current article URL, passing true where checkTimeout passes
     * false.
     */
    private void onCacheUpdateImpl(final String newUrl) {
        PreCacheManager preCacheManager = (PreCacheManager) ServiceLocator
                .getInstance().getService("component.bobo.preCache");
        if (preCacheManager != null) {
            BbArticleItem bbArticleItem = mBbMediaItem.getBbArticleItem();
            BbMediaUser bbMediaUser = mBbMediaItem.getBbMediaUser();
            String playUrl = isBbNews() ? PreCacheController.buildPlayUrl(getContext(),
                    bbArticleItem.getDisplayUrl(), bbMediaUser.getUserId(), mFontSize) :
                    bbArticleItem
                            .getDisplayUrl();
            PreCacheModel preCacheModel = new PreCacheModel(1);
            preCacheModel.setVideoId(mBbMediaItem.getMediaId());
            preCacheModel.setVideoUri(playUrl);
            preCacheManager.buildVideoPath(preCacheModel, true);
        }
    }

    /**
     * Returns the buildVideoPath result for the in-app article URL with the false flag. It returns
     * null for SDK items, a missing service, an empty display URL or an empty media id.
     */
    private String checkTimeout() {
        String tag = null;
        if (isBbNews()) {
            PreCacheManager preCacheManager = (PreCacheManager) ServiceLocator
                    .getInstance().getService("component.bobo.preCache");
            BbArticleItem bbArticleItem =
                    mBbMediaItem != null ? mBbMediaItem.getBbArticleItem() : null;

            String url = bbArticleItem != null ? bbArticleItem.getDisplayUrl() : null;
            if (preCacheManager != null && !TextUtils.isEmpty(url) && !TextUtils.isEmpty
                    (mBbMediaItem.getMediaId())) {
                PreCacheModel preCacheModel = new PreCacheModel(1);
                preCacheModel.setVideoId(mBbMediaItem.getMediaId());
                preCacheModel.setVideoUri(PreCacheController
                        .buildPlayUrl(getContext(), bbArticleItem
                                        .getDisplayUrl(), mBbMediaItem.getBbMediaUser().getUserId(),
                                mFontSize));
                String buildVideoPath = preCacheManager.buildVideoPath(preCacheModel, false);
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "eTag = " + buildVideoPath);
                }
                tag = buildVideoPath;
            }

        }
        return tag;
    }

    /**
     * Chooses the no-network retry tip when no connection is available, and the plain retry tip
     * otherwise.
     */
    private void loadErrorPage() {
        if (mTips != null) {
            if (!NetWorkTypeUtils.isNetworkAvailable(AppContext.getAppContext())) {
                mTips.setTipType(Tips.TipType.NO_Net_Retry);
            } else {
                mTips.setTipType(Tips.TipType.Retry);
            }
        }
    }

    /**
     * Hides the tips and, when rewards are enabled and the float exists, restarts coin counting
     * and shows the float that onResume kept hidden.
     */
    private void hideErrorPage() {

        if (null != mTips) {
            mTips.setTipType(Tips.TipType.HideTip);
        }
        if (isEnableArticleCoinsReward() && mCoinsFloatView != null) {
            CoinRewardManager.getInstance().refreshCountReward(true);
            CoinRewardManager.getInstance().scheduleDelayedReward(5, true);
            mCoinsFloatView.setShowState(true, false);
        }

        safeResumeTaskProgressView();
    }

    @Subscribe
    public void onCoinsFloatViewEvent(CoinsFloatEvent event) {
        // An event carrying this view's own hash is ignored, so a float view does not react to its
        // own move; others copy the margins to stay at the same place.
        if (mCoinsFloatView != null && event.getSourceHash() != mCoinsFloatView.hashCode()) {
            ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) mCoinsFloatView
                    .getLayoutParams();
            param.leftMargin = event.getLeftMargin();
            param.topMargin = event.getTopMargin();
            mCoinsFloatView.setLayoutParams(param);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The item must be passed under params_mediaitem. If it is missing, isBbNews is false and
        // the status is set to 258 without a request.
        mBbMediaItem = (BbMediaItem) bundle.getSerializable("params_mediaitem");
        if (isBbNews()) {
            if (!mBbMediaItem.isArticleValid()) {
                // A fetch is needed only when the article data is invalid and a media id exists;
                // the early return leaves the state at 256 until the response arrives.
                if (!StringUtils.isEmpty(mBbMediaItem.getMediaId())) {
                    requestMediaInfo(mBbMediaItem.getMediaId());
                    return;
                }
            }
        }
        mediaInfoDataRequestStatus = 258;
    }

    /**
     * Extra request parameters handed to prepareLoad in initData; getCacheFileImpl may add
     * If-None-Match to it later.
     */
    public final Map<String, String> requestParams = new HashMap<String,
            String>();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        checkNeedShowTaskProgressView();
    }

    /**
     * Inflates the task progress stub once, when the task statistic asks for it. It then binds the
     * task with the jumps still left (the configured jump count minus the jumps made) and the
     * saved duration.
     */
    private void checkNeedShowTaskProgressView() {
        if (!EastTaskStatistic.Companion.getInstance().isNeedShowTaskProgressView()){
            return;
        }

        if (mTaskProgressView == null && getView() != null) {
            ViewStub progressTaskVs = (ViewStub) getView().findViewById(R.id.id_task_progress_stub);
            if (progressTaskVs != null) {
                mTaskProgressView = (TaskProgressView) progressTaskVs.inflate();
            }
        }

        if (mTaskProgressView != null) {
            mTaskProgressView.setMWorkForWhichPage(1);
            TaskNodeBean taskNodeBean = EastTaskStatistic.Companion.getInstance().getTaskNodeBean();
            mTaskProgressView.bindTask(taskNodeBean, taskNodeBean.getExt().getJump()
                    - EastTaskStatistic.Companion.getInstance().getJumpCount(), EastTaskStatistic.Companion.getInstance().getDuration());
        }
    }

    @Override
    @Subscribe
    public void onUserLoginEvent(UserLoginEvent2 event) {
        super.onUserLoginEvent(event);
        if (mSubscribeCombinationView != null) {
            mSubscribeCombinationView.onLoginEvent(event);
        }
    }

    @Override
    public void onSubscribeData(boolean follow, List<CardDataItemForMain> mainDataList) {
        // Pushes the new follow state into the page; setFollowed(1) is recorded on every call.
        mWebView.loadUrl(String.format(ARTICLE_H5_FOLLOW, !follow ? 1 : 0));
        NewsDetailStatistics.getByKey(BbMediaItem
                .getPageKey(mBbMediaItem)).setFollowed(1);
    }

    @Subscribe
    public void onUpdateFollow(UpdateFollow eventFollow) {
        String uid = eventFollow.uid;
        int follow = eventFollow.follow;
        // A follow value of 1 means followed; any other value means not followed. The event is
        // applied only when its uid matches this article's author.
        boolean isFollow = follow == 1;
        if (mBbMediaItem != null && mBbMediaItem.getBbMediaUser() != null && mBbMediaItem
                .getBbMediaRelation() != null && TextUtils.equals(uid, mBbMediaItem
                .getBbMediaUser().getUserId())) {
            mBbMediaItem.getBbMediaRelation().setFollow(isFollow);
            mSubscribeCombinationView.updateSubscribeState(isFollow);
            onSubscribeData(isFollow, null);
        }
    }

    @Override
    public int getLastScrollY() {
        return offSetY;
    }

    /**
     * When the list comes to rest, it saves the header offset, updates read completion, visibility
     * and read time, and schedules the coin reward. A touch scroll instead changes the reward
     * state.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        setUserinfoVisibility();
        if (scrollState == SCROLL_STATE_IDLE) {
            mFirstPosition = mListView.getFirstVisiblePosition();
            // The offset is saved only while the header is the first row, so the restored position
            // always refers to the article itself.
            if (mFirstPosition <= 0) {
                View firstView = mListView.getChildAt(0);
                offSetY = (firstView == null) ? 0 : firstView.getTop();
                FeedArticleModel.saveArticleWithType(mBbMediaItem.getMediaId(), mBbMediaItem.getCateId(), offSetY);
            }

            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "onScrollStateChanged offSetY : " + offSetY + " getScrollY : " + mListView.getTop());
            }

            View itemView = null;
            int headHeight;
            if (0 <= mFirstPosition && mFirstPosition < mListView.getChildCount()) {
                itemView = mListView.getChildAt(mFirstPosition);
            }
            if (null != itemView) {
                int lineHeight = itemView.getHeight();
                // Distance the header has scrolled up, in pixels; with position 0 this is minus
                // the child's top.
                headHeight = mFirstPosition * lineHeight - itemView.getTop();
                if (mFirstPosition == 0 && mWebViewHeight != 0) {
                    // The share header height is measured lazily on the first idle state after
                    // layout and then kept.
                    if (mShareHeadHeight == 0) {
                        if (mDetailsShareHeadView != null) {
                            mShareHeadHeight = (float) mDetailsShareHeadView.getHeight();
                        }
                    }
                    // Completion is the scrolled distance over the article plus share header
                    // heights. For example, 1200 px over 3000 + 600 gives about 0.33.
                    NewsDetailStatistics.getByKey(BbMediaItem
                            .getPageKey(mBbMediaItem)).setCompletion((headHeight / (mWebViewHeight + mShareHeadHeight)));
                }
            }

            NewsDetailStatistics.getByKey(BbMediaItem
                    .getPageKey(mBbMediaItem)).setVisible(mFirstPosition == 0);
            // Read time is always added up to now; the interval restarts only when the article is
            // back in view.
            if (mFirstPosition == 0) {
                NewsDetailStatistics.getByKey(BbMediaItem
                        .getPageKey(mBbMediaItem)).accumulateReadDuration();
                NewsDetailStatistics.getByKey(BbMediaItem
                        .getPageKey(mBbMediaItem)).markReadStart();
            } else {
                NewsDetailStatistics.getByKey(BbMediaItem
                        .getPageKey(mBbMediaItem)).accumulateReadDuration();
            }

            if (isEnableArticleCoinsReward() && mCoinsFloatView != null) {
                CoinRewardManager.getInstance().scheduleDelayedReward(5, true);
            }
        } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            // A touch scroll passes false where the idle state passes true to
            // scheduleDelayedReward, and refreshes the count.
            if (isEnableArticleCoinsReward() && mCoinsFloatView != null) {
                CoinRewardManager.getInstance().scheduleDelayedReward(5, false);
                CoinRewardManager.getInstance().refreshCountReward(true);
            }
        }

        if (DebugLog.isDebug()) {
            DebugLog.w(TAG, "onScrollStateChanged :" + mTitleBarHeight + " offSetY ： " + offSetY + " mWebViewHeight : " + mWebViewHeight);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
            totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // Skipped while a fade runs, so repeated scroll events do not start overlapping
        // animations.
        if (!mAnimStart) {
            setUserinfoVisibility();
        }
    }

    @Override
    public void onWebViewonFinishInflate(boolean changed) {
        if (DebugLog.isDebug()) {
            DebugLog.w(TAG, "onWebViewonFinishInflate changed : " + changed);
        }
        if (getContext() != null && mWebView != null && changed && mWebView.getHeight() > 0) {
            // Debounces layout changes: each change cancels the pending run and reschedules it 400
            // ms later, so only the last change in a burst is measured.
            mWebView.removeCallbacks(onLayoutRunnable);
            mWebView.postDelayed(onLayoutRunnable, 400);
        }
    }

    public Runnable onLayoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Stores the measured WebView height for the completion ratio, shows the share header,
            // and, once per article, asks for the first page of comments.
            if (mWebView != null && mDetailsShareHeadView != null) {
                mWebViewHeight = mWebView.getHeight();
                // Initial completion is the screen height over the WebView height. For example,
                // 1920 over 4800 gives 0.4.
                NewsDetailStatistics.getByKey(BbMediaItem
                        .getPageKey(mBbMediaItem)).setCompletion((((float) ScreenSize.getScreenHeight()) / mWebViewHeight));

                if (DebugLog.isDebug()) {
                    DebugLog.w(TAG, "onWebViewLayout :" + mWebViewHeight);
                }
                if (isBbNews()) {
                    mDetailsShareHeadView.setVisibility(View.VISIBLE);

                    // isRequest makes this first comment request happen only once;
                    // requestMediaInfo clears it because the fetch path requests comments itself.
                    if (isRequest) {
                        isRequest = false;
                        requestCommentData(0);
                    }
                }

            } else {
                if (DebugLog.isDebug()) {
                    DebugLog.e(TAG, "mWebView :" + mWebView + " mDetailsShareHeadView : " +
                            mDetailsShareHeadView);
                }
            }
        }
    };

    /**
     * Replaces the item and either fetches its missing article data or reloads everything
     * directly, using the same sequence as a successful media info response.
     */
    public void requestRetryGetNewsInfo(BbMediaItem bbMediaItem) {
        mBbMediaItem = bbMediaItem;
        if (isBbNews()) {
            if (!mBbMediaItem.isArticleValid()) {
                if (!StringUtils.isEmpty(mBbMediaItem.getMediaId())) {
                    requestMediaInfo(mBbMediaItem.getMediaId());
                    return;
                }
            }
        }

        clean();
        if (isBbNews()) {
            requestCommentData(1);
        }
        initData();
        resetListView(false);
    }

    /**
     * 详情页请求评论列表
     */
    private void requestCommentData(int gettype) {
        super.requestData(gettype);
        if (comment_input_area != null) {
            // Refreshes the like state and comment count shown in the input area from the current
            // item after asking the base class for comments.
            comment_input_area.setLikeState(isFav(), favNum());
            comment_input_area.setCommentCount(mBbMediaItem.getBbMediaStat().getCommentNum());
        }
    }

}
