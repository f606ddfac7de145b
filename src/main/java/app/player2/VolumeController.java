/*
 * Toggles mute on the music stream through a lazily fetched AudioManager, kept in one process-wide
 * object. lastVolume remembers the level before muting so that unmuting can go back to it. muted
 * is the controller's own flag, resynced from the system only on ensureAudioManager's first
 * success and in refreshVolumeState. savedMuteState records toggles made with the flag set, and
 * restoreMuteState undoes a recorded mute.
 */
package app.player2;

import app.AppContext;

import android.content.Context;
import android.media.AudioManager;

@Deprecated
public class VolumeController {
    public int lastVolume;
    public boolean muted;

    public AudioManager audioManager = null;

    public int savedMuteState = 0; // 0:无，-1：变静音，1：取消静音

    private VolumeController() {
    }

    /**
     * Looks up the manager only while audioManager is null, and the first success seeds lastVolume
     * and muted from the current level. Any throwable is printed and swallowed, leaving
     * audioManager null, which the callers that use it check.
     */
    private void ensureAudioManager() {
        try {
            if (audioManager == null) {
                audioManager = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    lastVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    muted = (lastVolume == 0);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void toggleMute(boolean isNeedRcInForeground) {
        ensureAudioManager();
        if (audioManager == null) return;

        if (muted) {
            // Falls back to a third of the maximum when no positive level was saved; with a
            // maximum of 15 and lastVolume 0 that gives 5.
            int safeVolume = (lastVolume <= 0)
                    ? audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3
                    : lastVolume;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, safeVolume, 0);
        } else {
            lastVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Flag 0 asks for no volume UI and no sound.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        }

        // Flipped from the cached flag, not from the stream's real level.
        muted = !muted;

        // 同步记录静音变化
        if (isNeedRcInForeground) {
            savedMuteState = muted ? -1 : 1;
        }
    }

    /**
     * Only resyncs the cached state, and only when the manager already exists; it never changes
     * the volume.
     */
    public void unmuteIfNeeded() {
        if (audioManager == null) return;
        refreshVolumeState();
    }


    /**
     * 获取当前媒体音量（固定为 STREAM_MUSIC）
     */
    public int getCurrentVolume() {
        ensureAudioManager();
        return audioManager == null ? 0 : audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 当前是否静音（固定为 STREAM_MUSIC）
     */
    public boolean isMuted() {
        // Returns the cached flag, which can differ from isSilent's live reading once the volume
        // is changed outside this class.
        ensureAudioManager();
        return muted;
    }


    /**
     * 当前是否静音状态
     */

    public boolean isSilent() {
        return getCurrentVolume() <= 0;
    }
    /**
     * 记录的音量是否为 0
     */
    public boolean wasSilent() {
        // Reads lastVolume without fetching the manager, so before any fetch it sees the default 0
        // and returns true.
        return  lastVolume <= 0;
    }

    public void refreshVolumeState() {
        try {
            ensureAudioManager();
            if (audioManager == null) return;

            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            muted = (currentVolume == 0);
            lastVolume = currentVolume;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void restoreMuteState() {
        // Acts only on a mute recorded by toggleMute(true) while still muted; clearing
        // savedMuteState first and passing false keeps this unmute from recording 1.
        if (savedMuteState == -1 && muted) {
            savedMuteState = 0;
            toggleMute(false);
        }
    }


    /**
     * instance
     */
    public static class InstanceHolder {
        public static VolumeController INSTANCE = new VolumeController();

        public static VolumeController getInstance() {
            return INSTANCE;
        }

        public static VolumeController setInstance(VolumeController instance) {
            INSTANCE = instance;
            return instance;
        }
    }

    public static VolumeController getInstance() {
        // INSTANCE is created eagerly, so this branch runs only after setInstance(null).
        if (InstanceHolder.getInstance() == null) {
            synchronized (VolumeController.class) {
                if (InstanceHolder.getInstance() == null) {
                    InstanceHolder.setInstance(new VolumeController());
                }
            }
        }
        return InstanceHolder.getInstance();
    }

}
