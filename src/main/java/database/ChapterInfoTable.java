package database;

import app.database.ChapterInfoAdapter;

/**
 * The columns of the ChapterInfo table that the reader's queries name (DBFlow's generated table
 * class): bookId, the book a cached chapter belongs to.
 */
public final class ChapterInfoTable {

    public static final zh.c_2<String> bookId = ChapterInfoAdapter.bookIdProperty;

    private ChapterInfoTable() {
    }
}
