/*
 * Resolves playback by using the video URL carried in the data as it is. process writes the URL
 * into the result as the URI. Null data or an empty URL gives an error message with code -1
 * instead.
 */
package player.mode;

import android.content.Context;
import android.text.TextUtils;

import app.playback.PlayResult;
import app.playback.PlayerListener;
import com.daldevik.player.PerVideoData;

/**
 * 直接使用视频数据中的播放地址
 */
public class VideoUrlProvider extends AbsPlayMode {
	public VideoUrlProvider(Context context, PlayerListener playerListener) {
		super(context, playerListener);
	}

	@Override
	public void process(PerVideoData playerData, PlayResult result) {
		if (playerData != null && !TextUtils.isEmpty(playerData.getVideo_url())) {
			result.setUri(playerData.getVideo_url());
		} else {
			result.setError("player data is invalid");
			result.setErrorCode(-1);
		}
	}
}
