/*
 * Builds and updates the top block of a user home page: the avatar, follower, following and heat
 * counts, the signature, two label chips, a follow-or-edit button, and the tab strip whose first
 * two tabs show video and like counts. bindData is the one render path. Upload, like and follow
 * events change the cached UserStat or relation inside data, then call bindData again, which ends
 * in updateTabTitles and the upload guide. Whether the page belongs to the logged-in user, decided
 * by comparing user ids with KgUserInfo, drives both what is shown and what clicks do. The
 * constructor registers an upload listener and a follow presenter, and markFinished must run to
 * unregister and detach them.
 */
package app.userhome;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mirovex.v3.model.BbUserInfoWrapper;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaUser;
import com.mirovex.v3.model.media.BbMediaUserBasicDetails;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.mirovex.v3.model.media.UserStat;
import com.pelteno.viewpager.PagerSlidingTabStrip;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.eventbus.VideoUpDownEvent;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;
import com.kg.v1.index.follow.IFollowPresent;
import de.hdodenhof.circleimageview.CircleImageView;
import com.yixia.upload.entities.VSUploadEntity;

import app.AppContext;
import app.channel3.ChannelProxy;
import app.statistics.StatisticsReporter;
import app.upload3.UploadService;
import app.upload5.UploadListener;
import app.userhome2.BaseHomeFragment;
import app.video.PlayerCallbackProxy;

import annotation.NonNull;
import annotation.Nullable;

import service.ServiceLocator;
import event.UserLoginEvent2;
import imageloader.ImageLoader2;
import tracker.ClickTracker;
import share.ShareManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.StringUtils;

import yixia.lib.core.exception.CodeException;
import yixia.lib.core.util.Device;

/**
 * 用户信息和导航头视图
 */
public class UserInfoHeader extends BaseHomeFragment.BaseNavHolder<BbUserInfoWrapper> implements IFollowPresent.FollowView {


    /**
     * Registered with the upload service in the constructor and removed in markFinished. Only a
     * successful upload changes the header; every other callback is ignored.
     */
    public UploadListener uploadListener = new UploadListener() {
        @Override
        public void onUploadError(VSUploadEntity vsUploadEntity, CodeException e) {

        }

        @Override
        public void onUploadStart(VSUploadEntity vsUploadEntity) {

        }

        @Override
        public void onUploadProgress(VSUploadEntity vsUploadEntity, float v) {

        }

        @Override
        public void onUploadSuccess(VSUploadEntity vsUploadEntity) {
            // A finished upload adds one to the own-video count through adjustVideoCount.
            adjustVideoCount(2);
        }

        @Override
        public void onUploadCancelled(VSUploadEntity vsUploadEntity) {

        }

        @Override
        public void onUploadFailed(VSUploadEntity vsUploadEntity, CodeException e) {

        }

        @Override
        public void onUploadPaused(VSUploadEntity vsUploadEntity) {

        }

        @Override
        public void onUploadRemoved(VSUploadEntity vsUploadEntity) {

        }

        @Override
        public void onEntitiesRestored(List<VSUploadEntity> list) {

        }

        @Override
        public void onNetworkChanged(Device.NetType netType) {

        }

    };


    /**
     * 用户信息区域
     */
    public CircleImageView userIconImg;
    /**
     * The edit/follow button: it edits the profile on the user's own page and follows or unfollows
     * on anyone else's.
     */
    public FrameLayout userEditInfoLayout;
    public TextView userEditInfoText;

    public LinearLayout userInfoLayout;
    /**
     * The three count blocks below show follower, following and heat counts; each opens a list or
     * is consumed in handleClick.
     */
    public LinearLayout fanLayout;
    public TextView fanText;
    public LinearLayout followLayout;
    public TextView followText;
    public LinearLayout favLayout;
    public TextView favText;

    public LinearLayout labelLayout;
    /**
     * On the owner's page these two chips become favorites and download shortcuts; on other pages
     * they show a gender icon and a zodiac sign.
     */
    public TextView genderLabelText;
    public TextView constellationLabelText;
    public TextView signText;

    /**
     * 滑动导航区域
     */
    public PagerSlidingTabStrip tabStrip;

