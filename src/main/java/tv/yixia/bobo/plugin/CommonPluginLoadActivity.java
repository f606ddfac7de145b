/*
 * Shows a full-screen progress screen for downloading the plugin named by the intent extra, and
 * launches that plugin when its download finishes. onCreate registers the activity with
 * DownloadManager2. If the manager already holds a task for the key, it only advances the queue;
 * otherwise it asks for a fresh load from the stored config. Download callbacks ignore items whose
 * key differs from mKey: progress moves the circular indicator, an error switches the text into a
 * failed state, and finish launches BBTrade. While in the failed state, a tap on the background
 * retries once the network is available.
 */
package tv.yixia.bobo.plugin;

import android.app.ActivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.AppContext;
import app.download.dialog.DownloadManager2;
import app.download.dialog.DownloadMetaManager;
import app.download.dialog.DynamicLoadManager;
import app.toast.PromptHolder;
import app.toast2.ToastUtils;

import com.kg.v1.friends.user.base.SwipeActivity;
import com.pelteno.view.CircleNumberProgress;
import com.kuaigeng.commonview.R;

import download2.DownloadItem;
import download2.DownloadListener2;
import download2.DownloadTask;

import plugin.loader.BBTradePlugin;

import org.json.JSONException;
import org.json.JSONObject;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;

public class CommonPluginLoadActivity extends SwipeActivity implements View.OnClickListener, DownloadListener2 {

    /**
     * Tag placed on mLoadText to mark the failed state. onClick retries only while it is present;
     * updateProgress and the retry path clear it.
     */
    public static final String TAG_LOAD_FAIL = "tag_load_fail";

    /**
     * Intent extra holding the plugin key. The value is used to look up the download task and its
     * config, and it is compared with every DownloadItem key.
     */
    public static final String DOWNLOAD_KEY_EXTRA = "PluginDownloadKey";

    public TextView mLoadText;
    public CircleNumberProgress mProgress;

    /**
     * Key read from the intent; may be null or empty, in which case a toast is shown but setup
     * still continues with that value.
     */
    public String mKey;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(com.lanveto.player.R.layout.live_plugin_load_ly);


        mKey = getIntent().getStringExtra(DOWNLOAD_KEY_EXTRA);
        if (TextUtils.isEmpty(mKey)) {
            ToastUtils.showShort("");
        }

        findViewById(com.lanveto.player.R.id.title_back_img).setOnClickListener(this);
        findViewById(com.lanveto.player.R.id.parent_view).setOnClickListener(this);

        mProgress = (CircleNumberProgress) findViewById(com.lanveto.player.R.id.number_progress);
        mLoadText = (TextView) findViewById(com.lanveto.player.R.id.down_load_text);

