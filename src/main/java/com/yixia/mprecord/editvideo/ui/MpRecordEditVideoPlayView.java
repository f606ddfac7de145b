/*
 * Drives a SurfaceView preview of the YXVideoEditInterface singleton. init stores the clip paths
 * and sizes, registers this view as surface and playback callback, can build the scene, and reads
 * the sequence duration, so it must run before the surface is created. surfaceCreated hands the
 * surface to the engine renderer and tells the listener it is ready. play starts the engine and a
 * PlayHandler loop that polls progress every 40 ms until it reaches duration; pause,
 * surfaceDestroyed and release stop that loop. The per-clip setters address engine indices 0 to
 * clipPaths.length - 1, and fitVideoPosition derives a vertical offset for clip 0 from its media
 * info and the screen size.
 */
package com.yixia.mprecord.editvideo.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.base.util.DensityUtils;
import com.yixia.base.util.DisplayUtil;
import com.yixia.mprecord.common.CoverPathHelper;
import com.yixia.mprecord.util.MediaSelection;
import com.yixia.mprecord.bean.MediaInfo;
import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public class MpRecordEditVideoPlayView extends MpRecordDragSurfaceView implements
        SurfaceHolder.Callback, YXVideoEditInterface.IYXPlayCallback {

    private SurfaceHolder surfaceHolder;
    private String[] clipPaths;
    /**
     * Set true by play and false by pause, seek and surfaceDestroyed; notifyPlayCompleted leaves
     * it unchanged.
     */
    private boolean playing = false;
    private float outRatio = 1.0f;
    private PlayHandler         playHandler;
    private int videoWidth;
    private int videoHeight;
    /**
     * Assigned only in init and also used as the bound where PlayHandler stops polling.
     */
    private float duration;
    private PlayListener        listener;
    private Context context;
    private YXVideoEditInterface editInterface;

    public MpRecordEditVideoPlayView(Context context) {
        super(context);
        this.context = context;
    }

    public MpRecordEditVideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    public MpRecordEditVideoPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Uses the holder stored by init rather than the parameter, which is the same holder of
        // this view.
        Surface surface = surfaceHolder.getSurface();
        // The renderer is sized with the video dimensions given to init, not with the surface
        // size.
        editInterface.renderInit(surface, videoWidth, videoHeight);
        if (listener != null) {
            listener.onSurfaceReady();
        }
    }

    /**
     * Size changes after creation are not forwarded to the engine.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int y, int x) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Playback is paused before the renderer is torn down, and the queued progress poll is
        // then dropped so the loop ends along with the surface.
        this.playing = false;
        editInterface.pause();
        editInterface.renderDestroy();
        playHandler.removeMessages(UPDATE_PROGRESS);
    }

    public float getDuration() {
        return this.duration;
    }

    public void init(String[] paths, PlayListener listener, int videoWidth, int videoHeight, float outRatio, boolean setupScene) {
        this.outRatio = outRatio;
        this.clipPaths = paths;
        this.listener = listener;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        // Handler's no-arg constructor binds to the calling thread's Looper, so init must run on a
        // thread that has one; each init replaces the previous handler.
        playHandler = new PlayHandler(this);
        editInterface = YXVideoEditInterface.getInstance();
        editInterface.setPlaybackCallback(this);

        surfaceHolder = this.getHolder();
        // The callback is registered only here, so surfaceCreated cannot fire before editInterface
        // and the sizes are set.
        surfaceHolder.addCallback(this);

        String[] audioFiles = {
                "",
                ""
        };
        String[][] filters = {
                {
                        ""
                },
                {
                        ""
                },
                {
                        ""
                }
        };
        // With setupScene false no scene is built here, but the out ratio is still applied and the
        // duration still read.
        if (setupScene) {
            editInterface.createScene(paths, audioFiles, filters, 4);
        }

        editInterface.setVideoOutRadio(outRatio);
        editInterface.mPlayCount++;
        // This is cached once, so later trims, imports or deletions do not change the bound the
        // progress loop uses.
        duration = editInterface.getSequenceDuration();
    }

    public void setTrimIn(int clipIndex, float trimIn) {
        editInterface.setTrimIn(clipIndex, trimIn);
    }

    public void setTrimOut(int clipIndex, float trimOut) {
        editInterface.setTrimOut(clipIndex, trimOut);
    }

    public void play(float startTime, float endTime, int playCount, int fromClipIndex) {
        this.playing = true;
        editInterface.play(startTime, endTime, playCount, fromClipIndex);
        playHandler.sendEmptyMessage(UPDATE_PROGRESS);
    }

    public void changeFilter(String name, String value) {
        // Each clip index gets the same call; with three paths the engine is called for 0, 1 and
        // 2.
        for (int i = 0; i < clipPaths.length; i++) {
            editInterface.changeFilter(i, name, value);
        }
    }

    public void changeMVFilter(String name, String value) {
        // One engine call in total, unlike the per-clip loop in changeFilter.
        editInterface.changeMVFilter(name, value);
    }

    public void insertFilter(String name, String value) {
        for (int i = 0; i < clipPaths.length; i++) {
            editInterface.insertFilter(i, name, value);
        }
    }

    public void changeFilterParam(String name, String key, float value) {
        for (int i = 0; i < clipPaths.length; i++) {
            editInterface.changeFilterParamF(i, name, key, value);
        }
    }

    public void pause() {
        // Does nothing before init, because editInterface is only set there.
        if (editInterface != null) {
            this.playing = false;
            editInterface.pause();
            playHandler.removeMessages(UPDATE_PROGRESS);
        }
    }

    public boolean isPlaying() {
        return this.playing;
    }

    @Override
    public void notifyPlayCompleted() {
        if (this.listener != null) {
            this.listener.onPlayCompleted();
        }
    }

    @Override
    public void notifySeekCompleted() {
        if (this.listener != null) {
            this.listener.onSeekCompleted();
        }
    }

    public void setVolume(float Volume, boolean isSound) {
        // With isSound false the clip volume is forced to 0, whatever Volume holds.
        if (isSound)
            editInterface.setVideoVolume(Volume);
        else
            editInterface.setVideoVolume(0);
    }

    public void setMusicVolume(float musicVolume) {
        editInterface.setBackGroundMusicVolume(musicVolume);
    }

    public void addBackgroundMusic(String bgMusic) {
        editInterface.addSingleBackGroundMusic(bgMusic, -1f, -1f);
    }

    public void deleteBackgroundMusic() {
        editInterface.deleteBackGroundMusic();
    }

    public void deleteClip() {
        // Always clip index 0; importClip below also inserts at index 0.
        editInterface.deleteClip(0);
    }

    public void importClip(String clipFileName) {
        editInterface.importClip(clipFileName, 0);
    }

    public void release() {
        // Polling stops before the engine is destroyed, and both callbacks are cleared so the
        // engine no longer calls into this view.
        playHandler.removeMessages(UPDATE_PROGRESS);
        editInterface.destroy();
        editInterface.SetVideoEditCallBack(null);
        editInterface.setPlaybackCallback(null);
    }

    public void seek(float seekTime, int playCount, int clipIndex) {
        // Clears the playing flag but leaves any queued progress poll in place.
        this.playing = false;
        editInterface.seek(seekTime, 0, playCount, clipIndex);
    }

    public void setVideoMode(int mode) {
        for (int i = 0; i < clipPaths.length; i++) {
            editInterface.setClipFitMode(i, mode);
            // Every clip gets image motion mode 4, whatever value mode has.
            editInterface.setImageMotionMode(i, 4);
        }
    }

    public void setVideoBackGround(String backgroundPath) {
        for (int i = 0; i < clipPaths.length; i++) {
            editInterface.setClipBgImgPath(i, backgroundPath);
        }
    }

    public Bitmap getCurrentFrame(int width, int height) {
        // ARGB_8888 needs 4 bytes per pixel, so a 720 x 1280 frame takes 3,686,400 bytes;
        // copyPixelsFromBuffer needs at least the bitmap's byte count.
        byte[] bytes = new byte[4 * width * height];
        editInterface.getCurrentFrameData(bytes, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // position(0) makes the copy start at the buffer's first byte.
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(bytes).position(0));
        return bitmap;
    }

    public float getCurrentTime() {
        return editInterface.getCurrentPlayProgress();
    }

    public long getCurrentPreciseTime() {
        return editInterface.getCurrentPlayPreciseProgress();
    }

    public interface PlayListener {

        void onSurfaceReady();

        void onPlayCompleted();

        void onSeekCompleted();

        void onPlayProgress(float f);

    }

    /**
     * Message code used only by the progress loop; PlayHandler ignores any other what value.
     */
    private static final int UPDATE_PROGRESS = 102;

    static class PlayHandler extends Handler {

        /**
         * Weak, so a pending 40 ms message does not keep a detached view alive; once the view is
         * collected the loop ends.
         */
        WeakReference<MpRecordEditVideoPlayView> viewReference;

        PlayHandler(MpRecordEditVideoPlayView view) {
            viewReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            MpRecordEditVideoPlayView view = viewReference.get();
            if (msg.what != UPDATE_PROGRESS || view == null) {
                return;
            }

            float percent = view.editInterface.getCurrentPlayProgress();
            // The next poll is scheduled before the listener is notified. Once progress reaches
            // duration, no report is sent and nothing is rescheduled. With duration 10.0, a poll
            // at 9.98 reports and repeats, while one at 10.02 ends silently.
            if (percent < view.duration) {
                sendEmptyMessageDelayed(UPDATE_PROGRESS, 40);
                if (view.listener != null) {
                    view.listener.onPlayProgress(percent);
                }
            }
        }
    }

    public float computeClipOffset(float clipWidth, float clipHeight, int position) {
        float left = -(clipWidth / 2.0f);
        float right = clipWidth / 2.0f;
        float bottom = -(1.0f / 2.0f);
        float top = 1.0f / 2.0f;
        float offsetWidth = 0.0f;
        float offsetHeight = 0.0f;

        // Fixed at 1, so desZoom is max(clipHeight / clipWidth, 1).
        float clipOutRadio = 1f;

        double desZoom = Math.max(clipHeight / clipWidth, 1 / clipOutRadio);
        if (clipHeight > clipWidth) {
            // Reduces to clipHeight / clipWidth - 1; for example, width 0.5625 and height 1 give
            // 0.778.
            offsetWidth = top * (float) desZoom * (2.0f / clipOutRadio) - 1.0f;
        } else {
            // Here desZoom is 1, so this is clipWidth / clipHeight - 1; for example, width 1.778
            // and height 1 give 0.778.
            offsetHeight = right * (float) desZoom * (2.0f / clipHeight) - 1.0f;
        }

        // Position 0 returns the landscape value and 1 the portrait value. Each is 0 when the
        // other branch ran, and any other position gives 0.
        switch (position) {
            case 0:
                return offsetHeight;
            case 1:
                return offsetWidth;
            default:
                return 0.0f;
        }
    }

    public float computeScale(float outRadio, float clipOutRadio, float toolStatusHeight, float hHeight) {
        float perRadio = 1f / outRadio;
        float perClipRadio = 1f / clipOutRadio;

        float newWidth = perRadio * toolStatusHeight;
        if (perClipRadio >= perRadio) {
            newWidth += (perClipRadio - perRadio) / 2f;
        }
        // The float division does not throw; when perClipRadio equals 1 / hHeight the result is
        // infinite.
        return newWidth / ((perClipRadio - (1f / hHeight)) / 2f);
    }

    /**
     * With importLocalImages true, the paths come from the global MediaSelection.photos in
     * list order.
     */
    public void importImages(boolean importLocalImages, boolean setupScene) {
        if (importLocalImages) {
            // The array is sized from the list size before the copy loop starts.
            String[] localImagePath = new String[MediaSelection.photos.size()];

            for (int i = 0; i < MediaSelection.photos.size(); i++) {
                localImagePath[i] = MediaSelection.photos.get(i).filePath;
            }
            editInterface.importImageClip(localImagePath);
        } else {
            editInterface.importImageClip(clipPaths);
        }
    }

    private MediaInfo getMediaInfo(){
        MediaInfo mediaInfo = null;
        try {
            // Any failure, including an empty clipPaths or JSON that cannot be parsed, is caught
            // and leaves mediaInfo null.
            String firstPathInfo = editInterface.getMediaInfo(clipPaths[0]);
            mediaInfo = new Gson().fromJson(firstPathInfo, new TypeToken<MediaInfo>() {
            }.getType());
        } catch (Exception e) {
        }
        return mediaInfo;
    }

    public void fitVideoPosition(boolean effectiveImages) {
        MediaInfo mediaInfo = getMediaInfo();
        if (mediaInfo == null) {
            return;
        }

        float clipOutRadio = (float) mediaInfo.videoWidth / mediaInfo.videoHeight;
        // 44 dp as a fraction of the screen height; at density 3 on a 1920 px screen this is 132 /
        // 1920 = 0.06875. The context must be an Activity for these casts.
        float hHeight = (float) DensityUtils.dp2px(44) / (float) DisplayUtil.getScreenHeight((Activity) context);
        float screenWidth = DisplayUtil.getScreenWidth(context);
        float screenHeight = DisplayUtil.getScreenHeight((Activity) context);
        float displayRatio = screenWidth / screenHeight;
        // hHeight goes into the toolStatusHeight slot and outRatio into the hHeight slot. For a
        // 1080x1920 screen, a 9:16 clip and outRatio 1, the arguments are 0.5625, 0.5625, 0.06875
        // and 1. That gives 0.1222 / 0.3889 = 0.3143, so scale is 0.6857, the offset is 0.778, and
        // the y offset is 0.533.
        float perRadio = computeScale(displayRatio, clipOutRadio, hHeight, outRatio);
        float offset = computeClipOffset(clipOutRadio, outRatio, 1);
        float scale = 1f - perRadio;
        // Only clip 0 is moved, and only on the y axis.
        editInterface.setClipPosOffset(0, 0f, offset * scale);
    }

    public String importCover(){
        String coverPath = "";
        MediaInfo mediaInfo = getMediaInfo();
        if (mediaInfo != null) {
            // The cover is made from the first clip at its own width and height and imported as an
            // image clip; "" is returned when media info is unavailable.
            coverPath = CoverPathHelper.createCover(clipPaths[0], mediaInfo.videoWidth, mediaInfo.videoHeight);
            editInterface.importImageClip(new String[]{coverPath});
        }
        return coverPath;
    }
}
