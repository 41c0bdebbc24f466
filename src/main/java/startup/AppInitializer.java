package startup;

import android.content.Context;

/**
 * 描述：SDK 启动初始化（Application 与 SDK init 时调用）
 */
public class AppInitializer {

    public static void init(Context context) {
    }
}
