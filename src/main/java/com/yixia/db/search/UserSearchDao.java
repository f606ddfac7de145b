/*
 * Data-access object for UserSearchBean records with Long keys, giving BaseDao "_id" as the id
 * field name.
 */
package com.yixia.db.search;

import com.yixia.base.db.BaseDao;
import com.yixia.search.bean.UserSearchBean;

public class UserSearchDao extends BaseDao<UserSearchBean, Long> {

    public UserSearchDao(Class<UserSearchBean> tClass) {
        super(tClass);
    }

    @Override
    protected String getIdFieldName() {
        return "_id";
    }
}
