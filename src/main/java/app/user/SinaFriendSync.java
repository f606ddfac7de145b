/*
 * Pulls the signed-in user's friend list from the Weibo friendships API and uploads each friend's
 * name and id to the app server, at most once a day per user unless a sync is forced. startSync
 * asks needsSync, which compares the stored last-sync time and user id with the current ones,
 * while forceSync skips that check. syncSinaFriends fetches the list, and a non-empty list goes
 * through a main-looper Handler to uploadFriends, which builds a JSON array for
 * uploadFriendsToServer. Only a successful upload writes the time and user id back, so a failed or
 * empty sync is tried again on the next startSync.
 */
package app.user;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import api.UserPage;
import api.UserSummary;

import app.api2.WebUrls;

import event.SinaSyncEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs3.ConfigManager;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.utils.GsonUtils;

import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;

public class SinaFriendSync {

    public static final String SINA_SYNC_TAG = "SinaSync";

    /**
     * Milliseconds in 24 hours (24 × 60 × 60 × 1000), the wait needsSync applies after the last
     * successful upload.
     */
    public static final int ONE_DAY_MILLIS = 86400000;

    /**
     * Message codes for SyncHandler: 1 runs syncSinaFriends, and 2 uploads the List<UserSummary>
     * carried in msg.obj.
     */
    public static final int MSG_SYNC_FRIENDS = 1;
    public static final int MSG_UPLOAD_FRIENDS = 2;


    /**
     * Keeps the singleton in a mutable static field that is filled when the class loads;
     * setInstance can replace it, including with null.
     */
    public static class InstanceHolder {
        public static SinaFriendSync instance = new SinaFriendSync();

        public static SinaFriendSync getInstance() {
            return instance;
        }

        public static SinaFriendSync setInstance(SinaFriendSync instance) {
            InstanceHolder.instance = instance;
            return instance;
        }
    }

    /**
     * Each instance owns its own handler, and messages sent to it are handled on the main thread.
     */
    public Handler handler = new SyncHandler();

