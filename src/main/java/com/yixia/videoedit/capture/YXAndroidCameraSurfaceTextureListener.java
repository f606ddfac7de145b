/*
 * Forwards SurfaceTexture frame-available callbacks to native code, tagging each with the texture
 * id given at construction.
 */
package com.yixia.videoedit.capture;

import android.graphics.SurfaceTexture;

public class YXAndroidCameraSurfaceTextureListener implements
		SurfaceTexture.OnFrameAvailableListener {

	@Override
	public void onFrameAvailable(SurfaceTexture arg0) {
		// notify native code
		notifyCameraFrameAvailable(this.m_texId);
	}
	public final int m_texId;
	public static native void notifyCameraFrameAvailable(int texId);
	public YXAndroidCameraSurfaceTextureListener(int texId){
		this.m_texId = texId;
	}
}
