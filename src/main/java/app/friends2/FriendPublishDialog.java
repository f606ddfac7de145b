/*
 * Shows a bottom dialog with up to three ways to publish: a picture post, a screen capture, and a
 * video from the album. Each option is revealed with a bounce animation only when MenuParser
 * reports it enabled. Tapping an option starts the publish activity or asks the plugin-loader
 * service to load the matching flow, reports a "friend_button_click" statistic and closes the
 * dialog. showWithTopic skips the dialog when the device check fails or MenuParser reports no
 * multiple menus, and goes straight to the one publish path it picks. An optional topic id is
 * carried into the intent and the statistics.
 */
package app.friends2;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import annotation.NonNull;

import com.kg.v1.friends.MenuParser;

import service.ServiceLocator;

import plugin.PluginLoader;

import device.DeviceCapabilities;

import java.util.HashMap;
import java.util.Map;

import org.solvetra.qskinloader.SkinManager;

import dialog.BaseDialog;

import tv.yixia.bobo.moments.pub.ui.PublishMsgActivity;

import app.statistics.StatisticsReporter;

import video.yixia.tv.bbuser.R;
import video.yixia.tv.lab.utils.IntentUtils;

public class FriendPublishDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Kept so that onDismiss can undo the skinning on the same view tree that initView skinned.
     */
    public View contentView;
    /**
     * May be null; an empty value is never put into an intent or a buildParams map.
     */
    public String topicId;

    public FriendPublishDialog(@NonNull Activity activity) {
        super(activity);

        //requestFeature必须放在setContentView之前，否则出现异常 android.util.AndroidRuntimeException
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // A transparent background, bottom gravity and, after setContentView, a full-width
        // wrap-content layout make the dialog sit as a sheet at the bottom of the screen.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        getWindow().setWindowAnimations(R.style.dialog_enter_exit_anim);

        this.contentView = initView();
        setContentView(contentView);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The dialog listens for its own dismissal to run the skin cleanup in onDismiss.
        setOnDismissListener(this);
    }

    private void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    /**
     * All four views get click listeners, but only the options MenuParser enables are made visible
     * here.
     */
    private View initView() {
        contentView = View.inflate(getContext(), video.yixia.tv.bbfeedplayer.R.layout.bb_v3_friend_publish_dialog, null);
        SkinManager.getInstance().applySkin(contentView, true);

        TextView tvFriendUploadImage = (TextView) contentView.findViewById(video.yixia.tv.bbfeedplayer.R.id.friend_publish_image_txt);
        TextView tvCaptureVideo = (TextView) contentView.findViewById(video.yixia.tv.bbfeedplayer.R.id.friend_publish_capture_txt);
        TextView tvUploadVideo = (TextView) contentView.findViewById(video.yixia.tv.bbfeedplayer.R.id.friend_publish_video_txt);
        View ivClose = contentView.findViewById(video.yixia.tv.bbfeedplayer.R.id.friend_publish_close_img);

        ivClose.setOnClickListener(this);
        tvFriendUploadImage.setOnClickListener(this);
        tvUploadVideo.setOnClickListener(this);
        tvCaptureVideo.setOnClickListener(this);

        if (MenuParser.getInstance().hasArticle()) {
            // Durations of 300, 400 and 500 ms make the picture, capture and video options settle
            // one after another.
            animateEntrance(tvFriendUploadImage, 300);
        }
        if (MenuParser.getInstance().hasCapture()) {
            animateEntrance(tvCaptureVideo, 400);
        }
        if (MenuParser.getInstance().hasPhoto()) {
            animateEntrance(tvUploadVideo, 500);
        }
        return contentView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == video.yixia.tv.bbfeedplayer.R.id.friend_publish_image_txt) {
            Intent intent = PublishMsgActivity.createIntent(getContext());
            // The topic goes into the intent only when it is non-empty; buildParams("1", "") then
            // adds no installState key.
            if (!TextUtils.isEmpty(topicId)) {
                intent.putExtra("extra_data_topic_id", topicId);
            }
            IntentUtils.safeStartActivity(getContext(), intent);
            StatisticsReporter.sendStatistic("friend_button_click", buildParams("1", ""));
        } else if (v.getId() == video.yixia.tv.bbfeedplayer.R.id.friend_publish_capture_txt) {
            //抓屏
            PluginLoader loader = (PluginLoader) ServiceLocator.getInstance().getService("component.bobo.plugin.load");
            // Returning here skips dismiss(), so the dialog stays open when no loader service is
            // found.
            if (loader == null) {
                return;
            }
            // installState is "0" when the plugin is already installed and "1" when it is not,
            // read before load. Example: tapping capture with the plugin missing reports
            // {source=71, type=2, installState=1}, plus topicId when one is set.
            Map<String, String> params = buildParams("2", loader.isInstalled() ? "0" : "1");
            // Mode 1 loads screen capture and mode 2 loads the album video, the same codes
            // showWithTopic uses; the same params map is passed to the loader and to the
            // statistic.
            loader.load(getOwnerActivity(), 1, params);
            StatisticsReporter.sendStatistic("friend_button_click", params);
        } else if (v.getId() == video.yixia.tv.bbfeedplayer.R.id.friend_publish_video_txt) {
            //相册发视频
            PluginLoader loader = (PluginLoader) ServiceLocator.getInstance().getService("component.bobo.plugin.load");
            if (loader == null) {
                return;
            }
            Map<String, String> params = buildParams("3", loader.isInstalled() ? "0" : "1");
            loader.load(getOwnerActivity(), 2, params);
            StatisticsReporter.sendStatistic("friend_button_click", params);
        }
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal and strips the skin attributes applied in initView.
        SkinManager.with(contentView).cleanAttrs(true);
    }

    //发送动态动画
    private AnimationSet animateEntrance(TextView textView, long duration) {
        // Makes the option visible, then after a 300 ms delay runs two translationY animators
        // together with a linear interpolator: one from 100 to -50 and one from -50 to 0, each
        // lasting the given duration.
        textView.setVisibility(View.VISIBLE);
        ObjectAnimator upAnim = ObjectAnimator.ofFloat(textView, "translationY", 100, -50).setDuration(duration);
        ObjectAnimator downAnim = ObjectAnimator.ofFloat(textView, "translationY", -50, 0).setDuration(duration);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(upAnim).with(downAnim);
        animatorSet.setStartDelay(300);
        animatorSet.start();
        return null;
    }

    /**
     * Maps the publish type to a source code: "1" to 70, "2" to 71, "3" to 72, and any other value
     * to 71 through the default. Example: buildParams("3", "0") gives {source=72, type=3,
     * installState=0}, plus topicId when set.
     */
    private Map<String, String> buildParams(String publishType, String state) {
        Map<String, String> params = new HashMap<>();
        int index = -1;
        switch (publishType) {
            case "1":
                index = 0;
                break;
            case "2":
                index = 1;
                break;
            case "3":
                index = 2;
                break;
        }
        switch (index) {
            case 0:
                params.put("source", String.valueOf(70));
                break;
            case 1:
                params.put("source", String.valueOf(71));
                break;
            case 2:
                params.put("source", String.valueOf(72));
                break;
            default:
                params.put("source", String.valueOf(71));
                break;
        }
        params.put("type", publishType);
        if (!TextUtils.isEmpty(state)) {
            params.put("installState", state);
        }
        if (!TextUtils.isEmpty(topicId)) {
            params.put("topicId", topicId);
        }
        return params;
    }

    /**
     * Same as showWithTopic with no topic.
     */
    public static void show(@NonNull Activity activity) {
        showWithTopic(activity, null);
    }

    public static void showWithTopic(@NonNull Activity activity, String topicId) {
        // The dialog is shown only when the device check passes and MenuParser reports multiple
        // menus; otherwise the code below picks one publish path directly.
        if (DeviceCapabilities.getInstance().isSupported()
                && MenuParser.getInstance().hasMultipleMenus()) {
            FriendPublishDialog dialog = new FriendPublishDialog(activity);
            dialog.setTopicId(topicId);
            dialog.show();
        } else {
            // The fallback prefers the picture post. Without it, the capture flow is used when
            // enabled, and album video otherwise.
            if (MenuParser.getInstance().hasArticle()) {
                Intent intent = PublishMsgActivity.createIntent(activity);
                if (!TextUtils.isEmpty(topicId)) {
                    intent.putExtra("extra_data_topic_id", topicId);
                }
                activity.startActivity(intent);
                Map<String, String> params = new HashMap<>();
                params.put("source", String.valueOf(70));
                // In this branch topicId goes into the statistics map even when it is null or
                // empty.
                params.put("topicId", topicId);
                params.put("type", "1");
                StatisticsReporter.sendStatistic("friend_button_click", params);
            } else {
                // The loader gets only the topic id here; no source code is put into extras.
                Map<String, String> extras = new HashMap<>();
                if (!TextUtils.isEmpty(topicId)) {
                    extras.put("topicId", topicId);
                }
                PluginLoader loader = (PluginLoader) ServiceLocator.getInstance().getService("component.bobo.plugin.load");
                if (loader == null) {
                    return;
                }
                // Mode 1 when capture is enabled, otherwise 2. The statistic below repeats the
                // same check to report source 71 with type "2", or 72 with type "3".
                loader.load(activity, MenuParser.getInstance().hasCapture() ?
                        1 : 2, extras);
                Map<String, String> params = new HashMap<>();
                if (MenuParser.getInstance().hasCapture()) {
                    params.put("source", String.valueOf(71));
                    params.put("type", "2");
                    params.put("topicId", topicId);
                    StatisticsReporter.sendStatistic("friend_button_click", params);
                } else {
                    params.put("source", String.valueOf(72));
                    params.put("type", "3");
                    params.put("topicId", topicId);
                    StatisticsReporter.sendStatistic("friend_button_click", params);
                }
            }
        }
    }
}
