/*
 * Bridges Java code to a native video editing engine. One shared instance exposes native methods
 * for building a timeline of clips, music, filters, captions and overlays, for camera capture and
 * recording, and for playback, seeking, thumbnails and export. Events travel the other way through
 * private dispatch methods. Each dispatch method forwards to a listener interface held in a static
 * field and drops the event when that field is null. Because the fields are static, a setter
 * called through any reference replaces the listener process-wide, and the clear methods set it
 * back to null. The only Java logic beyond this is saveBitMapToImg, which encodes a Bitmap as a
 * JPEG file.
 */
package com.yixia.videoedit.nativeAPI;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.Surface;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * Serializable covers only the instance field mPlayCount; static fields such as the listener slots
 * are never part of serialized state.
 */
public class YXVideoEditInterface implements Serializable {

    /**
     * Camera result codes use 6000 to 6002, a range disjoint from the message-type codes (-1 to 4)
     * and the engine-state codes (0 to 15).
     */
    public static final int    YX_MSG_CAMERA_SUCESS                         = 6000;  //相机打开成功
    public static final int    YX_MSG_CAMERA_UNKNOWN_ERROR                  = 6001;  //相机未知异常
    public static final int    YX_MSG_CAMERA_OPEN_FAILED                    = 6002;  //相机打开失败
    //for nativeMsgNotify
    public static final int    YXNativeMsgTypeUnknown                       = -1;
    /**
     * Known message types run from 0 to 4 with no gaps, and -1 marks unknown, so a check for 0..4
     * separates the known types from everything else.
     */
    public static final int    YXNativeMsgTypeEngine                         = 0;
    public static final int    YXNativeMsgTypeVideoSource                   = 1;
    public static final int    YXNativeMsgTypeVideoProcessor                = 2;
    public static final int    YXNativeMsgTypeCamera                        = 3;
    public static final int    YXNativeMsgTypeCameraBufferTime              = 4;

    //for getEngineState
    public static final int YXStreamingEngineState_Stopped                   = 0;
    /**
     * State codes run from 0 to 15 with no gaps or repeats, so each int value maps to exactly one
     * constant here.
     */
    public static final int YXStreamingEngineState_CapturePreview            = 1;
    public static final int YXStreamingEngineState_CaptureRecording          = 2;
    public static final int YXStreamingEngineState_CaptureShakeRecording     = 3;
    public static final int YXStreamingEngineState_TemplateCapturePreivew    = 4;
    public static final int YXStreamingEngineState_Playback                  = 5;
    public static final int YXStreamingEngineState_ReversePlayBack           = 6;
    public static final int YXStreamingEngineState_Seeking                   = 7;
    public static final int YXStreamingEngineState_Compile                   = 8;
    public static final int YXStreamingEngineState_ReverseCompile            = 9;
    public static final int YXStreamingEngineState_CaptureNoAudioRecording   = 10;
    public static final int YXStreamingEngineState_CaptureScreen             = 11;
    public static final int YXStreamingEngineState_CaptureNoAudioScreen      = 12;
    public static final int YXStreamingEngineState_CaptureDirectShakeRecording= 13;
	public static final int YXStreamingEngineState_CaptureNoAudioShakeRecording= 14;
    public static final int YXStreamingEngineState_CaptureTemplateRecording= 15;
	
    /**
     * The listener slots are static and public, so every reference to this class shares them, and
     * any code can assign them directly as well as through the setters. A dispatch method runs its
     * listener synchronously on the thread that called the dispatch.
     */
    public static IYXVideoEditCallBack   mCallBack;
    public static IYXNativeMsgNotify     m_nativeMsgNotify;
    public static IYXRecordingCallback   m_RecordingMsgNotify;
    public static IYXPlayCallback        m_playCallback;
    public static IYXTexReadyCallback    m_texReadyCallback;
    public static IYXStitchingCallback   m_stitchingCallback;
    public static IYXTakePictureCallback m_takePictureCallback;

    /** How many edit previews have been set up on this instance (the preview counts its inits). */
    public int mPlayCount;

    /**
     * Initialization-on-demand holder: the JVM initializes SingleTon, and so builds INSTANCE, on
     * the first access (normally through getInstance). Class initialization is thread-safe, so
     * concurrent first callers still share one object.
     */
    public static class SingleTon {
        public final static YXVideoEditInterface INSTANCE = new YXVideoEditInterface();
    }

    /**
     * Private, so the holder's INSTANCE is the only object created with new.
     */
    private YXVideoEditInterface() {}

