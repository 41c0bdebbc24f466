package com.welvaren.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.data.KrDataCenter;
import com.welvaren.kr.adv.AbstractAdvSDK;
import com.welvaren.kr.custom.CustomConfig;
import com.welvaren.open.callback.SsjjHaiWaiListener;
import com.welvaren.open.callback.WelvarenDialogListener;
import com.welvaren.open.entry.SsjjProduct;
import com.welvaren.open.wrapper.FacebookWrapper;
import com.welvaren.open.wrapper.KakaoWrapper;

import app.core.LoginCallback;
import app.core.MetaDataReader;
import app.core.SdkConfig;
import app.core.StateFlag;
import app.core.TokenInfo;

import analytics.DataManager;

import java.util.HashMap;
import java.util.Map;

import welvaren.funcs.WelvarenFuncManager;

/**
 * Public entry point of the SDK. Almost every method forwards directly to WelvarenFuncManager,
 * DataManager, or the Facebook and Kakao wrappers, so the real behaviour lives in those classes.
 */
public class Welvaren {

	/**
	 * Created lazily by getInstance(). The constructor is also public, so other instances can
	 * exist, and each one calls MetaDataReader.addHeader again.
	 */
	private static Welvaren sWelvarenInstance;
	/**
	 * Empty until init() runs with a non-null Activity. These fields are public and can be
	 * overwritten from outside.
	 */
	public String clientId = "";
	public String clientKey = "";
	private String mSuid = null;
	private WelvarenWebViewCloseListener closeListener;
	/** 初始化监听 */
	private SsjjHaiWaiListener mInitListener;

	public enum payType{

		TYPE_PAY_GOOGLE("google"), 
		TYPE_PAY_TSTORE("oneStore"), 
		TYPE_PAY_SAMSUNG("samsung"),
		@Deprecated
		TYPE_PAY_NSTORE("oldOneStore");

		/**
		 * value() returns this string, and obtain() matches against the same literals, so renaming
		 * one means updating the other.
		 */
		public String mValue;
		
		payType(String type){
			mValue = type;
		}
		
		public String value(){
			return mValue;
		}
		
		/**
		 * Mapping: "oneStore" gives TYPE_PAY_TSTORE and "samsung" gives TYPE_PAY_SAMSUNG. Any
		 * other input, including null and "oldOneStore", gives TYPE_PAY_GOOGLE, so TYPE_PAY_NSTORE
		 * is never returned. This is an instance method, so it is called on an existing constant.
		 */
		public payType obtain(String type){
			if(!("google".equals(type))){
				if("oneStore".equals(type)){
					return TYPE_PAY_TSTORE;
				}else if("samsung".equals(type)){
					return TYPE_PAY_SAMSUNG;
				}
			}
			return TYPE_PAY_GOOGLE;
		}
	}
	
	/**
	 * Static, so it is shared by every Welvaren instance. It is created on the first get or set and
	 * is never reset to null in this class.
	 */
	private static TokenInfo sAccessToken = null;
	
	/**
	 * 
	 * Ssjjsy对外SDK的封装
	 * 
	 */

	public Welvaren() {
			// 设置全局请求头，启用 gzip 压缩
			MetaDataReader.addHeader("Accept-Encoding", "gzip");
	}

	/**
	 * 
	 * 获取一个sdk对象. 
	 * <p>
	 * <strong>注:</strong>后面登录等操作需要使用此方法获取对象.
	 * @return Welvaren（Welvaren sdk对象实例）
	 */
	public static synchronized Welvaren getInstance() {
		// The method is synchronized, so concurrent first calls still create only one instance.
		if (null == sWelvarenInstance) {
			sWelvarenInstance = new Welvaren();
		}
		return sWelvarenInstance;
	}
	
	/**
	 * 
	 * @exclude 打开调试模式
	 */
	public static void debug(){
		StateFlag.enable();
	}
	
	/**
	 * 
	 * @exclude 关掉调试模式
	 */
	public static void release(){
		StateFlag.disable();
	}

	
	/**
	 * Never returns null. If no token has been set, an empty TokenInfo is created and kept.
	 */
	public static TokenInfo getAccessToken(){
		if(sAccessToken == null){
			sAccessToken = new TokenInfo();
		}
		return sAccessToken;
	}
	
	/**
	 * Creates the holder if needed and then updates the same object. Callers that already hold the
	 * TokenInfo from getAccessToken() see the new values.
	 */
	public static void setAccessToken(String token,String expiresIn){
		if(sAccessToken == null){
			sAccessToken = new TokenInfo();
		}
		sAccessToken.setExpiresIn(expiresIn);
		sAccessToken.setToken(token);
	}
	
