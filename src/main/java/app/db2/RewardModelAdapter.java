/*
 * Maps RewardModel objects to and from a four-column SQLite table where `_id` is the
 * auto-increment key and `videoId` is declared unique. The binders, SQL strings and loadFromCursor
 * agree on the order videoId, day, userId, with `_id` placed first wherever a statement names it.
 * Changing one place needs the same change in the others and in allColumns and getProperty.
 * Existence checks, updates and deletes locate the row by `_id` alone.
 */
package app.db2;

import android.content.ContentValues;

import store.ModelAdapter;
import cache.ModelCache;
import cache.LruModelCache;
import com.raizlabs.android.dbflow.annotation.ConflictAction;
import database.DatabaseStatement;
import database.DatabaseWrapper;
import database.FlowCursor;
import config.DatabaseHolder;
import query.ColumnNames;
import sql.ConditionGroup;
import sql.SqlBuilder;
import property.IProperty;
import property.Property;

/**
 * Maps {@link RewardModel} to the `RewardModel` table.
 */
public final class RewardModelAdapter extends ModelAdapter<RewardModel> {

  public static final Property<Integer> idColumn = new Property(RewardModel.class,"_id");

  public static final Property<String> videoIdColumn = new Property(RewardModel.class,"videoId");

  public static final Property<String> dayColumn = new Property(RewardModel.class,"day");

  public static final Property<String> userIdColumn = new Property(RewardModel.class,"userId");

  public static final IProperty[] allColumns = {idColumn,videoIdColumn,dayColumn,userIdColumn};

  public RewardModelAdapter(DatabaseHolder holder) {
    super(holder);
  }

  @Override
  public final Class<RewardModel> getModelClass() {
    return RewardModel.class;
  }

  @Override
  public final String getTableName() {
    return "`RewardModel`";
  }

  @Override
  public final Property getProperty(String columnName) {
          String s = ColumnNames.quote(columnName);
          switch(s) {
          case "`_id`":
            return idColumn;
  
          case "`videoId`":
            return videoIdColumn;
  
          case "`day`":
            return dayColumn;
  
          case "`userId`":
            return userIdColumn;
  
          default:
            throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
          }
  }

  @Override
  public final IProperty[] getAllColumns() {
    return allColumns;
  }

  @Override
  public final String getCreationQuery() {
    // videoId carries UNIQUE ON CONFLICT FAIL, but in SQLite a statement's own OR clause overrides
    // a constraint's. The INSERT OR REPLACE strings below therefore delete an earlier row with the
    // same videoId instead of failing.
    return "CREATE TABLE IF NOT EXISTS `RewardModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `videoId` TEXT UNIQUE ON CONFLICT FAIL, `day` TEXT, `userId` TEXT)";
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, RewardModel model,
      int start) {
    // With start 0 these fill the three placeholders of getInsertQuery; with start 1, videoId
    // takes slot 2 and userId slot 4 of getInsertWithIdQuery.
    statement.bindString(start + 1, model.getVideoId());
    statement.bindString(start + 2, model.getDay());
    statement.bindString(start + 3, model.getUserId());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, RewardModel model) {
    statement.bindLong(1, model.get_id());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, RewardModel model) {
    // Five slots: `_id` at 1 for SET and again at 5 for WHERE, the same value both times, so the
    // key does not move.
    statement.bindLong(1, model.get_id());
    statement.bindString(2, model.getVideoId());
    statement.bindString(3, model.getDay());
    statement.bindString(4, model.getUserId());
    statement.bindLong(5, model.get_id());
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, RewardModel model) {
    // Keys are backtick-quoted like the SQL column names; `_id` is added only by
    // bindToContentValuesWithId.
    contentValues.put("`videoId`", model.getVideoId());
    contentValues.put("`day`", model.getDay());
    contentValues.put("`userId`", model.getUserId());
  }

  @Override
  public final void bindToContentValuesWithId(ContentValues contentValues, RewardModel model) {
    contentValues.put("`_id`", model.get_id());
    bindToContentValues(contentValues, model);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, RewardModel model) {
    statement.bindLong(1, model.get_id());
  }

  @Override
  public final String getInsertWithIdQuery() {
    return "INSERT OR REPLACE INTO `RewardModel`(`_id`,`videoId`,`day`,`userId`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getInsertQuery() {
    // Leaving out `_id` lets SQLite assign the next id. Because videoId is unique, repeating a
    // videoId replaces the earlier row, and the new row gets a new id.
    return "INSERT OR REPLACE INTO `RewardModel`(`videoId`,`day`,`userId`) VALUES (?,?,?)";
  }

  @Override
  public final String getUpdateQuery() {
    return "UPDATE OR REPLACE `RewardModel` SET `_id`=?,`videoId`=?,`day`=?,`userId`=? WHERE `_id`=?";
  }

  @Override
  public final String getDeleteQuery() {
    return "DELETE FROM `RewardModel` WHERE `_id`=?";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, RewardModel model) {
    model.set_id(cursor.getInt("_id"));
    model.setVideoId(cursor.getString("videoId"));
    model.setDay(cursor.getString("day"));
    model.setUserId(cursor.getString("userId"));
  }

  @Override
  public final boolean exists(RewardModel model, DatabaseWrapper wrapper) {
    // Returns false for an id of 0 or less without touching the database; only a positive id is
    // looked up with a count query on the `_id` clause.
    return model.get_id() > 0 && SqlBuilder.selectCountOf()
    .from(RewardModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(RewardModel model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.add(idColumn.eq(model.get_id()));
    return clause;
  }

  @Override
  public final String getAutoIncrementColumnName() {
    return "_id";
  }

  @Override
  public final Number getAutoIncrementId(RewardModel model) {
    return model.get_id();
  }

  @Override
  public final void setAutoIncrementId(RewardModel model, Number id) {
    // intValue narrows the generated id to 32 bits.
    model.set_id(id.intValue());
  }

  @Override
  public final RewardModel newInstance() {
    return new RewardModel();
  }

  @Override
  public final ModelCache<RewardModel> createModelCache() {
    return new LruModelCache<>();
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    // REPLACE mirrors the OR REPLACE in the insert and update strings.
    return ConflictAction.REPLACE;
  }

  @Override
  public final ConflictAction getUpdateOnConflictAction() {
    return ConflictAction.REPLACE;
  }
}
