/*
 * Runs one full-screen login dialog and swaps its content among the login-flow views. Each
 * view-building show method creates the dialog if it is missing and builds a new view. It records
 * the view it came from through setLastView, attaches a listener that branches on StatusCodes
 * values, stores the view as currentView and shows the dialog. Going back puts a stored last view
 * in place through showView. Closing calls dismiss, which drops the dialog, and logins that finish
 * reach the app listener through LoginResultListener. All of this state sits on one shared
 * instance, and init supplies the context and activity that the dialog and the views are built
 * from.
 */
package com.welvaren.kr;

import app.helper.LoginTracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.welvaren.kr.login.WelvarenLoginWrapper;
import com.welvaren.kr.login.core.ui.view.NetFunTermsDetailView;
import com.welvaren.kr.login.core.ui.view.WelvarenAccountBindView;
import com.welvaren.kr.login.core.ui.view.WelvarenAccountFindView;
import com.welvaren.kr.login.core.ui.view.WelvarenAccountIdFindView;
import com.welvaren.kr.login.core.ui.view.WelvarenAccountPasswordFindView;
import com.welvaren.kr.login.core.ui.view.WelvarenAccountSwitchView;
import com.welvaren.kr.login.core.ui.view.WelvarenAccountView;
import com.welvaren.kr.login.core.ui.view.WelvarenBaseLoginView;
import com.welvaren.kr.login.core.ui.view.WelvarenLoginView;
import com.welvaren.kr.login.core.ui.view.WelvarenSelectlLoginView;
import com.welvaren.kr.login.core.ui.view.WelvarenTermsView;
import com.welvaren.kr.webview.WelvarenWebViewDialog;
import com.welvaren.net.WelvarenNetConfig;
import com.welvaren.open.callback.WelvarenDialogListener;
import com.welvaren.open.exception.WelvarenException;
import com.welvaren.open.wrapper.GooglePlayWrapper;

import app.core.SdkConfig;

import java.util.ArrayList;
import java.util.List;

import app.constants.ModeCodes;
import app.constants.StatusCodes;
import app.constants.TaskNames;

import app.callback.ResultCallback2;

import result.LoginResult2;

import app.callback.ResultCallback;

public class WelvarenDialogManager {
    private WelvarenLoginView loginView;
    private WelvarenTermsView termsView;
    private NetFunTermsDetailView termsDetailView;
    private WelvarenAccountView accountView;
    private WelvarenAccountBindView accountBindView;
    private WelvarenAccountSwitchView accountSwitchView;
    private WelvarenAccountFindView accountFindView;
    private WelvarenAccountIdFindView accountIdFindView;
    private WelvarenAccountPasswordFindView accountPasswordFindView;
    private WelvarenSelectlLoginView selectLoginView;
    /**
     * The view currently set as the dialog content. dismiss sets it to null, and showView changes
     * it only when both the dialog and the given view are non-null.
     */
    private WelvarenBaseLoginView currentView;
    /**
     * Receives final outcomes from the app. Every call site checks it for null, so if it is left
     * unset, cancel, completion and error notices are simply dropped.
     */
    private WelvarenDialogListener listener;
    private Context context;
    private Activity activity;
    /**
     * This is null until init or a show method creates it, and null again after dismiss. A
     * non-null value means a dialog has been built, whether or not it is visible right now.
     */
    private Dialog dialog = null;
    private ResultCallback callback;

    private static WelvarenDialogManager instance;

    /**
     * Creates the one shared manager on first use. The method is synchronized, so two threads
     * calling at the same moment cannot each build one. A later init replaces the context,
     * activity and dialog that every caller sees.
     */
    public static synchronized WelvarenDialogManager getInstance() {
        if (instance == null) {
            instance = new WelvarenDialogManager();
        }
        return instance;
    }

    /** Short form the login tasks call: d().b() closes the login dialog. */
    public static WelvarenDialogManager d() {
        return getInstance();
    }

