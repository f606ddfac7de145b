// Stand-in for the Pangle (ByteDance) ad SDK (com.pangle.cn:ads-sdk is not served): the ad loader. No ad
// network is reachable here: every load answers, on the main thread, with the SDK's "no ad" error,
// so the app's own no-fill paths run.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class TTAdNative {

    /** The SDK's "no ad filled" error code. */
    public static final int ERROR_NO_AD = 20001;
    public static final String ERROR_NO_AD_MSG = "no ad";

    private final Handler handler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context, TTAdConfig config) {
    }

    public interface ErrorListener {
        void onError(int code, String message);
    }

    private void noFill(final ErrorListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(ERROR_NO_AD, ERROR_NO_AD_MSG);
            }
        });
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        noFill(listener);
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        noFill(listener);
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        noFill(listener);
    }

    public void loadInteractionAd(AdSlot slot, InteractionAdListener listener) {
        noFill(listener);
    }

    /** timeout: how long the app waits for a splash, in ms; the no-fill answer comes first */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        noFill(listener);
    }

    public interface FeedAdListener extends ErrorListener {
        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface DrawFeedAdListener extends ErrorListener {
        void onDrawFeedAdLoad(List<TTDrawFeedAd> ads);
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener extends ErrorListener {
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface InteractionAdListener extends ErrorListener {
        void onInteractionAdLoad(TTInteractionAd ad);
    }

    public interface SplashAdListener extends ErrorListener {
        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
