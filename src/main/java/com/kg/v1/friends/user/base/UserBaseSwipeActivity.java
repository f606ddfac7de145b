/*
 * Hosts one fragment whose class is chosen by a page-type number passed in the launching Intent.
 * Most static start methods put EXTRA_PAGE_TYPE and a data Bundle under EXTRA_DATA_PARAM on the
 * Intent, and some add a fragment class name or a back-animation flag before starting this
 * activity. onCreate reads those extras, falling back to saved state when they are missing. It
 * then reuses the fragment tagged TAG_FRAGMENT or builds one in createFragment, and gives it the
 * data Bundle as arguments. Back presses and activity results go to that tagged fragment first,
 * and onSaveInstanceState stores the page type and data Bundle for recreation. EventBus
 * registration lasts from onCreate to onDestroy.
 */
package com.kg.v1.friends.user.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import annotation.NonNull;
import annotation.Nullable;

import app.base.KeyEventListener;

import app.business.ActivityStack;
import app.business.WhoProvider;

import app.channel.manage.ChannelManageFragment;

import channelpage.ChannelEditParent;
import channelpage.ChannelHomeHost;
import channelpage.ChannelListHost;

import com.kg.v1.friends.user.base.SwipeActivity;
import com.mirovex.v1.model.PageDataModel;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.kg.v1.channel.MineChannelListFragment;
import com.kg.v1.channel.UserChannelListFragment;
import com.kg.v1.eventbus.StatusBarCompatColor;
import com.kg.v1.friends.user.BBMusicHomeFragment;
import com.kg.v1.friends.user.BBTopicHomeFragment;
import com.kg.v1.friends.user.BBUserHomeFragment;
import com.kg.v1.user.UserWithMovieFragment;

import imageloader.ImageLoader2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import listpage.BaseListFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.video.PlayerCallbackProxy;

import app.text.util.PageStatistics;

import app.swipeback.SwipeBackManager;

import ixrovia.TaskIndexPager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.utils.IntentUtils;

/**
 * @Note: 主要根据pagetype进行页面加载
 */
public class UserBaseSwipeActivity extends SwipeActivity implements WhoProvider {

    /**
     * 用于获取PageType的key
     */
    public static final String EXTRA_PAGE_TYPE = "pageType";
    /**
     * 用于获取DataBundle的key
     */
    public static final String EXTRA_DATA_PARAM = "dataParam";

    /**
     * Fully qualified fragment class name, used only when createFragment takes the reflection path
     * (PAGE_TYPE_GENERIC or an unmatched type).
     */
    public static final String EXTRA_PAGE_NAME = "pageName";

    /**
     * When true, finish plays the slide-right-out exit animation; the video player, task, simple
     * and full launchers set it.
     */
    public static final String EXTRA_USE_BACK_ANIM = "useBackAnim";

    /**
     * Tag of the single hosted fragment, used to find it again after recreation, on back press and
     * for activity results.
     */
    public static final String TAG_FRAGMENT = "UserBaseSwipeActivity";
    /**
     * 默认
     */
    public static final int PAGE_TYPE_DEFAULT = 0;
    /**
     * 音乐主页
     */
    public static final int PAGE_TYPE_MUSIC_HOME = 1;
    /**
     * 用户主页
     */
    public static final int PAGE_TYPE_USER_HOME = 2;
    /**
     * 带标题页面
     */
    public static final int PAGE_TYPE_TITLED = 3;
    /**
     * 通用页面
     */
    public static final int PAGE_TYPE_GENERIC = 4;
    /**
     * 关注列表
     */
    public static final int PAGE_TYPE_FOLLOW_LIST = 5;
    /**
     * 粉丝列表
     */
    public static final int PAGE_TYPE_FAN_LIST = 6;
    /**
     * 话题主页
     */
    public static final int PAGE_TYPE_TOPIC_HOME = 7;
    /**
     * 视频播放界面
     */
    public static final int PAGE_TYPE_VIDEO_PLAYER = 8;
    /**
     * 我的频道
     */
    public static final int PAGE_TYPE_MINE_CHANNEL = 9;
    /**
     * 数据列表
     */
    public static final int PAGE_TYPE_DATA_LIST = 10;

    /**
     * 频道列表活动
     */
    public static final int PAGE_TYPE_CHANNEL_LIST = 11;

