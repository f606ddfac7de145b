/*
 * Static entry points for draft operations, usable by callers that hold only a Context. Saves,
 * updates, deletes and counts go to the shared DraftDatabase. Marking a draft deleted instead
 * writes a status change through the ContentResolver to the provider whose address ProviderUri
 * derives. A single static ContentObserver, replaced on every registerObserver call, watches that
 * provider's URI tree and forwards changes to a listener. unregisterObserver clears that field,
 * and the change handler checks it before calling the listener.
 */
package app.draft;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.yixia.plugin.ui.drafts.data.Draft;

import annotation.NonNull;

import app.db.PluginContract;

import app.util6.Logger2;

public class DraftManager {

    /**
     * Shared by every caller, so only one observer is registered through this class at a time.
     */
    private static ContentObserver observer;

    public static ContentObserver getObserver() {
        return observer;
    }

    /**
     * 保存草稿箱
     */
    public static void saveDraft(Context context, Draft draft, DraftStore.DraftCallback callback) {
        // Passes the application context, so if this is the first use the singleton is built with
        // it.
        DraftDatabase.getInstance(context.getApplicationContext()).save(draft, callback);
    }

    /**
     * 删除草稿箱
     */
    public static void deleteDraft(Context context, Draft draft) {
        String id = draft.id;
        // Returns silently on a null context or an empty id or package name. The delete passes no
        // callback, so its outcome is not reported.
        if(context == null || TextUtils.isEmpty(id))return;
        final String packageName = draft.packageName;
        if(TextUtils.isEmpty(packageName))return;
        DraftDatabase.getInstance(context.getApplicationContext()).delete2(id, packageName, null);
    }


    /**
     * 标记已删除
     */
    public static void markDraftDeleted(Context context, Draft draft){
        String id = draft.id;
        if(context == null || TextUtils.isEmpty(id))return;
        // Only the id is checked and used; the package name plays no part on this path.
        markDeleted(context, id);
    }

    /**
     * 标记已删除
     */
    public static void markDeleted(Context context, String id){
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", id);
        // The row is kept and its status set to DELETED. countAll counts only three other
        // statuses, so the row drops out of that total.
        contentValues.put("status", "DELETED");
        try {
            // Goes through the content provider rather than DraftDatabase. Any exception from the
            // provider call is caught and logged, and the method returns normally.
            context.getContentResolver().update(PluginContract.DraftUris.withDraftPath(ProviderUri.getUri(context)), contentValues,
                    "id" + "=?", new String[]{id});
        }catch (Exception e){
            Logger2.e("Maybe Draft Plugins uninstalled. " + e.getMessage());
        }
    }


    /**
     * 获取草稿数量
     */
    public static int countAll(Context context){
        if(context == null)return 0;
        // Runs three synchronous queries on the caller's thread. Status strings must match the
        // stored values exactly, including letter case, and any other status such as DELETED is
        // not counted.
        int count =
                DraftDatabase.getInstance(context).countByStatus("NEW") +
                        DraftDatabase.getInstance(context).countByStatus("ClOUD") +
                        DraftDatabase.getInstance(context).countByStatus("ClOUD_ERROR");
        Logger2.log("draft", "getDraftsCount:" + count);
        return count;
    }

    /**
     * 获取草稿箱数量
     */
    public static int countByStatus(Context context, String status) {
        if(context == null)return 0;
        int count = DraftDatabase.getInstance(context).countByStatus(status);
        Logger2.log("draft","getDraftsCount:"+count);
        return count;
    }


    /**
     * 更新草稿箱
     */
    public static void updateDraft(final Context context, final Draft draft, final DraftStore.DraftCallback callback){
        DraftDatabase.getInstance(context.getApplicationContext()).update(draft, callback);
    }


    /**
     * 注册草稿箱观察者
     */
    public static void registerObserver(@NonNull Context context, Handler handler, final DraftChangeListener listener) {
        // Drops any previous observer first, so the earlier listener stops receiving changes.
        unregisterObserver(context);
        observer = new ContentObserver(handler) {
            @Override
            public boolean deliverSelfNotifications() {
                return super.deliverSelfNotifications();
            }

            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                // Once unregisterObserver has nulled the field, a late notification is ignored.
                if(getObserver() != null){
                    listener.onDraftsChanged();
                }
            }

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
            }
        };
        if (context != null && context.getContentResolver() != null) {
            // notifyForDescendants is true, so changes to any URI under the provider root trigger
            // onChange.
            context.getContentResolver().registerContentObserver(ProviderUri.getUri(context), true, observer);
        }
    }


    /**
     * 草稿箱变化监听器
     */
    public interface DraftChangeListener{

        void onDraftsChanged();
    }

    /**
     * 注销草稿箱观察者
     */
    public static void unregisterObserver(@NonNull Context context) {
        // Does nothing when no observer is set, so calling it twice is harmless.
        if (observer != null && context != null && context.getContentResolver() != null){
            context.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

}
