/*
 * Wraps the Facebook SDK for a game app. It covers initialisation, login and logout, link or photo
 * sharing, game requests, a friends query, and a two-tab like/share dialog whose share button is
 * allowed once per calendar day. FBInit must run first on the same instance, because it creates
 * the CallbackManager shared by the login, share and game-request dialogs and stores the Context
 * used by status requests and preference writers. The host activity must forward onActivityResult
 * to FBOnActivityResult, or those callbacks never fire. showFacebookSharing records the role and
 * server ids, asks a status endpoint (falling back to local preferences) whether sharing is
 * allowed today, and opens FBShareDialog. That dialog's share button calls share, which may ask
 * for storage permission before building a photo; showShareDialog then shows the SDK dialog, and
 * on success sendShareSuccStat reports the share and stores its time.
 */
package com.welvaren.open.wrapper;

import app.helper.OrientationUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import http.HttpClient;

import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.welvaren.kr.R;
import com.welvaren.open.LangHelper;
import com.welvaren.open.Welvaren;
import com.welvaren.open.callback.WelvarenDialogListener;
import com.welvaren.open.entry.WelvarenParameters;
import com.welvaren.open.exception.WelvarenException;

import app.permission.PermissionHelper;

import app.core.SdkConfig;
import app.core.MetaDataReader;
import app.core.StateFlag;

import dialog2.ResultCallback2;

import sdk.api.SdkFacade;

