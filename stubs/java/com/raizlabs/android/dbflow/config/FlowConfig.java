// Stand-in for DBFlow's FlowConfig (DBFlow is not served): the context and the generated holder
// classes FlowManager starts with, made by its Builder.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FlowConfig {

    private final Context context;
    private final List<Class<? extends DatabaseHolder>> holders;
    private final boolean openDatabasesOnInit;

    protected FlowConfig(Context context, List<Class<? extends DatabaseHolder>> holders, boolean openDatabasesOnInit) {
        this.context = context;
        this.holders = new ArrayList<>(holders);
        this.openDatabasesOnInit = openDatabasesOnInit;
    }

    public Context getContext() {
        return context;
    }

    public List<Class<? extends DatabaseHolder>> getDatabaseHolders() {
        return holders;
    }

    public boolean openDatabasesOnInit() {
        return openDatabasesOnInit;
    }

    public static class Builder {
        protected final Context context;
        protected final List<Class<? extends DatabaseHolder>> holders = new ArrayList<>();
        /**
         * Nothing sets this, so it stays false; DBFlow's Builder has openDatabasesOnInit(boolean)
         * to turn it on.
         */
        protected boolean openDatabasesOnInit;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder a(Class<? extends DatabaseHolder> holder) {
            holders.add(holder);
            return this;
        }

        public FlowConfig a() {
            return new FlowConfig(context, holders, openDatabasesOnInit);
        }
    }
}