	/**
	 * Does nothing. Calls are accepted and ignored.
	 */
	@Deprecated
	public static void setRegionAsKorea(){
	}
	
	/**
	 * 登录
	 * 
	 * @param context 上下文对象
	 * 
	 * @param listener {@link WelvarenDialogListener} 一个监听器对象, 该对象将会监听到登录的结果. 
	 * 
	 */
	public void authorize(Activity context,WelvarenDialogListener listener){
		WelvarenFuncManager.getInstance().login(context,listener);
	}
	
	/**
	 * 清除本地数据
	 */
	public void cleanLocalData() {
		WelvarenFuncManager.getInstance().logout();
	}
	
	/**
	 * 
	 * 注销账号
	 *
	 */
	public void cancelUser(Context context, SsjjHaiWaiListener listener){
		WelvarenFuncManager.getInstance().loginHaiWai(context, listener);
	}
	
	/**
	 * 切换账号
	 * 
	 * @param context 上下文对象
	 * 
	 * @param listener {@link WelvarenDialogListener} 一个监听器对象, 该对象将会监听到登录的结果. 
	 * 
	 */
	public void switchUser(Activity context,WelvarenDialogListener listener){
		WelvarenFuncManager.getInstance().loginWithCallback(context,listener);
	}
	
	/**
	 * 获取当前的 Access Token
	 */
	public String getToken() {
		// Goes through getAccessToken(), so the holder is never null here. The returned string is
		// whatever TokenInfo holds.
		return getAccessToken().getToken();
	}

	
	/**
	 * 支付
	 */
	public void purchase(Activity context, SsjjProduct product) {
		WelvarenFuncManager.getInstance().purchase(context, product);
	}
	
	/**
	 * 谷歌支付，已废弃
	 */
	@Deprecated
	public void purchaseByGoogleWallet(Activity context, SsjjProduct product) {
		WelvarenFuncManager.getInstance().payProduct(context, product);
	}
	
	/**
	 * 获取游戏信息
	 * 
	 * @param context 上下文对象
	 * 
	 * @param listener SsjjHaiWaiListener 回调
	 */
	public void getHFGameInfo(Context context, SsjjHaiWaiListener listener){
		WelvarenFuncManager.getInstance().openHaiWai(context, listener);
	}
	
	/**
	 * 显示游戏论坛页面
	 * 
	 * @param context 上下文对象
	 * 
	 */
	public void showCafePage(Activity context, String key){
		WelvarenFuncManager.getInstance().showCafePage(context, key);
	}
	
	
	/**
	 * 显示活动页面
	 */
	public void showEventPage(Context context){
		WelvarenFuncManager.getInstance().showEventNews(context);
	}
	
	/**
	 * 打开游戏讨论组
	 */
	public void openGameCafe(Activity context, String url){
		// Passes the URL to openBrowser, while openGameStrategy below uses openWebView.
		WelvarenFuncManager.getInstance().openBrowser(context, url);
	}
	
	public void openGameStrategy(Activity context, String url){
		WelvarenFuncManager.getInstance().openWebView(context, url);
	}	
	
	/**
	 * 输入参数显示一个自定义的 Web 页面
	 * 
	 * @param context 上下文对象
	 * 
	 * @param url 自定义页面的 URL 地址
	 * 			
	 * @param title 自定义页面的名字
	 * 
	 * @param closeFlag 关闭标志
	 */
	public void showWebView(Activity context, String url, String title, String closeFlag){
		WelvarenFuncManager.getInstance().showWebDialogWithButtons(context, url, title, closeFlag);
	}
	
	/**
	 * 上传头像
	 * 
	 * @param params 参数列表
	 * 
	 * @param listener 回调
	 */
	public void uploadHeadImage(String activity,String path, SsjjHaiWaiParams params, boolean showImage, SsjjHaiWaiListener listener){
		WelvarenFuncManager.getInstance().pickImageByPath(activity,path,params,showImage,listener);
	}
	
	/**
	 * 获取SDK信息
	 */
	public Map<String, String> getSdkInfo(){
		return WelvarenFuncManager.getInstance().getDeviceInfo();
	}

	/**
	 * 获取SUID
	 */
	public String getSuid(){
		// Null until setSuid() is called. Nothing else in this class assigns it.
		return mSuid;
	}
	
