/*
 * Builds its RecyclerView, horizontal layout manager, PhotoAdapter and RecyclerSnapHelper once, at
 * construction. After that the public methods only forward to the adapter; refresh rebinds the
 * rows after MediaSelection.photos changes.
 */
package com.yixia.mprecord.editvideo.ui;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.yixia.mprecord.R;
import com.yixia.mprecord.util.MediaSelection;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseLinearLayoutManager;

/**
 * Horizontal, snapping strip over the shared MediaSelection.photos list.
 */
public class MpRecordMorePhotoView extends RelativeLayout {

    /**
     * inflate with attachToRoot true returns the root, so this holds the view itself.
     */
    public View                rootView;
    private RecyclerView       recyclerView;
    private RecyclerSnapHelper snapHelper = null;
    public Context context;
    private PhotoAdapter adapter;

    public MpRecordMorePhotoView(Context context) {
        super(context);
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.demo_layout, this, true);
        initViews();
    }


    /**
     * Every constructor inflates and creates the adapter. setCallBack and refresh
     * rely on that.
     */
    public MpRecordMorePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.demo_layout, this, true);
        initViews();
    }


    public MpRecordMorePhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.demo_layout, this, true);
        initViews();
    }

    public void setCallBack(PhotoCallBack callBack) {
        adapter.setCallBack(callBack);
    }

    private void initViews() {
        // setLayerType exists only from API 11, so older devices skip it. The software layer draws
        // this view and its children without hardware acceleration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        BaseLinearLayoutManager linearLayoutManager = new BaseLinearLayoutManager(getContext(), BaseLinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter receives MediaSelection.photos as it is at construction time.
        adapter = new PhotoAdapter(context, MediaSelection.photos);
        recyclerView.setAdapter(adapter);

        snapHelper = new RecyclerSnapHelper();
        // Snapping starts from the first item.
        snapHelper.setStartPosition(0);
        snapHelper.attachTo(recyclerView);
    }

    public void refresh() {
        // Rebinds every row at once, without per-item change notifications.
        adapter.notifyDataSetChanged();
    }
}
