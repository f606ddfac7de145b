package app.image2;

import tv.yixia.bbgame.R;

public class PlaceholderResolver {
    /**
     * For example, 1 gives the empty prop icon, 2 the waiting avatar, and 5 is returned as 5.
     */
    public static int resolveDrawable(int type) {
        if (type == ImageLoader.TYPE_EMPTY) {
            return R.mipmap.bb_game_prop_empty_icon;
        } else if (type == ImageLoader.TYPE_WAITING) {
            return R.drawable.ic_game_match_avatar_waiting;
        } else {
            // Any other value is taken as a resource id already
            return type;
        }
    }
}
