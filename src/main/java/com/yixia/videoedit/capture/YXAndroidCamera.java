/*
 * Wraps one Android camera device and feeds its preview frames to native code. The static open()
 * builds an instance. The constructor reads the camera's parameters, applies a frame-rate range
 * and checks for torch support. It then wires output to a per-frame byte callback, an external OES
 * texture behind a SurfaceTexture, or both, depending on the data type. startCapture picks a
 * preview size for the requested output size, sets focus, scene and exposure, reports sizes
 * through the native notify methods and starts the preview. stopCapture stops it, and
 * releaseDevice or cleanUp tears everything down. Texture modes issue GLES calls, which need a GL
 * context current on the calling thread.
 */
package com.yixia.videoedit.capture;

import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Camera errors are forwarded to native code by camera ID, while autofocus completions are only
 * logged.
 */
public class YXAndroidCamera implements Camera.ErrorCallback,Camera.AutoFocusCallback
{
	
	
	/**
	 * Cleared when texture setup fails in the constructor and by releaseDevice; most public
	 * operations return early while it is false.
	 */
	public boolean m_bValid = true;
	public static final String TAG = "Camera";

	public static final float MAX_EXPOSURE_COMPENSATION = 3.0f;
	public static final float MIN_EXPOSURE_COMPENSATION = 0.0f;

	/**
	 * Passed to every native notification so native code can tell cameras apart.
	 */
	public int m_nCameraID = -1;
	public Camera m_camera = null;
	public boolean m_bSupportedFlash = false;
	public boolean m_bSupportedAutoFocus = false;
	/**
	 * GL name of the external texture, or 0 when there is none; cleanUp deletes it only when it is
	 * above 0.
	 */
	public int m_texID = 0;
	public int mTextureID;
	public SurfaceTexture m_surfaceTexture = null;
	/**
	 * Set by startCapture and cleared by stopCapture, which does nothing unless it is set.
	 */
	public boolean m_bCapturing = false;
	public boolean m_bRecording = false;
	
	public float[] m_texMatrix;
	
	public boolean m_firstFrameGenerated = false;
	public long m_firstFrameTime = 0;
	
	
	
	public static final int YXCamere_Data_Type_Buffer = 0;
	public static final int YXCamere_Data_Type_Texture = 1;
	public static final int YXCamere_Data_Type_BufferWithTexture = 2;
	
	/**
	 * Chosen once in the constructor from the three constants above and consulted again by
	 * startCapture, setSurfaceHolder, the size search and the preview callback.
	 */
	public int m_dataType = YXCamere_Data_Type_Buffer;
	public PreviewCallback m_previewCallback = null;
	/**
	 * Both sizes start as 0x0. When the requested size is supported exactly, startCapture makes
	 * m_previewSize the same object as m_videoSize, so writes through one then show in the other.
	 */
	public Size m_previewSize;
	public Size m_videoSize;
	/**
	 * Filled by collectParameters from the supported preview sizes.
	 */
	public List<Size> m_lstSupportedVideoSizes;
	public List<int[]> m_lstSupportedFPS;
	
	public List<Size> m_lstSupportedPreviewSizes;
	
	public SurfaceHolder m_surfaceHolder = null;
	
	public OrientationEventListener m_orientationEventListener;
	
	public static final int YXRecordingQuality_High = 0, YXRecordingQuality_Medium = 1, YXRecordingQuality_Low = 3;
	public YXAndroidCameraSurfaceTextureListener m_surfaceListener;
	
	
	/**
	 * The camera must be non-null, since its error callback is set before anything else. If
	 * texture setup fails, cleanUp releases the camera and nulls m_camera, and open() then returns
	 * null.
	 */
	public YXAndroidCamera(int cameraID, Camera camera, int dataType)
	{
		m_nCameraID = cameraID;
		m_camera = camera;
		m_camera.setErrorCallback(this);
		
		m_texMatrix = new float[16];
		m_previewSize = m_camera.new Size(0, 0);
		m_videoSize = m_camera.new Size(0, 0);
		m_lstSupportedVideoSizes = new ArrayList<Size>();
		// Runs before any output wiring and already applies the chosen fps range to the camera.
		collectParameters();
		
		
		m_dataType = dataType;
		// In texture mode no byte callback is registered; frames reach only the SurfaceTexture.
		if (m_dataType == YXCamere_Data_Type_Texture)
		{
			if (!createTexture())
			{
				Log.d(TAG, "createTextures() failed!");
				m_bValid = false;
				cleanUp();
				return;
			}
		}
		else if (m_dataType == YXCamere_Data_Type_Buffer)
		{
			Log.e(TAG, "buffer camera");
			initBufferCamera();
		}
		else if (m_dataType == YXCamere_Data_Type_BufferWithTexture)
		{
			Log.e(TAG, "capture buffer with textrue");
			// The callback is registered before the texture exists, so any frame delivered before
			// createTexture succeeds is forwarded with texture ID 0.
			initBufferCamera();
			if (!createTexture())
			{
				Log.e(TAG, "createTextures() failed!");
				m_bValid = false;
				cleanUp();
				return;
			}
		}
		m_bValid = true;
		
	}
	
