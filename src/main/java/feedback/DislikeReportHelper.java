/*
 * Shows a dialog of report reasons read from the "kg_report_content_array" config, a JSON array of
 * objects with "id" and "text", and sends the picked reason's id as a "video_report" statistic.
 * The target sent is the media item when one is given, otherwise the ad's creative id. A toast
 * confirms each pick.
 */
package feedback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.mirovex.v3.model.media.BbMediaItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ad.model.AdBean;
import app.prefs.BoboConfig;
import app.statistics.StatisticsReporter;
import app.toast.PromptHolder;
import video.yixia.tv.bbfeedplayer.R;

/**
 * The dislike menu's report entry: lists the report reasons of the config ("kg_report_content_array",
 * the ones the report page offers) and sends the picked one as a "video_report" statistic for the
 * video or the ad the menu was opened on.
 */
public class DislikeReportHelper {

    public final Activity activity;

    public DislikeReportHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Either argument may be null, and when both are, videoId is sent empty. No dialog appears
     * when the activity is gone or no entry has text.
     */
    public void showReport(final AdBean feedItem, final BbMediaItem mediaItem) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // ids and texts stay index-aligned because both are added together, and only for entries
        // with non-empty text. For example, entries {11,"a"} and {12,""} give one row, and row 0
        // maps to "11".
        final List<String> ids = new ArrayList<>();
        final List<String> texts = new ArrayList<>();
        String config = BoboConfig.getInstance().getString("kg_report_content_array",
                "[{\"id\":\"11\",\"text\":\"内容低俗\"},{\"id\":\"12\",\"text\":\"标题夸张\"},{\"id\":\"13\",\"text\":\"标题党、封面党\"},{\"id\":\"16\",\"text\":\"含有广告\"},{\"id\":\"18\",\"text\":\"视频无法播放\"}]");
        // Only building the JSONArray can throw here, so a malformed config leaves both lists
        // empty and the method returns at the check below.
        try {
            JSONArray arr = new JSONArray(config);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.optJSONObject(i);
                if (o != null && !TextUtils.isEmpty(o.optString("text"))) {
                    // optString gives "" for a missing key, so an entry without "id" still becomes
                    // a row, with an empty type.
                    ids.add(o.optString("id"));
                    texts.add(o.optString("text"));
                }
            }
        } catch (Exception e) {
            // a broken config offers no reasons
        }
        if (texts.isEmpty()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.reported)
                .setItems(texts.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HashMap<String, String> params = new HashMap<>();
                        // The media id wins when both items are given.
                        params.put("videoId", mediaItem != null ? mediaItem.getMediaId()
                                : (feedItem != null ? feedItem.getCreative_id() : ""));
                        // An ad-only report sends an empty mediaType.
                        params.put("mediaType", mediaItem != null ? String.valueOf(mediaItem.getMediaType()) : "");
                        // which is the row index in the order of texts, so it picks the matching
                        // id.
                        params.put("type", ids.get(which));
                        StatisticsReporter.sendStatistic("video_report", params);
                        PromptHolder.getInstance().showToast(activity, activity.getString(R.string.reported_submit_ok));
                    }
                })
                .show();
    }
}
