// Stand-in for the crash-reporting SDK's manager (core.CrashManager), as DeviceIdTask uses it: the
// device id (did) the SDK's server hands out after it registers the device, and the SDK's storage
// where the app saves it. No crash server runs here, so no registration happens: getDid() gives
// only a did that was saved before, and DeviceIdTask keeps asking at its interval.
package core;

public class CrashManager {

    private static final CrashManager INSTANCE = new CrashManager();
    private static final Storage STORAGE = new Storage();

    public static CrashManager getInstance() {
        return INSTANCE;
    }

    public static Storage getStorage() {
        return STORAGE;
    }

    public String getDid() {
        return STORAGE.did;
    }

    public static class Storage {
        private volatile String did;

        public void saveDid(String did) {
            this.did = did;
        }
    }
}
