package com.yixia.plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The process's service registry: a part registers its implementation of an interface (a service such
 * as the compile service's CompileCallback, or a plugin's AR effects); others look it up by the
 * interface and get null (or the given default) while no one provides it.
 */
public class RService {

    private static final RService INSTANCE = new RService();

    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static RService get() {
        return INSTANCE;
    }

    public <T> void register(Class<T> type, T service) {
        services.put(type, service);
    }

    public <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }

    public <T> T getService(Class<T> type, T defaultService) {
        T service = getService(type);
        return service != null ? service : defaultService;
    }
}