    /**
     * The first call loads SingleTon and builds the instance; later calls return that same object.
     */
    public static YXVideoEditInterface getInstance() {
        return SingleTon.INSTANCE;
    }

    /**
     * After this, nativeMsgNotify discards every message until setNativeMsgNotify installs a
     * listener again.
     */
    public void clearNativeMsgNotify() {
        m_nativeMsgNotify = null;
    }

    public void setNativeMsgNotify(IYXNativeMsgNotify callback) {
        m_nativeMsgNotify = callback;
    }

    /**
     * Private, and no Java member here calls it, so it can only be reached through JNI or
     * reflection. Either looks it up by its name and its (int, int) void signature, so renaming it
     * or changing its parameters breaks such calls.
     */
    private void nativeMsgNotify(int what, int value) {
        if (m_nativeMsgNotify != null) {
            m_nativeMsgNotify.nativeMsgNotify(what,value);
        }
    }

    /**
     * Passing null turns off stitching notices, because stitchingCompleted checks the slot for
     * null before calling.
     */
    public void setStitchingCallback(IYXStitchingCallback callback) {m_stitchingCallback = callback;}
    /** The recorder's picture call back (null to stop hearing); the engine reports each taken picture. */
    public void setTakePictureCallback(IYXTakePictureCallback callback) {m_takePictureCallback = callback;}

    /** Called by the engine when a picture is taken (true) or failed. */
    private void notifyTakePictureCompleted(boolean succeeded) {
        // Without a listener the result is discarded; nothing keeps it for a listener that is set
        // later.
        if (m_takePictureCallback != null) {
            m_takePictureCallback.notifyTakePictureCompleted(succeeded);
        }
    }
    /**
     * One listener receives both playCompleted and seekCompleted, so replacing it or calling
     * clearPlayCallback affects both kinds of event at once.
     */
    public void setPlaybackCallback(IYXPlayCallback callback) {m_playCallback = callback;}

    /**
     * Like the other private dispatchers, it has no Java caller here. It carries no data, so the
     * listener learns only that the event happened.
     */
    private void stitchingCompleted()
    {
        if (m_stitchingCallback != null) {
            m_stitchingCallback.notifyStitchingCompleted();
        }
    }

    /**
     * This method shares the m_playCallback slot with seekCompleted.
     */
    private void playCompleted() {
        if (m_playCallback != null) {
            m_playCallback.notifyPlayCompleted();
        }
    }

    /** Called by the engine (JNI) when a seek has reached its frame; like playCompleted. */
    private void seekCompleted() {
        if (m_playCallback != null) {
            m_playCallback.notifySeekCompleted();
        }
    }

    /**
     * This clears both the play-completed and seek-completed notices, since both read this one
     * slot.
     */
    public void clearPlayCallback() {
        m_playCallback = null;
    }

    /**
     * The stored listener is the one FileWriteProgress and FileWriteComplete forward to.
     */
    public void SetVideoEditCallBack(IYXVideoEditCallBack callback) {
        mCallBack = callback;
    }

    /**
     * After this, file-write progress and completion are still logged but reach no listener.
     */
    public void clearEditCallback() {
        mCallBack = null;
    }


    /**
     * One listener serves both textureReady and textureReadyEx.
     */
    public void setTexReadyCallback(IYXTexReadyCallback callback) {m_texReadyCallback = callback;}

    /**
     * The slot ends up null whether or not a listener was set, so calling this twice is harmless.
     */
    public void removeTexReadyCallback() {
        if (m_texReadyCallback != null) {
            m_texReadyCallback = null;
        }
    }

    /**
     * needWrapCube is passed unchanged into the listener's second parameter, which the interface
     * names isReserse.
     */
    private void textureReady(int texId, boolean needWrapCube) {
        if (m_texReadyCallback != null) {
            m_texReadyCallback.notifyTexReady(texId, needWrapCube);
        }
    }

    /**
     * bGLExternal is always true on this path. The array is passed by reference, so the listener
     * sees the very buffer that the caller of textureReadyEx holds.
     */
    private void textureReadyEx(int texId, byte[] dladress, boolean useReverseRenderer) {
        if (m_texReadyCallback != null) {
            m_texReadyCallback.notifyTexReadyEx(texId, dladress, true, useReverseRenderer);
        }
    }

    /**
     * nativeRecordingNotify, recordingProgress and recordingComplete all read this one slot.
     */
    public void setRecordingMsgNotify(IYXRecordingCallback callback) {
        m_RecordingMsgNotify = callback;
    }

