package player2;

import android.os.Bundle;
import android.os.Message;

import com.daldevik.module.primaryplayer.PlayStyle;
import com.daldevik.module.primaryplayer.PolyView;
import com.kg.v1.player.model.VideoModel;
import com.mirovex.v3.model.media.BbMediaItem;

import java.util.List;

import app.player2.PlayerViewStatus;
import app.zalrezo.AutoPlayChecker;
import app.zalrezo.PlayDataCenter;

/**
 * The player as a page holds it (PlayerModuleFacade): the page passes on its lifecycle, gives the
 * player its area (PolyView), play list and listeners, and starts, seeks, pauses and stops it.
 */
public interface IPlayerModule {

    void onPlayerCreate();

    void onPlayerConfigChange();

    void onPlayerStart();

    void onPlayerResumeView();

    void onPlayerPauseView();

    void onPlayerDestroyView();

    void onPlayerRelease();

    void onPlayerSuspend();

    void onScreenSizeChanged();

    void onPlayerPause();

    void onPlayerStop();

    void onOuterMessage(int scope, Message msg);

    PlayerHeightControl getHeightController();

    void onNewIntentPlay();

    float getPlaySpeedRatio();

    void speedPlay(float speed);

    void seekTo(int position);

    int simpleCommand(int command);

    boolean keyBack();

    void changePlayStyle(PlayStyle playStyle, PolyView view);

    boolean stopPlay(int reason);

    void setAutoPlayNextEnabled(boolean enable);

    void setViewSize(int screenWidth, int contentHeight, boolean fromOrientation, boolean fromStatusChange);

    int getViewRequestState();

    void setPageTab(int pageTab);

    void setPlayList(List<BbMediaItem> mediaItems, boolean clear);

    void setVideoList(VideoModel videoModel, int initIndex, List<VideoModel> playList);

    int getPlayDuration();

    int getPlayProgress();

    boolean isPlaying();

    /** Pauses the video in play (the dot pages hold it while a mark is made). */
    void pause();

    /** Plays the paused video on. */
    void play();

    void setVideoView(PolyView videoView);

    void setStatusListener(PlayerDetailsCallback statusListener);

    void setMute(boolean enable);

    int getContentHeight(boolean fullScreen);

    void setVolume(float volume);

    void playVideo(VideoModel videoModel, int initStatus, Bundle bundle);

    void setEventListener(PlayerEventListener listener);

    PlayerViewStatus getCurrentPlayViewStatus();

    void setSchemeUrl(String schemeUrl);

    void setAutoPlayChecker(AutoPlayChecker checker);

    PlayDataCenter getPlayList();

    void playWithBundle(VideoModel videoModel, Bundle extraData);

    void preloadNextVideo(VideoModel videoModel, Bundle playbackBundle);
}
