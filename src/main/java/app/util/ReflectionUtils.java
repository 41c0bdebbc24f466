package app.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection by class and member name. Each call returns null (or, for invokeStatic, the given
 * fallback) when the class or member cannot be reached.
 */
public abstract class ReflectionUtils {
    /**
     * Calls the no-argument method memberName of className on instance.
     */
    public static Object invokeMethod(String className, String memberName, Object instance) {
        return invokeMethodWithArgs(className, memberName, instance, new Class[0]);
    }

    public static void setField(String className, String fieldName, Object value) {
        try {
            Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(null, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the static field name of className; fallback when it can't be read or is null.
     */
    public static Object invokeStatic(String className, String name, Object fallback) {
        try {
            Field field = Class.forName(className).getDeclaredField(name);
            field.setAccessible(true);
            Object value = field.get(null);
            return value != null ? value : fallback;
        } catch (Exception e) {
            return fallback;
        }
    }

    public static Object invokeMethodWithArgs(String className, String methodName, Object instance, Class[] parameterTypes, Object... args) {
        try {
            Method method = Class.forName(className).getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method.invoke(instance, args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
