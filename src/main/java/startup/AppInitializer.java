package startup;

import android.app.Application;
import android.content.Context;

import app.storage.DirectoryNames;

import analytics.AppsFlyerTracker;
import analytics.FirebaseAnalyticsHelper;

/**
 * 描述：SDK 启动初始化（Application 与 SDK init 时调用）
 */
public class AppInitializer {

    public static void init(Context context) {
        // The trackers keep the application context; remote config is fetched later with the
        // activity (EventLogger.initialize).
        Context app = context.getApplicationContext();
        AppsFlyerTracker.init((Application) app);
        FirebaseAnalyticsHelper.getInstance().init(app);
    }

    /**
     * 调用方给的文件类型（不分大小写的公共目录名）对应的存储目录名；无法识别时返回 ""
     */
    public static String toFileType(String type) {
        String[] names = {DirectoryNames.getPicturesDirectoryName(), DirectoryNames.getDcimDirectoryName(),
                DirectoryNames.getDownloadDirectoryName(), DirectoryNames.getMoviesDirectoryName(), DirectoryNames.getMusicDirectoryName()};
        for (String name : names) {
            if (name.equalsIgnoreCase(type)) return name;
        }
        return "";
    }
}
