package com.yixia.mprecord.dao;

import com.j256.ormlite.table.TableUtils;
import com.yixia.base.db.BaseDao;
import com.yixia.base.db.CallbackDispatcher;
import com.yixia.bean.record.Draft;

import java.sql.SQLException;
import java.util.List;

/**
 * The drafts box's table (made on first use). A database error is a broken store, not a case the
 * screens handle: it is thrown on unchecked.
 */
public class DraftDao extends BaseDao<Draft, Long> {

    public DraftDao(Class<Draft> tClass) {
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

    @Override
    public int insert(Draft draft) {
        try {
            return dao.create(draft);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int update(Draft draft) {
        try {
            return dao.update(draft);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every draft, oldest first when ascending, else newest first. */
    public List<Draft> getAll(boolean ascending) {
        try {
            return dao.queryBuilder().orderBy("_id", ascending).query();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every draft, newest first. */
    public List<Draft> getAll() {
        return getAll(false);
    }

    public int deleteById(long id) {
        try {
            return dao.deleteById(id);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The draft of the video that is written to targetPath, or null. */
    public Draft queryByTargetPath(String targetPath) {
        try {
            return dao.queryBuilder().where().eq("targetPath", targetPath).queryForFirst();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public int deleteByTargetPath(String targetPath) {
        try {
            com.j256.ormlite.stmt.DeleteBuilder<Draft, Long> delete = dao.deleteBuilder();
            delete.where().eq("targetPath", targetPath);
            return delete.delete();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
