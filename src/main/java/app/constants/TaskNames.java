/*
 * Supplies the fixed string names of six login and binding tasks, one static getter per name, so
 * every caller builds the same identifier.
 */
package app.constants;

/**
 * 定义各种Task的Name常量
 */
public abstract class TaskNames {

    /**
     * 账号绑定Task的名称
     */
    public static String getAccountBindTaskName() {
        // Each getter returns a literal, so changing a value changes the identifier every caller
        // receives.
        return "GpAccountBindTask";
    }

    /**
     * 账号登录Task的名称
     */
    public static String getAccountLoginTaskName() {
        return "GpAccountLoginTask";
    }

    /**
     * 游戏绑定Task的名称
     */
    public static String getGameBindTaskName() {
        return "GpGameBindTask";
    }

    /**
     * 游戏登录Task的名称
     */
    public static String getGameLoginTaskName() {
        return "GpGameLoginTask";
    }

    /**
     * 游客登录Task的名称
     */
    public static String getGuestLoginTaskName() {
        return "GpGuestLoginTask";
    }

    /**
     * 带对话框的游客登录Task的名称
     */
    public static String getGuestWithDialogLoginTaskName() {
        return "GpGuestWithDialogLoginTask";
    }
}
