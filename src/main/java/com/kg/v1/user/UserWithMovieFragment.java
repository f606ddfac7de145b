/*
 * Shows one user's page: a header with avatar, nickname, signature and follow button, above a
 * paged list of that user's media cards. The base fragment sends requests with the user id and
 * page token from getRequestParams and hands the replies to parse. parse keeps the first page's
 * wrapper, sets the next token and posts MSG_UPDATE_HEADER, which fills the header on the handler
 * thread. Follow toggling goes through IFollowPresent, whose success callbacks update the button
 * and the recommend list. The fragment is marked deprecated.
 */
package com.kg.v1.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import annotation.NonNull;
import annotation.Nullable;

import api.UserMediaPage;

import app.base.KeyEventListener;

import app.cards.CardFeedParser;

import com.mirovex.v3.model.media.BbMediaUser;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.pelteno.view.LeftDrawableCenteredView;
import com.pelteno.view.PushNotificationsDialog;
import com.pelteno.view.Tips;
import com.kg.v1.base.AbsCardFragmentDefaultPullToRefreshForMain;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.eventbus.ClientShowEvent;
import com.kg.v1.eventbus.ReddotEvent;
import com.kg.v1.eventbus.StatusBarCompatColor;
import com.kg.v1.index.follow.FollowRecommendUserListLy;
import com.kg.v1.index.follow.IFollowPresent;
import com.kg.v1.share.ShareBean;

import app.share2.ShareDialog;

import imageloader.ImageLoader2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api2.WebUrls;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.solvetra.qskinloader.SkinManager;

import analytics.MapEventSender;
import analytics.SessionTracker;

import app.account.PlayerHelper;

import share.ShareManager;

import app.statistics.StatisticsHelper;
import app.statistics.StatisticsReporter;


import tracker.ClickTracker;

import app.text.util.PageStatistics;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.IntentUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 用户作品列表（此页已经废弃）
 */
@Deprecated
public class UserWithMovieFragment extends AbsCardFragmentDefaultPullToRefreshForMain implements View.OnClickListener, KeyEventListener, IFollowPresent.FollowView {
    /**
     * Starts true so the first page can load; parse sets it from whether a next-page token came
     * back.
     */
    private boolean hasMorePages = true;

    public static final String TAG = "UserWithMovieFragment";
    /**
     * Posted by parse once the first page is stored, and handled in handleMessageImpl.
     */
    public static final int MSG_UPDATE_HEADER = 1560;
    public static final String USER_ID = "USER_ID";

    /* 用来判断在200ms内发生的连续的点击事件 */
    public long lastClickTime;

    public FollowRecommendUserListLy mFollowRecommendListView;
    public ImageView user_info_portrait_img;
    public TextView user_info_mark_tx;
    public TextView user_info_name_tx;
    public Tips userHomePageTips;
    public LeftDrawableCenteredView user_subscript_tx;
    public View user_subscript_ly;

    /**
     * Taken from the arguments or saved state in onCreate. onCreateView reads its nickname and
     * icon without a null check, so one of those must supply it.
     */
    public BbMediaUser intentParamsUser;
    public String mCurrentUserId;
    /**
     * Holds the first parsed page only; later pages never replace it, so the header keeps that
     * page's user info and follow state.
     */
    public UserMediaPage userPageDataWrapper;
    public ShareDialog mShareDialog;
    public IFollowPresent mFollowPresent;

    /**
     * Initial follow state from the arguments. It is only read for the first button setup and
     * saved back unchanged; follow actions do not update it.
     */
    public boolean mIsFollowed = false;

    /**
     * Asks for the opposite of the current follow state. The button itself is not changed here; it
     * changes only through onFollowSucc or onUnFollowSucc.
     */
    private void executeFollow() {
        if (userPageDataWrapper == null) {
            return;
        }
        if (!PlayerHelper.checkNetwork()) {
            return;
        }

        boolean user_sub_state = !userPageDataWrapper.isFollow();
        if (user_sub_state) {
            // The login tip is shown only when following, not when unfollowing. This needs the
            // context to be an Activity.
            ClickTracker.getInstance().showLoginTip((Activity) getContext(), PushNotificationsDialog.Type.Flow_Buttom, KgUserInfo.getInstance().isActive(), 2);
        }

        if (mFollowPresent != null) {
            if (user_sub_state) {
                mFollowPresent.follow(userPageDataWrapper.getInfo());
            } else {
                mFollowPresent.unfollow(userPageDataWrapper.getInfo());
            }
        }
        // Reports the requested state even if mFollowPresent is null and no request was sent.
        StatisticsReporter.getInstance().reportFollowClick(null, userPageDataWrapper.getInfo(), 3, user_sub_state);
    }

