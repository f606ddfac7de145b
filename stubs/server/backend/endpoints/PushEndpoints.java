// Backend stand-in (test side, no part of the app): the own push channel's config server
// (galroren.client.PushConfigManager) and its push server, over the MQTT broker a test starts.
package backend.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.galroren.SignedPushClient;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import backend.BackendError;
import backend.BackendRequest;
import backend.BackendServer;
import backend.BackendState;
import backend.EndpointGroup;
import backend.Replies;

/**
 * Table "push" (seed): "brokers" ("host:port" of the MQTT brokers, set by a test that starts one) and the
 * intervals it hands out; "clients" holds, per device id, the MQTT client id ("bb", the device's number,
 * "_" and as much of the device id as MQTT 3.1's 23 characters leave), user and token issued to it.
 * Handing out a config subscribes the client's own topic on the broker in a kept session (clean session
 * off), as the push server does for every device, so the app's client gets what is published to it.
 */
public class PushEndpoints implements EndpointGroup {

    /** PushConfigManager.CONFIG_PATH */
    public static final String CONFIG = "/v1/spush/config.json";

    public static final String TOPIC_PREFIX = "spush/";

    /** The app connects with MQTT 3.1, whose client ids have at most 23 characters. */
    static final int CLIENT_ID_MAX = 23;

    @Override
    public void register(BackendServer server) {
        server.register(CONFIG, PushEndpoints::config);
    }

    /** A test's broker, handed out from now on. */
    public static void addBroker(BackendState state, String hostPort) {
        state.update(root -> {
            JsonObject push = state.table("push");
            JsonArray brokers = push.has("brokers") ? push.getAsJsonArray("brokers") : new JsonArray();
            brokers.add(hostPort);
            push.add("brokers", brokers);
            return null;
        });
    }

    /**
     * The signed request ({"common":{..}}, header "sign") of a device: its config, AES-encrypted and in
     * Base64 as the app reads it. A request whose signature does not match, or without a device id, gets
     * a plain failure, which the app cannot decrypt.
     */
    static Object config(BackendRequest request, BackendState state) throws BackendError {
        String sign = request.header("sign");
        if (sign == null || !sign.equals(SignedPushClient.computeSign(request.body, SignedPushClient.SIGN_KEY))) {
            return Replies.failure("E0401", "bad sign");
        }
        JsonObject common = request.json() == null ? null : request.json().getAsJsonObject("common");
        final String udid = common == null || !common.has("_udid") ? "" : common.get("_udid").getAsString();
        if (udid.isEmpty()) {
            return Replies.failure("E0001", "no device");
        }
        JsonObject config = state.update(root -> {
            JsonObject push = state.table("push");
            JsonObject clients = push.has("clients") ? push.getAsJsonObject("clients") : new JsonObject();
            push.add("clients", clients);
            JsonObject client = clients.has(udid) ? clients.getAsJsonObject(udid) : null;
            if (client == null) {
                long n = state.nextId("pushClients");
                client = new JsonObject();
                String id = "bb" + n + "_" + udid;
                client.addProperty("clientId", id.substring(0, Math.min(CLIENT_ID_MAX, id.length())));
                client.addProperty("userName", "u" + n);
                client.addProperty("token", Long.toHexString(Double.doubleToLongBits(Math.random())));
                clients.add(udid, client);
            }
            JsonObject reply = new JsonObject();
            JsonArray servers = new JsonArray();
            if (push.has("brokers")) {
                for (JsonElement broker : push.getAsJsonArray("brokers")) {
                    String[] hostPort = broker.getAsString().split(":");
                    JsonObject server = new JsonObject();
                    server.addProperty("host", hostPort[0]);
                    server.addProperty("port", Integer.parseInt(hostPort[1]));
                    servers.add(server);
                }
            }
            reply.add("servers", servers);
            for (String key : new String[]{"clientId", "userName", "token"}) {
                reply.add(key, client.get(key));
            }
            for (String key : new String[]{"keepAlive", "initInterval", "registerInterval", "configInterval", "retryInterval"}) {
                if (push.has(key)) {
                    reply.add(key, push.get(key));
                }
            }
            return reply;
        });
        String clientId = config.get("clientId").getAsString();
        for (JsonElement server : config.getAsJsonArray("servers")) {
            JsonObject s = server.getAsJsonObject();
            subscribe(s.get("host").getAsString() + ":" + s.get("port").getAsInt(), clientId);
        }
        return encrypt(config.toString());
    }

    /**
     * Publishes a message (its JSON text) to the device's topic on every broker; false when the device
     * has no client yet.
     */
    public static boolean send(BackendState state, String udid, String message) throws MqttException {
        JsonObject client = state.update(root -> {
            JsonObject push = state.table("push");
            return push.has("clients") && push.getAsJsonObject("clients").has(udid)
                    ? push.getAsJsonObject("clients").getAsJsonObject(udid) : null;
        });
        if (client == null) {
            return false;
        }
        String topic = TOPIC_PREFIX + client.get("clientId").getAsString();
        JsonArray brokers = state.update(root -> state.table("push").getAsJsonArray("brokers"));
        for (JsonElement broker : brokers) {
            MqttClient server = new MqttClient("tcp://" + broker.getAsString(), "spush-server", new MemoryPersistence());
            server.connect();
            server.publish(topic, message.getBytes(StandardCharsets.UTF_8), 1, false);
            server.disconnect();
            server.close();
        }
        return true;
    }

    /** The client's kept session on the broker, subscribed to its topic. */
    private static void subscribe(String hostPort, String clientId) {
        try {
            MqttClient session = new MqttClient("tcp://" + hostPort, clientId, new MemoryPersistence());
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(false);
            session.connect(options);
            session.subscribe(TOPIC_PREFIX + clientId, 1);
            session.disconnect();
            session.close();
        } catch (MqttException e) {
            throw new IllegalStateException("broker " + hostPort + ": " + e, e);
        }
    }

    private static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(SignedPushClient.SIGN_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
