/*
 * Panel that lists photo adjustments from a bundled JSON asset in a horizontal list and opens a
 * seek overlay for the tapped one. initViews sets up the list and adds a full-screen FrameLayout
 * to the activity to hold the overlays. initDao parses the asset when no list is loaded and
 * creates the adapter once. The first tap on an adjustment sends it to applyPhotoEdit, each tap
 * shows the overlay cached for its type, and drag values from that overlay go to adjustPhotoEdit.
 * setData keeps a separate parsed list for each key.
 */
package com.yixia.mprecord.editvideo.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.mprecord.R;
import com.yixia.mprecord.base.MpRecordBaseActivity;
import com.yixia.mprecord.bean.MpRecordPhotoEdit;
import com.yixia.mprecord.record.manager.MpRecordMedia;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseLinearLayoutManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 视频编辑-图片参数编辑交互管理
 *
 */
public class MpRecordEditPhotoView extends MpRecordEditVideoBaseView
		implements MpRecordEditPhotoSeekView.SeekChangeListener,
		PhotoEditListener {
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private ArrayList<MpRecordPhotoEdit> photoEdits;
	/**
	 * Lists cached per key passed to setData, so returning to a key reuses its objects and their
	 * isInsert flags.
	 */
	private HashMap<String, ArrayList<MpRecordPhotoEdit>> photoEditsByType;
	private PhotoEditAdapter adapter;
	private FrameLayout container;
	/**
	 * One overlay per adjustment type, created on first use and reused afterwards.
	 */
	private SparseArray<MpRecordEditPhotoSeekView> seekViews = new SparseArray<>();
	/**
	 * The overlay most recently shown, which setMode hides.
	 */
	private MpRecordEditPhotoSeekView seekView;

	public MpRecordEditPhotoView(Context context,EditCallBack editCallBack) {
		super(context,editCallBack);
	}

	@Override
	public int getLayoutId() {
		return R.layout.mprecord_editvideo_photo_view;
	}

	@Override
	public void initViews() {
		recyclerView = (RecyclerView) findView(R.id.rv_edit_photo);
		layoutManager = new BaseLinearLayoutManager(context); // 线性管理
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);
		((SimpleItemAnimator) recyclerView.getItemAnimator())
				.setSupportsChangeAnimations(false);
		container = new FrameLayout(context);
		((MpRecordBaseActivity) context).addContentView(container,
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
						FrameLayout.LayoutParams.FILL_PARENT));
		photoEditsByType = new HashMap<>();
	}

	@Override
	public void setData(String key, MpRecordMedia media) {
		ArrayList<MpRecordPhotoEdit> photoEdits = photoEditsByType.get(key);
		// A cached list that is absent or empty causes the asset to be parsed again, and the fresh
		// list is stored under key.
		if (photoEdits != null && photoEdits.size() > 0) {
			this.photoEdits = photoEdits;
		} else {
			getFilterFromLocal();
			photoEditsByType.put(key, this.photoEdits);
		}
		// Until initDao creates the adapter, only this.photoEdits changes here.
		if (adapter != null) {
			adapter.setItems(this.photoEdits);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setMode(int mode, boolean isOption) {
		if (seekView != null) {
			seekView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap) {

	}

	@Override
	public void initDao() {
		// Parses the asset only when no list is loaded yet. The adapter receives the list only when first
		// created, and later calls just notify it.
		if (photoEdits == null) {
			getFilterFromLocal();
		}
		if (adapter == null) {
			adapter = new PhotoEditAdapter(context, photoEdits, this);
			recyclerView.setAdapter(adapter);
			// Selection of index 1 is requested only when the adapter is first created.
			adapter.selectItem(1);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void getFilterFromLocal() {
		// The path is relative to the app's assets folder.
		String json = readAssetText(context, "mprecord_photo_edit.json");
		Gson gson = new Gson();
		// Replaces photoEdits with a new list, so earlier objects and their flags are not carried
		// over.
		photoEdits = gson.fromJson(json,
				new TypeToken<ArrayList<MpRecordPhotoEdit>>() {
				}.getType());
	}

	/**
	 * 返回assets文件夹内的文件内容
	 */
	public static String readAssetText(Context context, String path) {
		String result = "";
		StringBuilder sb = new StringBuilder();
		AssetManager am = context.getAssets();
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(
					am.open(path)));
			String next = "";
			// Lines are joined with no separator, so the text loses its line breaks.
			while (null != (next = br.readLine())) {
				sb.append(next);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Any read failure discards the partial text, so the method returns an empty string.
			sb.delete(0, sb.length());
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		result = sb.toString().trim();
		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onPhotoEditClick(MpRecordPhotoEdit photoEdit) {
		// 1、首次选中时通知编辑回调
		if (!photoEdit.isInsert) {
			// The flag is set first, so later taps on the same object skip applyPhotoEdit and only
			// reopen the overlay.
			photoEdit.isInsert = true;
			callBack.applyPhotoEdit(photoEdit);
		}
		// 2、显示设置seekview
		showSeekView(photoEdit);
	}

	@Override
	public void onSelectionChanged(int lastItemId, int newItemId) {
		// Both ids are used as adapter positions; a holder that is off screen comes back null, so
		// that item is marked changed to redraw when it is bound.
		if (lastItemId != newItemId) {
			// 恢复上一次的选择
			PhotoEditAdapter.PhotoEditHolder lastHolder = (PhotoEditAdapter.PhotoEditHolder) recyclerView
					.findViewHolderForAdapterPosition(lastItemId);
			if (lastHolder != null) {
				adapter.resetHolder(lastHolder);
			} else {
				adapter.notifyItemChanged(lastItemId);
			}

			PhotoEditAdapter.PhotoEditHolder newHolder = (PhotoEditAdapter.PhotoEditHolder) recyclerView
					.findViewHolderForAdapterPosition(newItemId);
			if (newHolder != null) {
				adapter.activateHolder(newHolder);
			} else {
				adapter.notifyItemChanged(newItemId);
			}
		}
	}

	@Override
	public void onProgressChanged2(MpRecordPhotoEdit photoEdit, float progress) {
		// progress is the -1 to 1 value from the overlay, e.g. 0.5 for a bar at 150.
		callBack.adjustPhotoEdit(photoEdit, progress);
	}

	@Override
	public void onProgressConfirmed(MpRecordPhotoEdit photoEdit, float progress) {
	}

	@Override
	public void onCancel() {
	}

	public void showSeekView(MpRecordPhotoEdit photoEdit) {
		// Only one overlay sits in the container at a time.
		container.removeAllViews();
		container.addView(getSeekView(photoEdit));

	}

	public MpRecordEditPhotoSeekView getSeekView(MpRecordPhotoEdit photoEdit) {
		// Looked up by photoEdit.type, so adjustments that share a type share one overlay and its
		// progress.
		seekView = seekViews.get(photoEdit.type);
		if (seekView == null) {
			seekView = new MpRecordEditPhotoSeekView(context);
			seekView.setCallBack(this);
			seekViews.put(photoEdit.type, seekView);
		}
		// Rebinding to the tapped adjustment also makes its current progress the Cancel restore
		// point.
		seekView.setPhotoEdit(photoEdit);
		seekView.setVisibility(View.VISIBLE);
		return seekView;
	}
}
