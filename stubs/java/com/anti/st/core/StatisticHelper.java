// Stand-in for the anti-fraud statistics SDK's helper (com.anti.st.core, not served): no SDK runs here, so
// a page is only kept while registered, and unregister lets it go.
package com.anti.st.core;

import android.content.Context;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class StatisticHelper {

    private static final Set<Context> REGISTERED = Collections.newSetFromMap(new WeakHashMap<Context, Boolean>());

    private StatisticHelper() {
    }

    public static void unregister(Context context) {
        REGISTERED.remove(context);
    }
}