    /**
     * 频道新页面
     */
    public static final int PAGE_TYPE_SIMPLE = 12;
    /**
     * 频道新页面
     */
    public static final int PAGE_TYPE_FULL = 13;
    /**
     * 任务页面
     */
    public static final int PAGE_TYPE_TASK = 14;
    /**
     * 电影主页
     */
    @Deprecated
    public static final int PAGE_TYPE_MOVIE = 404;
    /**
     * 页面类型，有不同展示
     */
    public int pageType = PAGE_TYPE_DEFAULT;
    /*
    *
    * 是否使用向右退出的动画
    * */
    public boolean useBackAnim = false;

    /**
     * Set in onCreate from the "paramsForUser" entry of the data Bundle when it holds a
     * BbMediaUser; getContentDisplayKey reads it.
     */
    public BbMediaUser mediaUser;

    /**
     * Arguments for the hosted fragment, taken from the Intent or else from saved state; it may be
     * null, for example from startMineChannelList.
     */
    public Bundle dataBundle;


    /**
     * Read from the Intent, or from saved state when the Intent has none; a null value leaves the
     * reflection path with no fragment.
     */
    public String pageClassName;
    /**
     * 启动音乐页
     *
     * @param context
     */
    public static void startMusicHome(@NonNull Activity context, BbMediaUser mediaUser, @NonNull String aid,boolean showShot) {
        // Bundle keys: "paramsForUser" only when a user is given, plus "aid" and "showShot";
        // createFragment maps this page type to BBMusicHomeFragment.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PAGE_TYPE, PAGE_TYPE_MUSIC_HOME);
        Bundle bundle = new Bundle();
        if(mediaUser != null) {
            bundle.putSerializable("paramsForUser", mediaUser);
        }
        bundle.putString("aid", aid);
        bundle.putBoolean("showShot",showShot);
        intent.putExtra(EXTRA_DATA_PARAM, bundle);
        intent.setClass(context, UserBaseSwipeActivity.class);
        IntentUtils.safeStartActivity(context, intent);
    }


