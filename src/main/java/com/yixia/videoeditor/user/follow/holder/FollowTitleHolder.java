/*
 * Shows a section title row whose text is the bean's toString() result, with a divider above it
 * switched on or off per bean.
 */
package com.yixia.videoeditor.user.follow.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.bean.follow.PoFollowSelectionBean;
import com.yixia.mpuser.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;

public class FollowTitleHolder extends BaseViewHolder {

	@Override
	public void bindData(Object data) {
		PoFollowSelectionBean o = (PoFollowSelectionBean) data;
		bindTitle(o);
	}

	public FollowTitleHolder(View view) {
		super((ViewGroup) view, R.layout.mpuser_follow_my_item_title);
	}

	@Override
	protected void initView() {
		titleText = (TextView) findViewById(R.id.tv_follow_my_title);
		dividerView = findViewById(R.id.follow_title_divider);
	}

	private TextView titleText;
	private View dividerView;

	public void bindTitle(PoFollowSelectionBean user) {
		titleText.setText(user.toString());
		// GONE rather than INVISIBLE, so a hidden divider takes no space and the title moves up.
		dividerView.setVisibility(user.isTopDivider() ? View.VISIBLE : View.GONE);
	}
}
