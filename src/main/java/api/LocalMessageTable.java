/*
 * Maps TabCache objects to rows of the `LocalMessageBean` SQLite table for DBFlow. The Property
 * constants name the ten columns, the string methods give the CREATE, INSERT, UPDATE and DELETE
 * SQL, and the bind, ContentValues and cursor methods copy model fields in and out. Every write
 * path and the cursor read share one fixed field-to-column pairing, so a new column or a renamed
 * field must be added to all of them and to allColumns together. Placeholder positions in each
 * bind method line up with the matching SQL string, and `_id` is the primary key used for updates,
 * deletes and existence checks.
 */
package api;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * This is generated code. Please do not modify
 */
public final class LocalMessageTable extends ModelAdapter<TabCache> {
	public final static Property<Integer> idColumn = new Property<>(TabCache.class, "_id");

	public final static Property<String> textColumn = new Property<>(TabCache.class, "text");

	public final static Property<String> contentColumn = new Property<>(TabCache.class, "content");

	public final static Property<String> descriptionColumn = new Property<>(TabCache.class, "description");

	public final static Property<Integer> showAtColumn = new Property<>(TabCache.class, "showAt");

	public final static Property<String> clickColumn = new Property<>(TabCache.class, "click");

	public final static Property<String> videoIdColumn = new Property<>(TabCache.class, "videoId");

	public final static Property<String> contentIdColumn = new Property<>(TabCache.class, "contentId");

	public final static Property<String> messageIdColumn = new Property<>(TabCache.class, "messageId");

	public final static Property<String> pushIdColumn = new Property<>(TabCache.class, "pushId");

	/**
	 * Kept in the same order as the CREATE TABLE columns; t() hands out this same array, not a
	 * copy.
	 */
	public final static IProperty[] allColumns = {idColumn, textColumn, contentColumn, descriptionColumn, showAtColumn, clickColumn, videoIdColumn, contentIdColumn, messageIdColumn, pushIdColumn};

  // replace the existing row on conflict
  @Override
  public final ConflictAction D() {
    // Both conflict settings agree with the OR REPLACE used in the F(), z() and L() statements.
    return ConflictAction.REPLACE;	
  }	

  // replace the existing row on conflict
  @Override
  public final ConflictAction J() {
    return ConflictAction.REPLACE;	
  }	

	public LocalMessageTable(DatabaseDefinition holder) {
		super(holder);
	}

	@Override
	public final Class<TabCache> e() {
		return TabCache.class;
	}

	@Override
	public final String A() {
		// `_id` is AUTOINCREMENT, which is why F() can leave it out and r() returns an
		// auto-increment saver.
		return "CREATE TABLE IF NOT EXISTS `LocalMessageBean`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `text` TEXT, `content` TEXT, `description` TEXT, `showAt` INTEGER, `click` TEXT, `videoId` TEXT, `contentId` TEXT, `messageId` TEXT, `pushId` TEXT)";
	}

	@Override
	public final String C() {
		// Its single placeholder is filled by the id-only bind a(statement, model).
		return "DELETE FROM `LocalMessageBean` WHERE `_id`=?";
	}

	@Override
	public final String F() {
		// Nine placeholders with no `_id`; a(statement, model, 0) would fill positions 1–9 in
		// exactly this column order.
		return "INSERT OR REPLACE INTO `LocalMessageBean`(`text`,`content`,`description`,`showAt`,`click`,`videoId`,`contentId`,`messageId`,`pushId`) VALUES (?,?,?,?,?,?,?,?,?)";
	}

	@Override
	public final String z() {
		// Ten placeholders starting with `_id`; b(statement, model) puts the id at 1 and fills
		// 2–10 through a(statement, model, 1).
		return "INSERT OR REPLACE INTO `LocalMessageBean`(`_id`,`text`,`content`,`description`,`showAt`,`click`,`videoId`,`contentId`,`messageId`,`pushId`) VALUES (?,?,?,?,?,?,?,?,?,?)";
	}

	@Override
	public final String a() {
		return "`LocalMessageBean`";
	}

	@Override
	public final String L() {
		// Eleven placeholders: ten in the SET list and the last one for the WHERE, all filled by
		// c().
		return "UPDATE OR REPLACE `LocalMessageBean` SET `_id`=?,`text`=?,`content`=?,`description`=?,`showAt`=?,`click`=?,`videoId`=?,`contentId`=?,`messageId`=?,`pushId`=? WHERE `_id`=?";
	}

	@Override
	public final IProperty[] t() {
		return allColumns;
	}

	@Override
	public final String u() {
		return "_id";
	}

	// binds all columns, then the id again for the WHERE clause
	@Override
	public final void c(DatabaseStatement statement, TabCache model) {
		// Positions follow L(): 1 is the new `_id`, 2–10 the other columns, and 11 the `_id`
		// matched by WHERE, so both take the same value and the row keeps its key.
		statement.a(1, model.get_id());
		// Field-to-column pairing shared by every writer and the reader: title→text,
		// subtitle→content, imageUrl→description, sortOrder→showAt, token→click, groupKey→videoId,
		// category→contentId, extraInfo→messageId, description→pushId.
		statement.b(2, model.getTitle());
		statement.b(3, model.getSubtitle());
		statement.b(4, model.getImageUrl());
		statement.a(5, model.getSortOrder());
		statement.b(6, model.getToken());
		statement.b(7, model.getGroupKey());
		statement.b(8, model.getCategory());
		statement.b(9, model.getExtraInfo());
		statement.b(10, model.getDescription());
		statement.a(11, model.get_id());
	}

