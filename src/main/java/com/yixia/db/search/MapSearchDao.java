/*
 * Data-access object for MapSearchBean records with Long keys, giving BaseDao "_id" as the id
 * field name.
 */
package com.yixia.db.search;

import com.yixia.base.db.BaseDao;
import com.yixia.search.bean.MapSearchBean;

public class MapSearchDao extends BaseDao<MapSearchBean, Long>{
   public MapSearchDao(Class<MapSearchBean> tClass){
       super(tClass);
   }

    @Override
    protected String getIdFieldName() {
        return "_id";
    }
}
