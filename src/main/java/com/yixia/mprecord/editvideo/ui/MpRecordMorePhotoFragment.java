/*
 * Shows the photos of MediaSelection.photos as a horizontal strip of square cells, with a count
 * text filled from the same list. initView builds the adapter, which reads the shared static list
 * at every bind and size query, and then calls refresh. refresh rewrites the count and rebinds the
 * whole strip, so a change to that list shows only once refresh is called. refresh uses list, so
 * it needs initView to have run first.
 */
package com.yixia.mprecord.editvideo.ui;

import android.graphics.BitmapFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.base.ui.BaseFragment;
import com.yixia.mprecord.R;
import com.yixia.mprecord.bean.MorePhoto;
import com.yixia.mprecord.util.MediaSelection;

/**
 * 多图: the photos picked for a multi-photo post (MediaSelection.photos), how many, and each one in
 * order along a horizontal strip; a photo without a decoded bitmap is read from its file.
 */
public class MpRecordMorePhotoFragment extends BaseFragment {

    private RecyclerView list;

    @Override
    protected int getLayoutId() {
        return R.layout.mprecord_more_photo_fragment;
    }

    @Override
    protected void initView() {
        list = (RecyclerView) getView().findViewById(R.id.more_photo_list);
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView image = new ImageView(parent.getContext());
                // Each cell's edge is a third of the screen width, so three cells fill the width:
                // a 1080 px wide screen gives 360 px squares.
                int edge = parent.getResources().getDisplayMetrics().widthPixels / 3;
                image.setLayoutParams(new RecyclerView.LayoutParams(edge, edge));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return new RecyclerView.ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // The position indexes straight into the shared list, so the list must not shrink
                // before refresh runs, or get throws. A photo that already holds a bitmap is shown
                // as it is; otherwise its file is decoded at full size again on each bind.
                MorePhoto photo = MediaSelection.photos.get(position);
                ((ImageView) holder.itemView).setImageBitmap(photo.bitmap != null
                        ? photo.bitmap : BitmapFactory.decodeFile(photo.filePath));
            }

            @Override
            public int getItemCount() {
                return MediaSelection.photos.size();
            }
        });
        // Fills the count text and the strip the first time the view is shown.
        refresh();
    }

    /** Shows the selection again after it changed. */
    public void refresh() {
        ((TextView) getView().findViewById(R.id.more_photo_count))
                .setText(getString(R.string.mprecord_more_photo_count, MediaSelection.photos.size()));
        list.getAdapter().notifyDataSetChanged();
    }
}
