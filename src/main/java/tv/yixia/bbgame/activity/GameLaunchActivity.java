/*
 * Runs a three-second countdown with a Handler on the main thread. onCreate shows the starting
 * count and posts tick. Each tick lowers the count and posts itself again one second later. At
 * zero, launch opens the web page with all of this intent's extras and finishes. onDestroy removes
 * the pending tick, so none runs after the screen is gone.
 */
package tv.yixia.bbgame.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import app.util6.GameJumper;
import tv.yixia.bbgame.base.BaseActivity;

/**
 * The countdown before a third-party game's entry opens (GameJumper.openGameLaunch): after it the
 * game's page ("_url") opens with the launch extras (and "_type": whether it plays against the
 * computer), and this screen closes.
 */
public class GameLaunchActivity extends BaseActivity {

    public static final int COUNTDOWN_SECONDS = 3;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public TextView countdownView;
    /**
     * The count starts at COUNTDOWN_SECONDS and shows 3, then 2, then 1. On the third tick it
     * reaches 0 and launches without ever showing 0.
     */
    public int remain = COUNTDOWN_SECONDS;
    public String url;

    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remain--;
            if (remain <= 0) {
                launch();
            } else {
                countdownView.setText(String.valueOf(remain));
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(tv.yixia.bbgame.R.layout.activity_bb_game_launch);
        url = getIntent().getStringExtra(KEY_URL);
        if (TextUtils.isEmpty(url)) {
            // Without a url there is nothing to open, so the screen closes before any tick is
            // posted.
            finish();
            return;
        }
        countdownView = (TextView) findViewById(tv.yixia.bbgame.R.id.id_launch_countdown_textView);
        countdownView.setText(String.valueOf(remain));
        handler.postDelayed(tick, 1000);
    }

    public void launch() {
        Bundle extras = getIntent().getExtras();
        // The whole extras bundle, "_url" included, is passed on, so the web page reads the same
        // launch extras.
        GameJumper.openCommonWebView(this, url, extras);
        finish();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
        super.onDestroy();
    }
}
