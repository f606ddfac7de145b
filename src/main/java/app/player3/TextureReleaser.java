package app.player3;

import android.graphics.SurfaceTexture;

/**
 * Frees a SurfaceTexture that a SurfaceTextureOwner lets go of.
 */
public interface TextureReleaser {

    void release(SurfaceTexture texture);
}
