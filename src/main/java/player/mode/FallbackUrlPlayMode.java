/*
 * Copies the data's own video address into the result's uri. Null data or an empty address sets
 * error code -1 with a fixed message instead. It runs synchronously through AbsPlayMode, so
 * onPostExecute follows in both cases.
 */
package player.mode;

import android.content.Context;
import android.text.TextUtils;

import com.daldevik.player.PerVideoData;

import app.playback.PlayResult;
import app.playback.PlayerListener;

public class FallbackUrlPlayMode extends AbsPlayMode {


    public FallbackUrlPlayMode(Context context, PlayerListener listener) {
        super(context, listener);
    }

    @Override
    public void process(PerVideoData playData, PlayResult result) {
        if (playData != null && !TextUtils.isEmpty(playData.getVideo_url())) {
            String videoUrl = playData.getVideo_url();
            result.setUri(videoUrl);

        } else {
            result.setError("player data is invalid");
            result.setErrorCode(-1);
        }
    }
}
