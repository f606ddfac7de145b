/*
 * Receives share and login results that the share/login SDK returns through an intent, then closes
 * itself. onCreate passes the intent to the API held in WxApiHolder, creating and registering it
 * first if it is still null; onNewIntent does the same for a reused instance, and the SDK answers
 * through onResp. A share result updates the UpMediaShareBean singleton and notifies the
 * ShareCallbackManager callback. A login result is broadcast inside this package.
 */
package com.yixia.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.mp_business.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yixia.base.util.DebugUtil;
import com.yixia.base.ui.BaseActivity;
import com.yixia.bean.feed.base.UpMediaShareBean;
import com.yixia.deliver.manager.DeliverManager;
import com.yixia.widget.toast.ToastUtil;

public class WxCallBackActivity extends BaseActivity implements View.OnClickListener, IWXAPIEventHandler {

	/**
	 * Set to true in onCreate and not reset anywhere in this class, so it only records that an
	 * instance has been created.
	 */
	public static boolean active = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		active = true;
		try {
			if (WxApiHolder.api == null) {
				WxApiHolder.api = WXAPIFactory.createWXAPI(this, WxConstants.APP_ID);
				WxApiHolder.api.registerApp(WxConstants.APP_ID);
			}
			WxApiHolder.api.handleIntent(getIntent(), this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so a later getIntent() returns the newest result and not the
		// one that started the activity.
		setIntent(intent);
		WxApiHolder.api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq arg0) {
		arg0.getType();
	}

	@Override
	public void onResp(BaseResp resp) {
		try {
			if (resp.getType() == 2) {// 分享
				switch (resp.errCode) {
				case 0:
					try {
						// Status 0 marks the share upload as succeeded; status 1, used below,
						// marks it as failed.
						updateShareStatus(0);
						ToastUtil.showToast(this, getString(R.string.share_operation_success));
						if (ShareCallbackManager.getInstance().getCallback() != null) {
							ShareCallbackManager.getInstance().getCallback().onSuccess("");
						}
					} catch (Exception e) {
						DebugUtil.logException(e);
					}
					// 分享上传成功回调
					UpMediaShareBean.getInstance().status = 0;
					ShareStateManager.getInstance().onShareSucceeded();
					break;
				default:
					// Every non-zero code except -2 records a failed status; -2 skips that update
					// but still reports onFailure to the callback.
					if (resp.errCode != -2) {
						// 分享失败回调
						updateShareStatus(1);
					}
					if (ShareCallbackManager.getInstance().getCallback() != null) {
						ShareCallbackManager.getInstance().getCallback().onFailure();
					}
					break;
				}
			} else if (resp.getType() == 1) {// 登陆
				switch (resp.errCode) {
				// 成功
				case 0:
					// The broadcast is limited to this app's package: success carries the auth
					// code with status 1, and any other code sends only status -1.
					sendBroadcast(new Intent("com.yixia.videoeditor.broadcast.activity.login.weixin").setPackage(getPackageName()).putExtra("code", ((SendAuth.Resp) resp).code).putExtra("status", 1));
					break;
				default:
					// 错误不需要提示
					sendBroadcast(new Intent("com.yixia.videoeditor.broadcast.activity.login.weixin").setPackage(getPackageName()).putExtra("status", -1));
					break;
				}
			}
		} finally {
			// 释放正处于“分享”状态的标识.
			ShareStateManager.getInstance().setSharing(false);
			// Because this sits in finally, the activity closes after every response, even when
			// handling throws.
			finish();
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		finish();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * 更新上传状态
	 */
	private void updateShareStatus(int status) {
		UpMediaShareBean bean = UpMediaShareBean.getInstance();
		// A source of -1 resets the bean and sends nothing; any other source gets the new status
		// and the whole bean goes to DeliverManager.
		if (bean.source == -1) {
			bean.reSet();
		} else {
			bean.status = status;
			DeliverManager.getInstance().deliver(bean);
		}
	}
}
