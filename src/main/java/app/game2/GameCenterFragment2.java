package app.game2;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import event.UserLoginEvent2;

/**
 * The game centre page: the game grid, listed again after a login or logout, since the list and
 * its "more" entry depend on the signed-in user.
 */
public class GameCenterFragment2 extends GameFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onUserLogin(UserLoginEvent2 event) {
        if (isAdded()) {
            requestGameList();
        }
    }
}
