package logstore;

import android.content.Context;

import com.raizlabs.android.dbflow.config.BoboLogerGeneratedDatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.ArrayList;
import java.util.List;

import sh.d_2;
import sh.e_2;

public class LogStoreInitializer {

    /**
     * With a null context nothing is registered and the call returns without notice.
     * DbFlowLogStore works through FlowManager, so this is expected to run first.
     */
    public static void initialize(Context context) {
        if (context != null) {
            e_2.a_2 builder = new e_2.a_2(context);
            for (Class<? extends d_2> holder : getDatabaseClasses()) {
                builder.a(holder);
            }
            FlowManager.a(builder.a());
        }
    }

    /**
     * Each call returns a new list holding the generated database holder.
     */
    public static List<Class<? extends d_2>> getDatabaseClasses() {
        List<Class<? extends d_2>> holderList = new ArrayList<>();
        holderList.add(BoboLogerGeneratedDatabaseHolder.class);
        return holderList;
    }
}
