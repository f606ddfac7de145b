// Backend stand-in (test side, no part of the app): the data the stand-in server keeps.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/**
 * Named tables (JSON objects), seeded from stubs/server/seed.json and changed by the endpoints while the
 * server runs. Endpoints read and write through {@link #update}, which holds the state's lock.
 */
public class BackendState {

    public static final String SEED_FILE = "stubs/server/seed.json";

    private final JsonObject root;
    private final List<BackendRequest> received = Collections.synchronizedList(new ArrayList<BackendRequest>());

    public BackendState(JsonObject seed) {
        this.root = seed == null ? new JsonObject() : seed.deepCopy();
    }

    /** the seed file of the project (tests run from the project root) */
    public static BackendState fromSeedFile() {
        File file = new File(System.getProperty("user.dir"), SEED_FILE);
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            return new BackendState(new JsonParser().parse(text).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("backend seed not readable: " + file, e);
        }
    }

    /** runs one change (or read) of the state under the state's lock */
    public synchronized <T> T update(Function<JsonObject, T> change) {
        return change.apply(root);
    }

    /** a table by name, created empty on first use; use it inside {@link #update} when it is changed */
    public synchronized JsonObject table(String name) {
        JsonElement table = root.get(name);
        if (table == null || !table.isJsonObject()) {
            table = new JsonObject();
            root.add(name, table);
        }
        return table.getAsJsonObject();
    }

    /** the next number of a counter (1, 2, ...), kept in table "counters" */
    public synchronized long nextId(String counter) {
        JsonObject counters = table("counters");
        long next = (counters.has(counter) ? counters.get(counter).getAsLong() : 0) + 1;
        counters.addProperty(counter, next);
        return next;
    }

    void record(BackendRequest request) {
        received.add(request);
    }

    /** every request the server received, oldest first (for tests) */
    public List<BackendRequest> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** the requests received on one path */
    public List<BackendRequest> received(String path) {
        List<BackendRequest> list = new ArrayList<>();
        for (BackendRequest request : received()) {
            if (request.path.equals(path)) {
                list.add(request);
            }
        }
        return list;
    }
}
