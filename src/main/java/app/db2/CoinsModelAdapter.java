/*
 * Maps CoinsModel objects to the `CoinsModel` SQLite table: eight columns, _id plus seven data
 * fields, in the order listed by allColumns. The base ModelAdapter takes an SQL string from one of
 * the query methods and fills its placeholders with the matching bind method, so each bind
 * method's indexes follow that query's column list. loadFromCursor reads the same columns back by
 * name through the model's setters. mediaId is declared UNIQUE in the table, and the id in rowId
 * is what every update, delete and existence check keys on.
 */
package app.db2;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;

import store.ModelAdapter;
import loader.DefaultModelLoader;
import loader.ModelLoader;
import database.DatabaseCursor;
import database.DatabaseStatement;
import database.DatabaseWrapper;
import config.DatabaseHolder;
import sql.Strings;
import sql.ConditionGroup;
import query.SQLite;
import property.IProperty;
import property.Property;

public final class CoinsModelAdapter extends ModelAdapter<CoinsModel> {

  /**
   * Handles for each persisted column, used in where clauses and by getProperty; the model's gold
   * and time fields have no handle.
   */
  public static final Property<Integer> idColumn = new Property<Integer>(
      CoinsModel.class, "_id");

  /**
   * 视频标识
   */
  public static final Property<String> mediaIdColumn = new Property<String>(CoinsModel.class, "mediaId");

  /**
   * 金币类型
   */
  public static final Property<Integer> typeColumn = new Property<Integer>(CoinsModel.class, "type");

  /**
   * 日期
   */
  public static final Property<Integer> dateColumn = new Property<Integer>(CoinsModel.class, "date");

  /**
   * 观看数量
   */
  public static final Property<Integer> watchCountColumn = new Property<Integer>(CoinsModel.class, "watchCount");

  /**
   * 登录类型
   */
  public static final Property<Integer> loginColumn = new Property<Integer>(CoinsModel.class, "login");

  public static final Property<Integer> arg1Column = new Property<Integer>(CoinsModel.class, "arg1");

  public static final Property<String> arg2Column = new Property<String>(CoinsModel.class, "arg2");

  public static final IProperty[] allColumns = {idColumn, mediaIdColumn, typeColumn, dateColumn, watchCountColumn, loginColumn, arg1Column, arg2Column};

  public CoinsModelAdapter(DatabaseHolder holder) {
    super(holder);
  }

