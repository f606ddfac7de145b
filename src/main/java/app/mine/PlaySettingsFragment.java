/*
 * Shows the playback settings screen, with a decoder mode picker and a pre-cache toggle, both
 * saved through AppPreferences. onCreateView loads the choice labels into modeChoices and then
 * binds the views, and binding wires the listeners, so the array must be loaded first. The decoder
 * preference stores a type number, while the dialog and the label work with a list index;
 * readDecoderType and mapChoiceToDecoderType convert between the two. The anonymous listeners
 * reach the private helpers through the static accessors at the bottom, and the back button
 * finishes the host activity.
 */
package app.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveto.player.R;
import com.pelteno.view.SwitchView;

import annotation.Nullable;

import app.base.BaseFragment;
import app.prefs3.AppPreferences;
import app.prefs3.ConfigManager;
import app.statistics.StatisticsReporter;
import app.toast.PromptHolder;
import analytics.MapEventSender;
import analytics.SessionTracker;

import java.util.HashMap;

import org.solvetra.qskinloader.SkinManager;

@Deprecated
public class PlaySettingsFragment extends BaseFragment implements android.view.View.OnClickListener {
    /**
     * Kept across onCreateView calls so the layout is inflated only once; the views and listeners
     * are still bound again on each call.
     */
    public android.view.View rootView;
    public android.view.View decoderArea;
    public TextView hardCodecText;
    public SwitchView preCacheSwitch;
    /**
     * Labels for the decoder choices, indexed by the value readDecoderType returns, which can be
     * 0, 1 or 2, so the array needs at least three entries.
     */
    public String[] modeChoices;
    /**
     * Time of the last accepted click in milliseconds; because it starts at zero, the first click
     * always gets through.
     */
    public long lastClickTime;

