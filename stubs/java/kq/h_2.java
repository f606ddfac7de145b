// Stand-in for Paho MQTT's IMqttToken (org.eclipse.paho.client.mqttv3, served) under its shortened name
// kq.h_2, the token of an asynchronous MQTT action; it is the served interface under that name.
package kq;

import org.eclipse.paho.client.mqttv3.IMqttToken;

/** The token of an asynchronous MQTT action (IMqttToken). */
public interface h_2 extends IMqttToken {
}
