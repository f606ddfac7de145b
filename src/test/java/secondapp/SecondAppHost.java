package secondapp;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.facebook.soloader.SoLoader;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.yixia.base.ContextBootstrap;
import com.yixia.base.db.CallbackDispatcher;
import com.yixia.base.db.DatabaseCallback;
import com.yixia.base.manager.BackgroundChecker;
import com.yixia.base.util.DebugUtil;
import com.yixia.base.util.ErrorReporter;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.PoSinaWeibo;
import com.yixia.deliver.PODeliverCache;

import java.util.Collections;

/**
 * Test side: stands in for the second app's Application, com.yixia.base.BaseApp, while BaseApp is out of
 * the build (its router table, YxRouterManager, names screens that are not in yet). It runs the steps of
 * BaseApp's attachBaseContext and onCreate whose classes are in the build, in BaseApp's order: context
 * helper and debug switch; activity tracking; the image loader (Fresco); the database with BaseApp's own
 * tables.
 */
public class SecondAppHost extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ContextBootstrap.init(base);
        DebugUtil.init(base);
    }

    @Override
    public void onCreate() {
        BackgroundChecker.getInstance().init(this);
        super.onCreate();
        // no native libraries here: Fresco's loader of them runs in its test mode
        SoLoader.setInTestMode();
        ErrorReporter.init(this, false);
        CallbackDispatcher.init(this, Collections.<DatabaseCallback>singletonList(new DatabaseCallback() {
            @Override
            public void onCreate(int version, SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
                try {
                    TableUtils.createTable(connectionSource, POUser.class);
                    TableUtils.createTable(connectionSource, PoSinaWeibo.class);
                    TableUtils.createTable(connectionSource, PODeliverCache.class);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
            }

            @Override
            public void onDowngrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
            }
        }));
    }
}
