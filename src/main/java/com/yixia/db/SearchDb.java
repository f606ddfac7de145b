/*
 * Registers a database callback when the module initializes. On first creation it builds the four
 * search tables (user, topic, video info, map). On upgrade it creates only the map search table.
 * onCreate does nothing, so all table setup depends on onInit having run.
 */
package com.yixia.db;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.yixia.bridge.ApplicationHost;
import com.yixia.module.SearchModule;
import com.yixia.base.db.DatabaseCallback;
import com.yixia.base.util.DebugUtil;
import com.yixia.search.bean.MapSearchBean;
import com.yixia.search.bean.TopicSearchBean;
import com.yixia.search.bean.UserSearchBean;
import com.yixia.search.bean.VideoInfoSearchBean;

public class SearchDb implements SearchModule {
    @Override
    public void onCreate(ApplicationHost application) {
    }

    @Override
    public void onInit(ApplicationHost application) {
        application.addDatabaseCallbacks(new DatabaseCallback() {
            @Override
            public void onCreate(int oldVersion, SQLiteDatabase db, ConnectionSource source) {
                try {
                    //创建表
                    TableUtils.createTable(source, UserSearchBean.class);
                    TableUtils.createTable(source, TopicSearchBean.class);
                    TableUtils.createTable(source, VideoInfoSearchBean.class);
                    TableUtils.createTable(source, MapSearchBean.class);
                    DebugUtil.log("searchdb", "搜索数据库创建完成");
                } catch (Exception e) {
                    DebugUtil.log("searchdb", "搜索数据库创建异常" + e.toString());
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, ConnectionSource source, int oldVersion, int newVersion) {
                try {
                    // Only newVersion is checked, so an upgrade from 1 to 2 creates the map table,
                    // and any later upgrade with a target of 2 or above attempts the same call
                    // again.
                    if (newVersion >= 2) {
                        //创建表
                        TableUtils.createTable(source, MapSearchBean.class);
                    }
                }catch (Exception e){
                }
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, ConnectionSource source, int oldVersion, int newVersion) {
                DebugUtil.log("searchdb", "升级数据库。。。。。。。");
            }
        });
    }
}
