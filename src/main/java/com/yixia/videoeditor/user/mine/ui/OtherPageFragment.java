package com.yixia.videoeditor.user.mine.ui;

import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiManager;
import com.yixia.base.net.request.ApiRequest;
import com.yixia.base.net.request.RequestCallback;
import com.yixia.widget.toast.ToastUtil;
import com.yixia.bean.user.POUser;
import com.yixia.mpuser.R;

import io.rong.imkit.UserDetailAPi;

/**
 * Another user's page: the user of the "suid" argument, as the server has it.
 */
public class OtherPageFragment extends MyPageFragment {

    private ApiRequest<POUser> pending;

    @Override
    protected void loadUser() {
        String suid = getArguments() != null ? getArguments().getString("suid", "") : "";
        pending = ApiManager.getInstance().create(UserDetailAPi.class).getUserInfo(suid);
        pending.subscribe(new RequestCallback<POUser>() {
            @Override
            public void onComplete(POUser user) throws Exception {
                if (isAdded()) {
                    showUser(user);
                }
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                if (isAdded()) {
                    ToastUtil.show(getContext(), e instanceof ApiException
                            ? ((ApiException) e).getMsg() : getString(R.string.mypage_load_failed));
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pending != null) {
            pending.cancel();
        }
    }
}
