/*
 * DbFlow adapter between LoggerModel and the `LoggerModel` table: it declares the column
 * properties and the SQL for creating, inserting, updating and deleting rows. It also binds model
 * fields to statement positions and ContentValues, and loads models back from a cursor. Every
 * binding method writes fields in the column order of the SQL strings, so a new column needs the
 * same position in each of them. New rows go through an auto-increment saver, and the id SQLite
 * assigns is written back through the id setter.
 */
package logstore;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;

public final class LoggerModelAdapter extends ModelAdapter<LoggerModel> {
    public static final Property<Integer> idColumn = new Property<>(LoggerModel.class,  "_id");
    public static final Property<String> dataColumn = new Property<>(LoggerModel.class, "_data");
    public static final Property<Integer> retryColumn = new Property<>(LoggerModel.class, "_retry");
    public static final Property<Integer> typeColumn = new Property<>(LoggerModel.class, "_type");
    public static final Property<Integer> arg1Column = new Property<>(LoggerModel.class, "_arg1");
    public static final Property<Integer> arg2Column = new Property<>(LoggerModel.class, "_arg2");
    public static final Property<String> arg3Column = new Property<>(LoggerModel.class, "_arg3");
    public static final Property<String> arg4Column = new Property<>(LoggerModel.class, "_arg4");
    /**
     * Order matches the column list of the SQL strings: _id first, then data, retry, type, arg1 to
     * arg4.
     */
    public static final IProperty[] allColumns = new IProperty[]{idColumn, dataColumn, retryColumn, typeColumn, arg1Column, arg2Column, arg3Column, arg4Column};

    public LoggerModelAdapter(DatabaseDefinition definition) {
        super(definition);
    }

    @Override
    public final Class<LoggerModel> e() {
        return LoggerModel.class;
    }

    @Override
    public final String a() {
        return "`LoggerModel`";
    }

    /**
     * REPLACE here matches the OR REPLACE in the insert and update SQL below.
     */
    @Override
    public final ConflictAction D() {
        return ConflictAction.REPLACE;
    }

    @Override
    public final ConflictAction J() {
        return ConflictAction.REPLACE;
    }

    /**
     * Auto-increment saver, so rows inserted without an id take one from SQLite.
     */
    @Override
    public final ModelSaver<LoggerModel> r() {
        return new AutoIncrementModelSaver<>();
    }

    @Override
    public final String u() {
        return "_id";
    }

    @Override
    public final IProperty[] t() {
        return allColumns;
    }

    /**
     * Eight placeholders including _id, for rows that already carry an id.
     */
    @Override
    public final String z() {
        return "INSERT OR REPLACE INTO `LoggerModel`(`_id`,`_data`,`_retry`,`_type`,`_arg1`,`_arg2`,`_arg3`,`_arg4`) VALUES (?,?,?,?,?,?,?,?)";
    }

    /**
     * Seven placeholders without _id, so SQLite assigns the id through AUTOINCREMENT.
     */
    @Override
    public final String F() {
        return "INSERT OR REPLACE INTO `LoggerModel`(`_data`,`_retry`,`_type`,`_arg1`,`_arg2`,`_arg3`,`_arg4`) VALUES (?,?,?,?,?,?,?)";
    }

    /**
     * Nine placeholders: positions 1–8 are the SET values, 9 is the id in the WHERE clause.
     */
    @Override
    public final String L() {
        return "UPDATE OR REPLACE `LoggerModel` SET `_id`=?,`_data`=?,`_retry`=?,`_type`=?,`_arg1`=?,`_arg2`=?,`_arg3`=?,`_arg4`=? WHERE `_id`=?";
    }

    @Override
    public final String C() {
        // Its single placeholder is filled by the one-argument binder below.
        return "DELETE FROM `LoggerModel` WHERE `_id`=?";
    }

    @Override
    public final String A() {
        // AUTOINCREMENT keeps ids rising and never reuses a deleted row's id.
        return "CREATE TABLE IF NOT EXISTS `LoggerModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `_data` TEXT, `_retry` INTEGER, `_type` INTEGER, `_arg1` INTEGER, `_arg2` INTEGER, `_arg3` TEXT, `_arg4` TEXT)";
    }

