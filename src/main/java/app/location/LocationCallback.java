/*
 * Receives the shared LocationInfo each time a location result arrives.
 */
package app.location;

public interface LocationCallback {
    void onLocationUpdate(LocationInfo info);
}
