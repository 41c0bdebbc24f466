package helper;

import android.os.Handler;
import android.os.Looper;

import app.helper.ThreadUtils;

public abstract class ThreadHelper {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Runs at once on the main thread, otherwise posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (ThreadUtils.isMainThread()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
