/*
 * Lets a SurfaceTexture receive the player's output. setSurfaceTexture wraps the texture in a new
 * Surface and hands it to the player, and while a texture is held, outside setSurface and
 * setDisplay calls are ignored. The texture and its Surface are freed when the texture is
 * replaced, on reset and on release, through the TextureReleaser if one is set.
 */
package app.player3;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import util.DebugLog2;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class TextureSurfacePlayer extends PlayerWrapper implements MediaPlayer2, SurfaceTextureOwner {
    private SurfaceTexture surfaceTexture;
    private TextureReleaser textureReleaser;
    private Surface textureSurface;

    public TextureSurfacePlayer(MediaPlayer2 player) {
        super(player);
    }

    @Override
    public void setSurfaceTexture(SurfaceTexture texture) {
        // Setting the same texture again, including null twice, does nothing, so a texture that is
        // in use is not released and wrapped again.
        if (surfaceTexture == texture) {
            return;
        }
        releaseSurfaceTexture();
        surfaceTexture = texture;
        if (null == texture) {
            super.setSurface(null);
        } else {
            // A fresh Surface is made for each texture and kept until the texture is released. A
            // null texture clears the surface instead.
            textureSurface = new Surface(texture);
            super.setSurface(textureSurface);
        }
    }

    public void releaseSurfaceTexture() {
        if (DebugLog2.isDebug()) {
            DebugLog2.d("labPlayer", "call releaseSurfaceTexture "
                    + (textureReleaser == null) + "; " + (surfaceTexture == null));
        }
        if (textureSurface != null) {
            textureSurface.release();
            textureSurface = null;
        }
        // With a releaser set, the texture is handed to it instead of being released here; either
        // way the field is cleared, so a second call does nothing.
        if (surfaceTexture != null) {
            if (textureReleaser != null) {
                textureReleaser.release(surfaceTexture);
            } else {
                surfaceTexture.release();
            }
            surfaceTexture = null;
        }
    }

    @Override
    public void release() {
        // The player is released first, then the surface and texture it was drawing into.
        super.release();
        releaseSurfaceTexture();
    }

    @Override
    public void reset() {
        super.reset();
        releaseSurfaceTexture();
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        if (null == surfaceTexture) {
            super.setDisplay(sh);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (null == surfaceTexture) {
            super.setSurface(surface);
        }
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    @Override
    public void setTextureReleaser(TextureReleaser textureReleaser) {
        this.textureReleaser = textureReleaser;
    }
}