  @Override
  public final Property getProperty(String columnName) {
    // Matches only backtick-quoted names, so the result depends on Strings.normalize producing
    // that form; unknown names throw.
    columnName = Strings.normalize(columnName);
    switch (columnName) {
      case "`_id`": {
        return idColumn;
      }
      case "`mediaId`": {
        return mediaIdColumn;
      }
      case "`type`": {
        return typeColumn;
      }
      case "`date`": {
        return dateColumn;
      }
      case "`watchCount`": {
        return watchCountColumn;
      }
      case "`login`": {
        return loginColumn;
      }
      case "`arg1`": {
        return arg1Column;
      }
      case "`arg2`": {
        return arg2Column;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return allColumns;
  }

  @Override
  public final String getTableName() {
    return "`CoinsModel`";
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    // The REPLACE action matches the OR REPLACE in the insert and update SQL. In SQLite a
    // statement-level OR REPLACE overrides the column's ON CONFLICT FAIL, so inserting a second
    // row with an existing mediaId deletes the old row rather than failing.
    return ConflictAction.REPLACE;
  }

  @Override
  public final ConflictAction getUpdateOnConflictAction() {
    return ConflictAction.REPLACE;
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, CoinsModel model) {
    // Omits _id so the table's AUTOINCREMENT assigns it; bindToContentValuesWithId puts the id in
    // first when it must be kept.
    contentValues.put("`mediaId`", model.getMediaId());
    contentValues.put("`type`", model.getType());
    contentValues.put("`date`", model.getDate());
    contentValues.put("`watchCount`", model.getWatchCount());
    contentValues.put("`login`", model.getLogin());
    contentValues.put("`arg1`", model.getArg1());
    contentValues.put("`arg2`", model.getArg2());
  }

  @Override
  public final void bindToContentValuesWithId(ContentValues contentValues, CoinsModel model) {
    contentValues.put("`_id`", model.get_id());
    bindToContentValues(contentValues, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, CoinsModel model) {
    // Binds _id at 1 and the seven values at 2 through 8, matching the column order of
    // getInsertWithIdStatementQuery.
    statement.bindLong(1, model.get_id());
    bindValues(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, CoinsModel model) {
    statement.bindLong(1, model.get_id());
    bindValues(statement, model, 1);
    // Index 9 is the WHERE _id placeholder: 1 is the SET _id and 2 to 8 come from bindValues with
    // start 1.
    statement.bindLong(9, model.get_id());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, CoinsModel model) {
    statement.bindLong(1, model.get_id());
  }

  @Override
  public final void bindValues(DatabaseStatement statement, CoinsModel model, int start) {
    // Positions run from start + 1 to start + 7 in the order mediaId, type, date, watchCount,
    // login, arg1, arg2; adding or reordering a column means changing every SQL string and the
    // update's WHERE index.
    statement.bindString(start + 1, model.getMediaId());
    statement.bindLong(start + 2, model.getType());
    statement.bindLong(start + 3, model.getDate());
    statement.bindLong(start + 4, model.getWatchCount());
    statement.bindLong(start + 5, model.getLogin());
    statement.bindLong(start + 6, model.getArg1());
    statement.bindString(start + 7, model.getArg2());
  }

  @Override
  public final void setAutoIncrementingId(CoinsModel model, Number id) {
    model.set_id(id.intValue());
  }

  @Override
  public final void loadFromCursor(DatabaseCursor cursor, CoinsModel model) {
    // Columns are read by name, so the order of these calls does not matter, but each name must
    // match getCreationQuery.
    model.set_id(cursor.getInt("_id"));
    model.setMediaId(cursor.getString("mediaId"));
    model.setType(cursor.getInt("type"));
    model.setDate(cursor.getInt("date"));
    model.setWatchCount(cursor.getInt("watchCount"));
    model.setLogin(cursor.getInt("login"));
    model.setArg1(cursor.getInt("arg1"));
    model.setArg2(cursor.getString("arg2"));
  }

  @Override
  public final boolean exists(CoinsModel model, DatabaseWrapper wrapper) {
    // rowId defaults to -1 in CoinsModel, so unsaved models return false here without a count
    // query.
    return model.get_id() > 0 && SQLite.selectCountOf()
        .from(CoinsModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final Number getAutoIncrementingId(CoinsModel model) {
    return model.get_id();
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(CoinsModel model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.add(idColumn.eq(model.get_id()));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT OR REPLACE INTO `CoinsModel`(`mediaId`,`type`,`date`,`watchCount`,`login`,`arg1`,`arg2`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE OR REPLACE `CoinsModel` SET `_id`=?,`mediaId`=?,`type`=?,`date`=?,`watchCount`=?,`login`=?,`arg1`=?,`arg2`=? WHERE `_id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `CoinsModel` WHERE `_id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // mediaId is UNIQUE ON CONFLICT FAIL; see getInsertOnConflictAction for how the OR REPLACE
    // statements interact with it.
    return "CREATE TABLE IF NOT EXISTS `CoinsModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `mediaId` TEXT UNIQUE ON CONFLICT FAIL, `type` INTEGER, `date` INTEGER, `watchCount` INTEGER, `login` INTEGER, `arg1` INTEGER, `arg2` TEXT)";
  }

  @Override
  public final CoinsModel newInstance() {
    return new CoinsModel();
  }

  @Override
  public final ModelLoader<CoinsModel> createModelLoader() {
    return new DefaultModelLoader<>();
  }

  @Override
  public final Class<CoinsModel> getModelClass() {
    return CoinsModel.class;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "_id";
  }

  @Override
  public final String getInsertWithIdStatementQuery() {
    return "INSERT OR REPLACE INTO `CoinsModel`(`_id`,`mediaId`,`type`,`date`,`watchCount`,`login`,`arg1`,`arg2`) VALUES (?,?,?,?,?,?,?,?)";
  }
}
