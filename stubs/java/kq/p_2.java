// Stand-in for Paho MQTT's MqttMessage (org.eclipse.paho.client.mqttv3, served) under its shortened name
// kq.p_2 (d() = getPayload), as PushClientImpl reads an arrived message; it hands on to the served class.
package kq;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/** An MQTT message; d() is its payload. */
public class p_2 extends MqttMessage {

    public p_2() {
        super();
    }

    public p_2(byte[] payload) {
        super(payload);
    }

    /** The message body as bytes (getPayload). */
    public byte[] d() {
        return getPayload();
    }
}
