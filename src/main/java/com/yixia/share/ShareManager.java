package com.yixia.share;

import android.content.Intent;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * The second app's share results: the screens that receive a QQ share result (request codes
 * 10103 QQ, 10104 QZone) hand it here, and it goes on to the QQ SDK, which reports how the share ended
 * to the listener here (logged).
 */
public class ShareManager {

    public static final String TAG = "ShareManager";

    public static class InstanceHolder {
        public static final ShareManager INSTANCE = new ShareManager();
    }

    public static ShareManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public final IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            Log.d(TAG, "qq share complete: " + response);
        }

        @Override
        public void onError(UiError error) {
            Log.w(TAG, "qq share error: " + (error == null ? null : error.errorCode + " " + error.errorMessage));
        }

        @Override
        public void onCancel() {
            Log.d(TAG, "qq share cancelled");
        }
    };

    /**
     * Hands an activity result of a QQ share to the QQ SDK; false when the SDK did not take it.
     */
    public boolean handleResult(int requestCode, int resultCode, Intent data) {
        return Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
    }
}
