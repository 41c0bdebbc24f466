/*
 * Shows a web page inside an Android dialog for login and account pages, and turns the special
 * URLs that page navigates to into listener calls, alerts, intents or a process exit. Each of the
 * three show methods builds a Dialog with its own header and window size, gets a WebView from
 * createWebView, loads url and shows the dialog. createWebView installs PageWebViewClient,
 * PageChromeClient and WebDownloadHandler, which share the outer object's fields: dialog,
 * loadingDialog, pageStartTime, timeoutTimer and listener. A show method must run before those
 * callbacks fire, because they read the dialogs it creates, and dismiss() later nulls both dialog
 * fields.
 */
package webdialog;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaren.kr.login.WelvarenLoginWrapper;
import com.welvaren.net.WelvarenNetConfig;
import com.welvaren.open.LangHelper;
import com.welvaren.open.Welvaren;
import com.welvaren.open.callback.WelvarenDialogListener;
import com.welvaren.open.exception.WelvarenException;

import app.core.MetaDataReader;
import app.core.ScreenInfo;
import app.core.StateFlag;
import sdk.api.SdkFacade;
import welvaren.funcs.WelvarenFuncManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One instance serves one dialog at a time: each show method overwrites dialog, loadingDialog and
 * webView, so calling a second show method leaves the earlier dialog unreachable through these
 * fields.
 */
public class LoginWebDialog {
	/**
	 * Loaded once into each new WebView by whichever show method runs.
	 */
	private String url;
	/**
	 * Used for window alpha, starting intents and the native login; showColoredDialog overwrites
	 * it with its argument.
	 */
	private Activity activity;
	private Context context;
	private WebView webView;
	/**
	 * Receives onComplete, onCancel or onWelvarenException; the winclose branch sets it to null
	 * after onCancel so that cancel is reported only once.
	 */
	private WelvarenDialogListener listener;
	/**
	 * Set by each show method and nulled by dismiss(); the close buttons and the timeout task
	 * check it before acting.
	 */
	private Dialog dialog = null;
	/**
	 * Created hidden by each show method; onPageStarted shows it and onPageFinished or the
	 * progress timeout hides it.
	 */
	private ProgressDialog loadingDialog;
	private boolean hasError = false;
	/**
	 * Wall-clock millis of the last onPageStarted; onPageFinished resets it to 0, which turns off
	 * the timeout check in onProgressChanged.
	 */
	private long pageStartTime;
	/**
	 * 100000 ms is 100 s: the progress-based timeout uses it as is, and the Timer fallback uses
	 * twice that, 200 s.
	 */
	private final long timeoutMillis = 100000;
	private Handler timeoutHandler;
	/**
	 * Armed when a page start shows the loading dialog and cancelled when a page finishes or the
	 * progress timeout hits.
	 */
	private Timer timeoutTimer;
	/**
	 * Message code that timeoutHandler matches; only onProgressChanged sends it.
	 */
	private final int timeoutWhat = 9527;
	private ImageView imageView = null;

