/*
 * Shows one user's home page: a header view and a nav holder filled with that user's info, above a
 * pager with a video tab and, when adolescent mode is off, a friend tab. onViewCreated calls
 * loadUserInfoData. That method either builds the info from the logged-in account's local fields
 * or asks UserDataPresent to fetch it. The fetch result comes back through onLoadDataSucc or
 * onLoadDataErr to showUserInfo, which binds the header and nav holder and builds the pager. The
 * EventBus subscription lasts from onCreateView to onDestroyView, and its handlers keep the header
 * and nav holder in step with follow, login, like and share-deletion events. Each tab's page-show
 * statistic is reported at most once per fragment instance.
 */
package com.kg.v1.friends.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import adolescent.AdolescentModeHelper;

import annotation.NonNull;
import annotation.Nullable;

import app.cards.CardFeedParser;
import app.statistics.StatisticsReporter;
import app.userhome.UserInfoHeader;
import app.userhome2.BaseHomeFragment;
import app.userhome2.HomeFragmentAdapter;
import app.userhome2.SafeMessageHandler;

import com.mirovex.v3.model.BbUserInfoWrapper;
import com.mirovex.v3.model.media.BbMediaUser;
import com.mirovex.v3.model.media.BbMediaUserBasicDetails;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.mirovex.v3.model.media.UserStat;
import com.pelteno.view.Tips;
import com.kg.v1.eventbus.ReddotEvent;
import com.kg.v1.eventbus.ShowFriendTabEvent;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.eventbus.VideoUpDownEvent;
import com.kg.v1.friends.user.base.SimpleListDataPresent;

import event.ShareDeleteEvent;
import event.UserLoginEvent;
import event.UserLoginEvent2;

import loadmore.LoadMoreView;

import app.api2.WebUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.utils.IntentUtils;

import video.yixia.tv.lab.net.NetWorkTypeUtils;

public class BBUserHomeFragment extends BaseHomeFragment implements SimpleListDataPresent.ListDataView<BbUserInfoWrapper> {
    public static final String TAG = "BBUserHomeFragment";

    public UserInfoHeader homeView;

    /**
     * Pager positions. The friend tab is added only when adolescent mode is inactive, so position
     * TAB_FRIEND may not exist.
     */
    public static final int TAB_VIDEO = 0;
    public static final int TAB_FRIEND = 1;
    /**
     * Set once the friend tab has been reached, by the user or by ShowFriendTabEvent, so the
     * automatic switch happens at most once.
     */
    public boolean friendTabShown = false;

    /**
     * Set by createNavHolder. It is true when the viewed user's id equals the logged-in account's
     * id, and it decides whether a logout closes the activity.
     */
    public boolean isSelfHome = false;

    /**
     * The two flags keep each tab's page-show report to one per fragment. Both setupViewPager and
     * onPageSelected check them before reporting.
     */
    public boolean friendTabReported = false;
    public boolean videoTabReported = false;
    /**
     * Last selected pager position. It is restored whenever setupViewPager builds a new adapter.
     */
    public int currentPage = 0; // 当前页tab
    /**
     * 用户数据
     */
    public UserDataPresent userDataPresent;

