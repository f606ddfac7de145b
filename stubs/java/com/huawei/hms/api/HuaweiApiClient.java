// Stand-in for the Huawei HMS 2.x SDK (com.huawei.hms.api.HuaweiApiClient). Without the Huawei
// mobile services a connection always fails with SERVICE_MISSING, as on a phone without them.
package com.huawei.hms.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * connect calls every failure listener at once with SERVICE_MISSING and never calls onConnected,
 * so isConnected stays false; the real client connects asynchronously.
 */
public class HuaweiApiClient {

    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public final List<ConnectionCallbacks> callbacks;
    public final List<OnConnectionFailedListener> failedListeners;
    public boolean connected;

    HuaweiApiClient(List<ConnectionCallbacks> callbacks, List<OnConnectionFailedListener> failedListeners) {
        this.callbacks = callbacks;
        this.failedListeners = failedListeners;
    }

    public void connect(Activity activity) {
        connected = false;
        for (OnConnectionFailedListener listener : failedListeners) {
            listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public static class Builder {
        public final Context context;
        public final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        public final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The api argument is ignored, unlike in the real builder.
         */
        public Builder addApi(Object api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public HuaweiApiClient build() {
            return new HuaweiApiClient(callbacks, failedListeners);
        }
    }
}
