package com.yixia.insdb.cachedata;

import com.j256.ormlite.table.TableUtils;
import com.yixia.base.db.BaseDao;
import com.yixia.base.db.CallbackDispatcher;

import java.sql.SQLException;

/**
 * The feed cache's table; it is made on first use, as no module callback creates it.
 */
public class CacheDao extends BaseDao<CacheData, Long> {

    public CacheDao(Class<CacheData> tClass) {
        super(tClass);
        try {
            TableUtils.createTableIfNotExists(CallbackDispatcher.getInstance().getConnectionSource(), tClass);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected String getIdFieldName() {
        return "_id";
    }
}
