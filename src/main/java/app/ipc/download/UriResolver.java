/*
 * Maps a remote URL and a destination file path to a Uri.
 */
package app.ipc.download;

import android.net.Uri;

public interface UriResolver {
    Uri resolve(String remoteUrl, String destFilePath);
}
