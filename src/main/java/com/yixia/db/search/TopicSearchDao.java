/*
 * Data-access object for TopicSearchBean records with Long keys, giving BaseDao "_id" as the id
 * field name.
 */
package com.yixia.db.search;

import com.yixia.base.db.BaseDao;
import com.yixia.search.bean.TopicSearchBean;

public class TopicSearchDao extends BaseDao<TopicSearchBean, Long> {
    public TopicSearchDao(Class<TopicSearchBean> tClass){
        super(tClass);
    }

    @Override
    protected String getIdFieldName() {
        return "_id";
    }
}
