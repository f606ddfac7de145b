package tv.yixia.bbgame.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * "Share for coins": the entry of a game page's share, with the coins a share earns.
 */
public class ShareWithRewardView extends AppCompatTextView {

    public ShareWithRewardView(Context context) {
        super(context);
    }

    public ShareWithRewardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMany(int coins) {
        setText(getResources().getString(tv.yixia.bbgame.R.string.string_bb_game_share_reward_text, coins));
    }
}
