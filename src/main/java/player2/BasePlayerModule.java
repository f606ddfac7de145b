package player2;

import android.content.Context;
import android.os.Bundle;

import com.daldevik.module.primaryplayer.PlayStyle;
import com.daldevik.module.primaryplayer.PolyView;
import com.kg.v1.player.design.EventMessageType;
import com.kg.v1.player.design.ProviderType;
import com.kg.v1.player.model.VideoModel;

import java.lang.ref.WeakReference;

import app.player2.PlayerModule;
import mediator.Mediator;
import mediator.MediatorColleague;
import mediator.MediatorMessage;
import video.yixia.tv.lab.net.NetWorkTypeUtils;

/**
 * The player the module facade drives: it keeps what every module needs (context,
 * play style, page, the facade as host, the mediator) and turns the facade's calls (lifecycle of
 * the player view, play, stop, numbered commands, size) into the module's own (PlayerModule).
 */
public abstract class BasePlayerModule implements PlayerModule {

    public final Context context;
    public PlayStyle playStyle;
    public final int pageDef;
    public PlayerHost2 host;
    /** The facade's mediator; weak, the facade owns it and destroys it. */
    public WeakReference<Mediator> mediatorHolder = new WeakReference<>(null);
    /** The module's member of the mediator: events reach onPlayerEvent, providers getProvider. */
    private MediatorColleague colleague;
    /** The view the module draws in, set by the facade. */
    public PolyView videoView;

    public BasePlayerModule(Context context, PlayStyle playStyle, int pageDef, PlayerHost2 host) {
        this.context = context;
        this.playStyle = playStyle;
        this.pageDef = pageDef;
        this.host = host;
    }

    public void setMediator(Mediator mediator) {
        if (colleague != null) {
            colleague.unregister();
            colleague = null;
        }
        mediatorHolder = new WeakReference<>(mediator);
        if (mediator != null) {
            colleague = new MediatorColleague(mediator) {
                @Override
                public void onMessage(EventMessageType msgType, MediatorMessage message) {
                    onPlayerEvent(msgType, message);
                }

                @Override
                public Object provideService(ProviderType type) {
                    return getProvider(type);
                }
            };
        }
    }

    /** The facade's view: the module inflates its player into it. */
    public void setVideoView(PolyView videoView) {
        this.videoView = videoView;
        attachContainer(videoView);
    }

    /** The player view is created: the module's player is laid out again in its view. */
    public void onPlayerCreate() {
        onConfigurationChanged();
    }

    /*
     * The facade's lifecycle calls, as the pages make them: onPlayerPauseView from onStart,
     * onPlayerDestroyView from onResume (and the page shown), onPlayerResumeView from onPause (the page
     * hidden), onPlayerStart from onStop.
     */
    public void onPlayerStart() {
        onActivityStop();
    }

    public void onPlayerResumeView() {
        onActivityPause();
    }

    public void onPlayerPauseView() {
        onActivityStart();
    }

    public void onPlayerDestroyView() {
        onActivityResume();
    }

    /** The facade drops this player: it stops, releases its players and leaves the mediator. */
    public void onPlayerRelease() {
        onActivityDestroy();
        if (colleague != null) {
            colleague.unregister();
            colleague = null;
        }
    }

    public void onScreenSizeChanged() {
        onConfigurationChanged();
    }

    public int executeCommand(int command, Object... params) {
        return handleCommand(command, params);
    }

    /** Whether the video plays now (command 264), for the facade to resume it later. */
    public boolean savePlayingState() {
        return handleCommand(264) == 1;
    }

    /**
     * The tip layer's reload: a player that runs retries its video (command 266); without one the
     * facade starts the active video again itself (false).
     */
    public boolean handleReloadClick() {
        if (!isPlayerActive()) {
            return false;
        }
        handleCommand(266);
        return true;
    }

    public void changePlayStyle(PlayStyle playStyle, PolyView view) {
        this.playStyle = playStyle;
        this.videoView = view;
        switchPlayStyle(playStyle, view);
    }

    public void stopPlay(boolean isFromActivityFinishing) {
        stop(isFromActivityFinishing);
    }

    /** A size from a status change animates; one from turning the screen is applied at once. */
    public void setViewSize(int screenWidth, int contentHeight, boolean fromOrientation, boolean fromStatusChange) {
        updateVideoSize(screenWidth, contentHeight, fromStatusChange, fromOrientation);
    }

    public int getPlayProgress() {
        return getCurrentPosition();
    }

    public void play(VideoModel videoModel, int from, boolean forceRefresh, Bundle bundle) {
        executeStart(videoModel, from, forceRefresh, bundle);
    }

    /** Plays the video the user chose with the caller's extra data (from 1: by the user). */
    public void playWithBundle(VideoModel videoModel, Bundle extraData) {
        executeStart(videoModel, 1, true, extraData);
    }

    public boolean onNetworkChange(NetWorkTypeUtils.NetworkStatus networkStatus) {
        return onNetworkChanged(networkStatus);
    }
}
