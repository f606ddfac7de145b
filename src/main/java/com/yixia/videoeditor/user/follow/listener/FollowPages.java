package com.yixia.videoeditor.user.follow.listener;

import android.content.Context;
import android.text.TextUtils;

import com.yixia.router.FragmentMypageRouter;
import com.yixia.router.MediaDetailFragmentRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.videoeditor.user.follow.callback.FollowCallback;

/**
 * The pages a follow row's taps open: a user's page by suid, a video's page by smid; nothing for an
 * empty id. The row's callback is told first.
 */
public final class FollowPages {

    private FollowPages() {
    }

    public static void openUser(Context context, String suid, Object data, FollowCallback callback) {
        if (callback != null) {
            callback.onFollowClick(data);
        }
        if (context != null && !TextUtils.isEmpty(suid)) {
            new YxRouter().createRouterService(context, FragmentMypageRouter.class).startMyPageActiviy(suid);
        }
    }

    public static void openMedia(Context context, String smid, Object data, FollowCallback callback) {
        if (callback != null) {
            callback.onFollowClick(data);
        }
        if (context != null && !TextUtils.isEmpty(smid)) {
            new YxRouter().createRouterService(context, MediaDetailFragmentRouter.class).startDetailActivity(smid);
        }
    }
}
