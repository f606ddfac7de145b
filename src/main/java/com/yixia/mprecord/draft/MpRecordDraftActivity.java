/*
 * Shows saved drafts in a three-column grid and lets the user open one in an editor or delete
 * several at once. initView wires the views and then calls loadDrafts, which appends the drafts
 * from DraftDao to draftItems and lets updateEmptyState choose between the grid and the empty
 * hint. The edit button toggles editMode, which the adapter uses to show check boxes, and while it
 * is on, taps add drafts to selectedDrafts or remove them instead of opening an editor. Delete
 * asks for confirmation, removes the selected drafts from the list and the database, then taps the
 * edit button again to leave edit mode.
 */
package com.yixia.mprecord.draft;

import android.content.DialogInterface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.base.ContextBootstrap;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.bean.record.Draft;
import com.yixia.bean.record.MpRecord;
import com.yixia.mprecord.R;
import com.yixia.mprecord.dao.DraftDao;
import com.yixia.mprecord.common.MarkUserRouter;
import com.yixia.mprecord.record.manager.MpRecordMedia;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.ui.BaseTitleBarActivity;
import com.yixia.video.videoeditor.uilibs.recyclerview.GridDividerItemDecoration;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseGridLayoutManager;
import com.yixia.widget.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 草稿界面
 * 
 */
