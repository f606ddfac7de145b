/*
 * Bottom editing bar that swaps one content frame between editor panels, one per EditStatus. A tab
 * click marks that tab selected, maps it to a status and calls switchStatus. switchStatus puts
 * that status's panel in the frame, records the status, notifies the EditCallBack and runs the
 * onStatusChanged hook. Panels are made lazily by EditViewFactory and kept in a SparseArray keyed
 * by editNum, so each status has at most one panel. setEditCallBack shows the first panel, and
 * setMode pushes path, media and mode into the panels that already exist.
 */
package com.yixia.mprecord.editvideo.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yixia.base.ContextBootstrap;
import com.yixia.mprecord.R;
import com.yixia.mprecord.editvideo.factory.EditViewFactory;
import com.yixia.mprecord.record.manager.MpRecordMedia;

public class MpRecordEditVideoView extends RelativeLayout implements View.OnClickListener {
    private LinearLayout mFilterLy;
    private LinearLayout mMusicLy;
    private LinearLayout mPhotoEdit;
    private LinearLayout mCoverLy;
    private FrameLayout mContentLy;
    private View mBottomView;

    /**
     * Starts at FILTER, which setEditCallBack shows unless a tab was clicked earlier.
     */
    private EditStatus              mStatus = EditStatus.FILTER;
    /**
     * Remembered so the next click can clear its selected state.
     */
    private View                    mCheckTab;
    private EditCallBack            mCallBack;
    private MpRecordEditVideoBaseView mCurrentEditVideoBaseView;
    private SparseArray<MpRecordEditVideoBaseView> mEditVideoViewMap = new SparseArray<>();
    private Context mContext;
    private MpRecordMedia mMedia;
    /**
     * Only setFirstPath assigns this. Panels created later by getEditView receive it, while
     * setMode's firstPath reaches only panels that exist at that call.
     */
    private String                  mFirstPath;

    public enum EditStatus {
        /**
         * editNum is both the map key and the type passed to EditViewFactory.create.
         */
        DAILY_MUSIC(7), MUSIC(3), FILTER(4), CHANGE_COVER(5), PHOTO_EDIT(6);
        public int editNum;

        EditStatus(int editNum) {
            this.editNum = editNum;
        }
    }