    /**
     * Once cleared, recordingProgress returns false and the other recording events are dropped.
     */
    public void clearRecordingMsgNotify() {
        if (m_RecordingMsgNotify != null) {
            m_RecordingMsgNotify = null;
        }
    }

    /**
     * Its JNI signature is (int, float) void; event and arg1 go through to the listener untouched.
     */
    private void nativeRecordingNotify(int event, float arg1) {
        if (m_RecordingMsgNotify != null) {
            m_RecordingMsgNotify.nativeRecordingMsgNotify(event, arg1);
        }
    }

    /**
     * Each progress value is logged at error level before it is forwarded, even when no listener
     * is set.
     */
    private void FileWriteProgress(int progress) {
        Log.e("YXVideoEditInterface","lmk FileWriteProgress :" + progress);
        if (mCallBack != null) {
            mCallBack.FileWriteProgress(progress);
        }
    }

    /**
     * The completion is logged first, so it is recorded even with mCallBack null.
     */
    private void FileWriteComplete() {
        Log.e("YXVideoEditInterface","lmk FileWriteComplete ");
        if (mCallBack != null) {
            mCallBack.FileWriteComplete();
        }
    }

    /**
     * Public, unlike most dispatchers here. It returns the listener's answer as is and defaults to
     * false when no listener is set, so a caller cannot tell an unset listener from one that
     * answered false.
     */
    public boolean recordingProgress(long time) {
        if (m_RecordingMsgNotify != null) {
            return m_RecordingMsgNotify.recordingProgress(time);
        }
        return false;
    }

    /**
     * Public, so Java code as well as the engine side can raise the completion event.
     */
    public void recordingComplete() {
        if (m_RecordingMsgNotify != null) {
            m_RecordingMsgNotify.recordingComplete();
        }
    }

    /**
     * The first parameter names differ between the two methods (textureId and texId), but both
     * receive the int from the dispatch methods above.
     */
    public interface IYXTexReadyCallback {
        void notifyTexReady(int textureId, boolean isReserse);
        /**
         * Called only from textureReadyEx, which always passes true for bGLExternal.
         */
        void notifyTexReadyEx(int texId, byte[] dladress, boolean bGLExternal, boolean useReverseRenderer);
    }

    public interface IYXPlayCallback {
        void notifyPlayCompleted();
        void notifySeekCompleted();
    }

    public interface IYXTakePictureCallback {
        void notifyTakePictureCompleted(boolean succeeded);
    }

    public interface IYXStitchingCallback {
        void notifyStitchingCompleted();
    }

    public interface IYXNativeMsgNotify{
        void nativeMsgNotify(int msgType, int msgValue);
    }

    /**
     * The only listener with a method that returns a value, which flows back through
     * recordingProgress to its caller.
     */
    public interface IYXRecordingCallback {
        void nativeRecordingMsgNotify(int msgType, float arg1);
        boolean recordingProgress(long time);
        void recordingComplete();
    }

