/*
 * Formats an epoch-millisecond time as local date-time text with milliseconds, written with US
 * digits.
 */
package com.welvaren.utils.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class DateUtil {
    public static String formatTime(long millis) {
        // SimpleDateFormat is not thread-safe, so each call makes its own.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(millis));
    }
}
