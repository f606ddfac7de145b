/*
 * A RelativeLayout that inflates a video transition editor with a seek bar and a scrollable
 * transition strip, and relays their events. Seek bar percent and tracking events go to the
 * transition layout first and then to an optional outside listener, while transition, frame,
 * dragging and scroll events go straight to their own outside listeners. setupVideoDuration must
 * run before any progress update, because it stores the durations the percent math divides by and
 * registers this view as listener on both children. After the children draw, dispatchDraw paints a
 * duration label, a marker line and a time text, placed from the seek bar's start and the strip's
 * current offset.
 */
package com.kg.v1.view.video_edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kg.v1.view.video_edit.VideoSeekBar.OnPercentChangeListener;
import com.kg.v1.view.video_edit.VideoSeekBar.ProgressChangeListener;
import com.kg.v1.view.video_edit.VideoTransitionLayout.OnTransitionChangeListener;
import com.kg.v1.view.xrecycler_view.core.XScrollView;
import com.kg.v1.view.xrecycler_view.core.XScrollView.OnScrollListener;

import java.util.HashMap;

import videoedit.VideoFrameModel;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.StringUtils;

public final class VideoTransitionEditLayout extends RelativeLayout implements OnPercentChangeListener, ProgressChangeListener, OnTransitionChangeListener, OnScrollListener {
    /**
     * Length of the material clip, in the same units as mVideoDuration; it sets the seek bar's
     * right percent and is the text of the drawn label.
     */
    public long mMaterialDuration;
    /**
     * Total video length and the divisor for every percent computed here, so it must be set, and
     * non-zero, before updateProgress or updateLeftProgress; a zero gives Infinity or NaN in the
     * float division.
     */
    public long mVideoDuration;
    /**
     * Created on first lookup and filled per view id by _$_findCachedViewById.
     */
    public HashMap _$_findViewCache;
    /**
     * Latest start percent reported by the transition layout, stored before the outside listener
     * is told.
     */
    public float mCurrentStartPercent;
    /**
     * Reused by every dispatchDraw call as the background bounds of the duration label.
     */
    public RectF mTextBgRectF;
    public final Paint mTextPaint;
    public final Paint mPaint;
    public View view;
    /**
     * Pixel size of one dp, set once in the constructor; all drawing offsets and sizes are
     * multiples of it.
     */
    public final int dp;
    /**
     * Optional outside receivers of the relayed events; each may be null, and every forwarding
     * method checks for that before calling.
     */
    public OnTransitionChangeListener transitionChangeListener;
    public OnPercentChangeListener videoSeekBarListener;
    public ProgressChangeListener videoSeekBarProgressListener;
    public OnScrollListener transitionScrollListener;

    public final void setVideoSeekBarProgressListener(ProgressChangeListener progressChangeListener) {
        this.videoSeekBarProgressListener = progressChangeListener;
    }

    public final OnPercentChangeListener getVideoSeekBarListener() {
        return this.videoSeekBarListener;
    }

    public final OnScrollListener getTransitionScrollListener() {
        return this.transitionScrollListener;
    }

    public final ProgressChangeListener getVideoSeekBarProgressListener() {
        return this.videoSeekBarProgressListener;
    }

    public final OnTransitionChangeListener getTransitionChangeListener() {
        return this.transitionChangeListener;
    }

    public final void setTransitionChangeListener(OnTransitionChangeListener onTransitionChangeListener) {
        this.transitionChangeListener = onTransitionChangeListener;
    }

    public final void setTransitionScrollListener(OnScrollListener onScrollListener) {
        this.transitionScrollListener = onScrollListener;
    }

    public final void setVideoSeekBarListener(OnPercentChangeListener onPercentChangeListener) {
        this.videoSeekBarListener = onPercentChangeListener;
    }

    /**
     * Public hook to force a redraw, so the overlay painted in dispatchDraw follows the latest
     * marker position.
     */
    public final void requestInvalidate() {
        invalidate();
    }

