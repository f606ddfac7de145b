// Backend stand-in (test side, no part of the app): the app's servers, answered on a free local port.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.lanveto.utils.AcosUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An HTTP server on 127.0.0.1 (free port) in the test's JVM. Requests are dispatched by path (the app's
 * domains all point at this one server, so only the path counts) to the endpoints that the
 * {@link EndpointGroup}s in package {@code backend.endpoints} register. Unknown paths answer 404.
 * <p>
 * An encrypted request (application/octet-stream, the app's ACOS body) is decrypted with the same
 * AcosUtil the app uses, and its reply is encrypted back.
 */
public class BackendServer {

    public static final String ENDPOINTS_PACKAGE = "backend.endpoints";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final BackendState state;
    private HttpServer server;
    private ExecutorService executor;

    public BackendServer(BackendState state) {
        this.state = state;
    }

    /** a server seeded from stubs/server/seed.json with every endpoint group registered, started */
    public static BackendServer start() {
        BackendServer server = new BackendServer(BackendState.fromSeedFile());
        server.registerAllGroups();
        server.listen();
        return server;
    }

    public void register(String path, Endpoint endpoint) {
        endpoints.put(path.startsWith("/") ? path : "/" + path, endpoint);
    }

    public BackendState state() {
        return state;
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void listen() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
        }
    }

    /** registers every EndpointGroup class compiled into package backend.endpoints */
    public void registerAllGroups() {
        String dir = ENDPOINTS_PACKAGE.replace('.', '/');
        // the compiled test classes; under Robolectric's class loader the code source is not known, the
        // resource is
        URL location = BackendServer.class.getClassLoader().getResource(dir);
        File folder = location != null && "file".equals(location.getProtocol())
                ? new File(location.getPath())
                : new File(System.getProperty("user.dir"), "target/test-classes/" + dir);
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        Map<String, File> sorted = new TreeMap<>();
        for (File file : files) {
            sorted.put(file.getName(), file);
        }
        for (String name : sorted.keySet()) {
            if (!name.endsWith(".class") || name.contains("$")) {
                continue;
            }
            String className = ENDPOINTS_PACKAGE + "." + name.substring(0, name.length() - ".class".length());
            try {
                Class<?> type = Class.forName(className, true, BackendServer.class.getClassLoader());
                if (EndpointGroup.class.isAssignableFrom(type) && !type.isInterface()) {
                    ((EndpointGroup) type.getDeclaredConstructor().newInstance()).register(this);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("endpoint group " + className, e);
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] raw = readAll(exchange.getRequestBody());
        boolean encrypted = contentType != null && contentType.startsWith("application/octet-stream") && raw.length > 0;
        String body = encrypted ? AcosUtil.decrypt(raw) : new String(raw, StandardCharsets.UTF_8);
        BackendRequest request = new BackendRequest(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders(), contentType, body, raw, encrypted);
        state.record(request);

        int status = 200;
        String reply;
        Endpoint endpoint = endpoints.get(request.path);
        // a group registered "/dir/" answers every file under it (the root "/" answers only itself)
        for (String dir = request.path; endpoint == null && dir.lastIndexOf('/') > 0; ) {
            dir = dir.substring(0, dir.lastIndexOf('/'));
            endpoint = endpoints.get(dir + "/");
        }
        byte[] binary = null;
        try {
            if (endpoint == null) {
                throw new BackendError(404, "404", "no endpoint for " + request.path);
            }
            Object result = endpoint.handle(request, state);
            binary = result instanceof byte[] ? (byte[]) result : null;
            reply = binary != null ? "" : result instanceof String ? (String) result : gson.toJson(result);
        } catch (BackendError e) {
            status = e.httpStatus;
            JsonObject error = new JsonObject();
            error.addProperty("code", e.code);
            error.addProperty("msg", e.getMessage());
            reply = gson.toJson(error);
        } catch (RuntimeException e) {
            status = 500;
            JsonObject error = new JsonObject();
            error.addProperty("code", "500");
            error.addProperty("msg", String.valueOf(e));
            reply = gson.toJson(error);
        }
        byte[] out;
        if (binary != null && status == 200) {
            out = binary;
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        } else if (encrypted && status == 200) {
            out = AcosUtil.encryption(reply);
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        } else {
            out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", reply.startsWith("<!DOCTYPE html")
                    ? "text/html; charset=utf-8" : request.path.endsWith(".mp4") ? "video/mp4" : "application/json; charset=utf-8");
        }
        // a byte range of a plain reply, as resumed file downloads ask ("Range: bytes=N-"): 206 with the
        // bytes from N on, or 416 when N is past the end
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (status == 200 && !encrypted && range != null && range.matches("bytes=\\d+-")) {
            int from = (int) Math.min(Long.parseLong(range.substring(6, range.length() - 1)), Integer.MAX_VALUE);
            if (from >= out.length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + out.length);
                exchange.sendResponseHeaders(416, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (out.length - 1) + "/" + out.length);
            out = java.util.Arrays.copyOfRange(out, from, out.length);
            status = 206;
        }
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
