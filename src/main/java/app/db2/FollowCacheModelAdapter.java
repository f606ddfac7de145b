/*
 * Maps FollowCacheModel objects to the FollowCacheModel table, which has an autoincrementing `_id`
 * plus uid, cacheType and cacheData. The bind methods copy getters into placeholders in the column
 * order of the SQL strings below. loadFromCursor reads the values back by name. getProperty
 * resolves quoted column names to the static Property handles, and FollowCacheModel filters on UID
 * and CACHE_TYPE.
 */
package app.db2;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;

import store.ModelAdapter;
import database.DatabaseStatement;
import database.DatabaseWrapper;
import database.FlowCursor;
import sh.DatabaseDefinition;
import property.IProperty;
import property.Property;

public final class FollowCacheModelAdapter extends ModelAdapter<FollowCacheModel> {
    public static final Property<Integer> ID = new Property<>(FollowCacheModel.class, "_id");
    /**
     * UID and CACHE_TYPE are the filters that replaceCache, findByUidAndType and deleteByUid build
     * their queries from.
     */
    public static final Property<String> UID = new Property<>(FollowCacheModel.class, "uid");
    public static final Property<Integer> CACHE_TYPE = new Property<>(FollowCacheModel.class, "cacheType");
    public static final Property<String> CACHE_DATA = new Property<>(FollowCacheModel.class, "cacheData");
    /**
     * Same order as the columns in CREATE TABLE and the full INSERT in z().
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = {ID, UID, CACHE_TYPE, CACHE_DATA};

    public FollowCacheModelAdapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    /**
     * REPLACE, in line with the OR REPLACE clauses in the SQL strings.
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
     * The autoincrement saver matches the `_id` AUTOINCREMENT column.
     */
    @Override
    public final ModelSaver<FollowCacheModel> r() {
        return new AutoIncrementModelSaver<>();
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    /**
     * Binds five update placeholders: 1 to 4 are the SET values and 5 is the WHERE key. The same
     * id fills both, so the key is kept.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, FollowCacheModel followCacheModel) {
        databaseStatement.bindLong(1, followCacheModel.get_id());
        databaseStatement.b(2, followCacheModel.getUid());
        databaseStatement.bindLong(3, followCacheModel.getCacheType());
        databaseStatement.b(4, followCacheModel.getCacheData());
        databaseStatement.bindLong(5, followCacheModel.get_id());
    }

    @Override
    public final FollowCacheModel newInstance() {
        return new FollowCacheModel();
    }

    /**
     * Puts every column except `_id`; a(ContentValues, ...) adds `_id` and then calls this.
     */
    @Override
    public final void b(ContentValues contentValues, FollowCacheModel followCacheModel) {
        contentValues.put("`uid`", followCacheModel.getUid());
        contentValues.put("`cacheType`", Integer.valueOf(followCacheModel.getCacheType()));
        contentValues.put("`cacheData`", followCacheModel.getCacheData());
    }

    @Override
    public final Class<FollowCacheModel> getModelClass() {
        return FollowCacheModel.class;
    }

    /**
     * The switch maps the quoted name to an index from 0 to 3, and the nested ifs turn that index
     * into a Property. For example, "`cacheData`" gives c=3 and returns CACHE_DATA. An unknown
     * name keeps c at -1 and ends in IllegalArgumentException.
     */
    @Override
    public final Property getProperty(String str) {
        String quoted = QueryBuilder.k(str);
        int c;
        switch (quoted) {
            case "`cacheData`":
                c = 3;
                break;
            case "`cacheType`":
                c = 2;
                break;
            case "`_id`":
                c = 0;
                break;
            case "`uid`":
                c = 1;
                break;
            default:
                c = -1;
                break;
        }
        if (c != 0) {
            if (c != 1) {
                if (c != 2) {
                    if (c != 3) {
                        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
                    }
                    return CACHE_DATA;
                }
                return CACHE_TYPE;
            }
            return UID;
        }
        return ID;
    }

    /**
     * Binds for the full insert in z(): `_id` at 1, then a(..., 1) fills 2 to 4.
     */
    @Override
    public final void b(DatabaseStatement databaseStatement, FollowCacheModel followCacheModel) {
        databaseStatement.bindLong(1, followCacheModel.get_id());
        a(databaseStatement, followCacheModel, 1);
    }

    /**
     * Builds the `_id` = id clause that exists filters its count with.
     */
    @Override
    public final OperatorGroup getPrimaryConditionClause(FollowCacheModel followCacheModel) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.a(ID.e(Integer.valueOf(followCacheModel.get_id())));
        return clause;
    }

