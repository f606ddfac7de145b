/*
 * Adds signed user parameters to the page URL and shows a countdown dialog before a reward ad.
 * When the needUserInfo extra is set, processUrl merges the URL's query with a user id, nickname,
 * empty appid and local time. It then signs that set with an MD5 token and rebuilds the query. A
 * bridge request to go on to the next step with an ad opens a single RewardAdDialog. When its
 * countdown ends, a result is sent to JavaScript; its action button starts the inherited reward-ad
 * flow. A successful reward closes the dialog before the inherited result is reported to the page.
 */
package tv.yixia.bb.readerkit.webview;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import tracking.StatsCollector;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import org.json.JSONObject;

import reader.RewardAdDialog;
import reader.WebViewBridge;

import channel.EventReporter;

import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.utils.StringUtils;

public class H5DeepCustomizedActivity extends H5ReaderActivity implements RewardAdDialog.CountdownListener {

    /**
     * Read in parseIntent, which the base onCreate runs before loadUrl calls processUrl.
     */
    public boolean needUserInfo = false;
    /**
     * Non-null while a dialog is open, which stops showAdDialog from opening a second one.
     */
    public RewardAdDialog adDialog;

    @Override
    public void onPageLoaded(String currentPageUrl) {
        // Records every successfully loaded URL with the stats collector.
        StatsCollector.getInstance().addJumpUrl(currentPageUrl);
    }

    @Override
    public void parseIntent() {
        super.parseIntent();
        Intent intent = getIntent();
        needUserInfo = intent.getBooleanExtra(EXTRA_NEED_USER_INFO, false);
    }

    @Override
    public String processUrl(String webUrl) {
        if (!needUserInfo) {
            return webUrl;
        }
        TreeMap<String, String> treeMap = new TreeMap<>();
        // When uid is empty the URL is returned unchanged further down, and these lookups have no
        // other effect.
        String uid = EventReporter.getInstance().simpleGeneralChannel(1793);
        String nickName = EventReporter.getInstance().simpleGeneralChannel(1794);
        String booksinfoUrl = "";
        // Only a "?" after the first character splits the URL; the part before it becomes the base
        // the signed query is appended to.
        int questionIndex = webUrl.indexOf("?");
        if (questionIndex > 0) {
            Uri uri = Uri.parse(webUrl);
            String query = uri.getEncodedQuery();
            booksinfoUrl = webUrl.substring(0, questionIndex);
            if (!TextUtils.isEmpty(query)) {
                String[] queryRows = query.split("&");
                for (String row : queryRows) {
                    String[] cols = row.split("=");
                    // Example: "?b=2&a=1&c" gives {a=1, b=2, c=""}. For a repeated key the later
                    // value wins, and "k=x=y" keeps only "x".
                    treeMap.put(Uri.decode(cols[0]), (cols.length >= 2 ? Uri.decode(cols[1]) : ""));
                }
            }
        } else {
            booksinfoUrl = webUrl;
        }

        if (!TextUtils.isEmpty(uid)) {
            if (TextUtils.isEmpty(nickName)) {
                // Without a nickname, the first six characters of the uid's MD5 are used instead.
                nickName = "" + StringUtils.calcMd5(uid).substring(0, 6);
            }
            treeMap.put("uid", uid);
            treeMap.put("nickname", nickName);
            treeMap.put("appid", "");

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    Locale.getDefault());
            formatter.setTimeZone(TimeZone.getDefault());
            // Local time in the device's default zone, formatted like "yyyy-MM-dd HH:mm:ss".
            String time = formatter.format(new Date());
            treeMap.put("time", time);

            StringBuilder prestring = new StringBuilder();
            // The TreeMap gives key order, so the signed text is deterministic:
            // "a=1&appid=&b=2&nickname=n&time=…&uid=u&", raw values with a trailing "&".
            for (Map.Entry<String, String> entry : treeMap.entrySet()) {
                String v = entry.getValue();
                prestring.append(entry.getKey()).append("=").append(v).append("&");
            }
            prestring.append("");

            // Added after building the signed text, so the token never signs itself.
            treeMap.put("token", StringUtils.calcMd5(prestring.toString()));

            StringBuilder params = new StringBuilder();
            for (Map.Entry<String, String> entry : treeMap.entrySet()) {
                // A "secret" key from the incoming query is part of the signed text but is left
                // out of the outgoing URL.
                if (TextUtils.equals(entry.getKey(), "secret")) {
                    continue;
                }
                // Values are URL-encoded here but not in the signed text, so a space in time is
                // "+" and ":" becomes "%3A" in the URL only.
                params.append(entry.getKey()).append("=").append(urlEncode(entry.getValue()))
                        .append("&");
            }
            // Drops the trailing "&"; the map holds at least uid, nickname, appid, time and token,
            // so the builder is never empty here.
            params.delete(params.length() - 1, params.length());

            booksinfoUrl = booksinfoUrl + "?" + params;
        } else {
            booksinfoUrl = webUrl;
        }

        return booksinfoUrl;
    }

    @Override
    public boolean handleWebMessage(Message msg) {
        // 8192 is the bridge message code also checked by H5ReaderActivity.
        if (msg.what == 8192) {
            Object obj = msg.obj;
            if (obj instanceof WebViewBridge.BridgeMessage) {
                WebViewBridge.BridgeMessage message1 = (WebViewBridge.BridgeMessage) obj;
                if (TextUtils.equals(message1.getWhat(), WebViewBridge.RewardAdAction.GO_NEXT_STEP_WITH_AD)) {
                   showAdDialog(message1.getJsonParams());
                }
            }
        }
        // The parent then handles the same message, which covers the "showRewardAd" action.
        return super.handleWebMessage(msg);
    }

    private void showAdDialog(String jsonString) {
        // Does nothing when the activity is no longer a valid context, and adDialog stays null.
        if (CommonTools.isValidContext(this)) {
            boolean shouldHandle = adDialog == null;
            if (shouldHandle) {
                adDialog = new RewardAdDialog();
                adDialog.setListener(this);
                adDialog.show(getSupportFragmentManager(), "dialog_with_ad");
                StatsCollector.getInstance().addBannerAdShow();
            }
        }
    }

    /**
     * Form-style UTF-8 encoding; any exception, including a null value, yields an empty string.
     */
    public static String urlEncode(String value) {
        String result = "";

        try {
            result = URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    @Override
    public void onCountdownFinished() {
        dismissAdDialog();
        Map<String,Object> map = new HashMap<>();
        map.put("status", "");
        map.put("freeTime", 0);
        JSONObject jsonObject = new JSONObject(map);
        // Tells the page the countdown ended, with an empty status and zero free time.
        WebViewBridge.sendToJs(webView, "afterNexStepWithAd", jsonObject.toString());
    }

    @Override
    public void onActionClicked() {
        // A null argument goes out as empty statistic extras.
        showRewardAd(null);
    }

    @Override
    public void notifyRewardResult() {
        // Only a success closes the dialog; a failure leaves it open for another try.
        if (rewardState == 1) {
            dismissAdDialog();
            StatsCollector.getInstance().addRewardAdSuccess();
        }
        // The parent reports to JavaScript and clears rewardState, so it must run after the check
        // above.
        super.notifyRewardResult();
    }

    private void dismissAdDialog() {
        if (adDialog != null) {
            // Allows dismissal even after state is saved; clearing the field lets a later request
            // open a new dialog.
            adDialog.dismissAllowingStateLoss();
            adDialog = null;
        }
    }
}
