/*
 * Maps BookMark objects to a table named `BookMarks`, so raw SQL must use the plural name while
 * the model class is singular. It produces the create, insert, update and delete SQL, binds the
 * five columns into statements and ContentValues, and fills models from cursors. Column order id,
 * begin, text, time, bookpath is shared by allProperties, every binder and every SQL string, so a
 * change to one must be matched in the others. Both insert and update replace conflicting rows.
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

public final class BookMarkAdapter extends ModelAdapter<BookMark> {

  /**
   * Column descriptors reused by a(String) and listed in table order in allProperties.
   */
  public final static Property<Integer> idProperty =
      new Property<Integer>(BookMark.class, "id");

  public final static Property<Long> beginProperty =
      new Property<Long>(BookMark.class, "begin");

  public final static Property<String> textProperty =
      new Property<String>(BookMark.class, "text");

  public final static Property<String> timeProperty =
      new Property<String>(BookMark.class, "time");

  public final static Property<String> bookpathProperty =
      new Property<String>(BookMark.class, "bookpath");

  public final static IProperty[] allProperties = { idProperty, beginProperty, textProperty, timeProperty, bookpathProperty };

  // endregion Fields

  // region Methods

  public BookMarkAdapter(DatabaseDefinition holder) {
    super(holder);
  }

  // conflict action on insert
  @Override
  public final ConflictAction D() {
    // Agrees with the OR REPLACE in the insert SQL of F() and z().
    return ConflictAction.REPLACE;
  }

  // conflict action on update
  @Override
  public final ConflictAction J() {
    return ConflictAction.REPLACE;
  }

  // model cache
  @Override
  public final ModelSaver<BookMark> r() {
    // Each call makes a fresh saver object rather than returning a stored one.
    return new AutoIncrementModelSaver<>();
  }

  // all column properties
  @Override
  public final IProperty[] t() {
    return allProperties;
  }

  // binds the update statement: all columns, then the id of the WHERE clause
  @Override
  public final void c(DatabaseStatement statement, BookMark model) {
    // Positions 1 to 5 cover the SET list of L() and position 6 the WHERE id. Both ids come from
    // getId, so updating never moves the row to a new key.
    statement.a(1, model.getId());
    statement.a(2, model.getBegin());
    statement.b(3, model.getText());
    statement.b(4, model.getTime());
    statement.b(5, model.getBookpath());
    statement.a(6, model.getId());
  }

  // new model instance
  @Override
  public final BookMark j() {
    return new BookMark();
  }

  // content values without the id
  @Override
  public final void b(ContentValues contentValues, BookMark model) {
    // Id is omitted so the database assigns it, and a(ContentValues, model) adds id first when one
    // is needed.
    contentValues.put("`begin`", model.getBegin());
    contentValues.put("`text`", model.getText());
    contentValues.put("`time`", model.getTime());
    contentValues.put("`bookpath`", model.getBookpath());
  }

  // model class
  @Override
  public final Class<BookMark> e() {
    return BookMark.class;
  }

  // property for a column name
  @Override
  public final Property a(String columnName) {
    // Matching is against back-quoted names only. Any other value ends in the
    // IllegalArgumentException below.
    switch (QueryBuilder.k(columnName)) {
    case "`id`":
      return idProperty;
    case "`begin`":
      return beginProperty;
    case "`text`":
      return textProperty;
    case "`time`":
      return timeProperty;
    case "`bookpath`":
      return bookpathProperty;
    }

    throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
  }

  // binds the insert statement with id
  @Override
  public final void b(DatabaseStatement statement, BookMark model) {
    // Position 1 takes the id, then the helper with start 1 fills positions 2 to 5, the five
    // placeholders of z().
    statement.a(1, model.getId());
    a(statement, model, 1);
  }

  // primary key condition
  @Override
  public final OperatorGroup g(BookMark model) {
    OperatorGroup clause = OperatorGroup.clause();
    // A one-term condition on id with the model's current value, which e(model, wrapper) uses to
    // count matching rows.
    clause.a(idProperty.e(model.getId()));
    return clause;
  }

  // stores the generated id
  @Override
  public final void a(BookMark model, Number id) {
    // The generated key is narrowed with intValue, so only values within int range are kept
    // unchanged.
    model.setId(id.intValue());
  }

  // auto-increment id
  @Override
  public final Number e(BookMark model) {
    return model.getId();
  }

  // auto-increment column name
  @Override
  public final String u() {
    return "id";
  }

  // content values including the id
  @Override
  public final void a(ContentValues values, BookMark model) {
    values.put("`id`", model.getId());
    b(values, model);
  }

  // binds the columns other than the id, after the given index
  @Override
  public final void a(DatabaseStatement statement, BookMark model, int start) {
    // Positions are start plus a fixed offset: start 1 puts begin at 2 and bookpath at 5, and
    // start 0 fills the four placeholders of F() at 1 to 4.
    statement.a(start + 1, model.getBegin());
    statement.b(start + 2, model.getText());
    statement.b(start + 3, model.getTime());
    statement.b(start + 4, model.getBookpath());
  }

  // binds the primary key for the delete statement
  @Override
  public final void a(DatabaseStatement statement, BookMark model) {
    // The id fills the only placeholder of C().
    statement.a(1, model.getId());
  }

  // loads the model from a cursor
  @Override
  public final void a(FlowCursor cursor, BookMark model) {
    model.setId(cursor.f("id"));
    model.setBegin(cursor.g("begin"));
    model.setText(cursor.i("text"));
    model.setTime(cursor.i("time"));
    model.setBookpath(cursor.i("bookpath"));
  }

  // endregion Methods

  // region exists

  @Override
  public final boolean e(BookMark model, DatabaseWrapper wrapper) {
    // Short-circuits to false when id is 0 or less, as on a model whose key was never stored;
    // otherwise a count query on the table, restricted by g, gives the answer.
    return model.getId() > 0 && SQLite.selectCountOf()
      .c(BookMark.class)
      .b(new SQLOperator[]{g(model)})
      .c(wrapper);
  }

  // endregion exists

  // region Schema

  @Override
  public final String A() {
    // AUTOINCREMENT stops SQLite reusing ids of deleted bookmarks, and IF NOT EXISTS makes
    // repeated creation harmless. No column is unique apart from id.
    return "CREATE TABLE IF NOT EXISTS `BookMarks`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `begin` INTEGER, `text` TEXT, `time` TEXT, `bookpath` TEXT)";
  }

  @Override
  public final String C() {
    return "DELETE FROM `BookMarks` WHERE `id`=?";
  }

  @Override
  public final String F() {
    // Insert without id, leaving key assignment to SQLite. Its four placeholders are the non-key
    // columns.
    return "INSERT OR REPLACE INTO `BookMarks`(`begin`,`text`,`time`,`bookpath`) VALUES (?,?,?,?)";
  }

  @Override
  public final String L() {
    // Six placeholders: id and four columns in SET, then the WHERE id.
    return "UPDATE OR REPLACE `BookMarks` SET `id`=?,`begin`=?,`text`=?,`time`=?,`bookpath`=? WHERE `id`=?";
  }

  // table name
  @Override
  public final String a() {
    return "`BookMarks`";
  }

  @Override
  public final String z() {
    // Insert with an explicit id. OR REPLACE overwrites any existing bookmark with that id.
    return "INSERT OR REPLACE INTO `BookMarks`(`id`,`begin`,`text`,`time`,`bookpath`) VALUES (?,?,?,?,?)";
  }

  // endregion Schema

}
