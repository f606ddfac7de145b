package app.topic.presenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ad.model.AdBean;
import adrequest.AdRequest;
import tv.yixia.component.third.net.model.NetException;

/**
 * A banner slot filled through the app's ad request (AdRequest, the code id as its ad unit): the
 * slot shows while an ad came back and is hidden when none did or the request failed.
 */
public class BannerAdLoader extends AdController implements AdRequest.AdLoadCallback {

    /** the banner ad position of the app's ad requests (AdRequest: 123 card banner) */
    public static final int AD_TYPE_BANNER = 123;

    public AdRequest adRequest;

    public BannerAdLoader(Context context, ViewGroup container) {
        super(context, container);
    }

    @Override
    public void request(String codeId) {
        if (adRequest != null) {
            adRequest.release();
        }
        adRequest = new AdRequest(AD_TYPE_BANNER, this);
        adRequest.setAdUnitId(codeId);
        adRequest.load();
    }

    @Override
    public void hide() {
        if (adRequest != null) {
            adRequest.release();
            adRequest = null;
        }
        super.hide();
    }

    @Override
    public void onAdLoaded(List<AdBean> ads, String response) {
        boolean shown = ads != null && !ads.isEmpty();
        container.setVisibility(shown ? View.VISIBLE : View.GONE);
        if (shown) {
            notifyEvent(EVENT_AD_SHOW);
        }
        notifyLoadFinished(shown);
    }

    @Override
    public void onFailure(NetException exception) {
        container.setVisibility(View.GONE);
        notifyLoadFinished(false);
    }
}
