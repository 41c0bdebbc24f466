package app.helper;

public abstract class StringUtils
{
    /**
     * 空字符串或者空引用
     */
    public static boolean isBlank(String str) {
        // Whitespace-only strings count as blank, judged by String.trim.
        return str == null || str.trim().length() == 0;
    }
}