	/**
	 * 设置SUID
	 * @param mSuid
	 */
	public void setSuid(String mSuid){
		this.mSuid = mSuid;
	}
	
	/**
	 * 分享到instagram
	 *
	 */
	public void instagramSharing(Activity activity, String filePath){
		WelvarenFuncManager.getInstance().shareToInstagram(activity,filePath);
	}
	
	/**
	 * 分享到facebook
	 * 
	 */
	public void facebookSharing(Activity activity, FacebookWrapper.FBShareInfo fbInfo, FacebookWrapper.IFacebookSharingListener fbSharingListener){
		FacebookWrapper.getInstance().share(activity,fbInfo, fbSharingListener);
	}
	
	/**
	 * 邀请好友
	 * 
	 */
	public void facebookAppInvites(Activity activity, FacebookWrapper.FBShareInfo fbInfo, String fileUrl, String endPickUrl, String containerClass, FacebookWrapper.IFacebookLikeListener 
			fLikeListener,FacebookWrapper.IFacebookInvateListener fInvateListener, FacebookWrapper.IFacebookSharingListener fSharingListener, String shareAppId, String linkMsg){
		FacebookWrapper.getInstance().showFacebookSharing(activity,fbInfo, fileUrl, endPickUrl, containerClass,
				fLikeListener, fInvateListener, fSharingListener, shareAppId, linkMsg);
	}	
	
	/**
	 * 从本地选择图片
	 * 
	 * @param context 上下文对象
	 * 
	 * @param listener
	 * 
	 */
	public void pickImageFromLocal(Activity context, SsjjHaiWaiListener listener){
		WelvarenFuncManager.getInstance().pickImageDefault(context, listener);
	}
	
	/**
	 * 启动摄像头
	 *  
	 */
	public void pickImageFromCamera(Activity context, String path, SsjjHaiWaiListener listener){
		WelvarenFuncManager.getInstance().pickImageSimple(context, path, listener);
	}
	
	/**
	 * 启动摄像头
	 *  
	 * @param activity 上下文对象
	 * 
	 * @param path 图片的地址
	 * 
	 * @param params 参数列表
	 * 
	 * @param listener 回调
	 */
	public void pickImageFromCamera(Activity activity, String path, SsjjHaiWaiParams params, SsjjHaiWaiListener listener){
		WelvarenFuncManager.getInstance().pickImage(activity, path, params ,listener);
	}
	
	
	/**
	 * 裁剪图片
	 * 
	 * @param activity 上下文对象
	 * 
	 * @param uriImg 图片的uri
	 * 
	 * @param path 图片保存路径
	 * 
	 * @param listener 回调
	 */
	public void pickImageFromCrop(Activity activity, String uriImg, String path, SsjjHaiWaiListener listener){
		// Same as the five-argument overload with params passed as null.
		WelvarenFuncManager.getInstance().pickImageWithParams(activity, uriImg, path, null, listener);
	}
	
	/**
	 * 裁剪图片
	 * 
	 * @param activity 上下文对象
	 * 
	 * @param uriImg 图片的uri
	 * 
	 * @param path 图片保存路径
	 * 
	 * @param params 参数列表
	 * 
	 * @param listener 回调
	 */
	public void pickImageFromCrop(Activity activity, String uriImg, String path, SsjjHaiWaiParams params, SsjjHaiWaiListener listener){
		WelvarenFuncManager.getInstance().pickImageWithParams(activity, uriImg, path, params, listener);
	}
	
	/**
	 * 广告数据回传
	 */
	public void reportAdvEvent(String eventName, String key, String value){
		// The two reportAdvEvent overloads call different DataManager methods (forwardEvent3 and
		// forwardEvent).
		DataManager.getInstance().forwardEvent3(eventName, key, value);
	}
	
	/**
	 * 广告数据回传
	 */
	public void reportAdvEvent(String advertiser_id, String google_pu_id, String game_id, String level_name, String isFb){
		DataManager.getInstance().forwardEvent(advertiser_id, google_pu_id, game_id, level_name, isFb);
	}
	
	/**
	 * 分享到kakao
	 * @param context
	 * @param serial
	 * @param openApp
	 */
	public void kakaoSharing(Context context, KakaoWrapper.kakao_link_info serial, boolean openApp){
		KakaoWrapper.link(context, serial, openApp);
	}
	
	/**
	 * 版本更新
	 * @param activity
	 * @param listener
	 */
	public void versionUpdate(Activity activity, LoginCallback listener){
		WelvarenFuncManager.getInstance().initLoginCenter(activity, listener);
	}
	