    /**
     * Same as dismiss: it closes the dialog and drops it without calling the listener's onCancel,
     * unlike the cancel branches in the view listeners.
     */
    public void b() {
        dismiss();
    }

    /**
     * The context is cast to Activity, so a context that is not an Activity fails here with
     * ClassCastException. The dialog is built right away, and the web view dialog singleton is
     * attached to the same activity.
     */
    public void init(Context context) {
        this.activity = (Activity) context;
        this.context = context;
        this.dialog = createDialog();
        WelvarenWebViewDialog.getInstance().attach(this.activity);
    }

    /**
     * Undoes init in two steps: it drops the dialog, then detaches the web view dialog singleton.
     * The stored context and activity fields keep their old values.
     */
    public void destroy() {
        dismiss();
        WelvarenWebViewDialog.getInstance().detach();
    }

    /**
     * The public login entry starts at the select-login view. The plain login view is private and
     * is reached only from the select-login view or the switch view.
     */
    public void showLoginDialog() {
        showSelectLoginView();
    }

    /**
     * null is passed as the last view, so the terms view opened this way has no earlier view
     * stored to return to.
     */
    public void showTermsDialog() {
        showTermsView(null);
    }

    public void showAccountDialog() {
        showAccountView();
    }

    public void setDialogListener(WelvarenDialogListener listener) {
        setListener(listener);
    }

    public void dismissDialog() {
        dismiss();
    }