public class MpRecordDraftActivity extends BaseTitleBarActivity implements
		View.OnClickListener {

	private RecyclerView recyclerView;
	/**
	 * Items shown by the adapter; each entry is cast to Draft on clicks and on the edit toggle, so
	 * only Draft objects may be added.
	 */
	private List<BaseItemData> draftItems = new ArrayList<>();
	/**
	 * Drafts ticked in edit mode; cleared on each edit toggle and used as the set to delete.
	 */
	private List<Draft> selectedDrafts = new ArrayList<>();
	private DraftAdapter draftAdapter;
	// 1、向数据库中有草稿则显示，否则给出提示
	// 2、点击进入对应的编辑界面
	// 3、编辑状态，支持删除草稿
	private LinearLayout emptyView;
	private TextView editButton;
	private ImageView backButton;
	private TextView deleteButton;
	private DraftDao draftStore;
	/**
	 * When true, item taps toggle selection rather than open an editor, and the delete button is
	 * visible.
	 */
	private boolean editMode = false;
	/**
	 * Kept so onDestroy can dismiss it if it is still showing.
	 */
	private CommonDialog deleteDialog;

	@Override
	protected int getLayoutId() {
		return R.layout.mprecord_draft_fragment_layout;
	}

	@Override
	protected void initView() {
		backButton=(ImageView) findViewById(R.id.iv_finish);
		backButton.setOnClickListener(this);
		recyclerView = (RecyclerView) findViewById(R.id.rv_draft);
		editButton = (TextView) findViewById(R.id.tv_edit);
		deleteButton = (TextView) findViewById(R.id.tv_delete);
		emptyView = (LinearLayout) findViewById(R.id.rl_no_draft);
		BaseGridLayoutManager baseGridLayoutManager = new BaseGridLayoutManager(
				this, 3);
		recyclerView.setLayoutManager(baseGridLayoutManager);
		draftAdapter = new DraftAdapter();
		// Each position takes one span, so each draft fills one of the three columns.
		baseGridLayoutManager.setSpanSizeLookup(spanSizeLookup);
		recyclerView.addItemDecoration(new GridDividerItemDecoration(this,
				R.drawable.mpuilibs_grid_divider));
		draftAdapter.setItemClickListener(itemClickListener);
		recyclerView.setAdapter(draftAdapter);
		editButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		// Runs last because updateEmptyState needs emptyView, editButton and the adapter already
		// set up.
		loadDrafts();
	}

	@Override
	protected int getTitleBarId() {
		return R.layout.mprecord_draft_title_bar;
	}

	@Override
	protected boolean enableTitleScroll() {
		return false;
	}

	public void loadDrafts() {
		draftStore = new DraftDao(Draft.class);
		// Appends rather than replaces, so these rows are added to whatever the list already
		// holds.
		draftItems.addAll(draftStore.getAll(false));
		updateEmptyState();
	}

	public void updateEmptyState() {
		// With no drafts the adapter is not refreshed; only the empty hint is shown and the edit
		// button hidden.
		if (draftItems.size() > 0) {
			refreshAdapter();
			emptyView.setVisibility(View.GONE);
			editButton.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			editButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_finish) {
			onBackPressedSupport();
		} else if (id == R.id.tv_edit) {
			if (draftItems != null && draftItems.size() >= 0) {
				// Selection starts empty both when entering and when leaving edit mode.
				selectedDrafts.clear();
				if (editMode) {
					editMode = false;
					deleteButton.setVisibility(View.GONE);
				} else {
					// Entering edit mode unticks every draft, so no check marks left from an
					// earlier session show.
					for (int i = 0; i < draftItems.size(); i++) {
						((Draft) draftItems.get(i)).isCheck = false;
					}
					editMode = true;
					deleteButton.setVisibility(View.VISIBLE);
				}
				editButton.setText(editMode ? "完成" : "编辑");
				draftAdapter.setEditMode(editMode);
				// Rebinds all items so each holder picks up the new edit mode and check state.
				draftAdapter.notify(draftItems);
			}
		} else if (id == R.id.tv_delete) {
			// With nothing selected, the delete tap does nothing.
			if (selectedDrafts != null && selectedDrafts.size() > 0) {
				deleteDialog = new CommonDialog.Builder(
						this).setMessage(
						getString(R.string.mprecord_edit_delete_draft))
						.setNegativeButton(
								getString(R.string.mprecord_record_camera_cancel_dialog_no),
								new DialogInterface.OnClickListener() {

									 @Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								})
						.setPositiveButton(getString(R.string.record_camera_cancel_dialog_yes),
								new DialogInterface.OnClickListener() {

									 @Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										// The list removal matches the Draft objects themselves,
										// while the database delete uses each draft's _id.
										draftItems.removeAll(selectedDrafts);
										for ( Draft draft : selectedDrafts) {
											// 删除数据库中的草稿记录
											draftStore.deleteById(draft._id);
										}
										
										// Refreshes the grid, or shows the empty hint if the last
										// draft was deleted; the click that follows runs while
										// editMode is true, so it switches back to normal mode,
										// clears selectedDrafts and hides the delete button.
										updateEmptyState();
										// 取消编辑状态
										editButton.performClick();
									}
								}).create();
				// Skips showing when the activity is finishing or the dialog is already on screen.
				if(!isFinishing() && !deleteDialog.isShowing()){
					deleteDialog.show();
				}

			}
		}
	}

	public void refreshAdapter() {
		if (draftAdapter != null)
			draftAdapter.notify(draftItems);
	}

	/**
	 * pos indexes draftItems directly, so the adapter must hold the same list in the same order.
	 */
	public BaseViewHolder.OnItemClickListener itemClickListener = new BaseViewHolder.OnItemClickListener() {
		@Override
		public void onClick(int pos, View v) {
			Draft curDraft = (Draft) draftItems.get(pos);
			// In edit mode, isCheck and membership in selectedDrafts are flipped together so the
			// check mark and the delete set stay in step.
			if (editMode) {
				// 选中状态变更
				if (curDraft.isCheck) {
					curDraft.isCheck = false;
					selectedDrafts.remove(curDraft);
				} else {
					curDraft.isCheck = true;
					selectedDrafts.add(curDraft);
				}
				// Redraws only the tapped cell to update its check mark.
				draftAdapter.notifyItemChanged(pos);
			} else {
				// 点击进入相应的项目编辑
				MpRecord record = new MpRecord();
				// Copies the draft's paths, type, size, target and duration into a new MpRecord
				// for the editor.
				record.sourcePath = curDraft.mediaPath;// 原始路径
				record.coverPath = curDraft.coverPath;
				record.recordType = curDraft.mediaType;
				record.mediaWidth = curDraft.mediaWidth;
				record.mediaHeight = curDraft.mediaHeight;
				// 标记来源是从草稿箱进行的编辑
				record.from = 1;
				// 记录目标文件地址
				record.targetPath=curDraft.targetPath;
				// 项目时长
				record.duration=curDraft.duration;
				record.projectPath=curDraft.projectPath;
				MpRecordMedia recordMedia=new MpRecordMedia();
				// The editor is opened through the MarkUserRouter service that YxRouter creates
				// for this activity.
				MarkUserRouter markUserRouter=new YxRouter().createRouterService(MpRecordDraftActivity.this, MarkUserRouter.class);
				// The stored "isSchool" flag, false when absent, picks the school editor;
				// otherwise the regular editor opens.
				if(ContextBootstrap.getBoolean("isSchool",false)){
					markUserRouter.openSchoolEditor(record,recordMedia);
				} else {
					markUserRouter.openEditor(record,recordMedia);
				}
			}
		}
	};

	public GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
		@Override
		public int getSpanSize(int position) {
			return 1;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing is dismissed so it does not outlive the destroyed activity, and
		// the field is then cleared.
		if(deleteDialog!=null){
			if(deleteDialog.isShowing()){
				deleteDialog.dismiss();
			}
			deleteDialog=null;
		}
	}
}
