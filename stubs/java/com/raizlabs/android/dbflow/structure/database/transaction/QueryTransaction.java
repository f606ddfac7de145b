// Stand-in for DBFlow's QueryTransaction (DBFlow is not served): the query an asynchronous result
// came from; QueryResultSingleCallback is the single-result callback.
package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.sql.language.Queriable;

public class QueryTransaction {

    private final Queriable<?> query;

    public QueryTransaction(Queriable<?> query) {
        this.query = query;
    }

    public Queriable<?> getQuery() {
        return query;
    }

    public interface QueryResultSingleCallback<T> {
        void onSingleQueryResult(QueryTransaction transaction, T result);
    }
}
