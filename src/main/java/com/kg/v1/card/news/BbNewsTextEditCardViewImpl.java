/*
 * Adds an edit mode to the text-only news card, in which a checkbox slides in at the left and taps
 * toggle selection. initViews measures the checkbox once and stores its width with margins.
 * bindData uses that width to scroll the area container and show the checkbox whenever the item is
 * in edit mode. While in edit mode, onClick2 flips the item's checked flag, mirrors it into the
 * checkbox and dispatches EDIT_CARD instead of running the normal click.
 */
package com.kg.v1.card.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

public class BbNewsTextEditCardViewImpl extends BbNewsTextCardViewImpl {

	public static final String TAG = "BbNewsTextEditCardViewImpl";

	/**
	 * Checkbox width plus its left and right margins, measured once in initViews and reused on
	 * every bind.
	 */
	public int checkBoxWidth;
	public CheckBox checkBox;

	public BbNewsTextEditCardViewImpl(Context context) {
		super(context);
	}

	public BbNewsTextEditCardViewImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BbNewsTextEditCardViewImpl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onClick2(View v) {
		// cardDataItem is the base-class field that holds the bound item; in edit mode the tap
		// only toggles selection.
		if (cardDataItem.isEditMode()) {
			cardDataItem.setChecked(!cardDataItem.isChecked());
			checkBox.setChecked(cardDataItem.isChecked());
			dispatchEvent(CardEvent.EDIT_CARD);
		} else {
			super.onClick2(v);
		}
	}

	@Override
	public void initViews() {
		super.initViews();
		checkBox = (CheckBox) findViewById(R.id.news_item_check);
		// A spec of 0 is UNSPECIFIED with size 0, so this gives the checkbox's natural width
		// before any layout pass.
		checkBox.measure(0, 0);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) checkBox.getLayoutParams();
		// For example, a width of 48 with margins of 8 and 8 gives 64 px.
		checkBoxWidth = checkBox.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
	}

	@Override
	public void bindData(CardDataItemForMain data) {
		super.bindData(data);
		final BbMediaItem videoItem = data.getMediaItem();
		if (videoItem == null) {
			DebugLog.w("BbNewsTextEditCardViewImpl", "videoItem object is null !!!!");
			return;
		}
		if (data.isEditMode()) {
			checkBox.setChecked(data.isChecked());
			// A negative scroll x shifts the container's content right; with a width of 64,
			// scrollTo(-64, 0) opens room for the checkbox.
			areaContainer.scrollTo(-checkBoxWidth, 0);
			checkBox.setVisibility(View.VISIBLE);
		} else {
			// Resetting the scroll is needed because a recycled card may still be shifted from a
			// previous edit-mode bind.
			areaContainer.scrollTo(0, 0);
			checkBox.setVisibility(View.GONE);
		}
	}

}
