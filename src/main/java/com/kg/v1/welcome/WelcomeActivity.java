package com.kg.v1.welcome;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

import com.kg.v1.AppUpdateIntroActivity;
import com.lanveto.player.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The launcher: the splash page that records how the app was entered (launcher, push, deep link),
 * loads the start-up ad and then opens MainActivity (after the ad, or after the wait time when
 * there is none). A deep link (bobo://bb.web/...) is handed to the scheme handler first.
 */
public class WelcomeActivity extends BaseWelcomeActivity {

    /** The splash for an entry of the given type (4: a push notification). */
    public static Intent createIntent(Context context, int startType) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.putExtra("welcome_start_type", startType);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kg_v1_startup_page);
        Uri uri = getIntent() != null ? getIntent().getData() : null;
        if (uri != null) {
            mainHandler.sendMessage(Message.obtain(mainHandler, msgOpenScheme, uri.toString()));
        } else {
            handleSchemeUri(null);
        }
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

    /**
     * The new version's intro pages (a list of image urls, as an array or under "data"): shown
     * instead of the main page, which the intro opens when it ends. Without pages the main page
     * opens.
     */
    @Override
    public void showVersionIntro(String data) {
        ArrayList<String> urls = new ArrayList<>();
        try {
            String text = data == null ? "" : data.trim();
            JSONArray array = text.startsWith("[") ? new JSONArray(text)
                    : new JSONObject(text).optJSONArray("data");
            for (int i = 0; array != null && i < array.length(); i++) {
                urls.add(array.getString(i));
            }
        } catch (JSONException e) {
            urls.clear();
        }
        if (urls.isEmpty() || isAdShowing()) {
            enterMainPage();
            return;
        }
        readyToShowMainPage.set(true);
        Intent intent = new Intent(this, AppUpdateIntroActivity.class);
        intent.putStringArrayListExtra("versionUpdateIntroData", urls);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }
}