    //for project management
    public native boolean createScene(String[] imgFiles,  String[] imgFilters, String[][] imgFilterParams, int sceneWidth,int sceneHeight);
    /**
     * Each native method is bound to a function in a loaded native library on its first call. If
     * no matching function is found, the call throws UnsatisfiedLinkError.
     */
    public native boolean importClip(String filePath, int clipFittingMode);//filter_chain:"path@param"
    public native int  applyPngSequence(String filePath,float duration);//return track
    public native int  applyPngSequenceEx(String filePath,float duration);//return track
    public native int  applyPngSequenceByDuration(String filePath, float sequenceIn, float duration);
    public native boolean rebuildTimeline();//compile until next rebuildTimeline()
    public native boolean rebuildSceneWithTrimInfo(String[] FilePathList, float trimIn, float trimOut, float duration);//创建转场预览
    public native boolean deleteClip(int slot);
    public native boolean speedClip(int slot, float speedup);
    public native boolean changeTransition(int slot, String filterName);
    public native boolean setVideoVolume(float volume);
    public native float getVideoVolume();
    public native boolean setTrackFitMode(int frameFitMode);
    public native int getClipNumbers();
    public native float getClipTrimIn(int slot);
    public native float getClipTrimOut(int slot);
    /**
     * The precise getters return long where the plain ones return float. A float holds whole
     * numbers exactly only up to 2^24 (16,777,216), so large values read through the float
     * versions can round.
     */
    public native long getPreciseClipTrimIn(int slot);
    public native long getPreciseClipTrimOut(int slot);
    public native float getClipSequenceIn(int slot);
    public native float getClipSequenceOut(int slot);
    public native long getPreciseClipSequenceIn(int slot);
    public native long getPreciseClipSequenceOut(int slot);
    public native String getClipTransInName(int slot);
    public native String getClipTransOutName(int slot);
    public native float getSequenceDuration();
    public native float getClipVolume(int slot);
    public native float getClipPosOffset(int slot, int transParamId);
    public native float getClipPosMaxOffset(int slot, int transParamId);
    public native String getClipFilePath(int slot);
    public native boolean setClipCustomCrop(int slot, float deltaLeft, float deltaTop, float deltaRight,
                                     float deltaBottom);
    public native boolean setImageMotionMode(int slot, int mode);
    /**
     * The first three scale values are float while endScaleY is int, so a fractional value passed
     * there must be converted by the caller.
     */
    public native boolean setImageMotionParams(int slot, float startScaleX, float startScaleY, float endScaleX, int endScaleY);
    public native boolean setClipPosOffset(int slot, float deltaX, float deltaY);
    public native boolean setClipBgImgPath(int slot, String imgPath);
    public native boolean setClipBgColor(int slot, String mBgColor);
    public native boolean setClipVolume(int slot, float volume);
    public native boolean slipTrimClip(int slot, float offset);
    public native boolean splitClip(int slot, float resetSlipOutPointTime);
    public native boolean duplicateClip(int slot);
    public native boolean setTrimIn(int slot, float trimIn);
    public native boolean setTrimOut(int slot, float trimOut);
    /**
     * A clip is addressed by two slot indexes here, src and dst, instead of the single slot the
     * other clip calls take.
     */
    public native boolean moveClip(int src, int dst);
    public native boolean setVideoOutRadio(float scale);
    public native boolean rotateClip(int slot, int rotation);//顺时针度数
    public native boolean setVideoExtraRotation(int slot,int rotation);
    public native boolean changeCameraMulFilter(String filterName, String binPath,
                                         String param);//以数组型在C++端封装起来,filter,bin,param
    public native boolean changeCameraFilter(String filterName, String param);//以"filter_name@param"
    public native boolean setCameraFilterStringParams(String filterName, String param);//以"filter_name@param"
    public native boolean changeCameraFilterParamFlt(String filterName, float param);
    public native boolean changeCameraParticle(String zipPath);
    public native void changeParticleOrientationMatrix(float[] matrix);
    public native boolean changeCameraFrontPngSequence(String zipPath, boolean isCycle);
    public native boolean changeCameraFrontPngSequenceWithParams(String zipPath, String params, int playSpeed,boolean isCycle, boolean isPip);
    public native boolean changeMVFilter(String filterName, String param);
    public native boolean changeMulFilter(int slot, String filterName, String binPath,
                                          String param);//以数组型在C++端封装起来,filter,bin,param
    public native boolean changeFilter(int slot, String filterName, String param);
    public native boolean changeFilterParamFlt(int slot,String paramName,float percent);
    /**
     * Removal through deleteTrackFilter is keyed by filter name, not by the int that
     * addTrackFilter returns.
     */
    public native int addTrackFilter(float inTime, float outTime, String filterName);
    public native void deleteTrackFilter(String filterName);
    public native void setDecKey(String DecodeKeyStr, String gpkPath);
    public native void setGradientKey(int slot, String kParam);
    public native void setShadowLayerKey(int slot, String kParam);
    public native boolean setVideoEffectParams(int slot, int effectType, String effectPath, int repeatFlag);
    public native boolean setVideoEffectStringParams(int slot, int effectType, String effectName, String effectParams);
    public native boolean startPreviewTemplate();
    public native void stopPreviewTemplate();
    public native boolean startTemplateRecording(String outputPath, float inSec, float outSec, float duration);
    public native float stopTemplateRecording(boolean isCanceled);
    public native boolean applyTempleate(String templatePath);
    public native boolean removeTempleate();//恢复本地数据
    public native boolean closeSkinEffect();
    public native boolean setSkinEffect();
    public native boolean setSkinEffectEx(String maskPath);
    public native boolean setSkinEffectIntensity(int intensity);

