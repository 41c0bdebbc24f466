/*
 * Opens URLs with ACTION_VIEW intents. The intent is pinned to a named activity only when the
 * package manager can resolve that component; otherwise the system picks a handler. openUrl names
 * the stock Android browser.
 */
package app.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 跳转意图相关工具类
 */
public abstract class IntentUtils
{

    /**
     * 判断系统中是否存在可以启动的相关Activity
     *
     * @param context       Context对象
     * @param packageName   包名
     * @param activityClass 类名
     * @return true则存在，false则不存在
     */
    public static boolean canResolveActivity(Context context, String packageName, String activityClass)
    {
        Intent intent = new Intent();
        intent.setClassName(packageName, activityClass);

        // Because the class name is explicit, this only checks that the named component exists and
        // can be resolved.
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
        boolean canResolve = (resolveInfo != null);

        return canResolve;
    }

    /**
     * 打开url
     *
     * @param context       Context对象
     * @param url           url
     * @param packageName   包名
     * @param activityClass 类名
     * @return true则打开成功，false则失败
     */
    public static boolean openUrlInActivity(Context context, String url, String packageName, String activityClass)
    {
        boolean success = false;
        if (context == null || TextUtils.isEmpty(url))
        {
            return success;
        }
        try
        {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // If either name is missing or the component does not resolve, the intent stays
            // implicit instead of failing.
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(activityClass) || !canResolveActivity(context, packageName, activityClass))
            {

            } else
            {
                intent.setClassName(packageName, activityClass);
            }
            // Any exception from launching, such as no activity able to handle the URL, is caught
            // and reported as false.
            context.startActivity(intent);
            success = true;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * 使用系统自带浏览器打开url
     *
     * @param context Context对象
     * @param url     url
     * @return true则打开成功，false则失败
     */
    public static boolean openUrl(Context context, String url)
    {
        // If this browser component is absent, the default handler for the URL opens it.
        return openUrlInActivity(context, url, "com.android.browser", "com.android.browser.BrowserActivity");
    }
}
