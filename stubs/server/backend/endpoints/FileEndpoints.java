// Backend stand-in (test side, no part of the app): file downloads (plugin and resource packages) that
// the app's download tasks fetch by url.
package backend.endpoints;

import com.google.gson.JsonObject;

import backend.BackendError;
import backend.BackendRequest;
import backend.BackendServer;
import backend.BackendState;
import backend.EndpointGroup;

public class FileEndpoints implements EndpointGroup {

    /** GET ?name=...: the bytes of the file of that name in table "files"; 404 when there is none */
    public static final String FILE = "/files/get";

    @Override
    public void register(BackendServer server) {
        server.register(FILE, FileEndpoints::file);
    }

    /** puts a file that FILE serves */
    public static void putFile(BackendState state, final String name, final String content) {
        state.update(root -> {
            state.table("files").addProperty(name, content);
            return null;
        });
    }

    static Object file(BackendRequest request, BackendState state) throws BackendError {
        final String name = request.param("name", "");
        String content = state.update(root -> {
            JsonObject files = state.table("files");
            return files.has(name) ? files.get(name).getAsString() : null;
        });
        if (content == null) {
            throw new BackendError(404, "404", "no file " + name);
        }
        return content;
    }
}
