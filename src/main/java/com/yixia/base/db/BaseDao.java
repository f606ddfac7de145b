/*
 * Wraps an ORMLite Dao for one entity class, built on CallbackDispatcher's shared connection
 * source. It passes inserts, updates, deletes, full reads and custom query builders straight
 * through to that Dao.
 */
package com.yixia.base.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * A table's data access on the app's database (CallbackDispatcher); the subclass names its id column.
 */
public abstract class BaseDao<T, ID> {

    protected final Dao<T, ID> dao;

    /**
     * CallbackDispatcher.init must run first, or getInstance throws IllegalStateException. A
     * SQLException from creating the Dao is rethrown unchecked.
     */
    public BaseDao(Class<T> tClass) {
        try {
            dao = DaoManager.createDao(CallbackDispatcher.getInstance().getConnectionSource(), tClass);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    protected abstract String getIdFieldName();

    public QueryBuilder<T, ID> getQueryBuilder() {
        return dao.queryBuilder();
    }

    /**
     * Returns ORMLite's count of changed rows.
     */
    public int insert(T data) throws SQLException {
        return dao.create(data);
    }

    public int update(T data) throws SQLException {
        return dao.update(data);
    }

    public int delete(T data) throws SQLException {
        return dao.delete(data);
    }

    public List<T> queryAll() throws SQLException {
        return dao.queryForAll();
    }
}
