package app.userhome;

import android.os.Message;

import app.cardlist.BaseCardListFragment;

/**
 * A card list page whose content is reloaded for whatever item it currently relates to (e.g. the
 * videos related to the one playing): a BaseCardListFragment on ListPage that counts the shown cards
 * each time the list comes to rest.
 */
public abstract class BaseWithUpdateDataFragment extends BaseCardListFragment<BaseCardListFragment.ListPage> {

    @Override
    public void handleMessageImpl(Message msg) {
        if (msg.what == MSG_ClientShow) {
            startCalculateClientShow();
        }
    }
}
