/*
 * Looks up the result screen's views under a root view, type-checks them with ButterKnife's Utils
 * and stores them in the activity's fields. Seven of those views also get debounced click
 * listeners that all forward to the activity's single onViewClick, and the binding keeps its own
 * reference to each of these seven. The constructor must run before the activity touches any bound
 * field. unbind reverses everything once: it nulls the activity's fields, detaches the listeners,
 * and throws if it is called again.
 */
package tv.yixia.bbgame.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.widget.BigRoundButton;
import tv.yixia.bbgame.widget.ShareWithRewardView;
import com.pelteno.view.Tips;

public class GameResultActivity_ViewBinding implements Unbinder {
	/**
	 * Set by the constructor and nulled by unbind; a null value is how unbind detects a second
	 * call.
	 */
	public GameResultActivity target;

	/**
	 * Kept only so unbind can detach the click listeners from exactly the views that received
	 * them.
	 */
	public View shareImgView;
	public View backImgView;
	public View fightAgainView;
	public View changeFriendsView;
	public View shareWithRewardView;
	public View friendsStatusView;
	public View changeGameView;

	@UiThread
	public GameResultActivity_ViewBinding(GameResultActivity target) {
		// With no explicit source, lookups search the whole window starting from its decor view.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public GameResultActivity_ViewBinding(final GameResultActivity target, View source) {
		this.target = target;

		View view;
		// findRequiredView throws if the id is absent under source; the description string only
		// names the field and method in that error.
		view = Utils.findRequiredView(source, R.id.title_back_img, "field 'mBackImg' and method 'onViewClick'");
		// castView throws if the found view is not an ImageView, so a layout change to another
		// widget type fails here instead of later.
		target.mBackImg = Utils.castView(view, R.id.title_back_img, "field 'mBackImg'", ImageView.class);
		backImgView = view;
		// The debouncing listener drops a repeat click that arrives before its posted re-enable
		// runs, so a fast double tap reaches the activity once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				// Every listener here calls the same method, so onViewClick must tell the seven
				// views apart by their ids.
				target.onViewClick(view);
			}
		});
		view = Utils.findRequiredView(source, R.id.title_share_img, "field 'mShareImg' and method 'onViewClick'");
		target.mShareImg = Utils.castView(view, R.id.title_share_img, "field 'mShareImg'", ImageView.class);
		shareImgView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onViewClick(view);
			}
		});
		// Bound as the custom ShareWithRewardView, so a layout that uses a plain view for this id
		// fails the cast.
		view = Utils.findRequiredView(source, R.id.bb_game_result_share_view, "field 'mShareWithRewardView' and method 'onViewClick'");
		target.mShareWithRewardView = Utils.castView(view, R.id.bb_game_result_share_view, "field 'mShareWithRewardView'", ShareWithRewardView.class);
		shareWithRewardView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onViewClick(view);
			}
		});
		// Views without click handling use findRequiredViewAsType, which does the lookup and the
		// type check in one call and keeps no extra reference.
		target.mPlayAgainTx = Utils.findRequiredViewAsType(source, R.id.bb_game_result_invite_play_again_tx, "field 'mPlayAgainTx'", TextView.class);
		target.mWinnerImg = Utils.findRequiredViewAsType(source, R.id.bb_game_result_winner_img, "field 'mWinnerImg'", ImageView.class);
		target.mResultTx = Utils.findRequiredViewAsType(source, R.id.bb_game_result_tx, "field 'mResultTx'", TextView.class);
		view = Utils.findRequiredView(source, R.id.bb_game_result_wait_friends_choice_tx, "field 'mFriendsStatusTx' and method 'onViewClick'");
		target.mFriendsStatusTx = Utils.castView(view, R.id.bb_game_result_wait_friends_choice_tx, "field 'mFriendsStatusTx'", TextView.class);
		friendsStatusView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onViewClick(view);
			}
		});
		view = Utils.findRequiredView(source, R.id.bb_game_result_continue_fight_btn, "field 'mFightAgainBtn' and method 'onViewClick'");
		target.mFightAgainBtn = Utils.castView(view, R.id.bb_game_result_continue_fight_btn, "field 'mFightAgainBtn'", BigRoundButton.class);
		fightAgainView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onViewClick(view);
			}
		});
		view = Utils.findRequiredView(source, R.id.bb_game_result_change_game_tx, "field 'mChangeGameTx' and method 'onViewClick'");
		target.mChangeGameTx = Utils.castView(view, R.id.bb_game_result_change_game_tx, "field 'mChangeGameTx'", TextView.class);
		changeGameView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onViewClick(view);
			}
		});
		view = Utils.findRequiredView(source, R.id.bb_game_result_change_friends_tx, "field 'mChangeFriendsTx' and method 'onViewClick'");
		target.mChangeFriendsTx = Utils.castView(view, R.id.bb_game_result_change_friends_tx, "field 'mChangeFriendsTx'", TextView.class);
		changeFriendsView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onViewClick(view);
			}
		});
		target.mUseTimeTx = Utils.findRequiredViewAsType(source, R.id.bb_game_result_use_timeTx, "field 'mUseTimeTx'", TextView.class);
		target.mUseTimeUnitTx = Utils.findRequiredViewAsType(source, R.id.bb_game_result_use_timeTx_u, "field 'mUseTimeUnitTx'", TextView.class);
		target.mNewRecordTx = Utils.findRequiredViewAsType(source, R.id.bb_game_result_new_record_tx, "field 'mNewRecordTx'", TextView.class);
		target.mResultTipTx = Utils.findRequiredViewAsType(source, R.id.bb_game_result_tip_tx, "field 'mResultTipTx'", TextView.class);
		target.mWinInfoAreaView = Utils.findRequiredViewAsType(source, R.id.bb_game_result_win_info_area, "field 'mWinInfoAreaView'", LinearLayout.class);
		target.mWinValueTx = Utils.findRequiredViewAsType(source, R.id.bb_game_result_win_info_value_tx, "field 'mWinValueTx'", TextView.class);
		target.mResultTagTextView = Utils.findRequiredViewAsType(source, R.id.bb_game_result_tag_textView, "field 'mResultTagTextView'", TextView.class);
		target.mMinePercentTx = Utils.findRequiredViewAsType(source, R.id.bb_game_result_mine_percent_tx, "field 'mMinePercentTx'", TextView.class);
		target.mFriendsPercentTx = Utils.findRequiredViewAsType(source, R.id.bb_game_result_friends_percent_tx, "field 'mFriendsPercentTx'", TextView.class);
		target.mMineIconImg = Utils.findRequiredViewAsType(source, R.id.bb_game_result_mine_icon_img, "field 'mMineIconImg'", ImageView.class);
		target.mMineNameTx = Utils.findRequiredViewAsType(source, R.id.bb_game_result_mine_name_tx, "field 'mMineNameTx'", TextView.class);
		target.mFriendsIconImg = Utils.findRequiredViewAsType(source, R.id.bb_game_result_friends_icon_img, "field 'mFriendsIconImg'", ImageView.class);
		target.mFriendsNameTx = Utils.findRequiredViewAsType(source, R.id.bb_game_result_friends_name_tx, "field 'mFriendsNameTx'", TextView.class);
		target.mWinTypeImg = Utils.findRequiredViewAsType(source, R.id.bb_game_result_win_type_img, "field 'mWinTypeImg'", ImageView.class);
		target.mTips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'mTips'", Tips.class);
		// Bound as plain View with no cast, so any widget type at these ids is accepted.
		target.mResultArea = Utils.findRequiredView(source, R.id.tmp_bb_game_result_area, "field 'mResultArea'");
		target.mOperateArea = Utils.findRequiredView(source, R.id.tmp_bb_game_result_operate_area, "field 'mOperateArea'");
	}

	@Override
	@CallSuper
	public void unbind() {
		GameResultActivity target = this.target;
		// A second unbind, or one after a failed bind, lands here instead of clearing fields
		// twice.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Cleared before the fields so the binding no longer points at the activity even while the
		// steps below run.
		this.target = null;

		// Drops the activity's references to its views; any code reading these fields after unbind
		// gets null.
		target.mBackImg = null;
		target.mShareImg = null;
		target.mShareWithRewardView = null;
		target.mPlayAgainTx = null;
		target.mWinnerImg = null;
		target.mResultTx = null;
		target.mFriendsStatusTx = null;
		target.mFightAgainBtn = null;
		target.mChangeGameTx = null;
		target.mChangeFriendsTx = null;
		target.mUseTimeTx = null;
		target.mUseTimeUnitTx = null;
		target.mNewRecordTx = null;
		target.mResultTipTx = null;
		target.mWinInfoAreaView = null;
		target.mWinValueTx = null;
		target.mResultTagTextView = null;
		target.mMinePercentTx = null;
		target.mFriendsPercentTx = null;
		target.mMineIconImg = null;
		target.mMineNameTx = null;
		target.mFriendsIconImg = null;
		target.mFriendsNameTx = null;
		target.mWinTypeImg = null;
		target.mTips = null;
		target.mResultArea = null;
		target.mOperateArea = null;

		// Each anonymous listener captures the activity, so removing it stops the view from
		// keeping the activity reachable.
		backImgView.setOnClickListener(null);
		backImgView = null;
		shareImgView.setOnClickListener(null);
		shareImgView = null;
		shareWithRewardView.setOnClickListener(null);
		shareWithRewardView = null;
		friendsStatusView.setOnClickListener(null);
		friendsStatusView = null;
		fightAgainView.setOnClickListener(null);
		fightAgainView = null;
		changeGameView.setOnClickListener(null);
		changeGameView = null;
		changeFriendsView.setOnClickListener(null);
		changeFriendsView = null;
	}
}
