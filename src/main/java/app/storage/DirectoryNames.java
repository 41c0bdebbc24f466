/*
 * Returns fixed names for five storage directories, one literal per getter; the strings match
 * Android's standard public directory names, such as Download and DCIM.
 */
package app.storage;

/**
 * 定义各存储目录的名字
 */
public abstract class DirectoryNames {

    /**
     * 下载目录的名称
     */
    public static String getDownloadDirectoryName() {
        return "Download";
    }

    /**
     * 电影目录的名称
     */
    public static String getMoviesDirectoryName() {
        return "Movies";
    }

    /**
     * 音乐目录的名称
     */
    public static String getMusicDirectoryName() {
        return "Music";
    }

    /**
     * 拍摄目录的名称
     */
    public static String getDcimDirectoryName() {
        return "DCIM";
    }

    /**
     * 图片目录的名称
     */
    public static String getPicturesDirectoryName() {
        return "Pictures";
    }
}
