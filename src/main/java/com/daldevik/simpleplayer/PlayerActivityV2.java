/*
 * Plays a list of videos one at a time through a single MediaPlayer drawn onto a SurfaceView.
 * onCreate fills videoList and currentIndex with readVideos. playAt then picks a video, shows its
 * details and the videos after it, and calls playCurrent. playCurrent releases any old player and
 * prepares a new one on the local, play or backup path. The prepared, completion and error
 * listeners decide what comes next: seeking and starting once prepared, moving on at the end, and
 * trying the backup path or showing the retry tip on failure. These steps and the lifecycle
 * methods share the flags prepared, pausedByUser and usingBackupPath.
 */
package com.daldevik.simpleplayer;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.kg.v1.player.model.VideoModel;
import com.mirovex.v3.model.media.BbMediaItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.account.PlayerHelper;

import tv.yixia.bobo.R;

/**
 * The player page. Its callers (PlayerHelper) hand it one video ("playParams"), a short list with
 * the index to start at ("playParamsList", "playParamsListIndex"), or one video out of a long list
 * left in PlayerHelper.videoList. It plays the video through Android's MediaPlayer, shows its
 * details (title, user, play and comment counts) and the rest of the list to play next, goes on to
 * the next one at the end, and falls back to the backup address when the play address fails.
 */
public class PlayerActivityV2 extends AbsPlayerActivity implements SurfaceHolder.Callback {

    /** The page is started and not yet stopped. */
    public static boolean isActivityShowing;

    /** The video now playing came by itself (play next), so the details page must not scroll to its comments. */
    public static boolean disableCommentScroll;

    /**
     * The page's videos in play order; once onCreate has passed its empty check, currentIndex
     * points into it.
     */
    private final List<VideoModel> videoList = new ArrayList<>();
    private int currentIndex;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    /**
     * True from onPrepared until the next releasePlayer; pausing, resuming and isPlaying check it
     * because a MediaPlayer cannot be started or paused before it is prepared.
     */
    private boolean prepared;
    /**
     * Set when the user pauses by tapping the surface; it keeps onPrepared and onResume from
     * starting playback again.
     */
    private boolean pausedByUser;
    /**
     * Tells playCurrent to use the backup path; onPlayError sets it, so the backup is tried once
     * per video.
     */
    private boolean usingBackupPath;

