package webdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.lanvelor.fnsdk.platform.FNConfigKorea;
import com.navercorp.nng.android.sdk.LoungeHomeActivity;
import com.welvaren.net.WelvarenNetConfig;
import com.welvaren.open.callback.WelvarenDialogListener;
import com.welvaren.open.exception.WelvarenException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stubserver.GameServer;
import testsupport.Harness;
import welvaren.funcs.WelvarenFuncManager;

/** Event page, full banner, titled web view and cafe page, and what LoginWebDialog's client does with page links. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private Activity activity;
    /**
     * The test-panel dialog, kept because later dialogs become the latest one and press() still
     * has to reach the panel's buttons.
     */
    private Dialog panel;
    private String api;

    @Before
    public void launch() {
        activity = Harness.launch();
        // Taken right after launch, while the panel is still the latest dialog.
        panel = ShadowDialog.getLatestDialog();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        // The base URL every expected page and callback link below is built from.
        api = WelvarenNetConfig.getInstance().getApiUrl();
    }


    private static WebView shownPage() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest shown dialog back to the oldest, skipping dismissed ones and those
        // without a WebView; gives null when none fits.
        for (int i = shown.size() - 1; i >= 0; i--) {
            WebView page = Harness.first(shown.get(i).getWindow().getDecorView(), WebView.class);
            if (shown.get(i).isShowing() && page != null) {
                return page;
            }
        }
        return null;
    }

    /** The WebView of the latest showing dialog that has one (a loading dialog may be above it). */
    public static WebView page() {
        // await() throws an AssertionError after 20 s if no page appears; the second call then
        // returns the page it found.
        Harness.await(() -> shownPage() != null);
        return shownPage();
    }

    private void press(String name) {
        // Searches the panel rather than the latest dialog, unlike Harness.click; an unknown name
        // makes find return null and this line throw NullPointerException.
        Harness.find(panel.getWindow().getDecorView(), name).performClick();
    }

    private static String url(WebView page) {
        // Robolectric records loads instead of fetching them, so this is the URL the SDK asked the
        // WebView to open.
        return shadowOf(page).getLastLoadedUrl();
    }

    private static boolean follow(WebView page, String link) {
        WebViewClient client = shadowOf(page).getWebViewClient();
        // The result says whether the client took the link itself; true means the WebView would
        // not navigate to it.
        return client.shouldOverrideUrlLoading(page, link);
    }

    @Test
    public void eventPageOpensNewsWithItsTitleAndWincloseClosesIt() {
        // Harness.click looks in the latest dialog, which is still the panel at this point.
        Harness.click("kr_api_showEventPage");
        WebView page = page();
        assertTrue(url(page), url(page).startsWith(api + "/event/news?"));
        assertTrue(url(page).contains("client_id=" + FNConfigKorea.clientId));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Harness.text(dialog.getWindow().getDecorView()).contains("Events"));
        // The client takes the winclose callback link itself and dismisses the dialog.
        assertTrue(follow(page, api + "/callback/winclose"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fullBannerOpensTheNaverLoungeWhenNaverIsSetUp() {
        Harness.click("kr_api_showActivityFullBanner");
        // The lounge activity is started asynchronously, so the test waits until one is queued
        // before taking it.
        Harness.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoungeHomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(FNConfigKorea.naverGameLoungeId, started.getStringExtra("lounge_id"));
    }

    @Test
    public void withoutNaverTheServerDecidesAndTheBannerPageOpens() {
        WelvarenFuncManager.getInstance().checkTodayNews(activity);
        // The page is only opened after the server answers getNewsStatus, so the test waits for
        // that request to have a reply.
        Harness.await(() -> GameServer.state().requests.stream().anyMatch(r -> r.path.equals("/event/getNewsStatus") && r.reply != null));
        WebView page = page();
        assertTrue(url(page), url(page).startsWith(api + "/event/full_banner?"));
    }

    @Test
    public void webViewWithTitleAndColouredBarAndTheCafePage() {
        FNParam p = new FNParam();
        p.put("kr_param_webView_url", "https://m.welvaren-demo.test/notice");
        p.put("kr_param_webView_title_text", "Notice board");
        // The URL and title come in as FNParam keys; no callback is passed.
        FNSDK.invoke("kr_api_showWebView", p, null);
        assertEquals("https://m.welvaren-demo.test/notice", url(page()));
        assertTrue(Harness.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Notice board"));

        // one back press steps back once; closing through a callback page undims the game
        WebView notice = page();
        // Two history entries give goBack a page to return to.
        shadowOf(notice).pushEntryToHistory("https://m.welvaren-demo.test/notice");
        shadowOf(notice).pushEntryToHistory("https://m.welvaren-demo.test/notice/1");
        // The key listener sits in View's private ListenerInfo, since View has no getter for it,
        // so it is read by reflection.
        Object listeners = ReflectionHelpers.getField(notice, "mListenerInfo");
        View.OnKeyListener keys = ReflectionHelpers.getField(listeners, "mOnKeyListener");
        keys.onKey(notice, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        keys.onKey(notice, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // A full press sends a down and an up event, yet goBack is called once, so only one of the
        // two events steps back.
        assertEquals(1, shadowOf(notice).getGoBackInvocations());
        // While the page is open the game window is dimmed to alpha 0.2.
        assertEquals(0.2f, activity.getWindow().getAttributes().alpha, 0);
        assertTrue(follow(notice, api + "/callback/winclose"));
        // The undim shows only after the main looper runs, hence the idle before checking alpha
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0);

        // Uses press(), which searches the panel, because the latest dialog may still be the
        // closed notice page.
        press("kr_api_cafe_showCafePage");
        Harness.await(() -> ShadowDialog.getLatestDialog().isShowing());
        assertEquals(FNConfigKorea.cafeForumUrl, url(page()));
        assertTrue(Harness.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Cafe"));
    }

    /** A result of the {api}/callback/ page reaches the listener the dialog was given; an error is shown. */
    @Test
    public void callbackResultsReachTheListener() {
        final List<String> got = new ArrayList<>();
        WelvarenDialogListener l = new WelvarenDialogListener() {
            public void onComplete(Bundle values) {
                got.add("ok " + values.getString("access_token"));
            }

            public void onWelvarenException(WelvarenException e) {
                got.add("error " + e.getMessage());
            }

            public void onCancel() {
                got.add("cancel");
            }
        };
        // The dialog is built directly with this listener; the access_token query value reaches
        // onComplete in the Bundle.
        new LoginWebDialog(activity, api + "/event/news", l).showFullScreenDialog();
        assertTrue(follow(page(), api + "/callback/?access_token=t1&suid=5"));
        assertEquals("[ok t1]", got.toString());
        new LoginWebDialog(activity, api + "/event/news", l).showFullScreenDialog();
        // An error query shows an alert with its decoded text, '+' read as a space, and calls no
        // listener method, so got keeps its one entry.
        assertTrue(follow(page(), api + "/callback/?error=no+such+event"));
        assertTrue(Harness.text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("no such event"));
        assertEquals(1, got.size());
    }

    @Test
    public void pageCommandsSmsDownloadLogoutAndPasswordChange() {
        // No listener: the links below are commands the client handles on its own.
        new LoginWebDialog(activity, api + "/event/news", null).showFullScreenDialog();
        WebView page = page();
        // An sms: link becomes an ACTION_SENDTO intent with an smsto: URI, started from the
        // application context and read back from it.
        assertTrue(follow(page, "sms:01012345678"));
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:01012345678", sms.getDataString());

        // A download is handed to another activity; the started intent carries the file URL as its
        // data.
        shadowOf(page).getDownloadListener().onDownloadStart("https://m.welvaren-demo.test/a.apk", "", "", "", 1);
        assertEquals("https://m.welvaren-demo.test/a.apk", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        assertTrue(follow(page, "welvaren://logout"));
        assertTrue(Harness.text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("log out"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // A passport page with m_type=change_pwd opens a prompt; after confirming it, the test
        // requires the app's launch intent to resolve and waits for an alarm to be scheduled.
        follow(page, "https://m.welvaren-demo.test/passport?m_type=change_pwd");
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertNotNull(activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName()));
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Activity.ALARM_SERVICE);
        Harness.await(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
    }
}
