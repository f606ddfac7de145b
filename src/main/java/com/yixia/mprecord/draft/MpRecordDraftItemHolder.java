/*
 * Grid cell holder that wraps one MpRecordDraftSmallItemView, sizes it to a square one third of
 * the screen width, and passes each Draft and the edit flag to it.
 */
package com.yixia.mprecord.draft;

import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.util.DisplayUtil;
import com.yixia.bean.record.Draft;
import com.yixia.mprecord.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;

public class MpRecordDraftItemHolder extends BaseViewHolder {
	private MpRecordDraftSmallItemView smallItemView;
	private int itemWidth = 0;
	private int itemHeight = 0;
	
	public MpRecordDraftItemHolder(View parentView){
		super((ViewGroup)parentView, R.layout.mprecord_item_inface_layout);
	}

	@Override
	protected void initView() {
		smallItemView=(MpRecordDraftSmallItemView) findViewById(R.id.mprecord_item1);
		if (getContext() != null){
			// DraftItemSize is initialised only when a context exists; its width and height are
			// read either way.
			DraftItemSize.init(getContext());
		}
		itemWidth = DraftItemSize.getWidth();
		itemHeight = DraftItemSize.getHeight();
		if(smallItemView.getLayoutParams()!=null){
			// Square cell: on a 1080 px wide screen both sides become 360 px, matching the three
			// grid columns.
			smallItemView.getLayoutParams().width = DisplayUtil.getScreenWidth(getContext()) / 3;
			smallItemView.getLayoutParams().height = DisplayUtil.getScreenWidth(getContext()) / 3;
		}
	}

	@Override
	public void bindData(Object data) {
		Draft draft = (Draft) data;
		bindDraft(draft);
	}
	
	public void bindDraft(Draft draft) {
		if (draft != null) {
			// The same one-third width is passed as the image size; a null draft leaves the cell
			// as last bound.
			smallItemView.bindDraft(draft,DisplayUtil.getScreenWidth(getContext()) /3 ,DisplayUtil.getScreenWidth(getContext()) / 3);
		}
	}
	
	public void setEditMode(boolean isEdit){
		// Only stores the flag; the check box changes at the next bindDraft.
		smallItemView.setEdit(isEdit);
	}

}