	/**
	 * Only edits the given parameters; the caller must pass them to setParameters. A range of 0..0
	 * or a non-positive step counts as unsupported. With step 0.5 and lightOn false, the target
	 * 3.0 gives 6 steps, which is clamped to 4 if the maximum is 4. The logged actualCompensation
	 * comes from the unclamped count. lightOn true targets 0 steps.
	 */
	public static void setBestExposure(Camera.Parameters parameters, boolean lightOn) {
	    int minExposure = parameters.getMinExposureCompensation();
	    int maxExposure = parameters.getMaxExposureCompensation();
	    float step = parameters.getExposureCompensationStep();
	    Log.i(TAG, "minExposure=" + minExposure +
	          " maxExposure=" + maxExposure +
	          " step=" + step);
	    if ((minExposure != 0 || maxExposure != 0) && step > 0.0f) {
	        float targetCompensation = lightOn ? MIN_EXPOSURE_COMPENSATION : MAX_EXPOSURE_COMPENSATION;
	        int compensationSteps = Math.round(targetCompensation / step);
	        float actualCompensation = step * compensationSteps;
	        compensationSteps = Math.max(Math.min(compensationSteps, maxExposure), minExposure);
	        if (parameters.getExposureCompensation() == compensationSteps) {
	            Log.i(TAG, "Exposure compensation already set to " + compensationSteps + " / " + actualCompensation);
	        } else {
	            Log.i(TAG, "Setting exposure compensation to " + compensationSteps + " / " + actualCompensation);
	            parameters.setExposureCompensation(compensationSteps);
	        }
	    } else {
	        Log.i(TAG, "Camera does not support exposure compensation");
	    }
	}
	
	// Maps a normalized tap point (0..1) to a focus rect in the camera's -1000..1000 coordinate space.
	private Rect calculateTapArea(float x, float y, float coefficient) {
		// For x=0.5, y=0.5 and coefficient 1, the area is 200 and the rect is (-100,-100,100,100).
		// For x=1.0, left is 900-... that is 1000-100=900, which clamps to 800 so the 200-wide
		// rect ends at 1000.
		float focusAreaSize = 200;
		int areaSize = Float.valueOf(focusAreaSize * coefficient).intValue();
		int left = clamp((int) (x * 2000 - 1000) - areaSize / 2, -1000, 1000 - areaSize);
		int top = clamp((int) (y * 2000 - 1000) - areaSize / 2, -1000, 1000 - areaSize);

		RectF rectF = new RectF(left, top, left + areaSize, top + areaSize);
		Log.i("calculateTapArea", "left--->" + left + ",,,top--->" + top + ",,,right--->" + (left + areaSize) + ",,,bottom--->" + (top + areaSize));
		
		return new Rect(Math.round(rectF.left), Math.round(rectF.top),
				Math.round(rectF.right), Math.round(rectF.bottom));
	}
	
