// Stand-in for Paho MQTT's MqttCallbackExtended (org.eclipse.paho.client.mqttv3, served) under its shortened
// name kq.k_2, as PushClientImpl implements it: a(reconnect, serverURI) = connectComplete,
// a(cause) = connectionLost, a(token) = deliveryComplete, a(topic, message) = messageArrived.
// The client that calls it back (MqttAndroidClient's short-named setCallback) is not served, so this
// is a plain interface under the short names.
package kq;

/** Told about connection and message events of an MQTT client. */
public interface k_2 {

    /** The connection to serverURI was made; reconnect is true when it was an automatic reconnect. */
    void a(boolean reconnect, String serverURI);

    /** The connection was lost; cause may be null. */
    void a(Throwable cause);

    /** A published message has been delivered. */
    void a(f_2 token);

    /** A message arrived on topic. */
    void a(String topic, p_2 message) throws Exception;
}
