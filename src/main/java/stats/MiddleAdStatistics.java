/*
 * Records on the elapsedRealtime clock when each phase of a middle ad's playback happens, and
 * collects figures the player passes in (load times, DNS, buffer info, error, stream id).
 * onPlayRequest clears everything and stamps the request, and the on... callbacks stamp the later
 * phases. report turns the stamps into differences, sends them with the player figures as one log
 * event and clears the state again. A zero time stands for a phase that has not happened, which is
 * what since and the start and pause checks test for.
 */
package stats;

import android.os.SystemClock;

import com.kg.v1.player.model.VideoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.log.deliver.LoggerDeliver;

/**
 * The play statistics of one middle (in-video) ad: the times of its phases (request, load,
 * prepare, start, shown), its buffering, the player's network details and error, sent as one
 * "middleAdPlay" event when the ad is released (report).
 */
public class MiddleAdStatistics {

    private long requestTime;
    private long videoAdStartTime;
    private long loadStartTime;
    private long preparedTime;
    private long startTime;
    private long shownTime;
    /**
     * Set by onPause and cleared by onStart and reset, so a non-zero value means the ad is paused
     * right now.
     */
    private long pauseTime;
    private long pausedDuration;
    private int bufferCount;
    private long bufferStartTime;
    private long bufferDuration;
    private int errorCode;
    private long preloadDuration;
    private long playerLoadStartTime;
    private long playerLoadEndTime;
    private long requestStartTime;
    private long dnsTime;
    private String audioBufferInfo;
    private String videoBufferInfo;
    private int ipSafe;
    private String videoUuid;
    private final List<String> idChanges = new ArrayList<>();
    private int lastEvent;
    private boolean stable;

    private static long now() {
        return SystemClock.elapsedRealtime();
    }

    public void onPlayRequest() {
        // Clears the previous ad's figures first, so a new request never inherits stamps or player
        // figures from an ad that was not reported.
        reset();
        requestTime = now();
    }

    public void onVideoAdStart() {
        videoAdStartTime = now();
    }

    public void onLoadStart() {
        loadStartTime = now();
    }

    public void onPrepared() {
        preparedTime = now();
    }

    /** Starts (first time) or resumes the ad: a pause's length is left out of the play time. */
    public void onStart() {
        if (startTime == 0) {
            startTime = now();
        } else if (pauseTime > 0) {
            pausedDuration += now() - pauseTime;
        }
        pauseTime = 0;
    }

    public void onPause() {
        pauseTime = now();
    }

    public void onAdShown() {
        shownTime = now();
    }

