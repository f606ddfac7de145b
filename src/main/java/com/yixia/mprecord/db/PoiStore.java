package com.yixia.mprecord.db;

import com.j256.ormlite.table.TableUtils;
import com.yixia.base.db.BaseDao;
import com.yixia.base.db.CallbackDispatcher;
import com.yixia.bean.map.MpPoiBean;

import java.sql.SQLException;
import java.util.List;

/**
 * The places the user published at before (the publish pages offer a near one again). Saving a place
 * again moves it to the newest row. A database error is a broken store: it is thrown on unchecked.
 */
public class PoiStore extends BaseDao<MpPoiBean, Long> {

    public PoiStore(Class<MpPoiBean> tClass) {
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

    public void save(MpPoiBean poi) {
        try {
            dao.delete(dao.queryForEq("name", poi.getName()));
            dao.create(poi);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every place used, newest first when latestFirst, else oldest first. */
    public List<MpPoiBean> getAll(boolean latestFirst) {
        try {
            return dao.queryBuilder().orderBy("_id", !latestFirst).query();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
