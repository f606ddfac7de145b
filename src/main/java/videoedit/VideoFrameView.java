/*
 * Draws one video frame inside a timeline item's rectangle. bindData decodes the frame at the
 * bound VideoFrameModel's timestamp with MediaMetadataRetriever, synchronously on the calling
 * thread. onDraw scales that bitmap into getMRect(), or fills the rectangle dark grey when there
 * is none. The decoded bitmap is the only state the two methods share, and each bind replaces it
 * before asking for a redraw.
 */
package videoedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;

import com.kg.v1.view.xrecycler_view.core.XRecyclerView;

import app.timeline.ItemView;

/**
 * 转场条里的一帧：绑定 VideoFrameModel 后取视频在该时间戳的画面，画在自己的区域里；取不到时画底色。
 */
public class VideoFrameView extends ItemView {
    private Bitmap mFrame;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public VideoFrameView(Context context) {
        super(context);
    }

    @Override
    public void bindData(XRecyclerView.Adapter.Model model) {
        super.bindData(model);
        // Cleared first so a recycled view never shows the previous item's frame when the new
        // model is not a VideoFrameModel or decoding fails.
        mFrame = null;
        Object obj = model.obj;
        if (obj instanceof VideoFrameModel) {
            VideoFrameModel frame = (VideoFrameModel) obj;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(frame.getVideoPath());
                // The timestamp is multiplied by 1000 because getFrameAtTime takes microseconds,
                // so 2500 becomes 2500000. OPTION_CLOSEST_SYNC picks the nearest sync frame, so
                // the image can sit slightly off the exact time.
                mFrame = retriever.getFrameAtTime(frame.timestamp * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            } catch (RuntimeException e) {
                mFrame = null;
            } finally {
                try {
                    // Release runs in finally so the native retriever is freed even when
                    // setDataSource throws. A failure of release itself is ignored.
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        invalidateRect();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (getMRect() == null) return;
        if (mFrame != null) {
            canvas.drawBitmap(mFrame, null, getMRect(), mPaint);
        } else {
            // This is the fallback when no frame could be decoded for this item.
            mPaint.setColor(Color.DKGRAY);
            canvas.drawRect(getMRect(), mPaint);
        }
    }
}
