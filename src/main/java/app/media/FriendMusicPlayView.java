/*
 * Drives a cover-image play button for one media item's audio. bindMediaItem fills the cover, the
 * mark overlay and an ordered list of play URLs. Clicks on the view or its state icon then start,
 * pause or resume playback through the shared SystemMusicMediaManager. The flags requesting,
 * playing and paused hold the state that onClick, startPlayback, pausePlayback, resumePlayback and
 * the reset paths read and clear. A fresh start sets requesting, shows the spinner and hands the
 * player a WeakDelegate wrapping this view; the player's prepared, completion and error listeners
 * then call back here to start playback, reset the view or show an error.
 */
package app.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanveto.media.ACOSMediaPlayer;
import com.mirovex.v3.model.BbAudioPlayUrl;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.daldevik.player.playimpl.ExtraCallBack;

import app.AppContext;
import app.image4.ImageOptions;
import imageloader.ImageLoader2;
import loading.LoadingDrawable;
import app.player.PlayerListeners;
import app.statistics.StatisticsReporter;
import app.toast2.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.net.NetworkUtils;
import video.yixia.tv.lab.utils.CollectionUtil;

public class FriendMusicPlayView implements PlayController, View.OnClickListener, PlayerListeners {

    public Context context;
    public ViewGroup container;
    public ImageView coverImage;
    public FrameLayout markLayout;
    public ImageView playStateView;
    public ImageView loadingView;
    public LoadingDrawable loadingDrawable;
    public BbMediaUser user;
    public BbMediaItem mediaItem;
    /**
     * Set only by onDestroy; once true, startPlayback mutes the shared player instead of starting
     * it.
     */
    public boolean destroyed = false;
    public boolean playing = false;
    /**
     * True from the click that calls startPlay until startPlayback, showError, reset or onPause
     * clears it; while it is true, every click is ignored and onPrepared starts playback.
     */
    public boolean requesting = false;
    /**
     * Set only by pausePlayback, and cleared by resumePlayback, reset, showError and onPause; it
     * tells onClick to resume rather than send a new request.
     */
    public boolean paused = false;
    /**
     * Primary URL first, then the backups, rebuilt on each bind; nextPlayUrl walks it in a cycle.
     */
    public List<String> playUrls;
    /**
     * Position of the next URL nextPlayUrl hands out; set back to 0 on each bind.
     */
    public int urlIndex = 0;

    public FriendMusicPlayView(Context context, ViewGroup container) {
        this.context = context;
        this.playing = false;
        this.paused = false;
        this.container = container;
        // initView inflates directly into container, so container has to be assigned before this
        // call.
        initView();
    }

    /**
     * Hands out URLs round-robin and wraps to the first once the index passes the end: with two
     * URLs, successive calls return index 0, 1, 0, 1. Returns null when CollectionUtil.empty
     * reports the list empty, and onClick turns that into a toast.
     */
    private String nextPlayUrl() {
        if (CollectionUtil.empty(playUrls)) {
            return null;
        }
        if (urlIndex >= playUrls.size()) {
            urlIndex = 0;
        }
        // Post-increment returns the current entry and moves the index on for the next call.
        return playUrls.get(urlIndex++);
    }

    /**
     * Returns false with no side effects unless playing. Otherwise it switches to paused, shows
     * the play image and pauses the shared player, so onClick can stop at the first action that
     * applies.
     */
    private boolean pausePlayback() {
        if (!playing) {
            return false;
        }
        playing = false;
        paused = true;
        showPlayIcon();
        SystemMusicMediaManager.getInstance().pause();
        return true;
    }

    /**
     * Counterpart of pausePlayback: it acts only when paused, then goes through startPlayback,
     * which starts the shared player again and shows the pause image.
     */
    private boolean resumePlayback() {
        if (!paused) {
            return false;
        }
        paused = false;
        playing = true;
        startPlayback();
        return true;
    }