    /**
     * Binding to the main looper makes the upload step run on the main thread, whatever thread the
     * network callback used.
     */
    public static class SyncHandler extends Handler {
        public SyncHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dispatches to the current singleton, not necessarily to the instance whose handler
            // received the message.
            switch (msg.what) {
                case MSG_SYNC_FRIENDS:
                    SinaFriendSync.getInstance().syncSinaFriends();
                    break;
                case MSG_UPLOAD_FRIENDS:
                    // The cast is unchecked; the only sender shown, in syncSinaFriends, puts a
                    // List<UserSummary> in obj.
                    SinaFriendSync.getInstance().uploadFriends((List<UserSummary>) msg.obj);
                    break;
            }
        }
    }

    /**
     * Because the holder field is filled when the class loads, the locked double check only builds
     * a new instance after setInstance(null).
     */
    public static SinaFriendSync getInstance() {
        if (InstanceHolder.getInstance() == null) {
            synchronized (SinaFriendSync.class) {
                if (InstanceHolder.getInstance() == null) {
                    InstanceHolder.setInstance(new SinaFriendSync());
                }
            }
        }
        return InstanceHolder.getInstance();
    }

    public void startSync() {
        // SinaSyncEvent(1) marks the start and SinaSyncEvent(2) the end. The early returns inside
        // syncSinaFriends also post the end event.
        EventBus.getDefault().post(new SinaSyncEvent(1));
        if (needsSync()) {
            syncSinaFriends();
        } else {
            EventBus.getDefault().post(new SinaSyncEvent(2));
        }
    }

    /**
     * 强制同步新浪好友
     */
    public void forceSync() {
        // Unlike startSync, this skips needsSync, so it fetches even within a day of the last
        // upload; the end event still comes from syncSinaFriends.
        EventBus.getDefault().post(new SinaSyncEvent(1));
        syncSinaFriends();
    }

    public void syncSinaFriends() {
        if (DebugLog.isDebug()) {
            DebugLog.d(SINA_SYNC_TAG, "getSinaFriendList" + " check:" + needsSync() + " pageToken:" + (TextUtils.isEmpty(KgUserInfo.getInstance().getVipInfo()) ? "" : "***") + " openId:" + KgUserInfo.getInstance().getRegion());
        }
        // The getVipInfo value becomes the first argument of fetchWeiboFriends, sent as
        // access_token, and the getRegion value becomes the second, sent as uid. If either is
        // empty, no request is made and the end event is posted at once.
        final String pageToken = KgUserInfo.getInstance().getVipInfo();
        final String openId = KgUserInfo.getInstance().getRegion();
        if (TextUtils.isEmpty(pageToken) || TextUtils.isEmpty(openId)) {
            EventBus.getDefault().post(new SinaSyncEvent(2));
            return;
        }
        try {

            UserProtocolController.fetchWeiboFriends(pageToken, openId, 0, new StringCallback() {
                @Override
                public void onFailure(NetException e) {
                    if (DebugLog.isDebug()) {
                        DebugLog.d(SINA_SYNC_TAG, "getSinaFriendList nextPage:" + e);
                    }
                    EventBus.getDefault().post(new SinaSyncEvent(2));
                }

                @Override
                public void onSuccess(NetResponse<String> response) {
                    String result = response.getBody();
                    final UserPage page = GsonUtils.fromJson(result, UserPage.class);
                    // A null parse result ends the sync without an upload.
                    if (page == null) {
                        EventBus.getDefault().post(new SinaSyncEvent(2));
                        return;
                    }
                    List<UserSummary> listSize = page.getUsers();
                    if (DebugLog.isDebug()) {
                        DebugLog.d(SINA_SYNC_TAG, "getSinaFriendList nextPage:" + (TextUtils.isEmpty(pageToken) ? "" : "***") + " listSize:" + result);
                    }
                    // An empty or missing user list skips the upload, so no sync time is stored
                    // and needsSync stays true.
                    if (listSize != null && listSize.size() > 0) {
                        Message msg = Message.obtain();
                        msg.obj = listSize;
                        msg.what = MSG_UPLOAD_FRIENDS;
                        getHandler(SinaFriendSync.this).sendMessage(msg);
                    }
                    // The end event is posted right after the upload is queued, so it does not
                    // wait for the server upload to finish.
                    EventBus.getDefault().post(new SinaSyncEvent(2));
                }
            });
        } catch (Exception e) {
            // An exception thrown while starting the request still posts the end event, so
            // listeners see an end for this attempt.
            e.printStackTrace();
            EventBus.getDefault().post(new SinaSyncEvent(2));
        }
    }

    public static Handler getHandler(SinaFriendSync sinaFriendSync) {
        return sinaFriendSync.handler;
    }

    public SinaFriendSync() {

    }

    public boolean needsSync() {
        // Returns true when more than a day has passed since the last successful upload, or when
        // the stored user id differs from the current one. Example: with nothing stored, lastTime
        // is 0, so a sync is due; an upload 10 hours ago for the same user gives false.
        long lastTime = ConfigManager.getInstance().getLong("kg_friend_sync_sina_time", 0L);
        String lastUid = ConfigManager.getInstance().getString("last_sina_friend_sync_uid", "");
        return System.currentTimeMillis() - lastTime > ONE_DAY_MILLIS || !lastUid.equals(KgUserInfo.getInstance().getUserId());
    }

    public void uploadFriends(List<UserSummary> userSummaries) {
        JSONArray jsonArray = null;
        try {
            // The array is created before the loop, so a JSONException partway through still
            // uploads the entries built so far; a null or empty list uploads an empty array.
            jsonArray = new JSONArray();
            if (userSummaries != null && !userSummaries.isEmpty()) {
                for (UserSummary item : userSummaries) {
                    JSONObject json = new JSONObject();
                    json.put("name", item.getName());
                    json.put("id", item.getId());
                    jsonArray.put(json);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonArray != null) {
            uploadFriendsToServer(jsonArray);
        }
    }

    public static void uploadFriendsToServer(JSONArray friends) {
        Map<String, Object> call = new HashMap<>();
        call.put("type", "2");
        call.put("detail", friends.toString());
        // Sends type "2" with the friends as JSON text in detail. A failure is ignored, so the
        // stored time and uid stay unchanged and the next startSync tries again.
        NetGo.post(WebUrls.V1ApiPaths.addFriend).addObjectParams(call).tag("syncSinaFriendListToServer").requestType(0).callBackInMainThread(false).enqueue(new StringCallback() {
            @Override
            public void onFailure(NetException e) {
            }

            @Override
            public void onSuccess(NetResponse<String> response) {
                DebugLog.w(SINA_SYNC_TAG, "syncSinaFriendsToServer onOptSucc : ");
                // needsSync reads these two values, so writing them starts the one-day wait for
                // the current user.
                ConfigManager.getInstance().putLong("kg_friend_sync_sina_time", System.currentTimeMillis());
                ConfigManager.getInstance().putString("last_sina_friend_sync_uid", KgUserInfo.getInstance().getUserId());
            }
        });
    }


}
