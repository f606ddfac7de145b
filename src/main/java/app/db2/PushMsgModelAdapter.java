/*
 * Maps PushMsgModel objects to and from a five-column SQLite table that holds a JSON string, a
 * timestamp, a type and a message id, keyed by an auto-increment `_id`. The data columns are read
 * and written directly through the model's public fields, while the key goes through get_id and
 * set_id. Each SQL string is paired with a bind method by placeholder position. The order json,
 * timestamp, type, msgId must therefore stay the same in the queries, the binders, allColumns and
 * loadFromCursor. Insert and update both use REPLACE on conflict.
 */
package app.db2;

import android.content.ContentValues;

import store.ModelAdapter;
import cache.ModelCache;
import cache.LruModelCache;
import com.mirovex.v1.databases.model.PushMsgModel;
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
 * Maps {@link PushMsgModel} to the `PushMsgModel` table.
 */
public final class PushMsgModelAdapter extends ModelAdapter<PushMsgModel> {

  public static final Property<Integer> idColumn = new Property(PushMsgModel.class,"_id");

  public static final Property<String> jsonColumn = new Property(PushMsgModel.class,"json");

  public static final Property<Long> timestampColumn = new Property(PushMsgModel.class,"timestamp");

  public static final Property<Integer> typeColumn = new Property(PushMsgModel.class,"type");

  public static final Property<String> msgIdColumn = new Property(PushMsgModel.class,"msgId");

  public static final IProperty[] allColumns = {idColumn,jsonColumn,timestampColumn,typeColumn,msgIdColumn};

  public PushMsgModelAdapter(DatabaseHolder holder) {
    super(holder);
  }

  @Override
  public final Class<PushMsgModel> getModelClass() {
    return PushMsgModel.class;
  }

  @Override
  public final String getTableName() {
    return "`PushMsgModel`";
  }

  @Override
  public final Property getProperty(String columnName) {
          // The switch compares against backtick-wrapped names, so only the exact quoted form of
          // one of the five columns matches; any other name throws IllegalArgumentException.
          String s = ColumnNames.quote(columnName);
          switch(s) {
          case "`_id`":
            return idColumn;
  
          case "`json`":
            return jsonColumn;
  
          case "`timestamp`":
            return timestampColumn;
  
          case "`type`":
            return typeColumn;
  
          case "`msgId`":
            return msgIdColumn;
  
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
    // Only `_id` is constrained; no uniqueness is declared on msgId, so two rows may share a
    // message id.
    return "CREATE TABLE IF NOT EXISTS `PushMsgModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `json` TEXT, `timestamp` INTEGER, `type` INTEGER, `msgId` TEXT)";
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, PushMsgModel model,
      int start) {
    // With start 0 these fill the four placeholders of getInsertQuery; with start 1, as the
    // overload below passes, json lands in slot 2 and msgId in slot 5 of getInsertWithIdQuery.
    statement.bindString(start + 1, model.json);
    statement.bindLong(start + 2, model.timestamp);
    statement.bindLong(start + 3, model.type);
    statement.bindString(start + 4, model.msgId);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, PushMsgModel model) {
    // Binding `_id` first and then offsetting by one keeps the five slots in the column order of
    // getInsertWithIdQuery.
    statement.bindLong(1, model.get_id());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, PushMsgModel model) {
    // Slot 1 sets `_id` and slot 6 selects the row by `_id`. Both take the current id, so the key
    // stays the same and the four data slots between them are overwritten.
    statement.bindLong(1, model.get_id());
    statement.bindString(2, model.json);
    statement.bindLong(3, model.timestamp);
    statement.bindLong(4, model.type);
    statement.bindString(5, model.msgId);
    statement.bindLong(6, model.get_id());
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, PushMsgModel model) {
    // `_id` is left out here; bindToContentValuesWithId adds it before delegating.
    contentValues.put("`json`", model.json);
    contentValues.put("`timestamp`", model.timestamp);
    contentValues.put("`type`", model.type);
    contentValues.put("`msgId`", model.msgId);
  }

  @Override
  public final void bindToContentValuesWithId(ContentValues contentValues, PushMsgModel model) {
    contentValues.put("`_id`", model.get_id());
    bindToContentValues(contentValues, model);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, PushMsgModel model) {
    statement.bindLong(1, model.get_id());
  }

  @Override
  public final String getInsertWithIdQuery() {
    return "INSERT OR REPLACE INTO `PushMsgModel`(`_id`,`json`,`timestamp`,`type`,`msgId`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getInsertQuery() {
    return "INSERT OR REPLACE INTO `PushMsgModel`(`json`,`timestamp`,`type`,`msgId`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getUpdateQuery() {
    return "UPDATE OR REPLACE `PushMsgModel` SET `_id`=?,`json`=?,`timestamp`=?,`type`=?,`msgId`=? WHERE `_id`=?";
  }

  @Override
  public final String getDeleteQuery() {
    return "DELETE FROM `PushMsgModel` WHERE `_id`=?";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, PushMsgModel model) {
    // Columns are read by name, so the order of these reads need not match the table's column
    // order.
    model.set_id(cursor.getInt("_id"));
    model.json = cursor.getString("json");
    model.timestamp = cursor.getLong("timestamp");
    model.type = cursor.getInt("type");
    model.msgId = cursor.getString("msgId");
  }

  @Override
  public final boolean exists(PushMsgModel model, DatabaseWrapper wrapper) {
    // An id of 0 or less is treated as unsaved and never reaches the database; a positive id
    // triggers a count query on the `_id` clause.
    return model.get_id() > 0 && SqlBuilder.selectCountOf()
    .from(PushMsgModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(PushMsgModel model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.add(idColumn.eq(model.get_id()));
    return clause;
  }

  @Override
  public final String getAutoIncrementColumnName() {
    return "_id";
  }

  @Override
  public final Number getAutoIncrementId(PushMsgModel model) {
    return model.get_id();
  }

  @Override
  public final void setAutoIncrementId(PushMsgModel model, Number id) {
    // The Number is narrowed with intValue, so only ids within the int range come back intact.
    model.set_id(id.intValue());
  }

  @Override
  public final PushMsgModel newInstance() {
    return new PushMsgModel();
  }

  @Override
  public final ModelCache<PushMsgModel> createModelCache() {
    return new LruModelCache<>();
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    // REPLACE mirrors the OR REPLACE written into the insert and update strings.
    return ConflictAction.REPLACE;
  }

  @Override
  public final ConflictAction getUpdateOnConflictAction() {
    return ConflictAction.REPLACE;
  }
}
