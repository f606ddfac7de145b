package app.player3;

import android.graphics.SurfaceTexture;

/**
 * A player that renders into a SurfaceTexture it holds itself, so a TextureView can hand the same
 * texture back after a re-layout; the releaser decides who frees the texture.
 */
public interface SurfaceTextureOwner {

    void setSurfaceTexture(SurfaceTexture texture);

    SurfaceTexture getSurfaceTexture();

    void setTextureReleaser(TextureReleaser textureReleaser);
}