    /**
     * Only the web view dialog singleton receives the forwarded result. The views in this dialog
     * get nothing from it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WelvarenWebViewDialog.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the account just signed in. Confirm hands the result to the listener and records the
     * login time; "change" opens the switch view.
     */
    public void showLoginResultDialog(Activity activity, final Bundle result) {
        // This is a separate AlertDialog on the given activity, not content of the managed dialog.
        // Because it is not cancelable, its two buttons are the only way to close it. The message
        // fills the resource's placeholder with the bundle's "username" string.
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.tv_account_info, result.getString("username")))
                .setCancelable(false)
                .setPositiveButton(R.string.tv_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The login time is saved before the listener check, so it is recorded
                        // even when no listener is set.
                        LoginTracker.saveLoginTime(WelvarenDialogManager.this.context);
                        if (WelvarenDialogManager.this.listener != null) {
                            WelvarenDialogManager.this.listener.onComplete(result);
                        }
                    }
                })
                .setNegativeButton(R.string.tv_click_to_change, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // A null last view makes the switch view hide its back icon, so this
                        // switch view offers no back step.
                        showAccountSwitchView(null);
                    }
                }).show();
    }

    public void showAccountView() {
        // dismiss leaves dialog null, so every view builder recreates the dialog here before using
        // it.
        if (this.dialog == null) {
            this.dialog = createDialog();
        }
        // A new view is built on each call, so nothing typed or shown on an earlier visit carries
        // over.
        this.accountView = new WelvarenAccountView(this.context);
        this.accountView.setLastView(null);
        this.accountView.setEventListener(new ResultCallback2() {

            @Override
            public void onResult(int i, String str, LoginResult2 callBackParams) {
                // The getCodeOne() branch closes the dialog and reports onCancel. dismiss runs
                // first, so the listener sees the dialog already gone.
                if (i == StatusCodes.getCodeOne()) {
                    WelvarenDialogManager.this.dismiss();
                    if (WelvarenDialogManager.this.listener != null) {
                        WelvarenDialogManager.this.listener.onCancel();
                    }
                } else if (i == StatusCodes.getMovedPermanentlyCode()) {
                    // The bind view records this account view as its last view. Its
                    // getSuccessCode() branch therefore calls showView on this same instance to
                    // step back: account, then bind, then success returns to account.
                    WelvarenDialogManager.this.showAccountBindView(WelvarenDialogManager.this.accountView, new ResultCallback2() {

                        @Override
                        public void onResult(int i, String str, LoginResult2 callBackParams) {
                            if (i == StatusCodes.getSuccessCode()) {
                                WelvarenDialogManager.this.showView(WelvarenDialogManager.this.accountBindView.getLastView());
                            } else if (i == StatusCodes.getCodeOne()) {
                                WelvarenDialogManager.this.dismiss();
                                if (WelvarenDialogManager.this.listener != null) {
                                    WelvarenDialogManager.this.listener.onCancel();
                                }
                            } else if (i == StatusCodes.getCreatedCode()) {
                                // The task chain receives the app listener directly, not
                                // LoginResultListener, so this branch does not dismiss the dialog
                                // itself.
                                WelvarenLoginWrapper.loginTaskChainRun(WelvarenDialogManager.this.activity, WelvarenDialogManager.this.listener, TaskNames.getGameBindTaskName(), TaskNames.getAccountBindTaskName());
                            } else if (i == StatusCodes.getAcceptedCode()) {
                                // Only this bind path passes true as showIosLogin's flag. The
                                // select-login and switch paths pass false.
                                WelvarenWebViewDialog.getInstance().showIosLogin(WelvarenDialogManager.this.context, true, new LoginResultListener());
                            }
                        }
                    });
                } else if (i == StatusCodes.getFoundCode()) {
                    // The switch view gets the account view as its last view, so its
                    // getSuccessCode() branch returns here.
                    WelvarenDialogManager.this.showAccountSwitchView(WelvarenDialogManager.this.accountView);
                }
            }
        });
        // This order is shared by every view builder: record currentView, replace the content,
        // then show. show does nothing when the dialog is already visible, so switching views only
        // replaces what is inside it.
        this.currentView = this.accountView;
        this.dialog.setContentView(this.currentView);
        show();
    }

    public void showSelectLoginView() {
        if (this.dialog == null) {
            this.dialog = createDialog();
        }
        this.selectLoginView = new WelvarenSelectlLoginView(this.context);
        this.selectLoginView.setLastView(null);
        this.selectLoginView.setEventListener(new ResultCallback2() {

            @Override
            public void onResult(int i, String str, LoginResult2 callBackParams) {
                // Here getSuccessCode() closes the dialog and reports onCancel, the same as
                // getCodeOne(). In the views that have a last view, getSuccessCode() steps back
                // instead, but this view's last view is null.
                if (i == StatusCodes.getSuccessCode() || i == StatusCodes.getCodeOne()) {
                    WelvarenDialogManager.this.dismiss();
                    if (WelvarenDialogManager.this.listener != null) {
                        WelvarenDialogManager.this.listener.onCancel();
                    }
                } else if (i == StatusCodes.getContinueCode()) {
                    // Runs the game-login task and then the account-login task. Unlike the terms
                    // view, no guest task is added to the chain.
                    WelvarenLoginWrapper.loginTaskChainRun(WelvarenDialogManager.this.activity, WelvarenDialogManager.this.listener, TaskNames.getGameLoginTaskName(), TaskNames.getAccountLoginTaskName());
                } else if (i == StatusCodes.getProcessingCode()) {
                    WelvarenWebViewDialog.getInstance().showIosLogin(WelvarenDialogManager.this.context, false, new LoginResultListener());
                } else if (i == StatusCodes.getSwitchingProtocolsCode()) {
                    WelvarenDialogManager.this.showLoginView(WelvarenDialogManager.this.selectLoginView);
                } else if (i == StatusCodes.getEarlyHintsCode()) {
                    // The guest result passes through LoginResultListener. On completion it
                    // dismisses the dialog before forwarding the bundle.
                    WelvarenLoginWrapper.guestLogin(new LoginResultListener());
                }
            }
        });
        this.currentView = this.selectLoginView;
        this.dialog.setContentView(this.currentView);
        show();
    }

    /**
     * Steps back by putting an existing view instance in place. It does not rebuild the view or
     * reset its listener, and it does not call show. If the dialog or the view is null, nothing
     * happens and currentView keeps its old value.
     */
    public void showView(WelvarenBaseLoginView loginView) {
        if (this.dialog != null && loginView != null) {
            this.dialog.setContentView(loginView);
            this.currentView = loginView;
        }
    }

    /**
     * Called from the select-login view and the switch view. The caller is stored as the last
     * view, which is where this view's getSuccessCode() branch returns.
     */
    private void showLoginView(WelvarenBaseLoginView lastView) {
        if (this.dialog == null) {
            this.dialog = createDialog();
        }
        this.loginView = new WelvarenLoginView(this.context);
        this.loginView.setLastView(lastView);
        this.loginView.setEventListener(new ResultCallback2() {

            @Override
            public void onResult(int i, String str, LoginResult2 callBackParams) {
                if (i == StatusCodes.getSuccessCode()) {
                    WelvarenDialogManager.this.showView(WelvarenDialogManager.this.loginView.getLastView());
                } else if (i == StatusCodes.getCodeOne()) {
                    WelvarenDialogManager.this.dismiss();
                    if (WelvarenDialogManager.this.listener != null) {
                        WelvarenDialogManager.this.listener.onCancel();
                    }
                } else if (i == StatusCodes.getSeeOtherCode()) {
                    // The password and drop pages open through
                    // WelvarenLoginWrapper.loadLoginWebView, not as views inside this dialog.
                    WelvarenDialogManager.this.showPasswordPage(WelvarenDialogManager.this.context);
                } else if (i == StatusCodes.getPaymentRequiredCode()) {
                    WelvarenWebViewDialog.getInstance().openService(WelvarenDialogManager.this.context);
                } else if (i == StatusCodes.getNotModifiedCode()) {
                    WelvarenDialogManager.this.showDropPage(WelvarenDialogManager.this.context);
                } else if (i == StatusCodes.getUseProxyCode()) {
                    WelvarenDialogManager.this.showAccountFindView(WelvarenDialogManager.this.loginView);
                } else if (i == StatusCodes.getEarlyHintsCode()) {
                    WelvarenLoginWrapper.guestLogin(new LoginResultListener());
                } else if (i == StatusCodes.getForbiddenCode()) {
                    // The two policy links differ only in their subtab value. Both are fixed query
                    // strings appended to the mobile base URL.
                    WelvarenWebViewDialog.getInstance().loadUrl(WelvarenNetConfig.getInstance().getMobileUrl() + "?ac=policy2&tab=agree&subtab=tab02");
                } else if (i == StatusCodes.getNotFoundCode()) {
                    WelvarenWebViewDialog.getInstance().loadUrl(WelvarenNetConfig.getInstance().getMobileUrl() + "?ac=policy2&tab=agree&subtab=tab01");
                } else if (i == StatusCodes.getCodeTwo()) {
                    // The credential login reads the values the view placed under "accountId" and
                    // "accountPassword".
                    WelvarenLoginWrapper.ssjjLogin(callBackParams.getString("accountId"), callBackParams.getString("accountPassword"), new LoginResultListener());
                }
                // finish is called after any branch, matched or not, whenever params were passed
                // in.
                if (callBackParams != null) {
                    callBackParams.finish();
                }
            }
        });
        this.currentView = this.loginView;
        this.dialog.setContentView(this.currentView);
        show();
    }

    /**
     * Returns false instead of failing when no dialog exists, for example right after dismiss.
     */
    public boolean isShowing() {
        if (this.dialog != null) {
            return this.dialog.isShowing();
        }
        return false;
    }

    /**
     * Shows the dialog only if it exists and is not already visible. This is why view builders can
     * call it on every view swap.
     */
    public void show() {
        if (this.dialog != null && !this.dialog.isShowing()) {
            this.dialog.show();
        }
    }

    public void showTermsView(WelvarenBaseLoginView lastView) {
        if (this.dialog == null) {
            this.dialog = createDialog();
        }
        this.termsView = new WelvarenTermsView(this.context);
        this.termsView.setLastView(lastView);
        this.termsView.setEventListener(new ResultCallback2() {

            @Override
            public void onResult(int i, String str, LoginResult2 callBackParams) {
                // In the terms view, getCodeOne() ends the whole app process instead of closing
                // the dialog. It calls killProcess on its own pid and then System.exit.
                if (i == StatusCodes.getCodeOne()) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                } else if (i == StatusCodes.getCodeThree()) {
                    // Agreement is recorded unless it already is.
                    if (!LoginTracker.isTermsAgreed(WelvarenDialogManager.this.context)) {
                        // Terms agreement is stored through LoginTracker before any login runs.
                        // The Confirm button in the login result dialog saves the login time
                        // through the same helper.
                        LoginTracker.setTermsAgreed(WelvarenDialogManager.this.context);
                    }
                    // A local token that is empty or the literal text "null" counts as absent. In
                    // that case the game, account and guest-with-dialog login tasks run in that
                    // order. If a token is present, the dialog closes without any listener call,
                    // and the return skips the finish step below.
                    if (SdkConfig.getInstance().getLocalToken().length() == 0 || SdkConfig.getInstance().getLocalToken().equals("null")) {
                        WelvarenLoginWrapper.loginTaskChainRun(WelvarenDialogManager.this.activity, WelvarenDialogManager.this.listener, TaskNames.getGameLoginTaskName(), TaskNames.getAccountLoginTaskName(), TaskNames.getGuestWithDialogLoginTaskName());
                    } else {
                        WelvarenDialogManager.this.dismiss();
                        return;
                    }
                } else if (i == StatusCodes.getUnauthorizedCode()) {
                    // The term value picks which document to show. The "NetFun" site id shows it
                    // in NetFunTermsDetailView. Any other site id opens a help subtab in the web
                    // view for getModeOne() or getModeTwo(), and does nothing for any other value.
                    int i2 = callBackParams.getInt("term");
                    if ("NetFun".equals(SdkConfig.getInstance().getSiteId())) {
                        WelvarenDialogManager.this.showTermsDetailView(WelvarenDialogManager.this.termsView, i2);
                    } else if (i2 == ModeCodes.getModeOne()) {
                        WelvarenWebViewDialog.getInstance().loadUrl(WelvarenNetConfig.getInstance().getMobileUrl() + "?ac=help&tab=agree&subtab=tab06");
                    } else if (i2 == ModeCodes.getModeTwo()) {
                        WelvarenWebViewDialog.getInstance().loadUrl(WelvarenNetConfig.getInstance().getMobileUrl() + "?ac=help&tab=agree&subtab=tab05");
                    }
                }
                if (callBackParams != null) {
                    callBackParams.finish();
                }
            }
        });
        this.currentView = this.termsView;
        this.dialog.setContentView(this.currentView);
        show();
    }

    /**
     * Reached from the account find view. getCodeOne() steps back two levels through the last
     * view's last view. For example, going login, then find, then password find, getCodeOne()
     * returns to the login view.
     */
    private void showAccountPasswordFindView(WelvarenBaseLoginView lastView) {
        if (this.dialog == null) {
            this.dialog = createDialog();
        }
        this.accountPasswordFindView = new WelvarenAccountPasswordFindView(this.context);
        this.accountPasswordFindView.setLastView(lastView);
        this.accountPasswordFindView.setEventListener(new ResultCallback2() {

            @Override
            public void onResult(int i, String str, LoginResult2 callBackParams) {
                if (i == StatusCodes.getSuccessCode()) {
                    WelvarenDialogManager.this.showView(WelvarenDialogManager.this.accountPasswordFindView.getLastView());
                } else if (i == StatusCodes.getCodeOne()) {
                    WelvarenDialogManager.this.showView(WelvarenDialogManager.this.accountPasswordFindView.getLastView().getLastView());
                } else if (i == StatusCodes.getTemporaryRedirectCode()) {
                    // The lookup uses the "userName" the view supplied. The reply is shown through
                    // the accountPasswordFindView field as it stands when the reply arrives, so a
                    // newer password-find view built in the meantime would receive it.
                    WelvarenLoginWrapper.findAccountPassword(callBackParams.getString("userName"), new ResultCallback2() {

                        @Override
                        public void onResult(int i, String str, LoginResult2 callBackParams) {
                            WelvarenDialogManager.this.accountPasswordFindView.showPassword(callBackParams.getString("accountPasswordMsg"));
                        }
                    });
                } else if (i == StatusCodes.getPaymentRequiredCode()) {
                    WelvarenWebViewDialog.getInstance().openService(WelvarenDialogManager.this.context);
                }
                if (callBackParams != null) {
                    callBackParams.finish();
                }
            }
        });
        this.currentView = this.accountPasswordFindView;
        this.dialog.setContentView(this.currentView);
        show();
    }

    /**
     * Closes the dialog and then clears both currentView and dialog, so the next view builder
     * creates a new dialog. It never notifies the listener; the callers that need onCancel make
     * that call themselves.
     */
    public void dismiss() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        this.currentView = null;
        this.dialog = null;
    }

    public void showAccountSwitchView(WelvarenBaseLoginView lastView) {
        if (this.dialog == null) {
            this.dialog = createDialog();
        }
        this.accountSwitchView = new WelvarenAccountSwitchView(this.context);
        this.accountSwitchView.setLastView(lastView);
        // A switch view opened with a null last view, as from the login result dialog, hides its
        // back icon.
        if (this.accountSwitchView.getLastView() == null) {
            this.accountSwitchView.getTitleBar().setBackIconVisibility(false);
        }
        this.accountSwitchView.setEventListener(new ResultCallback2() {

            @Override
            public void onResult(int i, String str, LoginResult2 callBackParams) {
                if (i == StatusCodes.getSuccessCode()) {
                    WelvarenDialogManager.this.showView(WelvarenDialogManager.this.accountSwitchView.getLastView());
                } else if (i == StatusCodes.getCodeOne()) {
                    WelvarenDialogManager.this.dismiss();
                    if (WelvarenDialogManager.this.listener != null) {
                        WelvarenDialogManager.this.listener.onCancel();
                    }
                } else if (i == StatusCodes.getContinueCode()) {
                    // Calls GooglePlayWrapper.gpLogout before running the game-login and
                    // account-login chain.
                    GooglePlayWrapper.getInstance().gpLogout(WelvarenDialogManager.this.activity);
                    WelvarenLoginWrapper.loginTaskChainRun(WelvarenDialogManager.this.activity, WelvarenDialogManager.this.listener, TaskNames.getGameLoginTaskName(), TaskNames.getAccountLoginTaskName());
                } else if (i == StatusCodes.getProcessingCode()) {
                    WelvarenWebViewDialog.getInstance().showIosLogin(WelvarenDialogManager.this.context, false, new LoginResultListener());
                } else if (i == StatusCodes.getSwitchingProtocolsCode()) {
                    WelvarenDialogManager.this.showLoginView(WelvarenDialogManager.this.accountSwitchView);
                } else if (i == StatusCodes.getEarlyHintsCode()) {
                    WelvarenLoginWrapper.guestLogin(new LoginResultListener());
                }
            }
        });
        this.currentView = this.accountSwitchView;
        this.dialog.setContentView(this.currentView);
        show();
    }

    /**
     * Builds a Dialog with the translucent theme and sets its layout params: width and height -1,
     * centered gravity, zero margins and weight 1 on both axes. The feature id and window flags
     * are passed as the literal numbers shown. applyImmersiveMode runs last, so on newer platforms
     * it can replace these layout params.
     */
    private Dialog createDialog() {
        Dialog dialog = new Dialog(this.context, android.R.style.Theme_Translucent);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(1);
        window.setFlags(1024, 1024);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = -1;
        lp.height = -1;
        lp.gravity = Gravity.CENTER;
        lp.horizontalMargin = 0.0f;
        lp.verticalMargin = 0.0f;
        lp.horizontalWeight = 1.0f;
        lp.verticalWeight = 1.0f;
        window.setAttributes(lp);

        applyImmersiveMode(window);
        return dialog;
    }

    /**
     * Opened from the account find view with that view as its last view. getCodeOne() therefore
     * returns to the find view's own last view, two levels up.
     */
    private void showAccountIdFindView(WelvarenBaseLoginView lastView) {
        if (this.dialog == null) {
            this.dialog = createDialog();
        }
        this.accountIdFindView = new WelvarenAccountIdFindView(this.context);
        this.accountIdFindView.setLastView(lastView);
        this.accountIdFindView.setEventListener(new ResultCallback2() {

            @Override
            public void onResult(int i, String str, LoginResult2 callBackParams) {
                if (i == StatusCodes.getSuccessCode()) {
                    WelvarenDialogManager.this.showView(WelvarenDialogManager.this.accountIdFindView.getLastView());
                } else if (i == StatusCodes.getCodeOne()) {
                    WelvarenDialogManager.this.showView(WelvarenDialogManager.this.accountIdFindView.getLastView().getLastView());
                } else if (i == StatusCodes.getUnusedCode()) {
                    // If reading "accountIdList" or casting it throws, the view is given an empty
                    // ArrayList instead.
                    WelvarenLoginWrapper.findAccountId(new ResultCallback2() {

                        @Override
                        public void onResult(int i, String str, LoginResult2 callBackParams) {
                            try {
                                WelvarenDialogManager.this.accountIdFindView.showAccountIds((List) callBackParams.getList("accountIdList"));
                            } catch (Exception e) {
                                WelvarenDialogManager.this.accountIdFindView.showAccountIds(new ArrayList());
                            }
                        }
                    });
                } else if (i == StatusCodes.getPaymentRequiredCode()) {
                    WelvarenWebViewDialog.getInstance().openService(WelvarenDialogManager.this.context);
                }
            }
        });
        this.currentView = this.accountIdFindView;
        this.dialog.setContentView(this.currentView);
        show();
    }

    // From Android 9 on, takes over the host activity's window attributes and hides the system bars.
    private void applyImmersiveMode(Window window) {
        if (Build.VERSION.SDK_INT >= 28) {
            // The cast holds because init already cast this same context to Activity. Copying the
            // host window's attributes replaces the layout params that createDialog set just
            // before.
            window.setAttributes(((Activity) this.context).getWindow().getAttributes());
            window.getDecorView().setSystemUiVisibility(5126);
        }
    }

    /**
     * Loads the password page under the API base URL. Only a getCodeFive() result opens the
     * returned "webViewUrl" in the web view dialog; any result with params is then finished.
     */
    private void showPasswordPage(Context context) {
        WelvarenLoginWrapper.loadLoginWebView(context, WelvarenNetConfig.getInstance().getApiUrl() + "/passport/pwd/?", new ResultCallback2() {

            @Override
            public void onResult(int result, String msg, LoginResult2 callBackParams) {
                if (result == StatusCodes.getCodeFive()) {
                    WelvarenWebViewDialog.getInstance().loadUrl(callBackParams.getString("webViewUrl"));
                }
                if (callBackParams != null) {
                    callBackParams.finish();
                }
            }
        });
    }

    /**
     * Unlike the other view builders, the caller supplies the event listener, so the bind view's
     * codes are handled by the code that opened it.
     */
    public void showAccountBindView(WelvarenBaseLoginView lastView, ResultCallback2 eventListener) {
        if (this.dialog == null) {
            this.dialog = createDialog();
        }
        this.accountBindView = new WelvarenAccountBindView(this.context);
        this.accountBindView.setLastView(lastView);
        this.accountBindView.setEventListener(eventListener);
        this.currentView = this.accountBindView;
        this.dialog.setContentView(this.currentView);
        show();
    }

    /**
     * Reached from the login view. getSuccessCode() and getPermanentRedirectCode() both step back
     * to it. The id-find and password-find views get this view as their last view, which their
     * two-level back step depends on.
     */
    private void showAccountFindView(WelvarenBaseLoginView lastView) {
        if (this.dialog == null) {
            this.dialog = createDialog();
        }
        this.accountFindView = new WelvarenAccountFindView(this.context);
        this.accountFindView.setLastView(lastView);
        this.accountFindView.setEventListener(new ResultCallback2() {

            @Override
            public void onResult(int i, String str, LoginResult2 callBackParams) {
                if (i == StatusCodes.getSuccessCode() || i == StatusCodes.getPermanentRedirectCode()) {
                    WelvarenDialogManager.this.showView(WelvarenDialogManager.this.accountFindView.getLastView());
                } else if (i == StatusCodes.getCodeOne()) {
                    WelvarenDialogManager.this.dismiss();
                    if (WelvarenDialogManager.this.listener != null) {
                        WelvarenDialogManager.this.listener.onCancel();
                    }
                } else if (i == StatusCodes.getUnusedCode()) {
                    WelvarenDialogManager.this.showAccountIdFindView(WelvarenDialogManager.this.accountFindView);
                } else if (i == StatusCodes.getTemporaryRedirectCode()) {
                    WelvarenDialogManager.this.showAccountPasswordFindView(WelvarenDialogManager.this.accountFindView);
                } else if (i == StatusCodes.getPaymentRequiredCode()) {
                    WelvarenWebViewDialog.getInstance().openService(WelvarenDialogManager.this.context);
                }
            }
        });
        this.currentView = this.accountFindView;
        this.dialog.setContentView(this.currentView);
        show();
    }

    /**
     * Follows the same flow as showPasswordPage, but for the drop page under the API base URL.
     */
    private void showDropPage(Context context) {
        WelvarenLoginWrapper.loadLoginWebView(context, WelvarenNetConfig.getInstance().getApiUrl() + "/passport/drop/?", new ResultCallback2() {

            @Override
            public void onResult(int result, String msg, LoginResult2 callBackParams) {
                if (result == StatusCodes.getCodeFive()) {
                    WelvarenWebViewDialog.getInstance().loadUrl(callBackParams.getString("webViewUrl"));
                }
                if (callBackParams != null) {
                    callBackParams.finish();
                }
            }
        });
    }

    /**
     * Only the site-id branch in the terms view opens this. The page is chosen after
     * setContentView and before show. A term matching neither mode leaves the view with neither
     * page loaded. getCodeOne() is the only code handled, and it steps back to the terms view.
     */
    private void showTermsDetailView(WelvarenBaseLoginView lastView, int term) {
        if (this.dialog == null) {
            this.dialog = createDialog();
        }
        this.termsDetailView = new NetFunTermsDetailView(this.context);
        this.termsDetailView.setLastView(lastView);
        this.termsDetailView.setEventListener(new ResultCallback2() {

            @Override
            public void onResult(int i, String str, LoginResult2 callBackParams) {
                if (i == StatusCodes.getCodeOne()) {
                    WelvarenDialogManager.this.showView(WelvarenDialogManager.this.termsDetailView.getLastView());
                }
            }
        });
        this.currentView = this.termsDetailView;
        this.dialog.setContentView(this.currentView);
        if (term == ModeCodes.getModeOne()) {
            this.termsDetailView.showPrivacyStatement();
        } else if (term == ModeCodes.getModeTwo()) {
            this.termsDetailView.showUserTerms();
        }
        show();
    }

    public void setListener(WelvarenDialogListener listener) {
        this.listener = listener;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Shared by the guest, web and credential logins. onComplete closes the dialog and then
     * forwards the bundle, while onCancel and onWelvarenException only forward and leave the
     * current view open.
     */
    private class LoginResultListener implements WelvarenDialogListener {

        @Override
        public void onComplete(Bundle values) {
            WelvarenDialogManager.this.dismiss();
            if (WelvarenDialogManager.this.listener != null) {
                WelvarenDialogManager.this.listener.onComplete(values);
            }
        }

        @Override
        public void onCancel() {
            if (WelvarenDialogManager.this.listener != null) {
                WelvarenDialogManager.this.listener.onCancel();
            }
        }

        @Override
        public void onWelvarenException(WelvarenException e) {
            if (WelvarenDialogManager.this.listener != null) {
                WelvarenDialogManager.this.listener.onWelvarenException(e);
            }
        }
    }
}
