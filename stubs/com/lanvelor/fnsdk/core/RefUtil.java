// Stand-in for the FN game platform (the host program that loads the adapter), written from the adapter's calls:
// reflection helpers; a failed call is logged and returns null.
package com.lanvelor.fnsdk.core;

import java.lang.reflect.Method;

public class RefUtil {

    public static Object invokeStatic(String className, String methodName, Class<?>[] types, Object[] args) {
        try {
            Method m = Class.forName(className).getMethod(methodName, types);
            return m.invoke(null, args);
        } catch (Exception e) {
            LogUtil.e("RefUtil.invokeStatic " + className + "." + methodName + ": " + e);
            return null;
        }
    }

    public static Object invoke(Object obj, String methodName, Class<?>[] types, Object[] args) {
        if (obj == null) {
            return null;
        }
        try {
            Method m = obj.getClass().getMethod(methodName, types);
            return m.invoke(obj, args);
        } catch (Exception e) {
            LogUtil.e("RefUtil.invoke " + methodName + ": " + e);
            return null;
        }
    }
}