    /**
     * Binds the seven non-id columns starting after `count`: with count 0 they fill positions 1–7
     * of the id-less insert; with count 1 they fill 2–8 after the id at 1.
     */
    @Override
    public final void a(DatabaseStatement statementWrapper, LoggerModel model, int count) {
        statementWrapper.b(count + 1, model.getData());
        statementWrapper.a(count + 2, model.getRetry());
        statementWrapper.a(count + 3, model.getType());
        statementWrapper.a(count + 4, model.getArg1());
        statementWrapper.a(count + 5, model.getArg2());
        statementWrapper.b(count + 6, model.getArg3());
        statementWrapper.b(count + 7, model.getArg4());
    }

    @Override
    public final void c(DatabaseStatement statementWrapper, LoggerModel model) {
        statementWrapper.a(1, model.get_id());
        statementWrapper.b(2, model.getData());
        statementWrapper.a(3, model.getRetry());
        statementWrapper.a(4, model.getType());
        statementWrapper.a(5, model.getArg1());
        statementWrapper.a(6, model.getArg2());
        statementWrapper.b(7, model.getArg3());
        statementWrapper.b(8, model.getArg4());
        statementWrapper.a(9, model.get_id());
    }

    @Override
    public final void b(DatabaseStatement statementWrapper, LoggerModel model) {
        // Id at position 1, then the other columns shifted by one, matching the eight-placeholder
        // insert.
        statementWrapper.a(1, model.get_id());
        a(statementWrapper, model, 1);
    }

    @Override
    public final LoggerModel j() {
        return new LoggerModel();
    }

    @Override
    public final boolean e(LoggerModel model, DatabaseWrapper wrapper) {
        // Returns false for an id of 0 or less without querying; otherwise it queries the table
        // using the primary-key condition built by g.
        return model.get_id() > 0 && SQLite.selectCountOf().c(LoggerModel.class).b(g(model)).c(wrapper);
    }

    @Override
    public final void b(ContentValues values, LoggerModel model) {
        values.put("`_data`", model.getData());
        values.put("`_retry`", model.getRetry());
        values.put("`_type`", model.getType());
        values.put("`_arg1`", model.getArg1());
        values.put("`_arg2`", model.getArg2());
        values.put("`_arg3`", model.getArg3());
        values.put("`_arg4`", model.getArg4());
    }

    @Override
    public final void a(ContentValues values, LoggerModel model) {
        values.put("`_id`", model.get_id());
        b(values, model);
    }

    @Override
    public final void a(DatabaseStatement statementWrapper, LoggerModel model) {
        // Binds only the id, which fills the one placeholder of the delete SQL.
        statementWrapper.a(1, model.get_id());
    }

    @Override
    public final OperatorGroup g(LoggerModel model) {
        // Condition on _id alone, used by the existence check to find this model's row.
        OperatorGroup group = OperatorGroup.clause();
        group.a(idColumn.e(model.get_id()));
        return group;
    }

    @Override
    public final void a(FlowCursor cursorWrapper, LoggerModel model) {
        // Each field is read by column name, so the order of columns in the result does not
        // matter.
        model.set_id(cursorWrapper.f("_id"));
        model.setData(cursorWrapper.i("_data"));
        model.setRetry(cursorWrapper.f("_retry"));
        model.setType(cursorWrapper.f("_type"));
        model.setArg1(cursorWrapper.f("_arg1"));
        model.setArg2(cursorWrapper.f("_arg2"));
        model.setArg3(cursorWrapper.i("_arg3"));
        model.setArg4(cursorWrapper.i("_arg4"));
    }

    @Override
    public final Property a(String fieldName) {
        // The name passes through QueryBuilder.k and is matched against backtick-quoted column
        // names; any other name throws IllegalArgumentException.
        switch (QueryBuilder.k(fieldName)) {
            case "`_data`":
                return dataColumn;
            case "`_retry`":
                return retryColumn;
            case "`_type`":
                return typeColumn;
            case "`_arg1`":
                return arg1Column;
            case "`_arg2`":
                return arg2Column;
            case "`_arg3`":
                return arg3Column;
            case "`_arg4`":
                return arg4Column;
            case "`_id`":
                return idColumn;
            default:
                throw new IllegalArgumentException(new StringBuilder().append("Invalid column name passed. Ensure you are calling the correct table's column").toString());
        }
    }

    @Override
    public final void a(LoggerModel loggerModel, Number id) {
        // The id is stored as an int through intValue, so a value beyond int range would be
        // truncated.
        loggerModel.set_id(id.intValue());
    }

    @Override
    public final Number e(LoggerModel loggerModel) {
        return loggerModel.get_id();
    }
}
