package ic;

import com.mirovex.v3.model.media.BbMediaUserDetails;

/**
 * The head part of the "me" page (MineHeadPartView): the page hands it the signed-in user's
 * details and tells it when it shows again or should reload a part.
 */
public interface BaseListFragment {

    /** The page came to the front again. */
    void onResume();

    /** The user's details as last loaded. */
    void setUserDetails(BbMediaUserDetails userDetails);

    /** Sign-in state changed, or new details came. */
    void updateUserInfo(boolean isLogin, BbMediaUserDetails userDetails);

    /** Reloads the part named by {@code action}. */
    void refresh(int action);
}
