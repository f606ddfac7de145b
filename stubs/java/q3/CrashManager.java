// Stand-in for the crash SDK's manager (q3.CrashManager), as crash.CrashHandler uses it: the filter
// and the processors registered with the SDK; none is registered unless the app sets them.
package q3;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CrashManager {

    private static final CrashManager INSTANCE = new CrashManager();

    private volatile CrashFilter filter;
    private final List<CrashProcessor> processors = new CopyOnWriteArrayList<>();

    public static CrashManager getInstance() {
        return INSTANCE;
    }

    public CrashFilter getFilter() {
        return filter;
    }

    public List<CrashProcessor> getProcessors() {
        return processors;
    }
}
