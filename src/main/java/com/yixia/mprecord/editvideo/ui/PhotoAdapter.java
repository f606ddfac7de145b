/*
 * Shows a given list of MorePhoto as square image cells, each a quarter of the screen width. The
 * adapter keeps one selected index, which starts at 0, so the first cell is marked before any tap.
 * A tap moves the index to the tapped row and rebinds the old and new rows so their selected state
 * is redrawn. It then hands the photo to PhotoCallBack, if one is set.
 */
package com.yixia.mprecord.editvideo.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yixia.mprecord.bean.MorePhoto;

import java.util.List;

/**
 * The photo strip's items: each picked photo (its bitmap, else its file) as a square of the strip's
 * height; a tap opens the photo in the editor (PhotoCallBack) and marks it selected.
 */
public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<MorePhoto> photos;
    private PhotoCallBack callBack;
    /**
     * The index of the selected cell. It starts at 0, so the first photo shows as selected before
     * any tap.
     */
    private int selected = 0;

    public PhotoAdapter(Context context, List<MorePhoto> photos) {
        this.context = context;
        this.photos = photos;
    }

    public void setCallBack(PhotoCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        // A quarter of the screen width: a 1080 px wide screen gives 270 px cells.
        int edge = context.getResources().getDisplayMetrics().widthPixels / 4;
        image.setLayoutParams(new RecyclerView.LayoutParams(edge, edge));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final MorePhoto photo = photos.get(position);
        ImageView image = (ImageView) holder.itemView;
        // Uses the photo's bitmap if it has one; otherwise it decodes the file again on every
        // bind.
        image.setImageBitmap(photo.bitmap != null ? photo.bitmap : BitmapFactory.decodeFile(photo.filePath));
        image.setSelected(position == selected);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the old index so that both the old cell and the new cell are rebound and
                // their selected state drawn again.
                int previous = selected;
                selected = holder.getAdapterPosition();
                notifyItemChanged(previous);
                notifyItemChanged(selected);
                if (callBack != null) {
                    callBack.openPhoto(photo);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }
}