    //for audio manager
    public native int addBGMusic(String BGMFilePath, float sequenceIn);
    public native boolean addSingleBackGroundMusic(String filePath, float volume, float sequenceIn);
    public native boolean changeAudioFilter(int slot, String filterName);
    public native boolean deleteBackGroundMusic();
    public native boolean deleteMultiMusicClip(int clipId);
    public native boolean addMultiBackGroundMusic(String filePath, float trimIn, float trimOut, float sequenceIn);
    public native boolean setBackGroundMusicVolume(float volume);
    public native float getBackGroundMusicVolume();
    public native boolean setBackGroundMusicClipVolume(int slot, float volume);
    public native float getBackGroundMusicClipVolume(int slot);
    public native boolean setBackGroundMusicClipFadeInOut(int slot, boolean fadeIn, float start,
                                                   float duration);
    /**
     * Looks music up by file path and returns an int of the same type as the slot that the BGMusic
     * editing calls below take.
     */
    public native int getBGMusicId(String FilePath);//used to edit Bgmusic param
    public native int deleteBGMusic(int slot);
    public native int changeBGMusicFilter(int slot, String filterName);
    public native int changeBGMusicSpeed(int slot, float speedup);
    public native int changeBGMusicSequenceIn(int slot, float sequenceIn);
    public native int changeBGMusicTrimIn(int slot, float trimIn);
    public native int changeBGMusicTrimOut(int slot, float trimOut);
    public native int setBGMusicFadeInOut(int slot, boolean fadeIn, float start, float duration);
    public native int setBGMusicVolume(int slot, float volume);
    public native float getBGMusicVolume(int slot);
    public native int getTemplateMusicID();
    /**
     * The file list and the rate list are separate JNI arrays; nothing on the Java side ties their
     * lengths together.
     */
    public native boolean useTimeFastFilter(float duration,String[] FilePathList, float[] rateList);
    public native boolean useTimeSlowFilter(float duration,
                                            String[] FilePathList, float[] trimInList,
                                            float[] trimOutList,float[] whetherReverseList);
    public native boolean setDuetClipVolume(int slot, float volume);
    public native float getDuetClipVolume(int slot);
    public native float getExternalAudioTrackVolume(int trackIndex);
    public native int addExternalAudioTrack(String[] audioPathArray, float[] trimInArray);
    public native boolean setExternalAudioTrackVolume(int trackIndex, float volume);
    public native int getClipAudioStreamNum(int slot);
    public native boolean setClipFitMode(int slot, int fitMode);
    public native void deletePngSequence(int slot);
    public native String getClipFilterName(int slot);

    public native float getClipRealDuration(int slot);
    public native String getBlackList();
    public native void importImagesForTheme(String[] pathlist);
    public native void applyTheme(String theme);
    public native void applyImageTheme(String theme);
    public native void enableDoubleCapture(boolean isenable);

    //for record
    public native boolean startRecordVoice(String filePath, float duration);
    public native void stopRecordVoice();
    public native boolean startCapturePreview(int cameraId, int previewWidth,int previewHeight);
    public native boolean closeLogo();
    public native boolean startNoAudioRecording(String filePath);
    /**
     * The stop calls return a float, while the start calls return only a boolean.
     */
    public native float stopNoAudioRecording(boolean needCompile, boolean isCancel);
    public native boolean startDirectShakeRecording(String filePath, float sequenceIn);
    public native float stopDirectShakeRecording(boolean isCancel);
    public native boolean startNoAudioShakeRecording(String filePath, float sequenceIn);
    public native float stopNoAudioShakeRecording(boolean isCancel);
    public native int getEngineState();



    public native boolean startRecording(String filePath, float duration, float volume);
    public native float stopRecording(boolean needCompile);
    public native int getMinCameraExposure(int cameraId);
    public native int getMaxCameraExposure(int cameraId);
    public native void toggleFlash(int cameraId, boolean enableFlash);
    public native boolean isFlashSupported(int cameraId);
    public native void pause();
    public native float getCurrentPlayProgress();
    public native boolean isAutoFocusSupported(int cameraId);
    public native boolean openAutoFocus(int cameraId, float x, float y, float size);
    public native boolean openSenceModeAuto(int cameraId, boolean enable);
    /**
     * The pixel array crosses JNI by reference, and invert and method are ints rather than
     * booleans.
     */
    public native boolean writeScreenData(byte[] dlptr, int Width, int Height, long id, int method, int invert);
    public native void changeCaptionRotation(int captionID, float rotation);
    public native void deleteCaption(int captionID);
    /**
     * The long getter has the same type that initMulInstanceThumbnailGetter returns and
     * releaseMulInstanceThumbnailGetter accepts.
     */
    public native long getMulInstanceThumbnailVideoDuration(long getter);
    public native int getMulInstanceThumbnailVideoHeight(long getter);
    public native int getMulInstanceThumbnailVideoWidth(long getter);
    public native void setUserName(String username);
    public native void setScaleParam(float scale, float opacity);

