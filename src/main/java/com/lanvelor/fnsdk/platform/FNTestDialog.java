/*
 * A test dialog for SDK feature calls. Its button list comes from the shared static list in
 * FNSpecialAdapterKorea, and its input fields are built in setEditTextList. A click is routed by
 * the clicked view's String tag to one private method. That method packs fixed values or field
 * values into SsjjFNParams or FNParam, calls SsjjFNSpecial.getInstance().invoke or FNSDK.invoke,
 * and reports each callback through Log, LogUtil, Toast, ToastUtils or showMsg. State shared
 * across clicks is held in three toggle counters and in the input fields. The camera, local-pick
 * and crop callbacks write their image path into mInputImagePath, and crop and upload refuse to
 * run while that field is empty, so an image must be picked or typed in first.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSpecial;
import com.lanvelor.fnsdk.core.util.common.toast.ToastUtils;
import com.lanvelor.fnsdk.demo.FNBaseTestDialog;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import java.util.ArrayList;

import org.json.JSONObject;

public class FNTestDialog extends FNBaseTestDialog {

    /**
     * Each toggle counter is read and then incremented on every click of its button, so the sent
     * value alternates. The first click sends "0" (0 % 2 is 0), the second sends "1", the third
     * "0" again. The three counters are independent of each other.
     */
    private int transpCount = 0;
    private int showWidgetCount = 0;
    private int userVideoCount = 0;

    /**
     * Log tag used by most Log.i calls here; showMsg logs under its own tag instead.
     */
    private final String tag = "fnsdk";

    /**
     * Activity used by the dispatcher and the kr_ cafe, video and language calls; the hw_ methods
     * further down cast the inherited context field instead.
     */
    private Activity mActivity;

    //测试项独有的弹窗 EditText
    private TestEditText mAmountEdit;// 支付回传金额
    /**
     * Used together with mAmountEdit by api_logPaySuccess.
     */
    private TestEditText mPurchaseOrderId;// 支付回传orderID
    /**
     * mRoleId and mRoleName feed api_logRoleLogin only; the Facebook invite sends fixed literal
     * strings rather than these fields.
     */
    private TestEditText mRoleId;// 设置角色Id
    private TestEditText mRoleName;// 设置角色名称
    /**
     * One event name field is shared by api_eventLog, api_eventAFLog and api_eventFBLog, so all
     * three send the same name.
     */
    private TestEditText mEventLogNameEdit;// 设置自定义事件名称
    /**
     * Read by api_loginServerLog.
     */
    private TestEditText mServerId;//设置服id
    private TestEditText mTranslateContent;//要翻译的内容
    /**
     * The three WebView fields are sent together by showWebView.
     */
    private TestEditText mWebViewUrl;//webview的url
    private TestEditText mWebViewTitleText;//webview的标题
    private TestEditText mWebViewTitleColor;//webview的标题颜色
    /**
     * Same output path is sent both as the camera output path and as the crop output path.
     */
    private TestEditText mOutputImagePath;//输出图片的路径
    /**
     * Written by the camera, local-pick and crop callbacks, and read by crop and upload, which
     * stop with a toast while it is empty.
     */
    private TestEditText mInputImagePath;//输入图片的路径
    /**
     * The three HF fields start empty and are sent as-is by showHFGame.
     */
    private TestEditText mHFGameId;//HF游戏id
    private TestEditText mHFGameMode;//HF游戏模式
    private TestEditText mHFGameChapter;//HF游戏关卡数

    /**
     * The context must be an Activity, otherwise the cast throws ClassCastException when the
     * dialog is built.
     */
    public FNTestDialog(Context context) {
        super(context);
        this.mActivity = (Activity) context;
        // Relies on the superclass constructor having created dialog, since its window is
        // configured right after super(context). The window type is set to an application panel.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
    }

    /**
     * Returns the static list object itself, so anything that changes the returned list also
     * changes FNSpecialAdapterKorea.sApiList.
     */
    @Override
    protected ArrayList<JSONObject> getApiList() {
        return FNSpecialAdapterKorea.sApiList;
    }

    @Override
    protected void setEditTextList() {
        // Each field is created with a hint and a starting value. Hints that announce a default
        // repeat the third argument, except the title colour field, whose starting value is empty.
        // The image input and the three HF fields also start empty.
        mAmountEdit = getDialogEditText("设置充值回传金额，默认为：666", 16, "666");
        mPurchaseOrderId = getDialogEditText("设置充值回传orderId，默认为：10010101", 16, "10010101");
        mEventLogNameEdit = getDialogEditText("设置自定义事件名称，默认为：CustomEvent", 16, "CustomEvent");
        mRoleId = getDialogEditText("设置角色Id，默认为：99990001", 16, "99990001");
        mRoleName = getDialogEditText("设置角色名称，默认为：全能战士", 16, "全能战士");
        mServerId = getDialogEditText("设置服Id，默认为：999", 16, "999");
        mTranslateContent = getDialogEditText("翻译文本，默认为：hello world", 16, "hello world");
        mWebViewUrl = getDialogEditText("Webview的url，默认为https://game.naver.com/lounge/MiracleSwordM/home", 16, "https://game.naver.com/lounge/MiracleSwordM/home");
        mWebViewTitleText = getDialogEditText("Webview的标题，默认为title", 16, "title");
        mWebViewTitleColor = getDialogEditText("Webview的色值（#16进制），默认为#1EC800", 16, "");
        mOutputImagePath = getDialogEditText("输出图片路径，默认为：/storage/emulated/0/picture.jpg", 16, "/storage/emulated/0/picture.jpg");
        mInputImagePath = getDialogEditText("输入图片路径，裁剪接口中使用（必填）", 16, "");
        mHFGameId = getDialogEditText("HF游戏id", 16, "");
        mHFGameMode = getDialogEditText("HF游戏模式", 16, "");
        mHFGameChapter = getDialogEditText("HF游戏关卡数", 16, "");
    }

    @Override
    protected View.OnClickListener getBtnClickListener() {
        // One shared listener serves every test button in the dialog.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(tag, "onClick");
                // Views without a tag are ignored. A tag that is not a String would throw at the
                // cast on the next line.
                if(v.getTag() == null) return;
                // The tag is compared against fixed API names, and the first exact match wins. A
                // name with no matching branch does nothing. Several tags map to differently named
                // methods, for example hw_api_logFinishGuide runs api_loginFinishGuide.
                // hw_api_deleteAccount is the one tag forwarded straight to invoke with its own
                // name and no params or listener.
                String funcName = (String) v.getTag();
                Log.i(tag, "click funcName: " + funcName);
                if("kr_api_customDialog".equals(funcName))
                    api_customDialog();
                else if("kr_api_showEventPage".equals(funcName))
                    api_showEventPage();
                else if("kr_api_facebookApiInvites".equals(funcName))
                    api_facebookAppInvites();
                else if("kr_api_cafe_setTransparentable".equals(funcName))
                    api_cafe_setTransparentable();
                else if("kr_api_cafe_showWidgetWhenUnloadSdk".equals(funcName))
                    api_cafe_showWidgetWhenUnloadSdk();
                else if("kr_api_cafe_setUseVideoRecord".equals(funcName))
                    api_cafe_setUseVideoRecord();
                else if("kr_api_cafe_setOnWidgetScreenshotClickListener".equals(funcName))
                    api_cafe_setOnWidgetScreenshotClickListener();
                else if("kr_api_cafe_startImageWrite".equals(funcName))
                    api_cafe_startImageWrite();
                else if("kr_api_cafe_setOnRecordFinishListener".equals(funcName))
                    api_cafe_setOnRecordFinishListener();
                else if("kr_api_cafe_startHome".equals(funcName))
                    api_cafe_startHome();
                else if ("kr_api_cafe_showCafePage".equals(funcName))
                    api_cafe_showCagePage();
                else if("kr_api_isRewardedVideoAvailable".equals(funcName))
                    api_isRewardedVideoAvailable();
                else if("kr_api_showRewardedVideo".equals(funcName))
                    api_showRewardedVideo();
                else if("kr_api_showRewardedVideoActivity".equals(funcName))
                    api_showRewardedVideoActivity();
                else if("kr_api_changeLanguage".equals(funcName))
                    api_changeLanguage();
                else if("kr_api_changeLanguageEnglish".equals(funcName))
                    api_changeLanguageEnglish();
                else if("kr_api_changeLanguageKorean".equals(funcName))
                    api_changeLanguageKorean();
                else if("kr_api_changeLanguageDefault".equals(funcName))
                    api_changeLanguageDefault();
                else if("kr_api_getLanguage".equals(funcName))
                    api_getLanguage();
                else if("hw_api_logFinishGuide".equals(funcName))
                    api_loginFinishGuide();
                else if("hw_api_loginServerLog".equals(funcName))
                    api_loginServerLog();
                else if("hw_api_logRoleLoginLog".equals(funcName))
                    api_logRoleLogin();
                else if("hw_api_logPaySuccess".equals(funcName))
                    api_logPaySuccess();
                else if("hw_api_eventLog".equals(funcName))
                    api_eventLog();
                else if("hw_api_eventAFLog".equals(funcName))
                    api_eventAFLog();
                else if("hw_api_eventFBLog".equals(funcName))
                    api_eventFBLog();
                else if("hw_api_deleteAccount".equals(funcName))
                    SsjjFNSpecial.getInstance().invoke(mActivity, funcName, null, null);
                else if("hw_api_storePraiseGuide".equals(funcName))
                    api_storePraiseGuide();
                else if("kr_api_showActivityFullBanner".equals(funcName))
                    api_showActivityFullBanner();
                else if("hw_api_eventFirebaseLog".equals(funcName))
                    api_evenFirebaseLog();
                else if("hw_api_translateContent".equals(funcName))
                    translateContent();
                else if("kr_api_showGameStrategy".equals(funcName))
                    api_openGameStrategy();
                else if("kr_api_showWebView".equals(funcName))
                    showWebView();
                else if("hw_api_uploadHeadImage".equals(funcName))
                    uploadHeadImage();
                else if("hw_api_pickImageFromCamera".equals(funcName))
                    pickImageFromCamera();
                else if("hw_api_pickImageFromLocal".equals(funcName))
                    pickImageFromLocal();
                else if("hw_api_pickImageFromCrop".equals(funcName))
                    pickImageFromCrop();
                else if("hw_api_getHFGameInfo".equals(funcName))
                    getHFGameInfo();
                else if("hw_api_showHFGame".equals(funcName))
                    showHFGame();
            }
        };
    }

    /**
     * Methods that pass null params and a null listener fire the call and get no result back here.
     */
    private void api_customDialog() {
        SsjjFNSpecial.getInstance().invoke(mActivity,
                "kr_api_customDialog", null, null);
    }

    private void api_openGameStrategy() {
        SsjjFNSpecial.getInstance().invoke(mActivity,
                "kr_api_showGameStrategy", null, null);
    }

    private void api_showEventPage() {
        SsjjFNSpecial.getInstance().invoke(mActivity,
                "kr_api_showEventPage", null, null);
    }


    /**
     * Sends the literal strings "roleId" and "serverId", not the values of the role and server
     * fields.
     */
    private void api_facebookAppInvites() {
        SsjjFNParams params = new SsjjFNParams();
        params.put("kr_param_fb_roleId", "roleId");
        params.put("kr_param_fb_serverId", "serverId");


        SsjjFNSpecial.getInstance().invoke(mActivity,
                "kr_api_facebookApiInvites",
                params, new SsjjFNListener() {
                    @Override
                    public void onCallback(int code, String msg, SsjjFNParams exInfo) {
                        // Only codes 5, 6 and 7 are reported, as share success, failure and
                        // cancel; codes 1 to 4 and any other code are silently ignored.
                        switch (code) {
                            case 1:
                                break;
                            case 2:
                                break;
                            case 3:
                                break;
                            case 4:
                                break;
                            case 5:
                                showMsg("FB分享成功");
                                break;
                            case 6:
                                showMsg("FB分享失败");
                                break;
                            case 7:
                                showMsg("FB分享取消");
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    private void api_cafe_setTransparentable() {
        // 设置是否透明区域能响应点击
        SsjjFNParams param1 = new SsjjFNParams();
        // With transpCount at 0 this sends "0" and leaves the counter at 1, so the next click
        // sends "1".
        param1.put("kr_param_cafe_value", transpCount++%2 == 1 ? "1" : "0");
        SsjjFNSpecial.getInstance().invoke(mActivity,
                "kr_api_cafe_setTransparentable",
                param1, null);
    }

    private void api_cafe_showWidgetWhenUnloadSdk() {
        // 设置用户退出sdk后，是否显示widget
        SsjjFNParams param2 = new SsjjFNParams();
        // Same alternation as the transparency toggle, driven by its own counter.
        param2.put("kr_param_cafe_value", showWidgetCount++%2 == 1 ? "1" : "0");
        SsjjFNSpecial.getInstance().invoke(mActivity,
                "kr_api_cafe_showWidgetWhenUnloadSdk",
                param2, null);
    }

    private void api_cafe_setUseVideoRecord() {
        // 设置是否允许使用录屏功能
        SsjjFNParams param3 = new SsjjFNParams();
        // Same alternation, using userVideoCount.
        param3.put("kr_param_cafe_value", userVideoCount++%2 == 1 ? "1" : "0");
        SsjjFNSpecial.getInstance().invoke(mActivity,
                "kr_api_cafe_setUseVideoRecord",
                param3, null);
    }

    /**
     * Registers a callback rather than performing an action. Only code 0 is logged, and every
     * other code is ignored.
     */
    private void api_cafe_setOnWidgetScreenshotClickListener() {
        SsjjFNSpecial.getInstance().invoke(mActivity,
                "kr_api_cafe_setOnWidgetScreenshotClickListener",
                null, new SsjjFNListener() {
                    @Override
                    public void onCallback(int code, String msg, SsjjFNParams exInfo) {
                        if(code == 0) {
                            Log.i(tag, "onWidgetScreenshotClick");
                        }
                    }
                });
    }

    private void api_cafe_startImageWrite() {
        SsjjFNParams param5 = new SsjjFNParams();
        // The image URI is always sent as an empty string here.
        param5.put("kr_param_cafe_imageUri", "");

        SsjjFNSpecial.getInstance().invoke(mActivity,
                "kr_api_cafe_startImageWrite",
                param5, null);
    }

    /**
     * Like the screenshot listener, this only logs code 0.
     */
    private void api_cafe_setOnRecordFinishListener() {
        SsjjFNSpecial.getInstance().invoke(mActivity,
                "kr_api_cafe_setOnRecordFinishListener",
                null, new SsjjFNListener() {
                    @Override
                    public void onCallback(int code, String msg, SsjjFNParams exInfo) {
                        if(code == 0) {
                            Log.i(tag, "RecordFinish");
                        }
                    }
                });
    }

    private void api_cafe_startHome() {
        SsjjFNSpecial.getInstance().invoke(mActivity,
                "kr_api_cafe_startHome",
                null, null);
    }

    private void api_cafe_showCagePage() {
        SsjjFNSpecial.getInstance().invoke(mActivity,
                "kr_api_cafe_showCafePage",
                null, null);
    }

    /**
     * Code 0 means a video can be shown. Every other code is treated as unavailable, and both
     * outcomes show a long toast.
     */
    private void api_isRewardedVideoAvailable() {
        SsjjFNSpecial.getInstance().invoke(mActivity,
                "kr_api_isRewardedVideoAvailable",
                null, new SsjjFNListener() {
                    @Override
                    public void onCallback(int code, String msg, SsjjFNParams exInfo) {
                        if(code == 0) {
                            Log.i(tag, "video available");
                            Toast.makeText(mActivity, "可以播放视频广告", Toast.LENGTH_LONG).show();
                        } else {
                            Log.i(tag, "video not available");
                            Toast.makeText(mActivity, "视频广告不可用", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Requests the video for the fixed placement id "home_page".
     */
    private void api_showRewardedVideo() {
        SsjjFNParams params = new SsjjFNParams();
        params.put("kr_param_video_placementId", "home_page");
        SsjjFNSpecial.getInstance().invoke(mActivity,
                "kr_api_showRewardedVideo",
                params, new SsjjFNListener() {
                    @Override
                    public void onCallback(int code, String msg, SsjjFNParams exInfo) {
                        // On code 0 the placement name and id are read back from exInfo and
                        // logged. Other codes only log a failure.
                        if(code == 0) {
                            Log.i(tag, "video play success");
                            Log.i(tag, "placementName: " + exInfo.get("kr_param_video_placementName") +
                                    " ,placementId: " + exInfo.get("kr_param_video_placementId"));
                        } else {
                            Log.i(tag, "video play failed!");
                        }
                    }
                });
    }

    private void api_showRewardedVideoActivity() {
        SsjjFNSpecial.getInstance().invoke(mActivity,
                "kr_api_showRewardedVideoActivity",
                null, null);
    }

    /**
     * Sends the same value, "1", as api_changeLanguageEnglish, so the two buttons have the same
     * effect.
     */
    private void api_changeLanguage() {
        SsjjFNParams params = new SsjjFNParams();
        params.put("kr_param_language", "1");
        SsjjFNSpecial.getInstance().invoke(mActivity,
                "kr_api_changeLanguage",
                params, null);
    }

    private void api_changeLanguageEnglish() {
        SsjjFNParams params = new SsjjFNParams();
        params.put("kr_param_language", "1");
        SsjjFNSpecial.getInstance().invoke(mActivity,
                "kr_api_changeLanguage",
                params, null);
    }

    /**
     * The language methods differ only in the value sent to kr_api_changeLanguage: "1", "2" or
     * "-1".
     */
    private void api_changeLanguageKorean() {
        SsjjFNParams params = new SsjjFNParams();
        params.put("kr_param_language", "2");
        SsjjFNSpecial.getInstance().invoke(mActivity,
                "kr_api_changeLanguage",
                params, null);
    }

    private void api_changeLanguageDefault() {
        SsjjFNParams params = new SsjjFNParams();
        params.put("kr_param_language", "-1");
        SsjjFNSpecial.getInstance().invoke(mActivity,
                "kr_api_changeLanguage",
                params, null);
    }

    /**
     * The callback reads kr_param_language from exInfo whatever the code is, and shows it in a
     * toast.
     */
    private void api_getLanguage() {
        SsjjFNSpecial.getInstance().invoke(mActivity,
                "kr_api_getLanguage",
                null, new SsjjFNListener() {
                    @Override
                    public void onCallback(int code, String msg, SsjjFNParams exInfo) {
                        String language = exInfo.get("kr_param_language");
                        LogUtil.i("language: " + language);
                        Toast.makeText(mActivity, language, Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void api_loginFinishGuide() {
        SsjjFNParams params = new SsjjFNParams();
        // The content id is the fixed string "FFA".
        params.put("hw_param_logFinishGuide_contentId", "FFA");
        SsjjFNSpecial.getInstance().invoke(mActivity, "hw_api_logFinishGuide", params, null);
    }

    /**
     * Sends whatever is in the server field, "999" unless edited.
     */
    private void api_loginServerLog() {
        SsjjFNParams params = new SsjjFNParams();
        params.put("hw_param_log_serverId", mServerId.getValue());
        SsjjFNSpecial.getInstance().invoke(mActivity, "hw_api_loginServerLog", params, null);
    }

    /**
     * Amount and order id both come from the edit fields, "666" and "10010101" by default.
     */
    private void api_logPaySuccess() {
        SsjjFNParams params = new SsjjFNParams();
        params.put("hw_param_log_money", mAmountEdit.getValue());
        params.put("hw_param_order_id", mPurchaseOrderId.getValue());
        // From here on, calls cast the inherited context to Activity rather than using mActivity.
        SsjjFNSpecial.getInstance().invoke((Activity) context, "hw_api_logPaySuccess", params, null);
    }

    private void api_eventLog() {
        SsjjFNParams params = new SsjjFNParams();
        params.put("hw_param_log_eventName", mEventLogNameEdit.getValue());
        SsjjFNSpecial.getInstance().invoke((Activity) context, "hw_api_eventLog", params, null);
    }

    private void api_eventAFLog() {
        SsjjFNParams params = new SsjjFNParams();
        params.put("hw_param_AF_eventName", mEventLogNameEdit.getValue());
        SsjjFNSpecial.getInstance().invoke((Activity) context, "hw_api_eventAFLog", params, null);
    }

    private void api_eventFBLog() {
        SsjjFNParams params = new SsjjFNParams();
        params.put("hw_param_FB_eventName", mEventLogNameEdit.getValue());
        SsjjFNSpecial.getInstance().invoke((Activity) context, "hw_api_eventFBLog", params, null);
    }

    private void api_logRoleLogin() {
        SsjjFNParams params = new SsjjFNParams();
        params.put("hw_param_log_roleName", mRoleName.getValue());
        params.put("hw_param_log_roleId", mRoleId.getValue());
        SsjjFNSpecial.getInstance().invoke((Activity) context, "hw_api_logRoleLoginLog", params, null);
    }

    // 引导玩家去商店评价
    private void api_storePraiseGuide() {
        // This listener treats code 1 as success and code 0 as failure (logging msg), the reverse
        // of the cafe and video listeners, which treat 0 as success. Other codes are ignored.
        SsjjFNSpecial.getInstance().invoke((Activity) context, "hw_api_storePraiseGuide", null, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams exInfo) {
                if (code == 1) {
                    Log.i(tag, "success");
                } else if (code == 0) {
                    Log.i(tag, "failure: " + msg);
                }
            }
        });
    }

    // 不需要传参
    private void api_showActivityFullBanner(){
        SsjjFNSpecial.getInstance().invoke((Activity) context, "kr_api_showActivityFullBanner", null, null);
    }

    /**
     * Event name, amount and order id are fixed literals, not field values.
     */
    private void api_evenFirebaseLog() {
            SsjjFNParams params = new SsjjFNParams();
            params.put("hw_param_firebase_eventName", "FirstRecharge");
            params.put("hw_param_log_money", "100");
            params.put("hw_param_log_orderId", "12345678910");
            SsjjFNSpecial.getInstance().invoke((Activity) context, "hw_api_eventFirebaseLog", params, null);
        }

    /**
     * Sends the translate field text ("hello world" by default).
     */
    private void translateContent() {
        SsjjFNParams params = new SsjjFNParams();
        params.put("hw_param_translate_content", mTranslateContent.getValue());
        SsjjFNSpecial.getInstance().invoke((Activity) context, "hw_api_translateContent", params, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams exInfo) {
                // On code 1 the returned msg is shown directly. Any other code shows a generic
                // failure toast.
                if (code == 1) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "翻译失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // 打开WebView页面
    private void showWebView() {
        SsjjFNParams params = new SsjjFNParams();
        // Url, title text and title colour are all read from the fields. The colour field starts
        // empty, so an empty colour is sent unless one is typed in.
        params.put("kr_param_webView_url", mWebViewUrl.getValue());  // url
        params.put("kr_param_webView_title_text", mWebViewTitleText.getValue());  // 标题
        params.put("kr_param_webView_title_color", mWebViewTitleColor.getValue());  // 标题栏颜色
        SsjjFNSpecial.getInstance().invoke((Activity) context, "kr_api_showWebView", params, null);
    }

    // 拍照
    private void pickImageFromCamera() {
        SsjjFNParams params = new SsjjFNParams();
        params.put("hw_param_camera_outputPath", mOutputImagePath.getValue());
        // Code 1 means the photo was taken; code 0 logs msg as a failure; other codes are ignored.
        SsjjFNSpecial.getInstance().invoke((Activity) context, "hw_api_pickImageFromCamera", params, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams exInfo) {
                if (code == 1) {
                    LogUtil.i("pickImageFromCamera success");
                    // The returned path may differ from the requested one. Whatever comes back
                    // becomes the input image for a later crop or upload.
                    String path = exInfo.get("hw_param_camera_outputPath");
                    LogUtil.i("image path = " + path);
                    mInputImagePath.setText(path);  // 把图片路径填进输入图片路径
                    Toast.makeText(context, "take photo success, pimage path = " + path, Toast.LENGTH_LONG).show();
                } else if (code == 0) {
                    LogUtil.i("pickImageFromCamera failure: " + msg);
                }
            }
        });
    }

    // 从本地选择图片
    private void pickImageFromLocal() {
        // Sends an empty params object. The picked path comes back under hw_param_local_outputPath
        // on code 1.
        SsjjFNParams params = new SsjjFNParams();
        SsjjFNSpecial.getInstance().invoke((Activity) context, "hw_api_pickImageFromLocal", params, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams exInfo) {
                if (code == 1) {
                    LogUtil.i("pickImageFromLocal success");
                    String path = exInfo.get("hw_param_local_outputPath");
                    LogUtil.i("local image path = " + path);
                    // Same hand-off as the camera callback: the chosen file becomes the input
                    // image.
                    mInputImagePath.setText(path);  // 把图片路径填进输入图片路径
                    Toast.makeText(context, "pick local image success,image path = " + path, Toast.LENGTH_LONG).show();
                } else if (code == 0) {
                    LogUtil.i("pickImageFromLocal failure: " + msg);
                }
            }
        });
    }

    // 裁剪图片
    private void pickImageFromCrop() {
        // Stops with a toast when no input image is set, so a path must be picked, taken or typed
        // in before cropping.
        if (TextUtils.isEmpty(mInputImagePath.getValue())) {
            Toast.makeText(context, "请先选择图片", Toast.LENGTH_SHORT).show();
            return;
        }
        // 裁剪方式
        SsjjFNParams params = new SsjjFNParams();
        params.put("hw_param_imagePath", mInputImagePath.getValue()); // 图片路径
        params.put("hw_param_crop_outputPath", mOutputImagePath.getValue());// 裁剪后图片保存路径
        // Width and height ratios of "1" and "1" ask for a square crop.
        params.put("hw_param_crop_aspectW", "1");  // 裁剪宽度比例
        params.put("hw_param_crop_aspectH", "1");  // 裁剪高度比例
        SsjjFNSpecial.getInstance().invoke((Activity) context, "hw_api_pickImageFromCrop", params, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams exInfo) {
                if (code == 1) {
                    LogUtil.i("pickImageFromCrop success");
                    // On success the cropped file becomes the new input image, so a second crop
                    // starts from the already-cropped result.
                    String path = exInfo.get("hw_param_crop_outputPath");
                    LogUtil.i("crop image path = " + path + ", 更新为输入图片");
                    mInputImagePath.setText(path);  // 把图片路径填进输入图片路径
                    Toast.makeText(context, "crop image success, image path = " + path, Toast.LENGTH_LONG).show();
                } else if (code == 0) {
                    LogUtil.i("pickImageFromCrop failure: " + msg);
                }
            }
        });
    }

    // 上传图片
    private void uploadHeadImage() {
        // Same empty-path guard as cropping; upload needs an input image path.
        if (TextUtils.isEmpty(mInputImagePath.getValue())) {
            Toast.makeText(context, "请先选择图片或者输入图片byte数据", Toast.LENGTH_SHORT).show();
            return;
        }
        SsjjFNParams params = new SsjjFNParams();
        if (!TextUtils.isEmpty(mInputImagePath.getValue())) {
            params.put("hw_param_imagePath", mInputImagePath.getValue()); // 图片路径
        }
        // Compression is switched on, with a target size string of "600*600" and image type "1".
        params.put("hw_param_imageIsCompress", "true"); // 是否需要压缩图片
        params.put("hw_param_imageCustomSize", "600*600"); // 自定义图片压缩大小
        params.put("hw_param_imageType", "1");// 图片类型
        SsjjFNSpecial.getInstance().invoke((Activity) context, "hw_api_uploadHeadImage", params, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams exInfo) {
                // Code 1 reads back the image id and url and shows them through showMsg plus a
                // long toast. Code 0 shows msg. Other codes are ignored.
                if (code == 1) {
                    String imageId = exInfo.get("hw_param_imageId");
                    String imageUrl = exInfo.get("hw_param_imageUrl");
                    showMsg("upload success，imageId: " + imageId + " , imageUrl: " + imageUrl);
                    Toast.makeText(context, "upload success", Toast.LENGTH_LONG).show();
                } else if (code == 0) {
                    showMsg("upload failure: " + msg);
                    Toast.makeText(context, "upload failure", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    // 获取HF游戏信息
    private void getHFGameInfo() {
        // Uses the FNSDK entry point with an empty FNParam and no Activity, unlike the
        // SsjjFNSpecial calls above.
        FNSDK.invoke("hw_api_getHFGameInfo", new FNParam(), new FNBack() {
            @Override
            public void onBack(int code, String s, FNParam fnParam) {
                // Code 1 shows the returned game info. Every other code shows the message string s
                // instead.
                if (code == 1) {
                    String hFGameInfo = fnParam.get("hw_param_hFGameInfo");
                    ToastUtils.toastMsg(context, hFGameInfo);
                } else {
                    ToastUtils.toastMsg(context, s);
                }
            }
        });
    }

    // 展示HF游戏
    private void showHFGame() {
        // Id, mode and chapter come from the HF fields, which start empty.
        FNParam param = new FNParam();
        param.put("hw_param_hFGameId", mHFGameId.getValue());
        param.put("hw_param_hFGameMode", mHFGameMode.getValue());
        param.put("hw_param_hFGameChapter", mHFGameChapter.getValue());
        FNSDK.invoke("hw_api_showHFGame", param, new FNBack() {
            @Override
            public void onBack(int code, String s, FNParam fnParam) {
                // Code -1 shows the message s. Codes 101 to 108 are received but ignored. Code 109
                // reads and shows the game exit info. Any other code does nothing.
                if (code == -1) {
                    ToastUtils.toastMsg(context, s) ;
                } else if (code == 101) {
                } else if (code == 102) {
                } else if (code == 103) {
                } else if (code == 104) {
                } else if (code == 105) {
                } else if (code == 106) {
                } else if (code == 107) {
                } else if (code == 108) {
                } else if (code == 109) {
                    // 游戏退出信息
                    String hFGameExitInfo = fnParam.get("hw_param_hFGameExitInfo");
                    ToastUtils.toastMsg(context, hFGameExitInfo);
                }
            }
        });
    }

    /**
     * Logs under the fixed tag "TEST", not the class tag field, then shows a short toast. Used by
     * the Facebook and upload callbacks.
     */
    private void showMsg(String msg){
        Log.i("TEST", msg);
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
