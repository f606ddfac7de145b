/*
 * Maps SearchModel objects to a two-column SQLite table of keywords, keyed by an auto-increment
 * `_id`, with the keyword declared unique. The SQL strings and the bind methods line up by
 * placeholder position. Rows are found, updated and deleted by `_id` only. Inserts and updates
 * resolve conflicts by REPLACE, so saving a keyword that is already stored replaces that row.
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
 * Maps {@link SearchModel} to the `SearchModel` table.
 */
public final class SearchModelAdapter extends ModelAdapter<SearchModel> {

  public static final Property<Integer> idColumn = new Property(SearchModel.class,"_id");

  public static final Property<String> keyWordColumn = new Property(SearchModel.class,"keyWord");

  public static final IProperty[] allColumns = {idColumn,keyWordColumn};

  public SearchModelAdapter(DatabaseHolder holder) {
    super(holder);
  }

  @Override
  public final Class<SearchModel> getModelClass() {
    return SearchModel.class;
  }

  @Override
  public final String getTableName() {
    return "`SearchModel`";
  }

  @Override
  public final Property getProperty(String columnName) {
          // Only the quoted forms of `_id` and `keyWord` match; any other name throws.
          String s = ColumnNames.quote(columnName);
          switch(s) {
          case "`_id`":
            return idColumn;
  
          case "`keyWord`":
            return keyWordColumn;
  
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
    // The OR REPLACE in the insert and update strings takes precedence over this ON CONFLICT FAIL,
    // so a duplicate keyword removes the existing row rather than raising an error.
    return "CREATE TABLE IF NOT EXISTS `SearchModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `keyWord` TEXT UNIQUE ON CONFLICT FAIL)";
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, SearchModel model,
      int start) {
    // With start 0 the keyword fills the only placeholder of getInsertQuery; with start 1 it fills
    // slot 2, after `_id`.
    statement.bindString(start + 1, model.getKeyWord());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, SearchModel model) {
    statement.bindLong(1, model.get_id());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, SearchModel model) {
    // Three slots: the new `_id`, the keyword, then the `_id` used in WHERE, both ids being the
    // same value. If the keyword equals another row's, OR REPLACE deletes that other row so the
    // update goes through.
    statement.bindLong(1, model.get_id());
    statement.bindString(2, model.getKeyWord());
    statement.bindLong(3, model.get_id());
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, SearchModel model) {
    // `_id` is left out so SQLite can assign it; bindToContentValuesWithId adds it when the id
    // must be kept.
    contentValues.put("`keyWord`", model.getKeyWord());
  }

  @Override
  public final void bindToContentValuesWithId(ContentValues contentValues, SearchModel model) {
    contentValues.put("`_id`", model.get_id());
    bindToContentValues(contentValues, model);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, SearchModel model) {
    statement.bindLong(1, model.get_id());
  }

  @Override
  public final String getInsertWithIdQuery() {
    return "INSERT OR REPLACE INTO `SearchModel`(`_id`,`keyWord`) VALUES (?,?)";
  }

  @Override
  public final String getInsertQuery() {
    return "INSERT OR REPLACE INTO `SearchModel`(`keyWord`) VALUES (?)";
  }

  @Override
  public final String getUpdateQuery() {
    return "UPDATE OR REPLACE `SearchModel` SET `_id`=?,`keyWord`=? WHERE `_id`=?";
  }

  @Override
  public final String getDeleteQuery() {
    return "DELETE FROM `SearchModel` WHERE `_id`=?";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, SearchModel model) {
    model.set_id(cursor.getInt("_id"));
    model.setKeyWord(cursor.getString("keyWord"));
  }

  @Override
  public final boolean exists(SearchModel model, DatabaseWrapper wrapper) {
    // An id of 0 or below short-circuits to false; a positive id is checked with a count query on
    // the `_id` clause.
    return model.get_id() > 0 && SqlBuilder.selectCountOf()
    .from(SearchModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(SearchModel model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.add(idColumn.eq(model.get_id()));
    return clause;
  }

  @Override
  public final String getAutoIncrementColumnName() {
    return "_id";
  }

  @Override
  public final Number getAutoIncrementId(SearchModel model) {
    return model.get_id();
  }

  @Override
  public final void setAutoIncrementId(SearchModel model, Number id) {
    // intValue keeps only the low 32 bits of the generated id.
    model.set_id(id.intValue());
  }

  @Override
  public final SearchModel newInstance() {
    return new SearchModel();
  }

  @Override
  public final ModelCache<SearchModel> createModelCache() {
    return new LruModelCache<>();
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    // REPLACE matches the OR REPLACE already written into the insert and update SQL.
    return ConflictAction.REPLACE;
  }

  @Override
  public final ConflictAction getUpdateOnConflictAction() {
    return ConflictAction.REPLACE;
  }
}
