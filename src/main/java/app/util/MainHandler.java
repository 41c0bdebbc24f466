/*
 * Exposes mainThreadId, a constant 0, and touches the main looper when the class loads.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程相关常量
 *
 */
public class MainHandler
{
    public static final int mainThreadId;

    static
    {
        mainThreadId=0;
        new Handler(Looper.getMainLooper());
    }

}
