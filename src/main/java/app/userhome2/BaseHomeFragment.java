/*
 * Builds a user or media home screen as an abstract fragment. Subclasses supply a header view and
 * a nav-bar holder, which initView places into fixed containers before it looks up the tips view,
 * tab strip, view pager and scrollable layout in the inflated root. The user shown is read from
 * arguments or saved state under one key and written back on save. When the pager changes page,
 * the selected page becomes the scroll container, scroll progress is passed to the nav holder, and
 * touches over the header or on the first page are intercepted. The nested holders inflate a
 * layout, bind data and send clicks through a debounced handler.
 */
package app.userhome2;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.channel3.ChannelProxy;
import app.share2.ShareDialog;
import app.statistics.StatisticsReporter;
import app.userhome.UserInfoHeader;
import app.video.PlayerCallbackProxy;

import com.mirovex.v3.model.BbUserInfoWrapper;
import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.pelteno.recyclerview.view.ScrollableLayout;
import com.pelteno.view.Tips;
import com.pelteno.viewpager.PagerSlidingTabStrip;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.share.ShareBean;
import com.kg.v1.skin.SkinChangeHelper;

import loadmore.LoadMoreView;

import annotation.NonNull;
import annotation.Nullable;

import java.io.Serializable;

import event.UserLoginEvent2;

import share.ShareManager;

import skin.SkinConfig;

import app.touch.TouchDispatcher.TouchListener;

import org.solvetra.qskinloader.SkinManager;

import app.pager.ItemAdapter;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.IntentUtils;
import video.yixia.tv.lab.utils.StringUtils;

