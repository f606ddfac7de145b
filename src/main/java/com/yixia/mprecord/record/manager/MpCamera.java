package com.yixia.mprecord.record.manager;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import com.yixia.base.ContextBootstrap;
import com.yixia.base.store.AppTimeStore;
import com.yixia.base.ui.BaseActivity;
import com.yixia.videoedit.capture.ICallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * The recorder's camera, a plain stand-in over android.hardware.Camera (the effects renderer that draws
 * into the GLSurfaceView is not part of this build): it opens the chosen camera while the page is shown,
 * switches and remembers front/back, drives the flash and focus, takes pictures (a JPEG part of the
 * recording) and keeps the recording's parts: startRecord opens a part, stopRecord closes it with the
 * time it ran, the whole kept within the maximum duration.
 */
public class MpCamera {

    private final BaseActivity activity;
    private final MpRecordMedia media = new MpRecordMedia();
    private int cameraId;
    private Camera camera;
    private ICallBack callBack;
    private MpRecordConfig.RecordParams recordParams;
    private int maxDuration = Integer.MAX_VALUE;
    private String outputDir;
    private boolean flashOn;
    private String faceTheme;
    private MpRecordMedia.MediaPart recordingPart;
    private long recordStart;

    public MpCamera(BaseActivity activity, GLSurfaceView surfaceView, int cameraId) {
        this.activity = activity;
        this.cameraId = cameraId < Camera.getNumberOfCameras() ? cameraId : 0;
    }

    public static boolean canSwitchCamera() {
        return Camera.getNumberOfCameras() > 1;
    }