	/**
	 * Records the supported preview sizes, builds the video size list, applies the fps range and
	 * decides torch support.
	 */
	private void collectParameters()
	{
		Camera.Parameters parameters = m_camera.getParameters();
		m_lstSupportedPreviewSizes = parameters.getSupportedPreviewSizes();
		
		List<Size> lstSupportedPreviewSize = parameters.getSupportedPreviewSizes();
		// Both loops walk the same supported list, so every size passes the area test and the
		// video list receives every preview size in order.
		if (lstSupportedPreviewSize.size()>0)
		{
			int nMaxArea = 0;
			for (int index = 0; index < m_lstSupportedPreviewSizes.size(); index++)
			{
				if (m_lstSupportedPreviewSizes.get(index).width * m_lstSupportedPreviewSizes.get(index).height > nMaxArea)
				{
					nMaxArea = m_lstSupportedPreviewSizes.get(index).width *  m_lstSupportedPreviewSizes.get(index).height;
				}
			}
			for (int index = 0; index < lstSupportedPreviewSize.size(); index++)
			{
				if((lstSupportedPreviewSize.get(index)).width * (lstSupportedPreviewSize.get(index)).height <= nMaxArea)
				{
					m_lstSupportedVideoSizes.add(lstSupportedPreviewSize.get(index));
				}
			}
		}
		else
		{
			// With an empty list, the video list becomes the very same list object as the preview
			// list.
			m_lstSupportedVideoSizes = m_lstSupportedPreviewSizes;
		}

		// Pick the fps range whose upper bound is closest to 25 fps (later ranges win ties).
		List<int[]> support = parameters.getSupportedPreviewFpsRange();
		int i = -1;
		float fps0Match = 0;
		float fps1Match = 0;
		float PreferedFps_last = 25;
		for (int i2 = 0; i2 < support.size(); i2++)
		{
			int[] value = support.get(i2);
			float fps0 = (float) value[0] / 1000;
			float fps1 = (float) value[1] / 1000;
			Log.e(TAG, "fps, fpsRange[0]: " + value[0] + ", fpsRange[1]: " + value[1]);
			// Values are in thousandths of fps. For ranges [15000,30000], [24000,24000] and
			// [30000,30000], the distances from 25 are 5, 1 and 5, so [24000,24000] is chosen.
			if (i < 0 || Math.abs(fps1 - PreferedFps_last) <= Math
					.abs(fps1Match - PreferedFps_last))
			{
				fps0Match = fps0;
				fps1Match = fps1;
				i = i2;
			}
		}

		Log.e(TAG, "fps, bestMatchFps0: " + fps0Match + ", bestMatchFps1[1]: " + fps1Match);

		// i stays -1 only for an empty range list, in which case neither the fps range nor any
		// parameters are written here.
		if (i >= 0)
		{
			int[] bestMatchFpsValue = support.get(i);
			parameters.setPreviewFpsRange(bestMatchFpsValue[0],
					bestMatchFpsValue[1]);
			Log.e(TAG, "fpssss: " + bestMatchFpsValue[0] + ", " + bestMatchFpsValue[1]);
			m_camera.setParameters(parameters);

		}


		// Flash counts as supported only when both torch and off are offered, since toggleFlash
		// switches between exactly those two. One specific device model is forced off, and any
		// exception also leaves it off.
		try {
			List<String> supportedFlashModes = parameters.getSupportedFlashModes();

			boolean bSupportedOn = false;
			boolean bSupportedOff = false;

			for (int i1 = 0; supportedFlashModes != null && i1 < supportedFlashModes.size(); i1++) {
				Log.i(TAG, "lstFlasModel.get: " + supportedFlashModes.get(i1));
				if (supportedFlashModes.get(i1).equals(Parameters.FLASH_MODE_TORCH))
					bSupportedOn = true;
				else if (supportedFlashModes.get(i1).equals(Parameters.FLASH_MODE_OFF))
					bSupportedOff = true;
			}

			if (bSupportedOn == true && bSupportedOff == true)
				m_bSupportedFlash = true;

			if ("samsung".equals(android.os.Build.MANUFACTURER) && "SM-C1116".equals(android.os.Build.MODEL)) {
				m_bSupportedFlash = false;
			}

		} catch (Exception e) {
			m_bSupportedFlash = false;
		}

	}
	
	
	/**
	 * Returns 0x0 for an empty list. In texture mode, 1280x720 wins whenever it is listed.
	 * Otherwise the target from m_videoSize is turned landscape, and the size with the smallest
	 * summed relative overshoot among sizes covering it is chosen. For a 720x1280 request the
	 * target becomes 1280x720; 1280x960 scores 0+0.333 and 1920x1080 scores 0.5+0.5, so 1280x960
	 * wins.
	 */
	private Size findBestMatchVideoSize(List <Size> lstSourceSizes,Size previewSize,int bestSize) 
	{
		if(lstSourceSizes.size() < 1)
		{
			return  m_camera.new Size(0, 0);
		}

		if (m_dataType == YXCamere_Data_Type_Texture)
		{
			for (int j = 0; j < lstSourceSizes.size(); j++)
			{
				if(lstSourceSizes.get(j).width==1280 && lstSourceSizes.get(j).height==720)
				{
					return  m_camera.new Size(1280,720);
				}
			}
		}

		int targetWidth = m_videoSize.width;
		int targetHeight = m_videoSize.height;
		if (targetWidth <= targetHeight)
		{
			int tmp = targetWidth;
			targetWidth = targetHeight;
			targetHeight = tmp;
		}
		float fPercent = Float.MAX_VALUE;
		float fLatestPercent = Float.MAX_VALUE;
		int iResult = -1;
		
		int nSize_width = previewSize.width;
		int nSize_height = previewSize.height;
		Log.i(TAG, "camera supported size: ");
		for (int i = 0; i < lstSourceSizes.size(); i++) {

			nSize_width = lstSourceSizes.get(i).width;
			nSize_height = lstSourceSizes.get(i).height;
			Log.i(TAG, "index " + i + ": " + nSize_width + " x " + nSize_height);
			if (nSize_width < targetWidth || nSize_height < targetHeight)
				continue;

			fPercent = (float) (nSize_width - targetWidth) / (float) targetWidth
					+ (float) (nSize_height - targetHeight) / (float) targetHeight;
			if (fPercent < fLatestPercent) {
				iResult = i;
				fLatestPercent = fPercent;
			}
		}

		
		// No listed size covers the target in both dimensions, so the search falls back to one
		// aimed at 640x480.
		if(iResult == -1)
		{
			Log.e(TAG, "findBestMatchVideoSize() failed, find 640x480 size!");
			return findCommonCameraSize(lstSourceSizes);
		}
		else
		{
			
			
			return lstSourceSizes.get(iResult);
		}
			
	}
	
