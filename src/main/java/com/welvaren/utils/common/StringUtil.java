/*
 * True for null or zero-length text, using Android's TextUtils.isEmpty.
 */
package com.welvaren.utils.common;

import android.text.TextUtils;

public abstract class StringUtil {
    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }
}
