/*
 * Maps FeedArticleModel objects to and from the FeedArticleModel SQLite table for the ModelAdapter
 * base class. Static Property constants name the ten columns. The bind methods copy model getters
 * into statement placeholders in the column order used by the SQL strings below, and
 * loadFromCursor reads the values back by column name. Model accessors and column names do not
 * match: getArticleKey goes to videoId, getContent to cateId, getTimestamp to saveTime and getType
 * to readPosition. Title, image URL, description, url and source fill str1 through str5, and
 * exists treats an id of 0 or below as a row not yet stored.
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

public final class FeedArticleModelAdapter extends ModelAdapter<FeedArticleModel> {
    /**
     * Column handles used to build queries; each quoted name must match a column in
     * getCreationQuery, or queries built from it refer to a column the table lacks.
     */
    public static final Property<Integer> ID = new Property<>(FeedArticleModel.class, "_id");
    public static final Property<String> VIDEO_ID = new Property<>(FeedArticleModel.class, "videoId");
    public static final Property<String> CATE_ID = new Property<>(FeedArticleModel.class, "cateId");
    public static final Property<Long> SAVE_TIME = new Property<>(FeedArticleModel.class, "saveTime");
    public static final Property<Integer> READ_POSITION = new Property<>(FeedArticleModel.class, "readPosition");
    public static final Property<String> STR_1 = new Property<>(FeedArticleModel.class, "str1");
    public static final Property<String> STR_2 = new Property<>(FeedArticleModel.class, "str2");
    public static final Property<String> STR_3 = new Property<>(FeedArticleModel.class, "str3");
    public static final Property<String> STR_4 = new Property<>(FeedArticleModel.class, "str4");
    public static final Property<String> STR_5 = new Property<>(FeedArticleModel.class, "str5");
    /**
     * Listed in the same order as the columns of the CREATE TABLE statement and the full INSERT
     * returned by z().
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = {ID, VIDEO_ID, CATE_ID, SAVE_TIME, READ_POSITION, STR_1, STR_2, STR_3, STR_4, STR_5};

    public FeedArticleModelAdapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    /**
     * Returns REPLACE, the same conflict action written as OR REPLACE in the insert and update
     * strings further down.
     */
    @Override
    public final ConflictAction D() {
        return ConflictAction.REPLACE;
    }

    /**
     * Also REPLACE, so both conflict settings agree with the SQL text.
     */
    @Override
    public final ConflictAction J() {
        return ConflictAction.REPLACE;
    }

    /**
     * The autoincrement saver matches the `_id` column, which getCreationQuery declares
     * AUTOINCREMENT.
     */
    @Override
    public final ModelSaver<FeedArticleModel> r() {
        return new AutoIncrementModelSaver<>();
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    /**
     * Binds the eleven placeholders of getUpdateStatementQuery. Positions 1 to 10 are the SET
     * values in column order and 11 is the WHERE key, so the id is bound twice with the same value
     * and the row keeps its key. Adding a column shifts both the SET list and this final index.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, FeedArticleModel feedArticleModel) {
        databaseStatement.bindLong(1, feedArticleModel.get_id());
        // The article key is stored in the videoId column, the second SET position.
        databaseStatement.b(2, feedArticleModel.getArticleKey());
        databaseStatement.b(3, feedArticleModel.getContent());
        // The timestamp goes into saveTime as a long, and the type goes into readPosition at
        // position 5.
        databaseStatement.bindLong(4, feedArticleModel.getTimestamp());
        databaseStatement.bindLong(5, feedArticleModel.getType());
        databaseStatement.b(6, feedArticleModel.getTitle());
        databaseStatement.b(7, feedArticleModel.getImageUrl());
        databaseStatement.b(8, feedArticleModel.getDescription());
        databaseStatement.b(9, feedArticleModel.getUrl());
        databaseStatement.b(10, feedArticleModel.getSource());
        databaseStatement.bindLong(11, feedArticleModel.get_id());
    }

    @Override
    public final FeedArticleModel newInstance() {
        return new FeedArticleModel();
    }

    /**
     * Fills every column except `_id`, using backtick-quoted keys; a(ContentValues, ...) adds
     * `_id` and then calls this, so this is the part shared by writes with and without the key.
     */
    @Override
    public final void b(ContentValues contentValues, FeedArticleModel feedArticleModel) {
        contentValues.put("`videoId`", feedArticleModel.getArticleKey());
        contentValues.put("`cateId`", feedArticleModel.getContent());
        // Primitive values are boxed here because ContentValues.put takes wrapper objects.
        contentValues.put("`saveTime`", Long.valueOf(feedArticleModel.getTimestamp()));
        contentValues.put("`readPosition`", Integer.valueOf(feedArticleModel.getType()));
        contentValues.put("`str1`", feedArticleModel.getTitle());
        contentValues.put("`str2`", feedArticleModel.getImageUrl());
        contentValues.put("`str3`", feedArticleModel.getDescription());
        contentValues.put("`str4`", feedArticleModel.getUrl());
        contentValues.put("`str5`", feedArticleModel.getSource());
    }

    @Override
    public final Class<FeedArticleModel> getModelClass() {
        return FeedArticleModel.class;
    }

    /**
     * The argument goes through QueryBuilder.k and is then compared with backtick-quoted names, so
     * "`str3`" gives STR_3. Any other name throws IllegalArgumentException instead of returning
     * null.
     */
    @Override
    public final Property getProperty(String str) {
        switch (QueryBuilder.k(str)) {
            case "`_id`":
                return ID;
            case "`videoId`":
                return VIDEO_ID;
            case "`cateId`":
                return CATE_ID;
            case "`saveTime`":
                return SAVE_TIME;
            case "`readPosition`":
                return READ_POSITION;
            case "`str1`":
                return STR_1;
            case "`str2`":
                return STR_2;
            case "`str3`":
                return STR_3;
            case "`str4`":
                return STR_4;
            case "`str5`":
                return STR_5;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * Binds for the full insert in z(): `_id` goes at position 1, and a(..., 1) fills positions 2
     * through 10.
     */
    @Override
    public final void b(DatabaseStatement databaseStatement, FeedArticleModel feedArticleModel) {
        databaseStatement.bindLong(1, feedArticleModel.get_id());
        // Offset 1 moves every value past the id slot; for example, the article key lands at
        // 1+1=2.
        a(databaseStatement, feedArticleModel, 1);
    }

    /**
     * Builds the `_id` = id condition that exists uses for its count query.
     */
    @Override
    public final OperatorGroup getPrimaryConditionClause(FeedArticleModel feedArticleModel) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.a(ID.e(Integer.valueOf(feedArticleModel.get_id())));
        return clause;
    }

    @Override
    public final void a(ContentValues contentValues, FeedArticleModel feedArticleModel) {
        contentValues.put("`_id`", Integer.valueOf(feedArticleModel.get_id()));
        b(contentValues, feedArticleModel);
    }

    /**
     * Binds the nine non-key values at positions i+1 to i+9. With i=1 they fill 2 to 10 after the
     * id; with i=0 they fill 1 to 9, the nine placeholders of F().
     */
    @Override
    public final void a(DatabaseStatement databaseStatement, FeedArticleModel feedArticleModel, int i) {
        databaseStatement.b(i + 1, feedArticleModel.getArticleKey());
        databaseStatement.b(i + 2, feedArticleModel.getContent());
        databaseStatement.bindLong(i + 3, feedArticleModel.getTimestamp());
        databaseStatement.bindLong(i + 4, feedArticleModel.getType());
        databaseStatement.b(i + 5, feedArticleModel.getTitle());
        databaseStatement.b(i + 6, feedArticleModel.getImageUrl());
        databaseStatement.b(i + 7, feedArticleModel.getDescription());
        databaseStatement.b(i + 8, feedArticleModel.getUrl());
        databaseStatement.b(i + 9, feedArticleModel.getSource());
    }

    /**
     * Binds only the key, matching the single placeholder of getDeleteStatementQuery.
     */
    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, FeedArticleModel feedArticleModel) {
        databaseStatement.bindLong(1, feedArticleModel.get_id());
    }

    /**
     * Each column is read by name, not by position, so the cursor's column order does not matter.
     * str1 through str5 go back to title, image URL, description, url and source.
     */
    @Override
    public final void loadFromCursor(FlowCursor flowCursor, FeedArticleModel feedArticleModel) {
        feedArticleModel.set_id(flowCursor.f("_id"));
        feedArticleModel.setArticleKey(flowCursor.i("videoId"));
        feedArticleModel.setContent(flowCursor.i("cateId"));
        feedArticleModel.setTimestamp(flowCursor.g("saveTime"));
        feedArticleModel.setType(flowCursor.f("readPosition"));
        feedArticleModel.setTitle(flowCursor.i("str1"));
        feedArticleModel.setImageUrl(flowCursor.i("str2"));
        feedArticleModel.setDescription(flowCursor.i("str3"));
        feedArticleModel.setUrl(flowCursor.i("str4"));
        feedArticleModel.setSource(flowCursor.i("str5"));
    }

    /**
     * The generated key arrives as a Number and is narrowed with intValue because the model's id
     * is an int.
     */
    @Override
    public final void updateAutoIncrement(FeedArticleModel feedArticleModel, Number number) {
        feedArticleModel.set_id(number.intValue());
    }

    @Override
    public final Number getAutoIncrementingId(FeedArticleModel feedArticleModel) {
        return Integer.valueOf(feedArticleModel.get_id());
    }

    /**
     * An id of 0 or less short-circuits to false without touching the database; otherwise a count
     * query filtered by the primary-key clause decides.
     */
    @Override
    public final boolean exists(FeedArticleModel feedArticleModel, DatabaseWrapper databaseWrapper) {
        return feedArticleModel.get_id() > 0 && SQLite.selectCountOf().c(FeedArticleModel.class).b(new SQLOperator[]{getPrimaryConditionClause(feedArticleModel)}).c(databaseWrapper);
    }

    /**
     * SQLite assigns ids because `_id` is INTEGER PRIMARY KEY AUTOINCREMENT, and IF NOT EXISTS
     * lets this run against a table that is already there.
     */
    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `FeedArticleModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `videoId` TEXT, `cateId` TEXT, `saveTime` INTEGER, `readPosition` INTEGER, `str1` TEXT, `str2` TEXT, `str3` TEXT, `str4` TEXT, `str5` TEXT)";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `FeedArticleModel` WHERE `_id`=?";
    }

    /**
     * The insert leaves out `_id` so the database picks the key; its nine placeholders line up
     * with a(..., 0).
     */
    @Override
    public final String F() {
        return "INSERT OR REPLACE INTO `FeedArticleModel`(`videoId`,`cateId`,`saveTime`,`readPosition`,`str1`,`str2`,`str3`,`str4`,`str5`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    /**
     * If rewriting `_id` would clash with another row, OR REPLACE removes that other row instead
     * of failing.
     */
    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE OR REPLACE `FeedArticleModel` SET `_id`=?,`videoId`=?,`cateId`=?,`saveTime`=?,`readPosition`=?,`str1`=?,`str2`=?,`str3`=?,`str4`=?,`str5`=? WHERE `_id`=?";
    }

    @Override
    public final String getTableName() {
        return "`FeedArticleModel`";
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "_id";
    }

    /**
     * Full insert that includes `_id`, with ten placeholders, bound by b(DatabaseStatement, ...).
     */
    @Override
    public final String z() {
        return "INSERT OR REPLACE INTO `FeedArticleModel`(`_id`,`videoId`,`cateId`,`saveTime`,`readPosition`,`str1`,`str2`,`str3`,`str4`,`str5`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }
}
