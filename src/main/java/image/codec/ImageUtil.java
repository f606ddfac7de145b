/*
 * Static helpers for images and GL limits. isAnimated reads a cached file's header with the
 * loader's registered parsers and, for WebP, makes a second pass through WebpHeaderParser.
 * getMaxTextureSize reads GL_MAX_TEXTURE_SIZE, either from the calling thread's current GL context
 * or from a temporary EGL pbuffer context, and falls back to 1280.
 */
package image.codec;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.GLES10;
import android.os.Build;

import image.ImageLoader;

import com.bumptech.glide.integration.webp.WebpHeaderParser;
import com.bumptech.glide.load.ImageHeaderParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import com.bumptech.glide.load.ImageHeaderParserUtils;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

public final class ImageUtil {

    /**
     * Returns true for GIF, or for WebP when WebpHeaderParser.a accepts the second header read.
     * Null arguments, other types and any Throwable give false.
     */
    public static boolean isAnimated(Context context,File cachePath){
        if (context == null || cachePath == null){
            return false;
        }
        FileInputStream stream = null;
        try {
            ArrayPool arrayPool = ImageLoader.get(context).getArrayPool();
            List<ImageHeaderParser> parsers = ImageLoader.get(context).getRegistry().getImageHeaderParsers();
            stream = new FileInputStream(cachePath);
            final ImageHeaderParser.ImageType imageType = ImageHeaderParserUtils.getType(parsers, stream, arrayPool);

            if (imageType == ImageHeaderParser.ImageType.GIF) {
                return true;
            } else if ((imageType == ImageHeaderParser.ImageType.WEBP) || (imageType == ImageHeaderParser.ImageType.WEBP_A)) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // the header parse consumed the first stream, so read the WebP header from a fresh one
                stream = new FileInputStream(cachePath);
                return WebpHeaderParser.a(WebpHeaderParser.getType(stream, arrayPool));
            }
            return false;
        } catch (Throwable e) {

        } finally {
            // On every return path this closes the last stream opened, which is the reopened one
            // in the WebP case.
            try {
                if (stream != null)stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Builds a minimal off-screen EGL setup so the GLES query has a current context: one RGB
     * pbuffer config, a 64 by 64 pbuffer surface and an OpenGL ES 1 context. It then releases and
     * tears all of it down, and the result lands in maxTextureSize[0].
     */
    public static void queryMaxTextureSizeEgl(int maxTextureSize[]) {
        final EGLContext context;
        EGLSurface surface;
        EGLDisplay display;
        EGLConfig[] configs;
        int[] numConfigs;

        EGL10 egl = (EGL10) EGLContext.getEGL();

        display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        egl.eglInitialize(display, version);

        int[] configAttributes = {
                EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
                EGL10.EGL_LEVEL, 0,
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                EGL10.EGL_NONE
        };

        numConfigs = new int[1];
        configs = new EGLConfig[1];
        egl.eglChooseConfig(display, configAttributes, configs, 1, numConfigs);

        int numConfigsResult = numConfigs[0];

        EGLConfig config = configs[0];

          int[] surfAttr = {
                  EGL10.EGL_WIDTH, 64,
                  EGL10.EGL_HEIGHT, 64,
                  EGL10.EGL_NONE
          };
          surface = egl.eglCreatePbufferSurface(display, config, surfAttr);

          int[] contextAttributes = {
                  EGL14.EGL_CONTEXT_CLIENT_VERSION, 1,
                  EGL10.EGL_NONE
          };
          context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, contextAttributes);
          // glGetIntegerv reports a value only while a context is current on this thread, so this
          // call must come before the query.
          egl.eglMakeCurrent(display, surface, surface, context);


        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);

          // Unbinding before destroying the surface and context, and then terminating the display,
          // leaves this thread with no current context.
          egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
          egl.eglDestroySurface(display, surface);
          egl.eglDestroyContext(display, context);
          egl.eglTerminate(display);
    }

    /**
     * Depends on a GL context already being current on the calling thread, because none is created
     * here.
     */
    public static void readMaxTextureSize(int maxTextureSize[])  {
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
    }

    public static int[] getMaxTextureSize(){
        // 1280 is kept if the query throws before writing. For example, an EGL failure on a newer
        // device returns {1280}.
        int[] maxSize = {1280};
        try{
            // Up to Lollipop the value comes from whatever context is current, and later versions
            // build their own EGL context.
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP){
                readMaxTextureSize(maxSize);
            }else {
                queryMaxTextureSizeEgl(maxSize);
            }
        }catch (Throwable e){
        }
        return maxSize;
    }

}
