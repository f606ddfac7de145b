/*
 * Base for recording activities that fills two shared fields from the intent's "RouterBundle"
 * extra, then runs subclass hooks. onCreate calls initBeforeLayout, sets the layout, reads the
 * media and record objects, and finally calls the remaining hooks. Both fields are non-null once
 * onCreate returns, because a missing or wrong-typed extra is replaced with a fresh default.
 */
package com.yixia.mprecord.base;

import android.os.Bundle;
import android.view.View;

import com.yixia.base.ui.BaseActivity;
import com.yixia.bean.record.MpRecord;
import com.yixia.mprecord.record.manager.MpRecordMedia;

public abstract class MpRecordBaseActivity extends BaseActivity {
	/***
	 * 录制的信息 用户的配置等内容
	 */
	public MpRecord record;
	/***
	 * 使用时候的传入的视频的信息
	 */
	public MpRecordMedia mediaObject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView, so views cannot be looked up in this hook.
		initBeforeLayout();
		// A layout id of 0 skips setContentView, letting a subclass set its content in another
		// way.
		if (getLayoutId() != 0) {
			setContentView(getLayoutId());
		}
		try {
			// A missing bundle throws NullPointerException, and a wrong type throws
			// ClassCastException. Both are caught, leaving the field null for the fallback below.
			this.mediaObject = (MpRecordMedia) getIntent().getBundleExtra("RouterBundle")
					.getSerializable("extra_media_object");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mediaObject == null) {
			mediaObject = new MpRecordMedia();
		}

		try {
			this.record = (MpRecord) getIntent().getBundleExtra("RouterBundle")
					.getSerializable("extra_record");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (record == null) {
			record = new MpRecord();
		}
		// Hooks run in this order: params, view, listener, data. An exception in any of them
		// is logged and skips the rest.
		try {
			initParams();
			initView();
			initListener();
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected abstract int getLayoutId();


	protected abstract void initBeforeLayout();

	protected abstract void initView();

	protected abstract void initListener();

	protected abstract void initData();

	protected abstract void initParams();

	public <T extends View> T findView2(int id) {
		// The cast is unchecked, so a mismatched T fails with ClassCastException at the caller's
		// assignment, not here.
		return (T) findViewById(id);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
