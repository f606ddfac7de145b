/*
 * Hosts the game center fragment and opens a game launch URL passed in by intent. onCreate starts
 * ad management, records the intent's "_url" and "_type" extras, and adds the fragment on a fresh
 * start or finds the restored one by tag. The URL stays pending until openPendingUrl launches it
 * and clears it; hasPendingUrl and openPendingUrl are exposed through GameCenterHost, and
 * onNewIntent replaces the URL and opens it at once. Ad management stops when the activity stops
 * while finishing, and back and menu taps are reported as stat events.
 */
package tv.yixia.bbgame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanveto.player.R;

import stat.AdManager;
import stat.StatEvent;
import stat.StatReporter;

import app.util6.GameJumper;

import gamecenter.GameCenterHost;

import tv.yixia.bbgame.base.BaseActivity;
import tv.yixia.bbgame.fragment.GameCenterFragment;

public class GameCenterActivity extends BaseActivity implements GameCenterHost {
    public static final String FRAGMENT_TAG = "GameCenterFragment";
    public boolean openType;
    public boolean hasUrl;
    public GameCenterFragment centerFragment;
    public FragmentManager fragmentManager;

    @BindView(R.id.audio_module_num_txt)
    public TextView mTitleView;

    @BindView(R.id.audio_module_num_sort_img)
    public TextView mMenuButton;
    public String url;


    private void parseIntent(Intent intent) {
        url = intent.getStringExtra("_url");
        openType = intent.getBooleanExtra("_type", false);
        // hasUrl mirrors url so hasPendingUrl can answer without checking the string.
        hasUrl = !TextUtils.isEmpty(url);
    }

    private void clearUrl() {
        url = null;
        hasUrl = false;
    }

    @Override
    public boolean hasPendingUrl() {
        return hasUrl;
    }

    @Override
    @OnClick(2131493001)
    public void onBackPressed() {
        // The stat event (category "14", action "1401") is reported after the normal back
        // handling.
        super.onBackPressed();
        StatEvent create = new StatEvent();
        create.setCategory("14");
        create.setAction("1401");
        StatReporter.report(create);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        AdManager.getInstance().start();
        parseIntent(getIntent());
        setContentView(tv.yixia.bbgame.R.layout.activity_game_center);
        ButterKnife.bind(this);
        this.fragmentManager = getSupportFragmentManager();
        // Only a fresh start adds the fragment; after recreation the restored one is found by
        // FRAGMENT_TAG, so adding again would stack a duplicate.
        if (icicle == null) {
            centerFragment = new GameCenterFragment();
            FragmentTransaction transaction = this.fragmentManager.beginTransaction();
            transaction.add(tv.yixia.bbgame.R.id.id_container_view, centerFragment, FRAGMENT_TAG);
            // Lets the add go through even if the activity's state has already been saved.
            transaction.commitAllowingStateLoss();
        } else {
            centerFragment = (GameCenterFragment) this.fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        }
    }

    @OnClick(2131493048)
    public void onMenuClickEventTask() {
        StatEvent create = new StatEvent();
        create.setCategory("14");
        // Menu taps report action "1402" in the same category as back presses.
        create.setAction("1402");
        StatReporter.report(create);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parseIntent(intent);
        openPendingUrl();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ad management started in onCreate is stopped only when the activity is going away, not
        // on every stop.
        if (isFinishing()) {
            AdManager.getInstance().stop();
        }
    }

    @Override
    public void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (null != mTitleView) {
            mTitleView.setText(title);
        }
    }

    @Override
    public void showMenuButton() {
        mMenuButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void openPendingUrl() {
        if (!TextUtils.isEmpty(url)) {
            GameJumper.openGameLaunch(this, url, openType, null);
            // Clearing keeps the same URL from being launched twice.
            clearUrl();
        }
    }

}
