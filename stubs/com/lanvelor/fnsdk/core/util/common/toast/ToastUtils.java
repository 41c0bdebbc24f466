// Stand-in for the FN game platform (the host program that loads the adapter), written from the adapter's calls:
// short toast, shown on the main thread.
package com.lanvelor.fnsdk.core.util.common.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
    public static void toastMsg(final Context context, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
