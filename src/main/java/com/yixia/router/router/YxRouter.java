/*
 * Turns calls on route interfaces into navigation. A dynamic proxy hands each method to route, and
 * route takes the path from pathOf and the extras from bundleOf. It then asks YxRouterManager for
 * the target class and its interceptors, runs those interceptors, and may start the activity. The
 * proxy keeps the Context given to createRouterService, so every route made through it starts from
 * that context.
 */
package com.yixia.router.router;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.yixia.annotation.router.RouteFlag;
import com.yixia.annotation.router.RouteParam;
import com.yixia.annotation.router.RoutePath;
import com.yixia.annotation.router.RouterPath;
import com.yixia.router.call.RouterCall;
import com.yixia.router.manager.Address;
import com.yixia.router.manager.InterceptLinkPoint;
import com.yixia.router.manager.Interceptor;
import com.yixia.router.manager.YxRouterManager;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * 路由: makes a route interface's implementation. Each method leads to its path ("yx:miaopai/" + the
 * RouterPath/RoutePath), which the router table (YxRouterManager) resolves to a class; the arguments
 * named by RouteParam go into the target's "RouterBundle". The route's interceptors may stop it. An
 * activity opens at once unless RouteFlag(false) says so; a method that returns RouterCall hands the
 * call back (for a fragment, or for the intent).
 */
public class YxRouter {

    public static final String SCHEME = "yx:miaopai/";

    @SuppressWarnings("unchecked")
    public <T> T createRouterService(final Context context, Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Object methods such as toString or hashCode run on the handler itself, so they
                // need no route annotation and never touch the router table.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                return route(context, method, args);
            }
        });
    }

    /**
     * RouterPath is checked before RoutePath, so it wins when a method has both. A method with
     * neither fails only when it is called, not when the proxy is made.
     */
    static String pathOf(Method method) {
        RouterPath routerPath = method.getAnnotation(RouterPath.class);
        if (routerPath != null) {
            return routerPath.path();
        }
        RoutePath routePath = method.getAnnotation(RoutePath.class);
        if (routePath != null) {
            return routePath.value();
        }
        throw new IllegalArgumentException(method + " names no route path");
    }

    /**
     * Builds the extras from the arguments, keyed by their RouteParam names.
     */
    static Bundle bundleOf(Method method, Object[] args) {
        Bundle bundle = new Bundle();
        Annotation[][] annotations = method.getParameterAnnotations();
        // A proxy passes null args for a method without parameters, and that case yields an empty
        // bundle.
        for (int i = 0; args != null && i < args.length; i++) {
            String name = null;
            // A parameter without RouteParam gets no name and is left out of the bundle.
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof RouteParam) {
                    name = ((RouteParam) annotation).value();
                }
            }
            Object value = args[i];
            // Null arguments are dropped, so the target finds the key missing rather than null:
            // startMyPageActiviy(null) gives a bundle with no suid.
            if (name == null || value == null) {
                continue;
            }
            // The order matters, because String, Integer, Long and Boolean are all Serializable.
            // Testing them first stores them with their typed put: newHome(2, 0) puts tab=2 and
            // page=0 as ints. A Parcelable that is also Serializable goes in as Parcelable.
            if (value instanceof String) {
                bundle.putString(name, (String) value);
            } else if (value instanceof Integer) {
                bundle.putInt(name, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(name, (Long) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(name, (Boolean) value);
            } else if (value instanceof Parcelable) {
                bundle.putParcelable(name, (Parcelable) value);
            } else if (value instanceof Serializable) {
                bundle.putSerializable(name, (Serializable) value);
            } else {
                throw new IllegalArgumentException("route argument " + name + " cannot go into a bundle");
            }
        }
        return bundle;
    }

    /**
     * The table is looked up on each call. A path that is not in the table throws
     * IllegalArgumentException rather than returning null.
     */
    Object route(Context context, Method method, Object[] args) {
        String path = SCHEME + pathOf(method);
        Address address = YxRouterManager.matchPath(path);
        if (address == null) {
            throw new IllegalArgumentException("no route for " + path);
        }
        RouterCall call = new RouterCall(context, address.getClazz(), bundleOf(method, args));
        boolean stopped = false;
        // Both leading arguments are null, so the route's own link names and priorities alone
        // select the interceptors.
        Map<InterceptLinkPoint, Interceptor> interceptors = YxRouterManager.matchInterCeptor(null, null,
                address.getInterceptLinks(), address.getInterceptPriorities());
        if (interceptors != null) {
            // Interceptors run in the map's iteration order. The first one to return true stops
            // the route, and the ones after it are not asked; null entries are skipped.
            for (Interceptor interceptor : interceptors.values()) {
                if (interceptor != null && interceptor.intercept(context, call)) {
                    stopped = true;
                    break;
                }
            }
        }
        RouteFlag flag = method.getAnnotation(RouteFlag.class);
        // Only an activity target opens here, so a fragment target never starts. RouteFlag(false)
        // leaves the start to the caller, for example through go() after needActForResult.
        if (!stopped && call.isActivity() && (flag == null || flag.value())) {
            call.startActivity();
        }
        // A stopped route returns null even when the method declares RouterCall, so callers such
        // as those fetching a fragment must check for null. Methods with any other return type get
        // null.
        return method.getReturnType() == RouterCall.class && !stopped ? call : null;
    }
}
