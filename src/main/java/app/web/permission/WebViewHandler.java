package app.web.permission;

import android.app.Activity;
import android.webkit.WebView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * WebView事件处理类,默认不拦截任何事件
 */
public class WebViewHandler
{
    /**
     * WebView委托处理接口
     */
    public interface Face
    {
        @NotNull Activity getParentActivity();
    }
    /**
     * 处理是不是拦截URL跳转
     * @param url 资源url
     * @return 默认返回false
     */
    public boolean shouldHandleUrl(@Nullable String url)
    {
        // Returning true marks the URL as handled here; this base version never intercepts.
        return false;
    }
    /**
     * 处理是不是拦截WebView事件
     *
     * @param view   浏览器视图
     * @param url    资源url
     * @param result 结果
     * @return 默认返回false
     */
    public boolean shouldHandleWebEvent(@Nullable WebView view, @Nullable String url, @Nullable Object result)
    {
        // Always false, so every WebView event passes through unless a subclass overrides this.
        return false;
    }
}