    /**
     * Created in the constructor and detached in markFinished; handleClick uses it to follow or
     * unfollow the shown user.
     */
    public IFollowPresent followPresenter;
    /**
     * Copied from the user details on each bindData and used by the click handlers. It stays null
     * until the first bind.
     */
    public String userId;

    /**
     * UGC引导
     */
    public ImageView guideImage;
    /**
     * Built by showUgcGuide and started later by startGuideAnimation.
     */
    public TranslateAnimation guideAnimation;
    /**
     * True only while the last showUgcGuide call made the guide visible; startGuideAnimation
     * requires it.
     */
    public boolean guideShown = false;

    /**
     * Shows the upload guide only in the preview channel, only with a logged-in user, and only
     * when the header shows that same user. In that case a video count of zero or less makes the
     * guide visible. Any positive count hides it and stops its animation. Does nothing while
     * guideImage has not been set.
     */
    private void showUgcGuide(int videoCount) {
        if (!ChannelProxy.getInstance().isPreview()) {
            return;
        }
        String currUserId = null;
        if (data != null && data.getBbMediaUserBasicDetails() != null && data.getBbMediaUserBasicDetails().getUserStat() != null) {
            currUserId = data.getBbMediaUserBasicDetails().getUserDetails().getUserId();
        }

        if (guideImage != null && KgUserInfo.getInstance().isActive() &&
                TextUtils.equals(currUserId, KgUserInfo.getInstance().getUserId())) {
            // Example: an owner with 0 own videos gets VISIBLE and the animation set up, while 3
            // videos gives GONE.
            guideImage.setVisibility(videoCount <= 0 ? View.VISIBLE : View.GONE);
            if (guideImage.getVisibility() == View.VISIBLE) {
                guideImage.setImageResource(R.mipmap.bb_user_ugc_guide);
                // Moves the image up by 10 dp, and with REVERSE mode and INFINITE repeats it bobs
                // up and down, one second each way. setAnimation only attaches the animation;
                // startGuideAnimation starts it after a delay.
                guideAnimation = new TranslateAnimation(0, 0, 0, UIUtils.dipToPx(AppContext.getContext(), -10));
                guideAnimation.setDuration(1000);
                guideAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                guideAnimation.setRepeatCount(Animation.INFINITE);
                guideAnimation.setRepeatMode(Animation.REVERSE);
                // Clears any earlier guide animation so repeated binds don't stack a new one on an
                // old one.
                guideImage.clearAnimation();
                guideImage.setAnimation(guideAnimation);
                guideShown = true;
            } else {
                guideShown = false;
                guideImage.clearAnimation();
            }
        }
    }


    /**
     * Looks up the upload service by its registry key and subscribes only if it exists, so a
     * missing service just means uploads won't bump the video count.
     */
    public UserInfoHeader(Activity activity, boolean needLogin) {
        super(activity);

        UploadService uploadService = (UploadService) ServiceLocator.getInstance()
                .getService("component.bobo.upload");
        if (uploadService != null) {
            uploadService.addCallback(uploadListener);
        }

        if (followPresenter == null) {
            followPresenter = new IFollowPresent(this.activity, this, 6003, 59);
        }
    }

