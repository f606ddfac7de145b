/*
 * Maps StatisticsDeliverModel objects to the `StatisticsDeliverModel` SQLite table for DBFlow. The
 * static Property fields name the eight columns. The SQL strings define the table and its insert,
 * update and delete statements, and the binding methods fill their placeholders from the model's
 * getters. Rows are read back column by column into a model created by j(). The `_id` primary key
 * drives both the existence check and every WHERE clause. Placeholder positions follow the column
 * order of the SQL strings, so a new column must go into A(), every statement, every binding
 * method and ALL_COLUMN_PROPERTIES together.
 */
package app.db2;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class StatisticsDeliverModelAdapter extends ModelAdapter<StatisticsDeliverModel> {

	/**
	 * Both this and J() return REPLACE, in step with the OR REPLACE clauses of the SQL strings
	 * below, so a row that clashes on `_id` takes the place of the stored one instead of failing.
	 */
	@Override
	public final ConflictAction D() {
	    return ConflictAction.REPLACE;
	}

	@Override
	public final ConflictAction J() {
	    return ConflictAction.REPLACE;
	}

    public StatisticsDeliverModelAdapter(DatabaseDefinition holder) {
        super(holder);
    }

    /**
     * A new AutoIncrementModelSaver is built on every call; it pairs with the AUTOINCREMENT `_id`
     * defined in A().
     */
    @Override
    public final ModelSaver<StatisticsDeliverModel> r() {
        return new AutoIncrementModelSaver<>();
    }

    public static final Property<Integer> ID = new Property<>(StatisticsDeliverModel.class, "_id");

    public static final Property<String> DATA = new Property<>(StatisticsDeliverModel.class, "data");

    public static final Property<Integer> TYPE = new Property<>(StatisticsDeliverModel.class, "type");

    public static final Property<Integer> RETRY = new Property<>(StatisticsDeliverModel.class, "retry");

    public static final Property<Integer> ARG1 = new Property<>(StatisticsDeliverModel.class, "arg1");

    public static final Property<Integer> ARG2 = new Property<>(StatisticsDeliverModel.class, "arg2");

    /**
     * argStr1 and argStr2 are typed Integer here and INTEGER in A(), and are read and written like
     * the other integer columns.
     */
    public static final Property<Integer> ARG_STR1 = new Property<>(StatisticsDeliverModel.class, "argStr1");

    public static final Property<Integer> ARG_STR2 = new Property<>(StatisticsDeliverModel.class, "argStr2");

    /**
     * Same order as the columns in A() and z(); t() returns this shared array itself.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = {
            ID,
        DATA,
        TYPE,
        RETRY,
        ARG1,
        ARG2,
        ARG_STR1,
        ARG_STR2};

    @Override
    public final IProperty[] t() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final Class<StatisticsDeliverModel> e() {
        return StatisticsDeliverModel.class;
    }

    @Override
    public final String a() {
        return "`StatisticsDeliverModel`";
    }

    @Override
    public final Property a(String columnName) {
        columnName = QueryBuilder.k(columnName);
        switch (columnName) {
            case "`_id`": {
                return ID;
            }
            case "`data`": {
                return DATA;
            }
            case "`type`": {
                return TYPE;
            }
            case "`retry`": {
                return RETRY;
            }
            case "`arg1`": {
                return ARG1;
            }
            case "`arg2`": {
                return ARG2;
            }
            case "`argStr1`": {
                return ARG_STR1;
            }
            case "`argStr2`": {
                return ARG_STR2;
            }
            default: {
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }

    @Override
    public final String u() {
        return "_id";
    }

    @Override
    public final String A() {
        return "CREATE TABLE IF NOT EXISTS `StatisticsDeliverModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `data` TEXT, `type` INTEGER, `retry` INTEGER, `arg1` INTEGER, `arg2` INTEGER, `argStr1` INTEGER, `argStr2` INTEGER)";
    }

    @Override
    public final void a(FlowCursor cursor, StatisticsDeliverModel model) {
        model.set_id(cursor.f("_id"));
        model.setData(cursor.i("data"));
        model.setType(cursor.f("type"));
        model.setRetry(cursor.f("retry"));
        model.setArg1(cursor.f("arg1"));
        model.setArg2(cursor.f("arg2"));
        model.setArgStr1(cursor.f("argStr1"));
        model.setArgStr2(cursor.f("argStr2"));
    }

    @Override
    public final boolean e(StatisticsDeliverModel model, DatabaseWrapper wrapper) {
        return model.get_id() > 0 &&
            SQLite.selectCountOf()
            .c(StatisticsDeliverModel.class).b(new SQLOperator[]{g(model)})
            .c(wrapper);
    }

    @Override
    public final OperatorGroup g(StatisticsDeliverModel model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.a(ID.e(model.get_id()));
        return clause;
    }

    @Override
    public final void a(StatisticsDeliverModel model, Number number) {
        model.set_id(number.intValue());
    }

    @Override
    public final Number e(StatisticsDeliverModel model) {
        return model.get_id();
    }

    @Override
    public final void c(DatabaseStatement statement, StatisticsDeliverModel model) {
        statement.a(1, model.get_id());
        statement.b(2, model.getData());
        statement.a(3, model.getType());
        statement.a(4, model.getRetry());
        statement.a(5, model.getArg1());
        statement.a(6, model.getArg2());
        statement.a(7, model.getArgStr1());
        statement.a(8, model.getArgStr2());
        statement.a(9, model.get_id());
    }

    @Override
    public final void b(ContentValues contentValues, StatisticsDeliverModel model) {
        contentValues.put("`data`", model.getData());
        contentValues.put("`type`", model.getType());
        contentValues.put("`retry`", model.getRetry());
        contentValues.put("`arg1`", model.getArg1());
        contentValues.put("`arg2`", model.getArg2());
        contentValues.put("`argStr1`", model.getArgStr1());
        contentValues.put("`argStr2`", model.getArgStr2());
    }

    @Override
    public final void a(ContentValues contentValues, StatisticsDeliverModel model) {
        contentValues.put("`_id`", model.get_id());
        b(contentValues, model);
    }

    @Override
    public final void b(DatabaseStatement statement, StatisticsDeliverModel model) {
        // the id goes first, the other columns follow it
        statement.a(1, model.get_id());
        a(statement, model, 1);
    }

    @Override
    public final void a(DatabaseStatement statement, StatisticsDeliverModel model, int start) {
        statement.b(start + 1, model.getData());
        statement.a(start + 2, model.getType());
        statement.a(start + 3, model.getRetry());
        statement.a(start + 4, model.getArg1());
        statement.a(start + 5, model.getArg2());
        statement.a(start + 6, model.getArgStr1());
        statement.a(start + 7, model.getArgStr2());
    }

    @Override
    public final String F() {
        return "INSERT OR REPLACE INTO `StatisticsDeliverModel`(`data`,`type`,`retry`,`arg1`,`arg2`,`argStr1`,`argStr2`) VALUES (?,?,?,?,?,?,?)";

    }

    @Override
    public final String z() {
        return "INSERT OR REPLACE INTO `StatisticsDeliverModel`(`_id`,`data`,`type`,`retry`,`arg1`,`arg2`,`argStr1`,`argStr2`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String L() {
        return "UPDATE OR REPLACE `StatisticsDeliverModel` SET `_id`=?,`data`=?,`type`=?,`retry`=?,`arg1`=?,`arg2`=?,`argStr1`=?,`argStr2`=? WHERE `_id`=?";

    }

    @Override
    public final String C() {
        return "DELETE FROM `StatisticsDeliverModel` WHERE `_id`=?";
    }

    @Override
    public final void a(DatabaseStatement statement, StatisticsDeliverModel model) {
        statement.a(1, model.get_id());
    }

    @Override
    public final StatisticsDeliverModel j() {
        return new StatisticsDeliverModel();
    }

}
