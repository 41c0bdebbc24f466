/*
 * Builds and starts a Volley request queue backed by a disk cache in the app's cache directory and
 * a caller-supplied or default HTTP stack. The returned queue is already running, so callers only
 * add requests to it.
 */
package app.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public abstract class VolleyHelper {
    public static RequestQueue newRequestQueue(Context context) {
        return newRequestQueue(context, (BaseHttpStack) null);
    }

    public static RequestQueue newRequestQueue(Context context, BaseHttpStack transport) {
        // The cache lives in a "volley" subfolder of the context's cache directory.
        File file = new File(context.getCacheDir(), "volley");
        // A missing package entry is swallowed, and queue creation goes on either way.
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            String name = String.valueOf(packageName);
            int versionCode = packageInfo.versionCode;
            // The user agent built here is never used.
            StringBuilder sb = new StringBuilder(name.length() + 12);
            sb.append(name);
            sb.append("/");
            sb.append(versionCode);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Without a transport, HttpURLConnection-based HurlStack is used.
        if (transport == null) {
            transport = new HurlStack();
        }
        BasicNetwork network = new BasicNetwork(transport);
        // The DiskBasedCache is created here but initialized by the queue's own cache thread once
        // start runs.
        RequestQueue queue = new RequestQueue(new DiskBasedCache(file), network);
        queue.start();
        return queue;
    }
}
