// Backend stand-in (test side, no part of the app): photo upload (PhotoUploader: user icons, comment pictures,
// publish covers), each kept and served at the address it is given.
package backend.endpoints;

import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import backend.BackendError;
import backend.BackendRequest;
import backend.BackendServer;
import backend.BackendState;
import backend.EndpointGroup;
import backend.Replies;

public class PhotoEndpoints implements EndpointGroup {

    /** PhotoUploader.UPLOAD_URL */
    public static final String UPLOAD_PHOTO = "/v1/upload/photo.json";
    public static final String PHOTOS = "/photo/";

    @Override
    public void register(BackendServer server) {
        server.register(UPLOAD_PHOTO, PhotoEndpoints::uploadPhoto);
        server.register(PHOTOS, PhotoEndpoints::photo);
    }

    /** The kept photo's bytes at its address (/photo/<md5>.<ext>); 404 for one never uploaded. */
    static Object photo(BackendRequest request, BackendState state) throws BackendError {
        String name = request.path.substring(PHOTOS.length());
        String md5 = name.contains(".") ? name.substring(0, name.indexOf('.')) : name;
        String image = state.update(root -> state.table("photos").has(md5)
                ? state.table("photos").getAsJsonObject(md5).get("image").getAsString() : null);
        if (image == null) {
            throw new BackendError(404, "404", "no photo " + name);
        }
        return Base64.getDecoder().decode(image);
    }

    /**
     * Decodes the base64 "image", checks it against the declared "size", and keeps it in table
     * "photos" under its MD5 (kind, size, name, how often it came, the image). The photo's address is made from
     * the host the request came to and the MD5.
     */
    static Object uploadPhoto(BackendRequest request, BackendState state) throws BackendError {
        String image = request.param("image", "");
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(image);
        } catch (IllegalArgumentException e) {
            throw new BackendError(400, "400", "image is not base64");
        }
        if (bytes.length == 0) {
            return Replies.failure("E0001", "empty image");
        }
        String size = request.param("size");
        if (size != null && !size.equals(String.valueOf(bytes.length))) {
            return Replies.failure("E0002", "size " + size + " but " + bytes.length + " bytes came");
        }
        final String type = request.param("type", "0");
        final String fileName = request.param("fileName", "photo.jpg");
        final String md5 = md5(bytes);
        final int length = bytes.length;
        int dot = fileName.lastIndexOf('.');
        String ext = dot < 0 ? "jpg" : fileName.substring(dot + 1).toLowerCase();
        String host = request.header("Host");
        final String url = "http://" + (host == null ? "127.0.0.1" : host) + PHOTOS + md5 + "." + ext;
        return state.update(root -> {
            JsonObject photos = state.table("photos");
            JsonObject photo = photos.has(md5) ? photos.getAsJsonObject(md5) : new JsonObject();
            photo.addProperty("type", type);
            photo.addProperty("size", length);
            photo.addProperty("fileName", fileName);
            photo.addProperty("image", image);
            photo.addProperty("url", url);
            photo.addProperty("uploads", photo.has("uploads") ? photo.get("uploads").getAsInt() + 1 : 1);
            photos.add(md5, photo);
            JsonObject data = new JsonObject();
            data.addProperty("url", url);
            data.addProperty("md5", md5);
            return Replies.success(data);
        });
    }

    private static String md5(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