    @Override
    public int getLayoutResId() {
        return R.layout.bb_friend_user_home_view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The red-dot event is posted only for a present user with a non-empty id, and it carries
        // that id.
        if (user != null && !TextUtils.isEmpty(user.getUserId())) {
            EventBus.getDefault().post(new ReddotEvent(user.getUserId()));
        }

        // Restores showBack from saved state, defaulting to true when the key is absent. onCreate
        // runs before the view is created, so code that builds the view sees the restored value.
        if (savedInstanceState != null) {
            showBack = IntentUtils.getBooleanExtra(savedInstanceState, SHOW_BACK_KEY, true);
        }
        if (savedInstanceState != null) {
            showBack = IntentUtils.getBooleanExtra(savedInstanceState, SHOW_BACK_KEY, true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration is paired with unregistering in onDestroyView, so the handlers below
        // receive events only while the view exists.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // The header is marked finished before super.onDestroyView runs.
        if (homeView != null) {
            homeView.markFinished();
        }
        super.onDestroyView();
    }

    /**
     * Passed to both nav holder types and to the header. It is saved and restored under
     * SHOW_BACK_KEY.
     */
    public boolean showBack = true;

    public static final String SHOW_BACK_KEY = "showBack";

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBoolean(SHOW_BACK_KEY, showBack);
        super.onSaveInstanceState(outState);
    }

    /**
     * 处理event消息
     *
     * @param event ShareDeleteEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventShareDelete(ShareDeleteEvent event) {
        // Only the header's video count changes, through adjustVideoCount(1). Nothing is reloaded.
        if (homeView != null) {
            homeView.adjustVideoCount(1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateFollow(UpdateFollow event) {
        // Events that arrive while the fragment is not added are ignored.
        if (!isAdded()) return;
        if (navHolder != null) {
            navHolder.onFollowUpdated(event);
        }
        if (homeView != null)
            homeView.onFollowUpdated(event);//保持关注的一致性
    }

    /**
     * 显示抢关注
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateFollow(ShowFriendTabEvent event) {
        if (!isAdded()) return;

        // Switches only if the switch has not happened yet and the pager is on the video tab.
        // BBVideoListFragment posts this event when its list comes back empty.
        if (!friendTabShown) {
            if (viewPager != null && viewPager.getCurrentItem() == TAB_VIDEO) {
                friendTabShown = true;
                viewPager.setCurrentItem(TAB_FRIEND);//切换到朋友tab
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogin(UserLoginEvent2 event) {
        // A logout on the user's own home closes the host activity. The rest of the handler still
        // runs.
        if (isSelfHome && event.getType() == UserLoginEvent2.TYPE_LOGOUT) {
            if (getActivity() != null) getActivity().finish();
        }

        if (navHolder != null) {
            navHolder.onMessage(event);
        }
        if (event.getType() == UserLoginEvent2.TYPE_LOGIN) {
            // On login, if a non-self home shows the account that just logged in, the nav holder
            // is rebound and the pager is rebuilt with forced refresh. isSelfHome stays false
            // because createNavHolder is not run again.
            if (!isSelfHome && user != null && userInfoWrapper != null && TextUtils.equals(user.getUserId(), KgUserInfo.getInstance().getUserId())) {
                if (navHolder != null) {
                    navHolder.bindData(userInfoWrapper);
                }
                setupViewPager(true);
            }

            // Tab titles are refreshed on every login event, using the last shown userInfoWrapper.
            if (homeView != null)
                homeView.updateTabTitles(userInfoWrapper);

        }
    }

    /**
     * 视频赞踩事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoUpDownEvent(VideoUpDownEvent event) {
        if (!SafeMessageHandler.isOwnerAlive(this)) return;
        if (homeView != null) {
            homeView.onVideoUpDown(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserAccountInfoChanged(UserLoginEvent event) {
        // Acts only when the account is active and the viewed user is that account. It builds a
        // fresh wrapper from the account's icon, nickname, id and signature, using the
        // kg_user_info string when the signature is empty. The wrapper has no UserStat, and the
        // local variable shadows the userInfoWrapper field, so the field is left unchanged.
        if (KgUserInfo.getInstance().isActive()//用户登录
                && user != null
                && TextUtils.equals(user.getUserId(), KgUserInfo.getInstance().getUserId())//当前用户为用户自身
                && user != null && TextUtils.equals(KgUserInfo.getInstance().getUserId(), user.getUserId())) {//更新用户
            BbMediaUserBasicDetails bbMediaUserBasicDetails = new BbMediaUserBasicDetails();
            BbMediaUserDetails bbMediaUserDetails = new BbMediaUserDetails();
            bbMediaUserDetails.setUserIcon(KgUserInfo.getInstance().getUserIcon());
            bbMediaUserDetails.setNickName(KgUserInfo.getInstance().getNickName());
            bbMediaUserDetails.setUserId(KgUserInfo.getInstance().getUserId());
            String signature = KgUserInfo.getInstance().getSignature();
            bbMediaUserDetails.setSignature(TextUtils.isEmpty(signature) ? getString(R.string.kg_user_info) : signature);
            bbMediaUserBasicDetails.setUserDetails(bbMediaUserDetails);
            BbUserInfoWrapper userInfoWrapper = new BbUserInfoWrapper();
            userInfoWrapper.setBbMediaUserBasicDetails(bbMediaUserBasicDetails);
            if (navHolder != null) {
                navHolder.setData(userInfoWrapper);
            }
            if (homeView != null) {
                homeView.bindData(userInfoWrapper);
            }
        }
    }

    @Override
    public BaseNavHolder createNavHolder(Activity activity) {
        BaseNavHolder headHolder;
        // A null user counts as another user's home. Besides choosing the holder type, this also
        // sets isSelfHome.
        if (user != null && TextUtils.equals(user.getUserId(), KgUserInfo.getInstance().getUserId())) {
            isSelfHome = true;
            headHolder = new UserHomeHeadHolder(activity, showBack);
        } else {
            isSelfHome = false;
            headHolder = new WideUserHomeHeadHolder(activity, showBack);
        }
        return headHolder;
    }

    @Override
    public View createHeadView() {
        // The header is created once and reused on later calls.
        if (homeView == null) {
            homeView = new UserInfoHeader(getActivity(), showBack);
        }
        return homeView.getView();
    }

    /**
     * Points the page at another user: it updates the presenter's id, rebuilds the pager with
     * forced refresh, then replaces user and reloads. userDataPresent must already exist, which
     * requestUserData ensures.
     */
    public void updateUser(BbMediaUser newUser) {
        if (newUser != null) {
            userDataPresent.setUserId(newUser.getUserId());
            setupViewPager(true);
            user = newUser;
            loadUserInfoData();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadUserInfoData();
    }

    private void loadUserInfoData() {
        // Requests from the network when online, or when viewing anyone other than the logged-in
        // account. Only the account's own home while offline falls through to the local build
        // below.
        if (NetWorkTypeUtils.isNetworkAvailable(getContext()) || (user == null || !TextUtils.equals(user.getUserId(), KgUserInfo.getInstance().getUserId()))) {//离线且为用户本身时才使用本地资料
            requestUserData();
            return;
        }

        BbUserInfoWrapper wrapper = new BbUserInfoWrapper();
        BbMediaUserBasicDetails basicDetails = new BbMediaUserBasicDetails();
        BbMediaUserDetails userDetails = new BbMediaUserDetails();
        userDetails.setNickName(KgUserInfo.getInstance().getNickName());
        userDetails.setUserIcon(KgUserInfo.getInstance().getUserIcon());
        userDetails.setUserId(KgUserInfo.getInstance().getUserId());

        // Counts are copied from the local account so the header can show them offline. The
        // wrapper has no relation object.
        UserStat userStat = new UserStat();
        userStat.setFavoriteNum(KgUserInfo.getInstance().getFavoriteNum());
        userStat.setFollowerNum(KgUserInfo.getInstance().getFollowerNum());
        userStat.setFollowNum(KgUserInfo.getInstance().getFollowNum());
        userStat.setVideoNum(KgUserInfo.getInstance().getVideoNum());
        userStat.setVideoNumOwn(KgUserInfo.getInstance().getVideoNumOwn());
        userStat.setHeatNum(KgUserInfo.getInstance().getHeatNum());
        userStat.setUpNum(KgUserInfo.getInstance().getUpNum());
        basicDetails.setUserDetails(userDetails);
        basicDetails.setUserStat(userStat);
        wrapper.setBbMediaUserBasicDetails(basicDetails);
        // Passed as a success, so the tip is hidden and the pager is built just as after a network
        // load.
        showUserInfo(wrapper, true);
    }

    private void requestUserData() {
        // With no user, nothing is requested and no tip is shown.
        if (user != null) {
            if (tips != null)
                tips.showTip(Tips.TipType.LoadingTip);
            // The presenter is created once with the current user id and registered as a lifecycle
            // observer. Later calls reuse it, so a change of user must go through setUserId, as
            // updateUser does.
            if (userDataPresent == null) {
                userDataPresent = new UserDataPresent(getActivity(), this);
                userDataPresent.setUserId(user.getUserId());
                getLifecycle().addObserver(userDataPresent);
            }
            userDataPresent.requestLoad();
        }
    }

    /**
     * Last info shown successfully. The login handler reads it to rebind the nav holder and
     * refresh tab titles.
     */
    public BbUserInfoWrapper userInfoWrapper;

    private void showUserInfo(BbUserInfoWrapper wrapper, boolean isSuccess) {
        if (isAdded()) {
            // A failure or null data shows the Retry tip and leaves the earlier binding in place.
            // Retrying leads back to requestUserData through onRequestRetry.
            if (!isSuccess || wrapper == null) {
                if (tips != null)
                    tips.showTip(Tips.TipType.Retry);
                return;
            }

            if (tips != null)
                tips.showTip(Tips.TipType.HideTip);

            userInfoWrapper = wrapper;

            if (navHolder != null) {
                navHolder.bindData(wrapper);
            }

            // Called without forced refresh, so repeated loads keep the existing adapter and tab
            // fragments.
            setupViewPager(false);

            if (homeView != null)
                homeView.bindData(wrapper);
        }

    }

    /**
     * With forceRefresh, the old adapter is destroyed first. A new adapter always has the video
     * tab, and has the friend tab only when adolescent mode is off. Both tab fragments share this
     * fragment's arguments bundle. The listeners below are reattached on every call, whether or
     * not the adapter is rebuilt.
     */
    private void setupViewPager(boolean forceRefresh) {
        if (forceRefresh && adapter != null) {
            adapter.destroy();
            adapter = null;
        }
        if (adapter == null) {
            adapter = new HomeFragmentAdapter(getChildFragmentManager());
            viewPager.setAdapter(adapter);

            List<TabItem> items = new ArrayList<>();
            Fragment videoFragment = new BBVideoListFragment();
            videoFragment.setArguments(getArguments());
            // The list is empty here, so TAB_VIDEO (0) goes first, and TAB_FRIEND (1) is appended
            // right after it.
            items.add(TAB_VIDEO, new TabItem(videoFragment, getString(R.string.tv_video, "")));
            if (!AdolescentModeHelper.getInstance().isActive()) {
                Fragment friendFragment = new BBFriendListFragment();
                friendFragment.setArguments(getArguments());
                items.add(TAB_FRIEND, new TabItem(friendFragment, getString(R.string.tv_friend, "")));
            }

            adapter.setItems(items);
            viewPager.setAdapter(adapter);
            tabStrip.setViewPager(viewPager);
            // Restores the last selected tab into the new pager.
            viewPager.setCurrentItem(currentPage);
        }
        scrollLayout.setOnScrollListener(this);
        viewPager.addOnPageChangeListener(this);
        adapter.notifyDataSetChanged();
        if (scrollLayout != null) {
            // The video tab reports "2" and the friend tab reports "1", the same codes
            // onPageSelected uses. Each is sent once.
            if (viewPager.getCurrentItem() == TAB_VIDEO && !videoTabReported) {
                videoTabReported = true;
                StatisticsReporter.getInstance().reportPersonalPageShow(String.valueOf(2));
            }

            if (viewPager.getCurrentItem() == TAB_FRIEND && !friendTabReported) {
                friendTabReported = true;
                StatisticsReporter.getInstance().reportPersonalPageShow(String.valueOf(1));
            }
            // The current tab's fragment is cast to LoadMoreView.NetWorkErrorListener, so every
            // tab fragment must implement it or the cast throws.
            scrollLayout.getHelper().setNetWorkErrorListener((LoadMoreView.NetWorkErrorListener) adapter.getItem(viewPager.getCurrentItem()));
        }
        tabStrip.setOnPageChangeListener(this);
    }

    @Override
    public void onLoadDataSucc(@NonNull BbUserInfoWrapper data) {
        // A null result is treated like an error and shows the Retry tip.
        if (data != null) {
            showUserInfo(data, true);
        } else {
            showUserInfo(null, false);
        }
    }

    @Override
    public void onLoadDataErr(@NonNull String err) {
        // The error text is not shown. Only the Retry tip appears.
        showUserInfo(null, false);
    }

    public void onDataLoadStart() {
    }

    public void onDataLoadEnd() {

    }

    @Override
    public void onRequestRetry() {
        // Always retries through the network path, without the offline fallback check that
        // loadUserInfoData makes.
        requestUserData();
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);

        // Reaching the friend tab by hand also sets the flag, so a later ShowFriendTabEvent does
        // not switch tabs.
        if (!friendTabShown && position == TAB_FRIEND) {
            friendTabShown = true;
        }
        // Remembered so that a rebuilt pager reopens on this tab.
        currentPage = position;
        if (currentPage == TAB_VIDEO && !videoTabReported) {
            videoTabReported = true;
            StatisticsReporter.getInstance().reportPersonalPageShow(String.valueOf(2));
        }

        if (currentPage == TAB_FRIEND && !friendTabReported) {
            friendTabReported = true;
            StatisticsReporter.getInstance().reportPersonalPageShow(String.valueOf(1));
        }
    }

    /**
     * 用户详情
     */
    public static class UserDataPresent extends SimpleListDataPresent<BbUserInfoWrapper> {
        /**
         * Sent as the only request parameter. getRequestParams reads it on each request, so a
         * setUserId before requestLoad takes effect.
         */
        public String userId;

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public UserDataPresent(Context context, ListDataView<BbUserInfoWrapper> view) {
            super(context, view);
        }

        @Override
        public RequestParser<BbUserInfoWrapper> createParser() {
            return new RequestParser<BbUserInfoWrapper>() {
                @Override
                public BbUserInfoWrapper parse(NetResponse<String> nr) {
                    BbUserInfoWrapper parseResult = CardFeedParser.parseUserInfo(nr.getBody());
                    // A result is accepted only when it has a relation, basic details and user
                    // details. Anything less is returned as null.
                    if (parseResult != null && parseResult.getBbMediaRelation() != null && parseResult.getBbMediaUserBasicDetails() != null
                            && parseResult.getBbMediaUserBasicDetails().getUserDetails() != null) {
                        return parseResult;
                    }
                    return null;
                }

                @NonNull
                @Override
                public String getUrl() {
                    return WebUrls.VideoApiPaths.userHome;
                }

                @NonNull
                @Override
                public Map<String, Object> getRequestParams() {
                    Map<String, Object> params = new HashMap<>();
                    params.put("userId", userId);
                    return params;
                }
            };
        }
    }
}