    private void toggleStateIcon() {
        if (null != playStateView) {
            playStateView.setVisibility(playStateView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * A null item is ignored and the previous binding stays. The cover falls back from the item
     * logo to the user icon, then to an empty string for the loader.
     */
    public void bindMediaItem(BbMediaItem mediaItem) {
        if (null != mediaItem) {
            this.mediaItem = mediaItem;
            BbAudioPlayUrl audioPlayUrl = mediaItem.getBbAudioPlayUrl();
            this.user = mediaItem.getBbMediaUser();
            String imgUrl = mediaItem.getLogo();
            if (TextUtils.isEmpty(imgUrl) && null != user) {
                imgUrl = user.getUserIcon();
            }
            if (null != markLayout) {
                // The mark overlay shows only for items whose basic info has source type 2;
                // missing basic info hides it.
                markLayout.setVisibility(null != mediaItem && null != mediaItem.getBbMediaBasic() && mediaItem.getBbMediaBasic().getSourceType() == 2 ? View.VISIBLE : View.GONE);
            }
            if (null != coverImage) {
                ImageLoader2.getInstance().loadImage(context, coverImage, TextUtils.isEmpty(imgUrl) ? "" : imgUrl, ImageOptions.getPlaceholder());
            }
            // Rebinding restarts the URL cycle, so the first click after a bind uses index 0.
            urlIndex = 0;
            playUrls = new ArrayList<>();
            if (null != audioPlayUrl) {
                // A null primary URL is left out, so the first backup then sits at index 0.
                if (null != audioPlayUrl.getUrl()) {
                    playUrls.add(audioPlayUrl.getUrl());
                }
                if (!CollectionUtil.empty(audioPlayUrl.getBackup())) {
                    playUrls.addAll(audioPlayUrl.getBackup());
                }
            }
        }
    }

    @Override
    public void reset() {
        playing = false;
        paused = false;
        requesting = false;
        updatePlayIcon(false);
        if (null != playStateView) {
            playStateView.setVisibility(View.VISIBLE);
        }
        if (null != loadingView) {
            loadingView.setVisibility(View.GONE);
        }
        if (null != loadingView) {
            loadingView.setVisibility(View.GONE);
        }
        if (null != loadingDrawable && loadingDrawable.isRunning()) {
            loadingDrawable.stop();
        }
    }

    @Override
    public void showPlayIcon() {
        if (null != playStateView) {
            playStateView.setVisibility(View.VISIBLE);
        }
        updatePlayIcon(false);
    }

    /**
     * Inflates the layout into container and sends clicks on both the whole content view and the
     * state icon to onClick, which tells them apart by view id. The spinner drawable is set up
     * white, without an arrow and fully opaque on a transparent background, then placed in
     * loadingView.
     */
    public View initView() {
        View contentView = View.inflate(context, R.layout.bb_friend_music_home_play_view, container);
        coverImage = contentView.findViewById(R.id.bb_friend_music_cover_img);
        markLayout = contentView.findViewById(R.id.bb_friend_music_mark_ly);
        playStateView = contentView.findViewById(R.id.bb_friend_music_play_state_bg);
        loadingView = contentView.findViewById(R.id.bb_friend_music_play_ui_loading_pb);
        loadingDrawable = new LoadingDrawable(context, loadingView);
        loadingDrawable.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        loadingDrawable.setColorSchemeColors(new int[]{context.getResources().getColor(R.color.white)});
        loadingDrawable.updateSizes(0);
        loadingDrawable.setProgressRotation(1.0F);
        loadingDrawable.setStartEndTrim(0.0F, 0.5F);
        loadingDrawable.showArrow(false);
        loadingDrawable.setAlpha(255);
        loadingView.setImageDrawable(loadingDrawable);
        contentView.setOnClickListener(this);
        playStateView.setOnClickListener(this);
        return contentView;
    }

    @Override
    public MediaPlayer.OnBufferingUpdateListener getOnBufferingUpdateListener() {
        return new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {

            }
        };
    }

    @Override
    public MediaPlayer.OnCompletionListener getOnCompletionListener() {
        return new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion returns the view to idle so that the next click sends a new request.
                reset();
            }
        };
    }

    @Override
    public ACOSMediaPlayer.OnDoingPrepareAsyncListener getOnDoingPrepareAsyncListener() {
        return new ACOSMediaPlayer.OnDoingPrepareAsyncListener() {
            @Override
            public void OnDoingPrepareAsync() {

            }
        };
    }

