// Stand-in for Paho MQTT's IMqttDeliveryToken (org.eclipse.paho.client.mqttv3, served) under its shortened
// name kq.f_2, the token of a published message; it is the served interface under that name.
package kq;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;

/** The token that tracks delivery of a published message (IMqttDeliveryToken). */
public interface f_2 extends h_2, IMqttDeliveryToken {
}
