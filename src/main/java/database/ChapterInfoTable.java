package database;

import app.database.ChapterInfoAdapter;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * The columns of the ChapterInfo table that the reader's queries name (DBFlow's generated table
 * class): bookId, the book a cached chapter belongs to.
 */
public final class ChapterInfoTable {

    public static final Property<String> bookId = ChapterInfoAdapter.bookIdProperty;

    private ChapterInfoTable() {
    }
}
