/*
 * Screen that lists recently played games and reacts to game-launch events. onCreate binds the
 * layout, creates a RecentPlayedGameTask presenter, gives the vertical list a
 * RecentPlayedGameAdapter that shares that presenter, requests the recent games and reports a
 * start event with code "13". The presenter replies through the RecentGamesView callbacks, which
 * either fill the adapter or show a retry or message tip. GameLaunchCallback events show or hide
 * the preparing dialog through setPreparingVisible, but only for the game that GameLaunchManager
 * reports as the last one launched. onPause always hides the dialog.
 */
package tv.yixia.bbgame.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.yixia.daily.R;

import stat.AppStartEventBuilder;
import stat.StatReporter;

import java.util.ArrayList;

import app.game.presenter.RecentPlayedGameTask;

import app.util6.Logger2;

import net.jalvovia.ApiResult;

import app.download2.NetworkUtils2;

import contract.RecentGamesView;
import contract.GameLaunchCallback;

import game.GameLaunchManager;

import tv.yixia.bbgame.adapter.RecentPlayedGameAdapter;
import tv.yixia.bbgame.base.BaseActivity;
import tv.yixia.bbgame.model.ApiRecentPlayedGame;
import com.pelteno.view.Tips;

public class RecentPlayedGameActivity extends BaseActivity 
  implements RecentGamesView, GameLaunchCallback
{
  @BindView(R.id.ho)
  public ImageView mPlayedgameBackImg;
  
  @BindView(R.id.hn)
  public RecyclerView mPlayedGameList;
  
  @BindView(com.lanveto.player.R.id.bb_pic_top_view_container)
  public Tips mTips;
  
  @BindView(com.lanveto.player.R.id.bb_friend_topic_participate_btn)
  public TextView mPreparingDlg;
  
  /**
   * Created in onCreate after binding; setPreparingVisible depends on it to turn list clicks on
   * and off.
   */
  public RecentPlayedGameAdapter adapter;
  
  public RecentPlayedGameTask presenter;

  // Shows or hides the preparing dialog; list clicks are blocked while it is shown
  private void setPreparingVisible(boolean visible)
  {
    int i = visible ? View.VISIBLE : View.GONE;
    // Returns early when the dialog already has the requested visibility. onGameProgress can fire
    // many times, and after the first call shows the dialog, each later call returns here without
    // touching the adapter again.
    if (i == mPreparingDlg.getVisibility())
    {
      return;
    }
    mPreparingDlg.setVisibility(visible ? View.VISIBLE : View.GONE);
    adapter.setClickEnabled(!visible);
  }

  @Override
  public void onGameListLoaded(ArrayList<ApiRecentPlayedGame> gameInfos)
  {
    Logger2.debug(tag, "gameInfos = " + gameInfos);
    // A null list and an empty list both show the Retry tip and leave the current list contents in
    // place.
    if (gameInfos == null || gameInfos.isEmpty())
    {
      mTips.showTip(Tips.TipType.Retry);
      return;
    }
    adapter.setDataList(gameInfos);
    adapter.notifyDataSetChanged();
    mTips.showTip(Tips.TipType.HideTip);
  }

  @Override
  public void onRequestResult(ApiResult result)
  {
    Logger2.debug(tag, "result = " + result);
    // A null result chooses its tip by connectivity: Retry when the network is up, NO_Net_Retry
    // when it is not. A non-null result shows its message as a text tip.
    if (result == null)
    {
      if (NetworkUtils2.isNetworkAvailable(this))
      {
        mTips.showTip(Tips.TipType.Retry);
        return;
      }
      mTips.showTip(Tips.TipType.NO_Net_Retry);
      return;
    }
    mTips.showTextTip(Tips.TipType.SimpleTextTip, result.getMsg());
  }
  
  @Override
  public void onError3(int errorMsg)
  {
    Logger2.debug(tag, "errorMsg = " + errorMsg);
  }

  @Override
  public void onProgress(int progress)
  {
    Logger2.debug(tag, "progress = " + progress);
  }

  @OnClick(2131493184)
  public void onClickEvent(View view) {
    // Acts only when the clicked view is the back image, and calls the superclass back handling
    // directly.
    if (view.getId() == tv.yixia.bbgame.R.id.playedgame_back_img) {
      super.onBackPressed();
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Set right after super.onCreate so that every later log line carries the class's simple name.
    tag = RecentPlayedGameActivity.class.getSimpleName();
    setContentView(tv.yixia.bbgame.R.layout.activity_recent_played_game);
    // Binding must happen before the list view is configured, because mPlayedGameList is filled
    // here.
    ButterKnife.bind(this);
    presenter = new RecentPlayedGameTask(this, this);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    mPlayedGameList.setLayoutManager(layoutManager);
    adapter = new RecentPlayedGameAdapter(this, presenter);
    mPlayedGameList.setAdapter(adapter);
    presenter.requestRecentGames();
    AppStartEventBuilder builder = new AppStartEventBuilder();
    builder.setCode("13");
    StatReporter.report(builder);
  }
  
  @Override
  public void onPause()
  {
    super.onPause();
    // Hiding the dialog on pause also turns list clicks back on, so the screen does not come back
    // with a stale dialog blocking the list.
    setPreparingVisible(false);
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
  }
  
  @Override
  public void onGameLaunchFinished(String ex)
  {
    Logger2.debug(tag, "gameId = " + ex);
    // Events for any game other than the last launched one are ignored.
    if (GameLaunchManager.isLastLaunchGame(ex)) {
      setPreparingVisible(false);
    }
  }
  
  @Override
  public void onLoadStarted()
  {
    Logger2.debug(tag, "");
  }
  
  @Override
  public void onGamePreparing(String ex)
  {
    Logger2.debug(tag, "gameId = " + ex);
    if (GameLaunchManager.isLastLaunchGame(ex)) {
      setPreparingVisible(true);
    }
  }
  
  @Override
  public void onLoadFinished() {
    Logger2.debug(tag, "");
  }
  
  @Override
  public void onGameProgress(String ex, int progress)
  {
    Logger2.debug(tag, "gameId = " + ex + "progress = " + progress);
    // Each progress event asks to show the dialog; repeated calls do nothing because of the
    // visibility check in setPreparingVisible.
    if (GameLaunchManager.isLastLaunchGame(ex))
    {
      setPreparingVisible(true);
    }
  }
  
  @Override
  public void onGameError(String ex, int errorCode)
  {
    // Errors are only logged; the preparing dialog keeps its current state.
    Logger2.debug(tag, "gameId = " + ex + "errorMsg = " + errorCode);
  }
}
