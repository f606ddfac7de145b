// Stand-in for DBFlow's FlowConfig (DBFlow is not served), in the package the database initialisers
// import it from: com.raizlabs.android.dbflow.config.FlowConfig, its Builder with DBFlow's method names.
package sh;

import android.content.Context;
import com.raizlabs.android.dbflow.config.DatabaseHolder;

import java.util.List;

public class FlowConfig extends com.raizlabs.android.dbflow.config.FlowConfig {

    FlowConfig(Context context, List<Class<? extends DatabaseHolder>> holders, boolean openDatabasesOnInit) {
        super(context, holders, openDatabasesOnInit);
    }

    public static class Builder extends com.raizlabs.android.dbflow.config.FlowConfig.Builder {

        public Builder(Context context) {
            super(context);
        }

        public Builder openDatabasesOnInit(boolean open) {
            this.openDatabasesOnInit = open;
            return this;
        }

        public Builder addDatabaseHolder(Class<? extends DatabaseHolder> holder) {
            a(holder);
            return this;
        }

        public FlowConfig build() {
            return new FlowConfig(context, holders, openDatabasesOnInit);
        }
    }
}
