/*
 * Single shared entry point for location that forwards each LocationService call to a delegate.
 * The delegate, an AmapLocationService, is created only by the first start. Before that, setDebug
 * and setCallback do nothing and getLocationInfo returns null, so call start before configuring.
 */
package app.location;

import android.content.Context;

public class LocationManager implements LocationService {

    private static LocationManager INSTANCE = new LocationManager();
    private LocationService delegate;

    private static LocationService createDefaultService() {
        return new AmapLocationService();
    }

    public static LocationManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void setDebug(boolean debug) {
        if (delegate != null) {
            delegate.setDebug(debug);
        }
    }

    @Override
    public void stop() {
        if (delegate != null) {
            delegate.stop();
        }
    }

    @Override
    public void release() {
        if (delegate != null) {
            delegate.release();
        }
    }

    @Override
    public LocationInfo getLocationInfo() {
        if (delegate != null) {
            return delegate.getLocationInfo();
        }
        return null;
    }

    @Override
    public void start(Context context) {
        // The delegate is created once and then kept, since release does not clear it, so a later
        // start reuses the same service.
        if (delegate == null) {
            delegate = createDefaultService();
        }
        delegate.start(context);
    }

    /**
     * A callback passed before the first start is dropped, not saved for later.
     */
    @Override
    public void setCallback(LocationCallback callback) {
        if (delegate != null) {
            delegate.setCallback(callback);
        }
    }
}