    public MpRecordEditVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mBottomView = LayoutInflater.from(mContext).inflate(R.layout.mprecord_editvideo_bottom_view, this, true);
        initViews();
    }


    private void initViews() {
        mFilterLy = (LinearLayout) mBottomView.findViewById(R.id.ll_filter);
        mCoverLy = (LinearLayout) mBottomView.findViewById(R.id.ll_change_cover);
        mMusicLy = (LinearLayout) mBottomView.findViewById(R.id.ll_music);
        mPhotoEdit = (LinearLayout) mBottomView.findViewById(R.id.ll_photo_edit);
        mContentLy = (FrameLayout) mBottomView.findViewById(R.id.fl_current_view);

        bindEvent();
    }

    private void bindEvent() {
        mFilterLy.setOnClickListener(this);
        mCoverLy.setOnClickListener(this);
        mMusicLy.setOnClickListener(this);
        mPhotoEdit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (mCheckTab != null) {
            mCheckTab.setSelected(false);
        }
        v.setSelected(true);

        mCheckTab = v;
        int id = v.getId();
        if (id == R.id.ll_filter) {
            switchStatus(EditStatus.FILTER);
        } else if (id == R.id.ll_change_cover) {
            switchStatus(EditStatus.CHANGE_COVER);
        } else if (id == R.id.ll_music) {
            // The same tab opens DAILY_MUSIC when the isSchool flag is set; the flag defaults to
            // false.
            if (ContextBootstrap.getBoolean("isSchool", false)) {
                switchStatus(EditStatus.DAILY_MUSIC);
            } else {
                switchStatus(EditStatus.MUSIC);
            }
        } else if (id == R.id.ll_photo_edit) {
            switchStatus(EditStatus.PHOTO_EDIT);
        }
    }

    private void switchStatus(EditStatus status) {
        // The panel is swapped in before mStatus changes and before the callback fires, so the
        // callback sees the new panel already in place.
        showEditView(status);
        mStatus = status;
        if (mCallBack != null) {
            mCallBack.onEditStatusChanged(status);
        }
        onStatusChanged(mStatus);
    }

    /**
     * Empty hook that runs after every switch; subclasses can override it.
     */
    public void onStatusChanged(EditStatus newStatus) {

    }

    public void setEditCallBack(EditCallBack callBack) {
        mCallBack = callBack;
        // Shows the panel for mStatus. A panel built before this call kept the callback it was
        // created with, possibly null.
        switchStatus(mStatus);

        // The filter tab is marked selected regardless of mStatus.
        mCheckTab = mFilterLy;
        mFilterLy.setSelected(true);
    }

    /**
     * Type 1 shows filter and photo edit, 2 shows filter, music and cover, and 3 hides every tab;
     * any other value leaves visibility unchanged.
     */
    private void setType(int type) {
        switch (type) {
            case 1:
                mFilterLy.setVisibility(View.VISIBLE);
                mPhotoEdit.setVisibility(View.VISIBLE);
                mMusicLy.setVisibility(View.GONE);
                mCoverLy.setVisibility(View.GONE);
                break;
            case 2:
                mFilterLy.setVisibility(View.VISIBLE);
                mPhotoEdit.setVisibility(View.GONE);
                mMusicLy.setVisibility(View.VISIBLE);
                mCoverLy.setVisibility(View.VISIBLE);
                break;
            case 3:
                mFilterLy.setVisibility(View.GONE);
                mPhotoEdit.setVisibility(View.GONE);
                mMusicLy.setVisibility(View.GONE);
                mCoverLy.setVisibility(View.GONE);
                break;
        }
    }

    public void setFirstPath(String firstPath) {
        mFirstPath = firstPath;
    }

    public void setMode(int type, String firstPath, MpRecordMedia media, boolean realTime) {
        mMedia = media;
        setType(type);
        // Only panels already in the map are updated here.
        int count = mEditVideoViewMap.size();
        for (int i = 0; i < count; i++) {
            MpRecordEditVideoBaseView baseView = mEditVideoViewMap.valueAt(i);
            baseView.setData(firstPath, mMedia);
            baseView.setMode(type, realTime);
        }

        if (type == 3) {
            // performClick runs the listener even on a GONE tab, so type 3 still switches to the
            // FILTER panel.
            mFilterLy.performClick();
        }
    }

    public void showEditView(EditStatus status) {
        mContentLy.removeAllViews();
        mContentLy.addView(getEditView(status));
    }

    public MpRecordEditVideoBaseView getEditView(EditStatus status) {

        mCurrentEditVideoBaseView = mEditVideoViewMap.get(status.editNum);

        if (mCurrentEditVideoBaseView == null) {
            // The factory receives whatever mCallBack holds at this moment.
            mCurrentEditVideoBaseView = EditViewFactory.create(mContext, status.editNum, mCallBack);
            mCurrentEditVideoBaseView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mEditVideoViewMap.put(status.editNum, mCurrentEditVideoBaseView);
            // The FILTER panel gets no setData here; it receives data only through setMode.
            if (status != EditStatus.FILTER) {
                mCurrentEditVideoBaseView.setData(mFirstPath, mMedia);
            }
        }
        return mCurrentEditVideoBaseView;
    }


    public void applyBitmap(Bitmap bitmap) {
        // Goes to the panel most recently returned by getEditView, which onActivityResult can also
        // change.
        mCurrentEditVideoBaseView.onBitmapLoaded(bitmap);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes to the panel for mStatus and creates it if it does not exist yet.
        getEditView(mStatus).onActivityResult(requestCode, resultCode, data);
    }
}
