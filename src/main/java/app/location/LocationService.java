/*
 * Contract for a location provider that can be started, stopped, released and asked for its latest
 * result.
 */
package app.location;

import android.content.Context;

public interface LocationService {
    void setDebug(boolean debug);
    void start(Context context);
    void stop();
    void release();
    void setCallback(LocationCallback callback);
    LocationInfo getLocationInfo();
}
