/*
 * Shows one reusable top-gravity dialog beside a feed item's anchor view, where the user can mark
 * a video or ad as unwanted, report it, block its author or mute keywords. A shared singleton
 * holds the activity, the dialog and the inflated container. Each screen is a DislikeContent:
 * show() asks it for a height, lets it add rows to the shared item container, then
 * calculatePosition places the window below or above the anchor. DislikeMenuContent builds the
 * main list from remote-config JSON with built-in defaults. Its rows switch the same dialog to
 * FeedbackContent or DislikeMainContent, whose back buttons build a new main menu. Choices post a
 * DislikeEvent on the default EventBus, send statistics and close the dialog; dismissal, or
 * destruction of the owning activity, clears the held references through reset().
 */
package com.kg.v1.index.dislike;

import app.AppContext;

import ad.model.AdBean;
import app.api2.WebUrls;
import app.cards.CardFeedParser;
import app.device.util.FeedUiConfig;
import app.prefs.BoboConfig;
import app.statistics.StatisticsDeliver;
import app.statistics.StatisticsReporter;
import app.toast.PromptHolder;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaItem;
import com.pelteno.pulltorefresh.PullToRefreshBase;
import com.pelteno.pulltorefresh.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;
import com.kg.v1.eventbus.DislikeEvent;

import screen.ScreenSize;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

import annotation.NonNull;

import feedback.DislikeReasonInfo;
import feedback.DislikeReasonInfo.DislikeReasonItem;
import feedback.DislikeReportHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.solvetra.qskinloader.SkinManager;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.PostRequest;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.system.SystemProperty;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.CollectionUtil;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 不感兴趣反馈弹窗
 */
public class DislikeDialogHelper implements LifecycleObserver {
    /**
     * Used as the log tag and also as the network tag on the keyword requests made in bindItem.
     */
    public static final String TAG = "DislikeCheckView";

    /**
     * Shared instance that every content class reaches through getInstance(). Its fields describe
     * whichever screen was shown last, so the main menu and its sub-screens all reuse one dialog.
     */
    public static DislikeDialogHelper INSTANCE = new DislikeDialogHelper();
    /**
     * Frame whose background calculatePosition reskins each time the window is placed.
     */
    public FrameLayout contentFrame;
    /**
     * Rows of the current content go here. It is cleared before each show and on dismiss, so a new
     * screen replaces the old rows instead of stacking under them.
     */
    public LinearLayout itemContainer;
    /**
     * Activity the current dialog belongs to. A non-null value marks an active session, and
     * reset() uses that as its guard.
     */
    public Activity activity = null;
    public View anchorView = null;
    public Dialog dialog = null;
    public LinearLayout container;
    /**
     * Navigation bar height in pixels, read once on the first calculatePosition call; -1 means it
     * has not been read yet.
     */
    public int navigationHeight = -1;

    public static DislikeDialogHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化dialog
     */
    private void initDialog() {
        // Re-inflates when nothing is cached or the cached views were inflated for another
        // activity, so the layout always uses the current activity as its context.
        if (container == null || container.getContext() != activity) {
            container = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.comom_dislike_dialog_view, null);
            contentFrame = (FrameLayout) container.findViewById(R.id.item_container);
            itemContainer = (LinearLayout) container.findViewById(R.id.kg_dislike_ll);
        }

