/*
 * Maps BookCatalogue objects to the `BookCatalogue` SQLite table for DBFlow. It supplies the
 * table's SQL text, binds model fields into prepared statements and ContentValues, and fills a
 * model back from a cursor. Column order is the same in allProperties, the binders and every SQL
 * string, so a new column must go at the same position in each. Inserts and updates both replace
 * conflicting rows, and the int id is the autoincrement key for updates, deletes and existence
 * checks.
 */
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

public final class BookCatalogueAdapter extends ModelAdapter<BookCatalogue> {

  /**
   * Each property names one column of this table, and a(String) returns these same shared
   * instances.
   */
  public final static Property<Integer> idProperty =
      new Property<Integer>(BookCatalogue.class, "id");


  public final static Property<String> bookpathProperty =
      new Property<String>(BookCatalogue.class, "bookpath");

  public final static Property<String> bookCatalogueProperty =
      new Property<String>(BookCatalogue.class, "bookCatalogue");

  public final static Property<Long> bookCatalogueStartPosProperty =
      new Property<Long>(BookCatalogue.class, "bookCatalogueStartPos");

  /**
   * Same order as the table's columns: id, bookpath, bookCatalogue, bookCatalogueStartPos.
   */
  public final static IProperty[] allProperties = { idProperty, bookpathProperty, bookCatalogueProperty, bookCatalogueStartPosProperty };

  // endregion Fields

  // region Methods

  public BookCatalogueAdapter(DatabaseDefinition holder) {
    super(holder);
  }

  // conflict action on insert
  @Override
  public final ConflictAction D() {
    // Agrees with the OR REPLACE written into the insert SQL of F() and z().
    return ConflictAction.REPLACE;
  }

  // conflict action on update
  @Override
  public final ConflictAction J() {
    return ConflictAction.REPLACE;
  }

  // model cache
  @Override
  public final ModelSaver<BookCatalogue> r() {
    // A new saver object is built on every call rather than kept in a field.
    return new AutoIncrementModelSaver<>();
  }

  // all column properties
  @Override
  public final IProperty[] t() {
    return allProperties;
  }

  // binds the update statement: all columns, then the id of the WHERE clause
  @Override
  public final void c(DatabaseStatement statement, BookCatalogue model) {
    // Positions 1 to 4 fill the SET list of L() and position 5 its WHERE placeholder; both ids
    // come from getId, so the row keeps its key.
    statement.a(1, model.getId());
    statement.b(2, model.getBookpath());
    statement.b(3, model.getBookCatalogue());
    statement.a(4, model.getBookCatalogueStartPos());
    statement.a(5, model.getId());
  }

  // new model instance
  @Override
  public final BookCatalogue j() {
    return new BookCatalogue();
  }

  // content values without the id
  @Override
  public final void b(ContentValues contentValues, BookCatalogue model) {
    // Leaves out id so the database can assign it, and a(ContentValues, model) puts id in before
    // calling this.
    contentValues.put("`bookpath`", model.getBookpath());
    contentValues.put("`bookCatalogue`", model.getBookCatalogue());
    contentValues.put("`bookCatalogueStartPos`", model.getBookCatalogueStartPos());
  }

  // model class
  @Override
  public final Class<BookCatalogue> e() {
    return BookCatalogue.class;
  }

  // property for a column name
  @Override
  public final Property a(String columnName) {
    // The cases are back-quoted names, so any other result of the lookup falls through to the
    // exception below.
    switch (QueryBuilder.k(columnName)) {
    case "`id`":
      return idProperty;
    case "`bookpath`":
      return bookpathProperty;
    case "`bookCatalogue`":
      return bookCatalogueProperty;
    case "`bookCatalogueStartPos`":
      return bookCatalogueStartPosProperty;
    }

    throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
  }

  // binds the insert statement with id
  @Override
  public final void b(DatabaseStatement statement, BookCatalogue model) {
    // Id goes to position 1, then the helper with start 1 fills positions 2 to 4, which covers the
    // four placeholders of z().
    statement.a(1, model.getId());
    a(statement, model, 1);
  }