    /** 0: buffering starts, 100: it ends; values between are progress and change nothing. */
    public void onBuffering(int percent) {
        if (percent == 0) {
            // Every 0 counts as a new buffering, even one that arrives before the previous 100,
            // and it restarts the timer. Example: 0 at 2000 then 100 at 2500 adds 500 to
            // bufferDuration.
            bufferCount++;
            bufferStartTime = now();
        } else if (percent == 100 && bufferStartTime > 0) {
            bufferDuration += now() - bufferStartTime;
            bufferStartTime = 0;
        }
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setPreloadDuration(long preloadDuration) {
        this.preloadDuration = preloadDuration;
    }

    /**
     * Writes playerLoadStartTime, not the loadStartTime stamped by onLoadStart; the pair set here
     * and by setLoadEndTime is reported as playerLoad.
     */
    public void setLoadStartTime(long loadStartTime) {
        this.playerLoadStartTime = loadStartTime;
    }

    public void setLoadEndTime(long loadEndTime) {
        this.playerLoadEndTime = loadEndTime;
    }

    public void setRequestStartTime(long requestStartTime) {
        this.requestStartTime = requestStartTime;
    }

    public void setDnsTime(long dnsTime) {
        this.dnsTime = dnsTime;
    }

    public void setAudioBufferInfo(String audioBufferInfo) {
        this.audioBufferInfo = audioBufferInfo;
    }

    public void setVideoBufferInfo(String videoBufferInfo) {
        this.videoBufferInfo = videoBufferInfo;
    }

    public void setIpSafe(int ipSafe) {
        this.ipSafe = ipSafe;
    }

    /** The id the player gives the stream it plays (event 1023). */
    public void setVideoUuid(int videoUuid) {
        this.videoUuid = String.valueOf(videoUuid);
    }

    public void addIdChange(String change) {
        idChanges.add(change);
    }

    public int getLastEvent() {
        return lastEvent;
    }

    public void setLastEvent(int lastEvent) {
        this.lastEvent = lastEvent;
    }

    public void setStable(boolean stable) {
        this.stable = stable;
    }

    private static String since(long from, long to) {
        // Gives "-1" when the start was never stamped or the end is missing or earlier:
        // since(1000, 1400) is "400", since(1000, 0) is "-1".
        return from > 0 && to >= from ? String.valueOf(to - from) : "-1";
    }

    /** Sends the ad's play of the given video and starts over for the next ad. */
    public void report(VideoModel video, String url, int decodeType) {
        long end = now();
        // A pause still open when the ad is released counts as paused time up to now.
        if (pauseTime > 0) {
            pausedDuration += end - pauseTime;
        }
        Map<String, String> params = new HashMap<>();
        params.put("videoId", video == null ? "" : video.getVideoId());
        params.put("url", url == null ? "" : url);
        params.put("decodeType", String.valueOf(decodeType));
        params.put("requestToLoad", since(requestTime, loadStartTime));
        params.put("loadToPrepared", since(loadStartTime, preparedTime));
        params.put("videoAdStartToShown", since(videoAdStartTime, shownTime));
        // Play time leaves out pauses: started at 1000, paused 3000 in all and reported at 12000
        // gives "8000"; an ad never started gives "0".
        params.put("playDuration", startTime > 0 ? String.valueOf(end - startTime - pausedDuration) : "0");
        params.put("bufferCount", String.valueOf(bufferCount));
        params.put("bufferDuration", String.valueOf(bufferDuration));
        params.put("errorCode", String.valueOf(errorCode));
        params.put("preloadDuration", String.valueOf(preloadDuration));
        params.put("playerLoad", since(playerLoadStartTime, playerLoadEndTime));
        // Unlike the phase pairs, requestStartTime and dnsTime are sent as given, not as
        // differences.
        params.put("requestStart", String.valueOf(requestStartTime));
        params.put("dns", String.valueOf(dnsTime));
        params.put("audioBuffer", audioBufferInfo == null ? "" : audioBufferInfo);
        params.put("videoBuffer", videoBufferInfo == null ? "" : videoBufferInfo);
        params.put("ipSafe", String.valueOf(ipSafe));
        params.put("uuid", videoUuid == null ? "" : videoUuid);
        // Joined with commas in the order they were added; an empty list gives an empty string.
        params.put("idChange", android.text.TextUtils.join(",", idChanges));
        params.put("lastEvent", String.valueOf(lastEvent));
        params.put("stable", stable ? "1" : "0");
        LoggerDeliver.logEvent("middleAdPlay", params);
        // Cleared after sending, so a second report without new callbacks sends zeros and "-1"
        // rather than the previous ad's figures.
        reset();
    }

    private void reset() {
        requestTime = videoAdStartTime = loadStartTime = preparedTime = startTime = shownTime = 0;
        pauseTime = pausedDuration = bufferStartTime = bufferDuration = 0;
        bufferCount = 0;
        errorCode = 0;
        preloadDuration = playerLoadStartTime = playerLoadEndTime = requestStartTime = dnsTime = 0;
        audioBufferInfo = videoBufferInfo = videoUuid = null;
        ipSafe = 0;
        idChanges.clear();
        lastEvent = 0;
        stable = false;
    }
}
