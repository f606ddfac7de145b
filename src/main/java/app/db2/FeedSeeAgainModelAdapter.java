/*
 * Maps FeedSeeAgainModel objects to the FeedSeeAgainModel table, which has an autoincrementing
 * `_id` plus videoId, mediaType, uiType and saveTime. The bind methods write getters into
 * placeholders in the column order of the SQL strings, and loadFromCursor reads the values back by
 * name. getProperty turns column names into the static Property handles. FeedSeeAgainModel uses
 * these handles for its videoId lookup, its trimming delete and its ordering.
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

public final class FeedSeeAgainModelAdapter extends ModelAdapter<FeedSeeAgainModel> {
    public static final Property<Integer> ID = new Property<>(FeedSeeAgainModel.class, "_id");
    public static final Property<String> VIDEO_ID = new Property<>(FeedSeeAgainModel.class, "videoId");
    public static final Property<String> MEDIA_TYPE = new Property<>(FeedSeeAgainModel.class, "mediaType");
    public static final Property<Integer> UI_TYPE = new Property<>(FeedSeeAgainModel.class, "uiType");
    /**
     * FeedSeeAgainModel uses SAVE_TIME for both the trimming subquery and the queryAll ordering,
     * so its name must stay in step with the saveTime column.
     */
    public static final Property<Long> SAVE_TIME = new Property<>(FeedSeeAgainModel.class, "saveTime");
    /**
     * Same order as the columns in the CREATE TABLE statement and the full INSERT in z().
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = {ID, VIDEO_ID, MEDIA_TYPE, UI_TYPE, SAVE_TIME};

    public FeedSeeAgainModelAdapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    /**
     * REPLACE, matching the OR REPLACE clauses in the insert and update strings.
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
    public final ModelSaver<FeedSeeAgainModel> r() {
        return new AutoIncrementModelSaver<>();
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    /**
     * Binds the six update placeholders: 1 to 5 are the SET values and 6 is the WHERE key. The
     * same id goes into the first and last slots, so the key stays unchanged.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, FeedSeeAgainModel feedSeeAgainModel) {
        databaseStatement.bindLong(1, feedSeeAgainModel.get_id());
        databaseStatement.b(2, feedSeeAgainModel.getVideoId());
        databaseStatement.b(3, feedSeeAgainModel.getMediaType());
        databaseStatement.bindLong(4, feedSeeAgainModel.getUiType());
        databaseStatement.bindLong(5, feedSeeAgainModel.getSaveTime());
        databaseStatement.bindLong(6, feedSeeAgainModel.get_id());
    }

    @Override
    public final FeedSeeAgainModel newInstance() {
        return new FeedSeeAgainModel();
    }

    /**
     * Puts every column except `_id`; a(ContentValues, ...) puts `_id` and then delegates here.
     */
    @Override
    public final void b(ContentValues contentValues, FeedSeeAgainModel feedSeeAgainModel) {
        contentValues.put("`videoId`", feedSeeAgainModel.getVideoId());
        contentValues.put("`mediaType`", feedSeeAgainModel.getMediaType());
        contentValues.put("`uiType`", Integer.valueOf(feedSeeAgainModel.getUiType()));
        contentValues.put("`saveTime`", Long.valueOf(feedSeeAgainModel.getSaveTime()));
    }

    @Override
    public final Class<FeedSeeAgainModel> getModelClass() {
        return FeedSeeAgainModel.class;
    }

    /**
     * Works in two stages: the switch maps the quoted name to an index from 0 to 4, and the nested
     * ifs turn that index into a Property. For example, "`uiType`" gives c=3 and returns UI_TYPE.
     * An unknown name leaves c at -1, which fails every test and reaches the throw. A new column
     * needs both a case and a branch.
     */
    @Override
    public final Property getProperty(String str) {
        String quoted = QueryBuilder.k(str);
        int c;
        switch (quoted) {
            case "`saveTime`":
                c = 4;
                break;
            case "`uiType`":
                c = 3;
                break;
            case "`videoId`":
                c = 1;
                break;
            case "`_id`":
                c = 0;
                break;
            case "`mediaType`":
                c = 2;
                break;
            default:
                c = -1;
                break;
        }
        if (c != 0) {
            if (c != 1) {
                if (c != 2) {
                    if (c != 3) {
                        if (c != 4) {
                            throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
                        }
                        return SAVE_TIME;
                    }
                    return UI_TYPE;
                }
                return MEDIA_TYPE;
            }
            return VIDEO_ID;
        }
        return ID;
    }

    /**
     * Binds for the full insert in z(): `_id` at 1, then a(..., 1) fills 2 to 5.
     */
    @Override
    public final void b(DatabaseStatement databaseStatement, FeedSeeAgainModel feedSeeAgainModel) {
        databaseStatement.bindLong(1, feedSeeAgainModel.get_id());
        a(databaseStatement, feedSeeAgainModel, 1);
    }

    /**
     * Builds the `_id` = id condition that exists counts against.
     */
    @Override
    public final OperatorGroup getPrimaryConditionClause(FeedSeeAgainModel feedSeeAgainModel) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.a(ID.e(Integer.valueOf(feedSeeAgainModel.get_id())));
        return clause;
    }

    @Override
    public final void a(ContentValues contentValues, FeedSeeAgainModel feedSeeAgainModel) {
        contentValues.put("`_id`", Integer.valueOf(feedSeeAgainModel.get_id()));
        b(contentValues, feedSeeAgainModel);
    }

    /**
     * Binds the four non-key values at i+1 to i+4. With i=1 they fill 2 to 5 after the id; with
     * i=0 they fill 1 to 4, the four placeholders of F().
     */
    @Override
    public final void a(DatabaseStatement databaseStatement, FeedSeeAgainModel feedSeeAgainModel, int i) {
        databaseStatement.b(i + 1, feedSeeAgainModel.getVideoId());
        databaseStatement.b(i + 2, feedSeeAgainModel.getMediaType());
        databaseStatement.bindLong(i + 3, feedSeeAgainModel.getUiType());
        databaseStatement.bindLong(i + 4, feedSeeAgainModel.getSaveTime());
    }

    /**
     * Only the key is bound, matching the single placeholder of the delete string.
     */
    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, FeedSeeAgainModel feedSeeAgainModel) {
        databaseStatement.bindLong(1, feedSeeAgainModel.get_id());
    }

    /**
     * Reads by column name, so the order of the cursor's columns does not matter.
     */
    @Override
    public final void loadFromCursor(FlowCursor flowCursor, FeedSeeAgainModel feedSeeAgainModel) {
        feedSeeAgainModel.set_id(flowCursor.f("_id"));
        feedSeeAgainModel.setVideoId(flowCursor.i("videoId"));
        feedSeeAgainModel.setMediaType(flowCursor.i("mediaType"));
        feedSeeAgainModel.setUiType(flowCursor.f("uiType"));
        feedSeeAgainModel.setSaveTime(flowCursor.g("saveTime"));
    }

    /**
     * The generated key is narrowed with intValue because the id field is an int.
     */
    @Override
    public final void updateAutoIncrement(FeedSeeAgainModel feedSeeAgainModel, Number number) {
        feedSeeAgainModel.set_id(number.intValue());
    }

    @Override
    public final Number getAutoIncrementingId(FeedSeeAgainModel feedSeeAgainModel) {
        return Integer.valueOf(feedSeeAgainModel.get_id());
    }

    /**
     * An id of 0 or below returns false without a query; otherwise the count filtered by the
     * primary-key clause decides.
     */
    @Override
    public final boolean exists(FeedSeeAgainModel feedSeeAgainModel, DatabaseWrapper databaseWrapper) {
        return feedSeeAgainModel.get_id() > 0 && SQLite.selectCountOf().c(FeedSeeAgainModel.class).b(new SQLOperator[]{getPrimaryConditionClause(feedSeeAgainModel)}).c(databaseWrapper);
    }

    /**
     * The table puts no unique constraint on videoId, so one row per video depends on the lookup
     * in saveRecord.
     */
    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `FeedSeeAgainModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `videoId` TEXT, `mediaType` TEXT, `uiType` INTEGER, `saveTime` INTEGER)";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `FeedSeeAgainModel` WHERE `_id`=?";
    }

    /**
     * Insert without `_id`, so the database assigns the key; four placeholders.
     */
    @Override
    public final String F() {
        return "INSERT OR REPLACE INTO `FeedSeeAgainModel`(`videoId`,`mediaType`,`uiType`,`saveTime`) VALUES (?,?,?,?)";
    }

    /**
     * The SET list rewrites `_id` with its own value, and OR REPLACE resolves any clash by
     * replacing the other row.
     */
    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE OR REPLACE `FeedSeeAgainModel` SET `_id`=?,`videoId`=?,`mediaType`=?,`uiType`=?,`saveTime`=? WHERE `_id`=?";
    }

    @Override
    public final String getTableName() {
        return "`FeedSeeAgainModel`";
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "_id";
    }

    /**
     * Full insert that includes `_id`, bound by b(DatabaseStatement, ...).
     */
    @Override
    public final String z() {
        return "INSERT OR REPLACE INTO `FeedSeeAgainModel`(`_id`,`videoId`,`mediaType`,`uiType`,`saveTime`) VALUES (?,?,?,?,?)";
    }
}
