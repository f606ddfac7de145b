package app.userhome;

import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.pelteno.view.Tips;

import api.UserMediaPage;
import app.cardlist.BaseCardListFragment;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * A card list shown as one tab of a user home (videos, friends, music, topics), paged from a
 * {@link UserMediaPage}. A list that needs a login shows the login tip instead of asking the
 * server while nobody is logged in; topic lists are one card per row.
 */
public abstract class UserHomeListFragment extends BaseCardListFragment<UserMediaPage> {

    public boolean isNeedLogin() {
        return false;
    }

    public boolean isTopicPage() {
        return false;
    }

    @Override
    public boolean onStartLoadData() {
        if (isNeedLogin() && !KgUserInfo.getInstance().isLogin()) {
            if (mTips != null) {
                mTips.showTip(Tips.TipType.Follow_login_ui);
            }
            return true;
        }
        return super.onStartLoadData();
    }

    /** Messages on the fragment's worker handler are handled like the list's own (refresh done). */
    @Override
    public void handleMessageImpl(Message msg) {
        handleMessage(msg);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        if (isTopicPage()) {
            return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        }
        return super.getLayoutManager();
    }
}
