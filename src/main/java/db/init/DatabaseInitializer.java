/*
 * Sets up DBFlow's FlowManager with the two generated database holders, falling back to the
 * application context when none is given; ensureDatabase probes FlowManager and runs initDatabase
 * only when that probe throws.
 */
package db.init;

import android.content.Context;

import app.AppContext;

import com.raizlabs.android.dbflow.config.BoboDbGeneratedDatabaseHolder;
import com.raizlabs.android.dbflow.config.BoboLogerGeneratedDatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.ArrayList;
import java.util.List;

import config.DatabaseHolder;
import sh.FlowConfig;

/**
 * 数据库初始化工具
 *
 */
public class DatabaseInitializer {

    /**
     * The holders are added to the builder in this list's order, so a new generated holder only
     * needs to be appended here to be registered by initDatabase.
     */
    public static List<Class<? extends DatabaseHolder>> getDatabaseHolders() {
        List<Class<? extends DatabaseHolder>> holders = new ArrayList<>();
        // Bobo数据库
        holders.add(BoboDbGeneratedDatabaseHolder.class);
        // Loger数据库
        holders.add(BoboLogerGeneratedDatabaseHolder.class);
        return holders;
    }

    public static void initDatabase(Context context) {
        if (context == null) {
            context = AppContext.getContext();
        }

        // If both the argument and AppContext yield null, nothing is initialized and no error is
        // raised.
        if (context != null) {
            FlowConfig.Builder builder = new FlowConfig.Builder(context)
                    .openDatabasesOnInit(false);
            for (Class<? extends DatabaseHolder> item:getDatabaseHolders()) {
                builder.addDatabaseHolder(item);
            }
            FlowManager.init(builder.build());
        }
    }

    /**
     * 确保数据库已初始化
     */
    public static void ensureDatabase(Context context) {
        // 尚未初始化时这里会抛出异常，此时进行初始化
        try {
            // Any Exception type leads to initialization, not only a not-initialized error.
            FlowManager.d();
        } catch (Exception e) {
            initDatabase(context);
        }
    }
}