    /**
     * Same Bundle as startMusicHome with an added "videoId" entry.
     */
    public static void startMusicHomeVideo(@NonNull Activity context, BbMediaUser mediaUser, @NonNull String aid,@NonNull String videoId,boolean showShot) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PAGE_TYPE, PAGE_TYPE_MUSIC_HOME);
        Bundle bundle = new Bundle();
        if(mediaUser != null) {
            bundle.putSerializable("paramsForUser", mediaUser);
        }
        bundle.putString("aid", aid);
        bundle.putBoolean("showShot",showShot);
        bundle.putString("videoId",videoId);
        intent.putExtra(EXTRA_DATA_PARAM, bundle);
        intent.setClass(context, UserBaseSwipeActivity.class);
        IntentUtils.safeStartActivity(context, intent);
    }


    /**
     * Shorthand for startTopicChannelWithJump with enableJumpHome set to true.
     */
    public static void startTopicChannel(@NonNull Activity context,String topicId, String mediaId,String title) {
        startTopicChannelWithJump(context,topicId,mediaId,title,true);
    }
    /**
     * Opens the page type createFragment maps to UserChannelListFragment; mediaId is stored under
     * the "boDanId" key.
     */
    public static void startTopicChannelWithJump(@NonNull Activity context,String topicId, String mediaId,String title,boolean jumpHome) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PAGE_TYPE, PAGE_TYPE_CHANNEL_LIST);
        Bundle bundle = new Bundle();
        bundle.putString("topicId",topicId);
        bundle.putString("boDanId",mediaId);
        bundle.putString("title",title);
        bundle.putBoolean("enableJumpHome",jumpHome);
        intent.putExtra(EXTRA_DATA_PARAM, bundle);
        intent.setClass(context, UserBaseSwipeActivity.class);
        IntentUtils.safeStartActivity(context, intent);
    }
    /**
     * 启动带标题页面
     *
     * @param context
     */
    public static void startTitledPage(Activity context, String title, String data) {
        // Opens BaseListFragment with "title" and the data string under "aid".
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PAGE_TYPE, PAGE_TYPE_TITLED);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("aid", data);
        intent.putExtra(EXTRA_DATA_PARAM, bundle);
        intent.setClass(context, UserBaseSwipeActivity.class);
        IntentUtils.safeStartActivity(context, intent);
    }

    /**
     * Builds a user carrying the signed-in user's id from KgUserInfo and opens it through
     * startUserPage with a fixed aid.
     */
    public static void startDefaultUser(Activity activity) {
        BbMediaUser userInfo = new BbMediaUser();
        userInfo.setUserId(KgUserInfo.getInstance().getUserId());
        startUserPage(activity, userInfo, "6421221270704162817");
    }

    /**
     * Does not open this activity: it goes through openUserProfileNoBundle with a fixed user id
     * and every flag false.
     */
    public static void startDefaultUserAlt(Activity activity) {
        BbMediaUser userInfo = new BbMediaUser();
        userInfo.setUserId("6347439944247646209");
        openUserProfileNoBundle(activity, userInfo, false, false, false);
    }

    /**
     * 启动用户主页
     *
     * @param context
     */
    public static void startUserPage(@NonNull Activity context, BbMediaUser mediaUser, @NonNull String aid) {
        // Uses PAGE_TYPE_MUSIC_HOME, not PAGE_TYPE_USER_HOME, with showShot true.
        startMusicHome(context, mediaUser, aid,true);
    }

    /**
     * 启动关注用户列表
     *
     * @param context
     * @param user
     */
    public static void startFollowList(@NonNull Activity context, @Nullable BbMediaUser user) {
        // The user goes in only when non-null; onCreate reads the same "paramsForUser" key back
        // into mediaUser.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PAGE_TYPE, PAGE_TYPE_FOLLOW_LIST);
        Bundle bundle = new Bundle();
        if (user != null) {
            bundle.putSerializable("paramsForUser", user);
        }
        intent.putExtra(EXTRA_DATA_PARAM, bundle);
        intent.setClass(context, UserBaseSwipeActivity.class);
        IntentUtils.safeStartActivity(context, intent);
    }

    /**
     * 启动粉丝列表
     *
     * @param context
     * @param user
     */
    public static void startFanList(@NonNull Context context, @Nullable BbMediaUser user) {
        // Takes any Context rather than an Activity; the Bundle is built the same way as in
        // startFollowList.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PAGE_TYPE, PAGE_TYPE_FAN_LIST);
        Bundle bundle = new Bundle();
        if (user != null) {
            bundle.putSerializable("paramsForUser", user);
        }
        intent.putExtra(EXTRA_DATA_PARAM, bundle);
        intent.setClass(context, UserBaseSwipeActivity.class);
        IntentUtils.safeStartActivity(context, intent);
    }

    /**
     * 我的频道
     *
     * @param context
     */
    public static void startMineChannelList(@NonNull Context context) {
        // No data Bundle is passed, so onCreate falls back to saved state and otherwise gives the
        // fragment null arguments.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PAGE_TYPE, PAGE_TYPE_MINE_CHANNEL);
        intent.setClass(context, UserBaseSwipeActivity.class);
        IntentUtils.safeStartActivity(context, intent);
    }

    /**
     * 启动话题主页
     *
     * @param context
     */
    public static void startTopicHome(@NonNull Activity context, String tid) {
        // The topic id is stored under the shared "aid" key.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PAGE_TYPE, PAGE_TYPE_TOPIC_HOME);
        Bundle bundle = new Bundle();
        bundle.putString("aid", tid);
        intent.putExtra(EXTRA_DATA_PARAM, bundle);
        intent.setClass(context, UserBaseSwipeActivity.class);
        IntentUtils.safeStartActivity(context, intent);
    }

    /**
     * 启动视频播放页
     *
     * @param context
     */
    public static void startVideoPlayerFrom(@NonNull Activity context, String mediaId, int from) {
        // Passes no insert media id and no order id, so neither optional key is written.
        startVideoPlayer(context, mediaId, null, null, from);
    }

    /**
     * 启动视频播放页
     *
     * @param activity
     */
    public static void startVideoPlayer(@NonNull Activity activity, String mediaId, String insertMediaId, String orderId, int from) {
        // "from" is stored as a String. "broadcastOrderId" and "inserMediaId" are written only
        // when non-empty, and the back-animation flag is set.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PAGE_TYPE, PAGE_TYPE_VIDEO_PLAYER);
        Bundle bundle = new Bundle();
        bundle.putString("aid", mediaId);
        bundle.putString("from", String.valueOf(from));
        if (!TextUtils.isEmpty(orderId)) {
            bundle.putString("broadcastOrderId", orderId);
        }
        if(!TextUtils.isEmpty(insertMediaId)){
            bundle.putString("inserMediaId",insertMediaId);
        }
        intent.putExtra(EXTRA_DATA_PARAM, bundle);
        intent.putExtra(EXTRA_USE_BACK_ANIM, true);
        intent.setClass(activity, UserBaseSwipeActivity.class);
        IntentUtils.safeStartActivity(activity, intent);
        // After the start call, a caller that is not in portrait is switched to portrait.
        if (activity != null) {
            if (activity != null && activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        // Overrides the transition just started: the new page slides in from the right while the
        // caller stays put.
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_stay);
    }

    /**
     * taskId goes on the Intent itself rather than in the data Bundle, so the fragment's arguments
     * are an empty Bundle and the id is reachable through the activity's Intent.
     */
    public static void startTaskPage(@NonNull Activity activity, String taskId) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PAGE_TYPE, PAGE_TYPE_TASK);
        Bundle extra = new Bundle();
        intent.putExtra(EXTRA_DATA_PARAM,extra);
        intent.putExtra("taskId",taskId);
        intent.putExtra(EXTRA_USE_BACK_ANIM, true);
        intent.setClass(activity,UserBaseSwipeActivity.class);
        IntentUtils.safeStartActivity(activity,intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_stay);
    }

    /**
     * Starts the activity directly with no data Bundle; createFragment maps this type to
     * ChannelListHost.
     */
    public static void startSimplePage(@NonNull Activity activity) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PAGE_TYPE, PAGE_TYPE_SIMPLE);
        intent.putExtra(EXTRA_USE_BACK_ANIM, true);
        intent.setClass(activity, UserBaseSwipeActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_stay);
    }

    /**
     * Same launch as startSimplePage for the type mapped to ChannelManageFragment.
     */
    public static void startFullPage(@NonNull Activity activity) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PAGE_TYPE, PAGE_TYPE_FULL);
        intent.putExtra(EXTRA_USE_BACK_ANIM, true);
        intent.setClass(activity, UserBaseSwipeActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_stay);
    }

    /**
     * 仅仅为打开单纯启动fragment
     *
     * @param from
     * @param clz
     */
    public static void startFragmentClass(@NonNull Activity from, Class clz, Bundle bundle) {
        // The class travels by name and is created by reflection in createFragment; the Bundle is
        // attached only when non-null.
        Intent intent = new Intent(from, UserBaseSwipeActivity.class);
        intent.putExtra(UserBaseSwipeActivity.EXTRA_PAGE_TYPE, UserBaseSwipeActivity.PAGE_TYPE_GENERIC);
        intent.putExtra(UserBaseSwipeActivity.EXTRA_PAGE_NAME, clz.getName());
        if (bundle != null) {
            intent.putExtra(UserBaseSwipeActivity.EXTRA_DATA_PARAM, bundle);
        }
        IntentUtils.safeStartActivity(from, intent);
    }

    /**
     * 仅仅为打开单纯启动fragment
     *
     * @param from
     * @param clz
     */
    public static void startFragmentClassForResult(@NonNull Activity from, Class clz, Bundle bundle, int requestCode) {
        // Same as startFragmentClass, but the result returns to the caller's onActivityResult with
        // requestCode.
        Intent intent = new Intent(from, UserBaseSwipeActivity.class);
        intent.putExtra(UserBaseSwipeActivity.EXTRA_PAGE_TYPE, UserBaseSwipeActivity.PAGE_TYPE_GENERIC);
        intent.putExtra(UserBaseSwipeActivity.EXTRA_PAGE_NAME, clz.getName());
        if (bundle != null) {
            intent.putExtra(UserBaseSwipeActivity.EXTRA_DATA_PARAM, bundle);
        }
        IntentUtils.safeStartActivityForResult(from, requestCode, intent);
    }


    /**
     * modelList is cast to ArrayList, so any other List type throws ClassCastException here; the
     * Intent is started directly for a result.
     */
    public static void startMediaDataForResult(@NonNull Activity from, BbMediaItem mediaItem, List<PageDataModel> modelList, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PAGE_TYPE, PAGE_TYPE_DATA_LIST);
        Bundle bundle = new Bundle();
        bundle.putSerializable("media_data", mediaItem);
        bundle.putParcelableArrayList("page_data_model", (ArrayList<PageDataModel>) modelList);
        intent.putExtra(EXTRA_DATA_PARAM, bundle);
        intent.setClass(from, UserBaseSwipeActivity.class);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Paired with ActivityStack.remove in onDestroy.
        ActivityStack.push(this);
        Intent intent = getIntent();
        pageType = IntentUtils.getIntExtra(intent, EXTRA_PAGE_TYPE, PAGE_TYPE_DEFAULT);
        dataBundle = IntentUtils.getBundleExtra(intent, EXTRA_DATA_PARAM);
        pageClassName = IntentUtils.getStringExtra(intent, EXTRA_PAGE_NAME);
        useBackAnim = IntentUtils.getBooleanExtra(intent, EXTRA_USE_BACK_ANIM, false);
        // Zero is treated as missing, so saved state supplies the type only when the Intent has
        // none.
        if (pageType == PAGE_TYPE_DEFAULT) {
            pageType = IntentUtils.getIntExtra(savedInstanceState, EXTRA_PAGE_TYPE, PAGE_TYPE_DEFAULT);
        }
        if (dataBundle == null) {
            dataBundle = IntentUtils.getBundleExtra(savedInstanceState, EXTRA_DATA_PARAM);
        }
        if (pageClassName == null) {
            pageClassName = IntentUtils.getStringExtra(savedInstanceState, EXTRA_PAGE_NAME);
        }

        // Page type, data and class name are settled before super.onCreate and before
        // supportTranslucentStyle is read below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kg_simple_fragment_ly);

        // Only the video player page without the translucent resource flag reaches this, and it
        // loses swipe-back.
        if (!supportTranslucentStyle()) {
            setSwipeEnabled(false);
        }

        // Copies the user out of the data Bundle only when it has the expected type; other values
        // leave mediaUser null.
        if (mediaUser == null && dataBundle != null) {
            Serializable user = IntentUtils.getSerializableExtra(dataBundle, "paramsForUser");
            if (user != null && user instanceof BbMediaUser) {
                this.mediaUser = (BbMediaUser) user;
            }
        }

        Fragment fragment = null;
        FragmentManager manager = getSupportFragmentManager();
        // After recreation the fragment manager already holds the tagged fragment, so it is reused
        // instead of adding a second one.
        fragment = manager.findFragmentByTag(TAG_FRAGMENT);
        if (fragment == null) {
            fragment = createFragment(pageType, dataBundle);
        }
        // An unknown type with no usable class name ends here: the activity closes before
        // registering with EventBus.
        if (fragment == null) {
            finish();
            return;
        }

        // The data Bundle, possibly null, becomes the fragment's arguments; a reused fragment gets
        // it again.
        fragment.setArguments(dataBundle);

        FragmentTransaction transaction = manager.beginTransaction();

        // replace keeps at most one fragment in the container, always under TAG_FRAGMENT.
        transaction.replace(R.id.fragment_content_container, fragment, TAG_FRAGMENT);

        // Commits even after state has been saved instead of throwing; in that case the
        // transaction can be lost.
        transaction.commitAllowingStateLoss();

        // Registers for StatusBarCompatColor events; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves what onCreate falls back to: the type only when it is not the default, and the
        // data Bundle as a nested Bundle.
        if (pageType != PAGE_TYPE_DEFAULT) {
            outState.putInt(EXTRA_PAGE_TYPE, pageType);
        }
        if (dataBundle != null) {
            outState.putBundle(EXTRA_DATA_PARAM, dataBundle);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void finish() {
        // The exit animation is set after super.finish so that it replaces the default close
        // transition.
        super.finish();
        if (useBackAnim) {
            overridePendingTransition(R.anim.slide_stay, R.anim.slide_right_out);
        }
    }

    @Subscribe
    public void onStatusBarCompatColor(StatusBarCompatColor color) {
        // An event that names another activity is ignored; an event with no activity applies to
        // every instance.
        if (color.getActivity() != null && color.getActivity() != this) {
            return;
        }
        PageStatistics.applyStatusBarColor(this);
    }

    /**
     * Nothing happens when context or user is null; otherwise PlayerCallbackProxy opens the user.
     */
    public static void openUserProfile(Context context, BbMediaUser user, boolean needShowUserProfile, Bundle extras) {
        if (context != null && user != null)
            PlayerCallbackProxy.getInstance().playMediaUser(context, user, needShowUserProfile, extras);
    }

    /**
     * Same as openUserProfile with null extras.
     */
    public static void openUserProfileNoBundle(Context context, BbMediaUser user, boolean needShowUserProfile, boolean needTransfroms, boolean isFromBBMusic) {
        if (context != null && user != null)
            PlayerCallbackProxy.getInstance().playMediaUser(context, user, needShowUserProfile, null);
    }

    @SuppressWarnings("unchecked")
    private Fragment createFragment(int type, Bundle extras) {
        Fragment fragment = null;
        // Java matches explicit case labels before default, so the default placed mid-switch
        // catches only unmatched types. For example 404 gives UserWithMovieFragment, 3 gives
        // BaseListFragment, and 0 takes the reflection path.
        switch (type) {
            case PAGE_TYPE_MUSIC_HOME:
                // 用户主页
                fragment = new BBMusicHomeFragment();
                break;
            case PAGE_TYPE_USER_HOME:
                fragment = new BBUserHomeFragment();
                break;
            case PAGE_TYPE_GENERIC:
            default:
                // 按类名反射创建页面
                if (pageClassName != null) {
                    // Reflection needs a class with an accessible no-argument constructor. Any
                    // throwable, or a class that is not a Fragment, leaves the result null, and
                    // onCreate then finishes.
                    try {
                        Class fragmentClass = Class.forName(pageClassName);
                        Object frg = fragmentClass.newInstance();
                        if (frg instanceof Fragment) {
                            fragment = (Fragment) frg;
                        }
                    } catch (Throwable e) {
                    }
                }
                break;
            case PAGE_TYPE_TITLED:
                fragment = new BaseListFragment();
                break;
            case PAGE_TYPE_MINE_CHANNEL:
                fragment = new MineChannelListFragment();
                break;
            case PAGE_TYPE_FOLLOW_LIST:
                fragment = new BBUserFollowUserListFragment();
                break;
            case PAGE_TYPE_FAN_LIST:
                fragment = new BBUserFanListFragment();
                break;
            case PAGE_TYPE_TOPIC_HOME:
                fragment = new BBTopicHomeFragment();
                break;
            case PAGE_TYPE_VIDEO_PLAYER:
                fragment = new ChannelHomeHost();
                break;
            case PAGE_TYPE_DATA_LIST:
                fragment = new ChannelEditParent();
                break;
            case PAGE_TYPE_SIMPLE:
                fragment = new ChannelListHost();
                break;
            case PAGE_TYPE_FULL:
                fragment = new ChannelManageFragment();
                break;
            case PAGE_TYPE_CHANNEL_LIST:
                fragment = new UserChannelListFragment();
                break;
            case PAGE_TYPE_TASK:
                fragment = new TaskIndexPager();
                break;
            case PAGE_TYPE_MOVIE:
                fragment = new UserWithMovieFragment();
                break;
        }
        return fragment;
    }

    @Override
    public void onBackPressed() {
        final FragmentManager manager = getSupportFragmentManager();
        final Fragment f = manager.findFragmentByTag(TAG_FRAGMENT);
        // A KeyEventListener fragment that returns true consumes the back press, and the activity
        // stays open.
        if (f != null && f instanceof KeyEventListener) {
            final KeyEventListener listener = (KeyEventListener) f;
            if (listener.onBackPressed()) {
                return;
            }
        }

        // Otherwise the activity is removed from the swipe-back manager before finishing.
        SwipeBackManager.remove(this);
        finish();
    }


    @Override
    public void onDestroy() {
        // Undoes onCreate's stack push and EventBus registration, and releases image loading tied
        // to this activity.
        ActivityStack.remove(this);
        EventBus.getDefault().unregister(this);
        ImageLoader2.getInstance().release(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is also forwarded to the tagged fragment, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager manager = getSupportFragmentManager();
        if (manager != null) {
            Fragment fragment = manager.findFragmentByTag(TAG_FRAGMENT);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public String getContentDisplayKey() {
        // The key is empty except on the user-home page with a known user, where it is that user's
        // id.
        String key = "";
        if (pageType == PAGE_TYPE_USER_HOME && mediaUser != null) {
            key = mediaUser.getUserId();
        }
        return key;
    }

    @Override
    public int getWhoId() {
        // Every other page type returns -1.
        int whoId = -1;
        if (pageType == PAGE_TYPE_MUSIC_HOME) {
            whoId = 6;
        } else if (pageType == PAGE_TYPE_USER_HOME) {
            whoId = 7;
        }
        return whoId;
    }

    @Override
    public boolean supportTranslucentStyle() {
        // Every page is translucent except the video player, where the windowIsTranslucent_define
        // resource decides; for example, type 8 with the flag false returns false.
        return pageType != PAGE_TYPE_VIDEO_PLAYER ||
                getResources().getBoolean(R.bool.windowIsTranslucent_define);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

}
