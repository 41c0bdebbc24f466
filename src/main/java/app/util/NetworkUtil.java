/*
 * Checks whether an active network is connected and logs the result; the app state must be
 * initialized first.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.core.AppState;
import app.util.log.Logger;

/**
 * 判断网络连接情况
 */
public class NetworkUtil
{
    /**
     * 日志
     */
    public static final Logger logger = Logger.Companion.getLogger("NetworkUtility");
    /**
     * 未初始化时返回false,否则返回当前网络是否已连接
     * @return 是否已连接
     */
    public static boolean isNetworkConnected()
    {
        // This early return also stops AppState.context from being read before initialization.
        if (!AppState.instance.initialized)
        {
            logger.info("[ Network Connection ] NNG not Initialized");
            return false;
        }
        //获取当前的网络信息
        ConnectivityManager cm = (ConnectivityManager) AppState.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // With no active network the info is null, which counts as not connected.
        boolean isConnected=networkInfo!=null && networkInfo.isConnected();
        logger.info("[ Network Connection ] connected : %s", isConnected);

        return isConnected;
    }
}