	/**
	 * Only stores its arguments and builds the handler; no UI exists until a show method is
	 * called.
	 */
	public LoginWebDialog(Context context, String url,
			WelvarenDialogListener listener) {
		this.url = url;
		this.listener = listener;
		this.context = context;
		// activity is used to launch intents and the native login. When context is not an
		// Activity, the activity held by WelvarenFuncManager is used.
		if (context instanceof Activity) {
			activity = (Activity) context;
		} else {
			activity = WelvarenFuncManager.getInstance().getActivity();
		}

		// A Handler built without a Looper binds to the constructing thread's looper, so the
		// constructor must run on a thread that has one, normally the main thread;
		// onProgressChanged posts the timeout message here.
		timeoutHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == timeoutWhat) {

					if (webView != null) {
						// Stops the slow page; the loading dialog and timer are handled by
						// onProgressChanged right after it sends this message.
						webView.stopLoading();
					}
					Toast.makeText(context,
							LangHelper.getString("webview_timeout_try_again"),
							Toast.LENGTH_LONG).show();
				}
			}

		};
	}

	/**
	 * Full-screen variant: the WebView fills the window and a text Close button sits over its
	 * bottom-right corner.
	 */
	public void showFullScreenDialog() {

		loadingDialog = new ProgressDialog(context);
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDialog.setMessage(LangHelper.getString("webview_loading"));
		// Not cancelable here, so the back key can't hide the spinner while a page loads; the
		// other two variants allow that.
		loadingDialog.setCancelable(false);

		dialog = new Dialog(context);
		// The SDK-wide close listener is called once and then cleared, so a later dialog can't
		// call a stale one.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (Welvaren.getInstance().getCloseListener() != null) {
					Welvaren.getInstance().getCloseListener().onCloseWebView();
					Welvaren.getInstance().setCloseListener(null);
				}
			}
		});
		Window w = dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.getContext().setTheme(1);
		// The window is stretched to fill the screen with no margins.
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.FILL_PARENT;
		lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		lp.horizontalMargin = 0.0f;
		lp.verticalMargin = 0.0f;
		lp.horizontalWeight = 1.0f;
		lp.verticalWeight = 1.0f;
		w.setAttributes(lp);

		// createWebView attaches the clients before loadUrl, so the first page start already shows
		// the spinner and arms the timer.
		webView = createWebView(context);
		webView.loadUrl(this.url);
		ViewGroup container = new FrameLayout(context);
		android.widget.FrameLayout.LayoutParams lpWebview = new android.widget.FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		// Wrap-content params with bottom-right gravity anchor the button in the corner of the
		// FrameLayout.
		android.widget.FrameLayout.LayoutParams lpImageBrn = new android.widget.FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT);
		

		Button mCloseButton = new Button(context);;
		mCloseButton.setText(LangHelper.getString("close"));
		mCloseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		// The WebView is added first so the button is drawn above it.
		container.addView(webView, lpWebview);
		container.addView(mCloseButton, lpImageBrn);

		dialog.setContentView(container);
		dialog.show();

	}

	/**
	 * Shortcut for showColoredDialog with a localized title and a fixed green header colour.
	 */
	public void showCafeDialog(Activity activity) {
		showColoredDialog(
				activity, 
				LangHelper.getString("cafe"), "#1EC800");
	}

	/**
	 * Shows the page in a dialog sized to 4/5 of the display, with a coloured header holding the
	 * title and a close image, while the host activity is dimmed behind it.
	 */
	public void showColoredDialog(final Activity activity, String title, String bgColorStr) {
		// From here on, intents and the native login launched by the page use this activity.
		this.activity = activity;
		loadingDialog = new ProgressDialog(context);
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除progressDialog对话框标题
		loadingDialog.setMessage(LangHelper.getString("webview_loading"));
		loadingDialog.setCancelable(true);


		dialog = new Dialog(context);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Restoring alpha in the dismiss listener covers every way the dialog can close:
				// close button, back key or dismiss().
				restoreAlpha(activity);
				if (Welvaren.getInstance().getCloseListener() != null) {
					Welvaren.getInstance().getCloseListener().onCloseWebView();
					Welvaren.getInstance().setCloseListener(null);
				}
			}
		});



		// The host activity's window alpha is set to 0.2 while this dialog is up. The dismiss
		// listener above puts it back to 1, however the dialog closes.
		WindowManager.LayoutParams params = activity.getWindow()
				.getAttributes();
		params.alpha = 0.2f;
		activity.getWindow()
		.setAttributes(params);


		Window w = dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.getContext().setTheme(1);
		WindowManager.LayoutParams lp = w.getAttributes();

		// Integer math on the display size, for example a 1080 by 1920 display gives 1080*4/5 =
		// 864 by 1920*4/5 = 1536 pixels.
		int dlgWidth = (activity.getWindowManager().getDefaultDisplay().getWidth() * 4) / 5;
		int dlgHeight = (activity.getWindowManager().getDefaultDisplay().getHeight() * 4) / 5;
		lp.width = dlgWidth;
		lp.height = dlgHeight;
		// 0 is the value of ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE.
		lp.screenOrientation = 0;

		lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		lp.horizontalMargin = 0.0f;
		lp.verticalMargin = 0.0f;
		lp.horizontalWeight = 1.0f;
		lp.verticalWeight = 1.0f;
		w.setAttributes(lp);

		webView = createWebView(context);
		webView.loadUrl(this.url);


		View.OnKeyListener keyListener = new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 当点击物理按键返回的时候将透明度还原
				// Only the key down acts, so one press steps back once; the key up is consumed too.
				if (KeyEvent.KEYCODE_BACK == keyCode) { // 当点击返回键的时候。
					if (event.getAction() != KeyEvent.ACTION_DOWN) {
						return true;
					}

					// Back first walks the WebView history and only closes the dialog once there
					// is nothing left to go back to.
					if (webView.canGoBack()) {
						webView.goBack();
					} else {
						restoreAlphaAndDismiss(activity);
					}
					return true;
				} else {
					return false;
				}
			}
		};
		webView.setOnKeyListener(keyListener);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); 
		int height = wm.getDefaultDisplay().getHeight(); 

		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout header = new RelativeLayout(context);
		// Color.parseColor throws IllegalArgumentException on an unknown string, so bgColorStr
		// must be a colour it accepts, such as "#RRGGBB".
		header.setBackgroundColor(Color.parseColor(bgColorStr));

		RelativeLayout.LayoutParams titleP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleP.addRule(RelativeLayout.CENTER_IN_PARENT);

		TextView title_tv = new TextView(context);
		title_tv.setText(title);
		title_tv.setTextSize(20);
		title_tv.setGravity(Gravity.CENTER);
		title_tv.setTextColor(Color.WHITE);

		// A 30 dp square image button pinned to the header's top-right corner.
		ImageButton closeButton = new ImageButton(context);
		RelativeLayout.LayoutParams closeBtnLp = new RelativeLayout.LayoutParams(
				ScreenInfo.dpToPx(30), ScreenInfo.dpToPx(30));		
		Drawable closeImg = MetaDataReader.getDrawable(context,
				"facebook_close.png");
		closeButton.setBackgroundDrawable(closeImg);
		closeBtnLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeBtnLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeButton.setLayoutParams(closeBtnLp);

		closeButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (dialog != null) {
					// Dismissing also runs the dismiss listener above, which notifies and clears
					// the close listener.
					restoreAlphaAndDismiss(activity);
				}
			}
		});


		// The title is centred in the header regardless of the close button because of the
		// CENTER_IN_PARENT rule.
		header.addView(closeButton);
		header.addView(title_tv, titleP);
		container.addView(header);

		container.addView(webView);
		dialog.setContentView(container);
		dialog.show();
	}

	/**
	 * Full-screen variant with a white header holding a back button at the left, a close button at
	 * the right and the title in the middle.
	 */
	public void showTitledDialog(String title) {
		loadingDialog = new ProgressDialog(context);
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除progressDialog对话框标题
		loadingDialog.setMessage(LangHelper.getString("webview_loading"));
		loadingDialog.setCancelable(true);


		dialog = new Dialog(context);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (Welvaren.getInstance().getCloseListener() != null) {
					Welvaren.getInstance().getCloseListener().onCloseWebView();
					Welvaren.getInstance().setCloseListener(null);
				}
			}
		});
		Window w = dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.getContext().setTheme(1);
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.FILL_PARENT; 
		lp.screenOrientation = 0;
		lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		lp.horizontalMargin = 0.0f;
		lp.verticalMargin = 0.0f;
		lp.horizontalWeight = 1.0f;
		lp.verticalWeight = 1.0f;
		w.setAttributes(lp);

		webView = createWebView(context);
		webView.loadUrl(this.url);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); 
		int height = wm.getDefaultDisplay().getHeight(); 
		// Buttons are square with a side of one ninth of the display height, for example 1920 / 9
		// = 213 pixels.
		int shortLength = (int) height/9;


		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);


		FrameLayout header = new FrameLayout(context);
		header.setBackgroundColor(Color.WHITE);


		FrameLayout.LayoutParams titleP = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

		FrameLayout.LayoutParams closeP = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT
				| Gravity.TOP);

		FrameLayout.LayoutParams backP = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT
				| Gravity.TOP);
		closeP.height = shortLength;
		closeP.width = shortLength;

		backP.height = shortLength;
		backP.width = shortLength;
		Button closeButton = new Button(context);

		// loadAssetDrawable returns null when the asset can't be opened or decoded, which leaves
		// the button with no background.
		Drawable icon = loadAssetDrawable(context, "close_btn.png");

		closeButton.setBackgroundDrawable(icon);
		closeButton.setLayoutParams(closeP);

		closeButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		Button backBtn = new Button(context);
		Drawable iconBack = loadAssetDrawable(context, "prev_btn.png");
		backBtn.setBackgroundDrawable(iconBack);
		backBtn.setLayoutParams(backP);

		backBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Steps the WebView back one page; the dialog stays open.
				webView.goBack();
			}
		});


		TextView title_tv = new TextView(context);
		title_tv.setText(title);
		title_tv.setTextSize(20);
		title_tv.setTextColor(Color.parseColor("#662204"));



		header.addView(closeButton, closeP);
		header.addView(backBtn, backP);
		header.addView(title_tv, titleP);
		// title must not be null here; the value "event" hides only the text and keeps both
		// buttons.
		if(title.equals("event")){
			title_tv.setVisibility(View.GONE);
		}
		container.addView(header);

		container.addView(webView);
		dialog.setContentView(container);
		dialog.show();
	}

	/**
	 * Closes both dialogs and nulls the fields, so a second call does nothing, later page starts
	 * no longer show a spinner and the timeout task skips its work.
	 */
	protected void dismiss() {
		if (dialog != null)
			dialog.dismiss();
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
		dialog = null;
	}

	/**
	 * Decodes an image from the app's assets; the result is a NinePatchDrawable when the bitmap
	 * carries a nine-patch chunk and a plain BitmapDrawable otherwise.
	 */
	private static Drawable loadAssetDrawable(Context context, String filename) {
		Bitmap bitmap = null;
		AssetManager assets = context.getResources().getAssets();
		try {
			InputStream is = assets.open(filename);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Both a failed open and a failed decode end here with null.
		if (bitmap == null)
			return null;
		byte[] chunk = bitmap.getNinePatchChunk();
		boolean result = NinePatch.isNinePatchChunk(chunk);
		if (result)
			return new NinePatchDrawable(bitmap, chunk, new Rect(), null);
		return new BitmapDrawable(context.getResources(), bitmap);

	}

	/**
	 * Routes each navigation of the page by URL pattern and drives the loading dialog and timeout
	 * timer around page loads.
	 */
	private class PageWebViewClient extends WebViewClient {

		/**
		 * Set when shouldOverrideUrlLoading has already handled a callback URL, so onPageFinished
		 * won't deliver the same result a second time.
		 */
		private boolean redirected = false;

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			SdkFacade.logTag("ssjjSdkLog", "test here onPageFinished URL: " + url);
			super.onPageFinished(view, url);
			// Zero tells onProgressChanged that no page is loading.
			pageStartTime = 0;
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			// Also when the user has cancelled the loading dialog, a finished page stops the timer.
			if(timeoutTimer != null){
				timeoutTimer.cancel();
				timeoutTimer.purge();
			}

			// A finished page under the API base followed by /callback/, without winclose or error
			// in it and not already handled, carries the login result: its query is delivered
			// through handleRedirectUrl and both dialogs close.
			if (url.contains(WelvarenNetConfig.getInstance().getApiUrl()
					+ "/callback/")
					&& !url.contains("winclose")
					&& (!redirected)
					&& !url.contains("error")) {
				handleRedirectUrl(view, url);
				dismiss();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			SdkFacade.logTag("ssjjSdkLog", " test here onPageStarted:" + url);
			super.onPageStarted(view, url, favicon);
			pageStartTime = Calendar.getInstance().getTimeInMillis();
			SdkFacade.logTag("ssjjSdkLog", "Time in onPageStarted " + pageStartTime);
			// Only a start that finds the spinner hidden arms a timer, so a redirect chain that
			// runs while the spinner shows keeps the first timer.
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.show();
				// A timer left from a page whose loading dialog the user cancelled is replaced.
				if (timeoutTimer != null)
					timeoutTimer.cancel();
				timeoutTimer = new Timer();
				timeoutTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						// The task runs on the Timer's own thread; Looper.prepare gives that
						// thread a message loop before the listener and dismiss() run there, and
						// Looper.loop then keeps the thread in that loop.
						if (dialog != null) {
							Looper.prepare();
							if (listener != null)
								listener.onWelvarenException(new WelvarenException(
										LangHelper.getString("webview_network_timeout")));
							dismiss();
							Looper.loop();
						}
					}
				}, timeoutMillis * 2);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			String errorHtml = "<html><head><meta http-equiv='Content-Type' content='text/html; charset=utf-8'/><style>html,body,a,img{margin:0;padding:0}</style><body>"
					+ LangHelper.getString("webview_fail_to_load") + "</body></html>";
			SdkFacade.logWarning("onReceivedError : " + errorCode
					+ ",description:" + description);

			// The failing page is replaced by a short localized message page.
			webView.loadDataWithBaseURL("about:blank", errorHtml, "text/html",
					"utf-8", null);
			// Clearing history keeps back navigation from returning to the failed page.
			webView.clearHistory();

			// The listener is told of the failure but the dialog stays open on the message page.
			if (listener != null)
				listener.onWelvarenException(new WelvarenException(description));
			hasError = true;
		}

		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			SdkFacade.logTag("ssjjSdkLog", LangHelper.getString("webview_certificate_error"));
			Toast.makeText(context,LangHelper.getString("webview_certificate_error"), Toast.LENGTH_LONG)
			.show();
			// Cancelling the handler stops the load on every certificate error; the user only sees
			// the toast.
			handler.cancel();
		}

		/**
		 * Branches are tested top to bottom and the first match wins; returning true means this
		 * code handled the URL and the WebView must not load it, false lets the WebView load it
		 * itself.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			SdkFacade.logTag("ssjjSdkLog", "incomming webview url::" + url);
			// Asks for confirmation; confirming ends the whole app process.
			if (url.endsWith("callback/close")) {
				Builder b = new Builder(
						context);
				b.setMessage("");
				b.setPositiveButton(
						LangHelper.getString("dialog_btn_confirm"),
						new OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								android.os.Process.killProcess(android.os.Process.myPid());
								System.exit(0);
							}

						});
				b.setNegativeButton(
						LangHelper.getString("dialog_btn_cancel"),
						new OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}

						});
				AlertDialog ad = b.create();
				ad.show();
				return true;
			}

			else if (url
					.contains("callback/winclose")) {

				// Records the cancel in private preferences; commit writes synchronously before
				// the dialog closes.
				SharedPreferences preferences = context
						.getSharedPreferences("welvaren_infos",
								Activity.MODE_PRIVATE);
				Editor ed = preferences.edit();
				ed.putString("bindphonecancel", "1");
				ed.commit();

				dismiss();
				// Either the SDK-wide close listener or this dialog's listener is notified, never
				// both.
				if (Welvaren.getInstance().getCloseListener() != null) {
					Welvaren.getInstance().getCloseListener()
					.onCloseWebView();
					Welvaren.getInstance().setCloseListener(null);
				} else if (listener != null) {
					listener.onCancel();
					listener = null;
				}

				return true;
			}

			else if (url.contains("callback/?error=")) {
				Bundle bundle = MetaDataReader.parseUrl(url);
				SdkFacade.logTag("ssjjSdkLog", "onComplete ,values:"
						+ bundle.toString());
				String errorMsg = bundle.getString("error");
				Builder b = new Builder(LoginWebDialog.this.context);
				b.setMessage(errorMsg);
				b.setTitle(
						LangHelper.getString("dialog_notice_title"));
				b.setPositiveButton(
						LangHelper.getString("dialog_btn_confirm"),
						new OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}

						});
				AlertDialog ad = b.create();
				ad.show();
				return true;
			}

			else if (url.endsWith("welvaren://bind_phone")) {
				Builder b = new Builder(LoginWebDialog.this.context);
				b.setMessage("您已经绑定了手机！");
				b.setTitle(
						LangHelper.getString("dialog_notice_title"));
				b.setPositiveButton(
						LangHelper.getString("dialog_btn_confirm"),
						new OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}

						});
				AlertDialog ad = b.create();
				ad.show();
				return true;
			} else if (url.startsWith("welvaren://logout")) {
				Builder b = new Builder(LoginWebDialog.this.context);
				b.setMessage(LangHelper.getString("dialog_logout_message"));
				b.setTitle(
						LangHelper.getString("dialog_notice_title"));
				b.setPositiveButton(
						LangHelper.getString("dialog_btn_logout"),
						new OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Welvaren.getInstance().cleanLocalData();
								dialog.dismiss();
								dismiss();
								Intent resourceIntent = new Intent(
										Intent.ACTION_MAIN);
								resourceIntent
								.addCategory(Intent.CATEGORY_HOME);
								resourceIntent
								.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(resourceIntent);
								android.os.Process.killProcess(android.os.Process.myPid());
								System.exit(0);
							}

						});
				b.setNegativeButton(
						LangHelper.getString("dialog_btn_cancel"),
						new OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}

						});
				AlertDialog ad = b.create();
				ad.show();
				return true;
			}
			else if (url.contains(WelvarenNetConfig.getInstance()
					.getApiUrl() + "/callback/")
					&& !url.contains("winclose")
					&& !url.contains("error")
					&& !url.contains("close")) {

				dismiss();
				redirected = true;
				handleRedirectUrl(view, url);
				return true;
			} else if (url.startsWith(WelvarenNetConfig.getInstance()
					.getApiUrl())) {
				SdkFacade.logTag("ssjjSdkLog", "mWelvaren.getLoginUrl() = " + WelvarenNetConfig.getInstance()
								.getApiUrl());
				return false;
			}

			else if ((url.startsWith(WelvarenNetConfig
					.getInstance().getApiUrl() + "/passport/"))
					) {

				SdkFacade.logTag("ssjjSdkLog", "getWebLoginUrl() = " + WelvarenNetConfig
								.getInstance().getApiUrl()
								+ "/passport/");
				return false;
			}

			else if (url.startsWith("sms:")) {
				Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
						Uri.parse(url.replace("sms:", "smsto:")));
				sendIntent.putExtra("sms_body", "");
				context.startActivity(sendIntent);
				return true;
			} else if (url.startsWith("welvaren://drop_user")) {
				Builder b3 = new Builder(
						context);
				b3.setMessage(LangHelper.getString("dialog_restart_message"));
				b3.setCancelable(false);
				b3.setPositiveButton(
						LangHelper.getString("dialog_btn_confirm"),
						new OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								android.os.Process.killProcess(android.os.Process.myPid());
								System.exit(0);
							}

						});
				AlertDialog ad3 = b3.create();
				ad3.show();
				return true;
			} else if (url.contains("m_type=change_pwd")) {
				// Directly restart app.
				Builder b = new Builder(LoginWebDialog.this.context);
				b.setMessage("密码修改成功，需要重新登录才能生效。");
				b.setTitle(
						LangHelper.getString("dialog_notice_title"));
				b.setPositiveButton("重新登录", new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Welvaren.getInstance().cleanLocalData();
						if (Welvaren.getInstance().getAccessToken() != null)
							Welvaren.getInstance().getAccessToken().setToken(null);
						dialog.dismiss();
						dismiss();
						try {
							// 创建重启APP的意图
							Intent intent = context.getPackageManager()
									.getLaunchIntentForPackage(
											context.getPackageName());
							// 获取PendingIntent，然后重启
							PendingIntent restartIntent = PendingIntent
									.getActivity(context, 0, intent,
											PendingIntent.FLAG_IMMUTABLE);
							AlarmManager mgr = (AlarmManager) context
									.getSystemService(Context.ALARM_SERVICE);
							// 延迟启动APP
							mgr.set(AlarmManager.RTC_WAKEUP,
									Calendar.getInstance().getTimeInMillis()
									+ 1000, restartIntent);
							// 退出程序
							android.os.Process.killProcess(android.os.Process.myPid());
						} catch (Exception e) {
						}

					}
				});
				AlertDialog ad = b.create();
				ad.show();
			}
			else if (url.startsWith("intent://")) {
				try {
					SdkFacade.logTag("ssjjSdkLog", "intent url = " + url);
					Intent intent = parseBrowsableIntent(url);

					List<ResolveInfo> resolveInfo = activity
							.getPackageManager().queryIntentActivities(
									intent, PackageManager.MATCH_DEFAULT_ONLY);
					SdkFacade.logTag("ssjjSdkLog",
							"shouldOverrideUrl, resolveInfo = "
									+ resolveInfo.toString());
					SdkFacade
					.logTag("ssjjSdkLog",
							"shouldOverrideUrl, Intent.parseUri(url, 1) = "
									+ intent.toString());
					if (!resolveInfo.isEmpty()) {
						if (activity != null) {
							activity.startActivity(intent);
							return true;
						}
					} else {
						if(activity != null){
							SdkFacade.logTag("ssjjSdkLog",
									"shouldOverrideUrl, (null == resolveInfo)");
							// No app handles the intent: open its package in the market
							activity.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id="
											+ intent.getPackage())));
							return true;
						}
					}
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}

			} else if (url.contains("welvaren://google_login_by_native")) {
				SdkFacade.logTag("ssjjSdkLog", "just before google login");
				dismiss();
				WelvarenLoginWrapper.gpAccountLogin(activity, null);
				return true;
			} else if(url.contains("tstore://tstoreclient/invoke")
							||url.contains("intent://")
							|| url.contains("onestore://")){
				return handleIntentUrl(view, url);
			}

			SdkFacade.logTag("ssjjSdkLog", "shouldOverrideUrl, url = " + url);
			// Every URL that no branch handled is loaded into this same WebView, and true is
			// returned because the load was started here.
			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * Reports load progress for the timeout check and shows page alerts as native dialogs.
	 */
	private class PageChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			SdkFacade.logTag("ssjjSdkLog", "Progress " + newProgress);
			SdkFacade.logTag("ssjjSdkLog", "Time in onProgressChanged " + Calendar.getInstance().getTimeInMillis());
			SdkFacade.logTag("ssjjSdkLog", "Time Difference = " + String.valueOf(Calendar.getInstance().getTimeInMillis() - pageStartTime));
			// Times out only while a page is loading: for example with a start at T and a progress
			// report at T + 100001 ms below 100, the handler gets the timeout message and the
			// spinner closes; after onPageFinished, pageStartTime is 0 and nothing happens.
			if(Calendar.getInstance().getTimeInMillis() - pageStartTime > timeoutMillis && pageStartTime > 0 ){
				SdkFacade.logTag("ssjjSdkLog", "onProgressChanged Timeout !");
				if(newProgress < 100){
					Message msg = new Message();
					msg.what = timeoutWhat;
					timeoutHandler.sendMessage(msg);

					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
						// The Timer fallback is cancelled only when the spinner was still showing
						// at that moment.
						if(timeoutTimer != null){
							timeoutTimer.cancel();
							timeoutTimer.purge();
						}
					}
				}
			}
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {

			// A non-empty alert message is shown in a native dialog and result.cancel returns
			// control to the page at once; an empty one returns false so the WebView handles it
			// itself.
			if (message.length() != 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						LoginWebDialog.this.context);
				builder.setTitle(LangHelper.getString("notification"))
				.setMessage(message)
				.setPositiveButton(
						LangHelper.getString("dialog_btn_confirm"),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						}).show();
				result.cancel();

				return true;
			}
			return false;
		}
	}

	// A helper class, handling download.
	private class WebDownloadHandler implements DownloadListener {
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				SdkFacade.logException(e);
			}
		}
	}

	/**
	 * Returns true once the URL parses into an intent, whether an app was started, a fallback page
	 * loaded or nothing happened; false only when parsing fails, so the WebView then loads the
	 * URL.
	 */
	private boolean handleIntentUrl(WebView view, String url){
		try {
			final Context context = view.getContext();
			Intent intent = parseBrowsableIntent(url);
			if(null != intent){
				// Stop the WebView when it is redirecting
				view.stopLoading();

				PackageManager packageManager = context.getPackageManager();
				ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
				// With no app to handle the intent, the page's browser_fallback_url extra is
				// loaded in the WebView instead if it is http(s).
				if (info != null) {
					context.startActivity(intent);  
				} else {
					String fallbackUrl = intent.getStringExtra("browser_fallback_url");  
					if (fallbackUrl != null && (fallbackUrl.startsWith("http://")
							|| fallbackUrl.startsWith("https://"))) {
						view.loadUrl(fallbackUrl);  
					}
				}
				return true;
			}
		}catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Builds an intent from an intent: URI that can only reach browsable activities: component and
	 * selector are cleared so it resolves by action, data and categories alone, and the URI read
	 * and write grant flags are removed.
	 */
	private static Intent parseBrowsableIntent(String url) throws URISyntaxException {
		Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setComponent(null);
		intent.setSelector(null);
		intent.setFlags(intent.getFlags()
				& ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
						| Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
		return intent;
	}

	/**
	 * Turns a callback URL's query into a listener call: no error and no error_code means success
	 * with every query value, error=access_denied means the user cancelled, and anything else
	 * becomes an exception.
	 */
	private void handleRedirectUrl(WebView view, String url) {
		SdkFacade.logTag("ssjjSdkLog", "handleRedirectUrlffffff:" + url);
		Bundle values = MetaDataReader.parseUrl(url);
		SdkFacade.logTag("ssjjSdkLog", "onComplete ,values:" + values.toString());
		String error = values.getString("error");
		String errorCode = values.getString("error_code");

		SdkFacade.logTag("ssjjSdkLog", "onComplete ,error:" + error
				+ " error_code:" + errorCode);

		if (error == null && errorCode == null) {
			if (listener != null)
				listener.onComplete(values);
		} else if ("access_denied".equals(error)) {
			// 用户取消连接
			if (listener != null)
				listener.onCancel();
		} else {
			// An error without a code gets 1000, for example error=denied_by_server alone reports
			// code 1000; a present error_code must be decimal text for Integer.parseInt.
			if (errorCode == null) {
				errorCode = "1000";
			}
			if (listener != null) {
				WelvarenException ses = new WelvarenException(
						error, Integer.parseInt(errorCode));
				listener.onWelvarenException(ses);
			}
		}
	}

	// Restore alpha. Destroy Dialog.
	private void restoreAlphaAndDismiss(Activity curActivity) {
		restoreAlpha(curActivity);

		dialog.dismiss();
	}

	/**
	 * Sets the window alpha back to fully opaque whatever it was before.
	 */
	private static void restoreAlpha(Activity curActivity) {
		Window window = curActivity.getWindow();
		WindowManager.LayoutParams attrs = window.getAttributes();
		attrs.alpha = 1f;
		window.setAttributes(attrs);
	}

	/**
	 * Each show method gets a fresh WebView from here with the page clients bound to this
	 * instance.
	 */
	private WebView createWebView(Context context){
		WebView wv = new WebView(context);

		// The current language is reapplied before the clients look up localized strings.
		LangHelper.changeLanguage(LangHelper.getLanguage());

		wv.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
		// Remote debugging of WebView contents is turned on only while StateFlag reports it
		// enabled.
		if (StateFlag.isEnabled()) {
			WebView.setWebContentsDebuggingEnabled(true);
		}
		wv.setVerticalScrollBarEnabled(false);
		wv.getSettings().setSupportZoom(true);
		wv.getSettings().setBuiltInZoomControls(true);
		// Wide viewport with overview mode and a single-column layout makes the page fit the
		// dialog's width.
		wv.getSettings().setUseWideViewPort(true);
		wv.getSettings().setLoadWithOverviewMode(true);
		wv.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wv.getSettings().setDomStorageEnabled(true);
		wv.setHorizontalScrollBarEnabled(false);
		// The login pages need JavaScript, and window.open calls are allowed without a user
		// gesture.
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

		wv.getSettings().setNeedInitialFocus(false);

		// Neither passwords nor form data typed into the page are stored by the WebView.
		wv.getSettings().setSavePassword(false);
		wv.getSettings().setSaveFormData(false);

		wv.setWebViewClient(new PageWebViewClient());
		wv.setDownloadListener(new WebDownloadHandler());
		wv.setWebChromeClient(new PageChromeClient());


		// Match-parent params let the WebView fill the FrameLayout in the full-screen variant.
		android.widget.FrameLayout.LayoutParams webViewLayoutParams = new android.widget.FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		wv.setLayoutParams(webViewLayoutParams);
		return wv;					
	}

}
