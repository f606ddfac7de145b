/*
 * Recycler item holder that shows one selectable photo thumbnail at a size set by its owner. Each
 * size setter stores the width or height and, once initView has found the image view, applies it
 * to the view's layout params. bindData loads the image from the bean's path at the stored size.
 * The setters return the holder, so calls can be chained.
 */
package io.rong.imkit;

import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.util.ErrorReporter;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;

public class SelectPhotoHolder extends BaseViewHolder<ChatSelectPhotoUIDao> {
	public SelectPhotoHolder(View itemView) {
		super((ViewGroup)itemView, R.layout.mpchat_item_select_photo);
	}
	private MpImageView iv_photo;
	private int photoHeight;
	private int photoWidth;
	public int getPhotoHeight() {
		return photoHeight;
	}
	public SelectPhotoHolder setPhotoHeight(int photoHeight) {
		this.photoHeight = photoHeight;
		// Before initView runs, only the field is stored; bindData still uses it when loading.
		if(iv_photo != null){
			ViewGroup.LayoutParams params = iv_photo.getLayoutParams();
			params.height = photoHeight;
			iv_photo.setLayoutParams(params);
		}
		return this;
	}
	public int getPhotoWidth() {
		return photoWidth;
	}
	public SelectPhotoHolder setPhotoWidth(int photoWidth) {
		this.photoWidth = photoWidth;
		if(iv_photo != null){
			ViewGroup.LayoutParams params = iv_photo.getLayoutParams();
			params.width = photoWidth;
			iv_photo.setLayoutParams(params);
		}
		return this;
	}
	@Override
	protected void initView() {
		iv_photo = (MpImageView) findViewById(R.id.iv_photo);
	}
	@Override
	public void bindData(ChatSelectPhotoUIDao bean) {
		ErrorReporter.loadImage(iv_photo, ErrorReporter.toUri(bean.getPath()), photoWidth, photoHeight, 2);
	}
}