	/**
	 * Same overshoot scoring against 640x480. For 320x240, 800x600 and 1280x720, the smallest is
	 * skipped, 800x600 scores 0.5 and 1280x720 scores 1.5, so 800x600 is returned. If nothing
	 * covers 640x480, the last listed size is returned.
	 */
	private Size findCommonCameraSize(List <Size> lstSourceSizes) 
	{
		if(lstSourceSizes.size() < 1)
		{
			return  m_camera.new Size(0, 0);
		}

		int targetWidth = 640;
		int targetHeight = 480;

		float fPercent = Float.MAX_VALUE;
		float fLatestPercent = Float.MAX_VALUE;
		int iResult = -1;

		int nSize_width = 0;
		int nSize_height = 0;
		for (int i = 0; i < lstSourceSizes.size(); i++) {

			nSize_width = lstSourceSizes.get(i).width;
			nSize_height = lstSourceSizes.get(i).height;
			if (nSize_width < targetWidth || nSize_height < targetHeight)
				continue;

			fPercent = (float) (nSize_width - targetWidth) / (float) targetWidth
					+ (float) (nSize_height - targetHeight) / (float) targetHeight;
			if (fPercent < fLatestPercent) {
				iResult = i;
				fLatestPercent = fPercent;
			}
		}

		if(iResult == -1)
		{
			Log.e(TAG, "findBestMatchVideoSize() failed!");
			return lstSourceSizes.get(lstSourceSizes.size() - 1);
		}
		else
		{
			return lstSourceSizes.get(iResult);
		}

	}
	
	/**
	 * Each frame re-reads the preview size from the camera parameters into m_previewSize, then
	 * hands the byte array to native code along the path matching the data type.
	 * setPreviewCallback supplies a fresh array per frame, with no buffer reuse.
	 */
	private void initBufferCamera()
	{
		m_previewCallback = new PreviewCallback() {
			@Override
			public void onPreviewFrame(byte[] data,  Camera camera) 
			{				
				Camera.Parameters parameters = camera.getParameters();
				Size size = parameters.getPreviewSize();
				Camera.CameraInfo info =
				        new Camera.CameraInfo();
				Camera.getCameraInfo(m_nCameraID, info);

				m_previewSize.width = size.width;
				m_previewSize.height = size.height;
				if(m_dataType == YXCamere_Data_Type_Buffer)
					notifyPreviewFrameAvailable(m_nCameraID, data);
				else if(m_dataType == YXCamere_Data_Type_BufferWithTexture)
					notifyPreviewFrameWidthTextureAvailable(m_nCameraID, data, m_texID);
			}
		};

		m_camera.setPreviewCallback(m_previewCallback);
		
		
	
	}
	