    //for caption add
    public native boolean addDynCaption(String fontPath, String Caption,int fontSize, float duration,float inoutTime, String fontColor,int rotation);
    public native void applyCaptionStytle(int captionID,String InJsonTxt); //Json String
    public native void changeCapitonBkCornerRadius(int captionID, float cornerrad);
    public native void changeCapitonBkCornerRadiusScale(int captionID, float scale);
    public native void changeCaptionAlphaPatternEffectParam(int captionID, String json);
    public native void changeCaptionAnimationParam(int captionID, String json);
    public native void changeCaptionBKColor(int captionID, String json);
    public native void changeCaptionBKHeight(int captionID, int captionBKHeight);
    public native void changeCaptionBKHeightScale(int captionID, float followScale);
    public native void changeCaptionBKPngCenterPos(int captionID, float centreX, float centreY);
    public native void changeCaptionBKPngImgPath(int captionID, String pngPath);
    public native void changeCaptionBKWidth(int captionID, int captionBKWidth);
    public native void changeCaptionBKWidthScale(int captionID, float followScale);
    public native void changeCaptionBold(int captionID, int isMain);
    public native void changeCaptionColor(int captionID, String json);
    public native void changeCaptionEnableBackground(int captionID, int isMain);
    public native void changeCaptionEnableMultiLine(int captionID, int isMain);
    public native void changeCaptionFilterEffectParam(int captionID, String json);
    public native void changeCaptionFontPath(int captionID, String json);
    public native void changeCaptionHoldDuration(int captionID, int HoldDuration);
    public native void changeCaptionHoldOpacity(int captionID, float HoldOpacity);
    public native void changeCaptionInAngle(int captionID, float inAngle);
    public native void changeCaptionInDuration(int captionID, int InDuration);
    public native void changeCaptionInOpacity(int captionID, float InOpacity);
    public native void changeCaptionInPosition(int captionID, float x, float y);
    public native void changeCaptionInScale(int captionID, float inScale);
    public native void changeCaptionLineLength(int captionID, int lineLen);
    public native void changeCaptionLineLengthScale(int captionID, float lineLenScale);
    public native void changeCaptionLineSpace(int captionID, float lineSpace);
    public native void changeCaptionOutAngle(int captionID, float outAngle);
    public native void changeCaptionOutDuration(int captionID, int OutDuration);
    public native void changeCaptionOutOpacity(int captionID, float OutOpacity);
    public native void changeCaptionOutPosition(int captionID, float x, float y);
    public native void changeCaptionOutScale(int captionID, float outScale);
    public native void changeCaptionPosition(int captionID, float x, float y);
    public native void changeCaptionSize(int captionID, int captionSize);
    public native void changeCaptionSizeScale(int captionID, float followScale);
    public native void changeCaptionSequenceInOut(int captionID, float inTime, float outTime);
    public native void changeCaptionText(int captionID, String caption);
    public native void changeCaptionTextAlignment(int captionID, int JionW);//0:center, 1:left; 2.right
    public native void setCreateByFreeType(int captionId, boolean isEditCaption);
    public native void doNotRenderText(int captionID,boolean bDefault);
    public native void changePngSequencePosition(int slot, float PercentX, float PercentY);
    public native void changePngSequenceRotation(int slot, float rotation);
    public native void changePngSequenceSequenceInOut(int slot, float inTime, float outTime);
    public native void changePngSequenceFlip(int slot, boolean isX);
    public native void changePngSequenceWidth(int slot, float PngWidth);
    public native void setEnablePngSequence(int slot, boolean enable);
    /**
     * addCaption returns an int, the same type as the captionID that the caption change calls
     * take. addDynCaption returns only a boolean.
     */
    public native int addCaption(float duration, String fontPath);
    public native void enableCaptionDisplay(int captionID,int isDyn);
    public native void enableDynamicCaption(int captionID,int isDyn);
    public native void enableItalicCaption(int captionID,int isItalic );