    public static boolean isFlashSupported() {
        return ContextBootstrap.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public void setCallBack(ICallBack callBack) {
        this.callBack = callBack;
    }

    public void setRecordParams(MpRecordConfig.RecordParams recordParams) {
        this.recordParams = recordParams;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    /** Where the parts of this recording go (made when the first part is written). */
    public void setOutputDir(String outputDir) {
        this.outputDir = outputDir;
    }

    /** The face effect the renderer is to draw (null for none); without the renderer the preview stays plain. */
    public void setFaceTheme(String themeZip) {
        this.faceTheme = themeZip;
    }

    public MpRecordMedia getMediaObject() {
        return media;
    }

    public boolean isFrontCamera() {
        if (Camera.getNumberOfCameras() == 0) {
            return false;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /** Opens the camera and starts its preview; without a camera (or access to it) nothing opens. */
    public void onResume() {
        if (camera != null || Camera.getNumberOfCameras() == 0) {
            return;
        }
        try {
            camera = Camera.open(cameraId);
            if (recordParams != null) {
                Camera.Parameters parameters = camera.getParameters();
                Camera.Size size = closestSize(parameters.getSupportedPreviewSizes());
                if (size != null) {
                    parameters.setPreviewSize(size.width, size.height);
                    camera.setParameters(parameters);
                }
            }
            camera.startPreview();
            applyFlash();
        } catch (RuntimeException e) {
            if (camera != null) {
                camera.release();
            }
            camera = null;
        }
    }

    /** The preview size nearest the recording's (sides swapped: the sensor lies landscape). */
    private Camera.Size closestSize(List<Camera.Size> sizes) {
        if (sizes == null) {
            return null;
        }
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            if (best == null || Math.abs(size.width - recordParams.videoHeight) + Math.abs(size.height - recordParams.videoWidth)
                    < Math.abs(best.width - recordParams.videoHeight) + Math.abs(best.height - recordParams.videoWidth)) {
                best = size;
            }
        }
        return best;
    }

    /** Ends a running part and closes the camera. */
    public void onPause() {
        stopRecord();
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void release() {
        onPause();
    }

    /** Goes over to the other camera and remembers it for the next time the recorder opens. */
    public void switchCamera() {
        if (!canSwitchCamera()) {
            return;
        }
        boolean wasOpen = camera != null;
        onPause();
        cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
        flashOn = false;
        AppTimeStore.putInt(activity, "record", "switchCamera", cameraId);
        if (wasOpen) {
            onResume();
        }
    }

    public void setFlashOn(boolean on) {
        flashOn = on;
        applyFlash();
    }

    private void applyFlash() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = flashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    /**
     * Focuses on the point (x, y as 0..1 of the preview); size is the focus area's half side in
     * hundredths of the preview.
     */
    public void focus(float x, float y, int size) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getMaxNumFocusAreas() > 0) {
                int half = Math.max(1, size) * 20;
                int cx = (int) (x * 2000 - 1000);
                int cy = (int) (y * 2000 - 1000);
                Rect area = new Rect(Math.max(-1000, cx - half), Math.max(-1000, cy - half),
                        Math.min(1000, cx + half), Math.min(1000, cy + half));
                parameters.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
                camera.setParameters(parameters);
            }
            camera.autoFocus(null);
        } catch (RuntimeException e) {
            camera.cancelAutoFocus();
        }
    }

    /**
     * Takes a picture, width x height at most, turned by rotation degrees, as the recording's next part
     * (a JPEG); the call back hears onTakePreViewSuccess, or onThumbError when no picture came.
     */
    public void takePicture(final int width, final int height, final int rotation) {
        if (camera == null) {
            if (callBack != null) {
                callBack.onThumbError();
            }
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera taken) {
                boolean saved = data != null && savePicture(data, width, height, rotation);
                if (camera != null) {
                    camera.startPreview();
                }
                if (callBack != null) {
                    if (saved) {
                        callBack.onTakePreViewSuccess();
                    } else {
                        callBack.onThumbError();
                    }
                }
            }
        });
    }

    private boolean savePicture(byte[] data, int width, int height, int rotation) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return false;
        }
        if (rotation != 0) {
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.postRotate(rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        if (width > 0 && height > 0 && (bitmap.getWidth() > width || bitmap.getHeight() > height)) {
            float scale = Math.min(width * 1f / bitmap.getWidth(), height * 1f / bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        }
        MpRecordMedia.MediaPart part = media.buildPathPhoto(media.mediaList.size(), ".jpg");
        File file = partFile(part);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            media.removePart(part, true);
            return false;
        }
        return true;
    }

    /** The part's file in the output folder when one is set. */
    private File partFile(MpRecordMedia.MediaPart part) {
        if (outputDir != null) {
            File dir = new File(outputDir);
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IllegalStateException("cannot make " + dir);
            }
            part.mediaPath = new File(dir, new File(part.mediaPath).getName()).getAbsolutePath();
        }
        return new File(part.mediaPath);
    }

    /** Opens a new part; top and bottom are the edges of the recorded band on screen (for the renderer). */
    public void startRecord(float top, float bottom) {
        if (recordingPart != null || getDuration() >= maxDuration) {
            return;
        }
        recordingPart = media.buildMediaPart(media.mediaList.size(), ".mp4");
        partFile(recordingPart);
        recordStart = SystemClock.elapsedRealtime();
    }

    /** Closes the running part with the time it ran, no more than the maximum leaves. */
    public void stopRecord() {
        if (recordingPart == null) {
            return;
        }
        MpRecordMedia.MediaPart part = recordingPart;
        recordingPart = null;
        int elapsed = (int) (SystemClock.elapsedRealtime() - recordStart);
        part.duration = Math.max(0, Math.min(elapsed, maxDuration - media.getDuration()));
    }

    /** What is recorded in ms, the running part included. */
    public int getDuration() {
        int duration = media.getDuration();
        if (recordingPart != null) {
            duration += (int) (SystemClock.elapsedRealtime() - recordStart);
        }
        return Math.min(duration, maxDuration);
    }

    public MpRecordMedia.MediaPart getLastPart() {
        return media.mediaList.isEmpty() ? null : media.mediaList.get(media.mediaList.size() - 1);
    }

    public void removeLastPart() {
        MpRecordMedia.MediaPart last = getLastPart();
        if (last != null) {
            media.removePart(last, true);
        }
    }
}
