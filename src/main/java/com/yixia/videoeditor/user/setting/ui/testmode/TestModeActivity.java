/*
 * A debug screen that shows build and device details and lets a tester set an AB test id, test
 * mode, a deliver-test flag and a video-info flag. onCreate inflates the layout, and initViews
 * loads the stored AB id and two stored checkbox values and writes the device summary. Nothing is
 * saved while the screen is open. Pressing back runs onBackPressedSupport, which writes the
 * choices to POGlobal and AppTimeStore and then finishes. A separate button launches a plugin test
 * activity by class name.
 */
package com.yixia.videoeditor.user.setting.ui.testmode;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.base.BaseApp;
import com.yixia.base.config.POGlobal;
import com.yixia.base.manager.BackgroundChecker;
import com.yixia.base.store.AppTimeStore;
import com.yixia.base.util.ChannelInfo;
import com.yixia.base.util.DisplayUtil;
import com.yixia.base.util.UniqueIdProvider;
import com.yixia.base.util.DebugUtil;
import video.yixia.tv.lab.net.NetworkUtils;
import com.yixia.base.ui.BaseActivity;
import com.yixia.deliver.device.DeviceIdUtil;
import com.yixia.mpuser.R;
import com.yixia.widget.toast.ToastUtil;

public class TestModeActivity extends BaseActivity {
    private EditText ipInput;
    private EditText abTestInput;
    private CheckBox debugCheck;
    private CheckBox adCheck;
    private CheckBox ipCheck;
    private CheckBox statisticsCheck;
    private CheckBox videoInfoIpCheck;
    private TextView deviceInfo;
    private TextView playerText;
    private View liveButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mpuser_activity_testmode);
        initViews();
        setupDefaults();
    }

    private void setupDefaults() {

    }

    private void initViews() {
        abTestInput = (EditText) findViewById(R.id.editText_abid);
        liveButton = findViewById(R.id.test_go_yzbLive);
        liveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The target is named by a string, so no compile-time reference to that class is
                // needed; startActivity throws ActivityNotFoundException at run time if no such
                // activity is declared.
                intent.setClassName(TestModeActivity.this, "com.yixia.manager.TestPluginActivity");
                v.getContext().startActivity(intent);
            }
        });
        playerText = (TextView) findViewById(R.id.tv_player);

        // The field starts from the stored "abtest" value, or empty if none is stored. It is
        // written back only when the debug box is checked on exit.
        abTestInput.setText(AppTimeStore.getString(
                "abtest", ""));
        debugCheck = (CheckBox) findViewById(R.id.checkbox_debug);
        adCheck = (CheckBox) findViewById(R.id.checkbox_debug_ad);
        statisticsCheck = (CheckBox) findViewById(R.id.checkbox_debug_statistics);
        // The checkbox reads group "setting", key "debug_deliver_test", the same pair that
        // onBackPressedSupport writes.
        statisticsCheck.setChecked(AppTimeStore.getBoolean(getContext(), "setting",
                "debug_deliver_test"));

        ipInput = (EditText) findViewById(R.id.editText_ip);
        ipCheck = (CheckBox) findViewById(R.id.checkbox_ip);

        videoInfoIpCheck = (CheckBox) findViewById(R.id.checkbox_debug_video_info_ip);
        // The checkbox reads the "debug_video_info" / "debug_video_info_flag" pair, the same pair
        // that onBackPressedSupport writes.
        videoInfoIpCheck.setChecked(AppTimeStore.getBoolean(getContext(),
                "debug_video_info", "debug_video_info_flag"));

        findViewById(R.id.left_buton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        deviceInfo = (TextView) findViewById(R.id.device_info);
        // The format resource receives seven arguments: channel, version name, version code,
        // screen size as width*height (for example "1080*1920"), density, DebugUtil info, and one
        // multi-line block. That block lists manufacturer, model, IMEI, Wi-Fi MAC, IP address, AB
        // key, UDID and unique id.
        deviceInfo.setText(getString(R.string.show_channel_version_versioncode,
                ChannelInfo.channel, BackgroundChecker.getInstance().getVersionName(),
                String.valueOf(BackgroundChecker.getInstance().getVersionCode()), (DisplayUtil.getScreenWidth(getContext())) + "*"
                        + DisplayUtil.getScreenHeight(getContext()), String.valueOf(
                        DisplayUtil.getDensity(getContext())), String.valueOf(DebugUtil.getInfo()),
                "Build.MANUFACTURER = " + Build.MANUFACTURER + "\n" + "Build.MODEL = " + Build
                        .MODEL + "\n" + "IMEI = " + DisplayUtil.getImei(
                        getContext()) + "\n" + "wifi_mac =" + DisplayUtil.getWifiMac(
                        getContext()) + "\nIp =" + NetworkUtils.getIpAddress(true) + "\n"
                        + "ABID=" + POGlobal.getLocalABTestKey() + "\n" + "UDID=" + DeviceIdUtil
                        .getUdid(getContext()) + "\nUNIQUE_ID = " + new UniqueIdProvider(
                        getContext()).getUniqueId()));
    }

    // Leaving the screen stores the chosen test settings
    @Override
    public void onBackPressedSupport() {

        // The AB id is saved only when the debug box is checked, but test mode is set on every
        // exit to the box's state. Unchecking the box turns test mode off without writing a new AB
        // id.
        if (debugCheck != null) {
            if (debugCheck.isChecked()) {
                // Null text becomes an empty string, and surrounding spaces are trimmed before
                // both the toast and the save.
                String abTest = abTestInput.getText() != null ? abTestInput.getText().toString()
                        .trim() : "";
                ToastUtil.show(BaseApp.getApplication(), "保存AB = " + abTest + " success");
                new POGlobal().setLocalABTest(abTest);
            }
            POGlobal.setTestMode(debugCheck.isChecked());
        }

        if (statisticsCheck != null) {
            // The stored flag always mirrors the checkbox, being written as true or false on every
            // exit.
            if (statisticsCheck.isChecked()) {
                AppTimeStore.putBoolean(getContext(), "setting",
                        "debug_deliver_test", true);
            } else {
                AppTimeStore.putBoolean(getContext(), "setting",
                        "debug_deliver_test", false);
            }
        }

        if (videoInfoIpCheck != null) {
            AppTimeStore.putBoolean(getContext(), "debug_video_info",
                    "debug_video_info_flag", videoInfoIpCheck.isChecked());
        }

        // Back does not call the superclass handler; the screen closes here, after all the saves
        // above have run.
        finish();
    }


    /**
     * Returns the activity itself, so the store and display helpers called above receive this
     * activity as their context.
     */
    public Context getContext() {
        return this;
    }
}
