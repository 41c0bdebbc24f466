/*
 * Tests the login choice view reached from the panel: each test launches the demo, marks terms
 * agreed, presses login and opens the platform login so the ID and password form is shown. Input
 * is typed into the form's fields by id, and outcomes are read by polling the panel's output for
 * localized messages from SsjjFNLang. Accounts are registered on the stub game server before a
 * test logs in with them. Pages the view opens are checked by fetching the web view's last loaded
 * URL.
 */
package com.welvaren.kr.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.welvaren.kr.R;
import com.welvaren.open.Welvaren;
import com.welvaren.sdk.kr.demo.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.core.SdkConfig;
import app.helper.LoginTracker;
import stubserver.GameServer;
import testsupport.Harness;
import webdialog.WebPagesTest;
import welvaren.funcs.AutoLoginTest;

/** The login choice view (terms already agreed, no saved token) opened by the panel's login button. */
@RunWith(RobolectricTestRunner.class)
public class LoginViewTest {
    /**
     * The latest dialog at launch, the panel that shows the reported results.
     */
    private Dialog panel;

    @Before
    public void openChoice() {
        MainActivity activity = Harness.launch();
        panel = ShadowDialog.getLatestDialog();
        LoginTracker.setTermsAgreed(activity);
        Harness.click("login");
        AutoLoginTest.shown(R.id.bt_ssjj_login).performClick();
    }

    private void await(String text) {
        Harness.await(() -> AutoLoginTest.panel(panel).contains(text));
    }

    /**
     * Fills both fields and presses login; callers then wait for the reported result, since the
     * request completes asynchronously.
     */
    private void login(String id, String password) {
        ((EditText) AutoLoginTest.shown(R.id.et_account)).setText(id);
        ((EditText) AutoLoginTest.shown(R.id.et_password)).setText(password);
        AutoLoginTest.shown(R.id.bt_login).performClick();
    }

    /** A wrong password is refused and reported as a failure; the right one logs in. */
    @Test
    public void idPasswordLoginRefusesWrongPassword() {
        GameServer.state().register("player01", "secret99");
        // Only the password differs from the registered secret99; the same form is reused for the
        // correct retry without reopening it.
        login("player01", "secret00");
        await(SsjjFNLang.get("login_failed"));
        login("player01", "secret99");
        await(SsjjFNLang.get("login_succeed"));
        assertTrue(AutoLoginTest.panel(panel).contains("player01"));
    }

    @Test
    public void guestLoginFromLoginView() {
        AutoLoginTest.shown(R.id.tv_guest_login).performClick();
        await(SsjjFNLang.get("login_succeed"));
        assertTrue(AutoLoginTest.panel(panel).contains("guest"));
    }

    /** Closing the login view reports a cancel. */
    @Test
    public void closingLoginViewReportsCancel() {
        AutoLoginTest.shown(R.id.iv_close).performClick();
        await(SsjjFNLang.get("login_cancel"));
        // Closing reports the cancel and also dismisses the latest dialog.
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
    }

    /** Signed out, customer service opens the server's inquiry page for this client; privacy opens its page. */
    @Test
    public void customerServiceAndPrivacyPages() throws Exception {
        // An empty token with expiry 0 puts the SDK in the signed-out state this test needs.
        Welvaren.setAccessToken("", "0");
        // INTERNET is granted on the shadow application before any page is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        // Looked up while the login view is shown, then clicked after the service page has opened.
        View privacy = AutoLoginTest.shown(R.id.tv_privacy);
        AutoLoginTest.shown(R.id.tv_customer_service).performClick();
        String url = shadowOf(WebPagesTest.page()).getLastLoadedUrl();
        assertTrue(url, url.contains("/passport/inquiry/?"));
        String service = Harness.fetch(url);
        // The fetched page starts with the status "200 " and names this SDK's client id, showing
        // the query string carried it.
        assertTrue(service, service.startsWith("200 ") && service.contains("client " + SdkConfig.getInstance().getClientId()));
        privacy.performClick();
        assertTrue(Harness.fetch(shadowOf(WebPagesTest.page()).getLastLoadedUrl()).contains("<h1>Privacy Policy</h1>"));
    }

    /** After an ID login on this device, find ID lists it and find password answers for it. */
    @Test
    public void findIdAndPasswordOfThisDevice() {
        GameServer.state().register("player02", "secret77");
        login("player02", "secret77");
        await(SsjjFNLang.get("login_succeed"));
        // Clearing the saved token makes the next login show the choice view again instead of
        // logging in automatically.
        SdkConfig.getInstance().setLocalToken("");
        AutoLoginTest.press(panel, "login");
        AutoLoginTest.shown(R.id.bt_ssjj_login).performClick();
        AutoLoginTest.shown(R.id.tv_find_account).performClick();
        AutoLoginTest.shown(R.id.tv_find_account_id).performClick();
        AutoLoginTest.shown(R.id.tv_find_id).performClick();
        TextView ids = (TextView) AutoLoginTest.shown(R.id.tv_account_id);
        // Each found ID is followed by a newline, so the single ID on this device reads
        // "player02\n".
        Harness.await(() -> ids.getText().toString().equals("player02\n"));
        AutoLoginTest.shown(R.id.tv_cancel).performClick();
        // The first click opens the password form; the second, after the ID is entered, sends the
        // request.
        AutoLoginTest.shown(R.id.tv_find_password).performClick();
        ((EditText) AutoLoginTest.shown(R.id.et_account_id)).setText("player02");
        AutoLoginTest.shown(R.id.tv_find_password).performClick();
        TextView password = (TextView) AutoLoginTest.shown(R.id.tv_account_password);
        Harness.await(() -> password.getText().toString().equals("secret77"));
    }
}
