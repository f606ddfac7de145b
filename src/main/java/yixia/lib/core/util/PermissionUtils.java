package yixia.lib.core.util;

import android.hardware.Camera;

/**
 * Permission helpers.
 */
public class PermissionUtils {

    /**
     * Whether the camera can really be opened: some systems report the permission as granted but
     * still refuse the camera, so it is opened once and released at once.
     */
    public static boolean isCameraAvailable() {
        Camera camera = null;
        try {
            camera = Camera.open();
            return camera != null;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }
}
