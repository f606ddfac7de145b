package com.raizlabs.android.dbflow.config;

import app.db.AppDatabase;

import config.DatabaseHolder;

import sh.DatabaseDefinition;

/**
 * The holder DBFlow's annotation processor would generate for the main database (AppDatabase):
 * it defines the database and its tables. The tables are named (package, class) and made when the
 * holder is made, so that a build without one of them still has the others.
 */
public final class BoboDbGeneratedDatabaseHolder extends DatabaseHolder {

    public BoboDbGeneratedDatabaseHolder() {
        DatabaseDefinition database = new DatabaseDefinition(AppDatabase.class, AppDatabase.NAME, AppDatabase.VERSION);
        database.addModelAdapters(
                "ad.model", "BbAdBeanTable",
                "api", "LocalMessageTable",
                "api", "StartupAdBeanTable",
                "app.db2", "AcosEventModelAdapter",
                "app.db2", "CoinsModelAdapter",
                "app.db2", "FeedArticleModelAdapter",
                "app.db2", "FeedSeeAgainModelAdapter",
                "app.db2", "FollowCacheModelAdapter",
                "app.db2", "FollowDataModelAdapter",
                "app.db2", "GroupPushMsgModelAdapter",
                "app.db2", "HotSpotModelAdapter",
                "app.db2", "IndexCategoryModelAdapter",
                "app.db2", "PushMsgModelAdapter",
                "app.db2", "RewardModelAdapter",
                "app.db2", "SearchModelAdapter",
                "app.db2", "StatisticsDeliverModelAdapter",
                "app.db2", "UgcVideoBeanAdapter",
                "app.db2", "VideoRecordModelAdapter");
        putDatabase(database);
    }
}
