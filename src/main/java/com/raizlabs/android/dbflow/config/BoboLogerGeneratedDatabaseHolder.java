package com.raizlabs.android.dbflow.config;

import config.DatabaseHolder;

import logstore.LogStoreConfig;

import sh.DatabaseDefinition;

/**
 * The holder DBFlow's annotation processor would generate for the log database (LogStoreConfig):
 * it defines the database and its log table.
 */
public final class BoboLogerGeneratedDatabaseHolder extends DatabaseHolder {

    public BoboLogerGeneratedDatabaseHolder() {
        DatabaseDefinition database = new DatabaseDefinition(LogStoreConfig.class, LogStoreConfig.logName, LogStoreConfig.version);
        database.addModelAdapters("logstore", "LoggerModelAdapter");
        putDatabase(database);
    }
}
