/*
 * Exposes a set of string-named platform calls to the host SDK and bridges them to Welvaren,
 * FacebookWrapper and LangHelper. init registers the names that isSurportApi accepts and builds a
 * one-time list of entries for a test panel, so isSurportApi answers false for everything until
 * init has run. invoke posts every call to the UI thread and dispatches on the name to a private
 * handler, which reads inputs from SsjjFNParams keys or FNConfigKorea fields and translates
 * asynchronous results into SsjjFNListener callbacks. The page, banner and log handlers never call
 * the listener, and the success code is 0 in some handlers and 1 in others.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSpecialAdapter;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.welvaren.kr.adv.AbstractAdvSDK;
import com.welvaren.open.LangHelper;
import com.welvaren.open.SsjjHaiWaiParams;
import com.welvaren.open.Welvaren;
import com.welvaren.open.callback.SsjjHaiWaiListener;
import com.welvaren.open.callback.WelvarenDialogListener;
import com.welvaren.open.exception.WelvarenException;
import com.welvaren.open.wrapper.FacebookWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes the region-specific API names, passed as strings, to Welvaren, Facebook and LangHelper
 * calls, and translates their result codes into SsjjFNListener callbacks. The codes differ per
 * API, so each handler's mapping is noted where it happens.
 */
public class FNSpecialAdapterKorea extends SsjjFNSpecialAdapter{

	/**
	 * Names accepted by isSurportApi; static, so it is shared by every instance and filled by each
	 * init call, with the HashSet dropping the repeats a second init adds.
	 */
	protected static Set<String> sApiSet = new HashSet<String>();

	/**
	 * The test panel's entries (FNTestDialog), built by transformJson on the first init.
	 */
	protected static ArrayList<JSONObject> sApiList = new ArrayList<JSONObject>();
	
	
	/**
	 * Pure set lookup, so a name dispatched in invoke but never added in init still reports false
	 * here.
	 */
	@Override
	public boolean isSurportApi(String api) {
		return sApiSet.contains(api);
	}

	/**
	 * Runs the base init first, then registers the accepted names; the list is independent of the
	 * dispatch chain in invoke, so a new API needs an entry in both places.
	 */
	@Override
	public void init(Activity activity, SsjjFNAdapter adapter) {
		super.init(activity, adapter);
		
		sApiSet.add("kr_api_showGameStrategy");
		sApiSet.add("kr_api_customDialog");
		sApiSet.add("kr_api_showEventPage");
		sApiSet.add("kr_api_cafe_showCafePage");
		sApiSet.add("kr_api_getLanguage");
		sApiSet.add("hw_api_deleteAccount");
		sApiSet.add("hw_api_translateContent");
		sApiSet.add("kr_api_showActivityFullBanner");
		sApiSet.add("kr_api_showWebView");
		
		sApiSet.add("hw_api_pickImageFromLocal");
		sApiSet.add("hw_api_pickImageFromCamera");
		sApiSet.add("hw_api_pickImageFromCrop");
		sApiSet.add("hw_api_uploadHeadImage");
		
		sApiSet.add("hw_api_getHFGameInfo");
		sApiSet.add("hw_api_showHFGame");
		
		//log
		sApiSet.add("hw_api_logFinishGuideFFA");
		sApiSet.add("hw_api_logFinishGuide");
		sApiSet.add("hw_api_loginServerLog");
		sApiSet.add("hw_api_logRoleLoginLog");
		sApiSet.add("hw_api_logPaySuccess");
		
		sApiSet.add("hw_api_eventFirebaseLog");
		sApiSet.add("hw_api_eventAFLog");
		sApiSet.add("hw_api_eventFBLog");
		sApiSet.add("hw_api_eventLog");
		
		//韩国评论引导
		sApiSet.add("hw_api_storePraiseGuide");
		
		sApiSet.add("kr_api_facebookApiInvites");
		
		sApiSet.add("kr_api_isRewardedVideoAvailable");
		sApiSet.add("kr_api_showRewardedVideo");
		
		sApiSet.add("getFnValue");

		// The isEmpty guard makes the static list build once per process; without it every init
		// would append another copy of all 30 entries. The final flag marks entries that need a
		// text input.
		if (sApiList.isEmpty()) {
			sApiList.add(transformJson("page", "kr_api_customDialog", "Custom dialog", false));
			sApiList.add(transformJson("page", "kr_api_showEventPage", "Event page", false));
			sApiList.add(transformJson("page", "kr_api_cafe_showCafePage", "Cafe page", false));
			sApiList.add(transformJson("page", "kr_api_showGameStrategy", "Game strategy", false));
			sApiList.add(transformJson("page", "kr_api_showWebView", "Web view", true));
			sApiList.add(transformJson("page", "kr_api_showActivityFullBanner", "Full banner", false));
			sApiList.add(transformJson("facebook", "kr_api_facebookApiInvites", "Facebook like/invite/share", false));
			sApiList.add(transformJson("ad", "kr_api_isRewardedVideoAvailable", "Rewarded video available?", false));
			sApiList.add(transformJson("ad", "kr_api_showRewardedVideo", "Show rewarded video", false));
			sApiList.add(transformJson("language", "kr_api_changeLanguageEnglish", "Language: English", false));
			sApiList.add(transformJson("language", "kr_api_changeLanguageKorean", "Language: Korean", false));
			sApiList.add(transformJson("language", "kr_api_changeLanguageDefault", "Language: default", false));
			sApiList.add(transformJson("language", "kr_api_getLanguage", "Get language", false));
			sApiList.add(transformJson("account", "hw_api_deleteAccount", "Delete account", false));
			sApiList.add(transformJson("language", "hw_api_translateContent", "Translate", true));
			sApiList.add(transformJson("log", "hw_api_logFinishGuide", "Log finish guide", false));
			sApiList.add(transformJson("log", "hw_api_loginServerLog", "Log login server", true));
			sApiList.add(transformJson("log", "hw_api_logRoleLoginLog", "Log role login", true));
			sApiList.add(transformJson("log", "hw_api_logPaySuccess", "Log pay success", true));
			sApiList.add(transformJson("log", "hw_api_eventLog", "Event log", true));
			sApiList.add(transformJson("log", "hw_api_eventAFLog", "AppsFlyer event log", true));
			sApiList.add(transformJson("log", "hw_api_eventFBLog", "Facebook event log", true));
			sApiList.add(transformJson("log", "hw_api_eventFirebaseLog", "Firebase event log", false));
			sApiList.add(transformJson("review", "hw_api_storePraiseGuide", "Store review guide", false));
			sApiList.add(transformJson("image", "hw_api_pickImageFromCamera", "Pick image: camera", true));
			sApiList.add(transformJson("image", "hw_api_pickImageFromLocal", "Pick image: gallery", false));
			sApiList.add(transformJson("image", "hw_api_pickImageFromCrop", "Crop image", true));
			sApiList.add(transformJson("image", "hw_api_uploadHeadImage", "Upload head image", true));
			sApiList.add(transformJson("hf", "hw_api_getHFGameInfo", "HF game info", false));
			sApiList.add(transformJson("hf", "hw_api_showHFGame", "Show HF game", true));
		}
	}