    @Override
    public MediaPlayer.OnErrorListener getOnErrorListener() {
        return new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The what code is passed on as the message, but showError ignores it and shows a
                // fixed toast.
                showError(String.valueOf(what));
                return false;
            }
        };
    }

    @Override
    public ExtraCallBack getOnExtraCallBack() {
        // No extra callback is offered; WeakDelegate passes this null on.
        return null;
    }

    @Override
    public MediaPlayer.OnInfoListener getOnInfoListener() {
        return new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return false;
            }
        };
    }

    @Override
    public MediaPlayer.OnPreparedListener getOnPreparedListener() {
        return new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts only once the player reports it is prepared, and only if the
                // request is still pending.
                if (requesting) {
                    startPlayback();
                } else {
                    // A prepare that arrives after onPause, reset or showError cleared the request
                    // only mutes the shared player instead of starting it.
                    SystemMusicMediaManager.getInstance().setMuted(true);
                }
            }
        };
    }

    @Override
    public MediaPlayer.OnSeekCompleteListener getOnSeekCompleteListener() {
        return new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
            }
        };
    }

    @Override
    public MediaPlayer.OnVideoSizeChangedListener getOnVideoSizeChangedListener() {
        return new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            }
        };
    }

    @Override
    public View getVideoView() {
        return null;
    }

    @Override
    public void startPlayback() {
        // After onDestroy the view's container has been emptied, so the shared player is only
        // muted.
        if (destroyed) {
            SystemMusicMediaManager.getInstance().setMuted(true);
        } else {
            SystemMusicMediaManager.getInstance().start();
            playing = true;
            // Clearing requesting here lets onClick accept clicks again.
            requesting = false;
            if (null != loadingView) {
                loadingView.setVisibility(View.GONE);
            }
            if (null != playStateView) {
                playStateView.setVisibility(View.GONE);
            }
            if (null != loadingDrawable && loadingDrawable.isRunning()) {
                loadingDrawable.stop();
            }
            // updatePlayIcon runs last and makes playStateView visible again with the pause image,
            // overriding the GONE set just above.
            updatePlayIcon(true);
        }
    }

    @Override
    public void onClick(View view) {
        // The URL is fetched before any other check, so every click advances urlIndex, pause and
        // resume clicks included. A later fresh request therefore need not use the primary URL.
        String url = nextPlayUrl();
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showShort("播放地址不存在");
            return;
        }
        // While a request is pending, every click is ignored, so startPlay is not called twice for
        // one request.
        if (requesting) {
            return;
        }
        // On the state icon, a playing track is paused and a paused one is resumed.
        if (view.getId() == R.id.bb_friend_music_play_state_bg) {
            if (pausePlayback()) {
                return;
            }
            if (resumePlayback()) {
                if (null != playStateView) {
                    playStateView.setVisibility(View.VISIBLE);
                }
                return;
            }
        } else {
            // A tap on the rest of the view never pauses a playing track.
            if (playing) {
                return;
            }
        }
        // From the content view this is reached only with paused set: pausePlayback returns false
        // because playing is clear, and the track resumes.
        if (playing || paused) {
            if (pausePlayback()) {
                return;
            }
            resumePlayback();
            return;
        }
        // The network check comes after the pause and resume paths, so those still work offline.
        if (!NetworkUtils.isNetworkAvailabe(AppContext.getContext())) {
            ToastUtils.showShort("网络异常~");
            return;
        }
        // requesting is set before startPlay so that onPrepared knows to start playback and
        // further clicks are blocked.
        requesting = true;
        showLoading();
        if (null != mediaItem) {
            StatisticsReporter.getInstance().reportMusicPagePlay(55, mediaItem.getMediaId(), String.valueOf(2));
        }
        // The player receives a WeakDelegate rather than this view, so it reaches the view only
        // through a weak reference.
        SystemMusicMediaManager.getInstance().startPlay(new WeakDelegate(FriendMusicPlayView.this), url, null, null);
    }

    @Override
    public void onDestroy() {
        // destroyed is set first so that a callback arriving later only mutes. Failures while
        // clearing the container or muting are swallowed.
        destroyed = true;
        try {
            if (null != container) {
                container.removeAllViews();
                container = null;
            }
        } catch (Throwable e) {
        }
        try {
            SystemMusicMediaManager.getInstance().setMuted(true);
        } catch (Throwable e) {
        }
    }

    @Override
    public void onPause() {
        // A playing shared player is muted rather than paused. All flags and the UI then return to
        // idle, with paused cleared, so the next click sends a new request.
        if (SystemMusicMediaManager.getInstance().isPlaying()) {
            SystemMusicMediaManager.getInstance().setMuted(true);
        }
        playing = false;
        requesting = false;
        paused = false;
        if (null != playStateView) {
            playStateView.setVisibility(View.VISIBLE);
        }
        if (null != loadingView) {
            loadingView.setVisibility(View.GONE);
        }
        updatePlayIcon(false);

        if (null != loadingDrawable && loadingDrawable.isRunning()) {
            loadingDrawable.stop();
        }

    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean isPrepared() {
        return true;
    }


    @Override
    public void showError(String msg) {
        // msg is ignored and a fixed short toast is shown. Flags and the spinner then return to
        // idle, but unlike reset the icon image is not switched back.
        ToastUtils.showShort("播放出错~");
        playing = false;
        paused = false;
        requesting = false;
        if (null != loadingView) {
            loadingView.setVisibility(View.GONE);
        }
        if (null != loadingDrawable && loadingDrawable.isRunning()) {
            loadingDrawable.stop();
        }
        if (null != playStateView) {
            playStateView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoading() {
        if (null != loadingView) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (null != loadingDrawable && !loadingDrawable.isRunning()) {
            loadingDrawable.start();
        }
        if (null != playStateView) {
            playStateView.setVisibility(View.GONE);
        }
    }

    /**
     * Always makes the icon visible: true selects the pause image, false the play image.
     */
    private void updatePlayIcon(boolean isPlay) {
        if (null != playStateView) {
            playStateView.setVisibility(View.VISIBLE);
            if (isPlay) {
                playStateView.setImageResource(R.drawable.kg_p_pause_selector);
            } else {
                playStateView.setImageResource(R.drawable.kg_p_play_selector_style_friend);
            }
        }
    }

    /**
     * Forwards player callbacks to a weakly held delegate so the player does not keep the view alive.
     */
    public static class WeakDelegate implements PlayerListeners {

        /**
         * Cleared by the garbage collector once nothing else holds the view.
         */
        public WeakReference<PlayerListeners> delegateRef;

        public WeakDelegate(PlayerListeners delegate) {
            this.delegateRef = new WeakReference<>(delegate);
        }

        /**
         * Once the view has been collected, isPrepared is false and every getter returns null.
         */
        @Override
        public boolean isPrepared() {
            PlayerListeners delegate = delegateRef.get();
            return null != delegate ? delegate.isPrepared() : false;
        }

        @Override
        public MediaPlayer.OnBufferingUpdateListener getOnBufferingUpdateListener() {
            // Each getter reads the reference again, so a call made after collection gets null.
            PlayerListeners delegate = delegateRef.get();
            return null != delegate ? delegate.getOnBufferingUpdateListener() : null;
        }

        @Override
        public MediaPlayer.OnCompletionListener getOnCompletionListener() {
            PlayerListeners delegate = delegateRef.get();
            return null != delegate ? delegate.getOnCompletionListener() : null;
        }

        @Override
        public ACOSMediaPlayer.OnDoingPrepareAsyncListener getOnDoingPrepareAsyncListener() {
            PlayerListeners delegate = delegateRef.get();
            return null != delegate ? delegate.getOnDoingPrepareAsyncListener() : null;
        }

        @Override
        public MediaPlayer.OnErrorListener getOnErrorListener() {
            PlayerListeners delegate = delegateRef.get();
            return null != delegate ? delegate.getOnErrorListener() : null;
        }

        @Override
        public ExtraCallBack getOnExtraCallBack() {
            PlayerListeners delegate = delegateRef.get();
            return null != delegate ? delegate.getOnExtraCallBack() : null;
        }

        @Override
        public MediaPlayer.OnInfoListener getOnInfoListener() {
            PlayerListeners delegate = delegateRef.get();
            return null != delegate ? delegate.getOnInfoListener() : null;
        }

        @Override
        public MediaPlayer.OnPreparedListener getOnPreparedListener() {
            PlayerListeners delegate = delegateRef.get();
            return null != delegate ? delegate.getOnPreparedListener() : null;
        }

        @Override
        public MediaPlayer.OnSeekCompleteListener getOnSeekCompleteListener() {
            PlayerListeners delegate = delegateRef.get();
            return null != delegate ? delegate.getOnSeekCompleteListener() : null;
        }

        @Override
        public MediaPlayer.OnVideoSizeChangedListener getOnVideoSizeChangedListener() {
            PlayerListeners delegate = delegateRef.get();
            return null != delegate ? delegate.getOnVideoSizeChangedListener() : null;
        }

        @Override
        public View getVideoView() {
            PlayerListeners delegate = delegateRef.get();
            return null != delegate ? delegate.getVideoView() : null;
        }
    }
}
