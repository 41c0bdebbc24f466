/*
 * Detects the main thread and runs work there: directly if already on it, otherwise through an
 * Activity.
 */
package app.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

/**
 * 界面线程工具类
 */
public abstract class ThreadUtils
{
    /**
     * 是不是主线程
     */
    public static boolean isMainThread()
    {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * 在UI线程中执行，非主线程且context不是Activity时不执行
     *
     * @param context 上下文
     * @param runnable 运行
     */
    public static void runOnUiThread(final Context context, final Runnable runnable)
    {
        if (context == null || runnable == null)
            return;
        if (isMainThread())
        {
            runnable.run();
        } else
        {
            // Off the main thread with a non-Activity context, the runnable is dropped without
            // notice.
            if (context instanceof Activity)
            {
                ((Activity) context).runOnUiThread(runnable);
            }
        }
    }
}
