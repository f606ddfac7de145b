package cd;

import com.kg.v1.publish.model.VideoParseModel;

import java.util.HashMap;
import java.util.Map;

import app.statistics.StatisticsReporter;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * Counts the clipping of a contributed video: the clip page opening on a parsed link and a clip
 * being confirmed, with the link, the video's length and the chosen range (seconds).
 */
public class ClipReporter {

    public static final ClipReporter instance = new ClipReporter();

    public void onClipStart(VideoParseModel model) {
        Map<String, String> params = params(model);
        params.put("duration", String.valueOf(model.getDuration()));
        StatisticsReporter.sendStatistic("video_clip_show", params);
    }

    public void onClipFinish(VideoParseModel model) {
        Map<String, String> params = params(model);
        params.put("start", String.valueOf(model.getStartTime()));
        params.put("end", String.valueOf(model.getEndTime()));
        StatisticsReporter.sendStatistic("video_clip_finish", params);
    }

    private static Map<String, String> params(VideoParseModel model) {
        Map<String, String> params = new HashMap<>();
        params.put("url", model.getUrl() == null ? "" : model.getUrl());
        params.put("uid", KgUserInfo.getInstance().getUserId());
        return params;
    }
}