  // primary key condition
  @Override
  public final OperatorGroup g(BookCatalogue model) {
    OperatorGroup clause = OperatorGroup.clause();
    // A one-condition group comparing the id column with the model's current id, which the
    // existence check below uses.
    clause.a(idProperty.e(model.getId()));
    return clause;
  }

  // stores the generated id
  @Override
  public final void a(BookCatalogue model, Number id) {
    // intValue narrows the Number, so a generated key above Integer.MAX_VALUE would not be kept
    // unchanged.
    model.setId(id.intValue());
  }

  // auto-increment id
  @Override
  public final Number e(BookCatalogue model) {
    return model.getId();
  }

  // auto-increment column name
  @Override
  public final String u() {
    return "id";
  }

  // content values including the id
  @Override
  public final void a(ContentValues values, BookCatalogue model) {
    values.put("`id`", model.getId());
    b(values, model);
  }

  // binds the columns other than the id, after the given index
  @Override
  public final void a(DatabaseStatement statement, BookCatalogue model, int start) {
    // Offsets are relative to start: with start 1 the values land at 2 to 4 as in z(), and with
    // start 0 they fill the three placeholders of F().
    statement.b(start + 1, model.getBookpath());
    statement.b(start + 2, model.getBookCatalogue());
    statement.a(start + 3, model.getBookCatalogueStartPos());
  }

  // binds the primary key for the delete statement
  @Override
  public final void a(DatabaseStatement statement, BookCatalogue model) {
    // The id is the only placeholder in C().
    statement.a(1, model.getId());
  }

  // loads the model from a cursor
  @Override
  public final void a(FlowCursor cursor, BookCatalogue model) {
    model.setId(cursor.f("id"));
    model.setBookpath(cursor.i("bookpath"));
    model.setBookCatalogue(cursor.i("bookCatalogue"));
    model.setBookCatalogueStartPos(cursor.g("bookCatalogueStartPos"));
  }

  // endregion Methods

  // region exists

  @Override
  public final boolean e(BookCatalogue model, DatabaseWrapper wrapper) {
    // Returns false without querying when id is 0 or less, as on a fresh model; otherwise the
    // answer comes from a count query on this table limited by the id condition from g.
    return model.getId() > 0 && SQLite.selectCountOf()
      .c(BookCatalogue.class)
      .b(new SQLOperator[]{g(model)})
      .c(wrapper);
  }

  // endregion exists

  // region Schema

  @Override
  public final String A() {
    // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows, and IF NOT EXISTS lets creation
    // run again on an existing database.
    return "CREATE TABLE IF NOT EXISTS `BookCatalogue`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `bookpath` TEXT, `bookCatalogue` TEXT, `bookCatalogueStartPos` INTEGER)";
  }

  @Override
  public final String C() {
    return "DELETE FROM `BookCatalogue` WHERE `id`=?";
  }

  @Override
  public final String F() {
    // Insert form without id, so SQLite assigns the key. It has three placeholders for the other
    // columns.
    return "INSERT OR REPLACE INTO `BookCatalogue`(`bookpath`,`bookCatalogue`,`bookCatalogueStartPos`) VALUES (?,?,?)";
  }

  @Override
  public final String L() {
    // Five placeholders, four SET values and then the WHERE id, all bound by c(statement, model).
    return "UPDATE OR REPLACE `BookCatalogue` SET `id`=?,`bookpath`=?,`bookCatalogue`=?,`bookCatalogueStartPos`=? WHERE `id`=?";
  }

  // table name
  @Override
  public final String a() {
    return "`BookCatalogue`";
  }

  @Override
  public final String z() {
    // Insert form with an explicit id, bound by b(statement, model). OR REPLACE overwrites a row
    // that already has that id.
    return "INSERT OR REPLACE INTO `BookCatalogue`(`id`,`bookpath`,`bookCatalogue`,`bookCatalogueStartPos`) VALUES (?,?,?,?)";
  }

  // endregion Schema

}
