/*
 * Shows a loading screen for a game that must fetch its script before it can start. onCreate reads
 * the game name and scheme from the intent and looks the game up in GameManager; if nothing is
 * found it finishes at once. Otherwise it inflates the layout, binds the views and loads a
 * screen-sized background. It then hands the game data to a GameDownloadPresenter, which reports
 * back through the GameScriptView callbacks updateProgress and close, and finally reports a start
 * statistic.
 */
package tv.yixia.bbgame.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import stat.AppStartEventBuilder;
import stat.StatReporter;

import imageloader.ImageLoaderFactory;

import target.CardDataTracker;

import com.bumptech.glide.request.transition.Transition;

import annotation.NonNull;
import annotation.Nullable;

import app.game.presenter.GameDownloadPresenter;

import app.util6.DisplayUtils;
import app.util6.Logger2;

import cache.GameScriptView;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.base.BaseActivity;
import tv.yixia.bbgame.model.GameExtraData;

import game.GameManager;

/**
 * 游戏加载剧本需进入的页面
 */

public class GameScriptActivity extends BaseActivity implements GameScriptView{

    public static final String TAG = GameScriptActivity.class.getSimpleName();

    @BindView(com.lanveto.player.R.id.ad_ui_three_cover_ll)
    public ProgressBar mProgressBar;

    @BindView(com.lanveto.player.R.id.audio_play_previous)
    public RelativeLayout rootView;

    public String gameName;
    public String scheme;
    public GameExtraData gameData;

    /**
     * Created only after the game lookup succeeds, so it stays null when onCreate closed early.
     */
    public GameDownloadPresenter presenter;

    @Override
    public void close() {
        Logger2.debug(TAG, "");

        finish();
    }

    @Override
    public void updateProgress(int progress) {
        // Called by the presenter; the value goes straight to the bar, whose default range is 0 to
        // 100.
        Logger2.debug(TAG, "progress = " + progress);

        mProgressBar.setProgress(progress);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Logger2.debug(TAG, "");

        // Stops the presenter's work once the user backs out, after the activity has begun
        // finishing.
        presenter.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger2.debug(TAG, "");

        gameName = getIntent().getStringExtra("gamename");
        scheme = getIntent().getStringExtra("scheme");
        gameData = GameManager.getInstance().findGameByName(gameName);

        // Returns before any layout, binding or presenter is set up, so a missing game never
        // starts a download.
        if (gameData == null) {
            Logger2.debug(TAG, "Game node data is empty, return!");
            close();
            return;
        }

        setContentView(R.layout.game_download_dialog_ly);
        ButterKnife.bind(this);

        // The half multiplier decodes the image at half of the screen-sized override, which saves
        // memory for a background.
        ImageLoaderFactory.with(this)
                .load(R.mipmap.bb_game_start_game_bg)
                .sizeMultiplier(0.5f)
                .override(DisplayUtils.getScreenWidth(this), DisplayUtils.getScreenHeight(this))
                .into(new CardDataTracker<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource,
                                                @Nullable Transition<? super Drawable> transition) {
                        // Applied from the callback when the image is ready, so the root stays
                        // without this background until loading ends.
                        rootView.setBackgroundDrawable(resource);
                    }
                });

        // The activity is passed twice, as the context and as the view that receives progress and
        // close calls.
        presenter = new GameDownloadPresenter(this, this, gameData, scheme);
        presenter.startDownloadIfNeeded();

        // Reported once per onCreate that gets past the game lookup.
        AppStartEventBuilder bp = new AppStartEventBuilder();
        bp.setType("16");
        StatReporter.report(bp);
    }
}
