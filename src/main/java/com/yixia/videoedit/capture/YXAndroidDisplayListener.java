/*
 * Watches the activity's default display and reports its rotation, together with a camera ID, to
 * native code whenever a display changes. The constructor caches the starting rotation and
 * registers with DisplayManager, so callbacks run on the main thread. release, or finalize as a
 * fallback, unregisters. After release the context is null, so finalize skips the second
 * unregister.
 */
package com.yixia.videoedit.capture;

import android.app.Activity;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;

public class YXAndroidDisplayListener implements DisplayManager.DisplayListener {
	public int              m_nCameraID = -1;
	public Context          context = null;
	public Display          m_display = null;
	public int m_nCachedScreenRotation = 0;
	public YXAndroidDisplayListener(int nCameraID, Activity activity){
		super();
		m_nCameraID = nCameraID;
		// Keeps the application context, so registering and unregistering go through the same
		// context object rather than the activity.
		context = activity != null ? activity.getApplication() : null;
		if (context != null){
			m_display = activity.getWindowManager().getDefaultDisplay();
			// Starting rotation, held before any change callback arrives.
			m_nCachedScreenRotation = m_display.getRotation();
		}
		register(context);
	}
	private boolean register(Context context) {
		if (context == null)
			return false;

		try {
			final Object service = context.getSystemService(Context.DISPLAY_SERVICE);

			if (service == null)
				return false;

			DisplayManager displayManager = (DisplayManager) service;
			// Handler on the main looper makes onDisplayChanged run on the main thread whatever
			// thread constructed this.
			displayManager.registerDisplayListener(this, new Handler(Looper.getMainLooper()));
		} catch(Exception e) {
			Log.e("YXDisplayListener", e.getMessage()); //$NON-NLS-1$
			return false;
		}
		return true;
	}

	private void unregister(Context context) {
		if (context == null)
			return;

		try {
			final Object service = context.getSystemService(Context.DISPLAY_SERVICE);

			if (service == null)
				return;

			DisplayManager displayManager = (DisplayManager) service;
			displayManager.unregisterDisplayListener(this);
		} catch(Exception e) {
		}
	}

	@Override
	public void finalize(){
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}

		// Does nothing once release has nulled the context.
		if (context != null)
			unregister(context);
	}
	@Override
	public void onDisplayAdded(int displayId) {

	}

	@Override
	public void onDisplayRemoved(int displayId) {

	}

	@Override
	public void onDisplayChanged(int displayId) {
		// m_display is null when built with a null activity, so no rotation is reported then. The
		// rotation always comes from the default display, whatever displayId changed.
		if(m_display != null){
			m_nCachedScreenRotation = m_display.getRotation();
			updateScreenRotation(displayId, m_nCameraID, m_nCachedScreenRotation);
		}
	}
	/*
     * Called when the display changed (rotate the screen, turn on/off....);
     * passes the new screen rotation to native code.
     */
	private native void updateScreenRotation(int displayId, int nCameraID, int display_rotation);
	public void release(){
		unregister(context);
		context = null;
	}
	/**
	 * Only rotation reports sent after this call carry the new ID.
	 */
	public void setCameraID(int nCameraID){
		m_nCameraID = nCameraID;
	}
}
