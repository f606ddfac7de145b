package com.raizlabs.android.dbflow.config;

import config.DatabaseHolder;

import sh.DatabaseDefinition;

/**
 * The holder DBFlow's annotation processor would generate for the novel reader's database: it
 * defines the database and its book tables.
 */
public final class ReaderDBGeneratedDatabaseHolder extends DatabaseHolder {

    public static final String NAME = "ReaderDB";

    public static final int VERSION = 1;

    public ReaderDBGeneratedDatabaseHolder() {
        DatabaseDefinition database = new DatabaseDefinition(ReaderDBGeneratedDatabaseHolder.class, NAME, VERSION);
        database.addModelAdapters(
                "app.database", "BookCatalogueAdapter",
                "app.database", "BookListAdapter",
                "app.database", "BookMarkAdapter",
                "app.database", "ChapterInfoAdapter");
        putDatabase(database);
    }
}