    //for video engine
    public native int getThumbnailVideoWidth();
    public native int getThumbnailVideoHeight();
    public native long getThumbnailVideoDuration();
    /**
     * The boolean result cannot carry image data, so any thumbnail reaches the caller only through
     * the array it passes in.
     */
    public native boolean getThumbnail(byte[] data, long time);
    public native boolean getThumbnailEx(byte[] data, long time);
    public native boolean getCurrentFrameData(byte[] data, int Width, int Height);
    public native void renderDestroy();
    public native boolean releaseThumbnailGetter();
    public native boolean initThumbnailGetter(String filepath, int Width, int Height);
    /**
     * The flags are ints, not booleans, so a caller must pass 0 or 1 style values.
     */
    public native void seek(float time, int isReverse,int isPreview,int isAcc);  //for preview
    public native void preciseSeek(long time, int isReverse,int isPreview,int isAcc);  //for preview
    /**
     * bLoop is an int flag despite its b prefix.
     */
    public native void play(float trimIn, float trimOut, int isReverse,int bLoop);
    public native void precisePlay(long trimIn, long trimOut, int isReverse,int bLoop);
    public native void previewTransition(int slot, float time, int isReverse, int bLoop);
    public native void reverseCompile(float trimIn, float trimOut, String outpath,int enableAudio, int compileFlag);//only for transition effect
    public native void preciseReverseCompile(long trimIn, long trimOut, String outpath,int enableAudio, int compileFlag);//only for transition effect
    /**
     * Returns void, so the caller cannot learn the outcome from this call's return value.
     */
    public native void compile(float trimIn, float trimOut, String outpath,int enableAudio, int compileFlag);
    /**
     * Takes an Android Surface together with its pixel Width and Height.
     */
    public native void renderInit(Surface Sur, int Width, int Height);
    public native boolean initEngine(boolean bVisible);
    public native void init();
    public native boolean muxAudioVideo(String bgmPath);
    public native boolean useNoTimeFilter(String[] FilePathList, float[] trimInList,
                                          float[] trimOutList, float[] AudioLevelList);
    /**
     * Returns void, so the names can reach the caller only through the List it passes in.
     */
    public native void getSupportedFilters(List<String> result);
    public native void getSupportedTransitions(List<String> result);
    public native boolean setLogoParams(boolean switchOn,float xpos,float ypos, int alpha, String logoPath);

    public native boolean addLogoAfterFaceProcess(int xpos, int ypos);

    public native boolean setLogoParamsEx(boolean switchOn,float x, float y, int angle /*角度*/,
                                          float alpha,float scale /*缩放*/, String logoPath);
    public native void reverseCompileByDemuxer(String srcFile, String dstFile);
    public native void stitchingByDemuxer(String[] srcFiles, String dstFile);
    /**
     * Start, stop and finish each return a boolean, so each step reports its own result.
     */
    public native boolean ffmpegCmdStart(String command);
    public native boolean ffmpegCmdStop();
    public native boolean ffmpegCmdFinish();
    public native float getCurrentSDKVersion();
    public native boolean postPerformanceParams(String json);
    public native boolean getCurrentParticalFrameData(byte[] buffer,int Width,int Height,float time);
    public native boolean
    EncodetoMp3Files(String Filelist);//源文件列表:“FilePath@注册码;FilePath@注册码;FilePath@注册码”
    public native void addOneJpgFrame(String FilePath, int ms);
    public native boolean isSupportMediaFile(String FilePath);
    public native boolean isEncryptMediaFile(String FilePath);
    public native boolean rebuildTrimScene(String[] FilePathList, float duration);
    public native boolean createRecordScene(String pngPath);
    public native void initWebpEncoder(float SecondSteps);
    public native void encodeAndReleaseWebPEncoder(String jpgPath);
    public native boolean useTimeReverseFilter(String[] FilePathList, float[] trimInList,
                                               float[] trimOutList);
    public native boolean useTimeFlashFilter(float duration, String[] FilePathList,float[] AudioLevelList);
    public native boolean applyShakeFilter(float  trimIn, float  trimOut,String inJson,String rhythmParams);
    public native boolean previewShakeFilter(float  time,String rhythmFile,String rhythmParams);
    public native boolean setCameraExposure(int cameraID, int index);
    public native boolean saveShakeFilter();
    public native boolean cancelShakeFilter();
    public native boolean clearShakeFilter();
    public native boolean undoShakeFilter();
    public native String getShakeFilterParams();
    public native boolean setShakeFilterParams(String jsonPath, String bgmPath);
    public native boolean setShakeBGMTrimIn(float timeTo);
    public native boolean saveProject(String rootPath);
    public native boolean restoreProject(String rootPath);
    public native boolean getMulInstanceThumbnail(byte[] data, long time,long id);
    public native boolean getMulInstanceThumbnailEx(byte[] data, long time, long id);
    public native float getReversePlayProgress();
    public native void setAllIFrameEncoding(boolean bValue);
    public native boolean createDuetScene(String mp4Path, String jpgPath);
    public native boolean createDuetPlayScene(String[] inputMp4Files, String mp4Path, String jpgPath, int WIDTH, int HEIGHT);
    public native void setUseHardDecoding(String tag, boolean bValue);
    /**
     * Besides dst, the int[] size array is the only channel other than the int return through
     * which the call can report dimensions.
     */
    public native int getPartialThumbnail(byte[] dst, int[] size, long BufferSize,float offset,int seekWithCache);
    public native void setUseHardwareEncoding(boolean value);
    /**
     * The only static native here. Its native side receives the class rather than an instance, and
     * Java callers can invoke it without getInstance.
     */
    public static native long getPreciseSequenceDuration();
    public native void setUseMultiThreadDecoding(boolean enable);
    public native boolean startShakeRecording(String filePath, float volume, float second, float sequenceIn);
    public native float stopShakeRecording(boolean needCompile);
    public native void onFaceProcessComplete(int handle);
    public native void notifySurfaceSize(int Width, int Height);
    public native void notifyFaceAction(int currentAction, int nextAction);

