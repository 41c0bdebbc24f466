/*
 * Wraps Google account and Play Games sign-in for the SDK, turning each successful sign-in into a
 * Google ID token that is posted with common parameters to the server's
 * /user/login_google_by_token endpoint through WelvarenLoginManager. gpInit on the singleton must
 * run first: it stores the context and, when Google Play services and Play Games are present,
 * creates the Credential Manager, executor, sign-in options and clients that the other methods
 * read. Login and bind try Credential Manager first and fall back to the legacy GoogleSignInApi
 * intent flow, whose result comes back through the host activity to gpOnActivityResult, keyed by
 * the RC_ constants. Binding differs from login by sending bind_tmp_user=yes plus the current
 * session's oauth token, and several helpers keep local values in the "welvaren_infos" preferences
 * file.
 */
package com.welvaren.open.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.PasswordCredential;
import androidx.credentials.PublicKeyCredential;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.welvaren.net.WelvarenNetConfig;
import com.welvaren.open.LangHelper;
import com.welvaren.open.Welvaren;
import com.welvaren.open.callback.WelvarenDialogListener;
import com.welvaren.open.entry.WelvarenParameters;
import com.welvaren.open.exception.WelvarenException;

import app.prefs.PrefWriter;

import app.core.SdkConfig;
import app.core.MetaDataReader;

import welvaren.login.WelvarenLoginManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sdk.api.SdkFacade;
import pay.PayManager;

/**
 * Process-wide singleton; every Google field below stays null or false until gpInit finds the
 * matching package, so callers get no-ops, logged errors or the legacy path rather than a working
 * client when Play services is absent.
 */
public class GooglePlayWrapper {
    private static final String TAG = "GooglePlayWrapper";
    private static GooglePlayWrapper mSelf;
    /**
     * Non-null only after gpInit found Google Play services; when null, gpLogin and gpBind go
     * straight to the legacy intent flow.
     */
    private CredentialManager mCredentialManager;
    /**
     * Single-thread executor on which Credential Manager delivers its callbacks, so handleSignIn,
     * the cancel check and the legacy fallback launched from onError all run on this thread, not
     * the main thread.
     */
    private ExecutorService mLoginExecutor;
    /**
     * Account options use DEFAULT_SIGN_IN and game options DEFAULT_GAMES_SIGN_IN; both request an
     * ID token for the same OAuth client ID read from manifest meta-data.
     */
    private GoogleSignInOptions mSignInOptions,mGameSignInOptions;
    private boolean hasGooglePlayInstalled = false,hasGooglePlayGameInstalled = false;
    /**
     * Legacy clients for account and game sign-in; both start connecting at init, and logout,
     * unlink and release act on them only while connected.
     */
    private GoogleApiClient mGoogleApiClient = null, mGoogleGameApiClient = null;
    /**
     * Game sign-in client behind silent sign-in, interactive game sign-in and game sign-out; it
     * exists only when Play Games is installed.
     */
    private GoogleSignInClient mGameSignInClient = null;
    /**
     * Set by gpInit and used for meta-data, preferences and the Credential Manager UI;
     * handleSignIn casts it to Activity, so that path needs gpInit to have received an Activity.
     */
    private Context mContext;

    /**
     * Request codes passed to startActivityForResult; gpOnActivityResult ignores any other code,
     * and codes 1 and 3 mark a bind rather than a plain login.
     */
    public static final int RC_ACCOUNT_SIGN_IN = 0;
    public static final int RC_ACCOUNT_BIND = 1;
    public static final int RC_GAME_SIGN_IN = 2;
    public static final int RC_GAME_ACCOUNT_BIND = 3;

    /**
     * Shared by both legacy clients; connection events are only logged, so nothing waits on them
     * and callers must check isConnected themselves.
     */
    GoogleApiClient.ConnectionCallbacks gpConnectionCallBack = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(@Nullable
        Bundle bundle) {
            SdkFacade.logError(TAG, "gp connected, " + bundle);
        }

