/*
 * Maps component names to objects. An entry comes either from a class name that is resolved on
 * first lookup or from a ready instance. Every lookup and registration takes the singleton's lock,
 * so a racing thread cannot create a second copy. A created instance stays cached until its name
 * is registered again or unregistered.
 */
package service;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.component.AppLike;

/**
 * 业务组件的注册表：组件名（如 "component.bobo.download"）到组件实现。
 * 组件按实现类名登记，第一次被取用时才创建（有静态 getInstance() 的用它，否则用无参构造），
 * 这样各模块互不依赖；实现类不在包中或创建失败时返回 null，调用方按"组件不可用"处理。
 */
public class ServiceLocator {

    private static final ServiceLocator INSTANCE = new ServiceLocator();

    private final Map<String, String> classNames = new HashMap<>();
    /**
     * Holds both created and directly given instances; a name can appear here without any class
     * name.
     */
    private final Map<String, Object> services = new HashMap<>();

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    /** 登记一个组件的实现类名；已经创建过的同名组件会在下次取用时按新类名重建 */
    public synchronized void register(String name, String className) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(className)) {
            return;
        }
        classNames.put(name, className);
        // Dropping the cached instance makes the next getService build from the new class name; an
        // instance that was registered directly is discarded too.
        services.remove(name);
    }

    /** 直接登记一个组件实例 */
    public synchronized void register(String name, Object service) {
        if (TextUtils.isEmpty(name) || service == null) {
            return;
        }
        // A later register by class name for this name discards this instance.
        services.put(name, service);
    }

    public synchronized void unregister(String name) {
        classNames.remove(name);
        services.remove(name);
    }

    public synchronized Object getService(String name) {
        if (name == null) {
            return null;
        }
        Object service = services.get(name);
        if (service == null) {
            // A failed creation is not cached, so each later lookup tries again; a missing class
            // costs one Class.forName per call.
            service = create(classNames.get(name));
            if (service != null) {
                services.put(name, service);
            }
        }
        return service;
    }

    public Object getComponent(String name) {
        return getService(name);
    }

    public Object get(String name) {
        return getService(name);
    }

    /** 组件自身的生命周期接口；组件没有实现它时为 null */
    public AppLike getAppLike(String name) {
        Object service = getService(name);
        return service instanceof AppLike ? (AppLike) service : null;
    }

    private static Object create(String className) {
        if (className == null) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(className);
            try {
                java.lang.reflect.Method getInstance = cls.getMethod("getInstance");
                // A non-static getInstance, or one that returns null, falls through to the
                // no-argument constructor.
                if (java.lang.reflect.Modifier.isStatic(getInstance.getModifiers())) {
                    Object instance = getInstance.invoke(null);
                    if (instance != null) {
                        return instance;
                    }
                }
            } catch (NoSuchMethodException ignored) {
                // 没有单例入口，用构造函数创建
            }
            java.lang.reflect.Constructor<?> constructor = cls.getDeclaredConstructor();
            // setAccessible allows a private no-argument constructor; a class without one throws
            // NoSuchMethodException, which the catch below turns into null.
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ClassNotFoundException e) {
            return null;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return null;
        }
    }
}
