/*
 * Declares callbacks for ad playback start, end, errors and visibility.
 */
package ad.paster;

import ad.model.AdBean;

public interface AdPlayCallback {
    void onAdStart();

    void onAdEnd();

    void onAdError(String errorMsg, AdBean ad);

    void onAdVisibilityChanged(boolean aboutToBeVisible);
}