	/**
	 * Creates one external OES texture with nearest minification, linear magnification and edge
	 * clamping. It wraps the texture in a SurfaceTexture and makes that the camera's preview
	 * target. A frame listener is attached only in pure texture mode. On failure the GL texture is
	 * deleted but m_surfaceTexture stays set, leaving cleanUp to release it. m_texID is set only
	 * on success.
	 */
	private boolean createTexture()
	{
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		if (textures[0] <= 0)
		{
			Log.d(TAG, "createTexture() failed");
			return false;
		}
		
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
		GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
		GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		
		
		m_surfaceTexture = new SurfaceTexture(textures[0]);
		if(m_dataType==YXCamere_Data_Type_Texture)
		{
			YXAndroidCameraSurfaceTextureListener listener = new YXAndroidCameraSurfaceTextureListener(textures[0]);
			m_surfaceTexture.setOnFrameAvailableListener(listener);
		}
		try 
		{
			m_camera.setPreviewTexture(m_surfaceTexture);
		}catch(Exception e)
		{
			Log.e(TAG, "setPreviewTexture() failed!");
			e.printStackTrace();
			GLES20.glDeleteTextures(1, textures, 0);
			return false;
		}
		m_texID = textures[0];
		Log.d(TAG, "createTexture() " + m_texID);
		return true;
	}

	private boolean isValid()
	{
		return m_bValid;
	}
	
	/**
	 * Returns null when the camera cannot be opened, when the instance reports itself invalid, or
	 * on any exception. A RuntimeException from the constructor first releases the camera, then
	 * reaches the outer catch and becomes null.
	 */
	public static YXAndroidCamera open(int cameraID, int texType)
	{
		try
		{
			Camera camera = Camera.open(cameraID);
			YXAndroidCamera yxCamera = null;
			if (camera == null)
			{
				Log.e(TAG, "zhangyang openCamera failed");
				return null;
			} 
				try
				{
					yxCamera = new YXAndroidCamera(cameraID, camera, texType);
				}catch(RuntimeException e)
				{
					camera.release();
					throw e;
				}
				if (!yxCamera.isValid()) 
				{
					yxCamera = null;
					return null;
				}
				else 
				{
					Log.e(TAG, "open() successed");
				}
			return yxCamera;
		}catch(Exception e)
		{
			Log.e(TAG, "failed to open camere id:" + cameraID);
			Log.e(TAG, e.getMessage());
			return null;
		}
	}
	
	public Camera.Parameters getParameters()
	{
		return m_camera.getParameters();
	}
	
	public boolean isSupportedAutoFocus()
	{
		return m_bSupportedAutoFocus;
	}
	
	/**
	 * Failures are only logged, so callers cannot tell whether the parameters took effect.
	 */
	public void setParameters(Camera.Parameters parameters)
	{
		try 
		{
			m_camera.setParameters(parameters);
		}catch (Exception e) 
		{
			Log.e(TAG, e.getMessage());
		}
	}
	
	public boolean isSupportedFlash()
	{
		return m_bSupportedFlash;
	}

	/**
	 * Unlike setParameters, the write here is not wrapped and can throw.
	 */
	public void toggleFlash(boolean bOn)
	{
		if (!m_bValid ||  !m_bSupportedFlash)
			return;

		Camera.Parameters param = m_camera.getParameters();
		param.setFlashMode(bOn ? "torch" : "off");
		m_camera.setParameters(param);
	}
	