	@Override
	public final TabCache j() {
		return new TabCache();
	}

	@Override
	public final ModelSaver<TabCache> r() {
		return new AutoIncrementModelSaver<>();
	}

	// puts all columns except the id
	@Override
	public final void b(ContentValues values, TabCache model) {
		// No `_id` here, so these values suit an insert that lets SQLite assign the key; a(values,
		// model) adds the id when it is needed.
		values.put("`text`", model.getTitle());
		values.put("`content`", model.getSubtitle());
		values.put("`description`", model.getImageUrl());
		values.put("`showAt`", model.getSortOrder());
		values.put("`click`", model.getToken());
		values.put("`videoId`", model.getGroupKey());
		values.put("`contentId`", model.getCategory());
		values.put("`messageId`", model.getExtraInfo());
		values.put("`pushId`", model.getDescription());
	}

	@Override
	public final Property a(String columnName) {
		// Names are matched in backtick-quoted form after QueryBuilder.k. Any other name throws
		// IllegalArgumentException.
		switch (QueryBuilder.k(columnName)) {
			case "`_id`":
				return idColumn;
			case "`text`":
				return textColumn;
			case "`content`":
				return contentColumn;
			case "`description`":
				return descriptionColumn;
			case "`showAt`":
				return showAtColumn;
			case "`click`":
				return clickColumn;
			case "`videoId`":
				return videoIdColumn;
			case "`contentId`":
				return contentIdColumn;
			case "`messageId`":
				return messageIdColumn;
			case "`pushId`":
				return pushIdColumn;
			default:
				throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
		}
	}

	// binds the id, then the remaining columns after it
	@Override
	public final void b(DatabaseStatement statement, TabCache model) {
		statement.a(1, model.get_id());
		a(statement, model, 1);
	}

	// condition matching this model's id
	@Override
	public final OperatorGroup g(TabCache model) {
		OperatorGroup clause = OperatorGroup.clause();
		// One condition on idColumn with the model's id; e(model, wrapper) passes it as the WHERE
		// of its count query.
		clause.a(idColumn.e(model.get_id()));
		return clause;
	}

	@Override
	public final void a(TabCache model, Number id) {
		// intValue() narrows the Number to int, so an id of 7L is stored as 7.
		model.set_id(id.intValue());
	}

	@Override
	public final Number e(TabCache model) {
		// Returns the int id boxed as an Integer.
		return model.get_id();
	}

	// puts the id and all other columns
	@Override
	public final void a(ContentValues values, TabCache model) {
		// `_id` goes in first, then b(values, model) adds the nine others, giving all ten columns.
		values.put("`_id`", model.get_id());
		b(values, model);
	}

	// binds the columns after the id, starting after the given index
	@Override
	public final void a(DatabaseStatement statement, TabCache model, int start) {
		// Example: start 0 fills positions 1–9 as F() lists them; start 1 fills 2–10 after the id,
		// as z() needs.
		statement.b(start + 1, model.getTitle());
		statement.b(start + 2, model.getSubtitle());
		statement.b(start + 3, model.getImageUrl());
		statement.a(start + 4, model.getSortOrder());
		statement.b(start + 5, model.getToken());
		statement.b(start + 6, model.getGroupKey());
		statement.b(start + 7, model.getCategory());
		statement.b(start + 8, model.getExtraInfo());
		statement.b(start + 9, model.getDescription());
	}

	// binds only the id
	@Override
	public final void a(DatabaseStatement statement, TabCache model) {
		statement.a(1, model.get_id());
	}

	// reads a row into the model
	@Override
	public final void a(FlowCursor cursor, TabCache model) {
		// Columns are read by name, so the order of these calls does not matter, but the pairing
		// must mirror the writers for a saved row to come back into the same fields.
		model.set_id(cursor.f("_id"));
		model.setTitle(cursor.i("text"));
		model.setSubtitle(cursor.i("content"));
		model.setImageUrl(cursor.i("description"));
		model.setSortOrder(cursor.f("showAt"));
		model.setToken(cursor.i("click"));
		model.setGroupKey(cursor.i("videoId"));
		model.setCategory(cursor.i("contentId"));
		model.setExtraInfo(cursor.i("messageId"));
		model.setDescription(cursor.i("pushId"));
	}

	// whether a row with this model's id exists
	@Override
	public final boolean e(TabCache model, DatabaseWrapper databaseWrapper) {
		// `&&` short-circuits, so an id of 0 or less yields false without running the count query.
		return model.get_id() > 0
			&& SQLite.selectCountOf().c(TabCache.class).b(new SQLOperator[]{g(model)}).c(databaseWrapper);
	}
}
