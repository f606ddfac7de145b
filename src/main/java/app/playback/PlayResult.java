/*
 * Holds the outcome of one address lookup. It carries the main, backup and proxy URIs, an error
 * code and message, the resolved play mode, model URLs and ad statistics. PlayerController treats
 * a result as playable only when errorCode is 0 and uri is non-empty; any other result is reported
 * through its error text. When the result is not an ad and the player's decode type is not 1,
 * doPlay plays proxyUri instead of uri.
 */
package app.playback;

import com.mirovex.v3.model.BbAudioPlayUrl;
import com.mirovex.v3.model.BbVideoPlayUrl;
import com.daldevik.player.PlayModeEnum;

import ad.model.AdBean;
import annotation.Nullable;

public class PlayResult {

    /**
     * 0 means success; any other value sends the result to the error path.
     */
    public int errorCode = 0;
    @Nullable
    public String uri;
    @Nullable
    public String error;
    @Nullable
    public String backupUri;

    @Nullable
    public BbVideoPlayUrl videoPlayUrl;
    @Nullable
    @Deprecated
    public BbAudioPlayUrl audioPlayUrl;

    /**
     * 代理播放地址
     */
    @Nullable
    public String proxyUri;

    @Nullable
    public PlayModeEnum playMode = null;
    /**
     * A non-null value lets the controller's listener intercept the result instead of playing it.
     */
    @Nullable
    public AdBean statistics;

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setError(String error) {
        this.error = error;
    }

    @Nullable
    public String getBackupUri() {
        return backupUri;
    }

    @Nullable
    public String getError() {
        return error;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Nullable
    public String getProxyUri() {
        return proxyUri;
    }

    @Nullable
    public PlayModeEnum getPlayMode() {
        return playMode;
    }

    @Nullable
    public String getUri() {
        return uri;
    }

    @Nullable
    public BbVideoPlayUrl getVideoPlayUrl() {
        return videoPlayUrl;
    }

    @Override
    public String toString() {
        return "Result{" +
                "uriStr='" + uri + '\'' +
                ", error='" + error + '\'' +
                ", backupUriStr='" + backupUri + '\'' +
                ", proxyUri='" + proxyUri + '\'' +
                ", errorCode=" + errorCode +
                '}';
    }

    public void setPlayMode(PlayModeEnum playMode) {
        this.playMode = playMode;
    }

    @Deprecated
    public BbAudioPlayUrl getAudioPlayUrl() {
        return audioPlayUrl;
    }

    public void setProxyUri(String proxyUri) {
        this.proxyUri = proxyUri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setVideoPlayUrl(BbVideoPlayUrl videoPlayUrl) {
        this.videoPlayUrl = videoPlayUrl;
    }


    @Deprecated
    public void setAudioPlayUrl(BbAudioPlayUrl audioPlayUrl) {
        this.audioPlayUrl = audioPlayUrl;
    }

    public void setBackupUri(String backupUri) {
        this.backupUri = backupUri;
    }

    @Nullable
    public AdBean getStatistics() {
        return statistics;
    }

    public void setStatistics(@Nullable AdBean statistics) {
        this.statistics = statistics;
    }
}
