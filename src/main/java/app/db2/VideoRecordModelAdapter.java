/*
 * Maps VideoRecordModel objects to the `VideoRecordModel` SQLite table with four columns: _id,
 * videoId, fromSource and saveTime. The model's getData and setData carry the videoId column and
 * getTimestamp and setTimestamp carry saveTime, so the Java accessor names differ from the column
 * names. The base ModelAdapter takes SQL from the query methods and fills its placeholders through
 * the bind methods, whose indexes must follow each query's column order, while loadFromCursor
 * reads columns back by name. The _id value, reached through get_id and set_id, keys every update,
 * delete and existence check.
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

public final class VideoRecordModelAdapter extends ModelAdapter<VideoRecordModel> {

  public static final Property<Integer> idColumn = new Property<Integer>(
      VideoRecordModel.class, "_id");

  public static final Property<String> videoIdColumn = new Property<String>(VideoRecordModel.class, "videoId");

  public static final Property<Integer> fromSourceColumn = new Property<Integer>(
      VideoRecordModel.class, "fromSource");

  /**
   * saveTime is the only Long column and is read back with getLong; _id and fromSource go through
   * getInt.
   */
  public static final Property<Long> saveTimeColumn = new Property<Long>(VideoRecordModel.class, "saveTime");

  public static final IProperty[] allColumns = {idColumn, videoIdColumn, fromSourceColumn, saveTimeColumn};

  public VideoRecordModelAdapter(DatabaseHolder holder) {
    super(holder);
  }

  @Override
  public final Property getProperty(String columnName) {
    // Only backtick-quoted names match after Strings.normalize; anything else throws
    // IllegalArgumentException.
    columnName = Strings.normalize(columnName);
    switch (columnName) {
      case "`_id`": {
        return idColumn;
      }
      case "`videoId`": {
        return videoIdColumn;
      }
      case "`fromSource`": {
        return fromSourceColumn;
      }
      case "`saveTime`": {
        return saveTimeColumn;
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
    return "`VideoRecordModel`";
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    // REPLACE matches the OR REPLACE in the SQL; the table has no UNIQUE column besides _id, so
    // only a clash on _id replaces a row, and the same videoId can be stored many times.
    return ConflictAction.REPLACE;
  }

  @Override
  public final ConflictAction getUpdateOnConflictAction() {
    return ConflictAction.REPLACE;
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, VideoRecordModel model) {
    // Leaves out _id so AUTOINCREMENT assigns it; bindToContentValuesWithId puts the id in first
    // when it must be kept.
    contentValues.put("`videoId`", model.getData());
    contentValues.put("`fromSource`", model.getFromSource());
    contentValues.put("`saveTime`", model.getTimestamp());
  }

  @Override
  public final void bindToContentValuesWithId(ContentValues contentValues, VideoRecordModel model) {
    contentValues.put("`_id`", model.get_id());
    bindToContentValues(contentValues, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, VideoRecordModel model) {
    // Fills the four placeholders of getInsertWithIdStatementQuery: _id at 1, then videoId,
    // fromSource and saveTime at 2 to 4.
    statement.bindLong(1, model.get_id());
    bindValues(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, VideoRecordModel model) {
    statement.bindLong(1, model.get_id());
    bindValues(statement, model, 1);
    // Index 5 is the WHERE _id and indexes 1 to 4 are the SET list, so a model with id 7 binds 7
    // at both 1 and 5.
    statement.bindLong(5, model.get_id());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, VideoRecordModel model) {
    statement.bindLong(1, model.get_id());
  }

  @Override
  public final void bindValues(DatabaseStatement statement, VideoRecordModel model, int start) {
    // Writes start + 1 to start + 3; a new column needs a new index here plus matching changes in
    // every SQL string and in the update's WHERE index.
    statement.bindString(start + 1, model.getData());
    statement.bindLong(start + 2, model.getFromSource());
    statement.bindLong(start + 3, model.getTimestamp());
  }

  @Override
  public final void setAutoIncrementingId(VideoRecordModel model, Number id) {
    model.set_id(id.intValue());
  }

  @Override
  public final void loadFromCursor(DatabaseCursor cursor, VideoRecordModel model) {
    model.set_id(cursor.getInt("_id"));
    model.setData(cursor.getString("videoId"));
    model.setFromSource(cursor.getInt("fromSource"));
    model.setTimestamp(cursor.getLong("saveTime"));
  }

  @Override
  public final boolean exists(VideoRecordModel model, DatabaseWrapper wrapper) {
    // Ids of 0 or less skip the query and return false; otherwise a count by _id decides.
    return model.get_id() > 0 && SQLite.selectCountOf()
        .from(VideoRecordModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final Number getAutoIncrementingId(VideoRecordModel model) {
    return model.get_id();
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(VideoRecordModel model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.add(idColumn.eq(model.get_id()));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT OR REPLACE INTO `VideoRecordModel`(`videoId`,`fromSource`,`saveTime`) VALUES (?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE OR REPLACE `VideoRecordModel` SET `_id`=?,`videoId`=?,`fromSource`=?,`saveTime`=? WHERE `_id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `VideoRecordModel` WHERE `_id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // videoId carries no UNIQUE constraint, so duplicate video ids are allowed; AUTOINCREMENT
    // keeps _id values from being reused after deletes.
    return "CREATE TABLE IF NOT EXISTS `VideoRecordModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `videoId` TEXT, `fromSource` INTEGER, `saveTime` INTEGER)";
  }

  @Override
  public final VideoRecordModel newInstance() {
    return new VideoRecordModel();
  }

  @Override
  public final ModelLoader<VideoRecordModel> createModelLoader() {
    return new DefaultModelLoader<>();
  }

  @Override
  public final Class<VideoRecordModel> getModelClass() {
    return VideoRecordModel.class;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "_id";
  }

  @Override
  public final String getInsertWithIdStatementQuery() {
    return "INSERT OR REPLACE INTO `VideoRecordModel`(`_id`,`videoId`,`fromSource`,`saveTime`) VALUES (?,?,?,?)";
  }
}
