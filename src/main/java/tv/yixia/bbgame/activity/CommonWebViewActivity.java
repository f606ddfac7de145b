package tv.yixia.bbgame.activity;

import android.text.TextUtils;

/**
 * The game centre's plain H5 page (GameJumper.openCommonWebView): the url comes as "_url", the
 * extras of the bundle (title, full screen) as the web page base reads them.
 */
public class CommonWebViewActivity extends GameBaseWebViewActivity {

    @Override
    public int getLayoutId() {
        return tv.yixia.bbgame.R.layout.activity_bb_game_common_webview;
    }

    @Override
    public void parseIntent() {
        super.parseIntent();
        if (TextUtils.isEmpty(webUrl)) {
            webUrl = getIntent().getStringExtra(KEY_URL);
        }
    }
}
