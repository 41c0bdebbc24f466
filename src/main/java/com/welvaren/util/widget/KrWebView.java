/*
 * Extends WebView with a thin progress bar, link routing and a JS bridge for older API levels.
 * From API 17 on, addJavascriptInterface and removeJavascriptInterface go straight to the
 * platform. Below that, objects are kept in jsInterfaces, and a script built by JsBridge is loaded
 * when a page starts, loads a resource or finishes. The script's prompt() calls reach onJsPrompt,
 * where JsBridge.dispatch decodes them and reflection runs the matching annotated method. http(s)
 * links load in this view; other schemes and downloads are sent to external activities through
 * ACTION_VIEW intents.
 */
package com.welvaren.util.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import sdk.api.SdkFacade;
import ui.dialog3.SdkUtil;

/**
 * 自定义的 WebView 控件
 *
 */
public class KrWebView extends WebView {

	public interface WebViewListener {
	}

	private ProgressBar progressBar;
	/**
	 * Maps a JS object name to its Java object; filled only below API 17, so on newer devices it
	 * stays empty and injection does nothing.
	 */
	private Map jsInterfaces = new HashMap();
	/**
	 * Cached injection script, reset to null whenever jsInterfaces changes so the next injection
	 * rebuilds it.
	 */
	private String injectScript;
	/**
	 * Updated only in shouldOverrideUrlLoading, so it holds the last link clicked, not the first
	 * URL loaded.
	 */
	private String currentUrl = "";
	private String previousUrl = "";

	public KrWebView(Context context) {
		super(context);
		initView();
	}

	public KrWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public KrWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	/**
	 * 移除系统搜索框功能
	 */
	private void removeSearchBoxBridge() {
		// Applies from API 11 on; the built-in searchBoxJavaBridge_ interface is removed so the
		// page can only reach the objects registered here.
		if (SdkUtil.isApiAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
			super.removeJavascriptInterface("searchBoxJavaBridge_");
		}
	}

	private void setupChromeClient() {

		super.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, final JsPromptResult result) {

				// Only bridge-format messages are handled here; a plain prompt fails dispatch's
				// prefix check and reaches the default handling below.
				if (view instanceof KrWebView) {
					boolean isHandled = JsBridge.dispatch(message, new JsBridge.Callback() {
						public void onError(String msg) {
							SdkFacade.logInfo("parse error: " + msg);
						}

						public boolean invoke(String obj, String func,
								Class[] paramTypes, Object[] args) {
							boolean isHandled = false;
							// Looks up the object by the name the stub sent; an unknown name
							// leaves isHandled false and cancels the prompt.
							Object tmpObj = jsInterfaces.get(obj);
							if (null != tmpObj) {
								try {
									String strResult = "";
									// getMethod needs an exact public match, inherited methods
									// included, using the classes from JsBridge. A mismatch throws
									// NoSuchMethodException, which is caught, and the prompt is
									// cancelled.
									Method method = tmpObj.getClass().getMethod(func, paramTypes);
									if (method.isAnnotationPresent(JavascriptInterface.class)) {
										Object retObj = method.invoke(tmpObj, args);
										// A null or void result is confirmed as an empty string;
										// anything else is sent as its toString(), so an Integer 7
										// reaches JS as "7".
										if (retObj != null && retObj.getClass() != Void.TYPE) {
											strResult = retObj.toString();
										}
										result.confirm(strResult);
										isHandled = true;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							if (!isHandled) {
								result.cancel();
							}
							return isHandled;
						}
					});
					if (isHandled) {
						// Returning true means the JS prompt() receives the confirmed value and no
						// dialog is shown.
						return true; // 拦截处理，避免WebView的弹出框
					}
				}
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}

			@Override
			public void onProgressChanged(WebView view, int progress) {
				// At 100 the bar is hidden; any lower value shows it again, so the next page load
				// brings it back.
				if (progress == 100) {
					progressBar.setVisibility(View.GONE); // 读取完毕，则隐藏
				} else {
					if (progressBar.getVisibility() == View.GONE) {
						progressBar.setVisibility(View.VISIBLE); // 开始读取，则显示
					}
					// Values under 5 leave the bar where it is, keeping the 5 set in initView
					// instead of dropping toward empty.
					if (progress >= 5) {
						progressBar.setProgress(progress);
					}
				}

				super.onProgressChanged(view, progress);
			}
		});
	}