	/**
	 * 获取GAID
	 */
	public String getGaid(){
		return KrDataCenter.getInstance().getGaid();
	}

	public void showAdv(String serial,AbstractAdvSDK.AdvListener listener){}
	public void showActivityFullBanner(Activity activity){
		WelvarenFuncManager.getInstance().showFullBanner(activity);
	}
	public void isRewardedVideoAvailable(AbstractAdvSDK.AdvListener listener){}
	 
	/**
	 * 进入游戏
	 * 
	 * @param context 上下文对象
	 * 
	 * @param userid 玩家的ID唯一标识
	 * 
	 * @param servierid 玩家所在的服务器
	 * 
	 * @param roleid 玩家的角色ID
	 */
	public void enterGame(Context context, String userid, String servierid, String roleid){
		DataManager.getInstance().saveLocalInfo(context, userid, servierid, roleid);
	}
	
	/**
	 * 登录前活动统计
	 */
	public void activityBeforeLoginLog(){
		DataManager.getInstance().reportActivityBeforeLogin();
	}
	
	/**
	 * 打开活动统计
	 */
	public void activityOpenLog(){
		DataManager.getInstance().reportActivityOpen();
	}
	
	/**
	 * Firebase事件统计
	 * 
	 * @param context 上下文对象
	 * 
	 * @param keyEvent 统计的内容
	 * 
	 * @param valueParam 统计内容的细节说明
	 */
	public void eventFirebaseLog(final Context context, String keyEvent, String valueParam, final String value){
		DataManager.getInstance().logFirebaseEvent(context, keyEvent, valueParam, value);
	}
	
	/**
	 * Facebook事件统计
	 * @param keyEvent 统计的内容
	 */
	public void eventFBLog(String keyEvent){
		DataManager.getInstance().logFbCustomEvent(keyEvent);
	}
	
	
	/**
	 * AF事件统计
	 * @param context 上下文对象
	 * @param keyEvent 统计的内容
	 */
	public void eventAFLog(final Context context, String keyEvent){
		DataManager.getInstance().logCustomEventAf(context, keyEvent);
	}
	
	/**
	 * 登录服务器统计
	 */
	public void loginServerLog(String serverId, String serverName, String roleId, String roleName){
		DataManager.getInstance().onServerSelected(serverId, serverName, roleId, roleName);
	}
	
	/**
	 * 创建角色统计
	 */
	public void createRoleLog(String newuser, String userid, String username, String roleid, String roleName){
		DataManager.getInstance().setUserInfo(newuser, userid, username, roleid, roleName);
	}
	
	/**
	 * 角色登录统计
	 * @param context 上下文对象
	 */
	public void roleLogin(Context context, String userid, String servierid){
		DataManager.getInstance().logRoleLogin(context, userid, servierid);
	}
	
	/**
	 * 角色等级统计
	 */
	public void roleLevelLog(String orderid, String productid, String amount, String currency, String roleId, String roleName){
		// The game passes the role level, role id, role name, user name, uid and server id, in
		// that order, whatever the parameter names say.
		DataManager.getInstance().forwardRoleLevel(orderid, productid, amount, currency, roleId, roleName);
	}
	/**
	 * 事件统计
	 * @param context 上下文对象
	 * @param keyEvent 统计的内容
	 */
	public void eventLog(final Context context, String keyEvent){
		DataManager.getInstance().logCustomEvent(context, keyEvent);
	}
	
	/**
	 * 完成新手引导统计
	 * @param context 上下文对象
	 */
	public void finishGuideEvent(Context context, String guideId){
		DataManager.getInstance().logFinishGuide(context, guideId);
	}
	
	/**
	 * 支付事件统计
	 * @param context 上下文对象
	 * @param keyEvent 统计的内容
	 * @param amount 金额
	 */
	public void purchaseEvent(final Context context, String keyEvent, final String amount){
		DataManager.getInstance().logPurchase(context, keyEvent, amount);
	}

	
	/**
	 * 显示游戏页面
	 *
	 */
	public void showHFGame(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener listener){
		WelvarenFuncManager.getInstance().openHaiWaiWithParams(context, params, listener);
	}
	
	/**
	 * 跳转游戏商店
	 */
	public void storePraiseGuide(Context context, Map<payType,String> item, SsjjHaiWaiListener listener){
		// The map is keyed by store type, so a separate value can be given for each payment store.
		WelvarenFuncManager.getInstance().openTStore(context, item, listener);
	}

