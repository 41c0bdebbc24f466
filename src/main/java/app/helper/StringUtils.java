/*
 * Null-safe checks for empty strings, plus a string-resource lookup.
 */
package app.helper;

import android.content.Context;

public abstract class StringUtils
{
    /**
     * 空字符串或者空引用
     */
    public static boolean isBlank(String str) {
        // trim removes leading and trailing whitespace and control characters, so "  " and "\t"
        // both count as blank.
        return str == null || str.trim().length() == 0;
    }

    /**
     * Null or zero length; unlike isBlank, spaces count as text.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static String getResourceString(Context context, int resourceId) {
        // Throws if the id is not a string resource.
        return context.getResources().getString(resourceId);
    }
}
