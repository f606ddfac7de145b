/*
 * Shows one friend post as a header card above a comment list, with a subscribe bar that fades in
 * once the header scrolls away. If the item from the arguments is incomplete, requestMediaInfo
 * fetches it and MediaInfoCallback passes the reply to dealWithMediaInfoData; otherwise
 * onCreateView calls initData at once. initData builds the header card once, binds it and the
 * subscribe view, hands the card to the GIF manager keyed by TAG_GIF_PLAY, and loads comments.
 * Scroll callbacks then drive the bar's alpha through setUserinfoVisibility.
 */
package com.kg.v1.friends;

import app.AppContext;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;

import app.card.click.CardItemClickHandler;

import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.pelteno.view.Tips;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.comment.view.CommentCombinationView;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.index.follow.SubscribeCombinationView;
import com.kg.v1.player.RecommendAndCommentFragment;
import com.kg.v1.share.ShareBean;

import app.api2.WebUrls;
import app.cards.CardFeedParser;
import app.cards.CardTypeResolver;
import app.dallavo.DallaVoManager;
import app.home.feed.CardViewFactory;
import app.share2.ShareHelper;
import app.statistics.StatisticsReporter;
import app.toast.PromptHolder;

import event.ShareDeleteEvent;
import event.UserLoginEvent2;

import cardbase.CardItemHolder;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.solvetra.qskinloader.SkinManager;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.PostRequest;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.utils.IntentUtils;

public class BbFriendDetailsFragment extends RecommendAndCommentFragment implements Tips.TipCallback, SubscribeCombinationView.SubscribeCombinationCallback {

    public static final String TAG = "BbFriendDetailsFragment";

    public final String TAG_GIF_PLAY = "bb_gif_play";

    public final String TAG_REQUEST_FRIEND_MEDIAITEM = "tag_request_friend_mediaitem";

    public CardItemHolder absCardItemView;

    public SubscribeCombinationView mSubscribeCombinationView;

    /**
     * Zero means no header card: createHeaderView returns null and initData adds nothing. Other
     * values go to CardType.getCardType and the card factory.
     */
    public int cardType = 0;//0,无,大于0，有

    /**
     * 256 while a fetch is pending (also the starting value), 258 once a usable item is set, and
     * 259 after a failed or empty fetch; isChildApiRequestFailure tests for 259.
     */
    public int mediaInfoDataRequestStatus = 256;

    /**
     * True while the alpha animation runs; onScroll skips visibility checks meanwhile, so each
     * scroll frame does not start another animation.
     */
    public boolean mAnimStart;

    /**
     * Scroll distance in pixels past which the subscribe bar shows. It stays 108 until the header
     * card answers command 16 with an Integer.
     */
    public int mTitleBarHeight = 108;

