/*
 * Sets up DbFlow for the log database. initialize builds a FlowConfig from the context, registers
 * every holder returned by getDatabaseClasses and hands the result to FlowManager; with a null
 * context it does nothing. DbFlowLogStore reaches the database through FlowManager, so this needs
 * to run before that store is used.
 */
package logstore;

import android.content.Context;

import com.raizlabs.android.dbflow.config.BoboLogerGeneratedDatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.ArrayList;
import java.util.List;

import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowConfig;

public class LogStoreInitializer {

    public static void initialize(Context context) {
        if (context != null) {
            FlowConfig.Builder builder = new FlowConfig.Builder(context);
            // Each holder must be added before the builder produces the config, since the config
            // is built once and passed on.
            for (Class<? extends DatabaseHolder> holder : getDatabaseClasses()) {
                builder.a(holder);
            }
            FlowManager.a(builder.a());
        }
    }

    public static List<Class<? extends DatabaseHolder>> getDatabaseClasses() {
        // A new list is built on each call and holds a single generated holder.
        List<Class<? extends DatabaseHolder>> holderList = new ArrayList<>();
        holderList.add(BoboLogerGeneratedDatabaseHolder.class);
        return holderList;
    }
}
