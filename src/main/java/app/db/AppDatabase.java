package app.db;

/**
 * The app's main database (its tables name it in {@code @Table(database = AppDatabase.class)} and
 * FlowManager.a(AppDatabase.class) finds it). BoboDbGeneratedDatabaseHolder defines it.
 */
public class AppDatabase {

    public static final String NAME = "BoboDb";

    public static final int VERSION = 1;
}
