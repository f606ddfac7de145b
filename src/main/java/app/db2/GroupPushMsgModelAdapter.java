/*
 * Maps GroupPushMsgModel to the GroupPushMsgModel table for DBFlow, with columns _id, json,
 * timestamp, index, taskId and groupTotalMsg. The data fields are read and written directly on the
 * model, and only the row id goes through get_id and set_id. Every binding method puts _id first
 * and the five data columns at offset plus one to five, in the same order as the placeholders of
 * the SQL strings. Adding a column therefore means changing the offsets, the strings and the
 * property array together. Lookups, updates and deletes all key on _id.
 */
package app.db2;

import android.content.ContentValues;

import com.mirovex.v1.databases.model.GroupPushMsgModel;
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

public final class GroupPushMsgModelAdapter extends ModelAdapter<GroupPushMsgModel> {
    public static final Property<Integer> idProperty = new Property<>(GroupPushMsgModel.class, "_id");

    public static final Property<String> jsonProperty = new Property<>(GroupPushMsgModel.class, "json");

    /**
     * timestamp is a long on the model and is stored in an INTEGER column.
     */
    public static final Property<Long> timestampProperty = new Property<>(GroupPushMsgModel.class, "timestamp");

    /**
     * index is an SQL keyword, so every SQL string and ContentValues key wraps it in backticks.
     */
    public static final Property<Integer> indexProperty = new Property<>(GroupPushMsgModel.class, "index");

    public static final Property<String> taskIdProperty = new Property<>(GroupPushMsgModel.class, "taskId");

    public static final Property<Integer> groupTotalMsgProperty = new Property<>(GroupPushMsgModel.class, "groupTotalMsg");

    /**
     * Order matches the create string: _id, json, timestamp, index, taskId, groupTotalMsg.
     */
    public static final IProperty[] allProperties = { idProperty,jsonProperty,timestampProperty,indexProperty,taskIdProperty,groupTotalMsgProperty };

    public GroupPushMsgModelAdapter(DatabaseDefinition databaseHolder) {
        super(databaseHolder);
    }

    @Override
    public final void b(ContentValues contentValues, GroupPushMsgModel model) {
        contentValues.put("`json`", model.json);
        contentValues.put("`timestamp`", model.timestamp);
        contentValues.put("`index`", model.index);
        contentValues.put("`taskId`", model.taskId);
        contentValues.put("`groupTotalMsg`", model.groupTotalMsg);
    }

    @Override
    public final void b(DatabaseStatement dBStatement, GroupPushMsgModel model) {
        dBStatement.a(1, model.get_id());
        a(dBStatement, model,1);
    }

    @Override
    public final void c(DatabaseStatement dBStatement, GroupPushMsgModel model) {
        dBStatement.a(1, model.get_id());
        a(dBStatement, model,1);
        dBStatement.a(7, model.get_id());
    }

    @Override
    public final void a(DatabaseStatement dBStatement, GroupPushMsgModel model) {
        dBStatement.a(1, model.get_id());
    }

    @Override
    public final void a(ContentValues contentValues, GroupPushMsgModel model) {
        contentValues.put("`_id`", model.get_id());
        b(contentValues, model);
    }

    @Override
    public final void a(DatabaseStatement dBStatement, GroupPushMsgModel model, int i) {
        dBStatement.b(i + 1, model.json);
        dBStatement.a(i + 2, model.timestamp);
        dBStatement.a(i + 3, model.index);
        dBStatement.b(i + 4, model.taskId);
        dBStatement.a(i + 5, model.groupTotalMsg);
    }

    @Override
    public final void a(FlowCursor cursor, GroupPushMsgModel model) {
        model.set_id(cursor.f("_id"));

        model.json = cursor.i("json");

        model.timestamp = cursor.g("timestamp");

        model.index = cursor.f("index");

        model.taskId = cursor.i("taskId");

        model.groupTotalMsg = cursor.f("groupTotalMsg");

    }

    @Override
    public final boolean e(GroupPushMsgModel model, DatabaseWrapper wrapper) {
        return model.get_id() > 0 && SQLite.selectCountOf().c(GroupPushMsgModel.class).b(g(model)).c(wrapper);
    }

    @Override
    public final OperatorGroup g(GroupPushMsgModel model) {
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
            case "`json`": {
                return jsonProperty;
            }
            case "`timestamp`": {
                return timestampProperty;
            }
            case "`index`": {
                return indexProperty;
            }
            case "`taskId`": {
                return taskIdProperty;
            }
            case "`groupTotalMsg`": {
                return groupTotalMsgProperty;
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
    public final void a(GroupPushMsgModel model, Number newRowId) {
        model.set_id(newRowId.intValue());
    }

    @Override
    public final Number e(GroupPushMsgModel model) {
        return model.get_id();
    }

    @Override
    public final String A() {
        // AUTOINCREMENT keeps SQLite from reusing the _id values of deleted rows.
        return "CREATE TABLE IF NOT EXISTS `GroupPushMsgModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `json` TEXT, `timestamp` INTEGER, `index` INTEGER, `taskId` TEXT, `groupTotalMsg` INTEGER)";
    }

    @Override
    public final String z() {
        return "INSERT OR REPLACE INTO `GroupPushMsgModel`(`_id`,`json`,`timestamp`,`index`,`taskId`,`groupTotalMsg`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final String L() {
        // Every column, _id included, is written from the model; the trailing placeholder selects
        // the row by its old _id.
        return "UPDATE OR REPLACE `GroupPushMsgModel` SET `_id`=?,`json`=?,`timestamp`=?,`index`=?,`taskId`=?,`groupTotalMsg`=? WHERE `_id`=?";
    }

    @Override
    public final String C() {
        return "DELETE FROM `GroupPushMsgModel` WHERE `_id`=?";
    }

    @Override
    public final String F() {
        // Leaves out _id so the table assigns it.
        return "INSERT OR REPLACE INTO `GroupPushMsgModel`(`json`,`timestamp`,`index`,`taskId`,`groupTotalMsg`) VALUES (?,?,?,?,?)";
    }

    @Override
    public final ConflictAction D() {
        // REPLACE, matching the OR REPLACE used in the insert and update strings.
        return ConflictAction.REPLACE;
    }

    @Override
    public final ConflictAction J() {
        return ConflictAction.REPLACE;
    }

    @Override
    public final String a() {
        return "`GroupPushMsgModel`";
    }

    @Override
    public final GroupPushMsgModel j() {
        return new GroupPushMsgModel();
    }

    @Override
    public final IProperty[] t() {
        return allProperties;
    }

    @Override
    public final Class<GroupPushMsgModel> e() {
        return GroupPushMsgModel.class;
    }

    @Override
    public final ModelSaver<GroupPushMsgModel> r() {
        // AutoIncrementModelSaver pairs with the AUTOINCREMENT _id column.
        return new AutoIncrementModelSaver<GroupPushMsgModel>();
    }
}
