package app.player3;

import android.view.View;

/**
 * The view a player draws into (TextureRenderView or SurfaceRenderView). It sizes itself to the
 * video by the canvas type (the PlayerBase SCALE_* values) and tells its callbacks when its
 * surface comes, changes and goes; a RenderHolder binds that surface to a player.
 */
public interface RenderView {

    interface RenderHolder {
        RenderView getRenderView();

        void bindToMediaPlayer(MediaPlayer2 mp);
    }

    interface RenderCallback {
        void onSurfaceCreated(RenderHolder holder, int width, int height);

        void onSurfaceChanged(RenderHolder holder, int format, int width, int height);

        void onSurfaceDestroyed(RenderHolder holder);
    }

    View getView();

    void setVideoSize(int videoWidth, int videoHeight);

    void setVideoRotation(int degree);

    void setCanvasType(int canvasType);

    void setVideoLayout(int width, int height, boolean requestLayout);

    void setShouldExchangeWidthAndHeight(boolean exchange);

    void addRenderCallback(RenderCallback callback);

    void removeRenderCallback(RenderCallback callback);
}
