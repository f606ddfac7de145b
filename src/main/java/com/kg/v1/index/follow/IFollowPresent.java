/*
 * Presenter that sends follow and unfollow requests through SocialApi, reports each outcome to a
 * FollowView, and keeps other presenters in sync by posting UpdateFollow events on EventBus. The
 * constructor registers with EventBus and detach unregisters and drops the context, so detach must
 * be called when the owner goes away. If a follow fails because the server demands login, the
 * presenter opens the login screen, keeps the user in followUser and sets needLogin. A later
 * UserLoginEvent of type 0 then replays that follow. Events carrying this presenter's own source
 * are ignored, so only other presenters react to a change.
 */
package com.kg.v1.index.follow;

import android.content.Context;

import app.userhome2.SafeMessageHandler;

import annotation.NonNull;
import annotation.Nullable;

import api.RelateResponse;

import app.mine.SocialApi;

import app.toast.PromptHolder;

import com.mirovex.mvp.AbsBasePresenter;
import com.mirovex.v3.model.media.BbMediaUser;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.eventbus.UpdateFollow;

import event.UserLoginEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.base.BaseView;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 关注，取关Presenter-存在绑定和解绑
 */
public class IFollowPresent extends AbsBasePresenter<IFollowPresent.FollowView> {
    /**
     * Tags every UpdateFollow this presenter posts and filters the ones it receives; presenters
     * built with the same value never hear each other's changes.
     */
    public int source;
    /**
     * Passed to FollowLoginActivity.startLogin whenever a request fails with a login requirement.
     */
    public int loginSource;//登录source
    public boolean notifyEvent=true;//APP全局更新通知，默认通知
    /**
     * Last user given to follow, kept so onUserLogin can retry it; nothing here clears it after
     * success.
     */
    public BbMediaUser followUser;//需要关注的人

    public IFollowPresent(Context context, FollowView followView, int source, int loginSource) {
        super(context, followView);
        this.source = source;
        this.loginSource = loginSource;
        // Pairs with the unregister in detach; without detach the presenter keeps receiving
        // events.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(UpdateFollow updateFollow) {
        // Dropping events from the same source stops a change from echoing back to its origin; the
        // view and owner checks stop view calls after the screen is gone.
        if (updateFollow.source != source && view != null && SafeMessageHandler.isOwnerAlive(mContext)) {
            // Events tagged 6001 are dropped even when they come from another presenter.
            if (updateFollow.source == 6001){
                return;
            }
            // The event carries only a uid, so the view gets a user that holds nothing but the id.
            BbMediaUser user = new BbMediaUser();
            user.setUserId(updateFollow.uid);
            // Only 1 means followed; any other value, including the 2 that unfollow posts, is
            // treated as an unfollow.
            if (updateFollow.follow == 1) {//需要更新为关注
                view.onFollowSucc(user, null);
            } else {
                view.onUnFollowSucc(user);
            }
        }
    }

    /**
     * 登录状态监听，从登录页回到关注页需要重新发起请求
     */
    public boolean needLogin = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogin(UserLoginEvent event) {
        // Retries only for login type 0 and only after a follow was cut short by a login prompt;
        // the flag is cleared first so a second login event cannot replay it again.
        if (event != null && event.getLoginType() == 0) {
            if (needLogin && followUser != null) {
                needLogin = false;
                follow(followUser);
            }
        }
    }

