package report;

import ad.model.AdBean;

/**
 * The third-party click report of an ad's app download (the advertiser's tracking of the click).
 */
public final class AdClickTracker {

    private AdClickTracker() {
    }

    public static void trackDownload(AdBean ad) {
        if (ad != null) {
            ActionReporter.send("ad_download_click", "viewId", ad.getView_id(), "source", ad.getSource());
        }
    }
}
