/*
 * Drives account flows of the demo through its test panel under Robolectric, each test starting
 * from a freshly launched activity whose latest dialog is the panel, with the terms marked agreed.
 * Steps press panel buttons, click the views that then appear by id, and poll until the panel's
 * output shows an expected word, so every asynchronous result is waited on rather than slept on.
 * Account changes are checked on the stub game server's record, looked up by the SDK's current
 * access token. Apple sign-in is completed by feeding a redirect URL straight into the web
 * dialog's client.
 */
package com.welvaren.kr.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.LocalGoogleUser;
import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.welvaren.kr.R;
import com.welvaren.kr.webview.WelvarenWebViewDialog;
import com.welvaren.net.WelvarenNetConfig;
import com.welvaren.open.Welvaren;
import com.welvaren.open.wrapper.GooglePlayWrapper;
import com.welvaren.sdk.kr.demo.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import app.core.SdkConfig;
import app.helper.LoginTracker;
import stubserver.GameServer;
import stubserver.ServerState;
import testsupport.Harness;
import webdialog.WebPagesTest;
import welvaren.funcs.AutoLoginTest;

/** Account jobs from the panel: bind, switch, Apple, the result dialog, terms detail, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The demo activity, needed for its shared preferences and string resources.
     */
    private MainActivity activity;
    /**
     * Captured right after launch, before any other dialog opens, because ShadowDialog only hands
     * out the latest one.
     */
    private Dialog panel;

    @Before
    public void launch() {
        activity = Harness.launch();
        panel = ShadowDialog.getLatestDialog();
        // Terms agreed means login goes to the choice view; the terms tests clear the
        // welvarenLogin preferences to get the terms screen back.
        LoginTracker.setTermsAgreed(activity);
    }

    private void await(String text) {
        // Polls until the panel's output contains the given text.
        Harness.await(() -> AutoLoginTest.panel(panel).contains(text));
    }

    /**
     * Logs in a new guest through login, platform login and guest login, then returns the stub
     * server's record for the token the SDK now holds, so later asserts can read fields the client
     * changes.
     */
    private ServerState.Account guest() {
        AutoLoginTest.press(panel, "login");
        AutoLoginTest.shown(R.id.bt_ssjj_login).performClick();
        AutoLoginTest.shown(R.id.tv_guest_login).performClick();
        await(" guest");
        return GameServer.state().byToken(Welvaren.getAccessToken().getToken());
    }

    /** Drives the Apple page's redirect (code and id_token in the fragment) through its web client. */
    private void appleRedirect(String subject) {
        // The dialog's web view is private and is read by reflection; the singleton must already
        // hold a page, which pressing the Apple button opens.
        WebView web = ReflectionHelpers.getField(WelvarenWebViewDialog.getInstance(), "webView");
        // Builds a three-part token: a fixed header, a URL-safe unpadded Base64 JSON payload
        // carrying only the subject, and an empty signature; subject apple-1 gives the payload
        // {"sub":"apple-1"}.
        String jwt = "e30." + Base64.getUrlEncoder().withoutPadding()
                .encodeToString(("{\"sub\":\"" + subject + "\"}").getBytes(StandardCharsets.UTF_8)) + ".";
        // Calls the client's override hook directly with the Apple token URL under the API base,
        // as the page's redirect would.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                WelvarenNetConfig.getInstance().getApiUrl() + "/user/login_apple_by_token#code=c1&id_token=" + jwt);
    }

    @Test
    public void guestBindsGoogleThroughAccountView() {
        // The returned record is the object the server updates, so the asserts below see the bind.
        ServerState.Account account = guest();
        AutoLoginTest.press(panel, "switchUser");
        AutoLoginTest.shown(R.id.bt_bind).performClick();
        AutoLoginTest.shown(R.id.bt_google_bind).performClick();
        // The bind ends with a switch-user report, which is what is waited for.
        await(SsjjFNLang.get("switch_user"));
        assertEquals(LocalGoogleUser.ID, account.google);
        assertEquals("TMP2GOOGLE", account.userType);
    }

    @Test
    public void switchToPlatformGuestThroughSwitchView() {
        AutoLoginTest.press(panel, "switchUser");
        AutoLoginTest.shown(R.id.bt_switch).performClick();
        AutoLoginTest.shown(R.id.bt_ssjj_switch).performClick();
        AutoLoginTest.shown(R.id.tv_guest_login).performClick();
        await(SsjjFNLang.get("switch_user"));
    }

    @Test
    public void appleLoginThenBindOfAGuest() {
        AutoLoginTest.press(panel, "login");
        AutoLoginTest.shown(R.id.bt_ios_login).performClick();
        // The login uses subject apple-1 and the later bind apple-2, so the bind links a second
        // Apple identity rather than the one just logged in.
        appleRedirect("apple-1");
        await(" apple");
        // Drops the Apple session's local data so the next login makes a new guest.
        Welvaren.getInstance().cleanLocalData();
        ServerState.Account account = guest();
        AutoLoginTest.press(panel, "switchUser");
        AutoLoginTest.shown(R.id.bt_bind).performClick();
        AutoLoginTest.shown(R.id.bt_ios_bind).performClick();
        appleRedirect("apple-2");
        await(SsjjFNLang.get("switch_user"));
        assertEquals("TMP2APPLE", account.userType);
    }

    /** A guest's auto-login on a new day shows the result dialog; confirming completes the login. */
    @Test
    public void guestAutoLoginShowsResultDialog() {
        guest();
        // loginTimes 1 in the welvarenLogin preferences (mode 0, private) sets up the result
        // dialog on the next auto-login; commit writes it synchronously before logout.
        activity.getSharedPreferences("welvarenLogin", 0).edit().putInt("loginTimes", 1).commit();
        AutoLoginTest.press(panel, "logout");
        AutoLoginTest.press(panel, "login");
        Harness.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // While the dialog shows, the panel's last report is still the logout, so the login is not
        // reported until the positive button is pressed.
        assertTrue(AutoLoginTest.panel(panel).contains(SsjjFNLang.get("logout")));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(SsjjFNLang.get("login_succeed"));
    }

    /** Logout tells the game; clearing local data drops the saved token, so login asks again. */
    @Test
    public void logout() {
        guest();
        AutoLoginTest.press(panel, "logout");
        await(SsjjFNLang.get("logout"));
        Welvaren.getInstance().cleanLocalData();
        // After clearing, the saved token is empty, so login shows the platform login button
        // instead of logging in automatically.
        assertEquals("", SdkConfig.getInstance().getLocalToken());
        AutoLoginTest.press(panel, "login");
        AutoLoginTest.shown(R.id.bt_ssjj_login);
    }

    /** Without Play services, agreeing to the terms ends in the guest warning; confirming logs in as guest. */
    @Test
    public void termsThenGuestAfterWarning() {
        // Clearing the login preferences undoes the agreement made in launch, so login opens the
        // terms screen.
        activity.getSharedPreferences("welvarenLogin", 0).edit().clear().commit();
        // The wrapper is a shared instance, so the flag set by reflection is restored in finally
        // even when a step fails.
        ReflectionHelpers.setField(GooglePlayWrapper.getInstance(), "hasGooglePlayInstalled", false);
        try {
            AutoLoginTest.press(panel, "login");
            AutoLoginTest.shown(R.id.bt_confirm).performClick();
            // Only the dialog's existence is awaited; its positive button confirms the guest
            // warning.
            Harness.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            await(" guest");
        } finally {
            ReflectionHelpers.setField(GooglePlayWrapper.getInstance(), "hasGooglePlayInstalled", true);
        }
    }

    /** Elsewhere the terms links open the mobile site's terms pages. */
    @Test
    public void termsLinksOpenTheSitePages() throws Exception {
        activity.getSharedPreferences("welvarenLogin", 0).edit().clear().commit();
        AutoLoginTest.press(panel, "login");
        TextView terms = (TextView) AutoLoginTest.shown(R.id.tv_terms);
        Spanned text = (Spanned) terms.getText();
        // The second clickable span of the terms text is the Terms of Use link; the page's last
        // loaded URL is fetched to check its heading.
        text.getSpans(0, text.length(), ClickableSpan.class)[1].onClick(terms);
        assertTrue(Harness.fetch(shadowOf(WebPagesTest.page()).getLastLoadedUrl()).contains("<h1>Terms of Use</h1>"));
    }

    /** On the NetFun site the terms links open the detail view, with privacy and user-terms tabs. */
    @Test
    public void termsDetail() {
        activity.getSharedPreferences("welvarenLogin", 0).edit().clear().commit();
        // The NetFun site id makes the same links open the in-SDK detail view instead of web
        // pages.
        SdkConfig.getInstance().setSiteId("NetFun");
        AutoLoginTest.press(panel, "login");
        TextView terms = (TextView) AutoLoginTest.shown(R.id.tv_terms);
        Spanned text = (Spanned) terms.getText();
        // Span 0 opens the detail view on its privacy tab.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(terms);
        TextView content = (TextView) AutoLoginTest.shown(R.id.tv_terms_content);
        assertEquals(activity.getString(R.string.tv_privacy_statement), content.getText().toString());
        AutoLoginTest.shown(R.id.tv_title_user_terms).performClick();
        assertTrue(content.getText().toString().startsWith(activity.getString(R.string.tv_user_terms_part_one)));
        // Closing the detail returns to the terms screen, whose confirm button is still shown.
        AutoLoginTest.shown(R.id.iv_close).performClick();
        AutoLoginTest.shown(R.id.bt_confirm);
    }
}
