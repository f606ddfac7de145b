/*
 * Caches a string payload for each user id and cache type in the FollowCacheModel table.
 * replaceCache loads the rows with the record's uid and cacheType and queues their deletion in one
 * transaction. It then passes the new record on through FlowManager. findByUidAndType returns one
 * matching row or null. deleteByUid removes every row of a user, whatever its type.
 */
package app.db2;

import android.support.annotation.NonNull;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction;

import app.db.AppDatabase;
import database.DatabaseWrapper;
import property.IProperty;

import java.util.List;

/**
 * 用于缓存关注数据
 */
public class FollowCacheModel extends BaseModel {
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;

    public int id;

    public String uid;
    /**
     * 缓存的数据类型
     */
    public int cacheType;
    public String cacheData;

    public int get_id() {
        return id;
    }

    public void set_id(int id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getCacheType() {
        return cacheType;
    }

    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }

    public String getCacheData() {
        return cacheData;
    }

    public void setCacheData(String cacheData) {
        this.cacheData = cacheData;
    }

    /**
     * 替换缓存
     */
    public static void replaceCache(@NonNull FollowCacheModel historyRecord) {
        // The delete list is fixed by this query before the new record is passed on, so
        // historyRecord is not among the rows removed. A null or empty result skips the
        // transaction.
        List<FollowCacheModel> models = SQLite.select(new IProperty[0]).c(FollowCacheModel.class)
                .b(FollowCacheModelAdapter.UID.e(historyRecord.getUid()), FollowCacheModelAdapter.CACHE_TYPE.e(historyRecord.getCacheType())).m();
        if (models != null && models.size() > 0) {
            FlowManager.a(AppDatabase.class).beginTransactionAsync(new ProcessModelTransaction.Builder(new ProcessModelTransaction.ProcessModel<FollowCacheModel>() {
                @Override
                public void processModel(FollowCacheModel model, DatabaseWrapper wrapper) {
                    // Runs once for each model added with addAll, removing the rows that match in
                    // uid and type.
                    model.delete();
                }
            }).addAll(models).build()).a().d();
        }
        // Reached whether or not older rows matched, so the first cache for a uid and type goes
        // the same way as a replacement.
        FlowManager.e(FollowCacheModel.class).d(historyRecord);
    }

    /**
     * 根据uid 和缓存类型查找缓存
     */
    public static FollowCacheModel findByUidAndType(int type, String uid) {
        // Matches on uid and type (the type comes first in the parameters) and orders by
        // IndexCategoryModelAdapter.idColumn with flag false. The first row in that order is
        // returned, or null when nothing matches.
        List<FollowCacheModel> models = SQLite.select(new IProperty[0]).c(FollowCacheModel.class)
                .b(FollowCacheModelAdapter.UID.e(uid), FollowCacheModelAdapter.CACHE_TYPE.e(type))
                .a(IndexCategoryModelAdapter.idColumn, false).m();
        if (models != null && models.size() > 0) {
            return models.get(0);
        }
        return null;
    }

    public static void deleteByUid(String uid) {
        // Filters on uid only, so rows of every cacheType for that user are queued for deletion.
        List<FollowCacheModel> models = SQLite.select(new IProperty[0]).c(FollowCacheModel.class)
                .b(new SQLOperator[]{FollowCacheModelAdapter.UID.e(uid)}).m();
        if (models != null && models.size() > 0) {
            FlowManager.a(AppDatabase.class).beginTransactionAsync(new ProcessModelTransaction.Builder(new ProcessModelTransaction.ProcessModel<FollowCacheModel>() {
                @Override
                public void processModel(FollowCacheModel model, DatabaseWrapper wrapper) {
                    model.delete();
                }
            }).addAll(models).build()).a().d();
        }
    }
}
