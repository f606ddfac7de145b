package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The frame strip under the dot-mark video clipper: one cell a frame time (ms), each showing the
 * video's frame nearest that time, cells {@link #setChildWidth childWidth} wide.
 */
public class DotVideoThumbAdapter extends RecyclerView.Adapter<DotVideoThumbAdapter.ThumbHolder> {

    public final Context context;
    public final List<Long> frameTimes = new ArrayList<>();
    public String videoUri;
    public int childWidth;

    public DotVideoThumbAdapter(Context context, List<Long> frameTimes, int childWidth) {
        this.context = context;
        if (frameTimes != null) {
            this.frameTimes.addAll(frameTimes);
        }
        this.childWidth = childWidth;
    }

    /** Kotlin default arguments: bit 2 leaves out the frame list, bit 4 the cell width (0) */
    public DotVideoThumbAdapter(Context context, List<Long> frameTimes, int childWidth, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : frameTimes, (mask & 4) != 0 ? 0 : childWidth);
    }

    public void clearAll() {
        frameTimes.clear();
    }

    public void addDataList(Long frameTime) {
        frameTimes.add(frameTime);
    }

    public void setVideoUri(String videoUri) {
        this.videoUri = videoUri;
    }

    public void setChildWidth(int childWidth) {
        this.childWidth = childWidth;
    }

    @Override
    public int getItemCount() {
        return frameTimes.size();
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setLayoutParams(new RecyclerView.LayoutParams(childWidth > 0 ? childWidth
                : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new ThumbHolder(image);
    }

    @Override
    public void onBindViewHolder(ThumbHolder holder, int position) {
        holder.image.setImageBitmap(frameAt(frameTimes.get(position)));
    }

    /** the video's frame nearest the time, or null when the video can't be read */
    public Bitmap frameAt(long timeMs) {
        if (TextUtils.isEmpty(videoUri)) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (videoUri.startsWith("/")) {
                retriever.setDataSource(videoUri);
            } else {
                retriever.setDataSource(context, Uri.parse(videoUri));
            }
            return retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing more to free
            }
        }
    }

    public static class ThumbHolder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public ThumbHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
