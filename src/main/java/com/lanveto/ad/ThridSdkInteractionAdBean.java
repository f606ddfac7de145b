/*
 * Narrows ThridSdkAdBean for beans shown through showInteractionAd, adding getInteractionType to
 * the re-declared methods.
 */
package com.lanveto.ad;

import android.app.Activity;

public interface ThridSdkInteractionAdBean extends ThridSdkAdBean {
    @Override
    boolean showInteractionAd(Activity activity);

    @Override
    void setAdSource(int sdkType);

    @Override
    int getAdSource();

    int getInteractionType();

}
