// Stand-in for Paho MQTT's MqttConnectOptions (org.eclipse.paho.client.mqttv3, served) under its shortened
// name kq.n_2, with the short-named setters PushClientImpl calls; each hands on to the served class.
package kq;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

/**
 * Connection options: d = MQTT version, a(String[]) = server URIs, b(boolean) = clean session,
 * a(boolean) = automatic reconnect, a(int) = connection timeout (s), b(int) = keep-alive (s),
 * a(String) = user name, a(char[]) = password.
 */
public class n_2 extends MqttConnectOptions {

    public void d(int mqttVersion) {
        setMqttVersion(mqttVersion);
    }

    public void a(String[] serverURIs) {
        setServerURIs(serverURIs);
    }

    public void b(boolean cleanSession) {
        setCleanSession(cleanSession);
    }

    public void a(boolean automaticReconnect) {
        setAutomaticReconnect(automaticReconnect);
    }

    public void a(int connectionTimeoutSeconds) {
        setConnectionTimeout(connectionTimeoutSeconds);
    }

    public void b(int keepAliveIntervalSeconds) {
        setKeepAliveInterval(keepAliveIntervalSeconds);
    }

    public void a(String userName) {
        setUserName(userName);
    }

    public void a(char[] password) {
        setPassword(password);
    }
}
