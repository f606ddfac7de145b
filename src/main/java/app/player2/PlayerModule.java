package app.player2;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daldevik.module.primaryplayer.PlayStyle;
import com.kg.v1.player.design.EventMessageType;
import com.kg.v1.player.design.ProviderType;
import com.kg.v1.player.model.VideoModel;

import mediator.MediatorMessage;
import video.yixia.tv.lab.net.NetWorkTypeUtils;

/**
 * What a player module (the native one) does for the facade's player (BasePlayerModule): the
 * activity's lifecycle, the container it draws in, starting, stopping and pre-caching a video,
 * the numbered commands, and the mediator's events and providers.
 */
public interface PlayerModule {

    int getPlayDuration();

    int getCurrentPosition();

    void onConfigurationChanged();

    void onActivityStart();

    void onActivityResume();

    void onActivityPause();

    void onActivityStop();

    void onActivityDestroy();

    void getPlayStatus();

    boolean remoteTransferVideoView();

    boolean isPlayerActive();

    void sendDetachCommand();

    void attachContainer(FrameLayout container);

    void stop(boolean isFromActivityFinishing);

    void switchPlayStyle(PlayStyle playStyle, ViewGroup rootContainer);

    boolean onNetworkChanged(NetWorkTypeUtils.NetworkStatus newStatus);

    int handleCommand(int cmd, Object... params);

    void updateVideoSize(int w, int h, boolean isAnimating, boolean isForce);

    void preCache(VideoModel videoModel, Bundle playbackBundle);

    void executeStart(VideoModel videoModel, int from, boolean forceRefresh, Bundle playbackBundle);

    Object getProvider(ProviderType type);

    void onPlayerEvent(EventMessageType type, MediatorMessage msg);

    boolean keyBack();
}
