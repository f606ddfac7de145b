package dispatch;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import module.ModuleInvoker;

/**
 * Where the app registers its module invokers at start (AppComponents): each one is kept once,
 * in the order registered.
 */
public class EventDispatcher {

    private static final EventDispatcher INSTANCE = new EventDispatcher();

    private final List<ModuleInvoker> invokers = new CopyOnWriteArrayList<>();

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void register(ModuleInvoker invoker) {
        if (invoker != null && !invokers.contains(invoker)) {
            invokers.add(invoker);
        }
    }
}
