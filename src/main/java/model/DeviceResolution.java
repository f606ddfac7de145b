package model;

/**
 * One device's recording resolution: the camera preview size to record at and whether the device
 * can capture (support_capture). Stored by LocalResolutionStore in the devices_resolution table,
 * keyed by device name.
 */
public class DeviceResolution {

    private String deviceName;
    private int cameraPreviewWidth;
    private int cameraPreviewHeight;
    private int supportCapture;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getCameraPreviewWidth() {
        return cameraPreviewWidth;
    }

    public void setCameraPreviewWidth(int cameraPreviewWidth) {
        this.cameraPreviewWidth = cameraPreviewWidth;
    }

    public int getCameraPreviewHeight() {
        return cameraPreviewHeight;
    }

    public void setCameraPreviewHeight(int cameraPreviewHeight) {
        this.cameraPreviewHeight = cameraPreviewHeight;
    }

    public int getSupportCapture() {
        return supportCapture;
    }

    public void setSupportCapture(int supportCapture) {
        this.supportCapture = supportCapture;
    }
}
