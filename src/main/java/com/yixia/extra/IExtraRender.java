/*
 * Contract for an extra renderer attached to a GLSurfaceView. It takes Activity-style lifecycle
 * calls and GL surface callbacks, and it can load a material from a path, with a callback.
 * drawToTexture takes a source frame buffer with its size and offset, fills a result buffer of a
 * given size, and returns an int.
 */
package com.yixia.extra;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public interface IExtraRender {
    public void init(Activity activit,GLSurfaceView surfaceView);
    public int drawToTexture(byte[] buffer,int bufferWidth,int bufferHeight,int offset,byte[] result,int resWidth,int resHeight);
    public void onResume();
    public void onPause();
    public void setReadPixelCallback(IYXReadPixelTimeCallBack callBack);
    public void onSurfaceCreated(GL10 gl, EGLConfig config,int orientation);
    public void onSurfaceChanged(GL10 gl, int width, int height);
    public void setMaterial(String path,ISetMaterialCallBack setMaterialCallBack);
    public void setEffectParams(float value);
    public void onDestroy();
}
