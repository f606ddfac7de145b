/*
 * Spaces out push notifications. A message that arrives within the interval since the last shown
 * push is stored as a PushMsgModel row and shown later, one per interval. tryShowPush makes that
 * decision. Deferred messages are saved on a thread pool, which then schedules a delayed check on
 * a dedicated handler thread. The check compares the "lastShowPushTime" config value with the
 * interval and either shows one queued row or re-arms itself. That timestamp and the database
 * table are the state these paths share.
 */
package app.push;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.lanveto.push.IMessage;
import com.mirovex.v1.databases.model.PushMsgModel;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.kg.v1.push.BaseMessage;
import com.kg.v1.push.DisturbMessageService;
import com.kg.v1.push.PushView;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.List;

import app.AppContext;
import app.db2.PushMsgModelAdapter;
import app.prefs3.ConfigManager;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.thread.ThreadPools;

import com.raizlabs.android.dbflow.sql.language.SQLite;

/**
 * 做一个中转站来间隔显示push消息，在一段时间内，只显示前push，其他的通过check方式来显示
 */
public class PushSpacingManager {

    /**
     * Created eagerly when this holder class loads, so getInstance normally just returns it; its
     * null check matters only if the field is cleared.
     */
    public static class InstanceHolder {

        public static volatile PushSpacingManager instance = new PushSpacingManager();

    }


    public class PushHandler extends Handler {

        public PushHandler(Looper looper) {
            super(looper);
        }

        /**
         * Runs on the kg-push thread. Example with the 60 s interval: if the last push was shown
         * 70 s ago, one queued row is shown; if 40 s ago, the check is re-armed for another full
         * interval.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == checkMessageWhat) {
                // 最后一次push显示时间，减去当前时间，看下是否超过间隔时间（超过间隔时间才能下一条消息）
                if (System.currentTimeMillis() - ConfigManager.getInstance().getLong("lastShowPushTime", 0) > getInstance().getInterval()) {
                    PushSpacingManager.checkPendingPush(PushSpacingManager.this);
                } else {
                    getInstance().scheduleCheck();
                }
            }
        }

    }

    public final static String spacingTag = "PushSpacingTask";

    /**
     * 检查handler的message的id
     */
    public final static int checkMessageWhat = 9;

    /**
     * push显示的最小间隔（毫秒）
     */
    public long intervalMillis = 60 * 1000;

    public PushHandler handler;

    public class PushThread extends HandlerThread {
        public PushThread() {
            super("kg-push");
        }
    }

    /**
     * Each instance starts its own HandlerThread. getLooper blocks until that thread's looper
     * exists, so the handler is ready when the constructor returns.
     */
    public PushSpacingManager() {
        DebugLog.w(spacingTag, "PushSpacingTask : " + hashCode());
        PushThread thread = new PushThread();
        thread.start();
        handler = new PushHandler(thread.getLooper());
    }