    /**
     * A followed state shows no icon and the "already subscribed" text; an unfollowed state shows
     * the add icon. Writing the state back into the wrapper is what lets the next executeFollow
     * toggle from it.
     */
    private void initFollowView(boolean state) {
        if (user_subscript_tx != null) {
            user_subscript_tx.setSelected(state);
            if (state) {
                user_subscript_tx.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                user_subscript_tx.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.mipmap.kg_add_user_follow), null, null, null);
            }
            user_subscript_tx.setText(getContext().getString(state ?
                    R.string.play_list_subscribe_already : R.string.play_list_subscribe));

            if (userPageDataWrapper != null) {
                userPageDataWrapper.setFollow(state);
            }
        }
    }

    private void updateFollowRecommendStateView(@NonNull String userId, boolean isFollow, List<CardDataItemForMain> dataItems) {
        // Callbacks can arrive after the fragment is detached; touching views then is skipped.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        // Only results for the user this page shows are applied; follow events for other users are
        // ignored.
        if (intentParamsUser != null && TextUtils.equals(intentParamsUser.getUserId(), userId)) {
            initFollowView(isFollow);
            if (mFollowRecommendListView != null) {
                // dataItems are the recommended users sent with a follow; on unfollow they are
                // null.
                mFollowRecommendListView.toggleFollowRecommend(isFollow, dataItems, 3);
            }
        }
    }

    /**
     * 更新用户布局
     */
    private void updateHeader() {
        if (userPageDataWrapper != null && userPageDataWrapper.getInfo() != null) {
            BbMediaUserDetails info = userPageDataWrapper.getInfo();
            user_info_name_tx.setText(info.getNickName());
            ImageLoader2.getInstance().display(this, user_info_portrait_img, info.getUserIcon(), R.drawable.item_user_icon_placeholder_color);
            user_info_mark_tx.setText(StringUtils.removeBlankAndN(info.getSignature()));

            // Hides the follow control when the page shows the signed-in user.
            user_subscript_ly.setVisibility(info.getUserId().equals(KgUserInfo.getInstance().getUserId()) ? View.GONE : View.VISIBLE);
            initFollowView(userPageDataWrapper.isFollow());

            // The tip covers both a missing and an empty media list.
            if (userPageDataWrapper.getMedias() == null || userPageDataWrapper.getMedias().isEmpty()) {
                userHomePageTips.showTip(Tips.TipType.NoDataTip_Follow_USER, getString(R.string.tip_no_date_user_home_page));
                userHomePageTips.setVisibility(View.VISIBLE);
            } else {
                userHomePageTips.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View createHeaderView() {
        // The header is inflated on its own and handed to the base list. Its recommend list is
        // also made the list's scroll listener, so this runs only after mListView exists.
        View view = View.inflate(getActivity(), R.layout.kg_v1_user_with_movie_header, null);
        SkinManager.getInstance().applySkin(view, true);

        user_info_portrait_img = (ImageView) view.findViewById(R.id.user_info_portrait_img);
        user_info_mark_tx = (TextView) view.findViewById(R.id.user_info_mark_tx);
        user_info_name_tx = (TextView) view.findViewById(R.id.user_info_name_tx);
        mFollowRecommendListView = (FollowRecommendUserListLy) view.findViewById(R.id.user_info_recommend_list_view);
        userHomePageTips = (Tips) view.findViewById(R.id.user_home_page_tips);

        mFollowRecommendListView.enableHorizontalScroll();
        mListView.setOnScrollListener(mFollowRecommendListView);
        userHomePageTips.setStyle(true);
        return view;
    }

    @Override
    public Map<String, Object> getRequestParams() {
        Map<String, Object> params = new HashMap<>();
        // A missing id is sent as an empty string. pageToken is whatever the last parse stored.
        params.put("userId", mCurrentUserId == null ? "" : StringUtils.maskNull(mCurrentUserId));
        params.put("pageToken", mPageToken);
        return params;
    }

    @Override
    public String getRequestUri() {
        return WebUrls.VideoApiPaths.userInfoV3;
    }

    @Override
    public String getRequestCid() {
        return null;
    }

    @Override
    public boolean isCanLoadMore() {
        return hasMorePages;
    }

    @Override
    public boolean isCanRetry() {
        return true;
    }

    @Override
    public boolean isPullModeBoth() {
        return false;
    }

    @Override
    public Tips.TipType getTipType() {
        // Shows a plain text tip until the user info has loaded, then hides it.
        if (userPageDataWrapper == null || userPageDataWrapper.getInfo() == null) {
            return Tips.TipType.SimpleTextTip;
        } else {
            return Tips.TipType.HideTip;
        }
    }

    @Override
    public void handleMessageImpl(Message msg) {
        // Drops messages after the activity is finishing or the fragment is detached, so
        // updateHeader never touches dead views.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }

        // The base class handles its own messages first; only MSG_UPDATE_HEADER is handled here.
        super.handleMessageImpl(msg);
        switch (msg.what) {
            case MSG_UPDATE_HEADER: {
                updateHeader();
                PageStatistics.report();
                break;
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back closes the whole activity, and returning true marks the event as consumed.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        long startClickTime = System.currentTimeMillis();
        if ((startClickTime - lastClickTime) < 200L) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        int i = v.getId();
        if (i == R.id.title_back_img) {
            onBackPressed();

        } else if (i == R.id.title_right_item_ly) {
            executeFollow();

        } else if (i == R.id.title_right_item_1) {
            // A second share dialog is not opened while one is already showing.
            if (userPageDataWrapper != null && (mShareDialog == null || !mShareDialog.isShowing())) {
                BbMediaUserDetails info = userPageDataWrapper.getInfo();
                if (info != null) {
                    ShareBean shareBean = new ShareBean();
                    shareBean.setShareId(info.getUserId())
                            .setUid(info.getUserId())
                            .setShareTitle(info.getNickName())
                            .setShareContent(info.getSignature())
                            .setShareType(ShareBean.TYPE_SHARE_USER_HOME)
                            .setShareImageUrl(info.getUserIcon())
                            .setShowUp(false)
                            .setShowDisLike(false)
                            .setShowFav(false)
                            .setFrom(4) ;// 分享用户主页
                    // The share click is reported before the dialog is shown.
                    StatisticsReporter.getInstance().reportShareClick(shareBean, "");
                    mShareDialog = ShareManager.getInstance().showShareDialog(getActivity(), 0, shareBean);
                }
            }

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments take priority; saved state is used only when the arguments gave no user. In
        // that case its follow flag also overrides the one from the arguments.
        if (bundle != null) {
            Serializable serializable = IntentUtils.getSerializableExtra(bundle, "paramsForUser");
            if (serializable != null && serializable instanceof BbMediaUser) {
                intentParamsUser = (BbMediaUser) serializable;
            }
            mIsFollowed = IntentUtils.getBooleanExtra(bundle, "followSate", false);
        }
        if (savedInstanceState != null && intentParamsUser == null) {
            Serializable serializable = IntentUtils.getSerializableExtra(savedInstanceState, "paramsForUser");
            if (serializable != null && serializable instanceof BbMediaUser) {
                intentParamsUser = (BbMediaUser) serializable;
            }
            mIsFollowed = IntentUtils.getBooleanExtra(savedInstanceState, "followSate", false);
        }
        // An empty id stops the red-dot event from being posted.
        String str = intentParamsUser == null ? "" : StringUtils.maskNull(intentParamsUser.getUserId());
        mCurrentUserId = str;
        if (!TextUtils.isEmpty(mCurrentUserId)) {
            EventBus.getDefault().post(new ReddotEvent(mCurrentUserId));
        }
        if (mFollowPresent == null) {
            // Created once and kept across view rebuilds; it is detached in onDestroyView.
            mFollowPresent = new IFollowPresent(getContext(), this, 6003, 3);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is built once and reused, but the EventBus registration below runs on
        // every call, matched by the unregister in onDestroyView.
        if (mView == null) {
            mView = View.inflate(getContext(), R.layout.kg_v1_user_with_movie, null);
            user_subscript_tx = (LeftDrawableCenteredView) mView.findViewById(R.id.add_follow_btn);
            user_subscript_ly = mView.findViewById(R.id.title_right_item_ly);

            user_subscript_ly.setOnClickListener(this);
            mView.findViewById(R.id.title_right_item_1).setOnClickListener(this);
            mView.findViewById(R.id.title_back_img).setOnClickListener(this);

            // Set from the passed-in flag, because no server data exists yet at this point.
            initFollowView(mIsFollowed);

            super.onCreateView();
            mTips.setStyle(true);

            // These header views are assigned only in createHeaderView, so they must already exist
            // once super.onCreateView() has returned.
            user_info_name_tx.setText(intentParamsUser.getNickName());
            ImageLoader2.getInstance().display(this, user_info_portrait_img, intentParamsUser.getUserIcon(), R.drawable.item_user_icon_placeholder_color);
        }
        EventBus.getDefault().register(this);
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears skin attributes on the cached view and releases trackers and the presenter
        // together with the view.
        SkinManager.with(mView).cleanAttrs(true);
        ClickTracker.getInstance().onDestroy();
        EventBus.getDefault().unregister(this);

        if (mFollowPresent != null) {
            mFollowPresent.detach();
        }
    }

    @Override
    public void onFollowSucc(BbMediaUser user, @Nullable List<CardDataItemForMain> dataItems) {
        updateFollowRecommendStateView(user.getUserId(), true, dataItems);
    }

    @Override
    public void onFollowErr(boolean follow, BbMediaUser user) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Page end and start under the name "channel" are paired across onPause and onResume.
        MapEventSender.onPageEnd("channel");
        SessionTracker.onPageEnd("channel");
    }

    @Override
    public void onResume() {
        super.onResume();
        ClickTracker.getInstance().onResume();
        MapEventSender.onPageStart("channel");
        SessionTracker.onPageStart("channel");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (intentParamsUser != null) {
            outState.putSerializable("paramsForUser", intentParamsUser);
        }
        // Saved under the same keys onCreate reads back, "paramsForUser" and "followSate".
        outState.putBoolean("followSate", mIsFollowed);
        outState.putString(USER_ID, mCurrentUserId);
        super.onSaveInstanceState(outState);
    }

    @Subscribe
    public void onStatusBarCompatColor(StatusBarCompatColor event) {
        PageStatistics.setStatusBarColor(getActivity());
    }

    @Override
    public void onUnFollowSucc(BbMediaUser user) {
        updateFollowRecommendStateView(user.getUserId(), false, null);
    }

    @Override
    public List<CardDataItemForMain> parse(String data) {
        // Example: token "abc" sets hasMorePages true; an empty token, or a null result (token
        // ""), sets it false and stops further loading.
        UserMediaPage dataWrapper = CardFeedParser.parseBodanResult(data);
        mPageToken = dataWrapper != null ? dataWrapper.getPageToken() : ""; // 设置下一页
        hasMorePages = !TextUtils.isEmpty(mPageToken);
        // The header message is sent only for the first parse, even when that parse returned null,
        // in which case updateHeader does nothing.
        if (userPageDataWrapper == null) {
            userPageDataWrapper = dataWrapper;
            mWorkerHandler.sendEmptyMessage(MSG_UPDATE_HEADER);
        }
        // Cards are built only when this page parsed and the stored first page has user info.
        List<CardDataItemForMain> items = dataWrapper != null && userPageDataWrapper.getInfo() != null ?
                CardFeedParser.buildMediaCards(dataWrapper.getMedias()) : null;
        // A known user with no media gets an empty list instead of null.
        if (dataWrapper != null && dataWrapper.getInfo() != null && !TextUtils.isEmpty(dataWrapper.getInfo().getUserId()) &&
                (items == null || items.isEmpty())) {
            items = new ArrayList<>();
        }
        // Position numbering uses the value 3 for these cards.
        StatisticsHelper.assignPositions(items, 3);
        return items;
    }

    @Override
    public void startCalculateClientShow() {
        DebugLog.w("TAG", "clientShow", " startCalculateClientShow " +
                mIsHidden + " ： " + (isForeground) + " : " + mIsVisibleToUser);
        // A start event goes out only when the page is shown, in the foreground and visible to the
        // user; stop events are always sent.
        if (!mIsHidden && isForeground && mIsVisibleToUser) {
            EventBus.getDefault().post(new ClientShowEvent(3, true));
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.w("TAG", "clientShow", " startCalculateClientShow ignore");
            }
        }
    }

    @Override
    public void stopCalculateClientShow() {
        DebugLog.w("TAG", "clientShow", " stopCalculateClientShow");
        EventBus.getDefault().post(new ClientShowEvent(3, false));
    }
}