    private TextView titleText;
    private TextView userText;
    private TextView countText;
    private TextView tipText;
    private ArrayAdapter<String> relatedAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableCommentScroll = false;
        setContentView(R.layout.bb_player_v2_activity);
        titleText = findViewById(R.id.player_v2_title);
        userText = findViewById(R.id.player_v2_user);
        countText = findViewById(R.id.player_v2_counts);
        tipText = findViewById(R.id.player_v2_tip);
        SurfaceView surfaceView = findViewById(R.id.player_v2_surface);
        surfaceView.getHolder().addCallback(this);
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePause();
            }
        });
        tipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry tip starts again from the local or play path, not the backup.
                usingBackupPath = false;
                pausedByUser = false;
                playCurrent();
            }
        });
        ListView relatedList = findViewById(R.id.player_v2_related);
        relatedAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        relatedList.setAdapter(relatedAdapter);
        relatedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list shows the videos after the current one
                playAt(currentIndex + 1 + position, false);
            }
        });

        // If neither a list nor a single video arrived, the page has nothing to play and closes.
        readVideos();
        if (videoList.isEmpty()) {
            finish();
            return;
        }
        // Here the index equals currentIndex, so the first video does not count as moving to
        // another one.
        playAt(currentIndex, false);
    }

    @SuppressWarnings("unchecked")
    private void readVideos() {
        // The short list takes precedence over a single video. Entries that are not VideoModel are
        // dropped, and the start index is clamped to what remains: with three videos, 5 becomes 2
        // and -1 becomes 0.
        Serializable list = getIntent().getSerializableExtra("playParamsList");
        if (list instanceof List) {
            for (Object o : (List<Object>) list) {
                if (o instanceof VideoModel) {
                    videoList.add((VideoModel) o);
                }
            }
            currentIndex = Math.max(0, Math.min(videoList.size() - 1,
                    getIntent().getIntExtra("playParamsListIndex", 0)));
            return;
        }
        Serializable one = getIntent().getSerializableExtra("playParams");
        if (!(one instanceof VideoModel)) {
            return;
        }
        VideoModel video = (VideoModel) one;
        // a long list stays in PlayerHelper.videoList and only its current video travels in the intent
        List<VideoModel> longList = PlayerHelper.videoList;
        if (longList != null) {
            for (int i = 0; i < longList.size(); i++) {
                VideoModel v = longList.get(i);
                // Videos match by id, and an empty id never matches; the first match wins, so a
                // later duplicate is not chosen.
                if (v != null && !TextUtils.isEmpty(v.getVideoId()) && TextUtils.equals(v.getVideoId(), video.getVideoId())) {
                    videoList.addAll(longList);
                    currentIndex = i;
                    return;
                }
            }
        }
        // When no long list contains it, the video plays alone.
        videoList.add(video);
        currentIndex = 0;
    }

    /** The video now playing. */
    public VideoModel getCurrentVideo() {
        return videoList.isEmpty() ? null : videoList.get(currentIndex);
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    private void playAt(int index, boolean byItself) {
        if (index < 0 || index >= videoList.size()) {
            return;
        }
        // Only a change of video voids a pending comment jump; playing the same index again keeps
        // it.
        if (index != currentIndex) {
            onMovedToOtherVideo();
        }
        currentIndex = index;
        // True only when completion moved on by itself; the user's choices pass false.
        disableCommentScroll = byItself;
        usingBackupPath = false;
        pausedByUser = false;
        showDetails(videoList.get(index));
        playCurrent();
    }

    private void showDetails(VideoModel video) {
        titleText.setText(video.getVideoName());
        userText.setText(video.getUserName());
        String comments = null;
        BbMediaItem item = video.getBbMediaItem();
        if (item != null && item.getBbMediaStat() != null) {
            comments = item.getBbMediaStat().getCommentNum();
        }
        // A missing watch or comment count shows as 0.
        countText.setText(getString(R.string.player_v2_counts,
                TextUtils.isEmpty(video.getWatchCount()) ? "0" : video.getWatchCount(),
                TextUtils.isEmpty(comments) ? "0" : comments));
        relatedAdapter.clear();
        // Only the videos after the current one are listed, which is why a click at position p
        // plays currentIndex + 1 + p.
        for (int i = currentIndex + 1; i < videoList.size(); i++) {
            relatedAdapter.add(videoList.get(i).getVideoName());
        }
    }

    private void playCurrent() {
        VideoModel video = getCurrentVideo();
        // The local copy wins unless the backup is in use, then the play path; after onPlayError
        // switches over, the backup path is used. So if a local copy fails, the backup is tried
        // next, not the play path.
        String path = video == null ? null : (usingBackupPath ? video.getVideoPathBackup() : video.getVideoPath());
        if (video != null && !usingBackupPath && !TextUtils.isEmpty(video.getLocalVideoPath())) {
            path = video.getLocalVideoPath();
        }
        // The old player is released before a new one is made, so at most one MediaPlayer exists.
        releasePlayer();
        tipText.setVisibility(View.GONE);
        if (TextUtils.isEmpty(path)) {
            // An empty path goes through the same fallback as a failed prepare.
            onPlayError();
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                VideoModel v = getCurrentVideo();
                // Resumes at the saved history position unless the video asks to ignore it.
                if (v != null && v.getHistoryPlayTime() > 0 && !v.isForceIgnoreHistoryPlayTime()) {
                    mp.seekTo(v.getHistoryPlayTime());
                }
                // If the page is not visible, the player stays prepared but unstarted, and
                // onResume starts it later.
                if (!pausedByUser && sActivityVisible) {
                    mp.start();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // After the last video the page stays on it.
                if (currentIndex + 1 < videoList.size()) {
                    playAt(currentIndex + 1, true);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                onPlayError();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(path);
            // If the surface does not exist yet, surfaceCreated attaches the display later.
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // setDataSource and prepareAsync throw on a bad path or state; that is handled as a
            // play error.
            onPlayError();
        }
    }

    private void onPlayError() {
        VideoModel video = getCurrentVideo();
        // The backup is tried once. A second failure, or a video without a backup, releases the
        // player and shows the retry tip.
        if (!usingBackupPath && video != null && !TextUtils.isEmpty(video.getVideoPathBackup())) {
            usingBackupPath = true;
            playCurrent();
            return;
        }
        releasePlayer();
        tipText.setVisibility(View.VISIBLE);
    }

    private void togglePause() {
        // Taps before preparation are ignored.
        if (mediaPlayer == null || !prepared) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            pausedByUser = true;
        } else {
            mediaPlayer.start();
            pausedByUser = false;
        }
    }

    private void releasePlayer() {
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActivityShowing = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A pause made by the user survives leaving the page and coming back.
        if (mediaPlayer != null && prepared && !pausedByUser && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityShowing = false;
    }

    @Override
    protected void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            // A player created before the surface existed gets its display here.
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // the player scales to the surface by itself
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (mediaPlayer != null) {
            // The display is detached so the player stops drawing into the surface being
            // destroyed.
            mediaPlayer.setDisplay(null);
        }
    }
}
