package com.kg.v1.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.lanveto.player.R;

import ad.model.AdBean;

import java.io.Serializable;

/**
 * The start-up ad shown again when the app comes back from the background (AdWelcomeForeground
 * starts it for result over the page in front). It runs the same splash as the launcher, but ends
 * by going back to that page: an own ad that was tapped is handed back as "paramsBoboAd".
 */
public class AdWelcomeActivity extends BaseWelcomeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        skipGameCenterExtras = true;
        setContentView(R.layout.kg_v1_startup_page);
        mainHandler.sendEmptyMessage(msgLoadAd);
        showMainActivityDelayed();
    }

    @Override
    public void handleMessageImpl(Message msg) {
        if (msg.what == msgLoadAd) {
            checkExpiredStartupAds();
        } else if (msg.what == msgGoMain) {
            enterMainPage();
        }
    }

    @Override
    public void showMainActivity(AdBean ad) {
        if (isAdShowing()) {
            return;
        }
        readyToShowMainPage.set(true);
        Intent data = new Intent();
        if (ad != null && ad.getThridSdkAdBean() == null) {
            data.putExtra("paramsBoboAd", (Serializable) ad);
        }
        setResult(Activity.RESULT_OK, data);
        finish();
        overridePendingTransition(0, 0);
    }

    /** No version intro over a running app: the page below is shown again. */
    @Override
    public void showVersionIntro(String data) {
        enterMainPage();
    }
}
