// Stand-in for Paho's Android MQTT client (org.eclipse.paho.android.service.MqttAndroidClient). The served
// 1.1.1 jar does not fit: tv/yixia/base/push/PushClientImpl calls it under short names and with the
// shortened mqttv3 types kq.*. This stand-in keeps those calls and hands each on to the served
// mqttv3 MqttAsyncClient (in-process, in-memory persistence, no Android service):
// b(boolean) = setTraceEnabled, a(k_2) = setCallback, a(options, context, listener) = connect,
// b(options) = connect again with new options, a(topic, payload, qos, retained, context, listener) =
// publish, a(topic, listener) = subscribe, isConnected, close.
package org.eclipse.paho.android.service;

import android.content.Context;
import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.internal.wire.MqttWireMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import kq.c_2;
import kq.f_2;
import kq.h_2;
import kq.k_2;
import kq.n_2;
import kq.p_2;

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
    private volatile c_2 connectListener;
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
    public void a(final k_2 callback) {
        trace("setCallback");
        if (callback == null) {
            client.setCallback(null);
            return;
        }
        client.setCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
                callback.a(reconnect, serverURI);
            }

            @Override
            public void connectionLost(Throwable cause) {
                callback.a(cause);
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {
                p_2 arrived = new p_2(message.getPayload());
                arrived.setQos(message.getQos());
                arrived.setRetained(message.isRetained());
                callback.a(topic, arrived);
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                callback.a(new DeliveryToken(token));
            }
        });
    }

    /** Connects with options; listener (may be null) hears how it ended (connect). */
    public h_2 a(n_2 options, Object userContext, c_2 listener) throws MqttException {
        trace("connect");
        connectListener = listener;
        connectContext = userContext;
        return new Token(client.connect(options, userContext, actionListener(listener)));
    }

    /**
     * Connects again with new options (after a config change), dropping a live connection first.
     * The listener of the first connect hears how it ended; a client that cannot connect now logs why.
     */
    public void b(n_2 options) {
        trace("reconnect");
        try {
            if (client.isConnected()) {
                client.disconnect().waitForCompletion();
            }
            client.connect(options, connectContext, actionListener(connectListener));
        } catch (MqttException e) {
            Log.w(TAG, "reconnect failed: " + e);
        }
    }

    /** Publishes payload on topic (publish). */
    public f_2 a(String topic, byte[] payload, int qos, boolean retained, Object userContext,
                 c_2 listener) throws MqttException {
        trace("publish " + topic);
        return new DeliveryToken(client.publish(topic, payload, qos, retained, userContext,
                actionListener(listener)));
    }

    /** Subscribes to topic (subscribe). */
    public h_2 a(String topic, c_2 listener) throws MqttException {
        trace("subscribe " + topic);
        return new Token(client.subscribe(topic, SUBSCRIBE_QOS, null, actionListener(listener)));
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

    private static IMqttActionListener actionListener(final c_2 listener) {
        if (listener == null) {
            return null;
        }
        return new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                listener.a(new Token(asyncActionToken));
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                listener.a(new Token(asyncActionToken), exception);
            }
        };
    }

    /** A served mqttv3 token under the shortened type. */
    static class Token implements h_2 {

        final IMqttToken token;

        Token(IMqttToken token) {
            this.token = token;
        }

        @Override
        public void h() throws MqttException {
            token.waitForCompletion();
        }

        @Override
        public void waitForCompletion() throws MqttException {
            token.waitForCompletion();
        }

        @Override
        public void waitForCompletion(long timeout) throws MqttException {
            token.waitForCompletion(timeout);
        }

        @Override
        public boolean isComplete() {
            return token.isComplete();
        }

        @Override
        public MqttException getException() {
            return token.getException();
        }

        @Override
        public void setActionCallback(IMqttActionListener listener) {
            token.setActionCallback(listener);
        }

        @Override
        public IMqttActionListener getActionCallback() {
            return token.getActionCallback();
        }

        @Override
        public IMqttAsyncClient getClient() {
            return token.getClient();
        }

        @Override
        public String[] getTopics() {
            return token.getTopics();
        }

        @Override
        public void setUserContext(Object userContext) {
            token.setUserContext(userContext);
        }

        @Override
        public Object getUserContext() {
            return token.getUserContext();
        }

        @Override
        public int getMessageId() {
            return token.getMessageId();
        }

        @Override
        public int[] getGrantedQos() {
            return token.getGrantedQos();
        }

        @Override
        public boolean getSessionPresent() {
            return token.getSessionPresent();
        }

        @Override
        public MqttWireMessage getResponse() {
            return token.getResponse();
        }
    }

    /** A served mqttv3 delivery token under the shortened type. */
    static class DeliveryToken extends Token implements f_2 {

        DeliveryToken(IMqttDeliveryToken token) {
            super(token);
        }

        @Override
        public MqttMessage getMessage() throws MqttException {
            return ((IMqttDeliveryToken) token).getMessage();
        }
    }
}
