/*
 * Stores cached category JSON per user in a DBFlow table, one row per category and user, with
 * cacheIndex giving the order. saveFollowData reads the existing rows for a category and user,
 * renumbers them or adds one in memory, sorts them by cacheIndex from high to low, and writes each
 * back in a transaction on AppDatabase. In that transaction, rows that already have a row id are
 * updated and new ones are saved. runUserIdQuery removes rows by user id, and
 * FollowDataModelAdapter maps the fields to columns.
 */
package app.db2;

import app.db.AppDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import video.yixia.tv.lab.logger.DebugLog;

public class FollowDataModel extends BaseModel {
    public static final String TABLE_NAME = "FollowDataModel";

    /**
     * Row id of the auto-increment _id column. It is 0 on a new instance, and saveFollowData
     * treats any value above 0 as a row that is already stored.
     */
    public int rowId;

    public String categoryId; //分类Id
    public String categoryData;

    public int cacheIndex; //用来排序的索引值
    /**
     * Static accessor used by the sort comparator in saveFollowData.
     */
    public static int cacheIndexOf(FollowDataModel followDataModel) {
        return followDataModel.cacheIndex;
    }

    public String userId;

    /**
     * Deletes every row whose userId column matches the argument. Any Throwable from the query is
     * caught and dropped, so callers see no error.
     */
    public static void runUserIdQuery(String userId) {
        try {
            SQLite.delete(FollowDataModel.class).b(FollowDataModelAdapter.userIdProperty.e(userId)).y();
        } catch (Throwable e) {
        }
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getCacheIndex() {
        return cacheIndex;
    }

    public String getCategoryData() {
        return categoryData;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getUserId() {
        return userId;
    }

    public int get_id() {
        return rowId;
    }

    public void set_id(int _id) {
        this.rowId = _id;
    }

    @Override
    public String toString() {
        return "FollowDataModel{" +
                "cateId='" + categoryId + '\'' +
                ", cacheIndex=" + cacheIndex +
                ", userId='" + userId + '\'' +
                ", cateData='" + categoryData + '\'' +
                '}';
    }

    public void setCategoryData(String categoryData) {
        this.categoryData = categoryData;
    }

    public void setCacheIndex(int cacheIndex) {
        this.cacheIndex = cacheIndex;
    }

    /**
     * categoryId and loginUserId select the rows, and json becomes the stored data. With isUpdate,
     * every matching row's cacheIndex rises by one, then the first row of the query result takes
     * the new json with cacheIndex 1. If none match, a new row with cacheIndex 1 is added instead.
     * Without isUpdate, a row is added only when none match, so cached data already stored is
     * kept.
     */
    public static void saveFollowData(String categoryId, String json, boolean isUpdate, String loginUserId) {
        FollowDataModel model = new FollowDataModel();
        model.setCategoryData(json);
        model.setCategoryId(categoryId);
        model.setUserId(loginUserId);
        // Matches on both category and user, and the result is ordered by cacheIndex, so
        // models.get(0) below is the row at one end of that order.
        List<FollowDataModel> models = SQLite.select(new IProperty[0]).c(FollowDataModel.class).b(FollowDataModelAdapter.categoryIdProperty.m(model.getCategoryId()), FollowDataModelAdapter.userIdProperty.m(model.getUserId())).a(FollowDataModelAdapter.cacheIndexProperty, true /*升序*/).m();
        if (isUpdate) {
            for (FollowDataModel followDataModel : models) {
                // Example: existing indexes 1 and 2 become 2 and 3; the first row is then reset to
                // 1, leaving 1 and 3.
                followDataModel.cacheIndex = followDataModel.cacheIndex + 1;
            }
            if (models.size() < 1) {
                model.setCacheIndex(1);
                models.add(model);
            } else {
                //更新数据
                FollowDataModel newestModel = models.get(0);
                newestModel.setCategoryId(categoryId);
                newestModel.setCategoryData(json);
                newestModel.setCacheIndex(1);
            }
        } else {
            //表示缓存
            if (models.size() < 1) {
                // models is empty in this branch, so this always sets 1.
                model.setCacheIndex(models.size() + 1);
                models.add(model);
            }
        }
        Collections.sort(models, new Comparator<FollowDataModel>() {
            @Override
            public int compare(FollowDataModel v1, FollowDataModel v2) {
                // Subtracting v1 from v2 sorts by cacheIndex from highest to lowest, so the list
                // enters the transaction in that order; indexes 1 and 3 are written as 3, then 1.
                return FollowDataModel.cacheIndexOf(v2) - FollowDataModel.cacheIndexOf(v1);
            }
        });
        FlowManager.a(AppDatabase.class).beginTransactionAsync(new ProcessModelTransaction.Builder(new ProcessModelTransaction.ProcessModel<FollowDataModel>() {
            @Override
            public void processModel(FollowDataModel model, DatabaseWrapper wrapper) {
                // Rows read from the table carry their _id, so they take the update path; the
                // freshly built model still has 0 and is saved as a new row.
                if (model.get_id() > 0) {
                    //更新
                    model.update();
                } else {
                    //插入
                    model.save();
                }
                // The log line is built only when debug logging is on.
                if (DebugLog.isDebug()) {
                    DebugLog.d("MineFollowHomeUI", "###save/update:" + model);
                }
            }
        }).addAll(models).build()).a().d();
    }
}
