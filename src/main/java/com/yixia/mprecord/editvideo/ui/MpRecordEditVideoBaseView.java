package com.yixia.mprecord.editvideo.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.yixia.mprecord.record.manager.MpRecordMedia;

/**
 * One panel of the edit screen's bottom area (filters, music, photo edits). It inflates its layout
 * and sets up its views and stores when created, so setData and setMode can run right after.
 */
public abstract class MpRecordEditVideoBaseView extends FrameLayout {

    protected Context context;
    protected EditCallBack callBack;

    public MpRecordEditVideoBaseView(Context context, EditCallBack callBack) {
        super(context);
        this.context = context;
        this.callBack = callBack;
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initViews();
        initDao();
    }

    protected View findView(int id) {
        return findViewById(id);
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initDao();

    /** mediaPath is the first source of the record being edited. */
    public abstract void setData(String mediaPath, MpRecordMedia media);

    /** mode is the record type (1 image, 2 video, 3 several images). */
    public abstract void setMode(int mode, boolean reinit);

    public abstract void onBitmapLoaded(Bitmap bitmap);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
