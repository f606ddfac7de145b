/*
 * Base fragment that builds its view once from subclass hooks: layout id, whether there is a tips
 * view and whether it covers the content, whether the title bar's back arrow shows, and the title
 * text. The inflated rootView is kept, so later onCreateView calls return it and initView runs
 * only once per instance. The remaining callbacks do nothing by default.
 */
package app.mine;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.base.ClientShowFragment;
import compat.CanBeNull;

import com.lanveto.player.R;
import com.pelteno.view.Tips;

/**
 * 带Tips的Fragment基类
 */
public abstract class TipsBaseFragment extends ClientShowFragment implements Tips.TipListener {

	public Tips tips;
	public View rootView;

	public abstract int getContentLayoutResID();

	public abstract void initView(View rootView);

	public int getTitleResId() {
		return R.string.app_name;
	}

	public boolean needTitleNav() {
		return false;
	}

	public boolean hasTipView() {
		return true;
	}

	public boolean tipShouldCover() {
		return false;
	}

	/**
	 * 回退键，fragment默认不用重写返回键监听
	 */
	@Override
	public boolean onBackPressed() {
		return false;
	}

	@CanBeNull
	@Override
	public View onCreateView(LayoutInflater inflater, @CanBeNull ViewGroup container, @CanBeNull Bundle savedInstanceState) {
		// A cached rootView is returned as is, skipping all setup below.
		if (null == rootView) {
			rootView = View.inflate(getContext(), getContentLayoutResID(), null);
			if (hasTipView()) {
				tips = (Tips) rootView.findViewById(R.id.tips);
				// setStyle(true) is applied only when a subclass asks the tips view to cover.
				if (tipShouldCover()) {
					tips.setStyle(true);
				}
				tips.setTipCallback(this);
			} else if (null != tips) {
				tips.showTip(Tips.TipType.HideTip);
			}

			if (needTitleNav()) {
				rootView.findViewById(R.id.title_back_img).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.title_back_img).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The back arrow forwards to the activity's own back handling.
						getActivity().onBackPressed();
					}
				});

				// A resource id that is not positive leaves the layout's title unchanged.
				if (getTitleResId() > 0) {
					((TextView) rootView.findViewById(R.id.title)).setText(getTitleResId());
				}
			}

			initView(rootView);
		}
		return rootView;
	}

	@Override
	public void handleMessageImpl(Message msg) {
	}

	@Override
	public void onRequestRetry() {
	}

	@Override
	public void cmd(int cmd, Object... params) {

	}

	@Override
	public void onRequestJump() {
	}
}
