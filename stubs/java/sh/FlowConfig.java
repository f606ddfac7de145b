// Stand-in for DBFlow's FlowConfig (DBFlow is not served), the name the database initialisers use.
package sh;

import android.content.Context;

import java.util.List;

public class FlowConfig extends e_2 {

    FlowConfig(Context context, List<Class<? extends d_2>> holders, boolean openDatabasesOnInit) {
        super(context, holders, openDatabasesOnInit);
    }

    public static class Builder extends e_2.a_2 {

        public Builder(Context context) {
            super(context);
        }

        public Builder openDatabasesOnInit(boolean open) {
            this.openDatabasesOnInit = open;
            return this;
        }

        public Builder addDatabaseHolder(Class<? extends d_2> holder) {
            a(holder);
            return this;
        }

        public FlowConfig build() {
            return new FlowConfig(context, holders, openDatabasesOnInit);
        }
    }
}
