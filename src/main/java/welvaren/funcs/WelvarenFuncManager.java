/*
 * Gives the host app one object through which it calls SDK features: setup, lifecycle forwarding,
 * login, payments, web dialogs, banners, sharing, image picking and translation, mostly by handing
 * each call to a singleton manager. init must run first, because it stores the Activity and
 * application Context that logout, onDestroy and the login handler later use. Login goes from
 * startLoginFlow to autoLogin, which, when a local token exists, shows an animated progress dialog
 * and sends the auto-login request on a worker thread. requestAutoLogin parses the reply into a
 * Bundle, and MessageHandler routes the outcome back to the thread that started the login, where
 * handleLoginResult stores the session and notifies the listener. The listener, activity, progress
 * dialog and handler are instance fields shared by these steps and overwritten by later calls.
 */
package welvaren.funcs;

import app.helper.JsonUtils;
import app.helper.LoginTracker;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import com.android.volley.VolleyError;
import com.google.android.gms.common.GoogleApiAvailability;
import com.welvaren.data.KrDataCenter;
import com.welvaren.kr.R;
import com.welvaren.kr.WelvarenDialogManager;
import com.welvaren.kr.AppUpdater;
import com.welvaren.kr.adv.AdvWrapper;
import com.welvaren.kr.custom.CustomConfig;
import com.welvaren.kr.hf.HFGameManager;
import com.welvaren.kr.image.ImagePicker;
import com.welvaren.kr.login.WelvarenLoginWrapper;
import com.welvaren.kr.translate.TranslateCenter;
import com.welvaren.kr.webview.WebViewActivity;
import com.welvaren.kr.webview.WelvarenWebViewDialog;
import com.welvaren.net.WelvarenNetConfig;
import com.welvaren.open.LangHelper;
import com.welvaren.open.SsjjHaiWaiParams;
import com.welvaren.open.Welvaren;
import com.welvaren.open.callback.SsjjHaiWaiListener;
import com.welvaren.open.callback.WelvarenDialogListener;
import com.welvaren.open.entry.SsjjProduct;
import com.welvaren.open.entry.WelvarenParameters;
import com.welvaren.open.exception.WelvarenException;
import com.welvaren.open.wrapper.FacebookWrapper;

import app.core.InitCallback;
import app.core.LoginCallback;
import app.core.LoginListenerWrapper;
import app.core.MetaDataReader;
import app.core.ScreenInfo;
import app.core.SdkConfig;
import app.core.StateFlag;

import app.prefs.PrefWriter;
import analytics.AppsFlyerTracker;
import analytics.DataManager;
import analytics.EventLogger;
import account.cancel.CancelUserManager;
import naver.NaverSdkWrapper;
import welvaren.login.WelvarenLoginManager;
import sdk.api.SdkFacade;
import app.payment2.PayDispatcher;
import webdialog.LoginWebDialog;
import theme.PayApi;
import pay.PayManager;
import startup.AppInitializer;
import http.HttpClient;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Lazily created singleton; its fields hold login and dialog state between calls, so every caller
 * sees the activity and listener set by the most recent init or login call.
 */
public class WelvarenFuncManager {
	private static volatile WelvarenFuncManager instance;
	/**
	 * Set by init and again by startLoginFlow; the message handler, logout and the login result
	 * dialog all read it, so it is null until one of those has run.
	 */
	private Activity activity = null;
	/**
	 * Application context, set only in init; logout and onDestroy dereference it, so calling
	 * either before init fails with a NullPointerException.
	 */
	private Context appContext = null;
	private AppUpdater sdkCore;
	/**
	 * Message codes for MessageHandler.
	 */
	private final int msgStart = 1, msgLogin = 2, msgRetry = 3, msgFinish = 4, msgTimeout = 5;
	/**
	 * Shared by the UI thread and the dot-animation timer: whoever dismisses the dialog sets this
	 * to null, and the timer stops on its next tick when it sees null.
	 */
	private AlertDialog progressDialog = null;
	private String comeFrom = "1";
	/**
	 * Dot counter for the loading text, reset to 0 both when the dots wrap and when the timer
	 * stops.
	 */
	private int dotCount = 0;
	/**
	 * Replaced by each web dialog method, so it refers only to the most recently shown dialog.
	 */
	private LoginWebDialog webDialog;
	/**
	 * Recreated on each autoLogin call; requestAutoLogin and the worker thread post to whichever
	 * instance was current when they ran.
	 */
	private MessageHandler handler = null;
	/**
	 * Passed into web dialogs, login result handling and onActivityResult; login stores a
	 * LoginListenerWrapper here, loginWithCallback stores the caller's listener itself.
	 */
	private WelvarenDialogListener listener;

	public WelvarenFuncManager() {
	}

