/*
 * Connects GameHeaderView to its inflated layout with ButterKnife. The constructor finds each
 * required view in source, casts it into the target's fields, and gives the three buttons
 * debouncing click listeners that forward to onClickEvent. unbind reverses this by nulling the
 * fields and detaching the listeners, and it may be called only once.
 */
package tv.yixia.bbgame.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;

public class GameHeaderView_ViewBinding implements Unbinder {
    public GameHeaderView target;

    /**
     * These button references are kept only so unbind can detach their listeners.
     */
    public View viewStartGame;
    public View viewInvite;
    public View viewCountdown;

    @UiThread
    public GameHeaderView_ViewBinding(final GameHeaderView target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent from source; the description string names
        // the field and method in that error.
        view = Utils.findRequiredView(source, R.id.bb_game_start_start_game_btn, "field 'mStarBtn' and method 'onClickEvent'");
        target.mStarBtn = Utils.castView(view, R.id.bb_game_start_start_game_btn, "field 'mStarBtn'", BigRoundButton.class);
        viewStartGame = view;
        // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so a
        // fast double tap runs onClickEvent once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEvent(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bb_game_start_invite_btn, "field 'mInviteBtn' and method 'onClickEvent'");
        target.mInviteBtn = Utils.castView(view, R.id.bb_game_start_invite_btn, "field 'mInviteBtn'", BigRoundButton.class);
        viewInvite = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEvent(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bb_game_start_countdown_start_game_btn, "field 'mCountdownStarBut' and method 'onClickEvent'");
        target.mCountdownStarBut = Utils.castView(view, R.id.bb_game_start_countdown_start_game_btn, "field 'mCountdownStarBut'", BigRoundButton.class);
        viewCountdown = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEvent(v);
            }
        });
        // findRequiredViewAsType also checks the view's class and throws if it does not match.
        target.mBannerView = Utils.findRequiredViewAsType(source, R.id.id_banner_item_view, "field 'mBannerView'", UIBannerView.class);
        target.mPropView = Utils.findRequiredView(source, R.id.id_prop_area, "field 'mPropView'");
        target.mGamePropNameTx = Utils.findRequiredViewAsType(source, R.id.id_prop_game_name_tx, "field 'mGamePropNameTx'", TextView.class);
        target.mPropRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_prop_recyclerView, "field 'mPropRecyclerView'", RecyclerView.class);
        target.mCoinGridView = Utils.findRequiredViewAsType(source, R.id.id_coin_gridView, "field 'mCoinGridView'", GridView.class);
        target.mGameTitleTextView = Utils.findRequiredViewAsType(source, R.id.id_game_title_textView, "field 'mGameTitleTextView'", TextView.class);
        target.mGameTipTextView = Utils.findRequiredViewAsType(source, R.id.id_game_tip_textView, "field 'mGameTipTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GameHeaderView target = this.target;
        // Because target is cleared on the first call, a second unbind throws instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mStarBtn = null;
        target.mInviteBtn = null;
        target.mCountdownStarBut = null;
        target.mBannerView = null;
        target.mPropView = null;
        target.mGamePropNameTx = null;
        target.mPropRecyclerView = null;
        target.mCoinGridView = null;
        target.mGameTitleTextView = null;
        target.mGameTipTextView = null;

        // Detaching the listeners stops the anonymous click classes from reaching the target after
        // unbinding.
        viewStartGame.setOnClickListener(null);
        viewStartGame = null;
        viewInvite.setOnClickListener(null);
        viewInvite = null;
        viewCountdown.setOnClickListener(null);
        viewCountdown = null;
    }
}
