/*
 * Holds a copy of the presenter's media list and maps each entry to a view type. Image and Video
 * entries get a media cell with a thumbnail and a check mark, plus a duration badge for videos.
 * Any other entry becomes the camera cell. Selection lives on the Image and Video objects
 * themselves: toggle flips that flag, tells the matching listener and redraws the grid. In
 * single-pick mode, checking one entry first clears every other.
 */
package app.albums.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.album.MediaTypeCode;
import imageloader.ImageLoader2;

import tv.yixia.bobo.moments.pub.R;
import tv.yixia.bobo.moments.pub.data.albums.Image;
import tv.yixia.bobo.moments.pub.data.albums.Video;

/**
 * The album grid: a camera cell (the presenter's leading VideoMediaType entry, not in source 2),
 * then images or videos. Tapping a cell previews it (the camera cell asks for the camera); the check
 * mark on a cell toggles its selection. Single pick keeps at most one cell checked.
 */
public class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_VIDEO = 2;

    public interface OnPhotoClickListener {
        void onPhotoClick(int position);

        void requestCameraPermission();
    }

    public interface OnImageCheckedListener {
        void onImageChecked(Image image);
    }

    public interface OnVideoCheckedListener {
        void onVideoChecked(Video video);
    }

    public final Context context;
    public final int fromSource;
    /**
     * setDataList copies the list but not its entries, so selection flags set here also show on
     * the caller's Image and Video objects.
     */
    public List<MediaTypeCode> items = new ArrayList<>();
    /**
     * Multiple pick is the default; when it is false, toggle clears every flag before checking a
     * new entry.
     */
    public boolean allowMultiplePick = true;
    public OnPhotoClickListener onPhotoClickListener;
    public OnImageCheckedListener onImageCheckedListener;
    public OnVideoCheckedListener onVideoCheckedListener;

    public PhotoGridAdapter(Context context, int fromSource) {
        this.context = context;
        this.fromSource = fromSource;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.onPhotoClickListener = listener;
    }

    public void setOnImageCheckedListener(OnImageCheckedListener listener) {
        this.onImageCheckedListener = listener;
    }

    public void setOnVideoCheckedListener(OnVideoCheckedListener listener) {
        this.onVideoCheckedListener = listener;
    }

    public void setAllowMultiplePick(boolean allowMultiplePick) {
        this.allowMultiplePick = allowMultiplePick;
    }

    public void setDataList(List<MediaTypeCode> list) {
        // A null list becomes an empty one, so getItemCount and the other reads never meet null.
        items = list == null ? new ArrayList<MediaTypeCode>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    /** Unchecks every cell; the caller refreshes the grid. */
    public void clearSelection() {
        // Entries that are neither Image nor Video, such as the camera entry, carry no flag and
        // are skipped.
        for (MediaTypeCode item : items) {
            if (item instanceof Image) {
                ((Image) item).setSelected(false);
            } else if (item instanceof Video) {
                ((Video) item).setSelected(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        MediaTypeCode item = items.get(position);
        if (item instanceof Image) {
            return TYPE_IMAGE;
        }
        // Anything that is neither Image nor Video maps to the camera type, which
        // onCreateViewHolder inflates from the camera layout.
        return item instanceof Video ? TYPE_VIDEO : TYPE_CAMERA;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_CAMERA) {
            return new CameraHolder(inflater.inflate(R.layout.item_albums_camera, parent, false));
        }
        return new MediaHolder(inflater.inflate(R.layout.item_albums_media, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The camera cell only asks the listener for camera permission; it has no thumbnail or
        // check mark.
        if (holder instanceof CameraHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPhotoClickListener != null) {
                        onPhotoClickListener.requestCameraPermission();
                    }
                }
            });
            return;
        }
        final MediaHolder mediaHolder = (MediaHolder) holder;
        final MediaTypeCode item = items.get(position);
        String path;
        boolean selected;
        if (item instanceof Video) {
            Video video = (Video) item;
            path = video.getPath();
            selected = video.isSelected();
            // Duration is in milliseconds and is truncated to whole seconds: 125999 ms gives 125
            // s, shown as "02:05". Past 99 minutes the minutes simply grow, so 6000 s shows
            // "100:00".
            long seconds = video.getDuration() / 1000;
            mediaHolder.durationView.setVisibility(View.VISIBLE);
            mediaHolder.durationView.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        } else {
            Image image = (Image) item;
            path = image.getPath();
            selected = image.isSelected();
            // Cells are recycled, so an image cell must hide any badge a video left visible.
            mediaHolder.durationView.setVisibility(View.GONE);
        }
        ImageLoader2.getInstance().load(context, mediaHolder.photoView, path, R.drawable.albums_item_placeholder_color_dmodel);
        // The check state is set on every bind, because a recycled cell would otherwise keep the
        // previous entry's mark.
        mediaHolder.checkView.setSelected(selected);
        mediaHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPhotoClickListener != null) {
                    // The position is read at tap time rather than captured at bind, so it follows
                    // later inserts and removals; RecyclerView gives NO_POSITION (-1) when the
                    // cell is no longer bound.
                    onPhotoClickListener.onPhotoClick(mediaHolder.getAdapterPosition());
                }
            }
        });
        mediaHolder.checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(item);
            }
        });
    }

    private void toggle(MediaTypeCode item) {
        if (item instanceof Video) {
            Video video = (Video) item;
            // The new state is the opposite of the entry's flag as read at tap time.
            boolean checked = !video.isSelected();
            // Only checking clears the others. In single pick with A checked, tapping B clears A
            // and checks B, while tapping A again just unchecks it.
            if (checked && !allowMultiplePick) {
                clearSelection();
            }
            video.setSelected(checked);
            if (onVideoCheckedListener != null) {
                onVideoCheckedListener.onVideoChecked(video);
            }
            // the listener may refuse a short video: it is shown unchecked then
            if (video.getDuration() < 3000) {
                // This runs after the listener call, so the listener first sees the new state. A
                // 2500 ms video then ends up unchecked, while a 3000 ms one keeps the state.
                video.setSelected(false);
            }
        } else {
            Image image = (Image) item;
            boolean checked = !image.isSelected();
            if (checked && !allowMultiplePick) {
                clearSelection();
            }
            image.setSelected(checked);
            if (onImageCheckedListener != null) {
                onImageCheckedListener.onImageChecked(image);
            }
        }
        // One full refresh redraws every cell, because single pick may have unchecked cells other
        // than the tapped one.
        notifyDataSetChanged();
    }

    public static class CameraHolder extends RecyclerView.ViewHolder {
        public CameraHolder(View itemView) {
            super(itemView);
        }
    }

    public static class MediaHolder extends RecyclerView.ViewHolder {
        public final ImageView photoView;
        public final View checkView;
        public final TextView durationView;

        public MediaHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.albums_item_photo);
            checkView = itemView.findViewById(R.id.albums_item_check);
            durationView = (TextView) itemView.findViewById(R.id.albums_item_duration);
        }
    }
}
