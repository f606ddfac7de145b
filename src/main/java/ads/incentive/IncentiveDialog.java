/*
 * Variant of the download popup that also presents a reward. It reuses DownloadDialog's
 * registration, progress tracking and click handling, and replaces only the layout and the way
 * texts are filled in. Config texts may hold a format specifier that formatText fills with
 * popupConfig.amount, and in the formatted tips text the amount and everything after it are
 * highlighted. Statistics from this dialog carry style "2".
 */
package ads.incentive;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.AppContext;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.StringUtils;

public class IncentiveDialog extends DownloadDialog {
    /**
     * Builds with an empty task id and an empty config, so every config text is null and amount is
     * 0; only a task whose fileName is empty would update the bar.
     */
    public IncentiveDialog(Context context) {
        this(context, "", new PopupConfig());
    }

    public IncentiveDialog(Context context, String taskId, PopupConfig popupConfig) {
        super(context, taskId, popupConfig);
    }

    @Override
    public String getStyle() {
        return "2";
    }

    /**
     * Runs from DownloadDialog's constructor before this class's constructor body, so it may rely
     * only on its arguments. It assigns the same five fields that the parent uses in onClick and
     * updateProgress.
     */
    @Override
    public View createView(Context context, PopupConfig popupConfig) {
        View view = View.inflate(context, R.layout.ui_ad_oppo_incentive_dialog_ly, null);
        view.findViewById(R.id.ad_down_close_img).setOnClickListener(this);
        this.installText = (TextView) view.findViewById(R.id.ad_down_install_txt);
        this.tipsText = (TextView) view.findViewById(R.id.ad_down_install_tips_txt);
        this.settingText = (TextView) view.findViewById(R.id.ad_down_setting_txt);
        this.progressBar = (ProgressBar) view.findViewById(R.id.ad_download_progress);
        this.percentText = (TextView) view.findViewById(R.id.ad_download_precent_txt);
        if (!TextUtils.isEmpty(popupConfig.text5)) {
            String tips = formatText(popupConfig.text5, popupConfig.amount);
            // The amount and the text after it are highlighted
            String suffix = null;
            // Example: text5 "Install and get %d coins today" with amount 50 formats to "Install
            // and get 50 coins today". Splitting on "50" gives the suffix " coins today", so "50
            // coins today" is highlighted. If the amount ends the text, the split yields one
            // piece, suffix stays null and the plain text is shown. split takes a regex, which a
            // long's decimal form matches literally.
            if (!TextUtils.isEmpty(tips) && tips.split(String.valueOf(popupConfig.amount)).length >= 2) {
                suffix = tips.split(String.valueOf(popupConfig.amount))[1];
            }
            if (!TextUtils.isEmpty(suffix)) {
                this.tipsText.setText(StringUtils.highlightFormat(AppContext.get(), tips, popupConfig.amount + suffix, R.color.color_FD415F, null));
            } else {
                this.tipsText.setText(tips);
            }
        }
        if (!TextUtils.isEmpty(popupConfig.text6)) {
            this.settingText.setText(popupConfig.text6);
        }
        TextView oldVersionText = (TextView) view.findViewById(R.id.ad_download_install_old_txt);
        TextView newVersionText = (TextView) view.findViewById(R.id.ad_download_install_new_txt);
        TextView installStepText = (TextView) view.findViewById(R.id.ad_download_install_txt);
        TextView appStoreText = (TextView) view.findViewById(R.id.ad_download_install_appstore_txt);
        TextView installGoldCoinText = (TextView) view.findViewById(R.id.incenttive_install_goldcoin_txt);
        TextView cashText = (TextView) view.findViewById(R.id.incenttive_cash_txt);
        TextView goldCoinText = (TextView) view.findViewById(R.id.incenttive_goldcoin_txt);
        TextView receiveText = (TextView) view.findViewById(R.id.incenttive_receive_txt);
        TextView noReceiveText = (TextView) view.findViewById(R.id.incenttive_no_receive_txt);
        if (!TextUtils.isEmpty(popupConfig.text1)) {
            oldVersionText.setText(popupConfig.text1);
        } else {
            oldVersionText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(popupConfig.text2)) {
            newVersionText.setText(popupConfig.text2);
        } else {
            newVersionText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(popupConfig.text3)) {
            installStepText.setText(popupConfig.text3);
        } else {
            installStepText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(popupConfig.text4)) {
            appStoreText.setText(popupConfig.text4);
        } else {
            appStoreText.setVisibility(View.GONE);
        }
        // Unlike the parent, empty texts from text7 on leave the layout's default text visible
        // instead of hiding the view.
        if (!TextUtils.isEmpty(popupConfig.text7)) {
            installGoldCoinText.setText(formatText(popupConfig.text7, popupConfig.amount));
        }
        if (!TextUtils.isEmpty(popupConfig.text8)) {
            cashText.setText(popupConfig.text8);
        }
        if (!TextUtils.isEmpty(popupConfig.text9)) {
            goldCoinText.setText(formatText(popupConfig.text9, popupConfig.amount));
        }
        if (!TextUtils.isEmpty(popupConfig.text10)) {
            receiveText.setText(popupConfig.text10);
        }
        if (!TextUtils.isEmpty(popupConfig.text11)) {
            noReceiveText.setText(popupConfig.text11);
        }
        this.installText.setOnClickListener(this);
        this.settingText.setOnClickListener(this);
        return view;
    }

    /**
     * Returns the format with value substituted. A format with no specifier comes back unchanged
     * because extra arguments are ignored, and a specifier invalid for a Long, such as "%f",
     * throws inside the try and yields an empty string.
     */
    private String formatText(String format, long value) {
        try {
            return String.format(format, Long.valueOf(value));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
