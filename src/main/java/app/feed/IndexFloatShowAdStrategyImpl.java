package app.feed;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ad.model.AdBean;
import adolescent.AdolescentModeHelper;
import adrequest.AdRequest;
import ads.jump.AdJumpHandler;
import app.statistics.StatisticsReporter;
import com.kg.v1.model.HomeFloatIndexTaskNode;
import com.kg.v1.view.IndexFloatActionView;
import tv.yixia.component.third.net.model.NetException;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * The index float shows ads: it loads the float's ad position, shows the ad's image in the float
 * view (tagged with the ad), and a click opens the ad. State: idle until a load, loading, ready
 * while an ad is there to show, disabled when the position answered no ad. While the window has no
 * focus a show waits (needRefresh) until focus comes back. Touch positions and click duration are
 * handed in by the view and sent with the click report.
 */
public class IndexFloatShowAdStrategyImpl implements IndexFloatShowAdStrategy, AdRequest.AdLoadCallback {

    public static final String TAG = "IndexFloatShowAdStrategyImpl";

    /** The index float's ad position. */
    public static final int AD_TYPE_INDEX_FLOAT = 125;

    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_READY = 2;
    public static final int STATE_DISABLED = 3;

    /** Told when the strategy shows an ad (true) or has none to show (false). */
    public interface AdVisibilityCallback {
        void onAdVisibilityChanged(boolean isShow);
    }

    private View floatView;
    private AdRequest adRequest;
    private AdBean currentAd;
    private int state = STATE_IDLE;
    private boolean windowFocused = true;
    private boolean needRefresh;
    private boolean needReport = true;
    private AdVisibilityCallback adVisibilityCallback;

    private int downRawX;
    private int downRawY;
    private int upRawX;
    private int upRawY;
    private int clickDuration;

    @Override
    public void bindView(View view) {
        this.floatView = view;
    }

    public View getFloatView() {
        return floatView;
    }

    public Context getContext() {
        return floatView != null ? floatView.getContext() : null;
    }

    public int getState() {
        return state;
    }

    public int getReadyState() {
        return STATE_READY;
    }

    public int getDisabledState() {
        return STATE_DISABLED;
    }

    public void setAdVisibilityCallback(AdVisibilityCallback callback) {
        this.adVisibilityCallback = callback;
    }

    /** Whether the float may show anything now (a view is bound and adolescent mode is off). */
    public boolean isShowEnabled() {
        return floatView != null && !AdolescentModeHelper.getInstance().isActive();
    }

    public boolean isWindowFocused() {
        return windowFocused;
    }

    public void setWindowFocused(boolean windowFocused) {
        this.windowFocused = windowFocused;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /** false when another strategy forwards the click and reports it itself. */
    public void setNeedReport(boolean needReport) {
        this.needReport = needReport;
    }

    @Override
    public void onAttachedToWindow() {
        if (state == STATE_IDLE) {
            requestData(false, 1);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (adRequest != null) {
            adRequest.pause();
        }
        if (state == STATE_LOADING) {
            state = STATE_IDLE;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        setWindowFocused(hasWindowFocus);
        if (hasWindowFocus && isNeedRefresh()) {
            setNeedRefresh(false);
            showNext();
        }
    }

    @Override
    public void requestData(boolean isSwipeRefresh, int homeFloatAdSource) {
        if (state == STATE_LOADING || !isShowEnabled()) {
            return;
        }
        state = STATE_LOADING;
        if (adRequest != null) {
            adRequest.release();
        }
        adRequest = new AdRequest(AD_TYPE_INDEX_FLOAT, this);
        adRequest.getParams().put("source", String.valueOf(homeFloatAdSource));
        adRequest.load();
    }

    @Override
    public void onAdLoaded(List<AdBean> ads, String response) {
        if (ads == null || ads.isEmpty()) {
            currentAd = null;
            state = STATE_DISABLED;
        } else {
            currentAd = ads.get(0);
            state = STATE_READY;
        }
        showAdOrTask(-1);
    }

    @Override
    public void onFailure(NetException exception) {
        DebugLog.w(TAG, "float ad load failed: " + exception);
        currentAd = null;
        state = STATE_DISABLED;
        showNext();
    }

    @Override
    public void showAdOrTask(int state) {
        if (!isWindowFocused() && isShowEnabled()) {
            setNeedRefresh(true);
            return;
        }
        showNext();
    }

    /** Shows the loaded ad in the float view, or hides the view when there is none. */
    @Override
    public void showNext() {
        if (floatView == null) {
            return;
        }
        if (state != STATE_READY || currentAd == null || !isShowEnabled()) {
            floatView.setVisibility(View.GONE);
            if (adVisibilityCallback != null) {
                adVisibilityCallback.onAdVisibilityChanged(false);
            }
            return;
        }
        floatView.setTag(currentAd);
        if (floatView instanceof IndexFloatActionView) {
            ((IndexFloatActionView) floatView).showFloatAd(currentAd.getCreative_title(), currentAd.getImg_url(), null);
        }
        if (needReport) {
            reportShow(2, currentAd);
        }
        if (adVisibilityCallback != null) {
            adVisibilityCallback.onAdVisibilityChanged(true);
        }
    }

    @Override
    public void onClickEvent() {
        Context context = getContext();
        if (context == null || !(floatView.getTag() instanceof AdBean)) {
            return;
        }
        AdBean ad = (AdBean) floatView.getTag();
        if (needReport) {
            reportClick(2, ad);
        }
        AdJumpHandler.handleJump(context, ad);
    }

    @Override
    public void onDestroy() {
        if (adRequest != null) {
            adRequest.release();
            adRequest = null;
        }
        adVisibilityCallback = null;
        currentAd = null;
        state = STATE_IDLE;
    }

    /** The float showed an item: type 1 a task, 2 an ad. */
    public void reportShow(int type, Object item) {
        StatisticsReporter.sendStatistic("index_float_show", itemParams(type, item));
    }

    /** The float's item was clicked, with the touch that clicked it. */
    public void reportClick(int type, Object item) {
        Map<String, String> params = itemParams(type, item);
        params.put("downX", String.valueOf(downRawX));
        params.put("downY", String.valueOf(downRawY));
        params.put("upX", String.valueOf(upRawX));
        params.put("upY", String.valueOf(upRawY));
        params.put("duration", String.valueOf(clickDuration));
        StatisticsReporter.sendStatistic("index_float_click", params);
    }

    private Map<String, String> itemParams(int type, Object item) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        if (item instanceof HomeFloatIndexTaskNode.HomeFloatIndexTaskChildrenNode) {
            params.put("taskId", String.valueOf(((HomeFloatIndexTaskNode.HomeFloatIndexTaskChildrenNode) item).getTaskId()));
        } else if (item instanceof AdBean) {
            params.put("creativeId", String.valueOf(((AdBean) item).getCreative_id()));
        }
        return params;
    }

    public int getDownRawX() {
        return downRawX;
    }

    public void setDownRawX(int downRawX) {
        this.downRawX = downRawX;
    }

    public int getDownRawY() {
        return downRawY;
    }

    public void setDownRawY(int downRawY) {
        this.downRawY = downRawY;
    }

    public int getUpRawX() {
        return upRawX;
    }

    public void setUpRawX(int upRawX) {
        this.upRawX = upRawX;
    }

    public int getUpRawY() {
        return upRawY;
    }

    public void setUpRawY(int upRawY) {
        this.upRawY = upRawY;
    }

    public int getClickDuration() {
        return clickDuration;
    }

    public void setClickDuration(int clickDuration) {
        this.clickDuration = clickDuration;
    }
}