    /**
     * Mirrors seek bar movement onto the transition layout before the outside listener sees it, so
     * the strip is already updated when the listener runs. The layout is not null-checked here and
     * must hold transition_layout.
     */
    @Override
    public void onSeekBarPercentChanged(float value, int type) {
        VideoTransitionLayout transition_layout = (VideoTransitionLayout) _$_findCachedViewById(R.id.transition_layout);
        transition_layout.onSeekBarPercentChanged(value, type);
        OnPercentChangeListener onPercentChangeListener = this.videoSeekBarListener;
        if (onPercentChangeListener != null) {
            onPercentChangeListener.onSeekBarPercentChanged(value, type);
        }
    }

    @Override
    public void onStartTrackingTouch(VideoSeekBar videoSeekBar, int type) {
        // The transition layout learns that tracking has started before the outside listener does,
        // matching the order used for percent changes.
        VideoTransitionLayout transition_layout = (VideoTransitionLayout) _$_findCachedViewById(R.id.transition_layout);
        transition_layout.onStartTrackingTouch(videoSeekBar, type);
        OnPercentChangeListener onPercentChangeListener = this.videoSeekBarListener;
        if (onPercentChangeListener != null) {
            onPercentChangeListener.onStartTrackingTouch(videoSeekBar, type);
        }
    }

    @Override
    public void onStopTrackingTouch(VideoSeekBar videoSeekBar, int type) {
        // Same order as onStartTrackingTouch: the strip is notified first, then the optional
        // outside listener.
        VideoTransitionLayout transition_layout = (VideoTransitionLayout) _$_findCachedViewById(R.id.transition_layout);
        transition_layout.onStopTrackingTouch(videoSeekBar, type);
        OnPercentChangeListener onPercentChangeListener = this.videoSeekBarListener;
        if (onPercentChangeListener != null) {
            onPercentChangeListener.onStopTrackingTouch(videoSeekBar, type);
        }
    }

    /**
     * Progress changes go only to the outside listener; the transition layout is not told.
     */
    @Override
    public void onSeekBarProgressChanged(float progress) {
        ProgressChangeListener progressChangeListener = this.videoSeekBarProgressListener;
        if (progressChangeListener != null) {
            progressChangeListener.onSeekBarProgressChanged(progress);
        }
    }

    @Override
    public void onTransitionChanged(float startPercent) {
        this.mCurrentStartPercent = startPercent;
        OnTransitionChangeListener onTransitionChangeListener = this.transitionChangeListener;
        if (onTransitionChangeListener != null) {
            onTransitionChangeListener.onTransitionChanged(startPercent);
        }
    }

    @Override
    public void onDraggingStart() {
        OnTransitionChangeListener onTransitionChangeListener = this.transitionChangeListener;
        if (onTransitionChangeListener != null) {
            onTransitionChangeListener.onDraggingStart();
        }
    }

    @Override
    public void onDraggingFinish(float startPercent) {
        OnTransitionChangeListener onTransitionChangeListener = this.transitionChangeListener;
        if (onTransitionChangeListener != null) {
            onTransitionChangeListener.onDraggingFinish(startPercent);
        }
    }

    @Override
    public void onFrameChanged(VideoFrameModel frameModel, boolean fromUser) {
        OnTransitionChangeListener onTransitionChangeListener = this.transitionChangeListener;
        if (onTransitionChangeListener != null) {
            onTransitionChangeListener.onFrameChanged(frameModel, fromUser);
        }
    }

