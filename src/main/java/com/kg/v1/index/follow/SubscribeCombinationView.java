/*
 * Row view showing a media item's author (avatar and nickname), a follow/unfollow button and a
 * dislike image, and routing clicks among them. After inflation, initViews looks up the child
 * views and registers this view as their click listener; bindMediaItem then fills them from the
 * BbMediaItem kept in mediaItem. A button click or followUser calls requestFollow, which toggles
 * the follow state through SocialApi. When the reply arrives, it updates the button, the item's
 * relation, EventBus listeners and the callback. When a follow fails because login is required,
 * pendingFollow is set so that onLoginEvent can resend the request once a login event arrives.
 */
package com.kg.v1.index.follow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.RelateResponse;

import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaUser;
import com.pelteno.view.LeftDrawableCenteredView;
import com.pelteno.view.PushNotificationsDialog;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;
import com.kg.v1.index.dislike.DislikeDialogHelper;

import app.business.ActivityStack;

import app.account.PlayerHelper;

import app.friends.BbFriendsUtils;

import app.mine.SocialApi;

import app.statistics.StatisticsReporter;

import app.toast.PromptHolder;

import adolescent.AdolescentModeHelper;

import screen.ScreenSize;

import event.UserLoginEvent2;

import imageloader.ImageLoader2;

import tracker.ClickTracker;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.utils.StringUtils;

public class SubscribeCombinationView extends RelativeLayout implements View.OnClickListener {

    /**
     * Item last given to bindMediaItem; requestFollow and the click handlers read it, and it may
     * be replaced while a follow request is still in flight.
     */
    public BbMediaItem mediaItem;

    /**
     * Set when a follow attempt failed because login was required; onLoginEvent clears it and
     * retries the follow once a login event arrives.
     */
    public boolean pendingFollow = false;

    /**
     * 点击用户信息区域时是否打开用户主页
     */
    public boolean loginCheckEnabled = true;

    /**
     * dislike
     */
    public ImageView dislikeView;

    /**
     * 用户信息区域
     */
    public RelativeLayout userInfoArea;

    /**
     * 订阅按钮
     */
    public LeftDrawableCenteredView subscribeView;

    /**
     * 用户头像
     */
    public ImageView portraitView;

    /**
     * 用户昵称
     */
    public TextView nameView;

    /**
     * Receives a follow-change event right after each request is sent, and the returned card data
     * after a successful one; may be null.
     */
    public SubscribeCombinationCallback subscribeCallback;

    // 防止快速重复点击
    public long lastClickTime;
    /**
     * 统计来源
     */
    public int sourceId;
    /**
     * Passed to the push-notification dialog shown before a follow request.
     */
    public int sourcePosition;

    /**
     * 登陆来源
     */
    public int sourceTag;

    public SubscribeCombinationView(Context context) {
        this(context, null);
    }

    public SubscribeCombinationView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SubscribeCombinationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置view 是不是可见性
     *
     * @param isSeen 是否可见
     */
    public void setViewVisible(boolean isSeen) {
        setVisibility(isSeen ? VISIBLE : GONE);
    }

    public void setSubscribeViewVisible(boolean isSeen) {
        if (null != subscribeView) {
            subscribeView.setVisibility(isSeen ? VISIBLE : GONE);
        }
    }