    public ImageView mPageMoreImg;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments and the item must both be present; the activity finishes without creating
        // this fragment when the item or its id is missing.
        mBbMediaItem = (BbMediaItem) getArguments().getSerializable("params_mediaitem");
        cardType = getArguments().getInt("cardType");
        String lastGif = IntentUtils.getStringExtra(getArguments(), "last_gif");
        // Static flag taken from resume_last_play, which startDetails always sets to true; it
        // defaults to false when the extra is absent.
        DallaVoManager.pendingResume = IntentUtils.getBooleanExtra(getArguments(), "resume_last_play", false);
        // An item that fails isFriendValid is fetched again by id, and the page waits on
        // MediaInfoCallback. A valid item is shown at once, with cardType derived from it only
        // when the arguments gave 0.
        if (!mBbMediaItem.isFriendValid()) {
            requestMediaInfo(mBbMediaItem.getMediaId());
        } else {
            if (cardType == 0) {
                cardType = CardTypeResolver.resolveMediaCardType(51, mBbMediaItem).ordinal();
            }
            mediaInfoDataRequestStatus = 258;
        }
        DallaVoManager.getInstance(TAG_GIF_PLAY).setPlayPosition(2, lastGif);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The loading tip stays until initData hides it or loadErrorPage replaces it; an item
        // still being fetched reaches initData through dealWithMediaInfoData instead.
        mTips.setTip(Tips.TipType.LoadingTip);
        initView(mView);
        if (mBbMediaItem.isFriendValid()) {
            initData(0);
        }
        return mView;
    }


    /**
     * Returns the base class's back-press result; false lets the activity finish.
     */
    public boolean keyBack() {
        if (super.onBackPressed()) {
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases and unregisters the GIF instance, then cancels any pending media-info request
        // by its tag; MediaInfoCallback also checks isAdded for replies that still arrive.
        DallaVoManager.getInstance(TAG_GIF_PLAY).release();
        DallaVoManager.removeInstance(TAG_GIF_PLAY);
        NetGo.cancel(TAG_REQUEST_FRIEND_MEDIAITEM, 0);

    }

    @Override
    public void cmd(int event, Object... obj) {
    }

    private void initView(View v) {
        mListView.setCheckFocusedChild(true);
        mSubscribeCombinationView = v.findViewById(R.id.v3_details_user_info_ly);
        // Starts invisible; setUserinfoVisibility reveals it once the header has scrolled far
        // enough.
        mSubscribeCombinationView.setAlpha(0);
        mSubscribeCombinationView.setSourceInfo(12, 14, getFromSource());
        mSubscribeCombinationView.setSubscribeCombinationCallback(this);
        mPageMoreImg = v.findViewById(R.id.v3_details_page_more);
        mPageMoreImg.setOnClickListener(this);
        v.findViewById(R.id.v3_details_title_back_img).setOnClickListener(this);
        mTips.setTipCallback(this);
    }

    private void requestMediaInfo(String mediaId) {
        DebugLog.d(TAG, "requestMediaInfo videoId = " + mediaId);
        // Reset so isChildApiRequestFailure stops reporting an earlier failure while this request
        // is pending. A null or empty id is sent as an empty string.
        mediaInfoDataRequestStatus = 256;
        HashMap<String, Object> params = new HashMap<>();
        params.put("videoIds", TextUtils.isEmpty(mediaId) ? "" : mediaId);
        PostRequest request = NetGo.post(WebUrls.VideoApiPaths.videoInfos).addObjectParams(params);
        request.tag(TAG_REQUEST_FRIEND_MEDIAITEM).requestType(0).enqueue(new MediaInfoCallback());
    }

    /**
     * Called from the activity's onNewIntent. A valid item gets the same clean, initData(1),
     * resetListView(false) sequence as a successful fetch, but cardType is kept from the previous
     * item.
     */
    public void requestRetryGetNewsInfo(BbMediaItem bbMediaItem) {
        mBbMediaItem = bbMediaItem;
        if (!mBbMediaItem.isFriendValid()) {
            requestMediaInfo(mBbMediaItem.getMediaId());
        } else {
            clean();
            initData(1);
            resetListView(false);
        }
    }

    public void initData(int count) {
        // The header is added only once: later calls reuse the same card view and only refresh its
        // data. It is skipped while cardType is 0.
        if (mListView.getHeaderViewsCount() == 0 && cardType != 0) {
            View header = createHeaderView();
            if (header != null) {
                mListView.addHeaderView(header, null, true);
            }
        }
        StatisticsReporter.getInstance().reportNewsDetailDuration(mBbMediaItem);
        mSubscribeCombinationView.bindMediaItem(mBbMediaItem);
        CardDataItemForMain dataItem = new CardDataItemForMain(CardType.getCardType(cardType));
        dataItem.setMediaItem(mBbMediaItem);
        // absCardItemView is set by createHeaderView, so this call and the ones after it need a
        // nonzero cardType.
        absCardItemView.sendCommand(15, new Object[]{});
        absCardItemView.updateCardData(dataItem);
        // Runs later on the UI thread. Command 16 is sent twice, once to check for an Integer and
        // once to read it; otherwise mTitleBarHeight keeps its last value.
        absCardItemView.getView().post(new Runnable() {

            @Override
            public void run() {
                if (absCardItemView.sendCommand(16, new Object[]{}) instanceof Integer) {
                    mTitleBarHeight = (Integer) absCardItemView.sendCommand(16, new Object[]{});
                }
                DebugLog.w(TAG, "FriendsBaseCardViewImpl : " + mTitleBarHeight);
                DallaVoManager.getInstance(TAG_GIF_PLAY).bindCard(absCardItemView, false);
            }
        });
        // count goes to the base requestData unchanged: 0 from onCreateView, 1 after a fetch or a
        // new intent.
        requestCommentData(count);
        hideErrorPage();
    }

    @Override
    public boolean canRequestData() {
        return false;
    }

    /**
     * Loads comments through the base class, then sets the input area's like state and comment
     * count; the count is an empty string when the item has no stats.
     */
    private void requestCommentData(int count) {
        super.requestData(count);
        if (null != comment_input_area) {
            comment_input_area.setLikeState(isFav(), favNum());
            comment_input_area.setCommentCount(mBbMediaItem.getBbMediaStat() == null ? "" : mBbMediaItem.getBbMediaStat().getCommentNum());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.v3_details_title_back_img) {
            getActivity().finish();
        } else if (v.getId() == R.id.v3_details_page_more) {
            if (null != mBbMediaItem && null != mBbMediaItem.getMediaId() && mBbMediaItem.getMediaId().startsWith("file://")) {
                PromptHolder.getInstance().showToast(AppContext.getContext(), AppContext.getContext().getString(R.string.bb_friend_uploading));
                return;
            }
            showShareDialog();

            StatisticsReporter.getInstance().reportEventWithItem("news_more_click", mBbMediaItem);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public int getFromSource() {
        return 49;
    }

    @Override
    public View createHeaderView() {
        // With a nonzero type, a card is built, given a click handler and the current skin, and
        // kept in absCardItemView for initData and the scroll callbacks.
        if (cardType == 0) return null;
        absCardItemView = CardViewFactory.getInstance().createCard(getContext(), cardType);
        absCardItemView.setCardEventListener(new CardItemClickHandler(getActivity()));
        SkinManager.getInstance().applySkin(absCardItemView.getView(), true);
        return absCardItemView.getView();
    }

    @Override
    public void onRequestRetry() {
        // A retry from the tips view refetches only an item that is still incomplete; a valid item
        // just logs.
        if (!mBbMediaItem.isFriendValid()) {
            requestMediaInfo(mBbMediaItem.getMediaId());
        } else {
            DebugLog.w(TAG, "onRequestRetry ");
        }
    }

    @Override
    public void onRequestJump() {

    }


    private void hideErrorPage() {
        if (mTips != null) {
            mTips.setTip(Tips.TipType.HideTip);
        }
    }


    @Override
    public boolean isChildControlTipsUi() {
        return true;
    }

    @Override
    public void onSubscribeCombinationViewEvent(int event, int extra, boolean success) {
    }

    /**
     * Without network, the no-network retry tip is shown. With network, a non-null empty list
     * shows the deleted-content tip, while null, as from onFailure, shows a plain retry.
     */
    private void loadErrorPage(List<BbMediaItem> list) {
        if (null == mTips) {
            return;
        }
        if (!NetWorkTypeUtils.isNetworkAvailable(AppContext.getContext())) {
            mTips.setTip(Tips.TipType.NO_Net_Retry);
        } else {
            mTips.setTip(null != list && list.isEmpty() ? Tips.TipType.NoDataTip_Delete : Tips.TipType.Retry, getResources().getString(R.string.bb_friend_content_delete));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // GIF playback follows the page's visibility: on here, off again in onPause.
        DallaVoManager.getInstance(TAG_GIF_PLAY).onVisibilityChanged(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        DallaVoManager.getInstance(TAG_GIF_PLAY).onVisibilityChanged(false);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // Skipped while an alpha animation runs; invisible GIFs are stopped on every scroll.
        if (!mAnimStart) {
            setUserinfoVisibility();
        }
        DallaVoManager.getInstance(TAG_GIF_PLAY).stopInvisibleGifs();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        setUserinfoVisibility();
        // Once scrolling stops, the card is bound to the GIF manager again.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            DallaVoManager.getInstance(TAG_GIF_PLAY).bindCard(absCardItemView, false);
        }
    }

    @Subscribe
    public void onEventShareDelete(ShareDeleteEvent event) {
        if (TextUtils.equals(event.getMediaId(), mBbMediaItem.getMediaId())) {
            getActivity().finish();
        }
    }


    public class MediaInfoCallback extends StringCallback {
        @Override
        public void onFailure(NetException e) {
            // Replies that arrive after the fragment is detached are dropped. A failure is handled
            // like an empty body: both reach dealWithMediaInfoData with null.
            if (!isAdded()) {
                return;
            }
            dealWithMediaInfoData(null);
        }

        @Override
        public void onSuccess(NetResponse<String> response) {
            if (!isAdded()) {
                return;
            }
            dealWithMediaInfoData(null == response ? null : response.getBody());
        }
    }

    private void dealWithMediaInfoData(String jsonData) {
        // Only the first parsed item is used. Its cardType replaces whatever the arguments gave,
        // and it inherits the statistic source of the item it replaces, so the 49 set by
        // startDetails carries over.
        List<BbMediaItem> list = CardFeedParser.parseMediaItems(jsonData);
        if (list != null && !list.isEmpty()) {
            BbMediaItem item = list.get(0);
            cardType = CardTypeResolver.resolveMediaCardType(51, item).ordinal();
            mediaInfoDataRequestStatus = 258;
            item.setStatisticFromSource(mBbMediaItem.getStatisticFromSource());
            mBbMediaItem = item;
            clean();
            initData(1);
            resetListView(false);
        } else {
            // A null or empty list shows an error tip and marks the fetch failed with 259.
            loadErrorPage(list);
            mediaInfoDataRequestStatus = 259;
        }
    }

    @Override
    public boolean isChildApiRequestFailure() {
        return mediaInfoDataRequestStatus == 259;
    }

    @Override
    public ShareBean buildShareBean() {
        if (null != mBbMediaItem) {
            return ShareHelper.buildMediaShareBean(mBbMediaItem, 162);
        }
        return null;
    }

    @Override
    public int getCommentSource() {
        return 10;
    }

    @Override
    public int getCommentIndex(String commentId) {
        // commentId is ignored: the result is 0 when the adapter is null or empty, and 1
        // otherwise, e.g. an adapter with 3 rows gives 1.
        return null == mCardAdapter || mCardAdapter.getCount() <= 0 ? 0 : 1;
    }

    @Subscribe
    public void onUpdateFollow(UpdateFollow follow) {
        // Only follow == 1 means followed; any other value unfollows. The subscribe bar updates
        // only when the item has relation data, while the card is refreshed through command 6 in
        // either case.
        boolean isFollow = follow.follow == 1;
        BbMediaRelation relation = mBbMediaItem.getBbMediaRelation();
        if (null != relation) {
            relation.setFollow(isFollow);
            mSubscribeCombinationView.updateSubscribeState(relation.getFollow());
        }
        if (null != absCardItemView) {
            absCardItemView.sendCommand(6, absCardItemView.getCardDataItem());
        }
    }

    @Override
    @Subscribe
    public void onUserLoginEvent(UserLoginEvent2 event) {
        super.onUserLoginEvent(event);
        if (null != mSubscribeCombinationView) {
            mSubscribeCombinationView.onLoginEvent(event);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.bb_v3_friend_details_ly;
    }

    @Override
    public boolean isNeedRecommend() {
        return false;
    }

    @Override
    public String getMediaId() {
        return null == mBbMediaItem ? null : mBbMediaItem.getMediaId();
    }

    @Override
    public void showShareDialog() {
        super.showShareDialog();
        if (null != shareDialog && null != mBbMediaItem) {
            shareDialog.shareMedia(mBbMediaItem);
        }
    }

    @Override
    public void onSubscribeData(boolean isSuccess, List<CardDataItemForMain> data) {
        // Refreshes the header card with its own data item through command 6, as onUpdateFollow
        // does.
        if (absCardItemView != null) {
            absCardItemView.sendCommand(6, absCardItemView.getCardDataItem());
        }
    }

    private void setUserinfoVisibility() {
        int firstPos = mListView.getFirstVisiblePosition();

        // A first visible position above 0 means the header is off screen, so the bar is shown at
        // once without animation.
        if (firstPos > 0) {//有头部headview
            if (mSubscribeCombinationView.getAlpha() != 1) {
                mSubscribeCombinationView.setAlpha(1);
            }
        } else {
            View firstView = null;
            if (firstPos >= 0 && firstPos < mListView.getChildCount()) {
                firstView = mListView.getChildAt(firstPos);
            }

            if (firstView != null) {
                int top = firstView.getTop();

                // firstPos is 0 here, so s equals -top, the number of pixels the header has
                // scrolled above the list top. For example, top -150 gives 150 > 108 and fades the
                // bar in, while top -50 gives 50 and fades it out.
                int s = firstPos * firstView.getHeight() - top;


                animUserInfoVisibility(mSubscribeCombinationView, s > mTitleBarHeight ? 1 : 0);//>安全高度打开
            }
        }
    }

    private void animUserInfoVisibility(View view, int alpha) {
        // mAnimStart stays true until the animation ends or is cancelled. The fade runs 100 ms,
        // linearly, from the current alpha to the target.
        mAnimStart = true;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", new float[]{alpha});
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimStart = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mAnimStart = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        AnimatorSet set = new AnimatorSet();
        set.play(animator);
        set.setDuration(100);
        set.setInterpolator(new LinearInterpolator());
        set.start();
    }

}
