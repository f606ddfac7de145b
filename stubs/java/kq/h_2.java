// Stand-in for Paho MQTT's IMqttToken (org.eclipse.paho.client.mqttv3, served) under its shortened name
// kq.h_2, the token of an asynchronous MQTT action (h = waitForCompletion); it is the served interface
// under that name.
package kq;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;

/** The token of an asynchronous MQTT action (IMqttToken). */
public interface h_2 extends IMqttToken {

    /** Blocks until the action has finished; throws what made it fail (waitForCompletion). */
    void h() throws MqttException;
}
