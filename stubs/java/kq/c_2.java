// Stand-in for Paho MQTT's IMqttActionListener (org.eclipse.paho.client.mqttv3, served) under its shortened
// name kq.c_2, as tv/yixia/base/push/PushClientImpl implements it (a(token) = onSuccess,
// a(token, exception) = onFailure). The obfuscated client that calls it back (MqttAndroidClient's
// short-named connect/publish/subscribe) is not served, so this is a plain interface.
package kq;

/** Told when an asynchronous MQTT action (connect, publish, subscribe) ends. */
public interface c_2 {

    /** The action finished successfully. */
    void a(h_2 asyncActionToken);

    /** The action failed with exception. */
    void a(h_2 asyncActionToken, Throwable exception);
}
