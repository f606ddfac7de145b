/*
 * Process-wide share service that forwards nearly every ShareListener call to one delegate
 * installed through setShareListener. It handles a few calls itself: showShare, the two user-page
 * openers, getUserInfo and release. Until a delegate is set, or after it is set to null, forwarded
 * void calls do nothing and queries answer false or zero counts. Each forwarding method copies the
 * field into a local first, so the null check and the call use the same listener even if
 * setShareListener runs in between.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.share.ShareBean;

import annotation.NonNull;
import annotation.Nullable;

import ad.model.AdBean;
import app.share2.ShareDialog;
import app.download.component.DownloadCallback;
import service.ShareListener;
import service.ShareService;
import app.share.ShareDialog2;
import app.share.ShareUtils;

import tv.yixia.bobo.plugin.foundation.User;

import video.yixia.tv.bbuser.UserFragmentActivity;
import video.yixia.tv.bbuser.extra.KgUserInfo;

public class ShareManager implements ShareListener, ShareService {
    /**
     * Created lazily by getInstance, so all callers share this one object and its single delegate.
     */
    public static ShareManager instance;
    /**
     * Null until setShareListener is called; every forwarding method tests it before use.
     */
    public ShareListener delegate;

    /**
     * Double-checked creation. The outer test skips the lock once the instance exists, and the
     * inner test under the class lock stops two threads that both saw null from each building one.
     */
    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void setSharingEnabled(boolean enabled) {
        ShareListener shareListener = this.delegate;
        if (shareListener != null) {
            shareListener.setSharingEnabled(enabled);
        }
    }

    /**
     * Answers false when no delegate is installed, so a missing listener counts as not enabled;
     * isReady below follows the same rule.
     */
    @Override
    public boolean isEnabled() {
        ShareListener shareListener = this.delegate;
        return shareListener != null && shareListener.isEnabled();
    }

    @Override
    public boolean isReady() {
        ShareListener shareListener = this.delegate;
        return shareListener != null && shareListener.isReady();
    }

    @Override
    public void dispatchSharingState(int state, int code, Bundle bundle) {
        ShareListener shareListener = this.delegate;
        if (shareListener != null) {
            shareListener.dispatchSharingState(state, code, bundle);
        }
    }

    @Override
    public void onShareResult(ShareBean shareBean, boolean success) {
        ShareListener shareListener = this.delegate;
        if (shareListener != null) {
            shareListener.onShareResult(shareBean, success);
        }
    }

    @Override
    public void syncUserState(Context context) {
        ShareListener shareListener = this.delegate;
        if (shareListener != null) {
            shareListener.syncUserState(context);
        }
    }

    @Override
    public void notifyLoginResult(Context context, boolean success, int code) {
        ShareListener shareListener = this.delegate;
        if (shareListener != null) {
            shareListener.notifyLoginResult(context, success, code);
        }
    }

    @Override
    public void onShareClick(int way, ShareBean shareBean) {
        ShareListener shareListener = this.delegate;
        if (shareListener != null) {
            shareListener.onShareClick(way, shareBean);
        }
    }

    @Override
    public void handleAd(AdBean adBean, int action) {
        ShareListener shareListener = this.delegate;
        if (shareListener != null) {
            shareListener.handleAd(adBean, action);
        }
    }

    @Override
    public void showAd(Activity activity, AdBean adBean, BbMediaItem bbMediaItem, View view) {
        ShareListener shareListener = this.delegate;
        if (shareListener != null) {
            shareListener.showAd(activity, adBean, bbMediaItem, view);
        }
    }

    @Override
    public void bindAdView(View view, Context context, AdBean adBean, int position) {
        ShareListener shareListener = this.delegate;
        if (shareListener != null) {
            shareListener.bindAdView(view, context, adBean, position);
        }
    }

    @Override
    public void bindAdView(View view, AdBean adBean) {
        ShareListener shareListener = this.delegate;
        if (shareListener != null) {
            shareListener.bindAdView(view, adBean);
        }
    }

    /**
     * With no delegate, no ad is claimed as handled.
     */
    @Override
    public boolean canHandleAd(AdBean adBean) {
        ShareListener shareListener = this.delegate;
        if (shareListener == null) {
            return false;
        }
        return shareListener.canHandleAd(adBean);
    }

    @Override
    public void resetSharing(Context context) {
        ShareListener shareListener = this.delegate;
        if (shareListener != null) {
            shareListener.resetSharing(context);
        }
    }

    /**
     * For ways 1 to 5 the dialog is skipped: the way is stored on the bean, ShareUtils dispatches
     * it at once, and null is returned. Any other way, such as 0 or 6, opens ShareDialog2 and
     * returns what showDialog returns.
     */
    @Override
    @Nullable
    public ShareDialog showShare(@NonNull Activity activity, int way, @NonNull ShareBean shareBean) {
        if (way == 1 || way == 2 || way == 3 || way == 4 || way == 5) {
            // The way is written onto the bean before dispatch, because dispatchShare is given
            // only the activity and the bean.
            shareBean.setShareWay(way);
            ShareUtils.dispatchShare(activity, shareBean);
            return null;
        }
        return ShareDialog2.showDialog(activity, shareBean);
    }

    @Override
    public void postEvent(Object event) {
        ShareListener shareListener = this.delegate;
        if (shareListener != null) {
            shareListener.postEvent(event);
        }
    }

    @Override
    public void handleActivity(Activity activity) {
        ShareListener shareListener = this.delegate;
        if (shareListener != null) {
            shareListener.handleActivity(activity);
        }
    }

    @Override
    public void onActivityAction(Activity activity, int action, Bundle bundle) {
        ShareListener shareListener = this.delegate;
        if (shareListener != null) {
            shareListener.onActivityAction(activity, action, bundle);
        }
    }

    /**
     * Starts UserFragmentActivity with code 8, and openSecondaryUserFragment below uses 14.
     * Neither one depends on the delegate.
     */
    @Override
    public void openUserFragment(Activity activity) {
        UserFragmentActivity.start(activity, 8);
    }

    @Override
    public void openSecondaryUserFragment(Activity activity) {
        UserFragmentActivity.start(activity, 14);
    }

    @Override
    public void updateState(int state) {
        ShareListener shareListener = this.delegate;
        if (shareListener != null) {
            shareListener.updateState(state);
        }
    }

    /**
     * Replaces any earlier listener. Passing null detaches it and turns forwarding back into
     * no-ops.
     */
    @Override
    public void setShareListener(ShareListener shareListener) {
        this.delegate = shareListener;
    }

    @Override
    public void openPage(Activity activity, String page, Bundle bundle) {
        ShareListener shareListener = this.delegate;
        if (shareListener != null) {
            shareListener.openPage(activity, page, bundle);
        }
    }

    @Override
    public void share(Activity activity, ShareBean shareBean) {
        ShareListener shareListener = this.delegate;
        if (shareListener != null) {
            shareListener.share(activity, shareBean);
        }
    }

    @Override
    public void shareTo(Activity activity, int way, ShareBean shareBean, DownloadCallback downloadCallback) {
        ShareListener shareListener = this.delegate;
        if (shareListener != null) {
            shareListener.shareTo(activity, way, shareBean, downloadCallback);
        }
    }

    @Override
    public void openPage(Activity activity, String page, int from) {
        ShareListener shareListener = this.delegate;
        if (shareListener != null) {
            shareListener.openPage(activity, page, from);
        }
    }

    @Override
    public void openPage(Activity activity, String page, String title, int from) {
        ShareListener shareListener = this.delegate;
        if (shareListener != null) {
            shareListener.openPage(activity, page, title, from);
        }
    }

    @Override
    @Nullable
    public User getUserInfo() {
        return toUser(KgUserInfo.getInstance());
    }

    /**
     * Does nothing; the singleton and its delegate stay in place.
     */
    @Override
    public void release() {
    }

    @Override
    public Long[] getCounts(String key) {
        ShareListener shareListener = this.delegate;
        return shareListener != null ? shareListener.getCounts(key) : new Long[]{0L, 0L};
    }

    /**
     * Returns null for an inactive user. Otherwise it copies icon, nickname, id and token, and
     * turns the numeric user type into text, e.g. type 2 becomes "2". kgUserInfo must not be null,
     * since isActive is called on it first.
     */
    public static User toUser(KgUserInfo kgUserInfo) {
        if (!kgUserInfo.isActive()) {
            return null;
        }
        User user = new User();
        user.icon = kgUserInfo.getUserIcon();
        user.nickName = kgUserInfo.getNickName();
        user.uid = kgUserInfo.getUserId();
        user.token = kgUserInfo.getToken();
        user.type = String.valueOf(kgUserInfo.getUserType());
        return user;
    }
}
