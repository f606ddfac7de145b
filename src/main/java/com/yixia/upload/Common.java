package com.yixia.upload;

import android.text.TextUtils;

/**
 * What the upload service and the upload manager share: the local broadcasts the service sends
 * about its tasks (their intent actions), which the manager's receiver turns back into callbacks.
 */
public class Common {

    public static final String ACTION_PREFIX = "com.yixia.qnUpload.Callback.Action.";

    public enum BroadcastAction {
        BROADCAST_ACTION_ADDALL(ACTION_PREFIX + "addAll"),
        BROADCAST_ACTION_ADD(ACTION_PREFIX + "add"),
        BROADCAST_ACTION_START(ACTION_PREFIX + "start"),
        BROADCAST_ACTION_PROGRESS(ACTION_PREFIX + "progress"),
        BROADCAST_ACTION_SUCCESS(ACTION_PREFIX + "success"),
        BROADCAST_ACTION_FAILED(ACTION_PREFIX + "failed"),
        BROADCAST_ACTION_ERROR(ACTION_PREFIX + "error"),
        BROADCAST_ACTION_FILE_MISSED(ACTION_PREFIX + "fileMissed"),
        BROADCAST_ACTION_NETWORK_CHANGED(ACTION_PREFIX + "networkChanged"),
        BROADCAST_ACTION_CANCELED(ACTION_PREFIX + "canceled"),
        BROADCAST_ACTION_RETRY(ACTION_PREFIX + "retry"),
        /** No broadcast of the service: an intent with any other action. */
        BROADCAST_ACTION_NONE("");

        public final String code;

        BroadcastAction(String code) {
            this.code = code;
        }

        /** The action of that intent action, NONE when the service sends no such broadcast. */
        public static BroadcastAction find(String action) {
            if (!TextUtils.isEmpty(action)) {
                for (BroadcastAction value : values()) {
                    if (value.code.equals(action)) {
                        return value;
                    }
                }
            }
            return BROADCAST_ACTION_NONE;
        }
    }
}
