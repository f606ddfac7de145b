/*
 * Data-access object for VideoInfoSearchBean records with Long keys, giving BaseDao "_id" as the
 * id field name.
 */
package com.yixia.db.search;

import com.yixia.base.db.BaseDao;
import com.yixia.search.bean.VideoInfoSearchBean;

public class VideoInfoSearchDao extends
        BaseDao<VideoInfoSearchBean, Long> {
    public VideoInfoSearchDao(Class<VideoInfoSearchBean> tClass) {
        super(tClass);
    }

    @Override
    protected String getIdFieldName() {
        return "_id";
    }
}