	private void setupWebViewClient() {

		super.setWebViewClient(new WebViewClient() {
			@Override
			public void onLoadResource(WebView view, String url) {
				// Injecting on all three page callbacks gives the stubs more than one chance to be
				// defined; the typeof guard in the script makes repeats harmless.
				if (view instanceof KrWebView) {
					injectJsInterfaces();
				}
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (view instanceof KrWebView) {
					injectJsInterfaces();
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (view instanceof KrWebView) {
					injectJsInterfaces();
				}
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				SdkFacade.logWarning("error: " + errorCode + ", msg: " + description + ", url: " + failingUrl);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link click shifts currentUrl into previousUrl before recording the new
				// one.
				previousUrl = currentUrl;
				currentUrl = url;
				SdkFacade.logWarning("preUrl --> " + previousUrl
						+ "\ncurUrl --> " + currentUrl);
				// http and https links load in this same view instead of leaving the app.
				if (url.startsWith("http:") || url.startsWith("https:")) {
					view.loadUrl(url);
				} else {
					// 非 http(s) 链接交给外部应用打开
					if (getContext() instanceof Activity) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
							((Activity) getContext()).startActivity(intent);
							((Activity) getContext()).overridePendingTransition(
								0, 0);
						} catch (Exception e) {
							SdkFacade.logWarning("---- start activity error----: \n"
								+ e.getMessage());
						}

					}

				}
				// Always true, so the WebView never handles navigation itself; every link goes
				// through the branches above.
				return true;
			}

		});
	}

	public KrWebView(Context context, final WebViewListener listener) {
		this(context);
	}

	public void setWebViewListener(WebViewListener listener) {

	}

	/**
	 * 初始化 WebView 中的信息
	 */
	private void initView() {
		// Clients are set first so the progress and injection callbacks are in place before any
		// page loads.
		setupWebViewClient();
		setupChromeClient();
		removeSearchBoxBridge();

		progressBar =
			new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
		// The bar fills the width and is 3 pixels high, since layout params are in pixels; it is
		// added as a child of the WebView itself.
		progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3));
		Drawable drawable =
			getResources()
				.getDrawable(
					SdkUtil.getResourceId(getContext(), "ssjjkr_progress_style", "drawable"));
		progressBar.setProgressDrawable(drawable);
		// Starts at 5 to match the minimum that onProgressChanged will apply.
		progressBar.setProgress(5); // 设置开始时，已经读取5%，并非为0%
		addView(progressBar);

		// Downloads are handed to whatever activity can view the URL; failures are only printed.
		this.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				try {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					getContext().startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void injectJsInterfaces() {
		// Returns early on API 17 and up, because jsInterfaces is only filled below that level.
		if (jsInterfaces == null || jsInterfaces.size() == 0) {
			return;
		}

		// Builds the script once and reuses it until an add or remove clears the cache.
		if (TextUtils.isEmpty(injectScript)) {
			injectScript = JsBridge.buildInjectionScript(jsInterfaces);
		}

		loadJavascript(injectScript);
	}

	private void loadJavascript(String javascript) {
		// Ignores null, such as the null buildInjectionScript returns for an empty map, and any
		// text without the javascript prefix.
		if (!TextUtils.isEmpty(javascript) && javascript.startsWith("javascript")) {
			loadUrl(javascript);
		}
	}

	/**
	 * 获取当前的 URL
	 * 
	 * @return WebView 中的 URL
	 */
	public String getUrl() {
		String url = super.getUrl();
		// Falls back to the last clicked link, or "" before any click, when the platform has no
		// URL yet.
		return url != null ? url : currentUrl;
	}

	/**
	 * 向该WebView中添加js对象和接口
	 * 
	 * @param object
	 *            被调用的对象
	 * @param name
	 *            JS接口方法名，就是window.[name].jsFuncionName后缀名
	 */
	@Override
	public void addJavascriptInterface(Object object, String name) {
		SdkUtil.checkNotNull(object);
		SdkUtil.checkNotNull(name);

		// API 17 and up use the platform bridge, which itself exposes only @JavascriptInterface
		// methods.
		if (SdkUtil.isApiAtLeast(17)) { // JELLY_BEAN_MR1
			super.addJavascriptInterface(object, name);
		} else {
			// Clearing injectScript before injecting makes the new stub set include this object; a
			// name already defined on the current page keeps its old stub because of the script's
			// typeof guard.
			jsInterfaces.put(name, object);
			injectScript = null;
			injectJsInterfaces();
		}
	}

	/**
	 * 移除接口
	 * 
	 * @param name
	 *            接口名
	 */
	@Override
	public void removeJavascriptInterface(String name) {
		SdkUtil.checkNotNull(name);

		if (SdkUtil.isApiAtLeast(17)) { // JELLY_BEAN_MR1
			super.removeJavascriptInterface(name);
		} else {
			jsInterfaces.remove(name);
			injectScript = null;
			injectJsInterfaces();
		}
	}
}