    private void showPendingPush() {
        try {
            List<PushMsgModel> models = SQLite.select(new IProperty[0]).c(PushMsgModel.class).b(PushMsgModelAdapter.typeColumn.m(0))
                    .b(1).a(PushMsgModelAdapter.idColumn, true).m();
            if (models != null && !models.isEmpty()) {
                DebugLog.d(spacingTag, "PushSpacingTask acosUploadPush : " + models.size());
                PushMsgModel model = models.get(0);
                // The row is deleted before it is parsed and shown, so a row that fails at that
                // point is lost rather than retried; the catch below only prints the error.
                SQLite.delete().c(PushMsgModel.class).b(PushMsgModelAdapter.idColumn.e(model.get_id())).execute();
                IMessage msg = new GsonBuilder().create().fromJson(model.json, new TypeToken<BaseMessage>() {
                }.getType());
                PushView.showMsgNotification(AppContext.getContext(), msg, "202");
                // Stamping the show time and re-arming the check drains the queue one row per
                // interval. When no row is found nothing is rescheduled, and checks stop until the
                // next save.
                ConfigManager.getInstance().putLong("lastShowPushTime", System.currentTimeMillis());
                PushSpacingManager.getInstance().scheduleCheck();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static PushSpacingManager getInstance() {
        if (InstanceHolder.instance == null) {
            synchronized (PushSpacingManager.class) {
                if (InstanceHolder.instance == null) {
                    InstanceHolder.instance = new PushSpacingManager();
                }
            }
        }
        return InstanceHolder.instance;
    }

    public static void saveMessageDirect(final PushSpacingManager manager, IMessage iMessage) throws Throwable {
        manager.saveMessage(iMessage);
    }

    /**
     *
     * @param iMessage
     * @param type 0等待显示，1显示
     * @throws Throwable
     */
    public static void saveMessageWithType(final PushSpacingManager manager, IMessage iMessage, int type) throws Throwable {
        manager.saveMessageRecord(iMessage, type);
    }

    /**
     * 检查消息
     */
    public void scheduleCheck() {
        // Removing first keeps at most one pending check, so each call pushes the check a full
        // interval ahead. Example: calls at 0 s and 30 s with a 60 s interval give a single check
        // at 90 s.
        handler.removeMessages(checkMessageWhat);
        handler.sendEmptyMessageDelayed(checkMessageWhat, intervalMillis);
    }

    /**
     * 检查消息
     */
    public static void checkPendingPush(final PushSpacingManager manager) {
        manager.showPendingPush();
    }

    private void saveMessage(IMessage iMessage) throws Throwable {
        saveMessageRecord(iMessage, 0);
    }

    public void setInterval(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public long getInterval() {
        return this.intervalMillis;
    }

    /**
     * Deferred path: stores the message as type 0 (waiting) off the caller's thread, then arms a
     * check. If saving throws, the message is shown at once with tag "203", bypassing the spacing.
     */
    public void postSaveTask(final IMessage message) {

        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    saveMessageDirect(PushSpacingManager.this, message);
                    getInstance().scheduleCheck();
                } catch (Throwable e) {
                    PushView.showMsgNotification(AppContext.getContext(), message, "203");
                }
            }
        });
    }

    /**
     * Stores the message as type 1 and starts DisturbMessageService. Only a failed save leads to
     * the fallback notification with "204", because startDisturbService catches its own
     * exceptions.
     */
    public void saveAndNotify(final Context context, final IMessage message) {

        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    saveMessageWithType(PushSpacingManager.this, message, 1);
                    success = true;
                    startDisturbService(context);
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    if (!success) {
                        PushView.showMsgNotification(AppContext.getContext(), message, "204");
                    }
                }
            }
        });
    }

    public static void startDisturbService(Context context) {
        try {
            Intent intent = new Intent(context, DisturbMessageService.class);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveMessageRecord(IMessage message, int type) throws Throwable {

        // 参考msgid去除重复
        PushMsgModel model = SQLite.select(new IProperty[0]).c(PushMsgModel.class).b(PushMsgModelAdapter.msgIdColumn.e(message.getId())).s();

        // Fields named mMessage are left out of the stored JSON at any depth of the object graph.
        final Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return f.getName().equals("mMessage");
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create();

        String msgJson = gson.toJson(message);

        DebugLog.w("Push", "showMsgSpacingTime : " + msgJson);

        // Keeps one row per message id. An existing row has its type, json and timestamp
        // overwritten and is updated; otherwise a new row is inserted. A repeated message
        // therefore replaces the stored one instead of queuing twice.
        PushMsgModel record = new PushMsgModel(type);
        if (model != null) {
            model.type = type;
            record = model;
        }
        record.json = msgJson;
        record.msgId = message.getId();
        record.timestamp = System.currentTimeMillis();
        if (model != null) {
            record.update();
        } else {
            record.insert();
        }
    }

    /**
     * Returns true and stamps the time when more than the interval has passed since the last shown
     * push, leaving display to the caller. Otherwise it queues the message and returns false.
     * Example: last push 20 s ago with a 60 s interval is queued, and the check 60 s later sees 80
     * s elapsed and shows it.
     */
    public static boolean tryShowPush(final IMessage message) {

        boolean showPush = false;

        if (System.currentTimeMillis() - ConfigManager.getInstance().getLong("lastShowPushTime", 0) > getInstance().getInterval()) {
            ConfigManager.getInstance().putLong("lastShowPushTime", System.currentTimeMillis());
            showPush = true;
        } else {
            getInstance().postSaveTask(message);
        }

        return showPush;

    }

}