	/**
	 * Returns at once; the handler runs later on the UI thread, so results always reach the
	 * listener asynchronously or not at all.
	 */
	@Override
	public void invoke(final Activity activity, final String funcName, final SsjjFNParams params, final SsjjFNListener listener) {
		// Posting to the UI thread lets handlers show Toasts and open dialogs directly, for
		// example the Toast calls in uploadHeadImage.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {

				// A name that matches no branch does nothing and never calls the listener, so
				// callers that wait for a callback on an unknown name wait forever.
				if ("kr_api_customDialog".equals(funcName)) {	
					Welvaren.getInstance().customDialog(activity);
					
				}  else if ("kr_api_showEventPage".equals(funcName)) {
					 Welvaren.getInstance().showEventPage(activity);
				} else if ("kr_api_facebookApiInvites".equals(funcName)) {
					facebookAppInvites(activity,params,listener);
				} else if ("kr_api_cafe_showCafePage".equals(funcName)) {
					showCafePage(activity, params, listener);
				} else if ("kr_api_showWebView".equals(funcName)) {
					showWebView(activity, params, listener);
				} else if ("kr_api_isRewardedVideoAvailable".equals(funcName)) {
					isRewardedVideoAvailable(activity, params, listener);
				} else if ("kr_api_showRewardedVideo".equals(funcName)) {
					showRewardedVideo(activity, params, listener);
				} else if("kr_api_showRewardedVideoActivity".equals(funcName)){
					showRewardedVideoActivity(activity, params, listener);
				}
				//log
				else if ("hw_api_logFinishGuideFFA".equals(funcName)) {
					logFinishGuideFFA(activity, params, listener);
				}else if ("hw_api_logFinishGuide".equals(funcName)) {
					logFinishGuide(activity, params, listener);
				}else if ("hw_api_loginServerLog".equals(funcName)) {
					loginServerLog(activity, params, listener);
				}else if ("hw_api_logPaySuccess".equals(funcName)) {
					logPaySuccess(activity, params, listener);
				}else if ("hw_api_logRoleLoginLog".equals(funcName)) {
					loginRoleLog(activity, params, listener);
				}else if ("hw_api_eventLog".equals(funcName)) {
					logEventLog(activity, params, listener);
				}else if ("hw_api_eventAFLog".equals(funcName)) {
					logEventAFLog(activity, params, listener);
				}else if ("hw_api_eventFBLog".equals(funcName)) {
					logEventFBLog(activity, params, listener);
				}
				
				else if ("kr_api_changeLanguage".equals(funcName)) {
					changeLanguage(activity, params, listener);
				} else if ("kr_api_getLanguage".equals(funcName)) {
					getLanguage(activity, params, listener);
				} else if ("hw_api_deleteAccount".equals(funcName)) {
					deleteAccount(activity, params, listener);
				} else if ("hw_api_storePraiseGuide".equals(funcName)) {
					storePraiseGuide(activity, params, listener);
				} else if ("kr_api_showActivityFullBanner".equals(funcName)) {
					showActivityFullBanner(activity, params, listener);
				} else if ("hw_api_eventFirebaseLog".equals(funcName)) {
					logFirebaseLog(activity, params, listener);
				} else if ("hw_api_translateContent".equals(funcName)) {
					translateContent(activity, params, listener);
				} else if("kr_api_showGameStrategy".equals(funcName)){
					showGameStrategy(activity, params, listener);
				} else if("hw_api_uploadHeadImage".equals(funcName)){
					uploadHeadImage(activity, params, listener);
				} else if("hw_api_pickImageFromCamera".equals(funcName)){
					pickImageFromCamera(activity, params, listener);
				} else if("hw_api_pickImageFromLocal".equals(funcName)){
					pickImageFromLocal(activity, params, listener);
				} else if("hw_api_pickImageFromCrop".equals(funcName)){
					pickImageFromCrop(activity, params, listener);
				} else if("hw_api_getHFGameInfo".equals(funcName)){
					getHFGameInfo(activity,params,listener);
				} else if("hw_api_showHFGame".equals(funcName)){
					showHFGame(activity,params,listener);
				}
			}
		});
	}
	
	/**
	 * Maps the cancelUser result to 0 on code 0 and to 1 on any other code; the log lines run only
	 * when a listener is present.
	 */
	private void deleteAccount(final Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
		Welvaren.getInstance().cancelUser(activity, new SsjjHaiWaiListener() {
			
			@Override
			public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
				if (code == 0) {
					if (listener != null) {
						listener.onCallback(0, msg, null);
						LogUtil.i("cancel user successful");
					}
					
					// The logout call is outside the listener check, so a successful deletion
					// always logs the user out, even when no listener was passed.
					FNSDK.invoke("logout");
				} else {
					if (listener != null) {
						listener.onCallback(1, msg, null);
						LogUtil.e("cancel user failed");
					}
				}
			}
		});
	}
	
	/**
	 * Reports success only when the code is 0, the result params are non-null and "hFGameInfo" is
	 * non-empty; the value is passed on under "hw_param_hFGameInfo". Every failure path reports 1
	 * with an empty SsjjFNParams.
	 */
	private void getHFGameInfo(final Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
		Welvaren.getInstance().getHFGameInfo(activity, new SsjjHaiWaiListener() {
			@Override
			public void onCallback(int code, String s, SsjjHaiWaiParams ssjjHaiWaiParams) {
				if (code == 0) {
					if (ssjjHaiWaiParams != null) {
						String hFGameInfo = ssjjHaiWaiParams.get("hFGameInfo");
						if (!TextUtils.isEmpty(hFGameInfo)) { 
							SsjjFNParams outParams = new SsjjFNParams();
							outParams.put("hw_param_hFGameInfo", hFGameInfo);
						
							if (listener != null) {
								listener.onCallback(0, s, outParams);
							}
						}else {
							if (listener != null) {
								listener.onCallback(1, "hf game info is empty", new SsjjFNParams());
							}
						}
					}else {
						if (listener != null) {
							listener.onCallback(1, "hf game info is empty", new SsjjFNParams());
						}
					}
				} else {
					if (listener != null) {
						listener.onCallback(1, s, new SsjjFNParams());
					}
				}
			}
		});
	}

	/**
	 * Unlike most handlers, forwards the Welvaren code to the listener unchanged, adding extra
	 * keys for codes 109, 104 and 105 and a "_keep_" flag to every result.
	 */
	private void showHFGame(final Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
		SsjjHaiWaiParams hwparams = new SsjjHaiWaiParams();
		// With null params Welvaren is never called; the listener gets 1 with "_keep_" set to
		// "false". Missing keys in non-null params are passed on as whatever get returns.
		if (params != null) {
			String hFGameId = params.get("hw_param_hFGameId");
			String hFGameMode = params.get("hw_param_hFGameMode");
			String hFGameChapter = params.get("hw_param_hFGameChapter");

			hwparams.add("hFGameId",hFGameId);
			hwparams.add("hFGameMode",hFGameMode);
			hwparams.add("hFGameChapter",hFGameChapter);

			Welvaren.getInstance().showHFGame(activity, hwparams, new SsjjHaiWaiListener() {
				@Override
				public void onCallback(int code, String s, SsjjHaiWaiParams hwParams) {
					SsjjFNParams outParams = new SsjjFNParams();

					// Code 109 is the only result whose "_keep_" is "false"; every other code,
					// including 104 and 105, falls through to the "true" branch below.
					if (code == 109) {
						String exitInfo = hwParams.get("hFGameExitInfo");
						outParams.put("hw_param_hFGameExitInfo",exitInfo);

						outParams.put("_keep_","false");
					} else if (code == 104) {
						// For code 104, the "data" JSON text is parsed into SsjjFNParams for the
						// custom log event under "hfgame", and the raw text is also forwarded
						// under "data"; with no data the result carries only "_keep_".
						String data = hwParams.get("data");
						if (data != null) {
							SsjjFNParams dataParams = new SsjjFNParams();
							dataParams.fromJson(data);

							LogUtil.i("打点自定义日志："+data);

							FNLog2Manager.getInstance().logCustomEventAdv("hfgame", dataParams);

							outParams.put("data",data);
						}
					} else if (code == 105) {
						outParams.put("role_id",hwParams.get("hfGameRoleId"));
					}

					// Must run after the branches above so it does not overwrite the "false"
					// written for code 109.
					if (code != 109) {
						outParams.put("_keep_","true");
					}

					if (listener != null) {
						listener.onCallback(code, s, outParams);
					}
				}
			});
		} else {
			if (listener != null) {
				SsjjFNParams outParams = new SsjjFNParams();
				outParams.put("_keep_","false");

				listener.onCallback(1, "show hf game failed", outParams);
			}

		}

	}

	/**
	 * Opens the configured strategy URL; with an empty URL it returns silently, and the listener
	 * is never called on either path.
	 */
	private void showGameStrategy(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		if(TextUtils.isEmpty(FNConfigKorea.gameStrategyUrl)){
			return;
		}
		Welvaren.getInstance().openGameStrategy(activity, FNConfigKorea.gameStrategyUrl);
	}

	//facebook 线性邀请接口
	private void facebookAppInvites(final Activity activity, SsjjFNParams params,
			final SsjjFNListener listener) {
		
		// Title, content and link come from FNConfigKorea rather than params; only the role and
		// server ids are read from the caller.
		FacebookWrapper.FBShareInfo shareInfo = new FacebookWrapper.FBShareInfo();
		shareInfo.postTitle = FNConfigKorea.fb_invite_postTitle;
		shareInfo.content = FNConfigKorea.fb_invite_content;
		shareInfo.gameLink = FNConfigKorea.fb_invite_likeLink;
		
	     String fbPageID = FNConfigKorea.fb_invite_pageId;  //自己facebook主页ID
	     String fbAppLink = FNConfigKorea.fb_invite_appLink;	     
    	 String invateShareImgUrl = FNConfigKorea.fb_invite_imgUrl;

		String roleId = "";
		String serverId = "";

		// These branches turn a missing key into "" so the emptiness checks below see one value
		// for both null and empty.
		if(TextUtils.isEmpty(params.get("kr_param_fb_roleId"))){
			roleId = "";
		}else{
			roleId = params.get("kr_param_fb_roleId");
		}

		if(TextUtils.isEmpty(params.get("kr_param_fb_serverId"))){
			serverId = "";
		}else{
			serverId = params.get("kr_param_fb_serverId");
		}

		// An empty role id or server id stops the call with a Toast and no listener callback; role
		// id is checked first, so with both empty only its message shows.
		if(TextUtils.isEmpty(roleId)){
			String errorInfo = "RoleId can not be empty!";
			LogUtil.e(errorInfo);

			// invoke already runs this on the UI thread, where runOnUiThread executes the Runnable
			// immediately instead of queuing it.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity,"RoleId can not be empty!",Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}

		if(TextUtils.isEmpty(serverId)){
			String errorInfo = "ServerId can not be empty!";
			LogUtil.e(errorInfo);

			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity,"ServerId can not be empty!",Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}

	    // The three listener objects get separate codes: like 1; invite success 2, error 3, cancel
	    // 4; sharing success 5 with the shared data as message, failure 6, cancel 7. None of them
	    // uses 0.
	    FacebookWrapper.getInstance().showFacebookSharing(activity,shareInfo,fbPageID,fbAppLink,invateShareImgUrl, new FacebookWrapper.IFacebookLikeListener() {
			
	    	@Override
			public void onLiked() {
				LogUtil.i("facebook liked !!");
				if(listener != null) {
					listener.onCallback(1, "", new SsjjFNParams());
				}
			}

		}, new FacebookWrapper.IFacebookInvateListener () {
			
			 @Override
	         public void onSuccess() {
				LogUtil.i("facebook invite onSuccess !!");
				if(listener != null) {
					listener.onCallback(2, "", new SsjjFNParams());
				}
	         }
	         
	         @Override
	         public void onCancel() {
	        	 LogUtil.i("facebook invite onCancel !!");
	        	 if(listener != null) {
	        		 listener.onCallback(4, "", new SsjjFNParams());
	        	 }
	         }
	         
	         @Override
	         public void onError() {
	 			LogUtil.i("facebook onError !!");
	 			if(listener != null) {
	 				listener.onCallback(3, "", new SsjjFNParams());
	 			}
	         }
	           
		} ,new FacebookWrapper.IFacebookSharingListener() {
		
			@Override
			public void  onSuccess(String data) {
				LogUtil.i("facebook Sharing onSuccess !!::"+data);
				if(listener != null) {
					listener.onCallback(5, data, new SsjjFNParams());
				}
			}
			
			@Override
			public void onFailure(FacebookException error) {
				LogUtil.i("facebook sharing onFailure !!");
				if(listener != null) {
					listener.onCallback(6, "", new SsjjFNParams());
				}
			}
			
			@Override
			public void onCancel() {
				LogUtil.i("facebook sharing onCancel !!");
				if(listener != null) {
					listener.onCallback(7, "", new SsjjFNParams());
				}
			}
		}, roleId, serverId);
	}
	
	/**
	 * Opens a web view with a caller-supplied URL and title bar; no result is reported to the
	 * listener.
	 */
	private void showWebView(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		String url = "";
		String titleText = "";
		String titleBgColor = "";
		if (params != null) {
			url = params.get("kr_param_webView_url");
			titleText = params.get("kr_param_webView_title_text");
			titleBgColor = params.get("kr_param_webView_title_color");
		}
		// A missing title becomes "", and a missing or empty color falls back to the fixed
		// "#1EC800" string; the URL gets no such default and may be null.
		titleText = titleText != null ? titleText : "";
		titleBgColor = TextUtils.isEmpty(titleBgColor) ? "#1EC800" : titleBgColor;
		
		Welvaren.getInstance().showWebView(activity, url, titleText, titleBgColor);
	}
	
	/**
	 * Ignores params; the page id always comes from FNConfigKorea.cafeForumUrl, and no callback is
	 * made.
	 */
	private void showCafePage(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		String fid = FNConfigKorea.cafeForumUrl;
		Welvaren.getInstance().showCafePage(activity, fid);
	}

	/**
	 * Reduces the ad SDK result to a yes/no answer: code 0 gives 0, any other code gives 1, with
	 * an empty message and null params.
	 */
	private void isRewardedVideoAvailable(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
		Welvaren.getInstance().isRewardedVideoAvailable(new AbstractAdvSDK.AdvListener() {
			@Override
			public void onCallback(int code, String msg, Map<String, String> params) {
				boolean haveAd = (code == 0);
				if (listener != null)
					listener.onCallback(haveAd ? 0 : 1, "", null);
			}
		});
	}

	private void showRewardedVideo(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
		// With null params the placement id is ""; with params lacking the key it is whatever get
		// returns.
		String placementId = params != null
				? params.get("kr_param_video_placementId") : "";

		Welvaren.getInstance().showAdv(placementId, new AbstractAdvSDK.AdvListener() {
			@Override
			public void onCallback(int code, String msg, Map<String, String> data) {
				if (code == 0) {
					// On success the ad SDK's "channel" and "placementId" values are renamed to
					// "kr_param_video_placementName" and "kr_param_video_placementId"; any other
					// code gives 1 with "play video fail".
					String placementName = data.get("channel");
					String placementIdStr = data.get("placementId");
					SsjjFNParams param = new SsjjFNParams();
					param.put("kr_param_video_placementName", placementName);
					param.put("kr_param_video_placementId", placementIdStr);
					listener.onCallback(0, "", param);
				} else {
					listener.onCallback(1, "play video fail", null);
				}
			}
		});
	}

	private void showRewardedVideoActivity(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
	}

	/**
	 * Sends the finish-guide event with the fixed content id "FFA" instead of reading one from
	 * params.
	 */
	private void logFinishGuideFFA(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		Welvaren.getInstance().finishGuideEvent(activity,"FFA");
	}

	/**
	 * Sends the caller's content id; with null params it sends "", with a missing key whatever get
	 * returns.
	 */
	private void logFinishGuide(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		String contentId = "";
		if (params != null) {
			contentId = params.get("hw_param_logFinishGuide_contentId");
		}
		
		Welvaren.getInstance().finishGuideEvent(activity, contentId);
	}
	
	/**
	 * Null params are only logged; the event is still sent, with "" for both price and order id.
	 */
	private void logPaySuccess(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		if (params == null) {
			LogUtil.e("Params can not be null!");
		}
		
		String price = "";
		String orderId = "";
		if (params != null) {
			price = params.get("hw_param_log_money");
			orderId = params.get("hw_param_order_id");
		}
		LogUtil.i("logPaySuccess price："+price+",orderId:"+orderId);
		
		Welvaren.getInstance().purchaseEvent(activity, price, orderId);
	}
	
	/**
	 * Forwards role id and name to roleLogin; with null params both are "" and no callback is
	 * made.
	 */
	private void loginRoleLog(Activity activity, SsjjFNParams params, SsjjFNListener listener) {						
		String roleId = "";
		String roleName = "";
		if (params != null) {
			roleId = params.get("hw_param_log_roleId");
			roleName = params.get("hw_param_log_roleName");
		}			
		Welvaren.getInstance().roleLogin(activity, roleId, roleName);
	}

	/**
	 * Forwards one event name; with null params the name is "", and the listener is never called.
	 */
	private void logEventLog(Activity activity, SsjjFNParams params, SsjjFNListener listener) {						
		String eventName = "";
		if (params != null) {
			eventName = params.get("hw_param_log_eventName");
		}
		LogUtil.i("eventLog："+eventName);
		Welvaren.getInstance().eventLog(activity, eventName);
	}

	/**
	 * Reads three keys without a null check, so params must be non-null; the money and order id
	 * keys are the same ones logPaySuccess reads, except that the order id here is
	 * "hw_param_log_orderId".
	 */
	private void logFirebaseLog(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		String eventName= params.get("hw_param_firebase_eventName");
		String eventMoney= params.get("hw_param_log_money");
		String eventOrderId= params.get("hw_param_log_orderId");

		LogUtil.i("eventLog firebase Log "+eventName+",money : "+eventMoney+",orderId : "+eventOrderId);
		Welvaren.getInstance().eventFirebaseLog(activity,eventName,eventMoney,eventOrderId);
	}

	/**
	 * Same shape as logEventLog, but reads "hw_param_AF_eventName" and calls eventAFLog.
	 */
	private void logEventAFLog(Activity activity, SsjjFNParams params, SsjjFNListener listener) {						
		String eventName = "";
		if (params != null) {
			eventName = params.get("hw_param_AF_eventName");
		}
		LogUtil.i("eventAFLog："+eventName);
		Welvaren.getInstance().eventAFLog(activity, eventName);
	}
	
	/**
	 * Same shape again with "hw_param_FB_eventName"; eventFBLog takes no activity.
	 */
	private void logEventFBLog(Activity activity, SsjjFNParams params, SsjjFNListener listener) {						
		String eventName = "";
		if (params != null) {
			eventName = params.get("hw_param_FB_eventName");
		}
		LogUtil.i("eventFBLog："+eventName);
		Welvaren.getInstance().eventFBLog(eventName);
	}
	
	/**
	 * Only the server id comes from params, which must be non-null; uid and username are read from
	 * the static SsjjKrUser fields, so they hold whatever the last write to those fields left.
	 */
	private void loginServerLog(Activity activity, SsjjFNParams params, SsjjFNListener listener) {	
		String serverId = params.get("hw_param_log_serverId");
		String uid = SsjjKrUser.uid;
		String username = SsjjKrUser.username;
		LogUtil.i("loginServerLog: serverId="+serverId + ", uid=" + uid + ", username=" + username);
		// The first argument is always passed as "".
		Welvaren.getInstance().loginServerLog("", uid, username, serverId);
	}
	
	/**
	 * Maps the "kr_param_language" string to the LangHelper argument; for example "2" becomes 2,
	 * while null params, a missing key or any unknown text such as "3" leave the default -1.
	 */
	private void changeLanguage(Activity activity, SsjjFNParams params,
			SsjjFNListener listener) {
		int argument = -1;
		if(params != null) {
			String language = params.get("kr_param_language");
			LogUtil.i("param_language: " + language);
			if (TextUtils.equals(language, "1")) {
				argument = 1;
			} else if (TextUtils.equals(language, "2")) {
				argument = 2;
			} else if (TextUtils.equals(language, "-1")) {
				argument = -1;
			}
		}
		LogUtil.i("change language: " + argument);
		LangHelper.changeLanguage(argument);

	}
	
	/**
	 * Always reports code 0; the language value travels in params under "kr_param_language", not
	 * in the message.
	 */
	private void getLanguage(Activity activity, SsjjFNParams params,
			SsjjFNListener listener) {
		int lg = LangHelper.getLanguage();
		String language = null;
		// Both 1 and -1 are reported as "1", so a caller cannot tell the default setting apart
		// from setting 1. Any other value leaves the language null.
		switch (lg) {
		case 1:
		case -1:
			language = "1";
			break;
		case 2:
			language = "2";
			break;

		default:
			break;
		}
		
		if (listener != null) {
			SsjjFNParams fnParam = new SsjjFNParams();
			fnParam.put("kr_param_language", language);
			listener.onCallback(0, "", fnParam);
		}
	}
	
	/**
	 * Builds a map with at most one entry, keyed by FNAdapterKorea.payType_2; only the one-store
	 * type gets a URL from FNConfigKorea, the Google and Samsung types get "", and any other type
	 * leaves the map empty.
	 */
	private void storePraiseGuide(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
		Map<Welvaren.payType, String> payTypeUrl = new HashMap<Welvaren.payType, String>();
		
		if (FNAdapterKorea.payType_2 == Welvaren.payType.TYPE_PAY_GOOGLE) {	
			payTypeUrl.put(FNAdapterKorea.payType_2, "");
		} else if (FNAdapterKorea.payType_2 == Welvaren.payType.TYPE_PAY_TSTORE) {
			payTypeUrl.put(FNAdapterKorea.payType_2, FNConfigKorea.appPageOfOneStore);
		} else if (FNAdapterKorea.payType_2 == Welvaren.payType.TYPE_PAY_SAMSUNG) {
			payTypeUrl.put(FNAdapterKorea.payType_2, "");
		}
		
        Welvaren.getInstance().storePraiseGuide(activity, payTypeUrl, new SsjjHaiWaiListener() {
			
			@Override
			public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
				if (listener == null) {
					return;
				}
				
				// The codes are swapped compared with most handlers: Welvaren 0 becomes 1 with
				// "success", and -1 becomes 0 with Welvaren's message. Any other code produces no
				// callback.
				if (code == 0) {
					listener.onCallback(1, "success", new SsjjFNParams());
				} else if (code == -1) {
					listener.onCallback(0, msg, new SsjjFNParams());
				}
			}
		});
	}
	
	/**
	 * Shows the banner only; params and listener are unused.
	 */
	private void showActivityFullBanner(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		Welvaren.getInstance().showActivityFullBanner(activity);
	}

	/**
	 * Reads the text without a null check on params. Success is reported as 1 with the translated
	 * text as the message, not in params; a Welvaren exception gives 0 with "failed".
	 */
	private void translateContent(final Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
		LogUtil.i("调用翻译接口...");
		String param_translate_content = params.get("hw_param_translate_content");
		Welvaren.getInstance().translateContent(activity, param_translate_content, new WelvarenDialogListener() {

			@Override
			public void onComplete(Bundle values) {
				LogUtil.i("translate success");
				String str = values.getString("result");
				listener.onCallback(1, str, null);
			}

			@Override
			public void onWelvarenException(WelvarenException e) {
				LogUtil.i("translate failed");
				listener.onCallback(0, "failed", null);
			}

			// Cancel produces no callback at all, so a caller relying on the listener gets no
			// answer.
			@Override
			public void onCancel() {

			}
		});
	}

	/**
	 * Reads the image path, compression flag, size and type; params must be non-null. Success
	 * reports 1 with the image id and URL, failure 0 with the Welvaren message.
	 */
	private void uploadHeadImage(final Activity activity, SsjjFNParams params, final SsjjFNListener listener) {

		String imgPath = params.get("hw_param_imagePath");
		String isCompressStr = params.get("hw_param_imageIsCompress");
		String customSizeStr = params.get("hw_param_imageCustomSize");
		String imageType = params.get("hw_param_imageType");

		boolean isCompress = true;
		// Compression stays on unless the text is exactly "false"; "False", "0" or a missing key
		// all keep it on.
		if ("false".equals(isCompressStr)) {
			isCompress = false;
		}

		SsjjHaiWaiParams haiWaiParams = new SsjjHaiWaiParams();
		// The size uses the form width*height; an empty or missing value adds no size keys.
		if (!TextUtils.isEmpty(customSizeStr)) {
			if (customSizeStr.contains("*")) {
				// split takes a regex, so the asterisk is escaped. For "200*300" it gives ["200",
				// "300"]; for "*300" it gives ["", "300"] and the width becomes "0".
				String[] strArr = customSizeStr.split("\\*");
				// split drops trailing empty strings, so "200*" yields one element and lands in
				// the error branch, as does "200*300*4" with three elements. After either error
				// Toast the upload still runs, just without size keys.
				if (strArr.length == 2) {
					//填充自定义宽数据
					haiWaiParams.add("imgWidth", TextUtils.isEmpty(strArr[0]) ? "0" : strArr[0]);

					//填充自定义高数据
					haiWaiParams.add("imgHeight", TextUtils.isEmpty(strArr[1]) ? "0" : strArr[1]);
				} else {
					Toast.makeText(activity, "自定义尺寸格式错误", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(activity, "自定义尺寸格式错误", Toast.LENGTH_LONG).show();
			}
		}

		Welvaren.getInstance().uploadHeadImage(imgPath, imageType, haiWaiParams, isCompress, new SsjjHaiWaiListener() {
			@Override
			public void onCallback(int i, String s, SsjjHaiWaiParams ssjjHaiWaiParams) {
				LogUtil.i("上传结果，code: " + i + " ,msg: " + s);
				if (i == 0) {
					String imageId = ssjjHaiWaiParams.get("imageId");
					String imageUrl = ssjjHaiWaiParams.get("url");

					LogUtil.i("上传成功，imageId: " + imageId + " ,imageUrl: " + imageUrl);

					if (listener != null) {
						SsjjFNParams params = new SsjjFNParams();
						params.put("hw_param_imageId", imageId);
						params.put("hw_param_imageUrl", imageUrl);
						listener.onCallback(1, "", params);
					}
				}else {
					if (listener != null) {
						SsjjFNParams params = new SsjjFNParams();
						listener.onCallback(0, "" + s, params);
					}
				}
			}
		});
	}

	/**
	 * Passes the output path both as its own argument and inside the copied params. Success
	 * reports 1 with the path from the result under the same key; failure reports 0 with the
	 * message.
	 */
	private void pickImageFromCamera(final Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
		String outputPathStr = params.get("hw_param_camera_outputPath");
		// Copies every caller key, so any extra camera options the caller sets reach Welvaren
		// without being named here.
		SsjjHaiWaiParams haiWaiParams = convertFnParams(params);
		Welvaren.getInstance().pickImageFromCamera(activity, outputPathStr, haiWaiParams, new SsjjHaiWaiListener() {
			@Override
			public void onCallback(int i, String s, SsjjHaiWaiParams ssjjHaiWaiParams) {
				LogUtil.i("拍照结果，code: " + i + " ,msg: " + s);
				if (i == 0) {
					String outputPathStr = ssjjHaiWaiParams.get("hw_param_camera_outputPath");

					if (listener != null) {
						SsjjFNParams params = new SsjjFNParams();
						params.put("hw_param_camera_outputPath", outputPathStr);
						listener.onCallback(1, "", params);
					}
				}else {
					if (listener != null) {
						SsjjFNParams params = new SsjjFNParams();
						listener.onCallback(0, "" + s, params);
					}
				}
			}
		});
	}

	/**
	 * Takes no input from params. Success returns the chosen file path under
	 * "hw_param_local_outputPath" with code 1; failure returns 0 and the message.
	 */
	private void pickImageFromLocal(final Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
		Welvaren.getInstance().pickImageFromLocal(activity, new SsjjHaiWaiListener() {
			@Override
			public void onCallback(int i, String s, SsjjHaiWaiParams ssjjHaiWaiParams) {
				LogUtil.i("选择图片结果，code: " + i + " ,msg: " + s);
				if (i == 0) {
					String outputPathStr = ssjjHaiWaiParams.get("hw_param_local_outputPath");

					if (listener != null) {
						SsjjFNParams params = new SsjjFNParams();
						params.put("hw_param_local_outputPath", outputPathStr);
						listener.onCallback(1, "", params);
					}
				}else {
					if (listener != null) {
						SsjjFNParams params = new SsjjFNParams();
						listener.onCallback(0, "" + s, params);
					}
				}
			}
		});
	}

	/**
	 * Reads source and output paths without a null check, so params must be non-null. Success
	 * reports 1 with the output path; failure reports 0 with the message.
	 */
	private void pickImageFromCrop (final Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
		String imgPathStr = params.get("hw_param_imagePath");
		String outputPathStr = params.get("hw_param_crop_outputPath");

		SsjjHaiWaiParams haiWaiParams = new SsjjHaiWaiParams();
		// Only these five crop keys are forwarded, under the same names; other caller keys are
		// dropped, unlike the full copy in pickImageFromCamera.
		haiWaiParams.add("hw_param_crop_aspectW",params.get("hw_param_crop_aspectW"));
		haiWaiParams.add("hw_param_crop_aspectH",params.get("hw_param_crop_aspectH"));
		haiWaiParams.add("hw_param_crop_outputW",params.get("hw_param_crop_outputW"));
		haiWaiParams.add("hw_param_crop_outputH",params.get("hw_param_crop_outputH"));

		haiWaiParams.add("hw_param_crop_fileType",params.get("hw_param_crop_fileType"));

		Welvaren.getInstance().pickImageFromCrop(activity, imgPathStr, outputPathStr, haiWaiParams, new SsjjHaiWaiListener() {
			@Override
			public void onCallback(int i, String s, SsjjHaiWaiParams ssjjHaiWaiParams) {
				LogUtil.i("裁剪结果，code: " + i + " ,msg: " + s);
				if (i == 0) {
					String outputPathStr = ssjjHaiWaiParams.get("hw_param_crop_outputPath");

					if (listener != null) {
						SsjjFNParams params = new SsjjFNParams();
						params.put("hw_param_crop_outputPath", outputPathStr);
						listener.onCallback(1, "", params);
					}
				}else {
					if (listener != null) {
						SsjjFNParams params = new SsjjFNParams();
						listener.onCallback(0, "" + s, params);
					}
				}
			}
		});
	}

	/**
	 * Builds one test-panel entry with the keys funcType, apiName, apiDescription and
	 * needEditText.
	 */
	private JSONObject transformJson(String type,String apiName,String apiDescription,boolean needEditText) {
		JSONObject params = new JSONObject();
		// A JSONException is only printed, so the entry is still returned, possibly missing the
		// keys after the failing put.
		try {
			params.put("funcType", type);
			params.put("apiName", apiName);
			params.put("apiDescription", apiDescription);
			params.put("needEditText", needEditText);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	} 

	/**
	 * With null params the result is an empty SsjjHaiWaiParams; otherwise the entries of params'
	 * object map and string map are put into the maps that toObjMap and toStrMap return.
	 */
	private SsjjHaiWaiParams convertFnParams(SsjjFNParams params) {
		SsjjHaiWaiParams hw = new SsjjHaiWaiParams();
		if(params != null) {
			hw.toObjMap().putAll(params.mapObj());
			hw.toStrMap().putAll(params.map());
		}
		return hw;
	}
}
