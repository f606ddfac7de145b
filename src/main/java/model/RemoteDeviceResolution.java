package model;

/**
 * The server's answer for one device name: the resolution to record at, or none with a message
 * (the caller then measures the size itself).
 */
public class RemoteDeviceResolution {

    private String message;
    private Resolution resolution;

    public String getMessage() {
        return message;
    }

    public Resolution getResolution() {
        return resolution;
    }

    public static class Resolution {
        private int width;
        private int height;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
