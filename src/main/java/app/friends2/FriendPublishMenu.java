/*
 * A single app-wide menu object that shows publish options in a popup dropped just below an anchor
 * view and handles taps on them. show stores the activity, then initMenu inflates the menu view if
 * none is held and creates the PopupWindow if none exists, and the popup is shown 5 dp above the
 * anchor's bottom edge. The activity, view, window and listener live in fields shared by every
 * method and are cleared in part by dismissal and fully by reset. Each tap first dismisses the
 * popup, then opens the picture publish screen or asks the plugin-loader service for the capture
 * or album-video flow, and sends a "friend_button_click" statistic.
 */
package app.friends2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.kg.v1.friends.MenuParser;

import service.ServiceLocator;

import plugin.PluginLoader;

import java.util.HashMap;
import java.util.Map;

import org.solvetra.qskinloader.SkinManager;

import tv.yixia.bobo.moments.pub.ui.PublishMsgActivity;

import app.statistics.StatisticsReporter;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

import density.DensityUtils;

public class FriendPublishMenu implements View.OnClickListener {

    /**
     * Set to null on every dismiss path, so the next show builds a new window around the kept menu
     * view.
     */
    public PopupWindow popupWindow = null;
    public LinearLayout menuView;
    /**
     * Set by show and cleared by reset; onClick starts the publish screen and the plugin flows
     * from it.
     */
    public Activity activity;
    public static final String TAG = "FriendPublishDialog";
    public OnPublishListener listener;
    /**
     * Created in the static initializer, so getInstance never returns null.
     */
    public static FriendPublishMenu sInstance;

    static {
        sInstance = new FriendPublishMenu();
    }

    public static FriendPublishMenu getInstance() {
        return sInstance;
    }

    @Override
    public void onClick(View v) {
        // The popup is closed before any branch runs, including branches that later return early.
        dismissPopup();
        if (v.getId() == R.id.ll_upload_image) {
            //发图动态
            if (activity == null) return;
            if (listener != null) {
                // The listener hears about the picture publish before its activity starts.
                listener.onEnterPublish();
            }
            Intent intent = PublishMsgActivity.createIntent(activity);
            activity.startActivity(intent);
            // With empty arguments buildParams puts only type="" and no installState key.
            StatisticsReporter.sendStatistic("friend_button_click", buildParams("", ""));
        } else if (v.getId() == R.id.ll_capture) {
            //抓屏
            Map<String, String> params = new HashMap<>();
            // Source codes 61 for capture and 65 for album video go to the loader, not to the
            // statistic.
            params.put("source", String.valueOf(61));
            PluginLoader loader = (PluginLoader) ServiceLocator.getInstance().getService("component.bobo.plugin.load");
            if (loader == null) {
                return;
            }
            // Mode 1 loads screen capture, mode 2 the album video.
            loader.load(activity, 1, params);
            if (loader.isInstalled()) {
                StatisticsReporter.sendStatistic("friend_button_click", buildParams("", ""));
            } else {
                StatisticsReporter.sendStatistic("friend_button_click", buildParams("", ""));
            }
        } else if (v.getId() == R.id.ll_upload_video) {
            //从相册发视频
            Map<String, String> params = new HashMap<>();
            params.put("source", String.valueOf(65));
            PluginLoader loader = (PluginLoader) ServiceLocator.getInstance().getService("component.bobo.plugin.load");
            if (loader == null) {
                return;
            }
            loader.load(activity, 2, params);
            if (loader.isVideoInstalled()) {
                StatisticsReporter.sendStatistic("friend_button_click", buildParams("", ""));
            } else {
                StatisticsReporter.sendStatistic("friend_button_click", buildParams("", ""));
            }
        }
    }

    //当弹出提示框销毁时，将css属性全部删除
    public PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        // Runs on every dismissal, including outside touches. It strips the skin from menuView and
        // drops the window, while menuView itself is kept for the next show.
        @Override
        public void onDismiss() {
            SkinManager.with(menuView).cleanAttrs(true);
            if (popupWindow != null) {
                popupWindow = null;
            }
        }
    };

    /**
     * Consumes every event with the back key code, both down and up, by dismissing and dropping
     * the window; exceptions from dismiss are ignored. Other keys return false and pass on.
     */
    public View.OnKeyListener keyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            DebugLog.i(TAG, "KeyEvent = " + event);
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (popupWindow != null) {
                    try {
                        popupWindow.dismiss();
                    } catch (Exception e) {
                    }
                    popupWindow = null;
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Needs activity set first, because the layout is inflated from it. The view is built once
     * until reset, and each option is shown and clickable only when MenuParser enables it.
     */
    private void initMenu() {
        if (menuView == null) {
            menuView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.boyou_menu_create_tooltip, null);

            View uploadImage = menuView.findViewById(R.id.ll_upload_image);
            View capture = menuView.findViewById(R.id.ll_capture);
            View uploadVideo = menuView.findViewById(R.id.ll_upload_video);

            if (MenuParser.getInstance().hasCapture()) {
                capture.setVisibility(View.VISIBLE);
                capture.setOnClickListener(this);
            }
            if (MenuParser.getInstance().hasPhoto()) {
                uploadVideo.setVisibility(View.VISIBLE);
                uploadVideo.setOnClickListener(this);
            }
            if (MenuParser.getInstance().hasArticle()) {
                uploadImage.setVisibility(View.VISIBLE);
                uploadImage.setOnClickListener(this);
            }
        }
        // Reapplied on every call because each dismissal strips the skin from the same view.
        SkinManager.with(menuView).applySkin(true);

        if (popupWindow == null) {
            popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.common_dislike_pop_anim);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("")));
        }
        // Set again on every call, so a reused window also keeps the cleanup listener.
        popupWindow.setOnDismissListener(dismissListener);
        menuView.setOnKeyListener(keyListener);
    }

    /**
     * The listener is always cleared; the activity, view and window fields are cleared only when
     * an activity was held.
     */
    public void reset() {
        if (activity != null) {
            activity = null;
            popupWindow = null;
            menuView = null;
        }
        dismissPopup();
        listener = null;
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            // The dismiss listener may already have set the field to null, hence the second check.
            if (popupWindow != null) {
                popupWindow = null;
            }
        }
    }

    /**
     * Any Throwable from building or showing the menu is logged and swallowed, leaving the popup
     * unshown. The y offset is minus 5 dp converted to pixels.
     */
    public void show(Activity activity, View anchor) {
        try {
            this.activity = activity;
            initMenu();
            popupWindow.showAsDropDown(anchor, 0, -(int) DensityUtils.dipToPx(5.0F));
        } catch (Throwable err) {
            DebugLog.d(TAG, "======err:" + err.toString());
        }
    }

    /**
     * Holds only type, plus installState when non-empty; unlike the dialog's version, it adds no
     * source or topicId.
     */
    private Map<String, String> buildParams(String publishType, String state) {
        Map<String, String> params = new HashMap<>();
        params.put("type", publishType);
        if (!TextUtils.isEmpty(state)) {
            params.put("installState", state);
        }
        return params;
    }

    /**
     * Only one listener is kept; each call replaces it, and reset clears it.
     */
    public void setPublishListener(OnPublishListener listener) {
        this.listener = listener;
    }

    /**
     * Called just before the picture publish screen is started from the popup.
     */
    public interface OnPublishListener {
        public void onEnterPublish();
    }
}