        @Override
        public void onConnectionSuspended(int i) {
            SdkFacade.logError(TAG, "gp connection suspended");
        }
    };

    /**
     * Connection failures are logged but never retried; a client that failed stays disconnected,
     * and later sign-out or revoke calls just log that it is disconnected.
     */
    GoogleApiClient.OnConnectionFailedListener gpConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(@NonNull
        ConnectionResult connectionResult) {
            SdkFacade.logError(TAG, "gp connection failed, " + connectionResult);
        }
    };

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized GooglePlayWrapper getInstance() {
        if (GooglePlayWrapper.mSelf == null) {
            GooglePlayWrapper.mSelf = new GooglePlayWrapper();
        }
        return GooglePlayWrapper.mSelf;
    }

    /**
     * Probes for Google Play services; on success it initialises Play Games first, then the
     * Credential Manager, executor, account options and legacy client, and on a missing package it
     * shows a toast and leaves all of them null.
     */
    public void gpInit(Context context) {
        this.mContext = context;

        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, so the catch
            // block below is the not-installed path.
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    "com.google.android.gms", PackageManager.GET_SIGNATURES);
            if (null != info) {
                SdkFacade.logError(TAG, "Good, intalled google play services");
                hasGooglePlayInstalled = true;
                // Runs after mContext is set on the line above, since pgGameInit reads mContext.
                pgGameInit();
                SdkFacade.logError(TAG,
                        "google oauth client id = "+MetaDataReader.readMetaData(mContext, "com.welvaren.google.oauthclientid"));


                mCredentialManager = CredentialManager.create(context);
                mLoginExecutor = Executors.newSingleThreadExecutor();
                // The ID token requested here is what gpOnActivityResult later reads from the
                // account and sends to the server.
                mSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(MetaDataReader.readMetaData(mContext, "com.welvaren.google.oauthclientid"))
                        .build();


                mGoogleApiClient = new GoogleApiClient.Builder(context)
                        .addConnectionCallbacks(gpConnectionCallBack)
                        .addOnConnectionFailedListener(gpConnectionFailedListener)
                        .addApi(Auth.GOOGLE_SIGN_IN_API, mSignInOptions)
                        .build();
                // connect() is asynchronous, so the client may still be connecting when logout or
                // unlink check isConnected.
                mGoogleApiClient.connect();     //进行连接
                SdkFacade.logError(TAG, "google play wrapper initialized");
            }
        } catch (PackageManager.NameNotFoundException e) {
            SdkFacade.logError(TAG, "Google Play services is missing. MSG = "+e.getMessage());
            SdkFacade.showToast(mContext, LangHelper.getString("gp_not_install"));
        }
    }

    public boolean isGooglePlayAvailable() {
        return this.hasGooglePlayInstalled;
    }

    /**
     * Starts three independent, asynchronous sign-outs (Credential Manager state, legacy account
     * client, Play Games client) and returns without waiting; their results are only logged.
     */
    public void gpLogout(Activity activity) {
        try {
            if (mCredentialManager != null) {
                ClearCredentialStateRequest clearCredentialStateRequest = new ClearCredentialStateRequest();
                // Passes a null cancellation signal and delivers the result on mLoginExecutor; any
                // exception thrown while starting the call is caught and printed so the other two
                // sign-outs still run.
                mCredentialManager.clearCredentialStateAsync(clearCredentialStateRequest,
                        null, mLoginExecutor, new CredentialManagerCallback<Void, ClearCredentialException>() {
                            @Override
                            public void onError(@NonNull ClearCredentialException e) {
                                SdkFacade.logError(TAG, "退出失败");
                            }

                            @Override
                            public void onResult(Void unused) {
                                SdkFacade.logError(TAG, "退出成功");
                            }
                        });
            }
        }catch (Exception e) {
            e.printStackTrace();
        }


        // signOut is attempted only while the legacy client is connected; otherwise this step is
        // skipped with a log line.
        if (null != mGoogleApiClient) {
            if (mGoogleApiClient.isConnected()) {   //如果是连接状态
                Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                        SdkFacade.logError(TAG, "google logout result = " + status);
                    }
                });
            } else {
                SdkFacade.logError(TAG, "GoogleApiClient is disconnected !!");
            }
        }
        // Does nothing when the activity is null or Play Games was not found.
        gpGamesignOut(activity);
    }

    /**
     * Revokes the app's access on each legacy client that is connected; unlike gpLogout it leaves
     * the Credential Manager state and the game sign-in client untouched.
     */
    public void gpUnlink() {
        if (null != mGoogleApiClient) {
            if (mGoogleApiClient.isConnected()) {   //如果是连接状态
                Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                        SdkFacade.logError(TAG, "google revoke access result = " + status);
                    }
                });
            } else {
                SdkFacade.logError(TAG, "GoogleApiClient is disconnected !!");
            }
        }

        if (null != mGoogleGameApiClient) {
            if (mGoogleGameApiClient.isConnected()) {
                Auth.GoogleSignInApi.revokeAccess(mGoogleGameApiClient).setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                        SdkFacade.logError(TAG, "google game revoke access result = " + status);
                    }
                });
            } else {
                SdkFacade.logError(TAG, "GoogleGameApiClient is disconnected !!");
            }
        }
    }

    /**
     * Disconnects each legacy client only when it is connected and not still connecting.
     */
    public void gpRelease() {
        if (null != mGoogleApiClient && mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
            mGoogleApiClient.disconnect();
        }
        if (null != mGoogleGameApiClient && mGoogleGameApiClient.isConnected() && !mGoogleGameApiClient.isConnecting()) {
            mGoogleGameApiClient.disconnect();
        }
    }

    /**
     * Signs out first, then asks Credential Manager for a Google ID token credential; success goes
     * to handleSignIn as a login, while errors other than a cancel fall back to the legacy intent
     * flow.
     */
    public void gpLogin(Activity activity, WelvarenDialogListener listener) {
        gpLogout(activity);
        SdkFacade.logWarning("进行Google Account登录...");

        if (null != mCredentialManager) {
            // The option carries the server OAuth client ID from meta-data, so the returned ID
            // token is issued for that client.
            GetSignInWithGoogleOption getSignInWithGoogleOption = new GetSignInWithGoogleOption.Builder(
                    MetaDataReader.readMetaData(mContext, "com.welvaren.google.oauthclientid"))
                    .build();

            GetCredentialRequest request = new GetCredentialRequest.Builder()
                    .addCredentialOption(getSignInWithGoogleOption)
                    .build();

            mCredentialManager.getCredentialAsync(mContext, request,
                    null, mLoginExecutor,
                    new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                        @Override
                        public void onError(@NonNull GetCredentialException e) {
                            SdkFacade.logInfo("登录失败：" + e.getMessage());
                            // Cancellation is detected only by the message text: "User cancelled"
                            // reaches onCancel, while a null message or any other text starts
                            // gpOldLogin, whose outcome arrives later through gpOnActivityResult
                            // rather than this listener.
                            if (e.getMessage()!=null && (e.getMessage().contains("cancel") || e.getMessage().contains("Cancel"))) {
                                if (listener != null) {
                                    listener.onCancel();
                                }
                                SdkFacade.logWarning("用户登录取消");
                            }else {
                                SdkFacade.logWarning("登录失败启用保底谷歌登录");
                                gpOldLogin(activity);
                            }
                        }

                        @Override
                        public void onResult(GetCredentialResponse getCredentialResponse) {
                            handleSignIn(getCredentialResponse, false, listener);
                        }

                    });
        } else {
            gpOldLogin(activity);
        }
    }

    /**
     * Mirror of gpLogin for binding: success is handled with isBind true, and the legacy fallback
     * uses RC_ACCOUNT_BIND, so both paths send the current oauth token.
     */
    public void gpBind(Activity activity, WelvarenDialogListener listener) {
        SdkFacade.logWarning("进行Google Account绑定...");
        gpLogout(activity);

        if (null != mCredentialManager) {
            GetSignInWithGoogleOption getSignInWithGoogleOption = new GetSignInWithGoogleOption.Builder(
                    MetaDataReader.readMetaData(mContext, "com.welvaren.google.oauthclientid"))
                    .build();

            GetCredentialRequest request = new GetCredentialRequest.Builder()
                    .addCredentialOption(getSignInWithGoogleOption)
                    .build();

            mCredentialManager.getCredentialAsync(mContext, request,
                    null, mLoginExecutor,
                    new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                        @Override
                        public void onError(@NonNull GetCredentialException e) {
                            SdkFacade.logInfo("登录失败：" + e.getMessage());
                            if (e.getMessage()!=null && (e.getMessage().contains("cancel") || e.getMessage().contains("Cancel"))) {
                                if (listener != null) {
                                    listener.onCancel();
                                }
                                SdkFacade.logWarning("用户登录取消");
                            }else {
                                SdkFacade.logWarning("登录失败启用保底谷歌登录");
                                gpOldBind(activity);
                            }
                        }

                        @Override
                        public void onResult(GetCredentialResponse getCredentialResponse) {
                            handleSignIn(getCredentialResponse, true, listener);
                        }

                    });
        } else {
            gpOldBind(activity);
        }
    }

    /**
     * Only a CustomCredential of the Google ID token type leads to a server call; every other
     * credential type ends in onWelvarenException, which is called without a null check, so
     * callers must pass a listener.
     */
    private void handleSignIn(GetCredentialResponse result, boolean isBind, WelvarenDialogListener listener) {
        Credential credential = result.getCredential();
        if (credential instanceof PublicKeyCredential) {
            String responseJson = ((PublicKeyCredential) credential).getAuthenticationResponseJson();
            Log.i(TAG,"json:"+responseJson);
            // Error code 30104 is reported for the passkey case and also for the password case
            // below.
            listener.onWelvarenException(new WelvarenException("google login failed unSupport PublicKeyCredential", 30104));
        } else if (credential instanceof PasswordCredential) {
            PasswordCredential passwordCredential = (PasswordCredential) credential;
            String username = passwordCredential.getId();
            Log.i(TAG,"username:"+username);
            listener.onWelvarenException(new WelvarenException("google login failed unSupport PublicKeyCredential", 30104));
        } else if (credential instanceof CustomCredential) {
            CustomCredential customCredential = (CustomCredential) credential;
            // The type check picks out Google ID token data from other custom credential types,
            // which fall to the else branch.
            if (GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(customCredential.getType())) {
                try {
                    // createFrom parses the credential's data bundle; malformed data throws and is
                    // reported through the catch block below.
                    GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential.createFrom(customCredential.getData());
                    //请连接服务补登录获取用户信息
                    String idToken = googleIdTokenCredential.getIdToken();
                    // Only the token's length is logged, not the token itself.
                    Log.i(TAG,"token length:"+idToken.length());
                    Log.i(TAG,"id:"+googleIdTokenCredential.getId());
                    Log.i(TAG,"DisplayName:"+googleIdTokenCredential.getDisplayName());

                    // Common parameters are added before the token, and the bind fields are added
                    // last.
                    WelvarenParameters parameters = new WelvarenParameters();
                    SdkConfig.getInstance().addCommonParams(mContext, parameters);
                    parameters.add("token", idToken);
                    // Binding sends the current session's oauth_token and relies on Welvaren already
                    // holding an access token.
                    if (isBind) {
                        parameters.add("bind_tmp_user", "yes");
                        // If getAccessToken() returns null, the dereference throws inside this try
                        // block and reaches the listener as a "google login exception".
                        parameters.add("oauth_token", Welvaren.getInstance().getAccessToken().getToken());
                    }else {
                        parameters.add("bind_tmp_user", "no");
                    }

                    // A non-Activity mContext makes this cast throw, which the catch block below
                    // also reports to the listener.
                    WelvarenLoginManager.getInstance().loginGoogle((Activity) mContext,
                            WelvarenNetConfig.getInstance().getApiUrl()+"/user/login_google_by_token", parameters, listener);

                } catch (Exception e) {
                    SdkFacade.logMessage("Received an invalid google id token response", e.getMessage());
                    listener.onWelvarenException(new WelvarenException("google login exception:"+e.getMessage()));
                }
            } else {
                // Catch any unrecognized custom credential type here.
                SdkFacade.logInfo("Unexpected type of credential");
                listener.onWelvarenException(new WelvarenException("google login failed:"+customCredential.getType()));
            }
        } else {
            SdkFacade.logInfo("Unexpected type of credential");
            listener.onWelvarenException(new WelvarenException("google login failed unknown credential"));
        }
    }

    /**
     * Legacy account login: the sign-in screen's result returns to the activity's onActivityResult
     * with RC_ACCOUNT_SIGN_IN, which gpOnActivityResult turns into a login call.
     */
    private void gpOldLogin(Activity activity) {
        if (null != mGoogleApiClient) {
            Intent intent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);    //生成登录Intent
            activity.startActivityForResult(intent, RC_ACCOUNT_SIGN_IN);    //开启登录Activity，从该Activity返回时会回调onActivityResult()
        } else {
            SdkFacade.logError(TAG, "null == mGoogleApiClient");
        }
    }
    /**
     * Same as gpOldLogin but with RC_ACCOUNT_BIND, so gpOnActivityResult sends bind_tmp_user=yes
     * and the oauth token.
     */
    public void gpOldBind(Activity activity) {
        if (null != mGoogleApiClient) {
            Intent intent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);    //生成登录Intent
            activity.startActivityForResult(intent, RC_ACCOUNT_BIND);    //开启登录Activity，从该Activity返回时会回调onActivityResult()
        } else {
            SdkFacade.logError(TAG, "null == mGoogleApiClient");
        }
    }

    /**
     * Putting null into a SharedPreferences editor removes the key; apply() writes asynchronously.
     */
    public void cleanGoogleLocalSaveToken() {
        mContext.getSharedPreferences("welvaren_infos", Context.MODE_PRIVATE)
                .edit()
                .putString("ssjjsylocalstring", null)
                .apply();
        SdkFacade.logError(TAG, "clean Google LocalSaveToken: ");
    }

    /**
     * Stores the value under the same key that cleanGoogleLocalSaveToken removes, and writes that
     * value to the log.
     */
    private void setLocalSavedToken(String welvaren) {
        mContext.getSharedPreferences("welvaren_infos", Context.MODE_PRIVATE)
                .edit()
                .putString("ssjjsylocalstring", welvaren)
                .apply();
        SdkFacade.logError(TAG, "setLocalSavedToken: "+welvaren);
    }

    /**
     * Handles the four RC_ codes and ignores every other code; the result decoded from the Intent,
     * not resultCode, decides between the server call and an error.
     */
    public void gpOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data, WelvarenDialogListener listener) {
        //请求码一致，才进行处理
        if (requestCode == RC_ACCOUNT_SIGN_IN || requestCode == RC_ACCOUNT_BIND
                || requestCode == RC_GAME_SIGN_IN || requestCode == RC_GAME_ACCOUNT_BIND) {
            // A non-OK result is only logged, since the account decoded from the Intent is what
            // the code acts on.
            if (resultCode != Activity.RESULT_OK) {  //此处的resultCode=RESULT_OK也不作为判定登录成功的条件，最终结果还是根据signInResult的结果确定
                SdkFacade.logError(TAG, "google signIn result is not OK !");
            }
            if (data != null) {
                // Decodes the sign-in result carried in the returned Intent.
                GoogleSignInResult signInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);    //调用处理登录结果函数，获取登录结果
                SdkFacade.logError(TAG, "google signin result = " + signInResult.getStatus());

                // A null account here goes to the error branch with code 30101, while a null
                // Intent goes to the outer else branch with code 30102.
                GoogleSignInAccount signInAccount = signInResult.getSignInAccount(); //signInResult的结果中有一个带了用户登录信息的对象——GoogleSignInAccount

                if (signInAccount != null) {
                    if(requestCode == RC_GAME_SIGN_IN){
                        showGoogleGameWindow(activity,signInAccount);
                    }
                    // This token exists because the options were built with requestIdToken.
                    String idToken = signInAccount.getIdToken();
                    SdkFacade.logError(TAG, "google play login info token length = " + idToken.length());
                    WelvarenParameters parameters = new WelvarenParameters();
                    SdkConfig.getInstance().addCommonParams(mContext, parameters);
                    parameters.add("token", idToken);
                    // Codes 1 and 3 are binds: RC_GAME_ACCOUNT_BIND (3) sends bind_tmp_user=yes
                    // plus the session's oauth_token, while codes 0 and 2 send bind_tmp_user=no.
                    if(requestCode == RC_ACCOUNT_BIND || requestCode == RC_GAME_ACCOUNT_BIND){
                        parameters.add("bind_tmp_user", "yes");
                        parameters.add("oauth_token", Welvaren.getInstance().getAccessToken().getToken());
                    }else {
                        parameters.add("bind_tmp_user", "no");
                    }

                    // Uses the activity passed in here, not mContext as handleSignIn does.
                    WelvarenLoginManager.getInstance().loginGoogle(activity,
                            WelvarenNetConfig.getInstance().getApiUrl()+"/user/login_google_by_token", parameters, listener);
                }else {
                    SdkFacade.logError(TAG, "google play login GoogleSignInAccount is null");
                    if (listener != null) {
                        listener.onWelvarenException(new WelvarenException("Google play login GoogleSignInAccount is null", 30101));
                    }
                }
            }else {
                if (listener != null) {
                    listener.onWelvarenException(new WelvarenException("Google play login return data is null", 30102));
                }
                SdkFacade.logError(TAG, "google play login return data is null");
            }
        }

    }

    /**
     * Probes for the Play Games package; when it is present, builds the games options, the
     * GoogleSignInClient and a connected legacy games client, and when it is absent leaves them
     * null, which keeps isUseGpGameLogin false.
     */
    private void pgGameInit() {
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(
                    "com.google.android.play.games", PackageManager.GET_SIGNATURES);
            if (null != info) {
                SdkFacade.logError(TAG, "Google Play Game已安装");
                hasGooglePlayGameInstalled = true;
                //设置登录参数
                mGameSignInOptions = new GoogleSignInOptions
                        .Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                        .requestIdToken(MetaDataReader.readMetaData(mContext, "com.welvaren.google.oauthclientid"))
                        .build();
                // This client is what InteractiveSignInGoogle, gpGamesignOut and signInSilently
                // use.
                mGameSignInClient = GoogleSignIn.getClient(mContext, mGameSignInOptions);
                mGoogleGameApiClient = new GoogleApiClient.Builder(mContext)
                        .addConnectionCallbacks(gpConnectionCallBack)
                        .addOnConnectionFailedListener(gpConnectionFailedListener)
                        .addApi(Auth.GOOGLE_SIGN_IN_API, mGameSignInOptions)
                        .build();
                // Connects asynchronously, as the account client does.
                mGoogleGameApiClient.connect();     //进行连接
            }
        } catch (PackageManager.NameNotFoundException e) {
            SdkFacade.logError(TAG, "Google Play Game未安装");
        }
    }


    /**
     * Signs out, then starts interactive Play Games sign-in with RC_GAME_ACCOUNT_BIND;
     * gpOnActivityResult later sends the token as a bind.
     */
    public void gpGameBind(Activity activity) {
        SdkFacade.logWarning("进行Google Game绑定...");
        gpLogout(activity);
        InteractiveSignInGoogle(activity,RC_GAME_ACCOUNT_BIND);
    }
    /**
     * Returns quietly for a null activity; otherwise the tag becomes the request code that
     * gpOnActivityResult reads to choose login or bind.
     */
    private void InteractiveSignInGoogle(Activity activity, int tag) {
        if (activity == null) {
            return;
        }
        Intent intent = mGameSignInClient.getSignInIntent();
        activity.startActivityForResult(intent, tag);
    }
    private void showGoogleGameWindow(Activity activity,GoogleSignInAccount account) {
    }

    /**
     * Listeners are registered with the activity, so the Task API removes them when that activity
     * stops; outcomes are only logged.
     */
    public void gpGamesignOut(Activity activity) {
        if (activity != null && mGameSignInClient != null) {
            mGameSignInClient.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    SdkFacade.logTag("gpGameSignOut","登出成功");
                }
            }).addOnFailureListener(activity, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    SdkFacade.logTag("gpGameSignOut","登出失败，" + e.getMessage());
                }
            });
        }
    }

    /**
     * Logs in with the last signed-in account if it already has the game scopes; otherwise tries a
     * silent sign-in and falls back to the interactive sign-in when that fails.
     */
    public void signInSilently(Activity activity, WelvarenDialogListener listener) {
        if (activity == null) {
            return;
        }
        // Reads the cached account, whose granted scopes decide which branch below runs.
        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(activity);
        SdkFacade.logWarning("进行静默登录...");
        // Both branches refresh through silentSignIn; the first runs when the cached account
        // already holds every game scope.
        if (GoogleSignIn.hasPermissions(
                signInAccount,
                mGameSignInOptions.getScopeArray())) {
            SdkFacade.logWarning("已授权登录过...");
            // The cached ID token may have expired, so a fresh one is obtained silently first.
            mGameSignInClient.silentSignIn().addOnCompleteListener(activity,
                    new OnCompleteListener<GoogleSignInAccount>() {
                        @Override
                        public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                            // A failed task and a successful task with a null account are treated
                            // alike and both lead to interactive sign-in.
                            GoogleSignInAccount freshAccount = task.isSuccessful() ? task.getResult() : null;
                            if (freshAccount == null) {
                                SdkFacade.logTag(TAG,"静默登录失败 : " + task.getException());
                                // Interactive sign-in uses RC_GAME_SIGN_IN, so its result reaches
                                // gpOnActivityResult as a login, not a bind.
                                InteractiveSignInGoogle(activity,RC_GAME_SIGN_IN);
                                return;
                            }
                            // The fresh account's token is posted with bind_tmp_user=no.
                            loginWithIdToken(activity, freshAccount.getIdToken(), listener);
                        }
                    });
        } else {
            mGameSignInClient.silentSignIn().addOnCompleteListener(activity,
                    new OnCompleteListener<GoogleSignInAccount>() {
                        @Override
                        public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                            // Here, a failed task leads to interactive sign-in.
                            if (task.isSuccessful()) {
                                GoogleSignInAccount googleSignInAccount = task.getResult();
                                if (googleSignInAccount != null) {
                                    SdkFacade.logTag(TAG,"静默登录成功");
                                    showGoogleGameWindow(activity,googleSignInAccount);

                                    loginWithIdToken(activity, googleSignInAccount.getIdToken(), listener);
                                }
                            } else {
                                SdkFacade.logTag(TAG,"静默登录失败 : " + task.getException());
                                InteractiveSignInGoogle(activity,RC_GAME_SIGN_IN);
                            }
                        }
                    });
        }

    }

    /** Signs in to the server with a Google ID token, without binding a guest account. */
    private void loginWithIdToken(Activity activity, String idToken, WelvarenDialogListener listener) {
        WelvarenParameters parameters = new WelvarenParameters();
        SdkConfig.getInstance().addCommonParams(mContext, parameters);
        parameters.add("token", idToken);
        parameters.add("bind_tmp_user", "no");

        WelvarenLoginManager.getInstance().loginGoogle(activity,
                WelvarenNetConfig.getInstance().getApiUrl()+"/user/login_google_by_token", parameters, listener);
    }

    /**
     * True only when Play Games was found at init and the pay manager's pay type is
     * TYPE_PAY_GOOGLE.
     */
    public boolean isUseGpGameLogin() {
        return hasGooglePlayGameInstalled && PayManager.getInstance().getPayType() == Welvaren.payType.TYPE_PAY_GOOGLE;
    }
    /**
     * Writes to the same "welvaren_infos" file as the token key; apply() does not block.
     */
    private void setLocalSavedDeviceId(String deviceid) {
        // Stores the value under its own device-id key and logs it.
        mContext.getSharedPreferences("welvaren_infos", Context.MODE_PRIVATE)
                .edit()
                .putString("ssjjsylocaldeviceid", deviceid)
                .apply();
        SdkFacade.logError(TAG, "setLocalSavedDeviceId: "+deviceid);
    }
    /**
     * Stores the given string under the didauth key in the same file as the other local values and
     * logs it.
     */
    private void setLocalSavedDidAuth(String deviceid) {
        mContext.getSharedPreferences("welvaren_infos", Context.MODE_PRIVATE)
                .edit()
                .putString("ssjjsylocaldidauth", deviceid)
                .apply();
        SdkFacade.logError(TAG, "PREFER_DATA_LOCAL_SAVED_DIDAUTH: "+deviceid);
    }

    /**
     * Writes through PrefWriter instead of an editor, using the same file name and its own key.
     */
    private void setRandStatus(String randstatus) {
        PrefWriter.putString(mContext, "welvaren_infos", "ssjjsylocalrandstatus", randstatus);
        SdkFacade.logError(TAG, "randStatus: "+randstatus);
    }
    /**
     * Stores the bind status through PrefWriter in the same file, then logs it.
     */
    private void setBindStatus(String bindStatus) {
        PrefWriter.putString(mContext, "welvaren_infos", "ssjjsylocalbindstatus", bindStatus);
        SdkFacade.logError(TAG, "bindStatus: "+bindStatus);
    }


}