import ui.display.FbLikeView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookWrapper  {

    /**
     * Lazily created shared instance returned by getInstance. The public constructor also allows
     * separate instances, and mCallbackManager and mContext belong to each instance. FBInit must
     * therefore have run on whichever instance later shares, logs in or queries status.
     */
    private static FacebookWrapper mSelf;
    /**
     * One callback registry for the login, share and game-request dialogs. It is created by
     * FBInit, or by showShareDialog if still null. FBOnActivityResult feeds activity results into
     * it, which is how the registered FacebookCallbacks get invoked.
     */
    private CallbackManager mCallbackManager;
    private IFacebookLikeListener mgLikedListener;
    /**
     * Preferences file named after the role id, opened by showFacebookSharing. sendShareSuccStat
     * writes the share time here only when it is non-null, and the local status fallback reads it
     * back.
     */
    private SharedPreferences mFbPref;
    /**
     * Set by FBInit. Used as the request context for both status endpoints and for login
     * parameters, by the orientation check in FBShareDialog, and by the local preference setters,
     * which dereference it directly.
     */
    private Context mContext;
    private WelvarenDialogListener mListener;
    public static interface IFacebookLikeListener {
        void onLiked();
    }

    /**
     * Outcome of a share started by share. onSuccess receives the post id from the SDK result, and
     * a null SDK result is reported as onCancel.
     */
    public static interface IFacebookSharingListener {
        void onSuccess(String postId);
        void onCancel();
        void onFailure(FacebookException exception);
    }

    /**
     * Input to share. imageUrl is opened with FileInputStream, so it must be a local file path,
     * while gameLink becomes the link content. Fields start as empty strings rather than null.
     */
    public static class FBShareInfo {
        public String postTitle = "";
        public String content = "";
        public String gameLink = "";
        public String imageUrl = "";

        @Override
        public String toString() {
            // Joins label and value pairs with no separator between one value and the next label;
            // it feeds the share log line.
            return "title=" + postTitle
                    + "content=" + content
                    + "link=" + gameLink
                    + "imageUrl=" + imageUrl;
        }

    }

    private static final String FB_LAUNCH_EVENT = "fb_mobile_activate_app";
    public static interface IFacebookInvateListener {
        void onSuccess();
        void onCancel();
        void onError();
    }



    public static interface IFBLoginListener {
        public void onSuccess(LoginResult loginResult);
        public void onCancel();
        public void onFailure();
    }

    public static interface IFBInviteListener {
        public void onSuccess();
        public void onCancel();
        public void onFailure(FacebookException exception);
    }

    public static interface IFBInvitableFriendList {
        public void onSuccess();
        public void onError();
    }

    /**
     * Content built by the latest share call. These are fields rather than locals because the
     * permission callback builds photoContent later and showShareDialog reads both. photoContent
     * is not cleared when imageUrl is empty, so showShareDialog also checks imageUrl before using
     * it.
     */
    ShareLinkContent shareContent = null;
    SharePhotoContent photoContent = null;


    /**
     * Shares without reporting status to the server. The dialog's share tab calls the
     * four-argument form with true instead.
     */
    public void share(final Activity activity, final FBShareInfo param,
                      final IFacebookSharingListener sharingListener) {
        share(activity, param, sharingListener, false);
    }

    public void share(final Activity activity, final FBShareInfo param,
            final IFacebookSharingListener sharingListener, final boolean needUpdateStatus) {

        SdkFacade.logWarning("Fb share info: " + param.toString());
        // The link content is rebuilt on every call, so it is ready as the fallback whenever no
        // photo can be shown.
        shareContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(param.gameLink))
                .build();

        // A photo is attempted only when imageUrl is non-empty. Storage permission is needed
        // unless the path lies inside app storage or the permission is already held.
        if (!TextUtils.isEmpty(param.imageUrl)) {
            if (!(SdkFacade.isAppStoragePath(activity, param.imageUrl) || PermissionHelper.hasStoragePermissions(activity))) {
                // request permission
                SdkFacade.requestStoragePermission(activity, new ResultCallback2() {
                    @Override
                    public void onResult(boolean granted, List<String> deniedPermissions, List<String> rationale) {
                        if (granted) {

                            photoContent = buildSharePhotoContent(activity, param);

                        }else {
                            photoContent = null;
                        }
                        showShareDialog(activity, sharingListener, needUpdateStatus, param);
                    }
                },activity.getResources().getString(R.string.msg_grant_upload_img_permission));
                return;
            }
            // No permission prompt is needed here, so the photo is built now; a null result again
            // means a link-only share.
            photoContent = buildSharePhotoContent(activity, param);
        }
        showShareDialog(activity, sharingListener, needUpdateStatus, param);
    }

    /**
     * Decodes the file at imageUrl into a bitmap and wraps it as single-photo content. Any
     * exception while opening or decoding returns null, and so does a null imageUrl;
     * showShareDialog then shares the link instead.
     */
    private SharePhotoContent buildSharePhotoContent(Activity activity, FBShareInfo param) {
        SharePhotoContent.Builder builder = new SharePhotoContent.Builder();
        if (param.imageUrl != null) {
            try {
                FileInputStream fis = new FileInputStream(param.imageUrl);
                Bitmap image = BitmapFactory.decodeStream(fis);
                fis.close();
                SharePhoto photo = new SharePhoto.Builder().setBitmap(image).build();
                // The builder takes a list of photos, so the single photo is wrapped in one.
                List<SharePhoto> sharePhotos = new ArrayList<>();
                sharePhotos.add(photo);
                builder.setPhotos(sharePhotos);
            } catch (Exception e) {
                // 捕获异常
                SdkFacade.logInfo("invalid imageUrl!");
                return null;
            }
            return builder.build();
        }
        return null;
    }

    /**
     * Creates a new SDK ShareDialog per call and registers its callback on the shared
     * CallbackManager. Results therefore only arrive if the host forwards onActivityResult through
     * FBOnActivityResult.
     */
    private void showShareDialog(Activity activity, final IFacebookSharingListener sharingListener, final boolean needUpdateStatus, final FBShareInfo param){
        ShareDialog shareDialog = new ShareDialog(activity);

        // Covers the case where share runs before FBInit; a later FBInit replaces this manager
        // with a fresh one.
        if (mCallbackManager == null) {
            mCallbackManager = CallbackManager.Factory.create();
        }

        try {

            shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result r) {
                    //更新状态到服务悬
                    if (r != null && needUpdateStatus) {
                        // This runs before the listener null check. A successful share with
                        // needUpdateStatus is therefore reported, and its time stored, even when
                        // no listener was given.
                        sendShareSuccStat();
                    }

                    if (sharingListener == null) {
                        SdkFacade.logWarning("Fb share callback cancel, listener is null");
                        return;
                    }
                    // A null result is passed to the listener as a cancel; no status was sent for
                    // it above.
                    if (r == null) {
                        SdkFacade.logWarning("Fb share r is null, cancel");
                        sharingListener.onCancel();
                        return;
                    }
                    SdkFacade.logWarning("Fb share success, postId=" + r.getPostId());
                    sharingListener.onSuccess(r.getPostId());
                }

                @Override
                public void onCancel() {
                    SdkFacade.logWarning("Fb share cancel");
                    // Cancel and error are forwarded only when a listener exists, and neither
                    // reports status or stores a time.
                    if (sharingListener != null) {
                        sharingListener.onCancel();
                    }
                }

                @Override
                public void onError(FacebookException error) {
                    SdkFacade.logWarning("Fb share error: " + error.getMessage());
                    if (sharingListener != null) {
                        sharingListener.onFailure(error);
                    }
                }
            });
            //判断是否安装FB
            if (photoContent != null && !TextUtils.isEmpty(param.imageUrl)) {
                // The photo is shown only when the Facebook app package is installed; otherwise
                // getApplicationInfo throws NameNotFoundException and the link is shown instead.
                // Both conditions above are needed because photoContent may be left over from an
                // earlier call.
                try {
                    activity.getPackageManager().getApplicationInfo("com.facebook.katana", PackageManager.GET_UNINSTALLED_PACKAGES);
                    shareDialog.show(photoContent);
                } catch (PackageManager.NameNotFoundException e) {
                    SdkFacade.logInfo("没有安装FB 客户端，无法分享图片");
                    shareDialog.show(shareContent);
                }
            } else {
                shareDialog.show(shareContent);
            }

        } catch (Exception e) {
            // Any exception from registering or showing is only printed; the listener then
            // receives no callback for this share.
            e.printStackTrace();
        }
    }

    /**
     * Returns true when package info for the Facebook app package can be read. A missing package
     * throws, and that is caught and yields false.
     */
    private boolean isInstallFB(Context context){
        try {
            if (context.getPackageManager().getPackageInfo("com.facebook.katana", PackageManager.GET_PERMISSIONS) != null){

                return true;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Decides whether last falls before the start of the calendar day that contains now, in the
     * default time zone. It formats now's day, month and year and parses them back with the same
     * pattern, which yields that day's midnight. Example: now at 15:00 on day D gives midnight of
     * D; last at 09:00 on D is not before it, so the result is false, while last at 23:00 on D-1
     * gives true.
     */
    private boolean isNewDay(long now, long last) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date nowDate = new Date(now);
        java.util.Calendar cal = Calendar.getInstance();
        cal.setTime(nowDate);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // Calendar months count from zero, so one is added to match the MM field the pattern
        // parses.
        int month = cal.get(Calendar.MONTH) + 1;
        int year = cal.get(Calendar.YEAR);
        String today = String.valueOf(day) + "/" + String.valueOf(month) + "/" + String.valueOf(year);

        Date t = null;
        try {
            t = sdf.parse(today);
            SdkFacade.logError("ssjjSdkLog", "Today date is " + t);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Zero is the default read when no time was recorded, so no earlier action means allowed.
        // This check comes after the parse, so a zero last returns true even if parsing failed.
        if (last == 0) {
            return true;
        }
        Date lastDate = new Date(last);
        SdkFacade.logWarning("Action date = " + lastDate);
        // A failed parse leaves t null, which makes any nonzero last count as the same day and
        // returns false.
        if (t != null && t.after(lastDate)) {
            SdkFacade.logWarning("Today is after");
            return true;
        } else {
            SdkFacade.logWarning("Today is not after");
            return false;
        }
    }

    /**
     * Creates the instance on the first call, checking again inside the class lock before
     * constructing.
     */
    public static FacebookWrapper getInstance() {

        if (mSelf == null) {

            synchronized (FacebookWrapper.class) {

                if (mSelf == null) {

                    mSelf = new FacebookWrapper();
                }
            }
        }
        return mSelf;
    }

    /**
     * Writes data under the app's external files directory, in a file named from the current suid,
     * replacing any earlier content. Nothing is written when external storage is not mounted, and
     * write errors are only printed.
     */
    private void saveFile(Context context, String data ) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String fileName = "fbs_" + Welvaren.getInstance().getSuid();
            String dir = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Android/data/" + context.getPackageName() + "/files/";
            File fd = new File(dir);
            if (!fd.exists()) {
                fd.mkdirs();
            }

            FileOutputStream outStream = null;
            try {
                outStream = new FileOutputStream(dir + fileName);
                outStream.write(data.getBytes());
                outStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 向服务悬 发送分享成功
     */
    private void sendShareSuccStat() {
        // StateFlag selects which of two update endpoints is used. showFacebookSharing makes the
        // matching choice for its query endpoint, with the flag test written the other way round.
        String statusUrl = "";
        if (!StateFlag.isEnabled())
            statusUrl = "https://mobile-api.example/api/updateFbStatus";
        else
            statusUrl = "https://demo.mobile-api.example/api/updateFbStatus";

        WelvarenParameters params = new WelvarenParameters();
        SdkConfig.getInstance().addLoginParams(mContext, params);
        // Role and server ids come from the last showFacebookSharing call; without one they are
        // still the empty strings they start as.
        params.add("role_id", mFBShareRoleId);
        params.add("server_id", mFBShareServerId);
        // Only the shared flag is reported as true; liked and invited are sent as false with each
        // share report.
        params.add("fb_liked", "false");
        params.add("fb_shared", "true");
        params.add("fb_invited", "false");
        // Needs Welvaren to hold an access token, and mContext to be set by FBInit.
        params.add("oauth_token", Welvaren.getAccessToken().getToken());
        HttpClient.getInstance().request(mContext, statusUrl, params,
                new HttpClient.ResponseListener() {
                    @Override
                    public void onFailure(VolleyError arg0) {
                        SdkFacade.logWarning("Fb sharing status update failed");
                    }
                    @Override
                    public void onSuccess(String arg0) {
                        SdkFacade.logWarning("Fb sharing status update success " + arg0);
                    }
                });

        // The share time is stored as a string of epoch milliseconds because the local fallback in
        // showFacebookSharing reads it with getString and Long.valueOf. It is written right after
        // the request is queued, without waiting for the server's answer.
        if (mFbPref != null) {
            mFbPref.edit().putString(KEY_FB_SHARE_TIME, String.valueOf(System.currentTimeMillis())).apply();
        }
    }

    /**
     * All three setters write to the same private preferences file through mContext. This one uses
     * commit, which writes synchronously, while the other two use apply, which writes in the
     * background.
     */
    private void setLocalSavedDeviceId(String deviceId) {
        mContext.getSharedPreferences("welvaren_infos", Context.MODE_PRIVATE).edit().putString("ssjjsylocaldeviceid", deviceId).commit();
        SdkFacade.logError("ssjjSdkLog", "setLocalSavedDeviceId: " + deviceId);
    }

    private void setLocalSavedDidAuth(String didAuth) {
        mContext.getSharedPreferences("welvaren_infos", Context.MODE_PRIVATE).edit().putString("ssjjsylocaldidauth", didAuth).apply();
        SdkFacade.logError("ssjjSdkLog", "PREFER_DATA_LOCAL_SAVED_DIDAUTH saved");
    }

    private void setLocalSavedToken(String token) {
        mContext.getSharedPreferences("welvaren_infos", Context.MODE_PRIVATE).edit().putString("ssjjsylocalstring", token).apply();
        SdkFacade.logError("ssjjSdkLog", "setLocalSavedToken saved");
    }

    /**
     * Fixed view ids for the dialog's tab views. RelativeLayout's ABOVE rule places each image
     * above its bar by id, so the inner bar ids must be set before those rules read them.
     */
    private final int ID_FB_LIKE = 8000;
    private final int ID_FB_SHARE = 8001;
    private final int ID_FB_INVITE = 8002;
    private final int ID_FB_BTN_LIKE = 9000;
    private final int ID_FB_BTN_SHARE = 9001;
    private final int ID_FB_BTN_INVITE = 9002;
    private final int ID_INNER_FB_LIKE = 7000;
    private final int ID_INNER_FB_SHARE = 7001;
    private final int ID_INNER_FB_INVITE = 7002;

    /**
     * Keys in the per-role preferences file; times under these keys are strings of milliseconds.
     */
    private final String KEY_FB_SHARING = "fb_share_key";
    private final String KEY_FB_UID = "fb_share_uid";
    private final String KEY_FB_LIKED = "fb_liked";
    private final String KEY_FB_SHARE_TIME = "fb_share_time";
    private final String KEY_FB_INVITE_TIME = "fb_invite_time";

    /**
     * Set by showFacebookSharing and sent by sendShareSuccStat, which links a share report to the
     * role that opened the dialog.
     */
    private String mFBShareRoleId = "";
    private String mFBShareServerId = "";


    /**
     * Two-tab dialog, like and share, built entirely in code without layout resources. Nothing is
     * built until onCreate calls init.
     */
    class FBShareDialog extends Dialog {

        private FBShareInfo mSharingParams;
        private IFacebookLikeListener mLikedListener;
        private IFacebookInvateListener mInviteListener;
        private IFacebookSharingListener mSharingListener;
        private Activity mActivity;
        private String mFacebookPageId;
        private String mAppLink;
        private String mImgUrl;
        /**
         * Chosen by showFacebookSharing from the once-per-day check; false shows a disabled grey
         * share button.
         */
        private boolean mCanShare = true;
        private boolean mCanInvite = true;

        public FBShareDialog(Context context) {
            super(context);
        }

        /**
         * Only stores the arguments; views and window settings are created later in init.
         */
        public FBShareDialog(Activity activity,
                             FBShareInfo sharingParam,
                             String facebookPageId,
                             String appLink,
                             String imageUrl,
                             IFacebookLikeListener likedListener,
                             IFacebookInvateListener invateListener,
                             IFacebookSharingListener sharingListener,
                             boolean canShare,
                             boolean canInvite) {
            super(activity);
            mActivity = activity;
            mSharingParams = sharingParam;
            mFacebookPageId = facebookPageId;
            mAppLink = appLink;
            mImgUrl = imageUrl;
            mLikedListener = likedListener;
            mInviteListener = invateListener;
            mSharingListener = sharingListener;
            mCanShare = canShare;
            mCanInvite = canInvite;
        }
        void init () {
            // All sizes are given in dp and converted to pixels for the current density; for
            // example, 490 dp at density 2.0 becomes 980 px. Casting to int drops any fraction.
            int dialogWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 490, mActivity.getResources().getDisplayMetrics());
            int dialogHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 309, mActivity.getResources().getDisplayMetrics());
            int layoutCntWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 490, mActivity.getResources().getDisplayMetrics());
            int layoutCntHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, mActivity.getResources().getDisplayMetrics());
            int onlyInnerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, mActivity.getResources().getDisplayMetrics());
            int onlyInnerButtonWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, mActivity.getResources().getDisplayMetrics());
            int onlyInnerButtonHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, mActivity.getResources().getDisplayMetrics());
            int tabIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, mActivity.getResources().getDisplayMetrics());
            int tabHostPaddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, mActivity.getResources().getDisplayMetrics());
            int tabHostPaddingRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, mActivity.getResources().getDisplayMetrics());
            int tabHostPaddingTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mActivity.getResources().getDisplayMetrics());
            int btn_padding_left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mActivity.getResources().getDisplayMetrics());
            int btn_padding_top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mActivity.getResources().getDisplayMetrics());
            int btn_padding_right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mActivity.getResources().getDisplayMetrics());
            int btn_padding_bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mActivity.getResources().getDisplayMetrics());
            // Portrait uses a narrower and shorter dialog, while the other sizes keep their
            // landscape values. The check reads the outer mContext, so FBInit must have set it.
            if (!OrientationUtils.isLandscape(FacebookWrapper.this.mContext)) {
                dialogWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 350, mActivity.getResources().getDisplayMetrics());
                dialogHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, mActivity.getResources().getDisplayMetrics());;
                layoutCntWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 350, mActivity.getResources().getDisplayMetrics());
                layoutCntHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, mActivity.getResources().getDisplayMetrics());
                onlyInnerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, mActivity.getResources().getDisplayMetrics());;
                tabIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, mActivity.getResources().getDisplayMetrics());;
            }
            int tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mActivity.getResources().getDisplayMetrics());;

            Window window = getWindow();
            // Window features must be requested before setContentView, which is why init runs from
            // onCreate and sets the content last.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getContext().setTheme(1);

            WindowManager.LayoutParams lp = window.getAttributes();

            this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            lp.width = dialogWidth;
            lp.height = dialogHeight;

            // Requests landscape orientation for this window while it is shown, and centres the
            // window on screen.
            lp.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            lp.gravity = Gravity.CENTER;

            window.setAttributes(lp);

            // base stacks the tab layout and the close button. The close button is added after the
            // layout, so it is drawn on top.
            FrameLayout base = new FrameLayout(mActivity);
            LinearLayout layout = new LinearLayout(mActivity);
            layout.setOrientation(LinearLayout.VERTICAL);

            base.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // TabHost.setup looks up its TabWidget and content FrameLayout by android.R.id.tabs
            // and android.R.id.tabcontent, so these ids must be set and the views attached before
            // setup is called.
            TabHost tabHost = new TabHost(mActivity, null);
            tabHost.setId(android.R.id.tabhost);
            tabHost.setPadding(tabHostPaddingLeft, tabHostPaddingTop, tabHostPaddingRight, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layoutCntWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.addView(tabHost, params);

            LinearLayout layoutTab = new LinearLayout(mActivity);
            layoutTab.setOrientation(LinearLayout.VERTICAL);
            tabHost.addView(layoutTab, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutCntHeight));
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TabWidget tabWidget = new TabWidget(mActivity);
            tabWidget.setId(android.R.id.tabs);
            layoutTab.addView(tabWidget, params);
            FrameLayout tabContent = new FrameLayout(mActivity);
            tabContent.setId(android.R.id.tabcontent);
            layoutTab.addView(tabContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Each tab's bottom bar gets its own LayoutParams object, with the content width and a
            // fixed height, pinned to the bottom of its RelativeLayout.
            int inner_color = Color.parseColor("#3B5998");
            RelativeLayout.LayoutParams innerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            innerParams.width = layoutCntWidth;
            innerParams.height = onlyInnerHeight;
            innerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            RelativeLayout.LayoutParams innerParamsForShare = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            innerParamsForShare.width = layoutCntWidth;
            innerParamsForShare.height = onlyInnerHeight;
            innerParamsForShare.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            RelativeLayout.LayoutParams innerParamsForInvite = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            innerParamsForInvite.width = layoutCntWidth;
            innerParamsForInvite.height = onlyInnerHeight;
            innerParamsForInvite.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            ImageButton closeSelf = new ImageButton(mActivity);
            closeSelf.setBackgroundDrawable(MetaDataReader.getDrawable(mActivity, "facebook_close.png"));
            closeSelf.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            // The close button is a 30 dp square at the top right of base, and it only dismisses
            // the dialog.
            int closeRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, mActivity.getResources().getDisplayMetrics());
            FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(closeRadius, closeRadius);
            closeParams.gravity = Gravity.RIGHT;
            base.addView(closeSelf, closeParams);

            // setup must precede addTab, or the host has no widget or content frame to add tabs
            // to.
            tabHost.setup();
            TabHost.TabSpec nf_spec1 = tabHost.newTabSpec("fb_like");
            // Tab contents are built lazily by these factories, which capture the sizes and colors
            // computed above.
            nf_spec1.setContent(new TabHost.TabContentFactory() {
                @Override
                public View createTabContent(String tag) {
                    RelativeLayout upLayout = new RelativeLayout(mActivity);
                    upLayout.setId(ID_FB_LIKE);
                    RelativeLayout innerLayout = new RelativeLayout(mActivity);
                    innerLayout.setId(ID_INNER_FB_LIKE);
                    innerLayout.setBackgroundColor(inner_color);

                    // The button is centred in the bar at a fixed size.
                    RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(0, 0);
                    parms.width = onlyInnerButtonWidth;
                    parms.height = onlyInnerButtonHeight;
                    parms.addRule(RelativeLayout.CENTER_IN_PARENT);

                    RelativeLayout.LayoutParams upLayoutParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    // The image fills the space above the bar; this rule needs innerLayout's id,
                    // which is why the id is set first.
                    upLayoutParams.addRule(RelativeLayout.ABOVE, innerLayout.getId());


                    ImageView imgView = new ImageView(mActivity);
                    imgView.setImageDrawable(MetaDataReader.getDrawable(mActivity, "like_fc.jpg"));
                    imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imgView.setLayoutParams(upLayoutParams);


                    // The like button is enabled unconditionally; unlike the share tab, it has no
                    // daily gate.
                    Button btn = new Button(mActivity);
                    btn.setText(LangHelper.getString("fb_like_btn"));
                    btn.setEnabled(true);
                    btn.setBackgroundDrawable(buttonStateChangeSelector("#0084ff", "#006fff"));

                    btn.setGravity(Gravity.CENTER);
                    btn.setTextColor(Color.parseColor("#fffffe"));
                    btn.setTextSize(14);
                    btn.setPadding(btn_padding_left, btn_padding_top, btn_padding_right, btn_padding_bottom);

                    btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Tries the Facebook app's page URI first. If startActivity throws,
                            // for example because no app handles the URI, a FbLikeView for
                            // mAppLink is shown instead. The dialog is dismissed in both cases.
                            boolean isOk = true;
                            try{
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + mFacebookPageId));
                                mActivity.startActivity(intent);
                            } catch (Exception e) {
                                isOk = false;
                            }
                            if (!isOk) {
                                FbLikeView show = new FbLikeView(mActivity, mAppLink);
                                show.show();
                            }

                            dismiss();
                        }
                    });

                    innerLayout.addView(btn, parms);

                    // The bar goes in before the image; the image's ABOVE rule keeps the two from
                    // overlapping.
                    upLayout.addView(innerLayout, innerParams);
                    upLayout.addView(imgView);

                    return upLayout;
                }
            });
            nf_spec1.setIndicator(LangHelper.getString("fb_like_btn"));
            tabHost.addTab(nf_spec1);

            //分享
            TabHost.TabSpec nf_spec3 = tabHost.newTabSpec("fb_share");
            nf_spec3.setContent(new TabHost.TabContentFactory() {

                @Override
                public View createTabContent(String tag) {
                    RelativeLayout upLayout = new RelativeLayout(mActivity);
                    upLayout.setId(ID_FB_SHARE);
                    RelativeLayout innerLayout = new RelativeLayout(mActivity);
                    innerLayout.setId(ID_INNER_FB_SHARE);
                    innerLayout.setBackgroundColor(inner_color);

                    RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(0, 0);
                    parms.width = onlyInnerButtonWidth;
                    parms.height = onlyInnerButtonHeight;
                    parms.addRule(RelativeLayout.CENTER_IN_PARENT);

                    Button btn = new Button(mActivity);
                    btn.setId(ID_FB_BTN_SHARE);
                    // mCanShare false gives a grey disabled button, so no share can start from
                    // this tab.
                    if (mCanShare) {
                        btn.setText(LangHelper.getString("fb_share_able"));
                        btn.setEnabled(true);
                        btn.setBackgroundDrawable(buttonStateChangeSelector("#0084ff", "#006fff"));
                    } else {
                        btn.setText(LangHelper.getString("fb_share_unable"));
                        btn.setEnabled(false);
                        btn.setBackgroundColor(Color.parseColor("#84878c"));
                    }
                    btn.setGravity(Gravity.CENTER);
                    btn.setTextColor(Color.parseColor("#fffffe"));
                    btn.setTextSize(14);
                    btn.setPadding(btn_padding_left, btn_padding_top, btn_padding_right, btn_padding_bottom);

                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Shares with needUpdateStatus true, so a successful share is reported
                            // and its time recorded. That recorded time makes the next
                            // once-per-day check return false for the rest of that day.
                            share(mActivity, mSharingParams, mSharingListener, true);
                            dismiss();
                        }
                    });

                    ImageView imgView = new ImageView(mActivity);
                    imgView.setImageDrawable(MetaDataReader.getDrawable(mActivity, "share_fc.jpg"));
                    imgView.setScaleType(ImageView.ScaleType.FIT_XY);

                    RelativeLayout.LayoutParams imgLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    imgLP.addRule(RelativeLayout.ABOVE, innerLayout.getId());

                    innerLayout.addView(btn, parms);

                    upLayout.addView(innerLayout, innerParamsForShare);
                    upLayout.addView(imgView, imgLP);

                    return upLayout;
                }
            });
            nf_spec3.setIndicator(LangHelper.getString("fb_share_able"));
            tabHost.addTab(nf_spec3);

            //for change tab item color
            tabHost.getTabWidget().getChildAt(0).setBackgroundDrawable(tabStateChangeSelector("#3B5998", "#7c8fc8"));
            // Tab indicators are indexed in addTab order, 0 for like and 1 for share, so adding or
            // reordering tabs must update these indices. The selected tab shows the second color.
            tabHost.getTabWidget().getChildAt(1).setBackgroundDrawable(tabStateChangeSelector("#3B5998", "#7c8fc8"));

            // Heights are set after addTab because the indicator views only exist once their tabs
            // are added.
            tabHost.getTabWidget().getChildAt(0).getLayoutParams().height = tabIndicatorHeight;
            tabHost.getTabWidget().getChildAt(1).getLayoutParams().height = tabIndicatorHeight;

            // setContentView comes last, after requestWindowFeature and the window attributes.
            setContentView(base);
        }

        @Override
        public void onBackPressed() {
            super.onBackPressed();
            dismiss();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Touches outside do not close the dialog; it closes through the close button, a tab
            // button, or back.
            setCanceledOnTouchOutside(false);

            init();
        }

    }

    public FacebookWrapper(){}

    /**
     * Must run before the other methods. It initialises the Facebook SDK, creates a fresh
     * CallbackManager (replacing any earlier one with its registrations), stores the Context and
     * builds FB_FNAME. Any exception is swallowed, so a failure part-way leaves the later fields
     * unset with no signal to the caller.
     */
    public void FBInit(Context context) {
        try {
            FacebookSdk.sdkInitialize(context);
            mCallbackManager = CallbackManager.Factory.create();
            mContext = context;
            FB_FNAME = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/files/fbs";
            SdkFacade.logError("ssjjSdkLog", "facebook wrapper initialized");
        } catch (Exception e) {}

    }

    /**
     * Registers the login callback on the SDK's LoginManager with the shared CallbackManager, then
     * starts a login that asks only for public_profile. Results arrive through FBOnActivityResult,
     * and each call registers the callback again.
     */
    public void FBLogin(Activity activity, final WelvarenDialogListener listener){
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                SdkFacade.logError("ssjjSdkLog", "facebook login onSuccess accesstoken received");
                SdkFacade.logError("ssjjSdkLog", "facebook login onSuccess ApplicationId = " + loginResult.getAccessToken().getApplicationId());
                SdkFacade.logError("ssjjSdkLog", "facebook login onSuccess UserId = " + loginResult.getAccessToken().getUserId());
                String token = loginResult.getAccessToken().getToken();

                WelvarenParameters params = new WelvarenParameters();
                SdkConfig.getInstance().addLoginParams(mContext, params);
                params.add("token", loginResult.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    SdkFacade.logError("ssjjSdkLog", "facebook login onCancel");
                    listener.onCancel();
                }
            }

            @Override
            public void onError(FacebookException error) {
                // Login errors reach the listener as an WelvarenException carrying the SDK error
                // message. A null listener means the error is dropped.
                if (listener != null) {
                    SdkFacade.logError("ssjjSdkLog", "facebook login onError = " + error.toString());
                    listener.onWelvarenException(new WelvarenException(error.getMessage(), 30103));
                }
            }
        });

        SdkFacade.logError("ssjjSdkLog", "entering facebook wrapper login");
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // An existing current token only logs its details. No login flow starts, so none of the
        // callbacks registered above fire and the listener hears nothing from this call.
        if (accessToken != null) {
            SdkFacade.logError("ssjjSdkLog", "facebook wrapper auto login");
            SdkFacade.logError("ssjjSdkLog", "facebook login already has accesstoken");
            SdkFacade.logError("ssjjSdkLog", "facebook login already ApplicationId = " + accessToken.getApplicationId());
            SdkFacade.logError("ssjjSdkLog", "facebook login already UserId = " + accessToken.getUserId());
        } else {
            SdkFacade.logError("ssjjSdkLog", "facebook wrapper login");
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
        }
    }

    public void checkIfNewInvite(){

    }

    public void setNewInvite(){

    }

    /**
     * Requests the current user's invitable_friends edge asynchronously. It reads the current
     * access token without a null check, so a user must already be logged in.
     */
    public void FBGetInvitableFriends(final IFBInvitableFriendList list){

        String api_path = "/" + AccessToken.getCurrentAccessToken().getUserId() + "/invitable_friends";

        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(),
                api_path,
                null,
                HttpMethod.GET,
                new GraphRequest.Callback(){
                    @Override
                    public void onCompleted(GraphResponse response){

                    }
                }
        );
        request.executeAsync();
    }

    /**
     * Shows a game request with the given message. The listener is called without a null check, so
     * it must be non-null, and results reach it only through the shared CallbackManager via
     * FBOnActivityResult.
     */
    public void FBGameInvites(Activity activity, String message, final IFBInviteListener listener){
        GameRequestDialog dialog = new GameRequestDialog(activity);
        dialog.registerCallback(mCallbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                listener.onSuccess();
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                listener.onFailure(error);
            }
        });

        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage(message)
                .build();
        dialog.show(content);
    }


    /**
     * Path under external storage built by FBInit; it stays empty until then.
     */
    private String FB_FNAME = "";
    /**
     * Clears the SDK login state, so the next FBLogin finds no current token and starts a login
     * flow.
     */
    public void FBLogout(){
        SdkFacade.logError("ssjjSdkLog", "entering facebook wrapper logout");
        LoginManager.getInstance().logOut();
    }

    /**
     * Please call this method in parent activity's onActivityResult method
     * @see Activity#onActivityResult(int, int, Intent)
     */
    public void FBOnActivityResult(int requestCode, int resultCode, Intent data){
        if (data != null){
            SdkFacade.logError("ssjjSdkLog", "facebook wrapper activityResult data = " + data.toString());
        }
        // If FBInit never ran and no share dialog was shown, there is no CallbackManager and the
        // result is dropped.
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Entry point for the like/share dialog. It remembers the role and server ids for the later
     * share report and opens a preferences file named by role_id, so share times are kept per
     * role. It then asks the status endpoint whether today's share and invite are still allowed.
     * The dialog is shown from the request callback, not from this method.
     */
    public void showFacebookSharing(final Activity activity,
                                    final FBShareInfo sharingParam,
                                    final String facebookPageId,
                                    final String appLink,
                                    final String imageUrl,
                                    final IFacebookLikeListener likedListener,
                                    final IFacebookInvateListener inviteListener,
                                    final IFacebookSharingListener sharingListener,
                                    String role_id,
                                    String server_id) {

        mFBShareRoleId = role_id;
        mFBShareServerId = server_id;
        // The like fallback page in the dialog is the share link itself.
        final String fnLikeWebUrl = sharingParam.gameLink;
        mgLikedListener = likedListener;
        mFbPref = activity.getSharedPreferences(role_id, Context.MODE_PRIVATE);

        String statusUrl = "";
        if (StateFlag.isEnabled())
            statusUrl = "https://demo.mobile-api.example/api/getFbStatus";
        else
            statusUrl = "https://mobile-api.example/api/getFbStatus";

        WelvarenParameters params = new WelvarenParameters();
        // Uses mContext, so FBInit must have run; the activity argument only supplies the
        // preferences and the dialog.
        SdkConfig.getInstance().addLoginParams(mContext, params);
        params.add("role_id", role_id);
        params.add("server_id", server_id);

        HttpClient.getInstance().request(mContext, statusUrl, params, new HttpClient.ResponseListener() {
            @Override
            public void onFailure(VolleyError arg0) {
                // The local fallback uses the device clock and the times saved by
                // sendShareSuccStat. A missing key defaults to the string 0, which isNewDay treats
                // as allowed, while a stored value that is not a number makes Long.valueOf throw
                // here.
                SdkFacade.logWarning("Get fb status from local");
                boolean liked = mFbPref.getBoolean(KEY_FB_LIKED, false);
                long shareTime = Long.valueOf(mFbPref.getString(KEY_FB_SHARE_TIME, "0"));
                long inviteTime = Long.valueOf(mFbPref.getString(KEY_FB_INVITE_TIME, "0"));
                long current = System.currentTimeMillis();
                SdkFacade.logWarning("fb status: liked: " + liked);
                SdkFacade.logWarning("fb status: shared time: " + shareTime);
                SdkFacade.logWarning("fb status: invited time: " + inviteTime);
                SdkFacade.logWarning("fb status: current time: " + current);
                SdkFacade.logWarning("system current time: " + System.currentTimeMillis());
                // Example: a shareTime saved at 09:00 today with current at 15:00 today gives
                // canShare false, and a shareTime from yesterday gives true.
                boolean canShare = isNewDay(current, shareTime);
                boolean canInvite = isNewDay(current, inviteTime);
                SdkFacade.logWarning("fb status: can share ? " + canShare);
                SdkFacade.logWarning("fb status: can invite ? " + canInvite);

                FBShareDialog dialog = new FBShareDialog(activity,
                        sharingParam,
                        facebookPageId,
                        fnLikeWebUrl,
                        imageUrl, likedListener, inviteListener, sharingListener, canShare, canInvite);
                dialog.show();
            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    // The server path uses the server's current time rather than the device clock,
                    // still split into days in the device's time zone.
                    SdkFacade.logWarning("Get fb status from server");
                    JSONObject obj = new JSONObject(arg0);
                    boolean liked = obj.optBoolean("fb_liked");
                    // The server sends times in seconds and this code works in milliseconds, so
                    // each is multiplied by 1000. For example, 1700000000 becomes 1700000000000. A
                    // missing or non-numeric value makes Long.valueOf throw. The catch below then
                    // prints the trace and falls back to the local status.
                    long shareTime = Long.valueOf(obj.optString("fb_shared_time"))*1000;
                    long inviteTime = Long.valueOf(obj.optString("fb_invited_time"))*1000;
                    long current = Long.valueOf(obj.optString("time"))*1000;
                    SdkFacade.logWarning("fb status: liked: " + liked);
                    SdkFacade.logWarning("fb status: shared time: " + shareTime);
                    SdkFacade.logWarning("fb status: invited time: " + inviteTime);
                    SdkFacade.logWarning("fb status: current time: " + current);
                    SdkFacade.logWarning("system current time: " + System.currentTimeMillis());
                    boolean canShare = isNewDay(current, shareTime);
                    boolean canInvite = isNewDay(current, inviteTime);
                    SdkFacade.logWarning("fb status: can share ? " + canShare);
                    SdkFacade.logWarning("fb status: can invite ? " + canInvite);

                    FBShareDialog dialog = new FBShareDialog(activity,
                            sharingParam,
                            facebookPageId,
                            fnLikeWebUrl,
                            imageUrl, likedListener, inviteListener, sharingListener, canShare, canInvite);
                    dialog.show();

                } catch (NumberFormatException | JSONException e){
                    // Parse errors fall back to the local status by calling onFailure directly;
                    // onFailure does not read its argument, so null is passed.
                    e.printStackTrace();
                    onFailure(null);
                } catch (Exception e){
                    // Any other exception, such as one from building or showing the dialog, is
                    // only printed, and no dialog appears.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a background that shows the pressed color while pressed and the normal color
     * otherwise. Each entry matches exactly one of the two states, so their order does not matter.
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
     */
    public StateListDrawable buttonStateChangeSelector(String normal, String pressed) {

        ColorDrawable whiteDrawable = new ColorDrawable(Color.parseColor(normal));
        ColorDrawable grayDrawable = new ColorDrawable(Color.parseColor(pressed));

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, grayDrawable);
        stateListDrawable.addState(new int[] { -android.R.attr.state_pressed }, whiteDrawable);

        return stateListDrawable;
    }

    /**
     * Same construction keyed on the selected state; the tab indicators use it so the current tab
     * shows the selected color.
     */
    public StateListDrawable tabStateChangeSelector(String normal, String selected) {

        ColorDrawable white = new ColorDrawable(Color.parseColor(normal));
        ColorDrawable gray = new ColorDrawable(Color.parseColor(selected));

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[] { android.R.attr.state_selected }, gray);
        stateListDrawable.addState(new int[] { -android.R.attr.state_selected }, white);

        return stateListDrawable;
    }

}
