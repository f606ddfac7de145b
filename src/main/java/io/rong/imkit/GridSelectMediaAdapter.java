/*
 * Adapter for the media grid that gives each photo cell its size and the click listener when the
 * cell's holder is created. Only ChatSelectPhotoUIDao items map to the photo view type; every
 * other item keeps the base adapter's view type.
 */
package io.rong.imkit;

import android.util.Log;
import android.view.ViewGroup;

import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.BaseRecyclerAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;

public class GridSelectMediaAdapter extends BaseRecyclerAdapter {
    private int photoWidth;
    private int photoHeight;
    private static final int TYPE_PHOTO = 0;
    /**
     * Read each time a holder is created, so it must be set before the RecyclerView creates its
     * first holders.
     */
    public BaseViewHolder.OnItemClickListener itemOnClickListener;

    public void setItemOnClickListener(BaseViewHolder.OnItemClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }



    public int getPhotoWidth() {
        return photoWidth;
    }

    public void setPhotoWidth(int photoWidth) {
        this.photoWidth = photoWidth;
        Log.e("pop", "photoWidth==" + photoWidth);
    }

    public int getPhotoHeight() {
        return photoHeight;
    }

    public void setPhotoHeight(int photoHeight) {
        this.photoHeight = photoHeight;
        Log.e("pop", "photoHeight==" + photoHeight);
    }

    @Override
    public int getItemViewType(int position) {
        BaseItemData itemData = getItemData(position);
        if (itemData instanceof ChatSelectPhotoUIDao) {
            return TYPE_PHOTO;
        }
        return super.getItemViewType(position);
    }

    @Override
    public BaseViewHolder<BaseItemData> onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = null;
        switch (viewType) {
            case TYPE_PHOTO:
                baseViewHolder = new SelectPhotoHolder(parent);

                ((SelectPhotoHolder) baseViewHolder).setPhotoHeight(photoHeight).setPhotoWidth(photoWidth).needItemOnClick(itemOnClickListener);

                break;
        }
        return baseViewHolder;
    }
}
