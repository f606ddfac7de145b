package com.yixia.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.yixia.base.account.UserManager;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiManager;
import com.yixia.base.net.request.RequestCallback;
import com.yixia.videoeditor.user.login.core.PhoneValidator;
import com.yixia.widget.toast.ToastUtil;

import io.rong.imkit.UserDetailAPi;

/**
 * A user row's follow button: "关注" while I do not follow the user, "已关注" (or "互相关注" when they follow
 * me too) once I do; hidden on my own row. A tap follows or unfollows on the server (after the login page
 * when nobody is signed in); the new relation shows and goes to the listener with the row's position.
 * Relations: 0 none, 1 I follow them, 2 they follow me, 3 both.
 */
public class FollowHelper {

    public interface FollowListener {
        void onRelationChanged(int position, String suid, int relation);
    }

    public static void bindRelation(final Context context, final int position, final FollowListener listener,
                                    final TextView relationView, final String suid, int relation, String avatar) {
        if (suid == null || suid.equals(UserManager.getInstance().getSuid())) {
            relationView.setVisibility(View.GONE);
            return;
        }
        relationView.setVisibility(View.VISIBLE);
        show(relationView, relation);
        final int[] current = {relation};
        relationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PhoneValidator.getLoginChecker().checkLogin(context)) {
                    return;
                }
                final boolean follow = !isFollowing(current[0]);
                UserDetailAPi api = ApiManager.getInstance().create(UserDetailAPi.class);
                (follow ? api.follow(suid) : api.unfollow(suid)).enqueue(new RequestCallback<String>() {
                    @Override
                    public void onComplete(String result) {
                        current[0] = changed(current[0], follow);
                        show(relationView, current[0]);
                        if (listener != null) {
                            listener.onRelationChanged(position, suid, current[0]);
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        super.onFailed(e);
                        ToastUtil.show(e instanceof ApiException ? ((ApiException) e).getMsg() : "网络不给力");
                    }
                });
            }
        });
    }

    static boolean isFollowing(int relation) {
        return relation == 1 || relation == 3;
    }

    /** The relation after I follow (or unfollow): whether they follow me stays as it was. */
    static int changed(int relation, boolean follow) {
        boolean followsMe = relation == 2 || relation == 3;
        if (follow) {
            return followsMe ? 3 : 1;
        }
        return followsMe ? 2 : 0;
    }

    private static void show(TextView relationView, int relation) {
        relationView.setText(relation == 3 ? "互相关注" : isFollowing(relation) ? "已关注" : "关注");
        relationView.setSelected(isFollowing(relation));
    }
}
