/*
 * Maps FollowDataModel to the FollowDataModel table for DBFlow. It declares one Property per
 * column, copies fields into ContentValues and statement arguments, reads them back from a cursor,
 * and supplies the SQL strings for create, insert, update and delete. All binding methods share
 * one layout: _id first, then cateId, cateData, cacheIndex and userId at offset plus one to four.
 * That layout must line up with the placeholder order in the SQL strings. The existence check and
 * the where clause both key on _id, and a row id of 0 or below counts as not stored.
 */
package app.db2;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class FollowDataModelAdapter extends ModelAdapter<FollowDataModel> {
    /**
     * Column names differ from field names: categoryId maps to cateId and categoryData to
     * cateData. Other classes filter queries with these Properties.
     */
    public static final Property<Integer> idProperty = new Property<>(FollowDataModel.class, "_id");

    public static final Property<String> categoryIdProperty = new Property<>(FollowDataModel.class, "cateId");

    public static final Property<String> categoryDataProperty = new Property<>(FollowDataModel.class, "cateData");

    public static final Property<Integer> cacheIndexProperty = new Property<>(FollowDataModel.class, "cacheIndex");

    public static final Property<String> userIdProperty = new Property<>(FollowDataModel.class, "userId");

    /**
     * Same order as the columns in the create and full insert strings.
     */
    public static final IProperty[] allProperties = { idProperty,categoryIdProperty,categoryDataProperty,cacheIndexProperty,userIdProperty };

    public FollowDataModelAdapter(DatabaseDefinition databaseHolder) {
        super(databaseHolder);
    }

    @Override
    public final void b(ContentValues contentValues, FollowDataModel model) {
        contentValues.put("`cateId`", model.getCategoryId());
        contentValues.put("`cateData`", model.getCategoryData());
        contentValues.put("`cacheIndex`", model.getCacheIndex());
        contentValues.put("`userId`", model.getUserId());
    }

    @Override
    public final void b(DatabaseStatement dBStatement, FollowDataModel model) {
        dBStatement.a(1, model.get_id());
        a(dBStatement, model,1);
    }

    @Override
    public final void c(DatabaseStatement dBStatement, FollowDataModel model) {
        dBStatement.a(1, model.get_id());
        a(dBStatement, model,1);
        dBStatement.a(6, model.get_id());
    }

    @Override
    public final void a(DatabaseStatement dBStatement, FollowDataModel model) {
        dBStatement.a(1, model.get_id());
    }

    @Override
    public final void a(ContentValues contentValues, FollowDataModel model) {
        contentValues.put("`_id`", model.get_id());
        b(contentValues, model);
    }

    @Override
    public final void a(DatabaseStatement dBStatement, FollowDataModel model, int i) {
        dBStatement.b(i + 1, model.getCategoryId());
        dBStatement.b(i + 2, model.getCategoryData());
        dBStatement.a(i + 3, model.getCacheIndex());
        dBStatement.b(i + 4, model.getUserId());
    }

    @Override
    public final void a(FlowCursor cursor, FollowDataModel model) {
        model.set_id(cursor.f("_id"));

        model.setCategoryId(cursor.i("cateId"));

        model.setCategoryData(cursor.i("cateData"));

        model.setCacheIndex(cursor.f("cacheIndex"));

        model.setUserId(cursor.i("userId"));

    }

    @Override
    public final boolean e(FollowDataModel model, DatabaseWrapper wrapper) {
        return model.get_id() > 0 && SQLite.selectCountOf().c(FollowDataModel.class).b(g(model)).c(wrapper);
    }

    @Override
    public final OperatorGroup g(FollowDataModel model) {
        // The clause holds only the _id condition, so lookups by this model ignore every other
        // column.
        OperatorGroup op = OperatorGroup.clause();
        op.a(idProperty.e(model.get_id()));
        return op;
    }

    @Override
    public final Property a(String name) {
        switch (QueryBuilder.k(name)) {
            case "`_id`": {
                return idProperty;
            }
            case "`cateId`": {
                return categoryIdProperty;
            }
            case "`cateData`": {
                return categoryDataProperty;
            }
            case "`cacheIndex`": {
                return cacheIndexProperty;
            }
            case "`userId`": {
                return userIdProperty;
            }
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }
    @Override
    public final String u() {
        return "_id";
    }

    @Override
    public final void a(FollowDataModel model, Number newRowId) {
        model.set_id(newRowId.intValue());
    }

    @Override
    public final Number e(FollowDataModel model) {
        return model.get_id();
    }

    @Override
    public final String A() {
        // Because _id is AUTOINCREMENT, SQLite hands out new ids itself and does not reuse the ids
        // of deleted rows.
        return "CREATE TABLE IF NOT EXISTS `FollowDataModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `cateId` TEXT, `cateData` TEXT, `cacheIndex` INTEGER, `userId` TEXT)";
    }

    @Override
    public final String z() {
        return "INSERT OR REPLACE INTO `FollowDataModel`(`_id`,`cateId`,`cateData`,`cacheIndex`,`userId`) VALUES (?,?,?,?,?)";
    }

    @Override
    public final String L() {
        return "UPDATE OR REPLACE `FollowDataModel` SET `_id`=?,`cateId`=?,`cateData`=?,`cacheIndex`=?,`userId`=? WHERE `_id`=?";
    }

    @Override
    public final String C() {
        return "DELETE FROM `FollowDataModel` WHERE `_id`=?";
    }

    @Override
    public final String F() {
        // Insert without _id, letting the table assign it; on a conflict the existing row is
        // replaced.
        return "INSERT OR REPLACE INTO `FollowDataModel`(`cateId`,`cateData`,`cacheIndex`,`userId`) VALUES (?,?,?,?)";
    }

    @Override
    public final ModelSaver<FollowDataModel> r() {
        // Auto-increment saver, matching the AUTOINCREMENT _id column.
        return new AutoIncrementModelSaver<FollowDataModel>();
    }

    @Override
    public final ConflictAction D() {
        // REPLACE, consistent with the OR REPLACE in the insert and update strings.
        return ConflictAction.REPLACE;
    }

    @Override
    public final ConflictAction J() {
        return ConflictAction.REPLACE;
    }

    @Override
    public final String a() {
        return "`FollowDataModel`";
    }

    @Override
    public final FollowDataModel j() {
        return new FollowDataModel();
    }

    @Override
    public final IProperty[] t() {
        return allProperties;
    }

    @Override
    public final Class<FollowDataModel> e() {
        return FollowDataModel.class;
    }
}