        // needUpgrade returns false for every key, so the download branch runs; the upgrade branch
        // would hide progress and show a confirm view whose click restarts the app.
        if (needUpgrade(mKey)) {
            mProgress.setVisibility(View.GONE);
            View upgradeView = findViewById(com.lanveto.player.R.id.upgrade_confirm_txt);
            upgradeView.setOnClickListener(this);
            findViewById(com.lanveto.player.R.id.answer_upgrade_img).setVisibility(View.VISIBLE);
            upgradeView.setVisibility(View.VISIBLE);

        } else {
            mProgress.setVisibility(View.VISIBLE);

            // Registering before the task lookup lets callbacks triggered by scheduleNext or
            // loadPlugin reach this activity; onDestroy removes the listener again.
            DownloadManager2.getInstance().addListener(this);

            // A task already known to the manager only needs the queue advanced; with no task,
            // loadPlugin requests the download from the stored config.
            DownloadTask downloadItem = DownloadManager2.getInstance().getTask(mKey);
            if (downloadItem == null) {
                loadPlugin(false);
            } else {
                DownloadManager2.getInstance().scheduleNext();
            }
        }
        DebugLog.i(TAG, "key = " + mKey);
        mLoadText.setText("");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DownloadManager2.getInstance().removeListener(this);
    }

    /**
     * Asks ActivityManager to restart this package, then kills the current process; any Throwable
     * is printed and swallowed, leaving the screen as it was.
     */
    private void restartApp() {
        try {
            ActivityManager manager = (ActivityManager) AppContext.getContext().getSystemService(ACTIVITY_SERVICE);
            manager.restartPackage(AppContext.getContext().getPackageName());
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private boolean needUpgrade(String key) {
        return false;
    }

    /**
     * Ignored once finishing. Values of 99 or more count as done and clear the failure tag,
     * drawable and text; below 99 only the indicator moves.
     */
    private void updateProgress(int progress) {
        if (isFinishing()) return;

        mProgress.setCurrentProgress(progress);
        if (progress < 99) {
        } else {
            mLoadText.setTag(null);
            mLoadText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mLoadText.setText("");
        }
    }

    /**
     * Reads the config stored for mKey and parses it as JSON. Only the BBTrade key is passed to
     * DynamicLoadManager.shouldUpdateTrade; any other key leaves loadFlag false and ends in a
     * toast, as do an empty config and a JSON parse error.
     */
    private void loadPlugin(boolean isRetry) {
        String config = DownloadMetaManager.getInstance().getConfig(mKey);
        if (TextUtils.isEmpty(config)) {
            ToastUtils.showShort("");

        } else {

            try {
                JSONObject configObj = new JSONObject(config);
                boolean loadFlag = false;
                if (TextUtils.equals(mKey, "BBTrade")) {
                    loadFlag = DynamicLoadManager.getInstance().shouldUpdateTrade(configObj, true);
                }
                if (!loadFlag) {
                    ToastUtils.showShort("");
                }
            } catch (JSONException  e) {
                e.printStackTrace();
                ToastUtils.showShort("");
            }
        }
    }

    /**
     * Only the BBTrade key launches through BBTradePlugin and closes this screen; for other keys
     * the activity stays open after the download finishes.
     */
    private void finishIfBbTrade() {
        if (TextUtils.equals(mKey, "BBTrade")) {
            BBTradePlugin.getInstance().launch(this);
            finish();
        }
    }

    private void showLoadFailed() {
        if (isFinishing()) return;
        mProgress.setVisibility(View.GONE);
        // Shows the no-data drawable above the text, and the tag lets the next tap on parent_view
        // start a retry.
        mLoadText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.kg_tip_follow_no_data, 0, 0);
        mLoadText.setTag(TAG_LOAD_FAIL);
        mLoadText.setText("");
    }

    @Override
    public void onProgress(DownloadItem item, long currentSize, long totalSize) {
        if (TextUtils.equals(item.getKey(), mKey)) {
            // Multiplying by 1.0 forces floating-point division, e.g. 512 of 2048 bytes gives 25.
            // A totalSize of 0 yields Infinity or NaN, which the int cast turns into
            // Integer.MAX_VALUE or 0.
            updateProgress((int) (currentSize / (totalSize * 1.0) * 100));
        }
    }

    @Override
    public void onStart(DownloadItem item) {

    }

    @Override
    public void onError(DownloadItem item, int errorCode) {
        if (TextUtils.equals(item.getKey(), mKey)) {
            showLoadFailed();
        }
    }

    @Override
    public void onWaiting(DownloadItem item) {
    }

    @Override
    public void onFinish(DownloadItem item) {
        if (TextUtils.equals(item.getKey(), mKey)) {
            finishIfBbTrade();
        }
    }

    @Override
    public void onCancel(DownloadItem item) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.lanveto.player.R.id.title_back_img) {
            finish();
        } else if (v.getId() == com.lanveto.player.R.id.parent_view) {
            if (mLoadText == null) return;
            // Taps on the background only act in the failed state; otherwise they do nothing.
            if (TAG_LOAD_FAIL.equals(mLoadText.getTag())) {
                if (!NetWorkTypeUtils.isNetworkAvailable(AppContext.getContext())) {
                    PromptHolder.getInstance().showToast(AppContext.getContext(),
                            getResources().getString(com.lanveto.player.R.string.kg_common_network_error));
                    // Returning keeps the failure tag, so a later tap can retry once the network
                    // is back.
                    return;
                }
                // The tag is cleared before reloading, so further taps are ignored until
                // showLoadFailed marks the failure again.
                mLoadText.setTag(null);
                loadPlugin(true);
            }
        } else if (v.getId() == com.lanveto.player.R.id.upgrade_confirm_txt) {
            restartApp();
        }
    }
}