        // Emptying the rows here is what lets a sub-screen replace the main menu inside the same
        // window.
        itemContainer.removeAllViews();
        // The dialog is built once per session and reused across screens. dismissDialog and reset
        // null it, so the next session builds a new one for the then-current activity.
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.BB_Dialog_Theme);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            // A window feature must be requested before any content is set on the window; show()
            // only sets the content view after initDialog returns.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setGravity(Gravity.TOP);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Set on every call, so a reused dialog also keeps the cleanup listener.
        dialog.setOnDismissListener(dismissListener);
    }

    /**
     * Called only for FragmentActivity hosts that show() registered. The observer always
     * unregisters itself, but it resets state only when the destroyed owner is the current
     * activity, so destroying an older activity leaves a newer session alone.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner event) {
        if (DebugLog.isDebug()) {
            DebugLog.d("Dislike", "onDestroy");
        }

        event.getLifecycle().removeObserver(this);
        if (event == activity) {
            reset();
        }
    }

    /**
     * 隐藏dialog
     */
    public void dismissDialog() {
        // Returns when there is no dialog or it is already hidden; in that case the rows are left
        // as they are.
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        // The field is cleared after dismiss so show() builds a fresh dialog next time. The
        // dismiss listener still runs its cleanup afterwards, because its guard lets a null
        // current dialog through.
        dialog.dismiss();
        if (dialog != null) {
            dialog = null;
        }
        if (itemContainer != null) {
            itemContainer.removeAllViews();
        }

    }

    /**
     * 重置
     */
    public void reset() {
        // Makes repeated calls harmless: once activity is null, the session has already been
        // cleared.
        if (activity == null) {
            return;
        }
        // Hides the window before its views and the activity reference are dropped.
        dismissDialog();

        activity = null;
        anchorView = null;

        dialog = null;
        container = null;
        contentFrame = null;
        itemContainer = null;
    }

    /**
     * 在锚点View附近显示弹窗内容
     */
    public void show(Activity activity, View anchorView, DislikeContent content) {
        // All three arguments are required; a null one makes the call a silent no-op.
        if (activity == null || anchorView == null || content == null) {
            return;
        }
        try {

            // A request from a different activity first closes the dialog that was built with the
            // old activity's context.
            if (this.activity != activity) {
                dismissDialog();
            }

            this.activity = activity;
            // Only a FragmentActivity exposes a lifecycle here. With a plain Activity, cleanup
            // relies on dismissal alone.
            if (activity instanceof FragmentActivity) {
                ((FragmentActivity) activity).getLifecycle().addObserver(this);
            }

            // Kept so sub-screens and their back buttons can re-anchor at the same view.
            this.anchorView = anchorView;

            // Order matters here. The container is cleared, then the content fills it, and only
            // then does calculatePosition measure it; the window height set below is read from
            // that measurement.
            initDialog();
            // 添加内容
            content.addContent(itemContainer);

            //计算位置
            int[] pos = calculatePosition(anchorView, container, content.getHeight());

            // 刷新容器布局参数
            Window window = dialog.getWindow();

            // An already visible dialog is being switched to another screen, so only its y offset
            // and height are updated and the x set at first show stays.
            if (dialog.isShowing()) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.y = pos[1];
                layoutParams.height = container.getMeasuredHeight();
                window.setGravity(Gravity.TOP);
                window.setAttributes(layoutParams);
            } else {
                // On first display the window takes both coordinates from calculatePosition and
                // the measured height, then the container is set as content and shown.
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.x = pos[0];
                layoutParams.y = pos[1];
                layoutParams.height = container.getMeasuredHeight();
                window.setAttributes(layoutParams);
                window.setGravity(Gravity.TOP);
                //开始的布局参数
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The content is full width and wraps its height; the window itself was set to
                // match the parent width in initDialog.
                dialog.setContentView(container, params);
                dialog.show();
            }

        } catch (Throwable e) {
            // Any failure while building or showing is only logged, and the menu simply does not
            // appear.
            DebugLog.d("DislikeCheckView", "======err:" + e.toString());
        }
    }

    // 弹窗关闭时清理
    public DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Ignores the dismissal of a dialog that is no longer current, such as one replaced
            // when show() switched activities. When the current dialog is null, as after
            // dismissDialog, the cleanup still runs.
            if (DislikeDialogHelper.this.dialog != null && DislikeDialogHelper.this.dialog != dialog) {
                return;
            }
            // 清除掉皮肤包引用
            SkinManager.with(container).cleanAttrs(true);

            // The rows are removed before reset drops the container references.
            if (itemContainer != null) {
                itemContainer.removeAllViews();
            }

            // reset calls dismissDialog again, which returns at once because the dialog is already
            // hidden, and then clears the session.
            reset();
        }
    };

    /**
     * 计算dialog的出现位置
     */
    private int[] calculatePosition(View anchorView, View container, int contentHeight) {
        // The navigation bar height is read lazily from the application context and kept for later
        // calls.
        if (navigationHeight == -1) {
            navigationHeight = ScreenSize.getNavigationBarHeight(AppContext.getContext());
        }

        // location[0] is the window's x and location[1] its y, both in screen pixels.
        int[] location = new int[2];
        int[] anchorLoc = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        DebugLog.i(TAG, "anchorLoc[0] = " + anchorLoc[0] + " ,anchorLoc[1]=" + anchorLoc[1]);
        int anchorHeight = anchorView.getHeight();
        // 获取屏幕的高宽
        int screenHeight = SystemProperty.getScreenHeight(anchorView.getContext());
        int screenWidth = SystemProperty.getScreenWidth(anchorView.getContext());
        // 计算contentView的宽
        container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The container is measured without constraints. Setting x to screenWidth - menuWidth
        // right-aligns the window; for example, a 1080 px screen and a 900 px menu give x = 180.
        int menuWidth = container.getMeasuredWidth();
        //下方空间不够则显示在上面。
        boolean isNeedShowUp = (screenHeight - (navigationHeight * 3 / 2) - anchorLoc[1] - anchorHeight < contentHeight);
        // Opens upward when the space below the anchor, minus 1.5 navigation bar heights, is
        // smaller than the content. Example: screen 1920, navigation bar 120, anchor top 1400 and
        // height 300 give 1920 - 180 - 1400 - 300 = 40; a content height of 280 exceeds 40, so the
        // window goes above.
        if (isNeedShowUp) {// 需要向上弹出
            // 计算向上弹出时contentView左上角的x、y坐标位置
            location[0] = screenWidth - menuWidth;
            // Above the anchor the top edge is the anchor top minus 13dp minus the content height.
            // At density 3 with the numbers above, that is 1400 - 39 - 280 = 1081.
            location[1] = anchorLoc[1] -
                    UIUtils.dipToPx(AppContext.getContext(), 13) - contentHeight;
            int topHeiht = FeedUiConfig.getTopHeight(AppContext.getContext());
            // If that y would fall under the top area height from FeedUiConfig, the window is
            // pinned at 1.5 times that height. It then overlaps the anchor, and margins are
            // cleared with only a 5dp bottom padding.
            if (location[1] < topHeiht) {
                location[1] = topHeiht * 3 / 2;
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) itemContainer.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                itemContainer.setPadding(0, 0, 0, UIUtils.dipToPx(AppContext.getContext(), 5));
                itemContainer.setLayoutParams(layoutParams);
                SkinManager.with(contentFrame).setViewAttrs("background",
                        R.drawable.kg_dislike_check_bg_dmodel).applySkin(false);
            } else {
                // Normal upward case: a 5dp bottom margin and a 5dp top padding on the rows.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) itemContainer.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, UIUtils.dipToPx(AppContext.getContext(), 5));
                itemContainer.setPadding(0, UIUtils.dipToPx(AppContext.getContext(), 5), 0, 0);
                itemContainer.setLayoutParams(layoutParams);
                SkinManager.with(contentFrame).setViewAttrs("background",
                        R.drawable.kg_dislike_check_bg_dmodel).applySkin(false);
            }


        } else {// 向下弹出
            // Downward case: a 5dp top margin and a 5dp bottom padding. Each branch resets both
            // margin and padding, so no leftover spacing from an earlier placement survives.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) itemContainer.getLayoutParams();
            itemContainer.setPadding(0, 0, 0, UIUtils.dipToPx(AppContext.getContext(), 5));
            layoutParams.setMargins(0, UIUtils.dipToPx(AppContext.getContext(), 5), 0, 0);
            itemContainer.setLayoutParams(layoutParams);
            SkinManager.with(contentFrame).setViewAttrs("background", R.drawable.kg_dislike_check_bg_dmodel).applySkin(false);
            // 计算向下弹出时contentView左上角的x、y坐标
            location[0] = screenWidth - menuWidth;
            // The window starts at the anchor's bottom edge; an anchor at y 400 with height 300
            // gives y = 700.
            location[1] = anchorLoc[1] + anchorHeight;
        }

        return location;
    }

    /**
     * 弹窗内容
     */
    public interface DislikeContent {
        /**
         * 获取高度
         */
        int getHeight();

        /**
         * 添加内容
         */
        void addContent(ViewGroup container);
    }

    /**
     * 主菜单的内容
     */
    public static class DislikeMenuContent implements DislikeContent {
        /**
         * Host activity; it is also the context used to inflate each row and to read the row
         * height.
         */
        public Activity activity;
        public View anchorView;
        /**
         * Ad item. When it is non-null, the dislike click reports and posts the event with the
         * ad's ids instead of the video's.
         */
        public AdBean feedItem;
        /**
         * Video item. When it is non-null, loadReasons adds the block-author and shield entries.
         */
        public BbMediaItem mediaItem;

        // 主菜单的内容
        public List<DislikeReasonInfo> reasons;
        // 高度
        public int itemHeight = -1;
        /**
         * Keywords already fetched, keyed by media id and shared by every menu. KeywordCallback
         * fills it and clears it once it holds more than 10 entries.
         */
        public static Map<String, List<DislikeKeyword>> cache = new HashMap<String, List<DislikeKeyword>>();

        /**
         * 创建，描述一个菜单
         */
        public static DislikeMenuContent create() {
            return new DislikeMenuContent();
        }

        /**
         * 初始化标题和数据
         */
        public void bind(Activity activity, AdBean feedItem, BbMediaItem mediaItem, View anchorView) {

            // Stores the context of this menu, then builds the reasons and asks the helper to show
            // them.
            this.activity = activity;
            this.feedItem = feedItem;
            this.mediaItem = mediaItem;
            this.anchorView = anchorView;

            // Cached keywords fill the shield row's subtitle at once. A null list makes bindItem
            // request the keywords over the network instead.
            if (this.mediaItem != null) {
                List<DislikeKeyword> keywords = cache.get(this.mediaItem.getMediaId());
                if (keywords != null) {
                    showReasons(keywords);
                } else {
                    showReasons((List<DislikeKeyword>) null);
                }
            } else {
                showReasons((List<DislikeKeyword>) null);
            }


        }

        /**
         * The total is one row height per reason. The row height is read once from the margin_70
         * dimension, so bind must have set activity first. For example, 4 reasons give 4 times
         * that dimension, and no reasons give 0.
         */
        @Override
        public int getHeight() {
            int height = 0;
            if (itemHeight == -1) {
                itemHeight = (int) activity.getResources().getDimension(R.dimen.margin_70);
            }

            if (reasons != null) {
                height = reasons.size() * itemHeight;
            }

            return height;
        }

        /**
         * Adds one inflated row per reason and hides the divider on the last row only; with 4
         * reasons, rows 0 to 2 show it.
         */
        @Override
        public void addContent(ViewGroup container) {
            if (reasons != null) {
                int len = reasons.size();
                for (int i = 0; i < len; i++) {
                    View view = View.inflate(activity, R.layout.comom_dislike_dialog_item_view, null);


                    // Skin attributes are applied row by row because each row is freshly inflated.
                    SkinManager.with(view.findViewById(R.id.common_dislike_bg)).setViewAttrs("background",
                            R.drawable.card_item_bg_selector_dmodel).applySkin(false);
                    SkinManager.with(view.findViewById(R.id.common_dislike_more_right)).setViewAttrs(
                            "src", R.mipmap.mine_arrow_black_right_dmodel).applySkin(false);
                    SkinManager.with(view.findViewById(R.id.common_dislike_line)).setViewAttrs("background",
                            R.color.theme_divider_color_EDEDED_dmodel).applySkin(false);
                    SkinManager.with(view.findViewById(R.id.common_dislike_line1)).setViewAttrs("textColor",
                            R.color.theme_text_color_3B424C_dmodel).applySkin(false);
                    SkinManager.with(view.findViewById(R.id.common_dislike_line2)).setViewAttrs("textColor",
                            R.color.theme_text_color_A2A3A5_dmodel).applySkin(false);

                    container.addView(view);

                    DislikeReasonInfo info = reasons.get(i);
                    // True for every row except the last.
                    boolean isShowLine = !(i == (reasons.size() - 1));
                    bindItem(view, info, isShowLine);
                }
            }
        }

        /**
         * 加载原因
         */
        private void showReasons(List<DislikeKeyword> list) {
            // Does nothing for a null or finishing activity, so no dialog is attached to an
            // activity that is closing.
            if (activity != null && !activity.isFinishing()) {
                // The entries are built before show() runs, because show() immediately calls
                // getHeight and addContent on this object.
                loadReasons(mediaItem != null, list);
                DislikeDialogHelper.getInstance().show(activity, anchorView, this);
            }
        }

        /**
         * 加载反馈原因
         */
        private void loadReasons(boolean isShowBlackKeyword, List<DislikeKeyword> list) {
            // The list is reused and cleared, so binding the same menu again does not duplicate
            // entries.
            if (reasons == null) {
                reasons = new ArrayList<DislikeReasonInfo>();
            } else {
                reasons.clear();
            }

            // 1. 不感兴趣
            DislikeReasonInfo dislikeReason = parseReason(BoboConfig.getInstance().getString(
                    "Feedback_DislikeReason",
                    "{\"title\":\"不感兴趣\"," +
                            "\"subtitle\":\"将减少推荐类似内容\"," +
                            "\"type\":\"1\"}")
                    , 1);
            // Each entry comes from a remote config string with a built-in JSON default. An entry
            // whose JSON fails to parse is left out of the menu.
            if (null != dislikeReason) {
                reasons.add(dislikeReason);
            }

            // 2. 反馈垃圾内容
            DislikeReasonInfo feedbackReason = parseReason(BoboConfig.getInstance().getString(
                    "feedbackReportReason",
                    "{\"title\":\"反馈垃圾内容\"," +
                            "\"subtitle\":\"低俗色情,标题党等\"," +
                            "\"list\":[{\"id\":\"1\",\"text\":\"低俗色情\",\"type\":\"3\"}," +
                            "{\"id\":\"2\",\"text\":\"标题党、封面党\",\"type\":\"3\"}," +
                            "{\"id\":\"3\",\"text\":\"内容不实\",\"type\":\"3\"}," +
                            "{\"id\":\"4\",\"text\":\"旧闻重复\",\"type\":\"3\"}," +
                            "{\"id\":\"5\",\"text\":\"垃圾内容\",\"type\":\"3\"}," +
                            "{\"id\":\"6\",\"text\":\"反动违法\",\"type\":\"3\"}," +
                            "{\"id\":\"7\",\"text\":\"恶意广告\",\"type\":\"3\"}]" +
                            ",\"type\":\"2\"}")
                    , 2);

            // The type argument given to parseReason, not the JSON "type" field, decides behaviour
            // later. The feedback entry becomes 2, block author 3 and shield 4, although their
            // default JSON holds "2", "4" and "5".
            if (null != feedbackReason) {
                reasons.add(feedbackReason);
            }

            // True only when a media item is bound, so ad-only menus show just the first two
            // entries.
            if (isShowBlackKeyword) {
                // 3. 拉黑作者
                DislikeReasonInfo blackAutherReason = parseReason(BoboConfig.getInstance().getString(
                        "FeedbackBlackListReason",
                        "{\"title\":\"拉黑作者\"," +
                                "\"subtitle\":\"\"," +
                                "\"type\":\"4\"}")
                        , 3);

                if (null != blackAutherReason) {
                    // The uploader's nickname is appended after ": " to the configured title.
                    blackAutherReason.title = blackAutherReason.title + ": " +
                            mediaItem.getBbMediaUser().getNickName();
                    reasons.add(blackAutherReason);
                }


                // 不感兴趣 屏蔽关键词
                DislikeReasonInfo blackKeywordReason = parseReason(BoboConfig.getInstance().getString(
                        "Feedback_ShieldReason",
                        "{\"title\":\"屏蔽\"," +
                                "\"subtitle\":\"不想看此类关键词\"," +
                                "\"type\":\"5\"}")
                        , 4);

                if (null != blackKeywordReason) {
                    // The keyword list may be null here; bindItem then starts a fetch to fill it.
                    blackKeywordReason.keywords = list;
                    reasons.add(blackKeywordReason);
                }
            }

        }

        /**
         * 解析原因
         */
        private DislikeReasonInfo parseReason(String jsonReason, int type) {
            // Parses with the shared Gson instance and then overrides type. Any failure, including
            // a null parse result that breaks the type assignment, is swallowed and yields null.
            DislikeReasonInfo reasonInfo = null;
            if (null != jsonReason) {
                try {
                    Type typeToken = new TypeToken<DislikeReasonInfo>() {
                    }.getType();
                    reasonInfo = CardFeedParser.getGson().fromJson(jsonReason, typeToken);
                    reasonInfo.type = type;
                } catch (Throwable e) {
                }
            }

            return reasonInfo;
        }

        private void bindItem(@NonNull View v,
                              @NonNull final DislikeReasonInfo info,
                              boolean isShowLine) {
            // Fills a row's icon, title, subtitle, arrow and divider, then attaches the click
            // action chosen by info.type.
            ImageView iconImageView = (ImageView) v.findViewById(R.id.common_dislike_icon);
            bindIcon(iconImageView, info);

            TextView titleTextView = (TextView) v.findViewById(R.id.common_dislike_line1);
            setTextOrHide(titleTextView, info.title);

            TextView subTitleTextView = (TextView) v.findViewById(R.id.common_dislike_line2);
            setTextOrHide(subTitleTextView, info.subtitle);

            // 显示关键词，则进行网络请求拿关键词数据
            if (info.type == 4) {
                // The subtitle shows the first two keyword texts joined by a space: ["a", "b",
                // "c"] becomes "a b", a single keyword shows alone, and an empty list hides the
                // subtitle through setTextOrHide.
                if (info.keywords != null) {
                    StringBuilder sb = new StringBuilder();
                    if (info.keywords.size() >= 1) {
                        sb.append(info.keywords.get(0).text);
                    }
                    if (info.keywords.size() >= 2) {
                        sb.append(" ");
                        sb.append(info.keywords.get(1).text);
                    }
                    setTextOrHide(subTitleTextView, sb.toString());
                } else {
                    // Only requests keywords while the network status is not OFF. Offline, the
                    // configured subtitle stays, and KeywordCallback updates the subtitle and the
                    // cache later on success.
                    if (NetWorkTypeUtils.NetworkStatus.OFF != NetWorkTypeUtils.getNetworkStatus(AppContext.getContext())) {
                        KeywordCallback callback = new KeywordCallback(info, v, subTitleTextView, mediaItem.getMediaId());
                        Map<String, Object> params = new HashMap<>();
                        // The media id is sent as videoId; the same id keys the response's data
                        // object and the cache.
                        params.put("videoId", mediaItem.getMediaId());
                        PostRequest request = NetGo.post(WebUrls.CommentApiPaths.videoKeyword).requestType(2)
                                .addParams(params);
                        // Requests carry the TAG value as their network tag.
                        request.tag(TAG);
                        request.enqueue(callback);
                    }
                }
            }

            View rightArrow = v.findViewById(R.id.common_dislike_more_right);
            // The arrow is shown only on entries that open a sub-screen.
            bindVisibility(rightArrow, info);

            // Hides the divider under the last row.
            v.findViewById(R.id.common_dislike_line).setVisibility(isShowLine ? View.VISIBLE : View.GONE);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击事件
                    if (info.type == 1) { // 不感兴趣
                        DislikeEvent event;
                        // Ad items post an event built from the ad's ids, with 2 as the last
                        // argument, and report through StatisticsDeliver. Video items use the
                        // media id and report through StatisticsReporter.
                        if (feedItem != null) {
                            event = new DislikeEvent(feedItem.getCreative_id(), null, null,
                                    feedItem.getUnit_id(), feedItem.getCampaign_id(),
                                    feedItem.getAd_user_id(), feedItem.getView_id(), 2);
                            EventBus.getDefault().post(event);
                            StatisticsDeliver.reportDislikeClick(feedItem, 2, 201, null);

                        } else {
                            event = new DislikeEvent(mediaItem.getMediaId(),
                                    null, null, null, null, null, null, mediaItem != null ? 0 : 2);
                            EventBus.getDefault().post(event);
                            StatisticsReporter.getInstance().reportVideoUninterestedPop(mediaItem,
                                    null, null, null, 1, null);

                        }


                        // Confirms with a toast, then closes the dialog, which also clears the
                        // session through the dismiss listener.
                        PromptHolder.getInstance().showToast(AppContext.getContext(), R.string.kg_share_video_dislike_tip);

                        DislikeDialogHelper.getInstance().dismissDialog();

                    } else if (info.type == 2) { //反馈
                        // The feedback sub-screen replaces these rows in the same dialog, because
                        // show() reuses the dialog for the same activity.
                        FeedbackContent content = new FeedbackContent();
                        content.show(activity, info, feedItem,
                                mediaItem, anchorView);
                        if (mediaItem != null) {
                            StatisticsReporter.getInstance().reportVideoUninterestedPop(mediaItem,
                                    null, null, null, 2, null);
                        } else {
                            StatisticsDeliver.reportDislikeClick(feedItem, 2, 202, null);
                        }
                    } else if (info.type == 3) {//拉黑

                        // This entry exists only when a media item is bound, so the event always
                        // carries a media id.
                        DislikeEvent event = new DislikeEvent(mediaItem.getMediaId(),
                                null, null, null, null, null, null, 0);
                        EventBus.getDefault().post(event);

                        PromptHolder.getInstance().showToast(AppContext.getContext(), R.string.kg_share_video_dislike_tip2);
                        DislikeDialogHelper.getInstance().dismissDialog();

                        StatisticsReporter.getInstance().reportVideoUninterestedPop(mediaItem,
                                null, null, null, 4, null);


                    } else if (info.type == 4) {//屏蔽
                        // Opens the shield sub-screen, which lists the keywords held on info and
                        // fetched by KeywordCallback.
                        DislikeMainContent content = new DislikeMainContent();
                        content.show(activity, info, feedItem,
                                mediaItem, anchorView);
                        StatisticsReporter.getInstance().reportVideoUninterestedPop(mediaItem,
                                null, null, null, 5, null);

                    }


                }
            });
        }

        /**
         * 绑定样式
         */
        private void bindVisibility(@NonNull View v,
                                    @NonNull DislikeReasonInfo info) {
            // Types 2 and 4 open sub-screens, so only they show the arrow; every other type hides
            // it.
            int visibility = View.GONE;

            if (info.type == 2
                    || info.type == 4) {
                visibility = View.VISIBLE;
            }

            v.setVisibility(visibility);

        }

        /**
         * 设置文本或隐藏 View
         */
        private void setTextOrHide(@NonNull TextView v, @NonNull String text) {
            // Null or empty text hides the view, so rows without a subtitle collapse to the title
            // alone.
            if (TextUtils.isEmpty(text)) {
                v.setVisibility(View.GONE);
            } else {
                v.setText(StringUtils.maskNull(text));
                v.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Picks the icon from the type; any other type leaves the layout's icon as it is.
         */
        private void bindIcon(@NonNull ImageView v,
                              @NonNull DislikeReasonInfo info) {

            if (info.type == 1) { //不感兴趣
                SkinManager.with(v).setViewAttrs("src", R.mipmap.common_dislike_close_dmodel).applySkin(false);
            } else if (info.type == 2) {//反馈
                SkinManager.with(v).setViewAttrs("src", R.mipmap.common_dislike_feedback_dmodel).applySkin(false);
            } else if (info.type == 3) {//拉黑
                SkinManager.with(v).setViewAttrs("src", R.mipmap.common_dislike_block_dmodel).applySkin(false);
            } else if (info.type == 4) {//屏蔽
                SkinManager.with(v).setViewAttrs("src", R.mipmap.common_dislike_block_key_dmodel).applySkin(false);
            }
        }


        /**
         * Handles the keyword response for one shield row. It holds the row views only weakly, so
         * a pending request does not keep a closed dialog's views in memory.
         */
        public static class KeywordCallback extends StringCallback {
            public WeakReference<View> viewRef;
            public WeakReference<TextView> textRef;
            /**
             * The reason entry whose keywords are filled on success; the shield sub-screen later
             * reads this same object.
             */
            public DislikeReasonInfo reasonItem;
            public String mediaId;


            /**
             * Built with the looper of the thread that creates the callback, which is the one
             * running bindItem. onSuccess sends the parsed list through it, so views and the cache
             * are only touched on that thread.
             */
            public Handler handler = new Handler(new Handler.Callback() {
                public boolean handleMessage(Message msg) {
                    // Only a List payload is handled; onSuccess is the only sender of such
                    // messages.
                    if (msg.obj != null && msg.obj instanceof List) {
                        TextView textView = textRef.get();
                        // If the subtitle view has already been collected, nothing is stored, not
                        // even in the cache.
                        if (textView != null) {
                            List<DislikeKeyword> list = (List<DislikeKeyword>) msg.obj;
                            reasonItem.keywords = list;

                            StringBuilder sb = new StringBuilder();
                            if (reasonItem.keywords.size() >= 1) {
                                sb.append(reasonItem.keywords.get(0).text);
                            }
                            if (reasonItem.keywords.size() >= 2) {
                                sb.append(" ");
                                sb.append(reasonItem.keywords.get(1).text);
                            }
                            textView.setText(sb.toString());

                            // The whole cache is cleared once it holds more than 10 entries and
                            // then this one is added, so it never exceeds 11 media ids.
                            if (cache.size() > 10) {
                                cache.clear();
                            }
                            cache.put(mediaId, list);
                        }

                    }

                    return false;
                }
            });

            /**
             * mid must be the media id that was sent, because onSuccess looks up the data under
             * that key.
             */
            public KeywordCallback(DislikeReasonInfo item, View v, TextView t, String mid) {
                mediaId = mid;
                viewRef = new WeakReference<View>(v);
                textRef = new WeakReference<TextView>(t);
                reasonItem = item;
            }

            @Override
            public void onSuccess(NetResponse<String> response) {
                String body = response.getBody();
                try {
                    // The body must parse to a JSON object; any other value fails the cast and is
                    // caught below.
                    JSONObject json = (JSONObject) new JSONTokener(body).nextValue();
                    String code = json.optString("code");
                    // Only a "A0000" code is processed; any other code leaves the row unchanged.
                    if ("A0000".equals(code)) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {

                            DebugLog.d("keykey", "===data===" + body);
                            // Looks up the entry keyed by the requested media id; a missing entry
                            // ends processing.
                            JSONObject obj = data.optJSONObject(mediaId);
                            if (obj != null) {
                                List<DislikeKeyword> list = new ArrayList<DislikeKeyword>();
                                String keyword = obj.optString("keyword", null);
                                if (!TextUtils.isEmpty(keyword)) {
                                    // Splits on runs of whitespace, so "cats  dogs" becomes two
                                    // keyword entries.
                                    String[] keys = keyword.split("\\s+");
                                    if (keys != null && keys.length > 0) {
                                        for (String k : keys) {
                                            DislikeKeyword keyword2 = new DislikeKeyword(DislikeKeyword.TYPE_KEYWORD, k, null);
                                            list.add(keyword2);
                                        }
                                    }

                                }

                                String channelId = obj.optString("channelID", null);
                                String channelName = obj.optString("channelName", null);
                                // One channel entry is added after the keywords, but only when
                                // both the id and the name are non-empty; its name is used as the
                                // display text.
                                if (!TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(channelName)) {
                                    DislikeKeyword channel = new DislikeKeyword(DislikeKeyword.TYPE_CHANNEL, channelName, channelId);
                                    list.add(channel);
                                }


                                // An empty list is not delivered, so the subtitle and the cache
                                // stay untouched and a later bind tries the fetch again.
                                if (!CollectionUtil.empty(list)) {
                                    Message message = handler.obtainMessage();
                                    message.obj = list;
                                    handler.sendMessage(message);
                                }

                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            /**
             * A failure leaves the configured subtitle in place and stores nothing.
             */
            @Override
            public void onFailure(NetException error) {

            }
        }
    }

    /**
     * A term the user can mute: a plain keyword, or a channel whose name is in text and whose id
     * is in channelId.
     */
    public static class DislikeKeyword {
        public static final int TYPE_KEYWORD = 0;
        public static final int TYPE_CHANNEL = 1;
        public int type = TYPE_KEYWORD;
        public String text;
        public String channelId;

        public DislikeKeyword(int type, String text, String channelId) {
            this.type = type;
            this.text = text;
            this.channelId = channelId;
        }
    }

    /**
     * 屏蔽关键词的内容
     */
    public static class DislikeMainContent implements DislikeContent {
        /**
         * Shield sub-screen holding the list of muteable keywords.
         */
        public Activity activity;
        public View anchorView;
        public DislikeReasonInfo reasonInfo;
        public BbMediaItem mediaItem;
        public AdBean feedItem;



        /**
         * Stores the context, then asks the helper to show this content in place of the current
         * rows.
         */
        public void show(Activity activity, DislikeReasonInfo reasonInfo,
                         AdBean feedItem, BbMediaItem mediaItem, View anchorView) {
            this.activity = activity;
            this.reasonInfo = reasonInfo;
            this.anchorView = anchorView;
            this.feedItem = feedItem;
            this.mediaItem = mediaItem;

            DislikeDialogHelper.getInstance().show(activity, anchorView, this);
        }

        /**
         * Rows are the keyword count plus 1, capped at 5, or 1 when no keywords exist; each row is
         * 46dp, plus 50dp for the rest. For example, null gives 96dp, 3 keywords give 4 × 46 + 50
         * = 234dp, and 6 keywords give 280dp.
         */
        @Override
        public int getHeight() {
            int height = 0;
            if (reasonInfo.keywords == null) {
                int rowcount = 1;
                height = (rowcount) * UIUtils.dipToPx(AppContext.getContext(), 46) + UIUtils.dipToPx(AppContext.getContext(), 50);

            } else {

                int rowcount = (reasonInfo.keywords.size() > 4 ? 5 : reasonInfo.keywords.size() + 1);
                height = (rowcount) * UIUtils.dipToPx(AppContext.getContext(), 46) + UIUtils.dipToPx(AppContext.getContext(), 50);
            }

            return height;

        }


        /**
         * Repeats the getHeight formula. Positioning uses getHeight while the view gets this
         * value, so the two must stay in step.
         */
        @Override
        public void addContent(ViewGroup container) {
            BlackListView view = new BlackListView(activity, reasonInfo, feedItem, mediaItem, anchorView);

            int height = 0;
            if (reasonInfo.keywords == null) {
                int rowcount = 1;
                height = (rowcount) * UIUtils.dipToPx(AppContext.getContext(), 46) + UIUtils.dipToPx(AppContext.getContext(), 50);

            } else {

                int rowcount = (reasonInfo.keywords.size() > 4 ? 5 : reasonInfo.keywords.size() + 1);
                height = (rowcount) * UIUtils.dipToPx(AppContext.getContext(), 46) + UIUtils.dipToPx(AppContext.getContext(), 50);
            }


            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        }
    }

    /**
     * 反馈的内容
     */
    public static class FeedbackContent implements DislikeContent {
        /**
         * Report-reason sub-screen, listing the items of the feedback entry.
         */
        public Activity activity;
        public View anchorView;
        public DislikeReasonInfo reasonInfo;
        public BbMediaItem mediaItem;
        public AdBean feedItem;


        public void show(Activity activity, DislikeReasonInfo reasonInfo,
                         AdBean feedItem, BbMediaItem mediaItem, View anchorView) {
            this.activity = activity;
            this.reasonInfo = reasonInfo;
            this.anchorView = anchorView;
            this.feedItem = feedItem;
            this.mediaItem = mediaItem;

            DislikeDialogHelper.getInstance().show(activity, anchorView, this);
        }

        /**
         * Rows are the item count capped at 5, each 46dp, plus 50dp, plus 23dp more when there are
         * over 5 items. For example, 7 items give 5 × 46 + 50 + 23 = 303dp, and 3 items give
         * 188dp.
         */
        @Override
        public int getHeight() {
            int height = 0;

            List<DislikeReasonItem> list = reasonInfo.getItems();
            int rowcount = (list.size() > 5 ? 5 : list.size());
            height = (rowcount) * UIUtils.dipToPx(AppContext.getContext(), 46) + UIUtils.dipToPx(AppContext.getContext(), 50);
            if (list.size() > 5) {
                height += UIUtils.dipToPx(AppContext.getContext(), 23);
            }

            return height;

        }


        /**
         * Repeats the getHeight formula so the placed window and the added view agree on height.
         */
        @Override
        public void addContent(ViewGroup container) {
            FeedbackView view = new FeedbackView(activity, reasonInfo, feedItem, mediaItem, anchorView);
            int height = 0;
            List<DislikeReasonItem> list = reasonInfo.getItems();
            int rowcount = (list.size() > 5 ? 5 : list.size());
            height = (rowcount) * UIUtils.dipToPx(AppContext.getContext(), 46) + UIUtils.dipToPx(AppContext.getContext(), 50);
            if (list.size() > 5) {
                height += UIUtils.dipToPx(AppContext.getContext(), 23);
            }

            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        }
    }

    /**
     * 反馈
     */
    public static class FeedbackView extends FrameLayout implements View.OnClickListener {
        /**
         * Sub-screen view: a back arrow and a title above a list of report reasons.
         */
        public TextView titleView;
        public Activity activity;
        public final View anchorView;
        public PullToRefreshListView listView;
        public FeedbackAdapter adapter;
        public DislikeReasonInfo reasonInfo;
        public AdBean feedItem;
        public BbMediaItem mediaItem;

        public FeedbackView(@NonNull Activity activity, DislikeReasonInfo reasonInfo,
                            AdBean feedItem, BbMediaItem mediaItem, View anchorView) {
            super(activity);

            this.activity = activity;
            this.reasonInfo = reasonInfo;
            this.feedItem = feedItem;
            this.mediaItem = mediaItem;
            this.anchorView = anchorView;

            // Inflates directly into this frame, so v and this hold the same children.
            View v = View.inflate(activity, R.layout.comom_dislike_dialog_feedback_view, this);

            SkinManager.with(v.findViewById(R.id.common_dislike_back_img)).setViewAttrs("src",
                    R.mipmap.c_arrow_black_left_dmodel).applySkin(false);
            SkinManager.with(v.findViewById(R.id.common_dislike_title)).setViewAttrs("textColor",
                    R.color.theme_text_color_3B424C_dmodel).applySkin(false);
            SkinManager.with(v.findViewById(R.id.splite_line_view)).setViewAttrs("background",
                    R.color.theme_divider_color_EDEDED_dmodel).applySkin(false);

            findViewById(R.id.common_dislike_back_img).setOnClickListener(this);
            titleView = (TextView) this.findViewById(R.id.common_dislike_title);
            listView = (PullToRefreshListView) findViewById(R.id.list_view);
            // Pull-to-refresh is turned off, so the list behaves like a plain list.
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
            listView.getRefreshableView().setDivider(null);
            titleView.setText(R.string.kg_feedback);

            adapter = new FeedbackAdapter(activity, feedItem, mediaItem, reasonInfo);
            listView.setAdapter(adapter);

        }

        @Override
        public void onClick(View v) {
            // Back builds a new main menu with the same items; its bind re-shows it in the same
            // dialog and replaces this screen.
            if (v.getId() == R.id.common_dislike_back_img) {
                DislikeMenuContent content = new DislikeMenuContent();
                content.bind(activity, feedItem, mediaItem, anchorView);
            }
        }
    }


    /**
     * 黑名单菜单
     */
    public static class BlackListView extends FrameLayout implements View.OnClickListener {
        /**
         * Like FeedbackView, but the adapter lists the keywords of a type 4 entry, and an extra
         * row opens the report form.
         */
        public TextView titleView;
        public Activity activity;
        public final View anchorView;
        public PullToRefreshListView listView;
        public FeedbackAdapter adapter;
        public DislikeReasonInfo reasonInfo;
        public AdBean feedItem;
        public BbMediaItem mediaItem;

        public BlackListView(@NonNull Activity activity, DislikeReasonInfo reasonInfo,
                             AdBean feedItem, BbMediaItem mediaItem, View anchorView) {
            super(activity);

            this.activity = activity;
            this.reasonInfo = reasonInfo;
            this.feedItem = feedItem;
            this.mediaItem = mediaItem;
            this.anchorView = anchorView;

            View v = View.inflate(activity, R.layout.comom_dislike_dialog_black_view, this);

            SkinManager.with(v.findViewById(R.id.common_dislike_back_img)).setViewAttrs("src",
                    R.mipmap.c_arrow_black_left_dmodel).applySkin(false);
            SkinManager.with(v.findViewById(R.id.common_dislike_title)).setViewAttrs("textColor",
                    R.color.theme_text_color_3B424C_dmodel).applySkin(false);
            SkinManager.with(v.findViewById(R.id.splite_line_view)).setViewAttrs("background",
                    R.color.theme_divider_color_EDEDED_dmodel).applySkin(false);

            SkinManager.with(v.findViewById(R.id.common_dislike_feedback_ll)).setViewAttrs("background",
                    R.drawable.common_dislike_feedback_edit_bg_dmodel).applySkin(false);
            SkinManager.with(v.findViewById(R.id.common_feenback_txt)).setViewAttrs("textColor",
                    R.color.theme_text_color_3B424C_dmodel).applySkin(false);
            SkinManager.with(v.findViewById(R.id.common_dislike_feedback_edit_img)).setViewAttrs("src",
                    R.mipmap.common_dislike_feedback_edit_icon_dmodel).applySkin(false);
            findViewById(R.id.common_dislike_back_img).setOnClickListener(this);
            // Both the back arrow and the report row are handled in onClick below.
            findViewById(R.id.common_dislike_feedback_ll).setOnClickListener(this);
            titleView = (TextView) this.findViewById(R.id.common_dislike_title);
            listView = (PullToRefreshListView) findViewById(R.id.list_view);
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
            listView.getRefreshableView().setDivider(null);

            titleView.setText(R.string.kg_black);
            adapter = new FeedbackAdapter(activity, feedItem, mediaItem, reasonInfo);
            listView.setAdapter(adapter);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.common_dislike_back_img) {
                DislikeMenuContent content = new DislikeMenuContent();
                content.bind(activity, feedItem, mediaItem, anchorView);
            } else if (v.getId() == R.id.common_dislike_feedback_ll) {
                // Opens the report form, closes the dialog and records the choice.
                DislikeReportHelper report = new DislikeReportHelper(this.activity);
                report.showReport(feedItem, mediaItem);

                DislikeDialogHelper.getInstance().dismissDialog();
                StatisticsReporter.getInstance().reportVideoUninterestedPop(mediaItem, null, null, null, 7, null);


            }
        }
    }

    /**
     * 反馈的适配器
     */
    public static class FeedbackAdapter extends BaseAdapter {
        /**
         * Shared by both sub-screens; reasonInfo.type decides whether rows come from keywords or
         * from the report items.
         */
        public AdBean feedItem;
        public DislikeReasonInfo reasonInfo;
        public Context context;
        public BbMediaItem mediaItem;

        public FeedbackAdapter(Activity activity, AdBean feedItem, BbMediaItem mediaItem, DislikeReasonInfo reasonInfo) {
            this.context = activity;
            this.feedItem = feedItem;
            this.mediaItem = mediaItem;
            this.reasonInfo = reasonInfo;
        }

        @Override
        public int getCount() {
            // Type 4 lists the keywords, or none while they are not yet fetched; every other type
            // lists getItems().
            if (reasonInfo.type == 4) {
                return reasonInfo.keywords != null ? reasonInfo.keywords.size() : 0;
            } else {
                return reasonInfo.getItems().size();
            }
        }

        @Override
        public Object getItem(int position) {
            if (reasonInfo.type == 4) {
                return reasonInfo.keywords != null ? reasonInfo.keywords.get(position) : null;
            } else {
                return reasonInfo.getItems().get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycles rows through the ViewHolder stored in the view tag.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.comom_dislike_dialog_feedback_item, null);
                holder.text = (TextView) convertView.findViewById(R.id.kg_dislike_check_item_tx);
                holder.divider = convertView.findViewById(R.id.common_dislike_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            final DislikeReasonItem item;
            // Keyword rows get the "屏蔽：" prefix before their text, while report rows show the item
            // text as it is.
            if (reasonInfo.type == 4) {
                final DislikeKeyword keyword = (DislikeKeyword) getItem(position);
                holder.text.setText("屏蔽：" + keyword.text);
            } else {
                item = (DislikeReasonItem) getItem(position);
                holder.text.setText(item.text);
            }


            // The click listener is set again on every call because a recycled row may now stand
            // for a different position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the dialog first, then posts the event and records the choice.
                    DislikeDialogHelper.getInstance().dismissDialog();

                    DislikeEvent event;
                    // Ad items post an event with the ad's ids and report only type 2 choices with
                    // the item id; video items post with the media id.
                    if (feedItem != null) {
                        event = new DislikeEvent(feedItem.getCreative_id(), null, null,
                                feedItem.getUnit_id(), feedItem.getCampaign_id(),
                                feedItem.getAd_user_id(), feedItem.getView_id(), 2);
                        EventBus.getDefault().post(event);
                        //发送上报事件
                        if (reasonInfo.type == 2) {
                            final DislikeReasonItem item;
                            item = (DislikeReasonItem) getItem(position);
                            StatisticsDeliver.reportDislikeClick(feedItem, 2, 203, item.getId());
                        }
                    } else {
                        event = new DislikeEvent(mediaItem.getMediaId(),
                                null, null, null, null, null, null, mediaItem != null ? 0 : 2);
                        EventBus.getDefault().post(event);
                        // Video reports carry the item id for type 2. For type 4 they carry the
                        // keyword text, plus the channel id when the entry is a channel.
                        if (reasonInfo.type == 2) {
                            final DislikeReasonItem item;
                            item = (DislikeReasonItem) getItem(position);
                            StatisticsReporter.getInstance().reportVideoUninterestedPop(mediaItem,
                                    item.id, null, null, 3, null);
                        } else if (reasonInfo.type == 4) {
                            final DislikeKeyword keyword = (DislikeKeyword) getItem(position);
                            if (keyword.type == DislikeKeyword.TYPE_KEYWORD) {
                                StatisticsReporter.getInstance().reportVideoUninterestedPop(mediaItem,
                                        null, keyword.text, null, 6, null);

                            } else {
                                StatisticsReporter.getInstance().reportVideoUninterestedPop(mediaItem,
                                        null, keyword.text, null, 6, keyword.channelId);
                            }
                        }
                    }

                    // Every tap ends with the same confirmation toast.
                    PromptHolder.getInstance().showToast(AppContext.getContext(), R.string.kg_share_video_dislike_tip);

                }
            });

            // Skin attributes are applied again on each bind, since rows are recycled.
            SkinManager.with(holder.text).setViewAttrs("textColor",
                    R.color.theme_text_color_3B424C_dmodel).applySkin(false);

            SkinManager.with(holder.divider).setViewAttrs("background",
                    R.color.theme_divider_color_EDEDED_dmodel).applySkin(false);
            return convertView;
        }
    }

    /**
     * Row views cached in the convertView tag by FeedbackAdapter.getView, so recycled rows skip
     * the view lookups.
     */
    public static class ViewHolder {
        public TextView text;
        public View divider;
    }

}
