/*
 * Holds the settings for one media item as public fields: a URI with optional request headers,
 * loop and ad flags, and a player listener reference. The getters and setters do no checking.
 */
package app.player;

import android.net.Uri;

import java.util.Map;

public class MediaParams {

    public PlayerListeners player;

    public Uri uri;

    /**
     * setHeaders keeps the caller's map itself, not a copy, so later changes to it show through
     * getHeaders.
     */
    public Map<String, String> headers;

    public boolean loop;

    public boolean ad;

    public void setUri(Uri uri) {
        this.uri = uri;
    }


    public Map<String, String> getHeaders() {
        return headers;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isAd() {
        return ad;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public PlayerListeners getPlayer() {
        return player;
    }

    public void setPlayer(PlayerListeners player) {
        this.player = player;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

}
