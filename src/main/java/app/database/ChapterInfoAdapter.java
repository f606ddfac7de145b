package app.database;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;

// region Fields

/**
 * The table of the chapters the reader keeps of a book (the adapter DBFlow's processor generates for
 * ChapterInfo): a row per chapter with its book, title, number and page count.
 */
public final class ChapterInfoAdapter extends ModelAdapter<ChapterInfo> {

  /**
   * Column properties. allProperties keeps the column order of the CREATE TABLE statement.
   */
  public final static Property<Integer> idProperty =
      new Property<Integer>(ChapterInfo.class, "id");

  public final static Property<String> bookIdProperty =
      new Property<String>(ChapterInfo.class, "bookId");

  public final static Property<String> titleProperty =
      new Property<String>(ChapterInfo.class, "title");

  public final static Property<Integer> chapterIdProperty =
      new Property<Integer>(ChapterInfo.class, "chapterId");

  public final static Property<Integer> pageCountProperty =
      new Property<Integer>(ChapterInfo.class, "pageCount");

  public final static IProperty[] allProperties = { idProperty, bookIdProperty, titleProperty, chapterIdProperty, pageCountProperty };

  // endregion Fields

  // region Methods

  public ChapterInfoAdapter(DatabaseDefinition holder) {
    super(holder);
  }

  // conflict action on insert
  @Override
  public final ConflictAction D() {
    return ConflictAction.REPLACE;
  }

  // conflict action on update
  @Override
  public final ConflictAction J() {
    return ConflictAction.REPLACE;
  }

  // model cache
  @Override
  public final ModelSaver<ChapterInfo> r() {
    return new AutoIncrementModelSaver<>();
  }

  // all column properties
  @Override
  public final IProperty[] t() {
    return allProperties;
  }

  // binds the update statement: all columns, then the id of the WHERE clause
  @Override
  public final void c(DatabaseStatement statement, ChapterInfo model) {
    statement.a(1, model.getId());
    statement.b(2, model.getBookId());
    statement.b(3, model.getTitle());
    statement.a(4, model.getChapterId());
    statement.a(5, model.getPageCount());
    // Position 6 is the WHERE id. Positions follow the column order of the UPDATE statement.
    statement.a(6, model.getId());
  }

  // new model instance
  @Override
  public final ChapterInfo j() {
    return new ChapterInfo();
  }

  // content values without the id
  @Override
  public final void b(ContentValues contentValues, ChapterInfo model) {
    contentValues.put("`bookId`", model.getBookId());
    contentValues.put("`title`", model.getTitle());
    contentValues.put("`chapterId`", model.getChapterId());
    contentValues.put("`pageCount`", model.getPageCount());
  }

  // model class
  @Override
  public final Class<ChapterInfo> e() {
    return ChapterInfo.class;
  }

  // property for a column name
  @Override
  public final Property a(String columnName) {
    switch (QueryBuilder.k(columnName)) {
    case "`id`":
      return idProperty;
    case "`bookId`":
      return bookIdProperty;
    case "`title`":
      return titleProperty;
    case "`chapterId`":
      return chapterIdProperty;
    case "`pageCount`":
      return pageCountProperty;
    }

    throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
  }

  // binds the insert statement with id
  @Override
  public final void b(DatabaseStatement statement, ChapterInfo model) {
    statement.a(1, model.getId());
    a(statement, model, 1);
  }

  // primary key condition
  @Override
  public final OperatorGroup g(ChapterInfo model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.a(idProperty.e(model.getId()));
    return clause;
  }

  // stores the generated id
  @Override
  public final void a(ChapterInfo model, Number id) {
    // intValue drops bits beyond the int range.
    model.setId(id.intValue());
  }

  // auto-increment id
  @Override
  public final Number e(ChapterInfo model) {
    return model.getId();
  }

  // auto-increment column name
  @Override
  public final String u() {
    return "id";
  }

  // content values including the id
  @Override
  public final void a(ContentValues values, ChapterInfo model) {
    values.put("`id`", model.getId());
    b(values, model);
  }

  // binds the columns other than the id, after the given index
  @Override
  public final void a(DatabaseStatement statement, ChapterInfo model, int start) {
    statement.b(start + 1, model.getBookId());
    statement.b(start + 2, model.getTitle());
    statement.a(start + 3, model.getChapterId());
    statement.a(start + 4, model.getPageCount());
  }

  // binds the primary key for the delete statement
  @Override
  public final void a(DatabaseStatement statement, ChapterInfo model) {
    statement.a(1, model.getId());
  }

  // loads the model from a cursor
  @Override
  public final void a(FlowCursor cursor, ChapterInfo model) {
    model.setId(cursor.f("id"));
    model.setBookId(cursor.i("bookId"));
    model.setTitle(cursor.i("title"));
    model.setChapterId(cursor.f("chapterId"));
    model.setPageCount(cursor.f("pageCount"));
  }

  // endregion Methods

  // region exists

  @Override
  public final boolean e(ChapterInfo model, DatabaseWrapper wrapper) {
    // Ids of 0 or less count as absent without a query.
    return model.getId() > 0 && SQLite.selectCountOf()
      .c(ChapterInfo.class)
      .b(new SQLOperator[]{g(model)})
      .c(wrapper);
  }

  // endregion exists

  // region Schema

  @Override
  public final String A() {
    return "CREATE TABLE IF NOT EXISTS `ChapterInfo`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `bookId` TEXT, `title` TEXT, `chapterId` INTEGER, `pageCount` INTEGER)";
  }

  @Override
  public final String C() {
    return "DELETE FROM `ChapterInfo` WHERE `id`=?";
  }

  @Override
  public final String F() {
    return "INSERT OR REPLACE INTO `ChapterInfo`(`bookId`,`title`,`chapterId`,`pageCount`) VALUES (?,?,?,?)";
  }

  @Override
  public final String L() {
    return "UPDATE OR REPLACE `ChapterInfo` SET `id`=?,`bookId`=?,`title`=?,`chapterId`=?,`pageCount`=? WHERE `id`=?";
  }

  // table name
  @Override
  public final String a() {
    return "`ChapterInfo`";
  }

  @Override
  public final String z() {
    return "INSERT OR REPLACE INTO `ChapterInfo`(`id`,`bookId`,`title`,`chapterId`,`pageCount`) VALUES (?,?,?,?,?)";
  }

  // endregion Schema

}