	/**
	 * Built with the no-argument Handler constructor, so it runs messages on the Looper of the
	 * thread that called autoLogin, which therefore needs one. msgStart shows the terms or login
	 * dialog, msgLogin hands the parsed Bundle to handleLoginResult, and msgFinish closes the
	 * progress dialog, logs out and falls back to the manual login dialog.
	 */
	private class MessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			SdkFacade.logError("ssjjSdkLog", "handleMessage......");
			switch (msg.what) {
				case msgStart:
					checkNetworkDialog(activity);
					break;
				case msgLogin:
					handleLoginResult(msg.getData());
					break;
				case msgRetry:
					checkNetworkDialog(activity);
					break;
				case msgFinish:
					// Setting the field to null here also stops the dot-animation timer on its
					// next tick.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					logout();

					WelvarenDialogManager.getInstance().showLoginDialog();
					break;
				case msgTimeout:
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					if (listener != null) {
						WelvarenException newException =
								new WelvarenException(LangHelper.getString("webview_network_timeout"), 20107);
						listener.onWelvarenException(newException);
					}
					logout();
					login(activity, listener);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Double-checked locking; the field is volatile, so a second thread that sees a non-null
	 * instance also sees it fully constructed.
	 */
	public static WelvarenFuncManager getInstance() {
		if (instance == null) {
			synchronized (WelvarenFuncManager.class) {
				if (instance == null) {
					instance = new WelvarenFuncManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Resumes the ad SDK, then only logs the result of the root check; nothing else here depends
	 * on it.
	 */
	public void onResume() {
		SdkFacade.logError("WelvarenFuncManager", "sdk onResume");
		AdvWrapper.getAdvSDK().onResume();
		boolean isRooted = MetaDataReader.isRooted();
		SdkFacade.logError("WelvarenFuncManager", isRooted ? "rooted, fuck off asshole !" : "not rooted");
	}

	public void onPause() {
		SdkFacade.logError("WelvarenFuncManager", "sdk onPause");
		AdvWrapper.getAdvSDK().onPause();
		DataManager.getInstance().logAppDeactivated();
	}

	public void attachActivitySupport() {
		WelvarenWebViewDialog.getInstance().attach(activity);
	}

	public void onStop() {}

	/**
	 * Releases payment, ad and analytics managers, bumps the stored login count, then tears down
	 * the dialog manager and login wrapper; it reads appContext, so init must have run.
	 */
	public void onDestroy() {
		SdkFacade.logError("WelvarenFuncManager", "sdk onDestroy");
		PayManager.getInstance().onDestroy();
		AdvWrapper.getAdvSDK().release();
		DataManager.getInstance().release();
		LoginTracker.incrementLoginCount(appContext);
		WelvarenDialogManager.getInstance().destroy();
		WelvarenLoginWrapper.destroy();
	}

	/**
	 * Returns a raw map with the keys "did", "appVersion" and "sdkVersion", read fresh from the
	 * data and config singletons on each call.
	 */
	public Map getDeviceInfo(){
		Map map = new HashMap<>();
		map.put("did",KrDataCenter.getInstance().getDid());
		map.put("appVersion",SdkConfig.getInstance().getAppVersion());
		map.put("sdkVersion", SdkConfig.getInstance().getSdkVersion());
		return map;
	}
	
	public void onRestart() {
	}

	/**
	 * Called from init only when Google Play services report as available.
	 */
	private void createNotificationChannel(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Create the NotificationChannel, but only on API 26+ because
			// the NotificationChannel class is new and not in the support library
			String channelId = context.getString(R.string.default_notification_channel_id);
			CharSequence name = context.getString(R.string.default_notification_channel_name);
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel channel = new NotificationChannel(channelId, name, importance);
			// Register the channel with the system; you can't change the importance
			// or other notification behaviors after this
			NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		}
	}

	/**
	 * Sets up the cookie sync singleton before any login web page loads, then shows the login
	 * dialog if the terms were already accepted, otherwise the terms dialog first.
	 */
	private void checkNetworkDialog(Activity activity) {
		CookieSyncManager.createInstance(activity);
		if (LoginTracker.isTermsAgreed(activity)) {
			WelvarenDialogManager.getInstance().showLoginDialog();
		} else {
			WelvarenDialogManager.getInstance().showTermsDialog();
		}
	}

	/**
	 * With no network this returns without calling the listener, unlike loginWithCallback, which
	 * reports error 10104; with a network the listener is wrapped in a LoginListenerWrapper before
	 * the flow starts.
	 */
	public void login(Activity activity, WelvarenDialogListener listener) {
		if (MetaDataReader.isNetworkAvailable(activity)) {
			startLoginFlow(activity, 32973, new LoginListenerWrapper(listener));
		}
	}

	/**
	 * Stores the listener on both this object and the dialog manager, then goes straight to the
	 * account dialog, skipping auto login entirely.
	 */
	public void loginWithCallback(Activity activity, WelvarenDialogListener listener) {
		this.listener = listener;
		WelvarenDialogManager.getInstance().setDialogListener(this.listener);
		if (!MetaDataReader.isNetworkAvailable(activity)) {
			if (listener != null) {
				listener.onWelvarenException(new WelvarenException("network exception", 10104));
			}
			return;
		}
		WelvarenDialogManager.getInstance().showAccountDialog();
	}

	/**
	 * Uses the activity and appContext fields, so it needs init to have run; the success toast is
	 * shown no matter what SdkConfig.logout did.
	 */
	public void logout() {
		SdkConfig.getInstance().logout(activity);
		SdkFacade.showToast(appContext, appContext.getResources().getString(R.string.tv_logout_successful));
	}

	/**
	 * Without the INTERNET permission this only logs; with it, a new full-screen dialog replaces
	 * webDialog and gets the current listener.
	 */
	public void showWebDialog(Activity activity, String url) {
		if (activity.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
			SdkFacade.logError("WelvarenFuncManager", "Application requires permission to access the Internet");
		} else {
			SdkFacade.logError("WelvarenFuncManager", "dialog:" + url);
			webDialog = new LoginWebDialog(activity, url, listener);
			webDialog.showFullScreenDialog();
		}
	}

	/**
	 * Uses the NaverSdkWrapper home screen once that SDK has been initialized, otherwise asks the
	 * server through checkTodayNews whether the older banner should appear.
	 */
	public void showFullBanner(Activity activity) {
		if(NaverSdkWrapper.isInitialized()) {
		    showNewFullBanner(activity);
            SdkFacade.logTag("WelvarenFuncManager","使用新版FullBanner");
        }else{
		    checkTodayNews(activity);
            SdkFacade.logTag("WelvarenFuncManager","使用旧版FullBanner");
        }
	}

	public void showCafePage(Activity activity, String url) {
		webDialog = new LoginWebDialog(activity, url, listener);
		webDialog.showCafeDialog(activity);
	}

	public void openHaiWai(Context context, SsjjHaiWaiListener listener) {

		HFGameManager.fetchGameInfo(context, listener);
	}

	public void openWebView(Activity activity, String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		WebViewActivity.open(activity, url);
	}

	/**
	 * Builds the event news URL from client, channel, device and tracking parameters plus a fixed
	 * token-style redirect; the access token is added only when the stored one passes
	 * isTokenValid.
	 */
	public void showEventNews(Context context) {
		WelvarenParameters params = new WelvarenParameters();
		params.add("client_id", SdkConfig.getInstance().getClientId());
		params.add("channel_id", SdkConfig.getInstance().getChannelId());
		params.add("device_id", SdkConfig.getInstance().getDeviceId(context));
		params.add("response_type", "token");
		params.add("redirect_uri", WelvarenNetConfig.getInstance().getApiUrl() + "/callback/");
		params.add("display", "mobile");
		params.add("noback", "1");

		params.add("game_id", SdkConfig.getInstance().getClientId());
		params.add("server_id", SdkConfig.getInstance().getServerId());
		params.add("advertising_id", KrDataCenter.getInstance().getAdvertisingId());
		params.add("android_id", SdkConfig.getInstance().getAndroidId());
		SdkConfig.getInstance().addTrackingParams(context, params);

		if (MetaDataReader.isTokenValid(Welvaren.getAccessToken())) {
			params.add("access_token", Welvaren.getAccessToken().getToken());
		}

		String url = WelvarenNetConfig.getInstance().getApiUrl() + "/event/news?" + MetaDataReader.encodeUrl(params);
		// Only the part before "?" is logged, so the query string, which can carry the access
		// token, stays out of the log.
		SdkFacade.logWarning("EventPageUrl:" + url.split("\\?")[0]);
		if (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
			SdkFacade.logError("WelvarenFuncManager", "Application requires permission to access the Internet");
		} else {
			String title = LangHelper.getString("event");
			SdkFacade.logError("WelvarenFuncManager", "dialog:" + url.split("\\?")[0]);
			webDialog = new LoginWebDialog(context, url, listener);
			webDialog.showTitledDialog(title);
		}
	}

	/**
	 * resolveActivity is checked first so that a URL no installed app can open is skipped instead
	 * of making startActivity throw.
	 */
	public void openBrowser(Activity activity, String url) {
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		if (it.resolveActivity(activity.getPackageManager()) != null) {
			activity.startActivity(it);
		}
	}

	public void setCustomConfig(HashMap config) {
		CustomConfig.getInstance().updateConfig(config);
	}

    private static void setupStrictMode() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
		if (Build.VERSION.SDK_INT >= 24) {
            builder.detectFileUriExposure();
        }
    }

	public void purchase(Activity activity, SsjjProduct product) {
		PayManager.getInstance().pay(activity, product);
	}

	public void payProduct(Activity activity, SsjjProduct product) {
		PayManager.getInstance().payWithGoogle(activity, product);
	}

	// site id from the manifest meta-data, "4399" when missing or blank
	private void loadPlatformType(Context context) {
		// The meta-data entry may be a String or a number: for a non-String, Bundle.getInt is
		// used, so an integer 12 becomes "12", while a value of another type such as a float reads
		// as 0 and becomes "0".
		String platform;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (appInfo.metaData != null && appInfo.metaData.get("com.welvaren.platform.type") != null) {
				if (appInfo.metaData.get("com.welvaren.platform.type") instanceof String) {
					platform = appInfo.metaData.getString("com.welvaren.platform.type");
				} else {
					platform = String.valueOf(appInfo.metaData.getInt("com.welvaren.platform.type"));
				}
			} else {
				platform = "4399";
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			platform = "4399";
		}
		// A blank string taken from the meta-data also falls back to the default.
		String siteId = SdkFacade.isBlankText(platform) ? "4399" : platform;
		SdkConfig.getInstance().setSiteId(siteId);
	}

	private void showTodayBanner(final Activity activity) {
		WelvarenParameters params = new WelvarenParameters();
		params.add("client_id", SdkConfig.getInstance().getClientId());
		// The value 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, so a landscape-locked activity
		// sends "0" and every other requested orientation, including unspecified, sends "1".
		params.add("orientation", activity.getRequestedOrientation() == 0 ? "0" : "1");
		SdkConfig.getInstance().addTrackingParams(activity, params);

		if (MetaDataReader.isTokenValid(Welvaren.getAccessToken())) {
			params.add("access_token", Welvaren.getAccessToken().getToken());
		}

		// Same token rule and URL logging as showEventNews, but it opens the full banner page
		// under the "Notice" title.
		String url = WelvarenNetConfig.getInstance().getApiUrl() + "/event/full_banner?" + MetaDataReader.encodeUrl(params);
		SdkFacade.logWarning("full banner url:" + url.split("\\?")[0]);
		if (activity.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
			SdkFacade.logError("WelvarenFuncManager", "Application requires permission to access the Internet");
		} else {
			SdkFacade.logError("WelvarenFuncManager", "dialog:" + url.split("\\?")[0]);
			String title = LangHelper.getString("Notice");
			webDialog = new LoginWebDialog(activity, url, listener);
			webDialog.showTitledDialog(title);
		}
	}

	/**
	 * Asks the server whether today's notice banner should show and opens showTodayBanner only for
	 * a reply like {"code":0,"content":{"show":"true"}}; a nonzero code, a missing field or a
	 * parse error just logs.
	 */
	public void checkTodayNews(final Activity activity) {
		String url = WelvarenNetConfig.getInstance().getApiUrl() + "/event/getNewsStatus";
		WelvarenParameters params = new WelvarenParameters();
		params.add("client_id", SdkConfig.getInstance().getClientId());
		params.add("banner_type", "notice");
		SdkConfig.getInstance().addTrackingParams(activity, params);

		if (MetaDataReader.isTokenValid(Welvaren.getAccessToken())) {
			params.add("access_token", Welvaren.getAccessToken().getToken());
		}
		HttpClient.getInstance().request(activity, url, params, new HttpClient.ResponseListener() {
			@Override
			public void onFailure(VolleyError error) {
				SdkFacade.logInfo("请求今日活动信息错误:" + error.getMessage());
			}

			@Override
			public void onSuccess(String content) {
				if (content != null) {
					try {
						JSONObject newsObj = new JSONObject(content);
						int code = newsObj.optInt("code");
						if (code == 0) {
							JSONObject resultObj = newsObj.getJSONObject("content");
							// Boolean.valueOf(String) is true only for "true" in any letter case,
							// so "1" or "yes" means no banner; a JSON boolean true also works,
							// because getString turns it into "true".
							Boolean show = Boolean.valueOf(resultObj.getString("show"));
							if (show) {
								SdkFacade.logWarning("显示今日banner活动");
								showTodayBanner(activity);
							} else {
								SdkFacade.logWarning("不需要显示今日活动:" + content);
							}
						}
					} catch (Exception e) {
						SdkFacade.logInfo("解析今日活动信息出错...");
					}
				}
			}
		});
	}

	public void showNewFullBanner(Activity activity) {
		NaverSdkWrapper.startHome(activity);
	}

	/**
	 * Google Play services reports success as ConnectionResult.SUCCESS, which is 0.
	 */
	private boolean isGooglePlayAvailable(Activity activity) {
		int whetherPlayServiceAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
		//returns 0 if the service exists.
		return whetherPlayServiceAvailable == 0;
	}

	/**
	 * The requestCode argument is not read here. Installs a new init callback and makes this
	 * listener current for the dialog manager, and if an account cancellation is pending it shows
	 * the account dialog instead of logging in automatically.
	 */
	private void startLoginFlow(final Activity activity, int requestCode, final WelvarenDialogListener welvarenDialogListener) {
		MetaDataReader.setInitCallback(new InitCallback());
		listener = welvarenDialogListener;
		WelvarenDialogManager.getInstance().setDialogListener(this.listener);
		this.activity = activity;
		// Tags attribution events with the device id before any login outcome is known.
		AppsFlyerTracker.setUserId(KrDataCenter.getInstance().getDid());

		if (CancelUserManager.getCancelling()) {
			WelvarenDialogManager.getInstance().showAccountDialog();
		} else {
			autoLogin(activity, welvarenDialogListener);
		}
	}

	/**
	 * Must run on a thread with a Looper, since both MessageHandler and uiHandler bind to the
	 * current thread's Looper. With no stored token, which covers an empty string and the literal
	 * "null", it posts msgStart so the terms or login dialog is shown.
	 */
	private void autoLogin(Context context, final WelvarenDialogListener welvarenDialogListener) {
		handler = new MessageHandler();

		final Context appContext = context;
		String autoStr = SdkConfig.getInstance().getLocalToken();
		if (autoStr.length() != 0 && !autoStr.equals("null")) {
			// A stored token means this device has logged in before, so the terms are marked as
			// agreed and the terms dialog is not shown again.
			if (!LoginTracker.isTermsAgreed(context)) {
				LoginTracker.setTermsAgreed(context);
			}
			final StringBuffer loadingText = new StringBuffer(LangHelper.getString("webview_loading"));
			progressDialog = new AlertDialog.Builder(appContext).setMessage(loadingText).setCancelable(false).create();
			progressDialog.show();
			final Timer timer = new Timer();
			// The timer thread cannot touch views, so it signals this handler, which pushes the
			// current text into the dialog on the UI thread.
			final android.os.Handler uiHandler = new android.os.Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (progressDialog != null) {
						progressDialog.setMessage(loadingText);
					}
				}
			};
			final int baseLength = loadingText.length();
			// animates up to six dots behind the loading text
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					loadingText.append(".");
					dotCount++;
					// Tick trace: the first six ticks show 1 to 6 dots; the seventh appends a
					// seventh dot, then cuts the text back to the base length, so no dots show and
					// the cycle repeats.
					if (dotCount == 7) {
						loadingText.setLength(baseLength);
						dotCount = 0;
					}

					if (progressDialog != null) {
						uiHandler.sendEmptyMessage(0);
					} else {
						timer.cancel();
						dotCount = 0;
					}
				}
			};
			// First tick 200 ms after scheduling, then every 200 ms until the dialog field becomes
			// null.
			timer.schedule(task, 200, 200);
			// The worker thread does the blocking request. On any failure requestAutoLogin has
			// already posted msgFinish, and this thread still posts msgLogin with null data, so
			// the handler gets two messages; handleLoginResult returns early on the null. A thrown
			// WelvarenException posts nothing, and only printStackTrace runs.
			Thread autoLoginThread = new Thread() {
				@Override
				public void run() {
					boolean isUserCancel = false;
					SdkFacade.logError("ssjjSdkLog", "isUserCancel....." + isUserCancel + ".");
					try {
						Bundle values = requestAutoLogin(appContext, SdkConfig.getInstance().getLocalToken());
						Message msg = new Message();
						msg.what = msgLogin;
						msg.setData(values);
						handler.sendMessage(msg);
					} catch (WelvarenException e) {
						e.printStackTrace();
					}
				}
			};
			autoLoginThread.start();
		} else {
			Message msg = new Message();
			msg.what = msgStart;
			handler.sendMessage(msg);

		}
	}

	/**
	 * Runs on the worker thread and blocks on MetaDataReader.request. A null reply, a nonzero or
	 * missing code, or any parse error posts msgFinish and returns null; a reply with code 0 but
	 * no "content" object returns an empty Bundle, which handleLoginResult only logs.
	 */
	private Bundle requestAutoLogin(Context context, String autoStr) throws WelvarenException {

		Bundle values = new Bundle();

		String autoLoginUrl = WelvarenNetConfig.getInstance().getApiUrl() + "/user/auto_login/";
		WelvarenParameters parameters = new WelvarenParameters();
		parameters.add("channel_id", SdkConfig.getInstance().getChannelId());
		parameters.add("device_id", SdkConfig.getInstance().getDeviceId(appContext));
		parameters.add("new_device_id", SdkConfig.getInstance().getLocalNewDeviceId());
		parameters.add("client_id", SdkConfig.getInstance().getClientId());
		parameters.add("autoStr", autoStr);
		parameters.add("advertising_id", KrDataCenter.getInstance().getAdvertisingId());
		parameters.add("android_id", SdkConfig.getInstance().getAndroidId());
		parameters.add("hdsn", SdkConfig.getInstance().getSign());
		SdkConfig.getInstance().addTrackingParams(context, parameters);

		SdkFacade.logError("ssjjSdkLog", "begin ");
		String result = MetaDataReader.request(context, autoLoginUrl, "GET", parameters, null);
		SdkFacade.logError("ssjjSdkLog", "end: " + (result == null ? "null" : "received"));

		if (result == null) {
			SdkFacade.logInfo("result is null");
			Message msg = new Message();
			msg.what = msgFinish;
			handler.sendMessage(msg);
			return null;
		} else {
			SdkFacade.logError("ssjjSdkLog", "result length: " + result.length());
		}

		try {
			JSONObject resultJson = new JSONObject(result);

			// A reply with no "code" field reads as -1 and is treated as a failure.
			int code = JsonUtils.optIntOrDefault(resultJson, "code", -1);
			if (code == 0) {
				if (resultJson.has("content")) {

					// Every getString below throws when its key is missing, which lands in the
					// catch and becomes a failed login, so the server must send all of these
					// fields; only gameRegister is optional.
					JSONObject content = resultJson.getJSONObject("content");

					values.putString("access_token", content.getString("access_token"));
					values.putString("expires_in", content.getString("expires_in"));
					values.putString("username", content.getString("username"));
					values.putString("timestamp", content.getString("timestamp"));
					values.putString("signStr", content.getString("signStr"));
					values.putString("autoStr", content.getString("autoStr"));
					values.putString("suid", content.getString("suid"));
					values.putString("fromRegister", content.getString("fromRegister"));
					values.putString("suidSignStr", content.getString("suidSignStr"));
					// randstatus and bindstatus are stored under both spellings because
					// handleLoginResult reads the camel-case keys for the listener result and the
					// lowercase keys for the saved preferences.
					values.putString("randStatus", content.getString("randstatus"));
					values.putString("randstatus", content.getString("randstatus"));
					values.putString("bindStatus", content.getString("bindstatus"));
					values.putString("bindstatus", content.getString("bindstatus"));
					values.putString("user_type", content.getString("user_type"));
					if (content.has("gameRegister")) {
						values.putString("gameRegister", content.getString("gameRegister"));
					}

					String deviceId = SdkConfig.getInstance().getDeviceId(context);
					// When the device id reads "actived" the target server is forced to "-1" and
					// the server's targetServerId is not read at all.
					values.putString("targetServerId", "actived".equals(deviceId) ? "-1" : content.getString("targetServerId"));
				}
			} else {
				SdkFacade.logInfo("fail content:" + JsonUtils.optStringOrDefault(resultJson, "content", "auto login failed"));
				Message msg = new Message();
				msg.what = msgFinish;
				handler.sendMessage(msg);
				return null;
			}
		} catch (Exception e) {
			SdkFacade.logInfo("自动登录信息出错...");
			Message msg = new Message();
			msg.what = msgFinish;
			handler.sendMessage(msg);
			return null;
		}

		return values;
	}

	/**
	 * Forwards the cancellation result to the caller's listener first, then, on code 0, sets the
	 * cancelling flag so the next startLoginFlow shows the account dialog instead of auto login.
	 */
	public void loginHaiWai(Context context, SsjjHaiWaiListener listener) {

		CancelUserManager.cancelUser(context, new SsjjHaiWaiListener() {
			@Override
			public void onCallback(int code, String content, SsjjHaiWaiParams params) {
				listener.onCallback(code, content, params);
				if (code == 0) {
					CancelUserManager.setCancelling(true);
				}
			}
		});
	}

	public void showDialogManager(Context ctx) {
		WelvarenDialogManager.getInstance().init(ctx);
	}

	/**
	 * Runs on the handler's thread. Dismissing and nulling the progress dialog also stops the dot
	 * timer, and a null Bundle means requestAutoLogin already posted msgFinish, so nothing more is
	 * done here.
	 */
	private void handleLoginResult(Bundle values) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		SdkFacade.logError("ssjjSdkLog", "******values....." + (values == null ? null : values.keySet()));
		if (values == null) {//may be net error.cause auto login timeout
			return;
		}
		SdkFacade.logError("ssjjSdkLog", "autoLoginInServer values:" + values.keySet());
		if (!values.isEmpty()) {
			SdkFacade.logError("ssjjSdkLog", "autoLoginInServer.....true.");
			Bundle result = new Bundle();
			result.putString("access_token", values.getString("access_token"));
			result.putString("expires_in", values.getString("expires_in"));
			result.putString("suid", values.getString("suid"));
			result.putString("username", values.getString("username"));
			result.putString("timestamp", values.getString("timestamp"));
			result.putString("signStr", values.getString("signStr"));
			result.putString("targetServerId", values.getString("targetServerId"));
			result.putString("suidSignStr", values.getString("suidSignStr"));
			result.putString("randStatus", values.getString("randStatus"));
			result.putString("bindStatus", values.getString("bindStatus"));
			if (values.containsKey("gameRegister")) {
				result.putString("gameRegister", values.getString("gameRegister"));
			}
			// comeFrom is set to "1" where it is declared and never changed in this class.
			result.putString("comeFrom", comeFrom);
			result.putString("fromRegister", values.getString("fromRegister"));
			// The new autoStr from the server replaces the stored token, so the next autoLogin
			// sends the refreshed one.
			SdkConfig.getInstance().setLocalToken(values.getString("autoStr"));
			Welvaren.getInstance().setSuid(values.getString("suid"));
			WelvarenLoginManager.getInstance().setAccount(values.getString("username"));
			Welvaren.getAccessToken().setToken(values.getString("access_token"));
			Welvaren.getAccessToken().setExpiresIn(values.getString("expires_in"));
			//------------begin-------------增加用户登录类型
			String randstatus = values.getString("randstatus");
			String bindstatus = values.getString("bindstatus");
			String usertype = values.getString("user_type");
			PrefWriter.putString(appContext, "welvaren_infos", "ssjjsylocalbindstatus", bindstatus);
			PrefWriter.putString(appContext, "welvaren_infos", "ssjjsylocalrandstatus", randstatus);
			PrefWriter.putString(appContext, "welvaren_infos", "ssjjsylocalusertype", usertype);
			//------------end---------------增加用户登录类型

			LoginTracker.recordLogin(appContext);
			// With randstatus "2" and bindstatus "1", the first login of a new day shows the login
			// result dialog instead of calling onComplete here; later logins that day complete at
			// once and save the login time.
			if ("2".equals(randstatus) && "1".equals(bindstatus)) {
				SdkFacade.logTag("isTodayLogin", "" + LoginTracker.isNewDay());
				if (LoginTracker.isNewDay()) {
					WelvarenDialogManager.getInstance().showLoginResultDialog(activity, result);
				} else {
					if (listener != null) {
						listener.onComplete(result);
						LoginTracker.saveLoginTime(appContext);
					}
				}
			} else {
				if (listener != null) {
					listener.onComplete(result);
				}
			}
			//自动登录取消注销状态
			CancelUserManager.setCancelling(false);
			EventLogger.getInstance().logLoginEvent(activity);
			SdkFacade.logWarning("自动登录打点");

			PayApi.init(activity);
		} else {
			SdkFacade.logError("ssjjSdkLog", "autoLoginInServer.....false.");
		}
	}

	/**
	 * Sets appContext and activity first, since later methods rely on them, then initialises
	 * config, network URLs, HTTP, payment, language strings, screen metrics, dialogs and login in
	 * sequence. Analytics start last, with the site and client ids and the public key passed by
	 * the caller.
	 */
	public void init(Activity activity, String siteId, String clientId, Welvaren.payType PayType, String googlePublicKey, String l) {
		this.appContext = activity.getApplicationContext();
		this.activity = activity;
		setupStrictMode();
		SdkFacade.initSdk(this.activity);
		SdkFacade.logError("WelvarenFuncManager", "sdk init");
		AppInitializer.init(activity);
		loadPlatformType(activity);
		WelvarenNetConfig.getInstance().initUrls();
		HttpClient.getInstance().init(activity);
		PayManager.getInstance().init(activity, PayType, l);
		LangHelper.init(activity);
		ScreenInfo.loadScreenMetrics(activity);
		WelvarenDialogManager.getInstance().init(activity);
		WelvarenLoginWrapper.init(activity);
		if(isGooglePlayAvailable(activity)) {
		    createNotificationChannel(activity);
        }

		PayDispatcher.initChannel(activity, PayType);

		NaverSdkWrapper.init(activity);

		// A visible toast on builds where the test flag is enabled.
		if(StateFlag.isEnabled()) {
			SdkFacade.showToast(activity, "This is TEST APK !!!!!!");
		}
		ImagePicker.getInstance().setActivity(activity);
		PayApi.resetTheme();
        DataManager.getInstance().initSdk(activity, siteId, clientId, PayType, googlePublicKey);
        SdkFacade.logWarning("End of the initialization");
	}


	// 分享到Instagram
	private void shareImageIntent(Activity activity, String packageName, String imagePath) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/*");
		File imageFileToShare = new File(imagePath);
		Uri uri = Uri.fromFile(imageFileToShare);
		share.putExtra(Intent.EXTRA_STREAM, uri);
		try {
			if (packageName != null) {
				SdkFacade.logError("WelvarenFuncManager", "send intent to instagram");
				share.setPackage(packageName);
				activity.startActivity(share);
			} else {
				SdkFacade.logError("WelvarenFuncManager", "Broadcast the Intent.");
				activity.startActivity(Intent.createChooser(share, "Share to"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Scans every installed application and matches on a substring of the package name; the loop
	 * does not stop at the first match, but the result is the same boolean.
	 */
	public void shareToInstagram(Activity activity, String imagePath) {
		boolean isInstagramInstalled = false;
		PackageManager packageManager = activity.getPackageManager();
		List<ApplicationInfo> packageInfos = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
		for (ApplicationInfo packageInfo : packageInfos) {
			if (packageInfo.packageName.contains("com.instagram.android")) {
				SdkFacade.logError("WelvarenFuncManager", "has instagram");
				isInstagramInstalled = true;
			}
		}

		if (isInstagramInstalled) {
			shareImageIntent(activity, "com.instagram.android", imagePath);
		} else {
			shareImageIntent(activity, null, imagePath);
		}
	}

	/**
	 * Every result is passed to all five handlers in this order.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		WelvarenDialogManager.getInstance().onActivityResult(requestCode, resultCode, data);
		FacebookWrapper.getInstance().FBOnActivityResult(requestCode, resultCode, data);
		// The login wrapper also gets the current listener field, so it reports to whoever last
		// started a login.
		WelvarenLoginWrapper.onActivityResult(requestCode, resultCode, data, listener);
        ImagePicker.getInstance().onActivityResult(requestCode, resultCode, data);
		WelvarenWebViewDialog.getInstance().onActivityResult(requestCode, resultCode, data);
    }

	public void pickImage(Activity context, String params, SsjjHaiWaiParams ssjjParams,
						  final SsjjHaiWaiListener listener) {
		ImagePicker.getInstance().pickFromCamera(context, params, ssjjParams, listener);
	}

	/**
	 * Same camera pick as pickImage, with null passed for the extra parameters.
	 */
	public void pickImageSimple(Activity context, String params, final SsjjHaiWaiListener listener) {
		ImagePicker.getInstance().pickFromCamera(context, params, null, listener);
	}

	public void pickImageWithParams(Activity context, String userId, String sysId, SsjjHaiWaiParams params, final SsjjHaiWaiListener listener) {
		ImagePicker.getInstance().pickAndCrop(context, userId, sysId, params, listener);
	}

	public void pickImageDefault(Activity context, final SsjjHaiWaiListener listener) {
		ImagePicker.getInstance().pickFromAlbum(context, listener);
	}

	/**
	 * Exit calls onQuit. The back button, a tap outside and the negative button each call onResume
	 * once: cancelling triggers the cancel listener, while the negative button dismisses without
	 * it.
	 */
	public void showQuitDialog(Activity context, final Welvaren.IQuitGameCallback callback) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setMessage(LangHelper.getString("exit_text_hint"));
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, LangHelper.getString("exit_btn_exit"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (callback != null) {
					callback.onQuit();
				}
			}
		});
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, LangHelper.getString("exit_btn_back"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (callback != null) {
					callback.onResume();
				}
			}
		});
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (callback != null) {
					callback.onResume();
				}
			}
		});

		alertDialog.setCancelable(true);
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
	}

	public void openHaiWaiWithParams(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
		HFGameManager.openGame(context, params, listener);
	}

	public void showWebDialogWithButtons(Activity activity, String cf, String closeUrl, String goBackUrl) {
		if (activity.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
			SdkFacade.logError("WelvarenFuncManager", "Application requires permission to access the Internet");
		} else {
			SdkFacade.logError("WelvarenFuncManager", "dialog:" + cf);
			webDialog = new LoginWebDialog(activity, cf, listener);
			webDialog.showColoredDialog(activity, closeUrl, goBackUrl);
		}
	}

	/**
	 * The map value under the TStore pay type key is cast to String, so a value of another type
	 * throws ClassCastException; when it is null or empty no "url" is added and showPraise gets
	 * empty parameters.
	 */
	public void openTStore(Context ctx, Map params, SsjjHaiWaiListener listener) {
		String product = (String) params.get(Welvaren.payType.TYPE_PAY_TSTORE);
		WelvarenParameters cp = new WelvarenParameters();
		if (!TextUtils.isEmpty(product)) {
			cp.add("url", product);
		}
		PayDispatcher.showPraise(ctx, cp, listener);
	}

	public void translate(Context ctx, String texts, WelvarenDialogListener listener) {
		TranslateCenter.getInstance().translate(ctx, texts, listener);
	}

	/**
	 * The arguments reach TranslateCenter in the order from, to, text, which is not the order this
	 * method takes them in.
	 */
	public void translateWithArgs(Context ctx, String to, String text, String from, WelvarenDialogListener listener) {
		TranslateCenter.getInstance().translate(ctx, from, to, text, listener);
	}

	/**
	 * Uploads an image already on disk at path instead of opening a picker; largeImage is passed
	 * through unchanged.
	 */
	public void pickImageByPath(String path, String title, SsjjHaiWaiParams params, boolean largeImage, final SsjjHaiWaiListener listener) {
		ImagePicker.getInstance().uploadImage(path, title, params, largeImage, listener);
	}

	/**
	 * 登录中心初始化
	 */
	public void initLoginCenter(Activity activity, LoginCallback callback){
		// Each call replaces sdkCore with a new AppUpdater built on the current API URL, then
		// starts the update check for this client id.
		sdkCore = new AppUpdater(activity,callback,WelvarenNetConfig.getInstance().getApiUrl());
		sdkCore.checkUpdate(SdkConfig.getInstance().getClientId());
	}

	/**
	 * Returns whichever activity init or the most recent startLoginFlow stored.
	 */
	public Activity getActivity() {
		return this.activity;
	}

	/**
	 * Application context from init; null before init has run.
	 */
	public Context getContext() {
		return this.appContext;
	}
}
