package app.topic.presenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * An ad slot in a container view: loadAd asks for an ad of a code id and shows it in the container;
 * load asks again for the last code id; hide empties and hides the slot. The ad's events (such as
 * "onAdClick") go to the AdListener, the end of each request to the AdLoadListener.
 */
public abstract class AdController {

    public static final String EVENT_AD_SHOW = "onAdShow";
    public static final String EVENT_AD_CLICK = "onAdClick";

    public interface AdListener {
        void onAdEvent(String event);
    }

    public final Context context;
    public final ViewGroup container;
    public AdListener adListener;
    public AdLoadListener loadListener;
    public String codeId = "";

    public AdController(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setListener(AdLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void loadAd(String codeId) {
        this.codeId = codeId == null ? "" : codeId;
        request(this.codeId);
    }

    public void load() {
        request(codeId);
    }

    public void hide() {
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }

    public abstract void request(String codeId);

    public void notifyEvent(String event) {
        if (adListener != null) {
            adListener.onAdEvent(event);
        }
    }

    public void notifyLoadFinished(boolean visibility) {
        if (loadListener != null) {
            loadListener.onAdLoadFinished(visibility);
        }
    }
}
