/*
 * Hands a SurfaceView's holder to the player as its display, and sizes the view through a
 * RenderMeasure. The SurfaceHolder callbacks record the current holder and pass creation, change
 * and destruction on to every registered RenderCallback. Each time, the holder is wrapped in a
 * fresh RenderHolder whose bindToMediaPlayer calls setDisplay on the player. The setters store the
 * video size, rotation, canvas type and layout area in the shared measure, and all except the
 * exchange flag request a layout. onMeasure then recomputes the view's size from those values.
 */
package com.daldevik.player.impl;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.player3.MediaPlayer2;
import app.player3.RenderView;

/**
 * A SurfaceView the player draws into (below API 20, where TextureView is not used): the player
 * is given the view's SurfaceHolder as its display.
 */
public class SurfaceRenderView extends SurfaceView implements RenderView, SurfaceHolder.Callback {

    /**
     * Holds every value the setters store; onMeasure reads it and copies its result into the
     * measured dimensions.
     */
    private final RenderMeasure measure = new RenderMeasure();
    /**
     * Copy-on-write, so a callback may add or remove callbacks while a surface event is being
     * relayed without breaking the loop.
     */
    private final List<RenderCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Null before surfaceCreated and after surfaceDestroyed; addRenderCallback uses this to decide
     * whether a new callback hears of an existing surface.
     */
    private SurfaceHolder surfaceHolder;

    public SurfaceRenderView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    private RenderHolder holder() {
        // The holder is captured now, so a RenderHolder made before surfaceDestroyed still binds
        // that holder after the field has been cleared.
        final SurfaceHolder display = surfaceHolder;
        return new RenderHolder() {
            @Override
            public RenderView getRenderView() {
                return SurfaceRenderView.this;
            }

            @Override
            public void bindToMediaPlayer(MediaPlayer2 mp) {
                if (mp != null) {
                    mp.setDisplay(display);
                }
            }
        };
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        if (videoWidth > 0 && videoHeight > 0) {
            measure.videoWidth = videoWidth;
            measure.videoHeight = videoHeight;
            // The surface buffer takes the video's pixel size, while the view's own size comes
            // from the measure.
            getHolder().setFixedSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    @Override
    public void setVideoRotation(int degree) {
        // a SurfaceView cannot be turned; only the measure takes the rotation
        measure.rotation = degree;
        requestLayout();
    }

    @Override
    public void setCanvasType(int canvasType) {
        measure.canvasType = canvasType;
        requestLayout();
    }

    @Override
    public void setVideoLayout(int width, int height, boolean requestLayout) {
        measure.layoutWidth = width;
        measure.layoutHeight = height;
        if (requestLayout) {
            requestLayout();
        }
    }

    @Override
    public void setShouldExchangeWidthAndHeight(boolean exchange) {
        measure.exchange = exchange;
    }

    @Override
    public void addRenderCallback(RenderCallback callback) {
        callbacks.add(callback);
        // A callback added after the surface exists is told at once, with the view's current size,
        // rather than waiting for the next surface event.
        if (surfaceHolder != null) {
            callback.onSurfaceCreated(holder(), getWidth(), getHeight());
        }
    }

    @Override
    public void removeRenderCallback(RenderCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measure.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measure.measuredWidth, measure.measuredHeight);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        for (RenderCallback callback : callbacks) {
            // Creation reports a size of 0 by 0; the real size follows in surfaceChanged.
            callback.onSurfaceCreated(holder(), 0, 0);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceHolder = holder;
        for (RenderCallback callback : callbacks) {
            callback.onSurfaceChanged(holder(), format, width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The RenderHolder is built before the field is cleared, so callbacks receive one bound to
        // the holder that is going away.
        RenderHolder old = holder();
        surfaceHolder = null;
        for (RenderCallback callback : callbacks) {
            callback.onSurfaceDestroyed(old);
        }
    }
}
