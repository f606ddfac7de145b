/*
 * A mutable set of flags for one player: buffering, pause, seek, error, screen modes, retry count
 * and a PlayerBase status code. clearState and clearStateOnSwitch reset different subsets of
 * fields, and fields left out of a reset survive it. The global flag and seekAllowed live in the
 * static PlaybackFlags class, so every instance shares them.
 */
package app.account;

import app.PlaybackFlags;

public class PlayerState {
    //缓冲
    private boolean buffering = false;
    //隐藏
    private boolean hidden;
    //暂停
    private boolean paused = false;
    //是否完整看完了一个视频
    private boolean completed = false;
    //是否全屏
    private boolean fullScreen = false;
    //是否准备好了
    private boolean prepared = false;
    //拖动中
    private boolean seeking = false;
    //选中的index
    private int selectedIndex = -1;
    //是否开始播放了
    private boolean started = false;
    //循环播放
    private boolean looping = false;
    //是否是直播视频
    private boolean live = false;
    /**
     * Cleared by both reset methods.
     */
    private boolean pendingSeek = false;
    //流错误
    private boolean errored = false;
    /**
     * Reset to false by both clearState and clearStateOnSwitch.
     */
    private boolean wifiOnly = false;
    private boolean landscape = false;
    //播放完毕
    private boolean finished;
    /**
     * Survives clearState. It is reset only by clearStateOnSwitch(true).
     */
    private boolean confirmed;
    private boolean rendering;
    //是否是画中画模式
    private boolean pipMode = false;
    //锁屏
    private boolean locked = false;
    //视频是否正在旋转
    private boolean rotated;
    //是否缓存了这个视频
    private boolean cached;
    //重试次数
    private int retryCount = 0;

    public PlayerState() {
    }

    /**
     * Resets progress flags and sets paused to false. It keeps hidden, locked, rotated, pipMode,
     * live, looping, fullScreen, buffering, prepared, confirmed, softDecode and status.
     * selectedIndex returns to -1.
     */
    public void clearState() {
        started = false;
        completed = false;
        paused = false;
        selectedIndex = -1;
        pendingSeek = false;
        errored = false;
        finished = false;
        wifiOnly = false;
        landscape = false;
        rendering = false;
        cached = false;
        retryCount = 0;
        seeking = false;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setSeeking(boolean seeking) {
        this.seeking = seeking;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public boolean isRotated() {
        return this.rotated;
    }

    public boolean isConfirmed() {
        return this.confirmed;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public boolean isLive() {
        return this.live;
    }

    public boolean isLooping() {
        return this.looping;
    }

    public void setRendering(boolean rendering) {
        this.rendering = rendering;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    /**
     * True while seeking, or whenever the static PlaybackFlags.seekAllowed is set, whatever this
     * instance's state.
     */
    public boolean shouldSeek() {
        return this.seeking || PlaybackFlags.seekAllowed;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Unlike clearState, this sets paused to true and also clears live, hidden, pipMode, locked
     * and rotated. It keeps seeking, looping, fullScreen, buffering, prepared, softDecode and
     * status. confirmed is cleared only when clearConfirmed is true.
     */
    public void clearStateOnSwitch(boolean clearConfirmed) {
        started = false;
        completed = false;
        paused = true;
        live = false;
        pendingSeek = false;
        errored = false;
        finished = false;
        wifiOnly = false;
        landscape = false;
        rendering = false;
        hidden = false;
        pipMode = false;
        locked = false;
        rotated = false;
        cached = false;
        selectedIndex = -1;
        if (clearConfirmed) {
            confirmed = false;
        }
        retryCount = 0;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setSelectedIndex(int selectedIndex) {
        // -1 is the value both reset methods use for "no selection".
        this.selectedIndex = selectedIndex;
    }

    public boolean isRendering() {
        return this.rendering;
    }

    public void onPlayStateChanged(boolean playing) {

    }

    public void setRotated(boolean rotated) {
        this.rotated = rotated;
    }

    public void enableGlobalFlag() {
        // Writes a static field, so every PlayerState sees the change. No method here sets it back
        // to false.
        PlaybackFlags.globalFlag = true;
    }

    public boolean isCompleted() {
        return this.completed;
    }

    public void setPipMode(boolean enabled) {
        this.pipMode = enabled;
    }

    public boolean isPrepared() {
        return this.prepared;
    }

    public void setErrored(boolean errored) {
        this.errored = errored;
    }

    public void setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public boolean isFullScreen() {
        return this.fullScreen;
    }

    public void setPendingSeek(boolean pendingSeek) {
        this.pendingSeek = pendingSeek;
    }

    public boolean isBuffering() {
        return this.buffering;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setBuffering(boolean buffering) {
        this.buffering = buffering;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isCached() {
        return this.cached;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public boolean isErrored() {
        return this.errored;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isPendingSeek() {
        return this.pendingSeek;
    }

    public boolean isLandscape() {
        return this.landscape;
    }

    public boolean isStarted() {
        return this.started;
    }

    public boolean isPipMode() {
        return this.pipMode;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean isGlobalFlag() {
        // Reads the same static field that enableGlobalFlag sets, not per-instance state.
        return PlaybackFlags.globalFlag;
    }

    public boolean isWifiOnly() {
        return this.wifiOnly;
    }

    //软解
    private boolean softDecode;
    //播放状态：PlayerBase 的 MODE_* / STATE_* 值
    private int status = app.player.PlayerBase.MODE_IDLE;

    public boolean isSoftDecode() {
        return this.softDecode;
    }

    public void setSoftDecode(boolean softDecode) {
        this.softDecode = softDecode;
    }

    /** The play status: PlayerBase.MODE_IDLE, MODE_PLAYING, MODE_PAUSED, STATE_BUFFERING or STATE_STOPPED. */
    public int getStatus() {
        // Starts at MODE_IDLE. Neither reset method touches it, so it keeps its last value across
        // clearState and clearStateOnSwitch.
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isStopped() {
        // Only STATE_STOPPED counts as stopped; an idle or paused status returns false.
        return this.status == app.player.PlayerBase.STATE_STOPPED;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }
}
