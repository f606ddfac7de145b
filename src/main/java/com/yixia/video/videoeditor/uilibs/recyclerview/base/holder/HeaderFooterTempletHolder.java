/*
 * Abstract holder base for header and footer rows; it hands a null root view to its superclass.
 */
package com.yixia.video.videoeditor.uilibs.recyclerview.base.holder;

/**
 * 头尾标记抽象类
 */
public abstract class HeaderFooterTempletHolder<T> extends BaseViewHolder<T> {

	protected HeaderFooterTempletHolder() {
		super(null);
	}

}