    /**
     * Checks run in order: debounce, transparency, dislike, subscribe button; any other clicked
     * view, such as the user info area, takes the profile branch.
     */
    @Override
    public void onClick(View view) {
        // 防抖
        final long currentTimeMillis = System.currentTimeMillis();
        final long interval = currentTimeMillis - this.lastClickTime;
        // A click less than 200 ms after the last accepted one is dropped without updating
        // lastClickTime, so of clicks at 1000, 1150 and 1250 ms the first and third are accepted
        // (1250 is 250 ms after 1000).
        if (interval < 200L) {
            return;
        }

        this.lastClickTime = currentTimeMillis;

        // A fully transparent view still receives clicks, so they are ignored here.
        if (0.0f == getAlpha()) {
            return;
        }

        if (view.getId() == R.id.friend_dislike_img
                || view.getId() == R.id.friend_right_ly) {
            // The cast requires the view's context to be an Activity; the profile and push-dialog
            // calls below rely on the same.
            DislikeDialogHelper.DislikeMenuContent.create().bind((Activity) getContext(), null, mediaItem, dislikeView);
            StatisticsReporter.getInstance().reportMediaAction(1, mediaItem);
            return;
        }

        if (view.getId() == R.id.user_info_subscribe_tx_ly) {
            if (!PlayerHelper.checkNetwork()) {
                return;
            }
            // Sends whether a user is logged in as isLogin and false as isClickFollow, which
            // reaches the callback's isSucc argument.
            requestFollow(false, KgUserInfo.getInstance().isActive());
            return;
        }

        // The profile branch runs only when loginCheckEnabled is true and adolescent mode is off;
        // an item without an author stops it.
        if (loginCheckEnabled && !AdolescentModeHelper.getInstance().isActive()) {
            if (!PlayerHelper.checkNetwork()) {
                return;
            }

            if (mediaItem == null || mediaItem.getBbMediaUser() == null) {
                return;
            }
            BbMediaUser bbMediaUser = mediaItem.getBbMediaUser();
            BbMediaRelation mediaRelation = mediaItem.getBbMediaRelation();
            // The profile opens only for a non-empty user id and when
            // ActivityStack.popIfSecondMatches returns true; a missing relation is passed as not
            // followed.
            if (!TextUtils.isEmpty(bbMediaUser.getUserId()) && ActivityStack.popIfSecondMatches(bbMediaUser.getUserId())) {
                UserBaseSwipeActivity.openUserProfileNoBundle((Activity) getContext(),
                        bbMediaUser, mediaRelation == null ? false : mediaRelation.getFollow(), false, false);
                StatisticsReporter.getInstance().reportHeadClick(bbMediaUser.getUserId(), sourceId, mediaItem);
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after inflation, so lookups and listener setup happen here.
        initViews();
    }

    public void setSubscribeCombinationCallback(SubscribeCombinationCallback callback) {
        subscribeCallback = callback;
    }

    /**
     * subscribeView and userInfoArea are used without null checks, so the layout must contain
     * both, while the dislike image is optional.
     */
    public void initViews() {
        dislikeView = (ImageView) findViewById(R.id.friend_dislike_img);

        if (null != dislikeView) {
            dislikeView.setOnClickListener(this);
        }
        userInfoArea = (RelativeLayout) findViewById(R.id.user_info_area);
        subscribeView = (LeftDrawableCenteredView) findViewById(R.id.user_info_subscribe_tx_ly);
        // Hidden for the user's own item or in adolescent mode; bindMediaItem can also hide it but
        // never shows it again, only setSubscribeViewVisible does.
        if (BbFriendsUtils.isOwnMediaItem(mediaItem) || AdolescentModeHelper.getInstance().isActive()) {
            subscribeView.setVisibility(GONE);
        }
        portraitView = (ImageView) findViewById(R.id.user_info_portrait_img);
        nameView = (TextView) findViewById(R.id.user_info_name_tx);
        subscribeView.setOnClickListener(this);
        userInfoArea.setOnClickListener(this);

        // Binds the button background and the nickname text color to skin resources through
        // SkinManager.
        SkinManager.with(subscribeView).setViewAttrs("background", R.drawable.kg_follow_btn_bg_selecte_dmodel).applySkin(false);
        SkinManager.with(nameView).setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
    }

    /**
     * 关注用户
     */
    public void followUser(boolean isClickFollow) {
        // Same path as a button click, but the caller chooses isClickFollow.
        requestFollow(isClickFollow, KgUserInfo.getInstance().isActive());
    }

    public void setSourceInfo(int sourceId, int sourcePosition, int sourceTag) {
        this.sourceId = sourceId;
        this.sourcePosition = sourcePosition;
        this.sourceTag = sourceTag;
    }

    public void setLoginCheckEnabled(boolean loginCheckEnabled) {
        this.loginCheckEnabled = loginCheckEnabled;
    }

    /**
     * Clears both the shown drawable and the image loader's state for the avatar view.
     */
    public void clearPortrait() {
        if (portraitView != null) {
            portraitView.setImageDrawable(null);
            ImageLoader2.getInstance().clear(portraitView);
        }
    }

    public void bindMediaItem(BbMediaItem item) {
        mediaItem = item;
        // A missing item or relation counts as not followed, so the button gets the subscribe
        // label and the add icon.
        boolean isFollowed = item != null && item.getBbMediaRelation() != null && item.getBbMediaRelation().getFollow();
        updateSubscribeState(isFollowed);
        BbMediaUser user = item == null ? null : item.getBbMediaUser();
        // The button is hidden when the author's id equals the logged-in user's id; nothing here
        // shows it again, so a rebound view keeps it hidden.
        if (user != null && StringUtils.maskNull(user.getUserId()).equals(KgUserInfo.getInstance().getUserId())) {
            subscribeView.setVisibility(GONE);
        }

        if (nameView != null) {
            // 设置用户昵称的最大宽度
            nameView.setMaxWidth(ScreenSize.getMaxNameWidth());
        }

        // For the user's own item with a known nickname, the logged-in profile's name and icon are
        // shown instead of the item's; otherwise the item's author supplies them, and a null
        // author leaves an empty name.
        if (!TextUtils.isEmpty(KgUserInfo.getInstance().getNickName()) && BbFriendsUtils.isOwnMediaItem(item)) {
            if (nameView != null) {
                nameView.setText(KgUserInfo.getInstance().getNickName());
            }
            if (KgUserInfo.getInstance().getUserIcon() != null) {
                ImageLoader2.getInstance().loadImage(getContext(), portraitView, KgUserInfo.getInstance().getUserIcon(), R.drawable.item_user_icon_placeholder_color);
            }
        } else {
            if (nameView != null) {
                nameView.setText(user == null ? "" : user.getNickName());
            }
            if (user != null && user.getUserIcon() != null) {
                ImageLoader2.getInstance().loadImage(getContext(), portraitView, user.getUserIcon(), R.drawable.item_user_icon_placeholder_color);
            }
        }

        if (null != dislikeView) {
            // The dislike image shows only when isFollowSourceAllowed accepts the item's statistic
            // source.
            dislikeView.setVisibility(mediaItem != null && isFollowSourceAllowed(mediaItem.getStatisticFromSource())
                    ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * True only when the item is not the user's own, the source is 1, 31 or 51, and the item has
     * no extension or its media label is not 1; e.g. source 31 with label 2 passes, while source
     * 31 with label 1 or source 2 fails.
     */
    private boolean isFollowSourceAllowed(int sourceId) {
        return !BbFriendsUtils.isOwnMediaItem(mediaItem) &&
                (sourceId == 1 || sourceId == 31 || sourceId == 51) &&
                (mediaItem.getBbMediaExt() == null || mediaItem.getBbMediaExt().getMediaLabel() != 1);
    }

    /**
     * Returns true when a login event resumes a follow that onFailure6 left pending; the retry
     * passes isLogin true and isClickFollow false.
     */
    public boolean onLoginEvent(UserLoginEvent2 event) {
        if (event.getState() == UserLoginEvent2.TYPE_LOGIN && pendingFollow) {
            pendingFollow = false;
            requestFollow(false, true);
            return true;
        }
        return false;
    }

    /**
     * The direction is the opposite of the relation's current flag, so an already followed author
     * gets an unfollow request. The button is not changed before the reply, and the stats report
     * and callback event at the end run at once, before the server answers.
     */
    public void requestFollow(final boolean isClickFollow, final boolean isLogin) {
        if (mediaItem == null || mediaItem.getBbMediaRelation() == null || mediaItem.getBbMediaUser() == null) {
            return;
        }

        // Captured so the reply can tell whether the view has been bound to another item in the
        // meantime.
        final BbMediaItem requestItem = mediaItem;
        final boolean isClickToFollow = !mediaItem.getBbMediaRelation().getFollow();
        if (isClickToFollow) {
            // The push-notification dialog is offered only when following, not when unfollowing.
            ClickTracker.getInstance().showPushNotificationsDialog((Activity) getContext(), PushNotificationsDialog.Type.Details_Flow, isLogin, sourcePosition);
        }

        SocialApi.followUser(mediaItem.getBbMediaUser().getUserId(), null, isClickToFollow, new SocialApi.ResultCallback2<List<CardDataItemForMain>, RelateResponse>() {

            @Override
            public void onSuccess10(List<CardDataItemForMain> data) {
                String showText = isClickToFollow ?
                        getResources().getString(R.string.kg_tips_follow_someone, requestItem.getBbMediaUser().getNickName()) : getResources().getString(R.string.kg_tips_unfollow);
                PromptHolder.getInstance().showToast(getContext(), showText);
                // Type 1 means followed and 2 unfollowed; the event is tagged with this view's
                // sourceId.
                UpdateFollow updateFollow = new UpdateFollow(isClickToFollow ? 1 : 2, requestItem.getBbMediaUser().getUserId());
                updateFollow.source = getSourceId(SubscribeCombinationView.this);
                EventBus.getDefault().post(updateFollow);
                // The button and the onFollowStateChanged hook change only if the view still shows
                // the requested item.
                if (mediaItem == requestItem) {
                    updateSubscribeState(isClickToFollow);
                    onFollowStateChanged(isClickToFollow);
                }
                // 更新数据模型
                if (requestItem != null) {
                    // The item captured when the request was sent is updated, even if the view
                    // has since been bound to another item.
                    requestItem.getBbMediaRelation().setFollow(isClickToFollow);
                }
                // The callback is read at reply time, so one set during the request receives the
                // data.
                if (getSubscribeCallback(SubscribeCombinationView.this) != null) {
                    getSubscribeCallback(SubscribeCombinationView.this).onSubscribeData(isClickToFollow, data);
                }
            }

            @Override
            public void onFailure6(RelateResponse responseObject) {
                if (isClickToFollow) {
                    // Only a failed follow can ask for login; the login screen gets the response's
                    // num and sourceTag, and pendingFollow marks the request for onLoginEvent.
                    if (responseObject != null && responseObject.isNeedLogin()) {
                        // 需要登录
                        if (getContext() != null) {
                            FollowLoginActivity.startLogin(getContext(), String.valueOf(responseObject.getNum()),
                                    sourceTag);
                            pendingFollow = true;
                        }
                    } else {
                        PromptHolder.getInstance().showToast(getContext(), getResources().getString(R.string.kg_tips_follow_error));
                    }
                } else {
                    PromptHolder.getInstance().showToast(getContext(), getResources().getString(R.string.kg_tips_unfollow_error));
                }

                // Restores the pre-request state on the button, if it is still bound to the same
                // item, and on the captured item's relation.
                if (mediaItem == requestItem) {
                    updateSubscribeState(!isClickToFollow);
                }
                // 更新数据模型
                if (requestItem != null) {
                    requestItem.getBbMediaRelation().setFollow(!isClickToFollow);
                }
            }

            @Override
            public List<CardDataItemForMain> getData() {
                return null;
            }
        });

        StatisticsReporter.getInstance().reportFollowClick(mediaItem, null, mediaItem.getStatisticFromSource(), isClickToFollow);

        if (null != subscribeCallback) {
            // Event type is 1 for follow and -1 for unfollow; the third argument carries
            // isClickFollow, not the request outcome, which is still unknown here.
            subscribeCallback.onSubscribeCombinationViewEvent(SubscribeCombinationCallback.EVENT_FOLLOW_CHANGE,
                    isClickToFollow ? 1 : -1, isClickFollow);
        }
    }

    /**
     * Hook called after a successful request while the view still shows the requested item; empty
     * here, and the player-detail subclass overrides it.
     */
    public void onFollowStateChanged(boolean isFollowed) {
    }

    /**
     * The selected state drives the skinned background; the add icon appears only next to the
     * not-followed label.
     */
    public void updateSubscribeState(boolean isSubscribed) {
        if (subscribeView == null) {
            return;
        }

        subscribeView.setSelected(isSubscribed);

        if (isSubscribed) {
            subscribeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.mipmap.kg_add_user_follow);
            subscribeView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }

        subscribeView.setText(isSubscribed ? getContext().getString(R.string.play_list_subscribe_already) : getContext().getString(R.string.play_list_subscribe));
    }

    //==================================================S:回调=============================================
    public interface SubscribeCombinationCallback {

        /* 事件代码: 关注状态变化事件 */
        public static final int EVENT_FOLLOW_CHANGE = 1;

        /**
         * eventCode is EVENT_FOLLOW_CHANGE, eventType is 1 or -1, and isSucc carries
         * requestFollow's isClickFollow.
         */
        void onSubscribeCombinationViewEvent(int eventCode, int eventType, boolean isSucc);

        /**
         * Called only after a successful follow or unfollow, with the list returned by SocialApi.
         */
        void onSubscribeData(boolean isFollowed, List<CardDataItemForMain> data);
    }
    //==================================================E:回调===========================================


    public static boolean setPendingFollow(SubscribeCombinationView view, boolean pendingFollow) {
        // Returns the value just stored, not the previous one.
        view.pendingFollow = pendingFollow;
        return pendingFollow;
    }

    public static int getSourceId(SubscribeCombinationView subscribeCombinationView) {
        return subscribeCombinationView.sourceId;
    }

    public static int getSourceTag(SubscribeCombinationView combinationView) {
        return combinationView.sourceTag;
    }

    public static SubscribeCombinationCallback getSubscribeCallback(SubscribeCombinationView view) {
        return view.subscribeCallback;
    }


}
