// Stand-in for the platform API, written from this project's calls.
package kd.bos.servicehelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Calls a service of another application by name. The host registers one handler object per
 * service under the key {@code appId + "/" + serviceName}; a call invokes the handler's public
 * method of the given name whose parameters accept the arguments.
 *
 * <p>Keys the project's calls reach: {@code qing_modeler/QingModelerExternalService} (from
 * {@link #invokeBOSService}), {@code bd/IMasterDataStandardService} and {@code gai/GaiService}
 * (from {@link #invokeBizService}, where the app id is the second argument).
 */
public final class DispatchServiceHelper {

    private static final Map<String, Object> HANDLERS = new ConcurrentHashMap<>();

    static {
        register("qing_modeler", "QingModelerExternalService", new host.ModelerService());
        register("bd", "IMasterDataStandardService", new host.MasterDataStandardService());
        register("gai", "GaiService", new host.GaiService());
    }

    private DispatchServiceHelper() {
    }

    /** The registry key of a service: {@code appId + "/" + serviceName}. */
    public static String serviceKey(String appId, String serviceName) {
        return appId + "/" + serviceName;
    }

    /** Registers (or replaces) the handler of a service; returns the handler it replaced, or null. */
    public static Object register(String appId, String serviceName, Object handler) {
        if (handler == null) {
            throw new IllegalArgumentException("handler of " + serviceKey(appId, serviceName) + " is null");
        }
        return HANDLERS.put(serviceKey(appId, serviceName), handler);
    }

    /** Calls a business service of app {@code appId} in cloud {@code cloudId}. */
    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName,
            Object... params) {
        return dispatch(serviceKey(appId, serviceName), methodName, params);
    }

    /** Calls a platform service of app {@code appId}. */
    public static Object invokeBOSService(String appId, String serviceName, String methodName, Object... params) {
        return dispatch(serviceKey(appId, serviceName), methodName, params);
    }

    private static Object dispatch(String key, String methodName, Object[] params) {
        Object handler = HANDLERS.get(key);
        if (handler == null) {
            throw new IllegalStateException("no service registered for " + key);
        }
        Object[] args = params == null ? new Object[0] : params;
        Method method = findMethod(handler.getClass(), methodName, args);
        if (method == null) {
            throw new IllegalStateException("service " + key + " (" + handler.getClass().getName()
                    + ") has no public method " + methodName + " taking " + args.length + " such argument(s)");
        }
        method.trySetAccessible();
        try {
            return method.invoke(handler, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause.getMessage(), cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("cannot call " + key + "." + methodName + ": " + e.getMessage(), e);
        }
    }

    private static Method findMethod(Class<?> type, String methodName, Object[] args) {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(methodName) && accepts(method.getParameterTypes(), args)) {
                return method;
            }
        }
        return null;
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (!accepts(types[i], args[i])) {
                return false;
            }
        }
        return true;
    }

    private static boolean accepts(Class<?> type, Object arg) {
        if (!type.isPrimitive()) {
            return arg == null || type.isInstance(arg);
        }
        if (arg == null) {
            return false;
        }
        if (type == boolean.class) {
            return arg instanceof Boolean;
        }
        if (type == char.class) {
            return arg instanceof Character;
        }
        int argRank = numericRank(arg.getClass());
        return argRank > 0 && argRank <= numericRank(type);
    }

    /** Order of the primitive widening conversions between numbers; 0 for anything else. */
    private static int numericRank(Class<?> type) {
        if (type == byte.class || type == Byte.class) {
            return 1;
        }
        if (type == short.class || type == Short.class) {
            return 2;
        }
        if (type == int.class || type == Integer.class) {
            return 3;
        }
        if (type == long.class || type == Long.class) {
            return 4;
        }
        if (type == float.class || type == Float.class) {
            return 5;
        }
        if (type == double.class || type == Double.class) {
            return 6;
        }
        return 0;
    }
}
