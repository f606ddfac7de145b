/*
 * Shows selected media in a three-column grid whose cells are all itemSize tall. The view type of
 * each item comes from its typeCode: 8 is a photo cell loaded from the image path, and 9 is the
 * add tile. DragCallback reorders and removes entries in the same list that setItems stores.
 * setItems must be called before the adapter is used, because getItemCount reads items without a
 * null check.
 */
package photo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import imageloader.ImageLoader2;

import java.util.List;

import org.solvetra.qskinloader.SkinManager;

import app.album.MediaTypeCode;

import tv.yixia.bobo.moments.pub.R;
import tv.yixia.bobo.moments.pub.data.albums.Image;

import video.yixia.tv.lab.system.UIUtils;

import com.yixia.base.util.DensityUtils;

public class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<MediaTypeCode> items;
    public int itemSize;

    public PhotoGridAdapter(Context context) {
        this.context = context;
        // Splits the screen width, minus 38 dp, into three. For example, 1080 px minus 114 px (38
        // dp at density 3) gives 322 px per cell.
        this.itemSize = (UIUtils.getScreenWidth(context) - DensityUtils.dp2px(this.context.getResources(),
                38)) / 3;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).typeCode();
    }

    public void setItems(List<MediaTypeCode> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only photo cells need binding; the add tile carries no per-item data.
        if (holder.getItemViewType() == 8) {
            PhotoGridAdapter.PhotoViewHolder photoViewHolder = (PhotoGridAdapter.PhotoViewHolder) holder;
            Image item = (Image) items.get(position);
            ImageLoader2.getInstance().load(
                    context,
                    photoViewHolder.photoView,
                    item.getPath(),
                    R.drawable.albums_item_placeholder_color_dmodel);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Width fills the grid span, and height is fixed to itemSize, so every cell has the same
        // height.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, itemSize);

        // Type 9 inflates the add tile and type 8 a photo cell, and the current skin is applied to
        // each.
        if (viewType == 9) {
            View v = LayoutInflater.from(context).inflate(R.layout.layout_selected_photo_add, parent, false);
            v.setLayoutParams(params);
            SkinManager.getInstance().applySkin(v, true);
            holder = new PhotoGridAdapter.AddViewHolder(v);
        } else if (viewType == 8) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_selected_photo_item, parent, false);
            v.setLayoutParams(params);
            SkinManager.getInstance().applySkin(v, true);
            holder = new PhotoGridAdapter.PhotoViewHolder(v);
        }

        return holder;
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        public View container;
        public ImageView photoView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            // container is the whole item view, which DragCallback scales and fades during a drag.
            this.container = itemView;
            this.photoView = itemView.findViewById(R.id.iv_photo);
        }
    }

    /**
     * Marker holder for the add tile. DragCallback checks for this type to keep the tile fixed at
     * the end of the list.
     */
    public static class AddViewHolder extends RecyclerView.ViewHolder {
        public AddViewHolder(View itemView) {
            super(itemView);
        }
    }
}
