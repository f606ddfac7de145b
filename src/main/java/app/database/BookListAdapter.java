/*
 * Maps BookList objects to the `BookList` SQLite table for DBFlow. It builds the SQL text, binds
 * the eight columns into statements and ContentValues, and loads models back from cursors. The
 * boolean isLocalBook is stored as an INTEGER 1 or 0 and read back as false when missing or null.
 * The column order id, bookname, bookpath, begin, charset, isLocalBook, onlineBookId,
 * onlineChapterId is repeated in allProperties, every binder and every SQL string, so changes must
 * keep all of them aligned.
 */
package app.database;

import android.content.ContentValues;

import com.mirovex.v1.databases.reader.BookList;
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

public final class BookListAdapter extends ModelAdapter<BookList> {

  /**
   * Shared column descriptors, which a(String) returns by name and allProperties lists in table
   * order.
   */
  public final static Property<Integer> idProperty =
      new Property<Integer>(BookList.class, "id");

  public final static Property<String> booknameProperty =
      new Property<String>(BookList.class, "bookname");

  public final static Property<String> bookpathProperty =
      new Property<String>(BookList.class, "bookpath");

  public final static Property<Long> beginProperty =
      new Property<Long>(BookList.class, "begin");

  public final static Property<String> charsetProperty =
      new Property<String>(BookList.class, "charset");

  /**
   * Typed Boolean here, while the column itself is an INTEGER holding 1 or 0.
   */
  public final static Property<Boolean> isLocalBookProperty =
      new Property<Boolean>(BookList.class, "isLocalBook");

  public final static Property<String> onlineBookIdProperty =
      new Property<String>(BookList.class, "onlineBookId");

  public final static Property<Integer> onlineChapterIdProperty =
      new Property<Integer>(BookList.class, "onlineChapterId");

  public final static IProperty[] allProperties = { idProperty, booknameProperty, bookpathProperty, beginProperty, charsetProperty, isLocalBookProperty, onlineBookIdProperty, onlineChapterIdProperty };

  // endregion Fields

  // region Methods

  public BookListAdapter(DatabaseDefinition holder) {
    super(holder);
  }

  // conflict action on insert
  @Override
  public final ConflictAction D() {
    // Matches the OR REPLACE in F() and z(), which also governs conflicts on the unique bookpath
    // column.
    return ConflictAction.REPLACE;
  }

  // conflict action on update
  @Override
  public final ConflictAction J() {
    return ConflictAction.REPLACE;
  }

  // model cache
  @Override
  public final ModelSaver<BookList> r() {
    // A new saver object is built on every call rather than stored.
    return new AutoIncrementModelSaver<>();
  }

  // all column properties
  @Override
  public final IProperty[] t() {
    return allProperties;
  }

  // binds the update statement: all columns, then the id of the WHERE clause
  @Override
  public final void c(DatabaseStatement statement, BookList model) {
    // Positions 1 to 8 fill the eight SET values of L() and position 9 its WHERE id. Both id
    // bindings read getId, so the key does not change.
    statement.a(1, model.getId());
    statement.b(2, model.getBookname());
    statement.b(3, model.getBookpath());
    statement.a(4, model.getBegin());
    statement.b(5, model.getCharset());
    // SQLite has no boolean type, so true is bound as 1L and false as 0L; the ContentValues path
    // and the cursor read use the same 1 or 0 encoding.
    statement.a(6, model.isLocalBook() ? 1L : 0L);
    statement.b(7, model.getOnlineBookId());
    statement.a(8, model.getOnlineChapterId());
    statement.a(9, model.getId());
  }

  // new model instance
  @Override
  public final BookList j() {
    return new BookList();
  }

  // content values without the id
  @Override
  public final void b(ContentValues contentValues, BookList model) {
    // Id is left out here so the database can assign it, and a(ContentValues, model) adds it
    // before calling this.
    contentValues.put("`bookname`", model.getBookname());
    contentValues.put("`bookpath`", model.getBookpath());
    contentValues.put("`begin`", model.getBegin());
    contentValues.put("`charset`", model.getCharset());
    // Same 1 or 0 encoding as the statement binders.
    contentValues.put("`isLocalBook`", model.isLocalBook() ? 1 : 0);
    contentValues.put("`onlineBookId`", model.getOnlineBookId());
    contentValues.put("`onlineChapterId`", model.getOnlineChapterId());
  }

  // model class
  @Override
  public final Class<BookList> e() {
    return BookList.class;
  }

  // property for a column name
  @Override
  public final Property a(String columnName) {
    // Only the eight back-quoted names below match. Anything else reaches the
    // IllegalArgumentException.
    switch (QueryBuilder.k(columnName)) {
    case "`id`":
      return idProperty;
    case "`bookname`":
      return booknameProperty;
    case "`bookpath`":
      return bookpathProperty;
    case "`begin`":
      return beginProperty;
    case "`charset`":
      return charsetProperty;
    case "`isLocalBook`":
      return isLocalBookProperty;
    case "`onlineBookId`":
      return onlineBookIdProperty;
    case "`onlineChapterId`":
      return onlineChapterIdProperty;
    }

    throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
  }