public abstract class BaseHomeFragment<T> extends BaseCardFragment implements View.OnClickListener,
        ViewPager.OnPageChangeListener, Tips.TipListener, ScrollableLayout.OnScrollListener {

    public static final String KEY_AID = "aid";

    public FrameLayout navRoot;
    public FrameLayout headRoot;
    public View topLine;

    /**
     * Filled in onCreate from arguments or saved state only while it is still null, and saved in
     * onSaveInstanceState under the same key.
     */
    public BbMediaUser user;

    /**
     * Set by addNavView and replaced by rebuildNavView; it stays null if createNavHolder returns
     * null, and onScroll checks for that.
     */
    public BaseNavHolder navHolder;
    public ScrollableLayout scrollLayout;
    public PagerSlidingTabStrip tabStrip;
    public ViewPager viewPager;


    public Tips tips;

    /**
     * Not assigned in this class; onPageSelected does nothing until it is set.
     */
    public ItemAdapter<T> adapter;

    @Override
    public void initView(View root) {
        // The nav and head containers are filled before any other view is looked up.
        addNavView(root);
        addHeadView(root);

        // Style true and this fragment as callback, so onRequestJump and onRequestRetry receive
        // the tips view's actions.
        tips = (Tips) root.findViewById(R.id.bb_friend_tips);
        tips.setStyle(true);
        tips.setTipCallback(this);
        viewPager = (ViewPager) root.findViewById(R.id.bb_friend_scroll_viewpager);
        tabStrip = (PagerSlidingTabStrip) root.findViewById(R.id.bb_friend_page_nav_tab);
        scrollLayout = (ScrollableLayout) root.findViewById(R.id.bb_friend_scroll_ly);
        topLine = root.findViewById(R.id.friend_top_line);

        // Tab styling and the scroll layout's translucent-status-bar flag are applied only when
        // the layout has a tab strip, so such a layout must also provide the scroll layout. Tabs
        // sit left-aligned and vertically centred, and the text size is 15dp converted to pixels.
        if (tabStrip != null) {
            tabStrip.getTabsContainer().setGravity(Gravity.CENTER | Gravity.LEFT);
            tabStrip.setTextSize(UIUtils.dipToPx(getContext(), 15));
            tabStrip.setTypeface(null, Typeface.NORMAL);
            tabStrip.setTextColorResource(R.drawable.common_nav_tab_selector_dmodel);
            tabStrip.setShouldExpand(shouldExpandTabs());
            scrollLayout.setIsTranslucentStatusBar(isTranslucentStatusBar());
        }
    }

    /**
     * 子类的Tabs文字描述是否需要填充整行
     */
    public boolean shouldExpandTabs() {
        // Tabs fill the row only in the preview channel unless a subclass overrides this.
        return ChannelProxy.getInstance().isPreview();
    }

    /**
     * A null head view leaves headRoot empty; a non-null one gets the full width and its own
     * height.
     */
    private void addHeadView(View root) {
        headRoot = (FrameLayout) root.findViewById(R.id.bb_friend_home_head_root);
        View headView = createHeadView();
        if (headView != null) {
            FrameLayout.LayoutParams layoutP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headRoot.addView(headView, layoutP);
        }
    }

    /**
     * The nav bar height comes from the margin_45 dimension, and when shouldOffsetNavTop is true
     * the bar is pushed down by the status bar height.
     */
    private void addNavView(View root) {
        navRoot = (FrameLayout) root.findViewById(R.id.bb_friend_top_nav_root_ly);
        this.navHolder = createNavHolder(getActivity());
        if (navHolder != null) {
            FrameLayout.LayoutParams layoutP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getContext().getResources().getDimension(R.dimen.margin_45));
            if (shouldOffsetNavTop()) {
                layoutP.topMargin = SkinConfig.getStatusBarHeight(getContext());
            }
            navRoot.addView(navHolder.getView(), layoutP);
        }
    }

    /**
     * Default false; initView passes it to the scroll layout.
     */
    public boolean isTranslucentStatusBar() {
        return false;
    }

    /**
     * 是否需要顶部偏移
     */
    public boolean shouldOffsetNavTop() {
        return false;
    }

    public abstract View createHeadView();

    public abstract BaseNavHolder createNavHolder(Activity activity);

    /**
     * Drops the current nav view and inflates a new holder. Unlike addNavView it applies no
     * status-bar top margin, and it needs createNavHolder to return non-null.
     */
    public void rebuildNavView() {
        if (navRoot != null) {
            navRoot.removeAllViews();
            navHolder = createNavHolder(getActivity());
            FrameLayout.LayoutParams layoutP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getContext().getResources().getDimension(R.dimen.margin_45));
            navRoot.addView(navHolder.getView(), layoutP);
            // The new holder's view is skinned again after it is attached.
            SkinManager.getInstance().applySkin(navHolder.getView(), true);
        }
    }

    @Override
    public void cmd(int cmd, Object... args) { }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();

        // Arguments come first. Saved state is read only if the arguments gave no BbMediaUser, and
        // the key paramsForUser matches the one onSaveInstanceState writes.
        if (user == null && arguments != null) {
            Serializable s = IntentUtils.getSerializableExtra(arguments, "paramsForUser");
            if (s != null && s instanceof BbMediaUser) {
                user = (BbMediaUser) s;
            }
        }
        if (user == null && savedInstanceState != null) {
            Serializable s = IntentUtils.getSerializableExtra(savedInstanceState, "paramsForUser");
            if (s != null && s instanceof BbMediaUser) {
                user = (BbMediaUser) s;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Makes the selected page the scrollable container that the scroll layout tracks.
        if (scrollLayout == null || adapter == null) {
            return;
        }
        // A position at or past the count is ignored, e.g. position 3 with 3 items. Each page item
        // must implement LoadMoreView.NetWorkErrorListener, or the cast throws.
        if (position < adapter.getCount()) {
            scrollLayout.getHelper().setCurrentScrollableContainer((LoadMoreView.NetWorkErrorListener) adapter.getItem(position));
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onRequestJump() {

    }

    @Override
    public void onRequestRetry() {

    }

    public void loadData(boolean needLoadHeader) {

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // A null user writes nothing, so a recreated fragment then relies on its arguments alone.
        if (user != null) {
            outState.putSerializable("paramsForUser", user);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {

    }

    /** 头部区域的触摸拦截处理 **/
    public TouchListener touchListener = new TouchListener() {

        // One rect is shared by all intercept checks. If headRoot is null it keeps its last
        // bounds, which start as an empty rect.
        private Rect visRect = new Rect();

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onInterceptTouch(MotionEvent event) {

            // The head's on-screen bounds are refreshed before each decision, because scrolling
            // moves the header.
            if (headRoot != null) {
                headRoot.getGlobalVisibleRect(visRect);
            }

            if (shouldInterceptTouch(visRect, event)) {
                return true;
            }
            return false;
        }
    };

    /**
     * Returns true when there is no pager, when the touch's raw Y lies strictly between the head's
     * top and bottom, or when page 0 is showing. Example: with bounds top 200 and bottom 600, a
     * touch at Y 300 on page 2 is intercepted, Y 700 on page 2 is not, and Y 700 on page 0 is.
     */
    public boolean shouldInterceptTouch(Rect visRect, MotionEvent event) {
        if (viewPager == null) {
            return true;
        }
        //手指在headview上，直接拦截；或者ViewPager处于第一页时，也拦截
        if ((event.getRawY() > visRect.top && event.getRawY() < visRect.bottom)
                || viewPager.getCurrentItem() == 0) {
            return true;
        }
        return false;
    }

    /**
     * The scroll layout's stuck state goes to the holder as its isExpand flag, together with the
     * current and maximum offsets. scrollLayout must be set whenever a holder exists.
     */
    @Override
    public void onScroll(int currentY, int maxY) {
        if (navHolder != null) {
            navHolder.onHeaderScrolled(scrollLayout.isSticked(), currentY, maxY);
        }
    }

    /*************Adapter**************/
    public static class TabItem {
        /**
         * HomeFragmentAdapter returns this fragment from getItem and the title from getPageTitle.
         */
        public Fragment fragment;
        public String title;

        public TabItem(Fragment fragment, String title) {
            this.fragment = fragment;
            this.title = title;
        }
    }

    /**
     * Nav bar for a user profile, bound from a BbUserInfoWrapper, with back, add-friend, share and
     * settings buttons plus the user's name.
     */
    public static class UserHomeHeadHolder
            extends BaseNavHolder<BbUserInfoWrapper> {

        public View moreLayout;
        public View titleBackLayout;
        public ImageView shareImage;
        public ImageView backImage;
        public ImageView addFriendImage;
        public ImageView settingImage;
        public TextView nameText;

        public ShareDialog shareDialog;


        /**
         * This initializer runs after the base constructor, and the constructor then overwrites it
         * with its argument.
         */
        public boolean showBackButton = true;

        public UserHomeHeadHolder(Activity activity, boolean showBackButton) {
            super(activity);

            // backImage is already set here, because the base constructor calls initViews before
            // it returns.
            this.showBackButton = showBackButton;
            backImage.setVisibility(showBackButton ? View.VISIBLE : View.GONE);
        }

        /**
         * Does not call the base initViews; it attaches the back button's listener itself.
         * Add-friend starts visible only in the preview channel, and bindUser later changes that
         * based on whether the profile belongs to the signed-in user.
         */
        @Override
        public void initViews() {
            titleBackLayout = view.findViewById(R.id.title_back_ly);
            backImage = (ImageView) view.findViewById(R.id.title_back_img);
            addFriendImage = (ImageView) view.findViewById(R.id.title_user_home_add_friend);
            nameText = (TextView) view.findViewById(R.id.user_name);
            moreLayout = view.findViewById(R.id.title_more_ly);
            shareImage = (ImageView) view.findViewById(R.id.title_user_share_img);
            settingImage = (ImageView) view.findViewById(R.id.title_user_setting_img);
            addFriendImage.setOnClickListener(this);
            backImage.setOnClickListener(this);
            shareImage.setOnClickListener(this);
            settingImage.setOnClickListener(this);
            addFriendImage.setVisibility(ChannelProxy.getInstance().isPreview() ? View.VISIBLE : View.GONE);
        }

        @Override
        public boolean handleClick(View view) {
            boolean result = false;
            if (view.getId() == R.id.title_user_share_img) {
                // Share needs loaded user details. Without them it returns false, and onClick then
                // finds no back id and does nothing.
                if (data == null || data.getBbMediaUserBasicDetails() == null) {
                    return result;
                }
                BbMediaUserDetails userEntity = data.getBbMediaUserBasicDetails().getUserDetails();
                if (userEntity == null) {
                    return result;
                }
                // The click is reported before the open-dialog check, so a tap while a dialog is
                // showing is still counted.
                UserInfoHeader.reportEvent("myPage_click", 5, -1, userEntity.getUserId());
                //判断是否有弹窗，有则不再重复弹出
                if(shareDialog!=null && shareDialog.isShowing()){
                    return true;
                }
                // The share entry hides the up, down, favourite and report options, and its
                // statistic source is getHeadHeight: 52 here, 59 in the wide holder.
                ShareBean shareBean = new ShareBean().setShareId(userEntity.getUserId()).setUid(userEntity.getUserId())
                        .setShareTitle(userEntity.getNickName()).setShareContent(userEntity.getSignature()).setShareType(ShareBean.TYPE_SHARE_USER_HOME)
                        .setShareImageUrl(userEntity.getUserIcon()).setShowUp(false).setShowDown(false).setShowFav(false)
                        .setShowReport(false).setStatisticFromSource(getHeadHeight()).setDown(false).setFav(false).setFrom(4);
                StatisticsReporter.getInstance().reportShareClick(shareBean, "");
                // The dialog is kept so that the next tap can see it is still showing.
                shareDialog = ShareManager.getInstance().showShareDialog(activity, 0, shareBean);
                result = true;
            } else if (view.getId() == R.id.title_user_setting_img) {
                PlayerCallbackProxy.getInstance().openSettings(activity);
                result = true;
            } else if (view.getId() == R.id.title_user_home_add_friend) {
                PlayerCallbackProxy.getInstance().addFriend(activity, true);
                result = true;
            }
            return result;
        }

        @Override
        public int getLayoutId() {
            return R.layout.bb_user_home_head;
        }

        public int getHeadHeight() {
            return 52;
        }

        @Override
        public void setData(BbUserInfoWrapper userInfoWrapper) {
            // Returns if any level of the wrapper is missing. The settings button is shown only
            // when the profile's user id equals the signed-in user's id.
            if (userInfoWrapper == null || userInfoWrapper.getBbMediaUserBasicDetails() == null || userInfoWrapper.getBbMediaUserBasicDetails().getUserDetails() == null) {
                return;
            }
            BbMediaUser userDetails = userInfoWrapper.getBbMediaUserBasicDetails().getUserDetails();
            UIUtils.setViewVisibility(settingImage, TextUtils.equals(userDetails.getUserId(), KgUserInfo.getInstance().getUserId()) ? View.VISIBLE : View.GONE);
            if (nameText != null) {
                nameText.setText(StringUtils.maskNull(userDetails.getNickName()));
            }
        }

        @Override
        public void bindData(BbUserInfoWrapper userInfoWrapper) {
            // The base class stores the wrapper, then setData updates the views.
            super.bindData(userInfoWrapper);
            setData(userInfoWrapper);
        }

        @Override
        public void bindUser(BbMediaUser bbMediaUser) {
            // On the user's own profile both settings and add-friend are shown; for any other user
            // or null both are hidden, which overrides the preview-based visibility set in
            // initViews.
            if (bbMediaUser != null && TextUtils.equals(bbMediaUser.getUserId(), KgUserInfo.getInstance().getUserId())) {
                UIUtils.setViewVisibility(settingImage, View.VISIBLE);
                UIUtils.setViewVisibility(addFriendImage, View.VISIBLE);
            } else {
                UIUtils.setViewVisibility(addFriendImage, View.GONE);
                UIUtils.setViewVisibility(settingImage, View.GONE);
            }
            Activity activity = this.activity;
            // The name's max width is the screen width minus the back and more areas' widths minus
            // 10px, e.g. 1080 - 120 - 200 - 10 = 750. Before layout those widths are 0, so the
            // limit is the screen width minus 10.
            if (activity != null && nameText != null && titleBackLayout != null && moreLayout != null) {
                int screenWidth = UIUtils.getScreenWidth(activity);
                nameText.setMaxWidth(screenWidth - titleBackLayout.getWidth() - moreLayout.getWidth() - 10/*10为留白*/);
            }
        }
    }

    /**
     * Differs from its parent only in the share statistic source, 59.
     */
    public static class WideUserHomeHeadHolder extends UserHomeHeadHolder {
        public WideUserHomeHeadHolder(Activity activity, boolean showBackButton) {
            super(activity, showBackButton);
        }

        @Override
        public int getHeadHeight() {
            return 59;
        }
    }

    /**
     * Nav bar for a media item; its title is shown only while the header reports the expanded
     * state.
     */
    public static class MediaNavHolder
            extends BaseNavHolder<BbMediaItem> {

        public TextView titleText;

        public MediaNavHolder(Activity activity) {
            super(activity);

        }

        @Override
        public void bindData(BbMediaItem bbMediaItem) {
            super.bindData(bbMediaItem);
            // The text is set only when the item has a user and a non-empty title, e.g. title Rain
            // and nickname user1 give Rain-user1. It is hidden here, and onHeaderScrolled shows
            // it.
            if (bbMediaItem != null){
                BbMediaUser mediaUser = bbMediaItem.getBbMediaUser();
                if (mediaUser != null){
                    BbMediaBasic bbMediaBasic = bbMediaItem.getBbMediaBasic();
                    if (bbMediaBasic != null && !TextUtils.isEmpty(bbMediaBasic.getTitle())){
                        titleText.setText(String.format("%s-%s", StringUtils.maskNull(bbMediaBasic.getTitle()), StringUtils.maskNull(mediaUser.getNickName())));
                        titleText.setVisibility(View.GONE);
                    }
                }
            }
        }
        @Override
        public void initViews() {
            super.initViews();
            titleText = (TextView) view.findViewById(R.id.title);
        }

        @Override
        public void onHeaderScrolled(boolean isExpand, int currentY, int maxY) {
            if (isExpand) {
                titleText.setVisibility(View.VISIBLE);
            } else {
                titleText.setVisibility(View.GONE);
            }
        }


        @Override
        public int getLayoutId() {
            return R.layout.bb_friend_base_home_nav_view;
        }

    }

    /**
     * Nav bar whose title fades in near the end of the header scroll instead of being switched on
     * and off.
     */
    public static class FadingNavHolder
            extends BaseNavHolder<BbMediaItem> {

        public TextView titleText;

        public FadingNavHolder(Activity activity) {
            super(activity);
        }


        @Override
        public void initViews() {
            super.initViews();
            titleText = (TextView) view.findViewById(R.id.title);

            ImageView backImage = (ImageView) view.findViewById(R.id.title_back_img);
            // The back icon depends on whether the default skin mode is active.
            backImage.setImageResource(SkinChangeHelper.getInstance().isDefaultMode() ? R.drawable.player_auto_play_back_selector : R.mipmap.c_arrow_black_left_night);

            // The title starts visible but fully transparent, so afterwards only its alpha
            // changes.
            titleText.setAlpha(0f);
            titleText.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHeaderScrolled(boolean isExpand, int currentY, int maxY) {
            // Alpha stays 0 below 80% of maxY and then jumps to currentY/maxY. With maxY 500,
            // currentY 399 gives 0, 400 gives 0.8 and 500 gives 1.
            float alpha = currentY < maxY * 0.8 ? 0 : currentY * 1f / maxY;
            titleText.setAlpha(alpha);
        }

        @Override
        public void bindData(BbMediaItem bbMediaItem) {
            super.bindData(bbMediaItem);
            if (bbMediaItem != null){
                BbMediaBasic bbMediaBasic = bbMediaItem.getBbMediaBasic();
                if (bbMediaBasic != null) {
                    titleText.setText(bbMediaBasic.getTitle());
                }
            }
        }

        @Override
        public int getLayoutId() {
            return R.layout.bb_friend_base_home_nav_view;
        }

    }

    /**
     * Base for the nav bars. The constructor inflates getLayoutId's layout, skins it and calls
     * initViews, so subclass overrides run before their own field initializers and can rely only
     * on view and activity.
     */
    public static abstract class BaseNavHolder<Data> implements View.OnClickListener {

        public View view;
        /**
         * The last value given to bindData or setData; null until then.
         */
        public Data data;
        public Activity activity;

        /**
         * markFinished sets this; the constructor leaves it false.
         */
        public boolean finished;

        public BaseNavHolder(Activity activity) {
            this.activity = activity;
            view = View.inflate(activity, getLayoutId(), null);
            SkinManager.getInstance().applySkin(view, true);
            initViews();

            finished = false;
        }

        public void bindData(Data data) {
            this.data = data;
        }

        public void bindUser(BbMediaUser bbMediaUser) {
        }

        /**
         * Connects the back button, when the layout has one, to onClick, which then finishes the
         * activity.
         */
        public void initViews() {
            View view = this.view.findViewById(R.id.title_back_img);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }

        public void setData(Data data) {
            this.data = data;
        }

        public View getView() {
            return view;
        }

        public void markFinished() {
            finished = true;
        }

        public void onHeaderScrolled(boolean isExpand, int currentY, int maxY) {
        }

        public void onFollowUpdated(UpdateFollow updateFollow) {
        }

        public void onMessage(UserLoginEvent2 userLoginEvent) {
        }

        public abstract int getLayoutId();

        public long lastClickTime;

        @Override
        public void onClick(View v) {
            // A click within 200 ms of the last handled one is dropped, and a dropped click does
            // not move the timestamp: clicks at 1000, 1150 and 1250 ms handle the first and the
            // third.
            if (System.currentTimeMillis() - lastClickTime > 200) {
                lastClickTime = System.currentTimeMillis();

                // The subclass's handleClick goes first; only if it returns false does the back
                // button close the activity.
                if (handleClick(v)) {
                    return;
                }
                if (v.getId() == R.id.title_back_img && activity != null) {
                    activity.finish();
                }
            }
        }

        /**
         * By default nothing is handled here, so onClick goes on to the back-button check.
         */
        public boolean handleClick(View v) {
            return false;
        }
    }
}
