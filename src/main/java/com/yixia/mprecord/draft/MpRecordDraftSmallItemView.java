/*
 * Draws one draft cell with a cover image, a type badge and a check box. initViews inflates the
 * layout into this view and finds the three children. bindDraft then sets the check box visibility
 * from the stored edit flag and its selected state from the draft, and loads the cover at the size
 * given. setEdit only records the flag, so the change shows once bindDraft runs again.
 */
package com.yixia.mprecord.draft;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yixia.base.util.ErrorReporter;
import com.yixia.bean.record.Draft;
import com.yixia.mprecord.R;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;

/**
 * 草稿箱itemview
 *
 */
public class MpRecordDraftSmallItemView extends RelativeLayout {

	/**
	 * Kept for inflating the layout in initViews.
	 */
	public Context context;
	// 封面图
	public MpImageView picture;
	public ImageView typeIcon;
	// 选中状态check框
	public ImageView checkBox;
	// 是否编辑状态
	private boolean editMode = false;

	/**
	 * 初始化视图
	 *
	 * @param context 上下文
	 */
	public MpRecordDraftSmallItemView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public MpRecordDraftSmallItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public MpRecordDraftSmallItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	/**
	 * 初始化子view
	 */

	public void initViews() {
		View contentView = null;
		// With attachToRoot true, inflate returns this view, so the finds below search the
		// children just inflated into it.
		contentView = LayoutInflater.from(context).inflate(
				R.layout.mprecord_small_item_layout, this, true);
		picture = (MpImageView) contentView
				.findViewById(R.id.mp_search_small_item_pic_face);
		typeIcon = (ImageView) contentView.findViewById(R.id.mprecord_draft_icon);
		checkBox=(ImageView)contentView.findViewById(R.id.cb_check);
	}

	/**
	 * 绑定草稿信息
	 *
	 * @param draft 草稿
	 */
	public void bindDraft(Draft draft,int width,int height) {
		if(editMode){ // 处于编辑状态
			//显示checkbox
			checkBox.setVisibility(View.VISIBLE);
		}else{
			checkBox.setVisibility(View.GONE);
		}
		// The selected state mirrors draft.isCheck whether or not the check box is visible.
		checkBox.setSelected(draft.isCheck);
		// mediaType 1 hides the badge, 2 shows the video badge and any other value shows the
		// multi-picture badge; every branch loads the same coverPath.
		if (draft.mediaType == 1) {
			// 单图
			loadCoverImage(draft.coverPath,width,height);
		} else if (draft.mediaType == 2) {
			// 视频
			loadVideoImage(draft.coverPath,width,height);
		}else{
			loadOtherImage(draft.coverPath,width,height);
		}
	}

	/**
	 * 根据封面绑定。
	 */
	public void loadCoverImage(String coverPath,int width,int height) {
		// Loads coverPath into picture at width by height.
		ErrorReporter.loadImage(picture, ErrorReporter.toUri(coverPath),
				width,height);
		typeIcon.setVisibility(View.GONE);
	}
	public void loadOtherImage(String coverPath,int width,int height){
		ErrorReporter.loadImage(picture, ErrorReporter.toUri(coverPath),
				width,height);
		typeIcon.setVisibility(View.VISIBLE);
		typeIcon
				.setImageResource(R.drawable.mpuilibs_pic_more);
	}
	public void loadVideoImage(String coverPath,int width,int height) {
		ErrorReporter.loadImage(picture, ErrorReporter.toUri(coverPath),
				width,height);
		typeIcon.setVisibility(View.VISIBLE);
		typeIcon
				.setImageResource(R.drawable.mpuilibs_falg_video);
	}

	public void setEdit(boolean isEdit){
		editMode=isEdit;
	}

	/**
	 * Changes only the drawn state; the Draft's isCheck is left as it is.
	 */
	public void setItemCheck(boolean check){
		checkBox.setSelected(check);
	}

}
