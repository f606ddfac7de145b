// Stand-in for DBFlow's FlowConfig under its obfuscated name (DBFlow is not served): the context
// and the generated holder classes FlowManager starts with. a_2 is its builder.
package sh;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class e_2 {

    private final Context context;
    private final List<Class<? extends d_2>> holders;
    private final boolean openDatabasesOnInit;

    protected e_2(Context context, List<Class<? extends d_2>> holders, boolean openDatabasesOnInit) {
        this.context = context;
        this.holders = new ArrayList<>(holders);
        this.openDatabasesOnInit = openDatabasesOnInit;
    }

    public Context getContext() {
        return context;
    }

    public List<Class<? extends d_2>> getDatabaseHolders() {
        return holders;
    }

    public boolean openDatabasesOnInit() {
        return openDatabasesOnInit;
    }

    public static class a_2 {
        protected final Context context;
        protected final List<Class<? extends d_2>> holders = new ArrayList<>();
        protected boolean openDatabasesOnInit;

        public a_2(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public a_2 a(Class<? extends d_2> holder) {
            holders.add(holder);
            return this;
        }

        public e_2 a() {
            return new e_2(context, holders, openDatabasesOnInit);
        }
    }
}
