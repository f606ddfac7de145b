/*
 * Collects the player's shared constants: state and event codes, scale modes, bundle keys, and the
 * ratio tolerances that calculateScale in the video views compares against.
 */
package app.player;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface PlayerConstants {
    String LAB_PLAYER_TAG = "labPlayer";
    String AUDIO_PARAMS = "params_audio";
    int STATE_STARTED = 0x0001;
    int STATE_PAUSED = 0x0002;
    int STATE_STOPPED2 = 0x0003;
    int STATE_COMPLETED = 0x0004;
    int STATE_ERROR = 0x0005;

    int NO_VALUE2 = -1;

    int EVENT_50 = 50;
    int EVENT_51 = 51;
    int EVENT_52 = 52;
    int EVENT_53 = 53;
    int EVENT_54 = 54;
    int EVENT_55 = 55;
    int EVENT_56 = 56;
    int EVENT_57 = 57;
    int EVENT_58 = 58;
    int EVENT_59 = 59;

    /**
     * SCALE_ORIGINAL is the views' default scaleMode and shares the value 0 with FIT_NONE, so
     * calculateScale treats it as FIT_NONE.
     */
    int SCALE_ORIGINAL = 0;
    int SCALE_FULL = 1;
    int SCALE_FIT = 3;
    int SCALE_CROP = 4;
    int SCALE_CUSTOM = 5;

    int RESULT_UNKNOWN = -1;

    int KIND_NONE = 0;
    int KIND_MAIN = 1;
    int KIND_BACKUP = 2;
    int KIND_AUX = 3;
    int KIND_EXTRA = 4;
    int KIND_LAST = 5;

    String ACTION_REMOTE = "video.yixia.tv.playcorelib.remotePlayer.ACTION";
    String EXTRA_WHAT = "ExtraCallBackWhat";
    String EXTRA_IS_LOOP = "isLoop";
    String EXTRA_CHECK_NEED_LOOP = "checkNeedLoop";
    int MAX_RETRY = 2;
    /**
     * Both thresholds bound the absolute difference between the box and video width/height ratios:
     * FIT_WIDTH covers the box while the gap is under 0.45, FIT_HEIGHT while it is under 0.2.
     */
    float FULL_SCREEN_RATIO_THRESHOLD = 0.45F;
    float CROP_RATIO_THRESHOLD = 0.2F;
    // Scale mode.
    int FIT_NONE = 0;
    int FIT_WIDTH = 1;
    int FIT_HEIGHT = 2;
    int FIT_CUSTOM = 3;

    int MSG_WHAT_BASE = 65670;
    int TIMEOUT_MS = 600;

    /**
     * These equal the values of MediaPlayer's MEDIA_INFO_BUFFERING_START and
     * MEDIA_INFO_BUFFERING_END info codes.
     */
    int INFO_BUFFER_START = 701;
    int INFO_BUFFER_END = 702;

    String KEY_MEDIA_ID = "_mediaId";
    String KEY_URL = "_url";
    String KEY_REMOTE_URL = "_remote_url";
    String KEY_MEDIA_IS_AD = "_media_isAd";
    String KEY_MEDIA_IS_AD_MIDDLE_PASTER = "_media_isAd_middlePaster";
    String KEY_MEDIA_PRE_CACHE = "_media_preCache";

    /**
     * With source retention, Tag annotations are discarded before run time and cannot be read
     * through reflection.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Tag {
    }
}
