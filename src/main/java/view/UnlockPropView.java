package view;

import app.base.BaseView;
import tv.yixia.bbgame.model.InviteDetail;
import tv.yixia.bbgame.model.UnLockProp;

/**
 * The prop-unlocking page as UnlockPropPresenter fills it: the prop to unlock, whether it can be unlocked
 * now, the invite details, the server's message and a network failure.
 */
public interface UnlockPropView extends BaseView {

    void onUnlockProp(UnLockProp prop);

    void onCheckUnlock(boolean canUnlock);

    void onInviteDetail(InviteDetail detail);

    void showError(String message);

    void onNetFailed();
}
