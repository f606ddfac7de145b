/*
 * Translates between IndexCategoryModel objects and rows of a five-column SQLite table. It
 * supplies the table's creation SQL, the insert, update and delete SQL strings, and the code that
 * binds model values into those statements or reads them back from a cursor. Each SQL string is
 * paired with its bind method by placeholder position, so a column added or moved in one must also
 * change in the other, in allColumns, in getProperty and in loadFromCursor. The row id `_id` is
 * the only key: it drives the WHERE clauses, exists and the auto-increment hooks. Inserts and
 * updates both resolve conflicts by REPLACE.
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
 * Maps {@link IndexCategoryModel} to the `IndexCategoryModel` table.
 */
public final class IndexCategoryModelAdapter extends ModelAdapter<IndexCategoryModel> {

  public static final Property<Integer> idColumn = new Property(IndexCategoryModel.class,"_id");

  public static final Property<String> cateIdColumn = new Property(IndexCategoryModel.class,"cateId");

  public static final Property<String> cateDataColumn = new Property(IndexCategoryModel.class,"cateData");

  public static final Property<Integer> cacheIndexColumn = new Property(IndexCategoryModel.class,"cacheIndex");

  public static final Property<String> keyIdColumn = new Property(IndexCategoryModel.class,"keyId");

  /**
   * Column order follows the creation query: `_id` first, then the four data columns.
   */
  public static final IProperty[] allColumns = {idColumn,cateIdColumn,cateDataColumn,cacheIndexColumn,keyIdColumn};

  public IndexCategoryModelAdapter(DatabaseHolder holder) {
    super(holder);
  }

  @Override
  public final Class<IndexCategoryModel> getModelClass() {
    return IndexCategoryModel.class;
  }

  @Override
  public final String getTableName() {
    return "`IndexCategoryModel`";
  }

  @Override
  public final Property getProperty(String columnName) {
          // The cases are backtick-wrapped names, so lookup succeeds only when the quoted string
          // equals one of them exactly; any other name, such as a column of another table, throws.
          String s = ColumnNames.quote(columnName);
          switch(s) {
          case "`_id`":
            return idColumn;
  
          case "`cateId`":
            return cateIdColumn;
  
          case "`cateData`":
            return cateDataColumn;
  
          case "`cacheIndex`":
            return cacheIndexColumn;
  
          case "`keyId`":
            return keyIdColumn;
  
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
    // `_id` is AUTOINCREMENT, so a row inserted through getInsertQuery, which leaves it out, gets
    // a fresh id from SQLite; the model's getContent value is stored in the `cateData` column.
    return "CREATE TABLE IF NOT EXISTS `IndexCategoryModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `cateId` TEXT, `cateData` TEXT, `cacheIndex` INTEGER, `keyId` TEXT)";
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, IndexCategoryModel model,
      int start) {
    // Positions are offset by start: with start 0 they fill the four placeholders of
    // getInsertQuery, and with start 1 they fill slots 2 to 5 of getInsertWithIdQuery.
    statement.bindString(start + 1, model.getCateId());
    statement.bindString(start + 2, model.getContent());
    statement.bindLong(start + 3, model.getCacheIndex());
    statement.bindString(start + 4, model.getKeyId());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, IndexCategoryModel model) {
    // `_id` takes slot 1 and the data columns shift right by one, e.g. cateId goes to 1+1=2 and
    // keyId to 1+4=5.
    statement.bindLong(1, model.get_id());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, IndexCategoryModel model) {
    // getUpdateQuery needs six bindings: slot 1 is the SET `_id`=? value and slot 6 the WHERE
    // `_id`=? value. Both hold the same id, so the row keeps its key while the other four columns
    // are overwritten.
    statement.bindLong(1, model.get_id());
    statement.bindString(2, model.getCateId());
    statement.bindString(3, model.getContent());
    statement.bindLong(4, model.getCacheIndex());
    statement.bindString(5, model.getKeyId());
    statement.bindLong(6, model.get_id());
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, IndexCategoryModel model) {
    // Keys carry backticks to match the quoted column names in the SQL strings; `_id` is left out
    // here and added only by bindToContentValuesWithId.
    contentValues.put("`cateId`", model.getCateId());
    contentValues.put("`cateData`", model.getContent());
    contentValues.put("`cacheIndex`", model.getCacheIndex());
    contentValues.put("`keyId`", model.getKeyId());
  }

  @Override
  public final void bindToContentValuesWithId(ContentValues contentValues, IndexCategoryModel model) {
    contentValues.put("`_id`", model.get_id());
    bindToContentValues(contentValues, model);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, IndexCategoryModel model) {
    statement.bindLong(1, model.get_id());
  }

  @Override
  public final String getInsertWithIdQuery() {
    return "INSERT OR REPLACE INTO `IndexCategoryModel`(`_id`,`cateId`,`cateData`,`cacheIndex`,`keyId`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getInsertQuery() {
    return "INSERT OR REPLACE INTO `IndexCategoryModel`(`cateId`,`cateData`,`cacheIndex`,`keyId`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getUpdateQuery() {
    return "UPDATE OR REPLACE `IndexCategoryModel` SET `_id`=?,`cateId`=?,`cateData`=?,`cacheIndex`=?,`keyId`=? WHERE `_id`=?";
  }

  @Override
  public final String getDeleteQuery() {
    return "DELETE FROM `IndexCategoryModel` WHERE `_id`=?";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, IndexCategoryModel model) {
    model.set_id(cursor.getInt("_id"));
    model.setCateId(cursor.getString("cateId"));
    // The `cateData` column is read back into the content property, the reverse of the binding
    // above.
    model.setContent(cursor.getString("cateData"));
    model.setCacheIndex(cursor.getInt("cacheIndex"));
    model.setKeyId(cursor.getString("keyId"));
  }

  @Override
  public final boolean exists(IndexCategoryModel model, DatabaseWrapper wrapper) {
    // An id of 0 or below short-circuits to false without a query; otherwise a count query
    // filtered by the primary clause reports whether that row is present.
    return model.get_id() > 0 && SqlBuilder.selectCountOf()
    .from(IndexCategoryModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(IndexCategoryModel model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.add(idColumn.eq(model.get_id()));
    return clause;
  }

  @Override
  public final String getAutoIncrementColumnName() {
    return "_id";
  }

  @Override
  public final Number getAutoIncrementId(IndexCategoryModel model) {
    return model.get_id();
  }

  @Override
  public final void setAutoIncrementId(IndexCategoryModel model, Number id) {
    // intValue keeps only the low 32 bits, so an id beyond the int range would not come back
    // intact.
    model.set_id(id.intValue());
  }

  @Override
  public final IndexCategoryModel newInstance() {
    return new IndexCategoryModel();
  }

  @Override
  public final ModelCache<IndexCategoryModel> createModelCache() {
    return new LruModelCache<>();
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    // REPLACE matches the OR REPLACE in the insert and update strings: a row that collides with an
    // existing key replaces it instead of raising an error.
    return ConflictAction.REPLACE;
  }

  @Override
  public final ConflictAction getUpdateOnConflictAction() {
    return ConflictAction.REPLACE;
  }
}