    /**
     * Finds the header views and routes clicks on the edit button, the three count blocks, the
     * signature and both label chips to this holder, whose handleClick decides the action. Must
     * run before bindData, which uses these fields directly.
     */
    @Override
    public void initViews() {
        userIconImg = (CircleImageView) view.findViewById(R.id.user_icon_img);
        userEditInfoLayout = (FrameLayout) view.findViewById(R.id.user_edit_info_ly);
        userEditInfoText = (TextView) view.findViewById(R.id.user_edit_info_txt);
        userEditInfoLayout.setOnClickListener(this);

        userInfoLayout = (LinearLayout) view.findViewById(R.id.user_info_ly);
        fanLayout = (LinearLayout) view.findViewById(R.id.user_fan_ly);
        fanText = (TextView) view.findViewById(R.id.user_fan_txt);
        fanLayout.setOnClickListener(this);
        followLayout = (LinearLayout) view.findViewById(R.id.user_follow_ly);
        followText = (TextView) view.findViewById(R.id.user_follow_txt);
        followLayout.setOnClickListener(this);
        favLayout = (LinearLayout) view.findViewById(R.id.user_fav_ly);
        favText = (TextView) view.findViewById(R.id.user_fav_txt);
        favLayout.setOnClickListener(this);

        labelLayout = (LinearLayout) view.findViewById(R.id.user_label_ly);
        genderLabelText = (TextView) view.findViewById(R.id.user_gender_label_txt);
        constellationLabelText = (TextView) view.findViewById(R.id.user_constellation_label_txt);
        signText = (TextView) view.findViewById(R.id.user_sign_txt);
        signText.setOnClickListener(this);
        genderLabelText.setOnClickListener(this);
        constellationLabelText.setOnClickListener(this);

        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.bb_friend_page_nav_tab);
    }


    /**
     * Undoes the constructor's setup: removes the upload listener from the same service key and
     * detaches the follow presenter, so later events don't reach a dead header.
     */
    @Override
    public void markFinished() {
        super.markFinished();
        final UploadService uploadService = (UploadService) ServiceLocator.getInstance()
                .getService("component.bobo.upload");
        if (uploadService != null) {
            uploadService.removeCallback(uploadListener);
        }
        if (followPresenter != null) {
            followPresenter.detach();
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.bb_user_home_user_info;
    }


    /**
     * Sends the myPage_show event. The uid parameter is added only when a user is given, and its
     * id goes through maskNull first.
     */
    public static void reportPageShow(BbMediaUser user) {
        Map<String, String> extendParams = new HashMap<>();
        if (user != null) {
            extendParams.put("uid", StringUtils.maskNull(user.getUserId()));
        }
        StatisticsReporter.sendStatistic("myPage_show", extendParams);
        if (DebugLog.isDebug()) {
            DebugLog.d("myPage_show", "myPage_show");
        }
    }

    @Override
    public void onMessage(UserLoginEvent2 event) {
        super.onMessage(event);
    }

    /**
     * adjustVal 1 means a video was deleted and 2 means one was added; any other value changes
     * nothing but still re-renders. Runs only when a user is logged in and the header shows that
     * same user, because only the owner's own-video count is tracked. Example: a count of 0 with
     * adjustVal 1 stays 0 rather than going to -1, and a count of 4 with adjustVal 2 becomes 5,
     * which bindData then shows in the video tab in the preview channel.
     */
    public void adjustVideoCount(int adjustVal) {
        if (data == null) {
            return;
        }
        if (!KgUserInfo.getInstance().isActive()) {
            return;
        }
        BbMediaUserBasicDetails userBasicDetails = data.getBbMediaUserBasicDetails();
        if (userBasicDetails == null) {
            return;
        }
        String currUserId = userBasicDetails.getUserDetails().getUserId();
        if (!TextUtils.equals(currUserId, KgUserInfo.getInstance().getUserId())) {
            return;
        }

        UserStat userStat = userBasicDetails.getUserStat();
        if (userStat == null) {
            return;
        }
        if (adjustVal == 1) {
            // 删除
            userStat.setVideoNumOwn(userStat.getVideoNumOwn() - 1 < 0 ? 0 : userStat.getVideoNumOwn() - 1);
        } else if (adjustVal == 2) {
            // 新增
            userStat.setVideoNumOwn(userStat.getVideoNumOwn() + 1);
        }
        bindData(data);
    }


    /**
     * 更新导航标签上的视频数与点赞数
     */
    public void updateTabTitles(@NonNull BbUserInfoWrapper data) {
        // Rewrites the first two tab titles from the given wrapper, but returns early until a bind
        // has set this.data and the strip exists. In the preview channel the video tab shows a
        // count and the second tab shows getUpNum under the favorite title. Outside it, the count
        // argument is an empty string and the second tab uses the friend title.
        if (tabStrip == null || data == null || this.data == null) {
            return;
        }
        BbMediaUserBasicDetails userBasicDetails = data.getBbMediaUserBasicDetails();
        if (userBasicDetails == null) {
            return;
        }
        BbMediaUser user = userBasicDetails.getUserDetails();
        int tabsCount = tabStrip.getTabsContainer().getChildCount();
        UserStat userStat = userBasicDetails.getUserStat();

        // Both tabs are written only when at least two tabs exist and stats are present, so an
        // empty strip or missing stats leaves the titles unchanged.
        if (tabsCount >= 2 && userStat != null) {
            View tab1View = tabStrip.getTabsContainer().getChildAt(0);
            if (tab1View instanceof RadioButton) {
                // The owner sees the own-video count, which upload and delete events adjust, while
                // visitors see getVideoNum.
                if (TextUtils.equals(user.getUserId(), KgUserInfo.getInstance().getUserId())) {
                    ((RadioButton) tab1View).setText(String.format(activity.getResources().getString(R.string.tv_video),
                            ChannelProxy.getInstance().isPreview() ? String.valueOf(userStat.getVideoNumOwn()) : ""));
                    // Refreshes the upload guide with the owner's count, so a first upload hides
                    // it through adjustVideoCount and bindData.
                    showUgcGuide(userStat.getVideoNumOwn());
                } else {
                    ((RadioButton) tab1View).setText(String.format(activity.getResources().getString(R.string.tv_video),
                            ChannelProxy.getInstance().isPreview() ? String.valueOf(userStat.getVideoNum()) : ""));
                    // 100 is only a positive count that means no guide. showUgcGuide also leaves
                    // the guide alone whenever the header is not the logged-in user's own page.
                    showUgcGuide(100);
                }
            }
            View tab2View = tabStrip.getTabsContainer().getChildAt(1);
            if (tab2View instanceof RadioButton) {
                ((RadioButton) tab2View).setText(String.format(activity.getResources().getString(ChannelProxy.getInstance().isPreview() ? R.string
                        .tv_favorite : R.string.tv_friend), ChannelProxy
                        .getInstance().isPreview() ? String.valueOf(userStat.getUpNum()) : ""));
            }
        }
    }

    /**
     * Tracks likes that other users' videos receive from the page owner. The count changes only on
     * the logged-in user's own page and only when the event uid is not that user. op 1 adds one;
     * -1 or 2 removes one, with a floor at zero. Any other op leaves the count as is, but the
     * header is still re-rendered whenever stats exist.
     */
    public void onVideoUpDown(VideoUpDownEvent event) {
        if (data == null || data.getBbMediaUserBasicDetails() == null ||
                data.getBbMediaUserBasicDetails().getUserDetails() == null || event.getUid() == null) {
            return;
        }
        int op = event.getOp();
        UserStat userStat = data.getBbMediaUserBasicDetails().getUserStat();
        if (userStat != null) {
            String dataUserId = data.getBbMediaUserBasicDetails().getUserDetails().getUserId();
            if (!TextUtils.equals(dataUserId, event.getUid()) && TextUtils.equals(dataUserId, KgUserInfo.getInstance().getUserId())) {
                if (op == 1) {
                    userStat.setUpNum(userStat.getUpNum() + 1);
                } else if (op == -1 || op == 2) {
                    // Example: upNum 0 with op -1 stays 0, and upNum 5 becomes 4.
                    if (userStat.getUpNum() - 1 < 0) {
                        userStat.setUpNum(0);
                    } else {
                        userStat.setUpNum(userStat.getUpNum() - 1);
                    }
                }
            }
            bindData(data);
        }
    }

    /**
     * 关注信息刷新，需要更新 “关注” 个数
     */
    @Override
    public void onFollowUpdated(UpdateFollow event) {
        // Two cases are handled. If the event targets the shown user, the follow flag and follower
        // count change. Otherwise, if the shown page is the logged-in user's own, only the
        // following count changes. Events about any other pair are ignored and nothing is
        // re-rendered.
        if (data == null) {
            return;
        }
        BbMediaUserBasicDetails userBasicDetails = data.getBbMediaUserBasicDetails();
        if (userBasicDetails == null) {
            return;
        }
        if (userBasicDetails.getUserDetails() == null) {
            return;
        }
        BbMediaUser user = userBasicDetails.getUserDetails();
        if (TextUtils.equals(user.getUserId(), event.uid)) {
            UserStat userStat = userBasicDetails.getUserStat();
            BbMediaRelation userRelation = data.getBbMediaRelation();
            // Any follow value other than 1 is treated as an unfollow.
            if (event.follow == 1) { //关注
                if (userRelation != null) {
                    userRelation.setFollow(true);
                }
                if (userStat != null) {
                    userStat.setFollowerNum(userStat.getFollowerNum() + 1);
                    // When the event's uid is also the logged-in user, the following count moves
                    // along with the follower count.
                    if (TextUtils.equals(user.getUserId(), KgUserInfo.getInstance().getUserId())) {
                        userStat.setFollowNum(userStat.getFollowNum() + 1);
                    }
                }
            } else {//取消关注
                if (userRelation != null) {
                    userRelation.setFollow(false);
                }
                if (userStat != null) {
                    // Counts never drop below zero: a follower count of 0 stays 0 on unfollow, and
                    // 7 becomes 6.
                    userStat.setFollowerNum(userStat.getFollowerNum() - 1 < 0 ? 0 : userStat.getFollowerNum() - 1);
                    if (TextUtils.equals(user.getUserId(), KgUserInfo.getInstance().getUserId())) {
                        userStat.setFollowNum(userStat.getFollowNum() - 1 < 0 ? 0 : userStat.getFollowNum() - 1);
                    }
                }
            }
            bindData(data);
        } else if (TextUtils.equals(user.getUserId(), KgUserInfo.getInstance().getUserId())) { //当前用户的关注信息更新
            UserStat userStat = userBasicDetails.getUserStat();
            if (event.follow == 1) { //关注
                if (userStat != null) {
                    userStat.setFollowNum(userStat.getFollowNum() + 1);
                }
            } else {//取消关注
                if (userStat != null) {
                    userStat.setFollowNum(userStat.getFollowNum() - 1 < 0 ? 0 : userStat.getFollowNum() - 1);
                }
            }
            bindData(data);
        }
    }

    /**
     * Switches the button between followed and not followed. The selected state mirrors isFollow,
     * so the selector backgrounds can pick their pressed and selected look. The followed state
     * uses a dark text colour with the already-subscribed label, and the other state uses white
     * text with the follow label.
     */
    private void updateFollowButton(boolean isFollow) {
        if (userEditInfoLayout == null) {
            return;
        }
        if (isFollow) {
            userEditInfoLayout.setBackgroundResource(R.drawable.bb_user_home_unfollow_bg_selector);
            userEditInfoLayout.setSelected(isFollow);
            userEditInfoText.setTextColor(activity.getResources().getColor(R.color.color_3B424C));
            userEditInfoText.setText(R.string.play_list_subscribe_already);
        } else {
            userEditInfoLayout.setBackgroundResource(R.drawable.bb_user_home_follow_bg_selector);
            userEditInfoLayout.setSelected(isFollow);
            userEditInfoText.setTextColor(Color.WHITE);
            userEditInfoText.setText(R.string.bb_user_follow);
        }
    }


    /**
     * Returns true when the click was consumed. The fan and follow blocks, the owner's own fav
     * block, the owner's edit button or signature, and a visitor's edit button all return true.
     * Label chips, a visitor's fav block or signature, and unknown views fall through to false.
     * The result of super.handleClick is ignored.
     */
    @Override
    public boolean handleClick(View v) {
        super.handleClick(v);

        boolean isUserOwn = false;
        if (data != null && data.getBbMediaUserBasicDetails() != null &&
                data.getBbMediaUserBasicDetails().getUserDetails() != null) {
            isUserOwn = TextUtils.equals(data.getBbMediaUserBasicDetails().getUserDetails().getUserId(), KgUserInfo.getInstance().getUserId());
        }

        // The lists are opened for the id stored by bindData. Before the first bind that id is
        // null.
        if (v.getId() == R.id.user_fan_ly) {
            reportClick("myPage_click", 3);
            BbMediaUser showUser = new BbMediaUser();
            showUser.setUserId(userId);
            UserBaseSwipeActivity.startFanList(activity, showUser);
            return true;
        } else if (v.getId() == R.id.user_follow_ly) {
            reportClick("myPage_click", 4);
            BbMediaUser showUser = new BbMediaUser();
            showUser.setUserId(userId);
            UserBaseSwipeActivity.startFollowList(activity, showUser);
            return true;
        } else if (v.getId() == R.id.user_fav_ly) {
            // On the owner's page the fav block is consumed with no action, while on other pages
            // it falls through to false.
            if (isUserOwn) {
                return true;
            }
        } else if (v.getId() == R.id.user_gender_label_txt) {
            // Label chips react only on the owner's page, where bindData turned them into
            // shortcuts. Button codes 6 and 7 tell the two apart in myPage_click.
            if (isUserOwn) {
                reportClick("myPage_click", 6);
                ClickTracker.getInstance().recordClick();
                PlayerCallbackProxy.getInstance().attachActivity(activity);
                StatisticsReporter.getInstance().reportSourcedEvent("mystetting_click", 8);
            }
        } else if (v.getId() == R.id.user_constellation_label_txt) {
            if (isUserOwn) {
                reportClick("myPage_click", 7);
                ClickTracker.getInstance().recordClick();
                PlayerCallbackProxy.getInstance().onActivityPaused(activity);
                StatisticsReporter.getInstance().reportSourcedEvent("mystetting_click", 7);
            }
        } else if (v.getId() == R.id.user_edit_info_ly || v.getId() == R.id.user_sign_txt) {
            // The owner opens the profile editor from either view. The report separates them as
            // button 2 for the edit button and 1 for the signature.
            if (isUserOwn) {
                if (v.getId() == R.id.user_edit_info_ly) {
                    reportClick("myPage_click", 2);
                } else {
                    reportClick("myPage_click", 1);
                }
                ShareManager.getInstance().openUserInfoEditor(activity);
                return true;
            } else if (v.getId() == R.id.user_edit_info_ly) {
                if (data != null && data.getBbMediaRelation() != null) {
                    boolean isFollow = data.getBbMediaRelation().getFollow();
                    // The nickname is read from the bound details and sent with the follow request
                    // together with the stored user id.
                    String followName = this.data.getBbMediaUserBasicDetails().getUserDetails().getNickName();
                    reportClick("myPage_click", 4);
                    BbMediaUser user = new BbMediaUser();
                    user.setUserId(userId);
                    user.setNickName(followName);
                    if (!isFollow) {
                        followPresenter.follow(user);
                    } else {
                        followPresenter.unfollow(user);
                    }
                }
                // The click is consumed even when no relation is loaded yet, so nothing else
                // reacts to it.
                return true;
            }
        } else {
            return false;
        }
        return false;
    }


    /**
     * Sends the event with the shown user's id and no tab. It returns silently when no user
     * details are bound.
     */
    private void reportClick(@NonNull String event, int btn) {
        if (data == null || data.getBbMediaUserBasicDetails() == null) {
            return;
        }
        BbMediaUser user = data.getBbMediaUserBasicDetails().getUserDetails();
        if (user == null) {
            return;
        }
        reportEvent(event, btn, -1, user.getUserId());
    }

    /**
     * -1 is the "absent" marker: btn and tab are added only when not -1, while uid is always added
     * after maskNull. For example, btn 3 with tabPos -1 gives the keys btn and uid.
     */
    public static void reportEvent(@NonNull String event, int btn, int tabPos, String userId) {
        Map<String, String> extendParams = new HashMap<>();
        if (btn != -1) {
            extendParams.put("btn", String.valueOf(btn));
        }
        if (tabPos != -1) {
            extendParams.put("tab", String.valueOf(tabPos));
        }
        extendParams.put("uid", StringUtils.maskNull(userId));
        StatisticsReporter.sendStatistic(event, extendParams);
    }


    /**
     * After super.bindData the method checks this.data but reads from the argument, then fills the
     * avatar, the counts, the signature, the label chips and the follow state. It ends with
     * updateTabTitles, so every call also refreshes the tab counts and the upload guide. It
     * returns early, leaving the views as they were, when the basic details or user details are
     * missing.
     */
    @Override
    public void bindData(BbUserInfoWrapper data) {
        super.bindData(data);
        if (this.data == null) {
            return;
        }
        BbMediaUserBasicDetails userBasicDetails = data.getBbMediaUserBasicDetails();
        if (userBasicDetails == null) {
            return;
        }
        BbMediaUserDetails userDetails = userBasicDetails.getUserDetails();
        if (userDetails == null) {
            return;
        }
        ImageLoader2.getInstance().loadImage(activity, userIconImg, userDetails.getUserIcon(), R.drawable.item_user_icon_placeholder_color);

        UserStat userStat = userBasicDetails.getUserStat();
        if (userStat != null) {
            // Fans show the follower count, follows show the following count, and the fav block
            // shows the heat number, each formatted by convert2Readable.
            fanText.setText(StringUtils.maskNull(StringUtils.convert2Readable(userStat.getFollowerNum())));
            followText.setText(StringUtils.maskNull(StringUtils.convert2Readable(userStat.getFollowNum())));
            favText.setText(StringUtils.maskNull(StringUtils.convert2Readable(userStat.getHeatNum())));
        }
        userId = userDetails.getUserId();
        boolean isOwn = TextUtils.equals(userDetails.getUserId(), KgUserInfo.getInstance().getUserId());
        // The owner's page replaces an empty signature with an edit hint and turns the two label
        // chips into favorites and download shortcuts with icons.
        if (isOwn) {
            String signContent = TextUtils.isEmpty(userDetails.getSignature()) ? activity.getResources()
                    .getString(R.string.bb_edit_user_info_tip) : userDetails.getSignature();
            signText.setText(signContent);
            userEditInfoLayout.setBackgroundResource(R.drawable.bb_user_home_edit_bg_selector);
            userEditInfoText.setText(R.string.bb_user_edit_info_tip);
            UIUtils.setViewVisibility(labelLayout, View.VISIBLE);
            //我喜欢的
            int color = activity.getResources().getColor(R.color.color_3B424C);
            int drawablePadding = (int) activity.getResources().getDimension(R.dimen.margin_4);
            genderLabelText.setTextColor(color);
            genderLabelText.setText(R.string.kg_favorites);
            genderLabelText.setCompoundDrawablePadding(drawablePadding);
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) genderLabelText.getLayoutParams();
            // Width is reset to wrap content because the visitor branch fixes it at 30 dp for an
            // icon-only chip, and the same views are reused when the shown user changes.
            layoutParams1.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            genderLabelText.setLayoutParams(layoutParams1);
            Drawable favIconDrawable = activity.getResources().getDrawable(R.mipmap.bb_user_home_fav_icon);
            genderLabelText.setCompoundDrawablesWithIntrinsicBounds(favIconDrawable, null, null, null);

            //缓存管理
            constellationLabelText.setTextColor(color);
            constellationLabelText.setText(R.string.tv_mine_download);
            constellationLabelText.setCompoundDrawablePadding(drawablePadding);
            Drawable downloadIconDrawable = activity.getResources().getDrawable(R.mipmap.bb_user_home_download_icon);
            constellationLabelText.setCompoundDrawablesWithIntrinsicBounds(downloadIconDrawable, null, null, null);

        } else {
            int color1 = activity.getResources().getColor(R.color.color_A2A3A5);
            genderLabelText.setTextColor(color1);
            genderLabelText.setText("");
            genderLabelText.setCompoundDrawablePadding(0);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) genderLabelText.getLayoutParams();
            layoutParams.width = UIUtils.dipToPx(activity, 30);
            genderLabelText.setLayoutParams(layoutParams);

            Drawable iconDrawable = null;
            // Sex "1" gets the male icon and "0" the female icon. Any other value, including null,
            // hides the gender chip.
            if (TextUtils.equals(userDetails.getSex(), "1")) {
                iconDrawable = activity.getResources().getDrawable(R.mipmap.bb_user_gender_male_icon);
            } else if (TextUtils.equals(userDetails.getSex(), "0")) {
                iconDrawable = activity.getResources().getDrawable(R.mipmap.bb_user_gender_female_icon);
            }
            if (iconDrawable != null) {
                genderLabelText.setVisibility(View.VISIBLE);
                genderLabelText.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null);
            } else {
                genderLabelText.setVisibility(View.GONE);
            }

            constellationLabelText.setTextColor(color1);
            constellationLabelText.setText("");
            constellationLabelText.setCompoundDrawablePadding(0);
            // The chip shows a zodiac name when the birthday parses. Otherwise the chip is hidden.
            String constellation = getConstellationByBirthday(userDetails.getBirthday());
            if (!TextUtils.isEmpty(constellation)) {
                constellationLabelText.setText(constellation);
            } else {
                constellationLabelText.setVisibility(View.GONE);
            }
            // The whole label row is hidden only when both chips are gone, so an empty row takes
            // no space.
            if (constellationLabelText.getVisibility() == View.GONE &&
                    genderLabelText.getVisibility() == View.GONE) {
                UIUtils.setViewVisibility(labelLayout, View.GONE);
            } else {
                UIUtils.setViewVisibility(labelLayout, View.VISIBLE);
            }

            String signContent = TextUtils.isEmpty(userDetails.getSignature()) ? activity.getResources()
                    .getString(R.string.kg_user_info) : userDetails.getSignature();
            signText.setText(signContent);

            // Without a loaded relation the follow button keeps its previous look.
            BbMediaRelation userRelation = this.data.getBbMediaRelation();
            if (userRelation != null) {
                updateFollowButton(userRelation.getFollow());
            }
        }
        updateTabTitles(this.data);
    }


    /**
     * Thirteen entries: index i is the sign for the start of month i+1, and the last entry repeats
     * the first so that late December can index month 12.
     */
    public static final String[] CONSTELLATION_NAMES = new String[]{"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};

    /**
     * Entry i is the first day of month i+1 that belongs to the next sign. Example: for January
     * the value is 20, so January 19 is still the first sign.
     */
    public static final int[] CONSTELLATION_DAYS = new int[]{20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /**
     * 根据日期返回星座名称（公历）
     *
     * @param month
     * @param day
     * @return 星座名称
     */
    public static String getConstellationName(int month, int day) {
        // month must be 1 to 12, or the array index is out of range. Example: March 15 gives 15 <
        // CONSTELLATION_DAYS[2] = 21, so the result is CONSTELLATION_NAMES[2]. December 25 gives
        // 25 >= 22, so the result is CONSTELLATION_NAMES[12], which wraps back to the first name.
        return day < CONSTELLATION_DAYS[month - 1] ? CONSTELLATION_NAMES[month - 1] : CONSTELLATION_NAMES[month];
    }

    /**
     * 根据生日返回星座名称
     *
     * @param birthDay 生日，如 1990-05-01
     * @return 星座名称
     */
    public static String getConstellationByBirthday(String birthDay) {
        try {
            // Expects yyyy-MM-dd. A null or unparseable string throws, is logged, and leads to the
            // null return, which bindData treats as "hide the chip".
            long time = new SimpleDateFormat("yyyy-MM-dd").parse(birthDay).getTime();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(time));
            // Calendar.MONTH counts from 0, so one is added to get the 1-12 month that
            // getConstellationName expects.
            return getConstellationName(calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        } catch (Throwable e) {
            DebugLog.e("getConstellation", e.toString());
        }
        return null;
    }


    /**
     * Must be called before a bind for the upload guide to appear, since showUgcGuide skips all
     * work while this is null.
     */
    public void setGuideImage(ImageView guideImage) {
        this.guideImage = guideImage;
    }

    /**
     * Starts or stops the guide bob when the page's visibility hint changes. It acts only if
     * showUgcGuide left the guide visible with an animation and the logged-in user's own-video
     * count in KgUserInfo is still zero or less. A hidden page just clears the animation and keeps
     * guideShown, so it can restart when the page becomes visible again.
     */
    public void startGuideAnimation(boolean userVisibleHint) {
        if (guideImage != null && guideAnimation != null && guideImage.getVisibility() == View.VISIBLE
                && guideShown && KgUserInfo.getInstance().isActive() && KgUserInfo.getInstance().getVideoNumOwn() <= 0) {
            if (!userVisibleHint) {
                guideImage.clearAnimation();
            } else {
                guideImage.clearAnimation();
                // Starts the animation 300 ms later, on the view's message queue, after the
                // clearAnimation above.
                guideImage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        guideImage.startAnimation(guideAnimation);
                    }
                }, 300);
                guideShown = true;
            }
        }
    }


    /**
     * Left empty; the header's counts and follow flag change only through onFollowUpdated.
     */
    @Override
    public void onFollowSucc(BbMediaUser followUser, @Nullable List<CardDataItemForMain> funnyAuthorDataList) {

    }

    @Override
    public void onFollowErr(boolean login, BbMediaUser followUser) {

    }

    @Override
    public void onUnFollowSucc(BbMediaUser followUser) {

    }

}
