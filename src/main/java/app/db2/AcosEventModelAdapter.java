/*
 * Maps AcosEventModel objects to and from the `AcosEventModel` SQLite table for the ModelAdapter
 * base class. The base class asks for SQL text (create, insert, update, delete) and then calls the
 * matching bind method to fill that statement's placeholders, so each bind method's indexes must
 * follow the column order of its query. Reads go the other way through loadFromCursor, which fills
 * a model by column name. The row id lives in the model's rowId field, reached only through get_id
 * and set_id, and setAutoIncrementingId stores a generated id into it.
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

public final class AcosEventModelAdapter extends ModelAdapter<AcosEventModel> {
  /**
   * Column handles used to build where clauses; allColumns lists them in table order, _id first.
   */
  public static final Property<Integer> idColumn = new Property<Integer>(
      AcosEventModel.class, "_id");

  public static final Property<String> eventJsonColumn = new Property<String>(
      AcosEventModel.class, "eventJson");

  public static final IProperty[] allColumns = {idColumn, eventJsonColumn};


  public AcosEventModelAdapter(DatabaseHolder holder) {
    super(holder);
  }

  @Override
  public final Property getProperty(String columnName) {
    // The switch only matches backtick-quoted names, so lookups depend on Strings.normalize
    // turning the input into that form; any other name throws.
    columnName = Strings.normalize(columnName);
    switch (columnName) {
      case "`_id`": {
        return idColumn;
      }
      case "`eventJson`": {
        return eventJsonColumn;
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
    return "`AcosEventModel`";
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    // REPLACE on both insert and update matches the OR REPLACE in the SQL strings below, so a row
    // with the same _id is overwritten instead of failing.
    return ConflictAction.REPLACE;
  }

  @Override
  public final ConflictAction getUpdateOnConflictAction() {
    return ConflictAction.REPLACE;
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, AcosEventModel model) {
    // Leaves out _id so the database can assign it; bindToContentValuesWithId puts the id in first
    // when it must be kept.
    contentValues.put("`eventJson`", model.eventJson);
  }

  @Override
  public final void bindToContentValuesWithId(ContentValues contentValues, AcosEventModel model) {
    contentValues.put("`_id`", model.get_id());
    bindToContentValues(contentValues, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, AcosEventModel model) {
    // Binds _id at 1 and eventJson at 2, which matches the two placeholders of
    // getInsertWithIdStatementQuery.
    statement.bindLong(1, model.get_id());
    bindValues(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, AcosEventModel model) {
    // Placeholders are SET _id=1, eventJson=2 and WHERE _id=3; the same id fills both ends, so the
    // row keeps its key.
    statement.bindLong(1, model.get_id());
    bindValues(statement, model, 1);
    statement.bindLong(3, model.get_id());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, AcosEventModel model) {
    statement.bindLong(1, model.get_id());
  }

  @Override
  public final void bindValues(DatabaseStatement statement, AcosEventModel model, int start) {
    // start is the last index already used, so values begin at start + 1; with start 1, eventJson
    // lands at 2.
    statement.bindString(start + 1, model.eventJson);
  }

  @Override
  public final void setAutoIncrementingId(AcosEventModel model, Number id) {
    model.set_id(id.intValue());
  }

  @Override
  public final void loadFromCursor(DatabaseCursor cursor, AcosEventModel model) {
    model.set_id(cursor.getInt("_id"));
    model.eventJson = cursor.getString("eventJson");
  }

  @Override
  public final boolean exists(AcosEventModel model, DatabaseWrapper wrapper) {
    // An id of 0 or less, such as a new model's default 0, short-circuits to false without
    // querying the table.
    return model.get_id() > 0 && SQLite.selectCountOf()
        .from(AcosEventModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final Number getAutoIncrementingId(AcosEventModel model) {
    return model.get_id();
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(AcosEventModel model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.add(idColumn.eq(model.get_id()));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT OR REPLACE INTO `AcosEventModel`(`eventJson`) VALUES (?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE OR REPLACE `AcosEventModel` SET `_id`=?,`eventJson`=? WHERE `_id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `AcosEventModel` WHERE `_id`=?";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `AcosEventModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `eventJson` TEXT)";
  }

  @Override
  public final AcosEventModel newInstance() {
    return new AcosEventModel();
  }

  @Override
  public final ModelLoader<AcosEventModel> createModelLoader() {
    return new DefaultModelLoader<>();
  }

  @Override
  public final Class<AcosEventModel> getModelClass() {
    return AcosEventModel.class;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "_id";
  }

  @Override
  public final String getInsertWithIdStatementQuery() {
    return "INSERT OR REPLACE INTO `AcosEventModel`(`_id`,`eventJson`) VALUES (?,?)";
  }
}
