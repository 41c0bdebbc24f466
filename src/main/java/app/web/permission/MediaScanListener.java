package app.web.permission;

import android.media.MediaScannerConnection;
import android.net.Uri;

import org.jetbrains.annotations.Nullable;

/**
 * 媒体扫描完成后通知类
 *
 */
public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener
{
    /**
     * 拥有者
     */
    public final WebHost owner;
    /**
     * 构造
     * @param owner 拥有者
     */
    public MediaScanListener(WebHost owner)
    {
        this.owner=owner;
    }
    /**
     * MediaScannerConnection.OnScanCompletedListener回调方法
     * 媒体扫描完成结果
     * @param path 文件路径
     * @param uri Uri
     */
    @Override
    public void onScanCompleted(@Nullable String path, @Nullable Uri uri)
    {
        // path and uri may be null, and concatenation logs them as "null". owner must be non-null
        // here or the callback throws.
        owner.logger.info("onScanCompleted path=" + path + ", uri=" + uri);
    }
}
