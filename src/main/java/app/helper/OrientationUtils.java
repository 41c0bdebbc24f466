/*
 * Reports whether the context's current configuration is landscape.
 */
package app.helper;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 是不是横竖屏类
 *
 */
public abstract class OrientationUtils
{
    public static boolean isLandscape(Context context)
    {
        if(context == null) {
            // A null context is reported as landscape.
            return true;
        }else{
            return (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }
}