	/**
	 * m_bSupportedAutoFocus is set only by startCapture, so this returns false before capture has
	 * started.
	 */
	public boolean openAutoFocus(float x, float y, float coefficient)
	{
		if (!m_bValid || !m_bSupportedAutoFocus )
		{
			Log.e(TAG, "openAutoFocus failed, m_bValid: "+ m_bValid +", m_bSupportedAutoFocus: "+ m_bSupportedAutoFocus );
			return false;
		}
			
		Rect focusRect = calculateTapArea(x, y, coefficient);
		return focusOnRect(focusRect);
		
	}
	
	/**
	 * Returns true only when a continuous focus mode was set, preferring continuous-video, and
	 * scene mode auto is added when offered. Without either continuous mode, or when bOn is false,
	 * it falls back to auto focus and returns false.
	 */
	public boolean openSenceModeAuto(boolean bOn)
	{
		if (!m_bValid)
		{
			Log.e(TAG, "openSenceModeAuto failed, m_bValid: "+ m_bValid);
			return false;
		}
		if (m_camera != null) 
		{
			List<String> flashList;
			Camera.Parameters param = m_camera.getParameters();
			if (bOn) 
			{
				List<String> focusList = param.getSupportedFocusModes();
				if (focusList.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
					param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				} else if (focusList.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
					param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				} else {
					param.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
					setParameters(param);
					return false;
				}
				flashList = param.getSupportedSceneModes();
				if (flashList != null && flashList.contains(Camera.Parameters.SCENE_MODE_AUTO)) {
					param.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
				}
				setParameters(param);
			} else
			{
				param.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				setParameters(param);
				return false;
			}
		}
		return true;
		
	}
	
	  /**
	   * Forces auto focus mode with one area of weight 500. Any running autofocus is cancelled
	   * before the new parameters are applied and a fresh cycle starts. True means a cycle was
	   * started, not that focus succeeded. If the camera reports no focus areas, nothing is
	   * applied.
	   */
	  public boolean focusOnRect(Rect focusRect) 
	  { 
	        if (m_camera != null) 
	        {
	            Camera.Parameters parameters = m_camera.getParameters();
	            parameters.setFocusMode(Parameters.FOCUS_MODE_AUTO);
	            Log.e(TAG, "openAutoFocus parameters.getMaxNumFocusAreas() : "+ parameters.getMaxNumFocusAreas());
	            if (parameters.getMaxNumFocusAreas() > 0) { 
	                List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
	                focusAreas.add(new Camera.Area(focusRect, 500));
	 
	                parameters.setFocusAreas(focusAreas);
	 
	                m_camera.cancelAutoFocus();
	                m_camera.setParameters(parameters); 
	                m_camera.autoFocus(YXAndroidCamera.this);
	                return true;
	            }else
	            {
	            	Log.e(TAG, "openAutoFocus parameters.getMaxNumFocusAreas() is 0");
	            }
	        }
	        return false;
	    }
	
	/**
	 * lock, unlock and reconnect pass through to the camera and only log failures.
	 */
	public void lock()
	{
		try
		{
			m_camera.lock();
		}catch(Exception e)
		{
			Log.e(TAG, e.getMessage());
		}

	}
	
	public void unlock()
	{
		try
		{
			m_camera.unlock();
		}catch(Exception e)
		{
			Log.e(TAG, e.getMessage());
		}

	}
	