	/**
	 * 在游戏启动时被调用
	 *
	 */
	public void onCreate(){
		WelvarenFuncManager.getInstance().onStop();
	}
	
	/**
	 * 在游戏结束时被调用
	 *
	 */
	public void onDestroy(){
		WelvarenFuncManager.getInstance().onDestroy();
	}
	
	/**
	 * 在游戏开始时被调用
	 *
	 */
	public void onStart(){
		WelvarenFuncManager.getInstance().attachActivitySupport();
	}
	
	/**
	 * 在游戏停止时被调用
	 *
	 */
	public void onStop(){
		WelvarenFuncManager.getInstance().onRestart();
	}
	
	/**
	 * 在游戏暂停时被调用
	 *
	 */	
    public void onPause() {		
    	WelvarenFuncManager.getInstance().onPause();
    }
	
	/**
	 * 在游戏恢复时被调用
	 *
	 */	
	public void onResume() {
		WelvarenFuncManager.getInstance().onResume();
    }

	/**
	 * 回调ActivityResult方法
	 *
	 */
	public void onActivityResult(int requestcode, int resultcode, Intent data) {
		WelvarenFuncManager.getInstance().onActivityResult(requestcode, resultcode, data);
	}

	/**
	 * 授权回调，已废弃
	 */
	@Deprecated
	public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults){
	}

	/**
	 * 退出游戏
	 *
	 */
	public void quit(Activity context, IQuitGameCallback quitGameCallback) {
		WelvarenFuncManager.getInstance().showQuitDialog(context, quitGameCallback);
	}

	/**
	 * 设置WebView关闭的监听
	 * @param listener
	 */
	public void setCloseListener(WelvarenWebViewCloseListener listener){
		// Only one listener is held. Setting a new one replaces the old, and null clears it.
		this.closeListener = listener;
	}
	
	public WelvarenWebViewCloseListener getCloseListener(){
		return this.closeListener;
	}

	/**
	 * 获取firebase token
	 */
	public String getFirebaseToken(){
		// The token is read from SdkConfig. It is not fetched here.
		return SdkConfig.getInstance().getFirebaseToken();
	}
	
	/**
	 * 显示定制界面
	 */
	public void customDialog(Context context){
		WelvarenFuncManager.getInstance().showDialogManager(context);
	}
	
	/**
	 * 翻译内容
	 */
	public void translateContent(Context context, String content, WelvarenDialogListener listener){
		WelvarenFuncManager.getInstance().translate(context, content, listener);
	}
	
	/**
	 * 翻译内容
	 */
	public void translateContent(Context context, String content, String fromLang, String toLang, WelvarenDialogListener listener){
		WelvarenFuncManager.getInstance().translateWithArgs(context, toLang, content, fromLang, listener);
	}
	
	/**
	 * 初始化
	 * @param context
	 * @param clientId
	 * @param clientKey
	 * @param payType
	 */
	public void init(Activity context, String clientId, String clientKey, payType payType, String googleKey, String onestoreKey){
		// With a null Activity this returns silently: clientId and clientKey stay unchanged, and
		// WelvarenFuncManager.init is not called.
		if(context == null){
			return;
		}
		// The keys are stored before WelvarenFuncManager.init runs, so they are already readable
		// from this instance during that call.
		this.clientId = clientId;
		this.clientKey = clientKey;
		WelvarenFuncManager.getInstance().init(context, clientId, clientKey, payType, googleKey, onestoreKey);
	}
	
	/**
	 * 设置初始化结果监听
	 * @param listener
	 */
	public void setInitListener(SsjjHaiWaiListener listener){
		// This class only stores the listener and never calls it. Other code reads it via
		// getInitListener().
		this.mInitListener = listener;
	}
	
	/**
	 * 获取初始化结果的监听
	 * @return
	 */
	public SsjjHaiWaiListener getInitListener(){
		return mInitListener;
	}

	/**
	 * Without a Context the map goes to WelvarenFuncManager. The overload below sends it straight to
	 * CustomConfig.
	 */
	public void initCustomConfig(HashMap<String, Object> infoMap) {
		WelvarenFuncManager.getInstance().setCustomConfig(infoMap);
	}

	public void initCustomConfig(Context context, HashMap<String, Object> infoMap) {
		CustomConfig.getInstance().init(context, infoMap);
	}

	/**
	 * Passed to WelvarenFuncManager.showQuitDialog by quit().
	 */
	public interface IQuitGameCallback{
		void onResume();
		void onQuit();
	}
	
	public interface WelvarenWebViewCloseListener{
		void onCloseWebView();
	}

}