  // binds the insert statement with id
  @Override
  public final void b(DatabaseStatement statement, BookList model) {
    // Id goes to position 1, then the helper with start 1 fills 2 to 8, which makes the eight
    // placeholders of z().
    statement.a(1, model.getId());
    a(statement, model, 1);
  }

  // primary key condition
  @Override
  public final OperatorGroup g(BookList model) {
    OperatorGroup clause = OperatorGroup.clause();
    // A single equality on id with the model's current value, used by the existence check.
    clause.a(idProperty.e(model.getId()));
    return clause;
  }

  // stores the generated id
  @Override
  public final void a(BookList model, Number id) {
    // The Number is narrowed with intValue, so a generated key beyond int range would not be kept
    // unchanged.
    model.setId(id.intValue());
  }

  // auto-increment id
  @Override
  public final Number e(BookList model) {
    return model.getId();
  }

  // auto-increment column name
  @Override
  public final String u() {
    return "id";
  }

  // content values including the id
  @Override
  public final void a(ContentValues values, BookList model) {
    values.put("`id`", model.getId());
    b(values, model);
  }

  // binds the columns other than the id, after the given index
  @Override
  public final void a(DatabaseStatement statement, BookList model, int start) {
    // Each value goes to start plus its column offset, for example start 1 puts bookname at 2 and
    // onlineChapterId at 8, while start 0 fills the seven placeholders of F() at 1 to 7.
    statement.b(start + 1, model.getBookname());
    statement.b(start + 2, model.getBookpath());
    statement.a(start + 3, model.getBegin());
    statement.b(start + 4, model.getCharset());
    statement.a(start + 5, model.isLocalBook() ? 1L : 0L);
    statement.b(start + 6, model.getOnlineBookId());
    statement.a(start + 7, model.getOnlineChapterId());
  }

  // binds the primary key for the delete statement
  @Override
  public final void a(DatabaseStatement statement, BookList model) {
    // The id is the only placeholder in C().
    statement.a(1, model.getId());
  }

  // loads the model from a cursor
  @Override
  public final void a(FlowCursor cursor, BookList model) {
    model.setId(cursor.f("id"));
    model.setBookname(cursor.i("bookname"));
    model.setBookpath(cursor.i("bookpath"));
    model.setBegin(cursor.g("begin"));
    model.setCharset(cursor.i("charset"));
    // getColumnIndex returns -1 when the cursor lacks the column, so a projection without
    // isLocalBook, or a NULL stored value, both leave the model with false.
    int index_isLocalBook = cursor.getColumnIndex("isLocalBook");
    if (index_isLocalBook != -1 && !cursor.isNull(index_isLocalBook)) {
      model.setLocalBook(cursor.b(index_isLocalBook));
    } else {
      model.setLocalBook(false);
    }
    model.setOnlineBookId(cursor.i("onlineBookId"));
    model.setOnlineChapterId(cursor.f("onlineChapterId"));
  }

  // endregion Methods

  // region exists

  @Override
  public final boolean e(BookList model, DatabaseWrapper wrapper) {
    // An id of 0 or less gives false with no query. Otherwise a count query on BookList, filtered
    // by the id condition from g, decides.
    return model.getId() > 0 && SQLite.selectCountOf()
      .c(BookList.class)
      .b(new SQLOperator[]{g(model)})
      .c(wrapper);
  }

  // endregion exists

  // region Schema

  @Override
  public final String A() {
    // bookpath is UNIQUE ON CONFLICT FAIL, but the OR REPLACE in the insert statements overrides
    // that clause in SQLite. A second insert with an existing path therefore deletes the old row
    // and adds a new one with a new id instead of failing.
    return "CREATE TABLE IF NOT EXISTS `BookList`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `bookname` TEXT, `bookpath` TEXT UNIQUE ON CONFLICT FAIL, `begin` INTEGER, `charset` TEXT, `isLocalBook` INTEGER, `onlineBookId` TEXT, `onlineChapterId` INTEGER)";
  }

  @Override
  public final String C() {
    return "DELETE FROM `BookList` WHERE `id`=?";
  }

  @Override
  public final String F() {
    // Insert form without id, so SQLite assigns the key. The seven placeholders match the helper
    // bound with start 0.
    return "INSERT OR REPLACE INTO `BookList`(`bookname`,`bookpath`,`begin`,`charset`,`isLocalBook`,`onlineBookId`,`onlineChapterId`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String L() {
    // The UPDATE also writes id, so position 1 and the WHERE position 9 must both hold the same
    // key.
    return "UPDATE OR REPLACE `BookList` SET `id`=?,`bookname`=?,`bookpath`=?,`begin`=?,`charset`=?,`isLocalBook`=?,`onlineBookId`=?,`onlineChapterId`=? WHERE `id`=?";
  }

  // table name
  @Override
  public final String a() {
    return "`BookList`";
  }

  @Override
  public final String z() {
    // Insert with an explicit id. Any row that already has this id or this bookpath is replaced.
    return "INSERT OR REPLACE INTO `BookList`(`id`,`bookname`,`bookpath`,`begin`,`charset`,`isLocalBook`,`onlineBookId`,`onlineChapterId`) VALUES (?,?,?,?,?,?,?,?)";
  }

  // endregion Schema

}