    /*
     *
     * 绑定视图
     *
     * */
    private void bindViews() {
        ImageView leftIv = (ImageView) rootView.findViewById(R.id.title_back_img);
        leftIv.setOnClickListener(this);
        leftIv.setVisibility(android.view.View.VISIBLE);
        TextView titleTv = (TextView) rootView.findViewById(R.id.title);
        titleTv.setText(R.string.kg_setting_play);
        hardCodecText = (TextView) rootView.findViewById(R.id.kk_setting_play_hard_codec);
        preCacheSwitch = (SwitchView) rootView.findViewById(R.id.kk_setting_play_pre_cache);
        decoderArea = rootView.findViewById(R.id.kk_setting_play_decoder_type_area);
        // Runs last because initState uses the fields assigned above.
        initState();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.kg_setting_ui_play, null);
        }

        // Must be loaded before bindViews, since initState sets the label by indexing into this
        // array.
        modeChoices = getResources().getStringArray(R.array.kg_player_mode_setting_choice);

        bindViews();
        return rootView;
    }

    /*
     *
     * 初始化显示状态
     *
     * */
    private void initState() {
        decoderArea.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Index of the stored mode, handed to the dialog as the pre-checked item.
                final int currentDecoderType = getDecoderType(PlaySettingsFragment.this);
                PromptHolder.getInstance().showChoiceDialog(
                        getActivity(),
                        "",
                        getModeChoices(PlaySettingsFragment.this),
                        currentDecoderType,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Converts the picked index to the stored type; for example, index
                                // 0 becomes type 3.
                                int newDecodeType = chooseDecoderType(PlaySettingsFragment.this, which);
                                // The warning appears only when type 3 is newly picked; picking it
                                // again while it is already stored skips the dialog. Reading the
                                // preference here, before the write below, is what makes that
                                // comparison work.
                                if (newDecodeType == 3) {
                                    final int CURRENT = AppPreferences.getInstance().getInt(
                                            "play_setting_user_decoder_type", -1);
                                    if (CURRENT != newDecodeType)
                                        showHardcodeWarning(PlaySettingsFragment.this, "硬解码播放须知", "在硬解码播放模式使用过程中，如果出现黑屏、无法播放、播放无声音等异常情况，请您更换播放模式，选用“软解码播放”或“系统解码播放”");
                                }
                                // The type is written even while the warning is showing, so the
                                // choice takes effect without any confirmation.
                                AppPreferences.getInstance().putInt("play_setting_user_decoder_type", newDecodeType);
                                // Reads the preference back rather than reusing the index, so the
                                // label shows what was actually stored.
                                refreshDecoderLabel(PlaySettingsFragment.this);
                            }
                        }
                );
            }
        });
        refreshDecoderLabel(PlaySettingsFragment.this);

        // Defaults to on when the key has never been written.
        preCacheSwitch.setOpened(AppPreferences.getInstance().getBoolean("play_setting_pre_cache_mp4", true));
        preCacheSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void onOpened(android.view.View v) {
                AppPreferences.getInstance().putBoolean("play_setting_pre_cache_mp4", true);
                // Sets the switch to match the value just stored, then reports the change with
                // toggle set to 1; onClosed does the same with false and 0.
                getPreCacheSwitch(PlaySettingsFragment.this).setOpened(true);
                final HashMap<String, String> analyticsInfo = new HashMap<>();
                analyticsInfo.put("toggle", "1");
                StatisticsReporter.sendStatistic("setting_play_mode_preload", analyticsInfo);
            }

            @Override
            public void onClosed(android.view.View v) {
                AppPreferences.getInstance().putBoolean("play_setting_pre_cache_mp4", false);
                getPreCacheSwitch(PlaySettingsFragment.this).setOpened(false);
                final HashMap<String, String> analyticsInfo = new HashMap<>();
                analyticsInfo.put("toggle", "0");
                StatisticsReporter.sendStatistic("setting_play_mode_preload", analyticsInfo);
            }
        });

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * 点击
     */
    @Override
    public void onClick(android.view.View v) {
        // Clicks that arrive within 200 ms of the last accepted one are dropped. A dropped click
        // does not update lastClickTime, so the window is measured from the last click that got
        // through.
        if (System.currentTimeMillis() - lastClickTime < 200) {
            // 快速点击
            return;
        }
        lastClickTime = System.currentTimeMillis();

        // Only the title back image is handled here; the decoder area has its own listener, set in
        // initState.
        if (v.getId() == R.id.title_back_img) {
            getActivity().finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both trackers are paused under the same page key that onResume resumes.
        MapEventSender.pause("settingsForPlay");
        SessionTracker.pause("settingsForPlay");
    }

    @Override
    public void onResume() {
        super.onResume();
        MapEventSender.resume("settingsForPlay");
        SessionTracker.resume("settingsForPlay");
    }

    /**
     * 返回当前解码类型在选项列表中的位置
     */
    private int readDecoderType() {
        // A stored -1, which is also the default for a missing key, means the user has never
        // chosen, so the server config value is used instead, defaulting to 2.
        final boolean notSet
                = AppPreferences.getInstance().getInt(
                "play_setting_user_decoder_type", -1) == -1;

        int ret;
        if (notSet)
            ret = ConfigManager.getConfig().getInt("mediaDecodeTypeForMp4", 2);
        else
            ret = AppPreferences.getInstance().getInt("play_setting_user_decoder_type", 2);

        // Maps the stored type to a list index: 3 to 0, 2 to 1, 1 to 2, and any other value to 1.
        // For example, a config value of 1 with no user choice shows index 2.
        if (ret == 3)
            ret = 0;
        else if (ret == 2)
            ret = 1;
        else if (ret == 1)
            ret = 2;
        else
            ret = 1;

        return ret;
    }

    private int mapChoiceToDecoderType(int which) {
        // Inverse of the mapping in readDecoderType; an index outside 0 to 2 falls back to type 2,
        // which reads back as index 1.
        if (which == 0)
            return 3;
        else if (which == 1)
            return 2;
        else if (which == 2)
            return 1;

        return 2;
    }

    private void updateDecoderLabel() {
        final int type = readDecoderType();
        hardCodecText.setText(modeChoices[type]);
    }

    private void showWarningDialog(String title, String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_DARK);
        // Back presses and outside taps do not close it; the close image below is the only control
        // wired to dismiss it.
        builder.setCancelable(false);
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        final android.view.View layout = inflater.inflate(R.layout.dialog_hardcode_play_warning, null);
        final TextView titleTx = (TextView) layout.findViewById(R.id.common_dialog_titleTx);
        final TextView messageTx = (TextView) layout.findViewById(R.id.common_dialog_messageTx);
        final ImageView closeBtn = (ImageView) layout.findViewById(R.id.iv_dialog_cancel);

        SkinManager.getInstance().applySkin(layout, true);
        // An empty title or message leaves whatever text the layout itself defines.
        if (!TextUtils.isEmpty(message)) {
            messageTx.setText(message);
        }
        if (!TextUtils.isEmpty(title)) {
            titleTx.setText(title);
        }

        final AlertDialog dialog = builder.create();
        closeBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                dialog.dismiss();
            }
        });
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialog.show();
        }
        // The custom layout is set on the window after show(), once the dialog has built its own
        // content, so it replaces the default body; the builder is never given a view.
        if (dialog.getWindow() != null)
            dialog.getWindow().setContentView(layout);
    }

    /**
     * These static forwarders let the anonymous listeners in initState call private members
     * through an explicit fragment reference.
     */
    public static void refreshDecoderLabel(PlaySettingsFragment fragment) {
        fragment.updateDecoderLabel();
    }

    public static String[] getModeChoices(PlaySettingsFragment fragment) {
        return fragment.modeChoices;
    }

    public static int chooseDecoderType(PlaySettingsFragment fragment, int which) {
        return fragment.mapChoiceToDecoderType(which);
    }

    public static int getDecoderType(PlaySettingsFragment fragment) {
        return fragment.readDecoderType();
    }

    public static SwitchView getPreCacheSwitch(PlaySettingsFragment fragment) {
        return fragment.preCacheSwitch;
    }

    public static void showHardcodeWarning(PlaySettingsFragment fragment, String title, String message) {
        fragment.showWarningDialog(title, message);
    }
}