    public native void setFontLibPath(String FilePath);

    //for multi window
    public native boolean AddMultiViewVideo(String FilePath, float[] rectf);
    public native boolean CreateMultiViewScene(String[] imgFileArray, float[] rectf, String FilePath, int Width, int Height);
    public native boolean SetMultiViewRect(int Index, float[] rectfArray);
    public native boolean createTemplateRecordScene(String script);
    public native boolean startRecordScreen(String FilePath, int Width, int Height,boolean isLandscape);
    public native boolean stopRecordScreen();

    /**
     * Returns a long handle that the getMulInstance calls and releaseMulInstanceThumbnailGetter
     * take as their getter argument.
     */
    public native long initMulInstanceThumbnailGetter(String path, int Width, int Height);
    public native String getVideoProfile(String FilePath);
    public native long getAudioFileDuration(String FilePath);
    public native boolean isSupportGLSL30();


    /**
     * Takes the long from initMulInstanceThumbnailGetter. The single-instance getter has its own
     * pair, initThumbnailGetter and releaseThumbnailGetter.
     */
    public native boolean releaseMulInstanceThumbnailGetter(long getter);
    public native boolean filePathIsValid(String path, int val);

    public native String getPackageName();
    public native void destroy();


    //for the record editor: scene of clips with audio and filter slots, per-clip filters, images
    public native boolean createScene(String[] clipFiles, String[] audioFiles, String[][] filters, int fitMode);
    public native boolean insertFilter(int slot, String filterName, String param);
    public native boolean changeFilterParamF(int slot, String filterName, String paramName, float value);
    public native long getCurrentPlayPreciseProgress();
    public native boolean importImageClip(String[] imgFiles);
    public native String getMediaInfo(String filePath);//json: videoWidth, videoHeight, during (microseconds)
    /**
     * Writes its output into the caller's dst array of Width by Height; flip is an int flag.
     */
    public native boolean changeImageFilterToBuf(String filterName, String param, String imgPath, byte[] dst, int Width, int Height, int flip);
    public native boolean nativeEngineIsValid();
    public native void compileImage(String outPath, int Width, int Height);

    /**
     * Writes the bitmap as a JPEG of Width x Height to filePath (scaled when its size differs).
     * Returns false when the file cannot be written.
     */
    public boolean saveBitMapToImg(Bitmap bitmap, int Width, int Height, String filePath) {
        // out stays the caller's own bitmap unless scaling is needed. A null bitmap throws
        // NullPointerException at getWidth.
        Bitmap out = bitmap;
        // Scaling happens when either dimension differs, and it stretches to the exact size
        // without keeping proportions. For example, 1080x1920 asked as 720x720 is squeezed
        // vertically; with filter true, createScaledBitmap smooths the result.
        if (bitmap.getWidth() != Width || bitmap.getHeight() != Height) {
            out = Bitmap.createScaledBitmap(bitmap, Width, Height, true);
        }
        FileOutputStream stream = null;
        try {
            // If the path cannot be opened, FileNotFoundException, an IOException subclass, is
            // caught below and the method returns false.
            stream = new FileOutputStream(filePath);
            // Quality 100 is the top of JPEG's 0 to 100 range. compress can also return false
            // without throwing, and that false is returned as is.
            return out.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        } catch (IOException e) {
            // The log entry includes the path and the stack trace; the method then reports failure
            // by returning false.
            Log.e("YXVideoEditInterface", "saveBitMapToImg " + filePath, e);
            return false;
        } finally {
            // Closes the stream on every path. A failure while closing is ignored, so the value
            // chosen in try or catch still stands.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
