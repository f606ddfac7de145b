package clip;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.kg.v1.publish.model.VideoParseModel;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.AppContext;
import app.statistics.StatisticsReporter;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * The contribute screens' link memory: the video being edited (kept while the clip screen runs; the
 * clip screen, which works on a copy, puts its confirmed clip back here),
 * the url typed but not yet submitted (kept across launches), links pasted from the clipboard
 * (each clipboard text is offered once), and the parse/publish counts.
 */
public class ClipReporter {

    public static final ClipReporter reporter = new ClipReporter();
    public static final ClipReporter Companion = reporter;
    public static final ClipReporter instance = reporter;

    private static final String PREFS = "video_contribute_clip";
    private static final String KEY_URL = "saved_url";
    private static final String KEY_LAST_CLIP = "last_clip";
    private static final Pattern URL = Pattern.compile("https?://[^\\s]+");

    private VideoParseModel savedModel;

    public interface PasteCallback {
        void onPaste(String text);
    }

    public interface ClipCallback {
        void onClipUrl(String url);
    }

    public void saveModel(VideoParseModel model) {
        savedModel = model;
    }

    public VideoParseModel getSavedModel() {
        return savedModel;
    }

    /** The clip page opened on a parsed link: counted with the link and the video's length. */
    public void onClipStart(VideoParseModel model) {
        Map<String, String> params = clipParams(model);
        params.put("duration", String.valueOf(model.getDuration()));
        StatisticsReporter.sendStatistic("video_clip_show", params);
    }

    /** A clip confirmed: counted with its range, and kept as the edited video for the page that opened the clip page. */
    public void onClipFinish(VideoParseModel model) {
        Map<String, String> params = clipParams(model);
        params.put("start", String.valueOf(model.getStartTime()));
        params.put("end", String.valueOf(model.getEndTime()));
        StatisticsReporter.sendStatistic("video_clip_finish", params);
        saveModel(model);
    }

    private static Map<String, String> clipParams(VideoParseModel model) {
        Map<String, String> params = new HashMap<>();
        params.put("url", model.getUrl() == null ? "" : model.getUrl());
        params.put("uid", KgUserInfo.getInstance().getUserId());
        return params;
    }

    public void saveUrl(String url) {
        prefs().edit().putString(KEY_URL, url).apply();
    }

    public String getSavedUrl() {
        return prefs().getString(KEY_URL, null);
    }

    public void clearSavedUrl() {
        prefs().edit().remove(KEY_URL).apply();
    }

    /** Hands the clipboard's link to the callback, unless that clipboard text was offered before. */
    public void readClipboard(Activity activity, final PasteCallback callback) {
        String url = takeClipUrl(activity);
        if (url != null) {
            callback.onPaste(url);
        }
    }

    public void readClipboard(Activity activity, final ClipCallback callback) {
        String url = takeClipUrl(activity);
        if (url != null) {
            callback.onClipUrl(url);
        }
    }

    private String takeClipUrl(Activity activity) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || !clipboard.hasPrimaryClip()) {
            return null;
        }
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return null;
        }
        String text = clip.getItemAt(0).getText().toString();
        Matcher matcher = URL.matcher(text);
        if (!matcher.find() || TextUtils.equals(text, prefs().getString(KEY_LAST_CLIP, null))) {
            return null;
        }
        prefs().edit().putString(KEY_LAST_CLIP, text).apply();
        return matcher.group();
    }

    public static void reportParseSuccess(VideoParseModel model) {
        Map<String, String> params = new HashMap<>();
        params.put("url", model.getUrl() == null ? "" : model.getUrl());
        params.put("type", String.valueOf(model.getType()));
        StatisticsReporter.sendStatistic("video_contribute_parse", params);
    }

    public static void reportPublishFinish() {
        StatisticsReporter.sendStatistic("video_contribute_publish", new HashMap<String, String>());
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