	public void reconnect()
	{
		try
		{
			m_camera.reconnect();
		}catch (Exception e)
		{
			Log.d(TAG, e.getMessage());
		}

	}
	
	
	/**
	 * Failures are printed and otherwise ignored.
	 */
	private void stopPreview()
	{
		try
		{
			m_camera.stopPreview();
		}catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	
	public void setDisplayOrientation(int degree)
	{
		m_camera.setDisplayOrientation(degree);
	}
	
	/**
	 * Does nothing unless the camera is valid and capturing. Any recording is stopped before the
	 * preview. The camera itself stays open.
	 */
	public void stopCapture()
	{
		if (!m_bValid )
		{
			return;
		}

		if (!m_bCapturing )
		{
			return;
		}
		
		if (m_bRecording)
		{
			stopRecording();
		}
		
			stopPreview();
		m_bCapturing = false;
	}

	
	
	

	/**
	 * Releases the device but leaves m_camera set and m_bValid unchanged; releaseDevice is the
	 * path that also nulls and invalidates.
	 */
	public void release()
	{
		m_camera.release();

	}

	/**
	 * In buffer mode, the holder must be set before startCapture for the preview to be attached to
	 * it, and a null holder would throw here on setType.
	 */
	public void setSurfaceHolder(SurfaceHolder holder) 
	{

		this.m_surfaceHolder = holder;
		if(m_dataType==YXCamere_Data_Type_Buffer)
		{
			m_surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}



	/**
	 * Camera.Size equality compares width and height, so an exactly supported request is used
	 * directly; otherwise the closest covering size is searched for. Native code learns both sizes
	 * before the preview starts.
	 */
	public void startCapture(int videoWidth, int videoHeight)
	{
		if (!m_bValid)
		{
			return;
		}



		m_videoSize.width = videoWidth;
		m_videoSize.height = videoHeight;

		if (m_lstSupportedPreviewSizes.contains(m_videoSize)) {
			m_previewSize = m_videoSize;
		} else {
			Camera.Size videoSizesMach = m_camera.new Size(1, 1);

			m_previewSize = findBestMatchVideoSize(m_lstSupportedPreviewSizes, videoSizesMach,m_videoSize.width > m_videoSize.height ? m_videoSize.height : m_videoSize.width);
		}

		Camera.Parameters captureParams = m_camera.getParameters();

		captureParams.setPreviewSize(m_previewSize.width, m_previewSize.height);
		
		setParameters(captureParams);
		// Parameters are re-read after the size write so the focus and scene edits below start
		// from what the driver accepted.
		captureParams = m_camera.getParameters();
		// A few device models prefer continuous-picture over continuous-video; all others try
		// continuous-video, then auto.
		if ( Build.MODEL.startsWith("GT-I950") || Build.MODEL.endsWith("SCH-I959") ||Build.MODEL.endsWith("MEIZU MX3")){

			if (captureParams.getSupportedFocusModes().contains("continuous-picture") ) {
				captureParams.setFocusMode("continuous-picture");
			} else {
				if (captureParams.getSupportedFocusModes().contains("continuous-video")) {
					captureParams.setFocusMode("continuous-video");
				} else {
					if (captureParams.getSupportedFocusModes().contains("auto")) {
						captureParams.setFocusMode("auto");
					}
				}
			}

		} else {
			if (captureParams.getSupportedFocusModes().contains("continuous-video")) {
				captureParams.setFocusMode("continuous-video");
			} else {
				if (captureParams.getSupportedFocusModes().contains("auto")) {
					captureParams.setFocusMode("auto");
				}
			}
		}

		// Scene mode auto is applied only alongside a continuous focus mode.
		if(!TextUtils.isEmpty(captureParams.getFocusMode()) && (captureParams.getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) ||
				captureParams.getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))) {
			List<String> sceneList = captureParams.getSupportedSceneModes();
			if (sceneList != null && sceneList.contains(Camera.Parameters.SCENE_MODE_AUTO)) {
				captureParams.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
			}
		}
		// A few models get the maximum exposure target through setBestExposure with lightOn false.
		if(android.os.Build.MODEL.startsWith("SM-N9109W") || android.os.Build.MODEL.startsWith("乐视1") || android.os.Build.MODEL.startsWith("K50-t5") )
		{
			setBestExposure(captureParams,false);
		}

		if(android.os.Build.MODEL.equals("Nexus 6"))
			setDisplayOrientation(0);
		setParameters(captureParams);
		
		
		notifyCapureSize(this.m_nCameraID, m_previewSize.width, m_previewSize.height, m_videoSize.width, m_videoSize.height);
		Log.i(TAG, "camera final size: w x h: " + m_previewSize.width + " : " + m_previewSize.height + ", out final size: wxh: " + m_videoSize.width + " : " +  m_videoSize.height);
			
		Log.e(TAG, "camera supported focus mode : ");
		List<String> supportedFocusList = captureParams.getSupportedFocusModes();
		for (int j = 0; j < supportedFocusList.size(); j++)
		{
			Log.e(TAG, "index " + j + ": " + supportedFocusList.get(j));
		}
		// Only buffer mode attaches the holder; texture modes were already attached to the
		// SurfaceTexture in createTexture.
		if (m_dataType == YXCamere_Data_Type_Buffer )
		{

			if(m_surfaceHolder != null) {
				try {
					m_camera.setPreviewDisplay(m_surfaceHolder);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		m_camera.startPreview();


		// Autofocus support is detected only after preview starts, and one autofocus cycle is
		// started when the focus mode ended up as auto.
		if(m_camera.getParameters().getSupportedFocusModes().contains(Parameters.FOCUS_MODE_AUTO))
			m_bSupportedAutoFocus = true;
		if(m_camera.getParameters().getFocusMode().equals(Parameters.FOCUS_MODE_AUTO))
			m_camera.autoFocus(this);

		m_bCapturing = true;
		m_firstFrameGenerated = false;
	        m_firstFrameTime = 0;
		
	}
	
	/**
	 * Returns 0 without a texture; otherwise it is the nanosecond timestamp of the frame last
	 * latched by updateTextureImage.
	 */
	public long getTimestamp()
	{
		if(m_surfaceTexture==null)
		{
			return 0;
		}
		
		return m_surfaceTexture.getTimestamp();
	}
	
	/**
	 * Needs a texture mode and an array of at least 16 floats. It receives the transform of the
	 * frame last latched.
	 */
	public void getTexMatrix(float[] texMatrix)
	{
		m_surfaceTexture.getTransformMatrix(texMatrix);
		return;
	}

	public void stopRecording() {

	}
	
	/**
	 * Latches the newest camera frame into m_texID; this must run on the thread holding the GL
	 * context. Errors are only printed.
	 */
	public void updateTextureImage()
	{
		try 
		{
			m_surfaceTexture.updateTexImage();
		}catch(Exception e)
		{
			e.printStackTrace();
		}

	}

	public int getTexID()
	{
		Log.d(TAG,"getTexID:"+m_texID);
		return m_texID;
	}
	

	/**
	 * After this, m_camera is null and m_bValid is false, so guarded operations return early.
	 */
	public void releaseDevice() {


		Log.i("yixia", "releaseDevice start");
		cleanUp();

		m_videoSize.height = 0;
		m_videoSize.width = 0;
		m_previewSize.height = 0;
		m_previewSize.width = 0;
		m_bValid = false;

		


	}


	/**
	 * Detaches the byte callback, releases the SurfaceTexture, detaches the preview texture and
	 * deletes the GL texture, then releases the camera last because the detach calls need it open.
	 * A second call finds nothing left to do.
	 */
	public void cleanUp()
	{

		if(m_previewCallback!=null && m_camera!=null)
		{
			m_camera.setPreviewCallback(null);
		}

		m_surfaceListener = null;
		
		if (m_surfaceTexture != null)
		{
			m_surfaceTexture.setOnFrameAvailableListener(null);
			m_surfaceTexture.release();
			m_surfaceTexture = null;
		}
		if (m_texID > 0)
		{
			try {
				m_camera.setPreviewTexture(null);
			} catch (IOException e) {
				e.printStackTrace();
			}
			GLES20.glDeleteTextures(1, new int[] {m_texID}, 0);
			m_texID = 0;
		}
	
		if(m_camera!=null)
		{
			m_camera.release();
			m_camera = null;
		}

	}

	/**
	 * The maximum is checked first, so when min exceeds max the result is max.
	 */
	private int clamp(int value, int min, int max)
	{
		if (value > max)
		{
			return max;
		}
		if (value < min)
		{
			return min;
		}
		return value;
	}

	/**
	 * These bodies live in native code, whose library must be loaded before any frame, size or
	 * error notification arrives, or the call throws UnsatisfiedLinkError.
	 */
	native
	public static void notifyPreviewFrameWidthTextureAvailable(int nCameraID, byte[] data, int textID);
	native
	public static void notifyPreviewFrameAvailable(int nCameraID, byte[] data);
	native
	public static void notifyFaceDetectFrameAvailable(int nCameraID);
	native
	public static void notifyError(int nCameraID);
	native
	public static void notifyCapureSize(int nCameraID, int previewwidth, int previewheight, int videowidth, int videoheight);

	/**
	 * Only the camera ID is forwarded; the error code is dropped.
	 */
	@Override
	public void onError(int error, Camera camera) {
		YXAndroidCamera.notifyError(m_nCameraID);

	}

	/**
	 * The success flag is ignored, so callers learn nothing about focus results.
	 */
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		Log.e(TAG, "onAutoFocus");

	}

}
