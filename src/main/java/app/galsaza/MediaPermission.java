package app.galsaza;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import app.toast.PromptHolder;

import video.yixia.tv.bbfeedplayer.R;

/**
 * The microphone permission that dubbing a video (the card's audio dot) needs: asked for when
 * missing, and a refusal is told to the user when the activity hands the answer back.
 */
public final class MediaPermission {

    public static final int REQUEST_CODE_AUDIO = 0x3a01;

    private MediaPermission() {
    }

    /** True when recording is allowed; otherwise asks for it and returns false. */
    public static boolean requestAudioPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO},
                REQUEST_CODE_AUDIO);
        return false;
    }

    /** The activity's permission answer: a refused microphone is told to the user. */
    public static void onRequestPermissionsResult(Activity activity, int requestCode,
                                                  String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE_AUDIO) {
            return;
        }
        if (grantResults == null || grantResults.length == 0
                || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            PromptHolder.getInstance().showToast(activity, R.string.media_permission_audio_denied);
        }
    }
}
