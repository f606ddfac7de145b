/*
 * Bound service whose binder lets another process read host data and trigger host actions. onBind
 * returns the single binder object. Its methods answer token queries, copy values into a caller's
 * bundle, convert and dispatch share requests, forward JSON log events, and store local push
 * messages before starting LocalMessageService. A caller can register a HostCallRemoteInterface
 * callback, which is kept in the callback field and replaced by each later registration. The
 * lifecycle overrides add nothing to the Service defaults.
 */
package tv.yixia.bobo.plugin.live.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import api.TabCache;

import app.AppContext;
import app.ipc.HostCallRemoteInterface;
import app.ipc.RemoteCallHostInterface;
import app.log.deliver.LoggerDeliver;
import app.share.ShareUtils;

import account.AccountMgrFragment;

import com.lanveto.player.R;
import com.kg.v1.push.LocalMessageService;
import com.kg.v1.redpacket.RedPacketConfiguration;

import org.json.JSONObject;

import app.prefs3.AppContextProvider;
import app.prefs3.ConfigManager;

import tv.yixia.base.plugin.impl.kk.LocalMgsPush;
import tv.yixia.base.plugin.impl.kk.ShareBean;

import video.yixia.tv.lab.logger.DebugLog;

import java.util.List;

/**
 * @deprecated 弃用
 */
@Deprecated
public class HostDataReceiverService extends Service {

    public static final String TAG = "HostDataReceiverService";

    /**
     * Holds the last callback registered through the binder; null until registerHostCallback runs.
     */
    public HostCallRemoteInterface callback;

    public final RemoteCallHostInterface.RemoteCallHostStub binder = new RemoteCallHostInterface.RemoteCallHostStub() {

        @Override
        public void exchangeBundle(Bundle bundle) throws RemoteException {
            // whatDef selects which value is written under _data; a missing key reads as 0, and
            // any code not matched below leaves the bundle untouched.
            int whatDef = bundle.getInt("whatDef");
            if (whatDef == 258) {
                bundle.putString("_data", AppContextProvider.token);
            } else if (whatDef == 260) {
                String expId = ConfigManager.getInstance().getString("KuaiGengAbTestkey", "");
                bundle.putString("_data", expId);
            } else if (whatDef == 259) {
                // Uses the in-memory user token when it is non-empty; otherwise uses the value
                // stored under kgUserToken, defaulting to an empty string.
                bundle.putString("_data", TextUtils.isEmpty(AppContextProvider.userToken)
                        ? ConfigManager.getInstance().getString("kgUserToken", "") : AppContextProvider.userToken);
            }
        }

        @Override
        public String queryToken() throws RemoteException {
            // Returns null while the red-packet configuration has no small node.
            if (RedPacketConfiguration.getInstance().getSmallNode() != null) {
                return RedPacketConfiguration.getInstance().getSmallNode().getToken();
            }
            return null;
        }

        @Override
        public void sendShare(ShareBean shareBean) throws RemoteException {
            // Maps the plugin ShareBean onto the host share bean; the thumb URL becomes the image
            // URL, and the share type is fixed at 5 whatever the caller sent.
            com.kg.v1.share.ShareBean bean = new com.kg.v1.share.ShareBean()
                    .setShareTitle(shareBean.shareTitle)
                    .setShareWebUrl(shareBean.shareWebUrl)
                    .setShareImageUrl(shareBean.shareThumbUrl)
                    .setShareType(5)
                    .setShareWay(shareBean.shareWay)
                    .setFrom(shareBean.from)
                    .setShareContent(shareBean.shareContent)
                    .setShareId(shareBean.shareId)
                    .setContentId(shareBean.contentId);
            ShareUtils.dispatchShare(AppContext.getContext(), bean);
        }

        @Override
        public int queryChannelType(int type) throws RemoteException {
            boolean isMessageTodayInStack = false;
            // Type 1 logs the user out silently and still returns 0; type 2 returns 1 if an
            // answer-live record is stored and 0 if not; any other type returns 0.
            if (type == 1) {
                AccountMgrFragment.silentLogout(AppContext.getContext());
            } else if (type == 2) {
                isMessageTodayInStack = TabCache.hasAnswerLive();
                if (DebugLog.isDebug()) {
                    Log.d(TAG, "checkIsAlreadySetLocalPush isMessageTodayInStack:" + isMessageTodayInStack);
                }
                return isMessageTodayInStack ? 1 : 0;
            }
            return 0;
        }

        @Override
        public int simpleGeneralChannel(int what, int arg1, String arg2) throws RemoteException {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG,  "what = " + what + "; arg1 = " + arg1 + "; arg2 = " + arg2);
            }
            // Logs only when debug logging is on; the result is always 0.
            return 0;
        }

        @Override
        public void sendCommand(String eventJsonStr) throws RemoteException {
            if (DebugLog.isDebug()) {
                Log.d(TAG,  "eventJson = " + eventJsonStr);
            }
            // Malformed JSON throws inside the try and is only printed, so the event is dropped
            // and nothing is reported to the caller.
            try {
                LoggerDeliver.log(new JSONObject(eventJsonStr));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void pushMessages(List<LocalMgsPush> localPush) throws RemoteException {
            // A null or empty list returns early, so existing answer-live records and the message
            // service are left as they are.
            if (localPush == null || localPush.isEmpty()) {
                return;
            }
            if (DebugLog.isDebug()) {
                for (LocalMgsPush push : localPush) {
                    Log.d(TAG, "setLocalPush msg:" + push.getTitle() + " time:" + push.getTimeStamp());
                }
            }
            // Old answer-live records are removed first so that the stored set reflects only this
            // list.
            TabCache.deleteAnswerLive();
            // If any item throws, the remaining items are skipped, yet LocalMessageService below
            // is still started with whatever was saved.
            try {
                for (LocalMgsPush item : localPush) {
                    // An empty title falls back to the app name; the timestamp is cast to int
                    // before saving.
                    String title = (TextUtils.isEmpty(item.getTitle()) ? AppContext.getContext().getString(R.string.app_name) : item.getTitle());
                    TabCache.saveRecord(title, item.getDescription(), "answerLive", String.valueOf(item.getLiveId()), String.valueOf(item.getGroupId()), (int) item.getTimeStamp());
                }
            } catch (Exception e) {
                DebugLog.e(TAG, "setLocalPush error:" + e.getMessage());
            }
            startService(new Intent(HostDataReceiverService.this, LocalMessageService.class));
        }

        @Override
        public void registerHostCallback(HostCallRemoteInterface callback) throws RemoteException {
            HostDataReceiverService.this.callback = callback;
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every bind receives the same binder instance.
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
