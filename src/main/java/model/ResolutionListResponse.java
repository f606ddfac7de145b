package model;

import java.util.List;

/**
 * The server's list of device resolutions, newer than the version the request carried. The list
 * is saved locally; the message of remoteResolution is kept as the saved list's version.
 */
public class ResolutionListResponse {

    private Data data;
    private RemoteDeviceResolution remoteResolution;

    public Data getData() {
        return data;
    }

    public RemoteDeviceResolution getRemoteResolution() {
        return remoteResolution;
    }

    public static class Data {
        private List<DeviceResolution> deviceResolutions;

        public List<DeviceResolution> getDeviceResolutions() {
            return deviceResolutions;
        }
    }
}