    @Override
    public final void a(ContentValues contentValues, FollowCacheModel followCacheModel) {
        contentValues.put("`_id`", Integer.valueOf(followCacheModel.get_id()));
        b(contentValues, followCacheModel);
    }

    /**
     * Binds the three non-key values at i+1 to i+3. With i=1 they follow the id; with i=0 they
     * fill the three placeholders of F().
     */
    @Override
    public final void a(DatabaseStatement databaseStatement, FollowCacheModel followCacheModel, int i) {
        databaseStatement.b(i + 1, followCacheModel.getUid());
        databaseStatement.bindLong(i + 2, followCacheModel.getCacheType());
        databaseStatement.b(i + 3, followCacheModel.getCacheData());
    }

    /**
     * Binds only the key, matching the single placeholder of getDeleteStatementQuery.
     */
    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, FollowCacheModel followCacheModel) {
        databaseStatement.bindLong(1, followCacheModel.get_id());
    }

    /**
     * Each column is read by name, so the cursor's column order does not matter.
     */
    @Override
    public final void loadFromCursor(FlowCursor flowCursor, FollowCacheModel followCacheModel) {
        followCacheModel.set_id(flowCursor.f("_id"));
        followCacheModel.setUid(flowCursor.i("uid"));
        followCacheModel.setCacheType(flowCursor.f("cacheType"));
        followCacheModel.setCacheData(flowCursor.i("cacheData"));
    }

    /**
     * The generated key is narrowed with intValue because the id field is an int.
     */
    @Override
    public final void updateAutoIncrement(FollowCacheModel followCacheModel, Number number) {
        followCacheModel.set_id(number.intValue());
    }

    @Override
    public final Number getAutoIncrementingId(FollowCacheModel followCacheModel) {
        return Integer.valueOf(followCacheModel.get_id());
    }

    /**
     * An id of 0 or below gives false at once; otherwise a primary-key count decides.
     */
    @Override
    public final boolean exists(FollowCacheModel followCacheModel, DatabaseWrapper databaseWrapper) {
        return followCacheModel.get_id() > 0 && SQLite.selectCountOf().c(FollowCacheModel.class).b(new SQLOperator[]{getPrimaryConditionClause(followCacheModel)}).c(databaseWrapper);
    }

    /**
     * The table has no unique constraint on (uid, cacheType), so keeping one row per pair relies
     * on replaceCache deleting the older rows.
     */
    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `FollowCacheModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `uid` TEXT, `cacheType` INTEGER, `cacheData` TEXT)";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `FollowCacheModel` WHERE `_id`=?";
    }

    /**
     * Insert without `_id`, letting the database assign the key; three placeholders.
     */
    @Override
    public final String F() {
        return "INSERT OR REPLACE INTO `FollowCacheModel`(`uid`,`cacheType`,`cacheData`) VALUES (?,?,?)";
    }

    /**
     * The SET list rewrites `_id` with its own value, and OR REPLACE resolves any clash by
     * replacing the other row.
     */
    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE OR REPLACE `FollowCacheModel` SET `_id`=?,`uid`=?,`cacheType`=?,`cacheData`=? WHERE `_id`=?";
    }

    @Override
    public final String getTableName() {
        return "`FollowCacheModel`";
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "_id";
    }

    /**
     * Full insert that includes `_id`, with four placeholders bound by b(DatabaseStatement, ...).
     */
    @Override
    public final String z() {
        return "INSERT OR REPLACE INTO `FollowCacheModel`(`_id`,`uid`,`cacheType`,`cacheData`) VALUES (?,?,?,?)";
    }
}
