/*
 * Registers one shared upload listener with the upload service and turns the start of an upload
 * into a bundle handed to PlayerCallbackProxy. registerUploadCallbacks does nothing in preview
 * mode; otherwise it registers the singleton's listener, and that listener acts only on
 * onUploadStart.
 */
package app.upload;

import android.os.Bundle;

import app.AppContext;
import app.channel3.ChannelProxy;
import app.upload3.UploadService;
import app.video.PlayerCallbackProxy;
import app.upload5.UploadListener;

import com.yixia.upload.entities.VSUploadEntity;

import service.ServiceLocator;

import java.util.List;

import yixia.lib.core.exception.CodeException;
import yixia.lib.core.util.Device;

/**
 * 上传管理类
 */
public class UploadManager {

	public DefaultUploadListener listener;

	/**
	 * The instance is built when the holder class loads; getInstance makes a new one only if this
	 * public field has been set to null.
	 */
	public static class InstanceHolder {
		public static UploadManager instance = new UploadManager();
	}

	public static UploadManager getInstance() {
		if (InstanceHolder.instance == null) {
			synchronized (UploadManager.class) {
				if (InstanceHolder.instance == null) {
					InstanceHolder.instance = new UploadManager();
				}
			}
		}

		return InstanceHolder.instance;
	}

	public UploadManager() {
	}

	/**
	 * Created on first use and returned afterwards, so the remove and add below receive the same
	 * object.
	 */
	public UploadListener getListener() {
		if (listener == null) {
			listener = new DefaultUploadListener();
		}
		return listener;
	}

	public void registerUploadCallbacks() {
		// 预览模式下不注册上传监听
		if (ChannelProxy.getInstance().isPreview()) {
			return;
		}

		// 注册上传回调监听
		UploadService service = (UploadService) ServiceLocator.getInstance().getComponent(
				"component.bobo.upload");
		if (service != null) {

			// The shared listener is removed before it is added, so calling this again
			// re-registers that one instance instead of adding a second object.
			service.removeCallback(UploadManager.getInstance().getListener());
			service.addCallback(UploadManager.getInstance().getListener());

		}
	}

	public class DefaultUploadListener implements UploadListener {

		@Override
		public void onUploadStart(VSUploadEntity uploadEntity) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("VSUploadEntity", uploadEntity);
			// showTab is 8 in preview mode, 0 in debug mode and 7 otherwise; preview is checked
			// first, so it takes precedence when both modes are on.
			if (ChannelProxy.getInstance().isPreview()) {
				bundle.putInt("showTab", 8);
			} else if (ChannelProxy.getInstance().isDebugMode()) {
				bundle.putInt("showTab", 0);
			} else {
				bundle.putInt("showTab", 7);
			}
			PlayerCallbackProxy.getInstance().handleExtras(AppContext.getInstance(), bundle);
		}

		/**
		 * The remaining callbacks have empty bodies, so progress, errors, completion and network
		 * changes are ignored here.
		 */
		@Override
		public void onUploadProgress(VSUploadEntity entity, float progress) {
		}

		@Override
		public void onUploadPaused(VSUploadEntity entity) {
		}

		@Override
		public void onUploadError(VSUploadEntity entity, CodeException error) {
		}

		@Override
		public void onUploadSuccess(VSUploadEntity entity) {
		}

		@Override
		public void onUploadFailed(VSUploadEntity entity, CodeException error) {
		}

		@Override
		public void onUploadCancelled(VSUploadEntity entity) {
		}

		@Override
		public void onUploadRemoved(VSUploadEntity entity) {
		}

		@Override
		public void onNetworkChanged(Device.NetType newNetType) {
		}

		@Override
		public void onEntitiesRestored(List<VSUploadEntity> entities) {
		}
	}
}
