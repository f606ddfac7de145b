/*
 * Lets a player draw into a TextureView and sizes the view by the same RenderMeasure rules as the
 * surface variant. The listener callbacks keep the current texture and relay its availability,
 * size changes and destruction to the registered RenderCallbacks. Each relay carries a new
 * InternalSurfaceHolder that wraps the texture of that moment. Binding a player records in
 * textureOwned whether it is a SurfaceTextureOwner, and onSurfaceTextureDestroyed reads that flag
 * to decide who releases the texture. Unlike the surface variant, the rotation is also applied to
 * the view itself.
 */
package com.daldevik.player.impl;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.player3.MediaPlayer2;
import app.player3.RenderView;
import app.player3.SurfaceTextureOwner;

/**
 * A TextureView the player draws into. A player that owns its texture (SurfaceTextureOwner) is
 * handed the texture itself and keeps it across a re-layout; any other gets a Surface on it.
 */
@TargetApi(14)
public class TextureRenderView extends TextureView implements RenderView, TextureView.SurfaceTextureListener {

    private final RenderMeasure measure = new RenderMeasure();
    private final List<RenderCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Null until the texture is available, and null again once it is destroyed.
     */
    private SurfaceTexture surfaceTexture;
    /**
     * Written by the most recent bindToMediaPlayer and read when the texture is destroyed; false
     * until a player has been bound.
     */
    private boolean textureOwned;

    public TextureRenderView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public static class InternalSurfaceHolder implements RenderHolder {
        private final TextureRenderView view;
        /**
         * Fixed at creation; it is null when the holder was made while no texture existed.
         */
        private final SurfaceTexture texture;

        InternalSurfaceHolder(TextureRenderView view, SurfaceTexture texture) {
            this.view = view;
            this.texture = texture;
        }

        @Override
        public RenderView getRenderView() {
            return view;
        }

        @Override
        public void bindToMediaPlayer(MediaPlayer2 mp) {
            if (mp == null) {
                return;
            }
            // Set on every bind, so it reflects the last player bound through any holder of this
            // view.
            view.textureOwned = mp instanceof SurfaceTextureOwner;
            if (mp instanceof SurfaceTextureOwner) {
                ((SurfaceTextureOwner) mp).setSurfaceTexture(texture);
            } else {
                // Each bind makes a new Surface over the texture; a null texture clears the
                // player's surface.
                mp.setSurface(texture == null ? null : new Surface(texture));
            }
        }
    }

    public RenderHolder getSurfaceHolder() {
        // Each call wraps the texture as it is at that moment.
        return new InternalSurfaceHolder(this, surfaceTexture);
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
            requestLayout();
        }
    }

    @Override
    public void setVideoRotation(int degree) {
        measure.rotation = degree;
        // The view itself is turned here, and the measure swaps width and height for 90 and 270 so
        // the turned view still fits: a 1920 by 1080 video at 90 degrees is measured as 1080 by
        // 1920.
        setRotation(degree);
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
        if (surfaceTexture != null) {
            // A callback added late learns of an existing texture at once, with the view's current
            // size.
            callback.onSurfaceCreated(getSurfaceHolder(), getWidth(), getHeight());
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
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surfaceTexture = texture;
        for (RenderCallback callback : callbacks) {
            callback.onSurfaceCreated(getSurfaceHolder(), width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        surfaceTexture = texture;
        for (RenderCallback callback : callbacks) {
            // A texture reports no pixel format, so 0 is passed in its place.
            callback.onSurfaceChanged(getSurfaceHolder(), 0, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // Built before the field is cleared, so the callbacks receive the texture that is being
        // destroyed.
        RenderHolder holder = getSurfaceHolder();
        surfaceTexture = null;
        for (RenderCallback callback : callbacks) {
            callback.onSurfaceDestroyed(holder);
        }
        // the owning player releases the texture itself; otherwise the view releases it
        return !textureOwned;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        surfaceTexture = texture;
    }
}