    @Override
    public void onScrollStateChanged(XScrollView view, int scrollState) {
        // Logging happens only in debug mode; forwarding to the scroll listener happens either
        // way.
        if (DebugLog.isDebug()) {
            DebugLog.d("Dot", "onScrollStateChanged scrollState = " + scrollState);
        }
        OnScrollListener onScrollListener = this.transitionScrollListener;
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Both durations are stored first because setMRightPercent and updateProgress below divide by
     * them. For example, a material length of 3000 and a video length of 12000 put the right edge
     * at 0.25. The left range is disabled and pinned at 0, and this view becomes listener on both
     * children, so their events reach the outside listeners only through the methods above.
     */
    public final void setupVideoDuration(long videoDuration, long videoProgress, String materialPath, long materialClipDuration, long materialClipStartTime) {
        this.mVideoDuration = videoDuration;
        this.mMaterialDuration = materialClipDuration;
        TextView tv_time = (TextView) _$_findCachedViewById(R.id.tv_time);
        if (tv_time != null) {
            tv_time.setText(StringUtils.formatSeconds(Long.valueOf(this.mVideoDuration)));
        }
        VideoSeekBar seek_bar1 = (VideoSeekBar) _$_findCachedViewById(R.id.seek_bar);
        if (seek_bar1 != null) {
            seek_bar1.setEnableLeftRange(false);
        }
        VideoSeekBar seek_bar2 = (VideoSeekBar) _$_findCachedViewById(R.id.seek_bar);
        if (seek_bar2 != null) {
            seek_bar2.setEnableLeftRange(false);
        }
        VideoSeekBar seek_bar3 = (VideoSeekBar) _$_findCachedViewById(R.id.seek_bar);
        if (seek_bar3 != null) {
            seek_bar3.setMVideoDuration(this.mVideoDuration);
        }
        VideoSeekBar seek_bar4 = (VideoSeekBar) _$_findCachedViewById(R.id.seek_bar);
        if (seek_bar4 != null) {
            seek_bar4.setPercentChangeListener(this);
        }
        VideoSeekBar seek_bar5 = (VideoSeekBar) _$_findCachedViewById(R.id.seek_bar);
        if (seek_bar5 != null) {
            seek_bar5.setProgressChangeListener(this);
        }
        VideoSeekBar seek_bar6 = (VideoSeekBar) _$_findCachedViewById(R.id.seek_bar);
        if (seek_bar6 != null) {
            seek_bar6.setMLeftPercent(0.0f);
        }
        VideoSeekBar seek_bar7 = (VideoSeekBar) _$_findCachedViewById(R.id.seek_bar);
        if (seek_bar7 != null) {
            seek_bar7.setMRightPercent(((float) this.mMaterialDuration) / this.mVideoDuration);
        }
        // Runs after setMVideoDuration and after mVideoDuration is stored, so the initial play
        // position is a valid percent.
        updateProgress(videoProgress);
        VideoTransitionLayout transition_layout1 = (VideoTransitionLayout) _$_findCachedViewById(R.id.transition_layout);
        if (transition_layout1 != null) {
            // Hands the strip a reference back to this layout and then its duration, material info
            // and listeners.
            transition_layout1.setVideoEditLayout(this);
        }
        VideoTransitionLayout transition_layout2 = (VideoTransitionLayout) _$_findCachedViewById(R.id.transition_layout);
        if (transition_layout2 != null) {
            transition_layout2.setVideoDuration(this.mVideoDuration);
        }
        VideoTransitionLayout transition_layout3 = (VideoTransitionLayout) _$_findCachedViewById(R.id.transition_layout);
        if (transition_layout3 != null) {
            transition_layout3.setOnTransitionChangeListener(this);
        }
        VideoTransitionLayout transition_layout4 = (VideoTransitionLayout) _$_findCachedViewById(R.id.transition_layout);
        if (transition_layout4 != null) {
            transition_layout4.setMaterialInfo(materialPath, this.mMaterialDuration, materialClipStartTime);
        }
        // Assigned to XScrollView because VideoTransitionLayout is used as one here; only
        // setScrollListener is needed.
        XScrollView transition_layout5 = (VideoTransitionLayout) _$_findCachedViewById(R.id.transition_layout);
        if (transition_layout5 != null) {
            transition_layout5.setScrollListener(this);
        }
    }

    /**
     * Delegates to the strip, which moves to the given play time; nothing happens when
     * transition_layout is absent.
     */
    public final void scrollToPlayTime(long playTime) {
        VideoTransitionLayout transition_layout = (VideoTransitionLayout) _$_findCachedViewById(R.id.transition_layout);
        if (transition_layout != null) {
            transition_layout.scrollToPlayTime(playTime);
        }
    }

    /**
     * Moves the seek bar's left edge to startTime as a fraction of the video length, e.g. 3000 of
     * 12000 gives 0.25, then passes the same time to the strip as its default start. The seek bar
     * is not null-checked.
     */
    public final void updateLeftProgress(long startTime) {
        VideoSeekBar seek_bar2 = (VideoSeekBar) _$_findCachedViewById(R.id.seek_bar);
        seek_bar2.setMLeftPercent(((float) startTime) / ((float) this.mVideoDuration));
        setDefaultStartTime(startTime);
    }

    /**
     * Sets the seek bar position to playTime divided by the video length; requires
     * setupVideoDuration to have run first.
     */
    public final void updateProgress(long playTime) {
        VideoSeekBar seek_bar2 = (VideoSeekBar) _$_findCachedViewById(R.id.seek_bar);
        seek_bar2.setPercent(((float) playTime) / ((float) this.mVideoDuration));
    }

    public final void setDefaultStartTime(long startTime) {
        VideoTransitionLayout transition_layout = (VideoTransitionLayout) _$_findCachedViewById(R.id.transition_layout);
        if (transition_layout != null) {
            transition_layout.setDefaultStartTime(startTime);
        }
    }

    /**
     * Only the stored material length and the strip's material info change; the seek bar percents
     * are not recomputed here.
     */
    public final void updateVideoDuration(String materialPath, long materialClipDuration, long materialClipStartTime) {
        this.mMaterialDuration = materialClipDuration;
        VideoTransitionLayout transition_layout = (VideoTransitionLayout) _$_findCachedViewById(R.id.transition_layout);
        if (transition_layout != null) {
            transition_layout.setMaterialInfo(materialPath, materialClipDuration, materialClipStartTime);
        }
    }

    /**
     * Drawing after super.dispatchDraw puts the overlay above the children, and it is skipped
     * unless both seek_bar and transition_layout exist.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        VideoSeekBar seek_bar2 = (VideoSeekBar) _$_findCachedViewById(R.id.seek_bar);
        if (seek_bar2 != null) {
            VideoTransitionLayout transition_layout = (VideoTransitionLayout) _$_findCachedViewById(R.id.transition_layout);
            if (transition_layout != null) {
                int offsetX = getSeekBarStartX();
                Paint paint = this.mPaint;
                // mPaint's color is set again at the start of each draw because the line below
                // leaves it white.
                paint.setColor((int) 3424789035L);
                paint.setStyle(Paint.Style.FILL);
                VideoTransitionLayout transition_layout2 = (VideoTransitionLayout) _$_findCachedViewById(R.id.transition_layout);
                // rounded label with the material duration, following the transition marker
                float left = ((float) -transition_layout2.getScrollX()) + (((VideoTransitionLayout) _$_findCachedViewById(R.id.transition_layout)).getMCurrentTransX() + offsetX) + this.dp * 2;
                // The label sits 53 dp above the bottom edge of this layout.
                float top = getHeight() - this.dp * 53.0f;
                String formatSeconds = StringUtils.formatSeconds(this.mMaterialDuration);
                // The background is the text width plus 6 dp wide and the text size plus 2 dp
                // tall, so 3 dp of padding stays on each side of the text.
                this.mTextBgRectF.set(left, top, this.mTextPaint.measureText(formatSeconds) + left + this.dp * 6.0f, this.mTextPaint.getTextSize() + top + this.dp * 2.0f);
                if (canvas != null) {
                    RectF rectF = this.mTextBgRectF;
                    int i2 = this.dp;
                    canvas.drawRoundRect(rectF, (float) (i2 * 2), (float) (i2 * 2), this.mPaint);
                }
                if (canvas != null) {
                    // The text baseline is one text size below the top, so the glyphs sit inside
                    // the rounded background.
                    canvas.drawText(formatSeconds, left + this.dp * 3, top + this.mTextPaint.getTextSize(), this.mTextPaint);
                }
                Paint paint2 = this.mPaint;
                // White for the marker line drawn next.
                paint2.setColor(-1);
                // vertical marker line at the current transition position
                if (canvas != null) {
                    // The line runs from 10 dp below the top to the bottom edge at offsetX plus
                    // the marker offset; unlike the label, the strip's scroll is not subtracted
                    // here.
                    canvas.drawLine(((float) offsetX) + ((VideoTransitionLayout) _$_findCachedViewById(R.id.transition_layout)).getMCurrentTransX(), 10.0f * ((float) this.dp), ((float) offsetX) + ((VideoTransitionLayout) _$_findCachedViewById(R.id.transition_layout)).getMCurrentTransX(), (float) getHeight(), this.mPaint);
                }
                if (canvas != null) {
                    // The transition's current time is drawn 4 dp right of the marker line with
                    // its baseline at 19 dp.
                    String formatSeconds2 = StringUtils.formatSeconds(((VideoTransitionLayout) _$_findCachedViewById(R.id.transition_layout)).getCurrentTransTime());
                    canvas.drawText(formatSeconds2, (((float) offsetX) + ((VideoTransitionLayout) _$_findCachedViewById(R.id.transition_layout)).getMCurrentTransX()) + ((float) (this.dp * 4)), (float) (this.dp * 19), this.mTextPaint);
                }
            }
        }
    }

    /**
     * Both getters go through the id cache, so repeated calls return the same child view without a
     * new search.
     */
    public final ImageView getPlayBtn() {
        return (ImageView) _$_findCachedViewById(R.id.id_play_action);
    }

    public final VideoSeekBar getSeekBar() {
        return (VideoSeekBar) _$_findCachedViewById(R.id.seek_bar);
    }

    /**
     * The seek bar's x inside this layout plus the left edge of its drawing rect, truncated to
     * int; for example 20.0 plus 12.5 gives 32.
     */
    public final int getSeekBarStartX() {
        VideoSeekBar seek_bar2 = (VideoSeekBar) _$_findCachedViewById(R.id.seek_bar);
        return (int) (seek_bar2.getX() + ((VideoSeekBar) _$_findCachedViewById(R.id.seek_bar)).getMRectF().left);
    }

    /**
     * Inflating with this as root makes the layout's views children of this view, which the id
     * lookups then find. Both paints are white and antialiased, and the text is 9 dp tall.
     */
    public VideoTransitionEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mTextBgRectF = new RectF();
        this.mTextPaint = new Paint();
        View view2 = LayoutInflater.from(context).inflate(R.layout.video_trans_edit_layout, this);
        this.view = view2;
        this.dp = UIUtils.dp2px(context, 1);
        this.mPaint = new Paint();
        this.mPaint.setAntiAlias(true);
        this.mPaint.setStrokeWidth(((float) this.dp) * 1.0f);
        this.mPaint.setColor(-1);
        this.mTextPaint.setTextSize((float) (this.dp * 9));
        this.mTextPaint.setAntiAlias(true);
        this.mTextPaint.setColor(-1);
    }

    /**
     * The map is keyed by the boxed id. A null from findViewById is stored too, but the null check
     * then runs findViewById again on each later call, so a missing view is searched for every
     * time.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view2 = (View) this._$_findViewCache.get(i);
        if (view2 == null) {
            view2 = findViewById(i);
            this._$_findViewCache.put(i, view2);
        }
        return view2;
    }

    /**
     * Empties the cache, so the next lookups search the view tree again.
     */
    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }
}
