/*
 * Sets up the DBFlow FlowManager with two generated database holders. initialize builds a
 * FlowConfig from the context, registers every holder returned by getHolderClasses, then calls
 * FlowManager.init. ensureInitialized runs that setup only when FlowManager.d() throws.
 */
package dbinit;

import android.content.Context;

import com.raizlabs.android.dbflow.config.BoboLogerGeneratedDatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.ReaderDBGeneratedDatabaseHolder;

import java.util.ArrayList;
import java.util.List;

import config.DatabaseHolder;
import sh.FlowConfig;


/**
 * Description: 获取数据库
 */
public class DatabaseInitializer {
    /**
     * 获取数据库
     */
    public static List<Class<? extends DatabaseHolder>> getHolderClasses() {
        List<Class<? extends DatabaseHolder>> classes = new ArrayList<>();
        classes.add(ReaderDBGeneratedDatabaseHolder.class);
        classes.add(BoboLogerGeneratedDatabaseHolder.class);
        return classes;
    }

    /**
     * 初始化数据库
     */
    public static void initialize(Context context) {
        // A null context skips setup entirely, leaving FlowManager as it was.
        if (context == null) {
            return;
        }
        FlowConfig.Builder builder = new FlowConfig.Builder(context);
        List<Class<? extends DatabaseHolder>> classes = getHolderClasses();
        for (Class clazz : classes) {
            builder.addDatabaseHolder(clazz);
        }
        FlowManager.init(builder.build());
    }

    /**
     * 未初始化时进行初始化
     */
    public static void ensureInitialized(Context context) {
        // Any exception from FlowManager.d() is treated as "not yet initialized" and triggers
        // initialize with the given context.
        try {
            FlowManager.d();
        } catch (Exception e) {
            initialize(context);
        }
    }

}