    public void detach() {
        // Pending callbacks then see a null context, and their toast steps are skipped.
        mContext = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * 设置更新全局通知标示
     */
    public void setNotifyEvent(boolean notifyEvent) {
        this.notifyEvent = notifyEvent;
    }

    /**
     * 关注指定User
     */
    public void follow(@NonNull final BbMediaUser user) {
        followUser = user;
        // true asks the server to follow; the callback decides between broadcast, toast and view
        // update.
        SocialApi.followUser(user.getUserId(), true, new SocialApi.ResultCallback2<List<CardDataItemForMain>, RelateResponse>() {
            @Override
            public void onSuccess10(List<CardDataItemForMain> responseData) {
                // The broadcast goes out before the owner check, so other screens update even if
                // this one has already closed.
                if (notifyEvent) {//需要更新全局通知
                    UpdateFollow updateFollow = new UpdateFollow(1, user.getUserId());
                    updateFollow.source = source;
                    EventBus.getDefault().post(updateFollow);
                }
                //重置登录标示
                if (!SafeMessageHandler.isOwnerAlive(mContext) || view == null) {
                    return;
                }
                // Clearing the flag after success keeps a later login from replaying a follow that
                // already worked.
                needLogin = false;
                if (mContext != null) {
                    PromptHolder.getInstance().showToast(mContext, mContext.getResources().getString(R.string.kg_tips_follow_someone, StringUtils.maskNull(user.getNickName())));
                }
                view.onFollowSucc(user, responseData);
            }

            @Override
            public void onFailure6(RelateResponse kgResponse) {
                if (!SafeMessageHandler.isOwnerAlive(mContext)) {
                    return;
                }
                // In the login case the view is not told of an error; the follow is retried only
                // through onUserLogin.
                if (kgResponse != null && kgResponse.isNeedLogin()) {//需要登录
                    needLogin = true;
                    FollowLoginActivity.startLogin(mContext, kgResponse.getRet(), loginSource);
                } else {//其他错误类型
                    needLogin = false;
                    if (mContext != null) {
                        PromptHolder.getInstance().showToast(mContext, mContext.getResources().getString(R.string.kg_tips_follow_error));
                    }
                    view.onFollowErr(true, user);
                }
            }

            @Override
            public List<CardDataItemForMain> getData() {
                return null;
            }
        });
    }

    /**
     * 取关指定User
     */
    public void unfollow(@NonNull final BbMediaUser user) {
        // Same flow with false, but unfollow neither records followUser nor sets needLogin, so a
        // login prompted here is not retried.
        SocialApi.followUser(user.getUserId(), false, new SocialApi.ResultCallback2<List<CardDataItemForMain>, RelateResponse>() {
            @Override
            public void onSuccess10(List<CardDataItemForMain> responseData) {
                if (notifyEvent) {//需要更新全局通知
                    UpdateFollow updateFollow = new UpdateFollow(2, user.getUserId());
                    updateFollow.source = source;
                    EventBus.getDefault().post(updateFollow);
                }
                if (!SafeMessageHandler.isOwnerAlive(mContext) || view == null) {
                    return;
                }
                if (mContext != null) {
                    PromptHolder.getInstance().showToast(mContext, mContext.getResources().getString(R.string.kg_tips_unfollow));
                }
                view.onUnFollowSucc(user);
            }

            @Override
            public void onFailure6(RelateResponse kgResponse) {
                if (!SafeMessageHandler.isOwnerAlive(mContext)) {
                    return;
                }
                if (kgResponse != null && kgResponse.isNeedLogin()) {//需要登录
                    FollowLoginActivity.startLogin(mContext, kgResponse.getRet(), loginSource);
                } else if (mContext != null) {
                    PromptHolder.getInstance().showToast(mContext, mContext.getResources().getString(R.string.kg_tips_unfollow_error));
                    view.onFollowErr(false, user);
                }
            }

            @Override
            public List<CardDataItemForMain> getData() {
                return null;
            }
        });
    }

    /**
     * Callbacks run on the thread that delivered the result or event; onFollowSucc may receive a
     * null card list when driven by an UpdateFollow event.
     */
    public interface FollowView extends BaseView {
        /**
         * 关注 失败
         */
        void onFollowErr(boolean followReq, BbMediaUser user);

        /**
         * 关注成功
         */
        void onFollowSucc(BbMediaUser user, @Nullable List<CardDataItemForMain> cardList);

        /**
         * 取消关注
         */
        void onUnFollowSucc(BbMediaUser user);
    }
}
