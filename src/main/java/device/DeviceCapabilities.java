/*
 * Finds out once whether the GPU reports OpenGL ES 3 or higher by briefly adding a 1×1
 * GLSurfaceView to a caller's layout and reading GL_VERSION when its surface is created. The
 * result and a checked flag go into the ConfigManager preferences, which isChecked, isSupported
 * and isCameraSupported read, so all three stay false until a check has finished. After writing,
 * the view is removed on the layout's thread.
 */
package device;

import android.content.SharedPreferences;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.prefs3.ConfigManager;

/**
 * GPU渲染硬件校验：在给定的根布局上挂一个GL视图，读出OpenGL ES版本，支持3.0及以上才可拍摄/好友功能。
 * 校验结果保存在配置里，下次启动直接使用。
 */
public class DeviceCapabilities {

    private static final String KEY_CHECKED = "device_gpu_checked";
    private static final String KEY_SUPPORTED = "device_gpu_supported";

    private static DeviceCapabilities instance;

    private GLSurfaceView glView;

    public static synchronized DeviceCapabilities getInstance() {
        if (instance == null) {
            instance = new DeviceCapabilities();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return ConfigManager.getInstance().getPreferences();
    }

    public boolean isChecked() {
        return prefs().getBoolean(KEY_CHECKED, false);
    }

    public boolean isSupported() {
        return prefs().getBoolean(KEY_SUPPORTED, false);
    }

    /**
     * GPU支持且设备有摄像头
     */
    public boolean isCameraSupported() {
        return isSupported() && Camera.getNumberOfCameras() > 0;
    }

    public void startCheck(final ViewGroup rootView) {
        // A view still in place means a check is running, so a second call is ignored until
        // release clears it.
        if (rootView == null || glView != null) {
            return;
        }
        glView = new GLSurfaceView(rootView.getContext());
        glView.setEGLContextClientVersion(2);
        glView.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                // Runs on the GL render thread, where this renderer's context is current.
                String version = GLES20.glGetString(GLES20.GL_VERSION);
                prefs().edit().putBoolean(KEY_SUPPORTED, glesMajor(version) >= 3)
                        .putBoolean(KEY_CHECKED, true).apply();
                // The view is removed through the layout's message queue, since views must be
                // changed on the thread that owns them.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        release();
                    }
                });
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
            }

            @Override
            public void onDrawFrame(GL10 gl) {
            }
        });
        rootView.addView(glView, new ViewGroup.LayoutParams(1, 1));
    }

    /**
     * "OpenGL ES 3.2 ..." 中的主版本号，读不出为0
     */
    private static int glesMajor(String version) {
        if (version == null) {
            return 0;
        }
        String prefix = "OpenGL ES ";
        int start = version.indexOf(prefix);
        if (start < 0) {
            return 0;
        }
        start += prefix.length();
        int end = start;
        // Reads the digits right after the prefix: "OpenGL ES 3.2 V@..." gives 3, and a string
        // without "OpenGL ES " or with no digit right after it gives 0.
        while (end < version.length() && Character.isDigit(version.charAt(end))) {
            end++;
        }
        return end > start ? Integer.parseInt(version.substring(start, end)) : 0;
    }

    public void release() {
        if (glView != null) {
            if (glView.getParent() instanceof ViewGroup) {
                ((ViewGroup) glView.getParent()).removeView(glView);
            }
            // Clearing the field lets startCheck run again.
            glView = null;
        }
    }
}
