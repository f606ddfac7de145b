package tv.yixia.base.push;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送服务配置, as the config server sends it (PushConfigManager keeps it in a file): the brokers to
 * connect to, the client's MQTT id, user and token, and the intervals (seconds) for keep-alive,
 * re-init, registration, config refresh and retry.
 */
public class PushServerConfig {

    /** One broker: host and port. */
    public static class Server {
        public String host;
        public int port;

        public Server(String host, int port) {
            this.host = host;
            this.port = port;
        }
    }

    public List<Server> serverList = new ArrayList<Server>();

    /** The brokers as "host:port". */
    public List<String> serverAddresses = new ArrayList<String>();

    public String clientId;

    public String userName;

    public String token;

    public int keepAliveInterval;

    public int initInterval;

    public int registerInterval;

    public int configInterval;

    public int retryInterval;

    /**
     * Reads a config: {"servers":[{"host":..,"port":..}],"clientId":..,"userName":..,"token":..,
     * "keepAlive":..,"initInterval":..,"registerInterval":..,"configInterval":..,"retryInterval":..}.
     * Null when the text is not such an object or names no client id.
     */
    public static PushServerConfig parse(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            PushServerConfig config = new PushServerConfig();
            config.clientId = obj.optString("clientId", null);
            if (config.clientId == null || config.clientId.length() == 0) {
                return null;
            }
            config.userName = obj.optString("userName", "");
            config.token = obj.optString("token", "");
            config.keepAliveInterval = obj.optInt("keepAlive", 180);
            config.initInterval = obj.optInt("initInterval", 120);
            config.registerInterval = obj.optInt("registerInterval", 3600);
            config.configInterval = obj.optInt("configInterval", 6 * 3600);
            config.retryInterval = obj.optInt("retryInterval", 5 * 60);
            JSONArray servers = obj.optJSONArray("servers");
            if (servers != null) {
                for (int i = 0; i < servers.length(); i++) {
                    JSONObject server = servers.optJSONObject(i);
                    if (server == null || server.optString("host").length() == 0 || server.optInt("port") <= 0) {
                        continue;
                    }
                    Server s = new Server(server.optString("host"), server.optInt("port"));
                    config.serverList.add(s);
                    config.serverAddresses.add(s.host + ":" + s.port);
                }
            }
            return config;
        } catch (Throwable tr) {
            return null;
        }
    }
}
