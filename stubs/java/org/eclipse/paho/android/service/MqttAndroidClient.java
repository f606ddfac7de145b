// Stand-in for Paho's Android MQTT client (org.eclipse.paho.android.service.MqttAndroidClient). The served
// 1.1.1 jar does not fit: tv/yixia/base/push/PushClientImpl calls it under short names. This stand-in
// keeps those calls and hands each on to the served mqttv3 MqttAsyncClient (in-process, in-memory
// persistence, no Android service):
// b(boolean) = setTraceEnabled, a(callback) = setCallback, a(options, context, listener) = connect,
// b(options) = connect again with new options, a(topic, payload, qos, retained, context, listener) =
// publish, a(topic, listener) = subscribe, isConnected, close.
package org.eclipse.paho.android.service;

import android.content.Context;
import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/** An MQTT client for one server and client id. */
public class MqttAndroidClient {

    private static final String TAG = "MqttAndroidClient";
    private static final int SUBSCRIBE_QOS = 1;

    /** Whether arrived messages are acknowledged at once (AUTO_ACK) or by the app. */
    public enum Ack {
        AUTO_ACK, MANUAL_ACK
    }

    private final MqttAsyncClient client;
    private final Ack ackType;
    private volatile boolean traceEnabled;
    private volatile IMqttActionListener connectListener;
    private volatile Object connectContext;

    public MqttAndroidClient(Context context, String serverURI, String clientId,
                             MqttClientPersistence persistence, Ack ackType) {
        this.ackType = ackType;
        try {
            client = new MqttAsyncClient(serverURI, clientId,
                    persistence != null ? persistence : new MemoryPersistence());
        } catch (MqttException e) {
            throw new IllegalArgumentException("bad MQTT client " + serverURI + " / " + clientId, e);
        }
    }

    /** Logs each call when enabled (setTraceEnabled). */
    public void b(boolean traceEnabled) {
        this.traceEnabled = traceEnabled;
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    /** Where connection events and arrived messages go (setCallback). */
    public void a(MqttCallbackExtended callback) {
        trace("setCallback");
        client.setCallback(callback);
    }

    /** Connects with options; listener (may be null) hears how it ended (connect). */
    public IMqttToken a(MqttConnectOptions options, Object userContext, IMqttActionListener listener)
            throws MqttException {
        trace("connect");
        connectListener = listener;
        connectContext = userContext;
        return client.connect(options, userContext, listener);
    }

    /**
     * Connects again with new options (after a config change), dropping a live connection first.
     * The listener of the first connect hears how it ended; a client that cannot connect now logs why.
     */
    public void b(MqttConnectOptions options) {
        trace("reconnect");
        try {
            if (client.isConnected()) {
                client.disconnect().waitForCompletion();
            }
            client.connect(options, connectContext, connectListener);
        } catch (MqttException e) {
            Log.w(TAG, "reconnect failed: " + e);
        }
    }

    /** Publishes payload on topic (publish). */
    public IMqttDeliveryToken a(String topic, byte[] payload, int qos, boolean retained, Object userContext,
                                IMqttActionListener listener) throws MqttException {
        trace("publish " + topic);
        return client.publish(topic, payload, qos, retained, userContext, listener);
    }

    /** Subscribes to topic (subscribe). */
    public IMqttToken a(String topic, IMqttActionListener listener) throws MqttException {
        trace("subscribe " + topic);
        return client.subscribe(topic, SUBSCRIBE_QOS, null, listener);
    }

    /** Drops the connection and frees the client (close). */
    public void close() {
        trace("close");
        try {
            if (client.isConnected()) {
                // no wait for work in flight; a second for the DISCONNECT to go out (the default waits 30 s + 10 s)
                client.disconnectForcibly(0, 1000);
            }
            client.close();
        } catch (MqttException e) {
            Log.w(TAG, "close failed: " + e);
        }
    }

    private void trace(String message) {
        if (traceEnabled) {
            Log.d(TAG, message + " (" + ackType + ")");
        }
    }
}
