package com.welvaren.kr.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.lanvelor.fnsdk.platform.FNConfigKorea;
import com.welvaren.kr.image.SelMIMEActivity;
import com.welvaren.net.WelvarenNetConfig;
import com.welvaren.open.Welvaren;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.GameServer;
import stubserver.ServerState;
import testsupport.Harness;
import webdialog.WebPagesTest;

/** Game strategy in WebViewActivity, game cafe in the browser, and the in-SDK web dialog (service, file chooser, commands). */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    private Activity activity;

    @Before
    public void launch() {
        activity = Harness.launch();
    }

    @Test
    public void gameStrategyOpensInWebViewActivityThatClosesOnTheLinkItFollows() {
        Harness.click("kr_api_showGameStrategy");
        // The SDK only starts an intent; building the activity from it with setup() is what loads
        // the strategy URL.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = Harness.first(page.getWindow().getDecorView(), WebView.class);
        assertEquals(FNConfigKorea.gameStrategyUrl, shadowOf(web).getLastLoadedUrl());
        assertFalse(page.isFinishing());
        // the close link's prefix is one of the code's blank strings, so any link followed closes the page
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, FNConfigKorea.gameStrategyUrl + "/boss"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void gameCafeOpensInTheBrowser() {
        // Registers one app for this exact VIEW intent so the package manager can resolve it;
        // openGameCafe then starts it from the activity.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://cafe.example.test/game"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, browser);
        Welvaren.getInstance().openGameCafe(activity, "https://cafe.example.test/game");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://cafe.example.test/game", started.getDataString());
    }

    /** With a token the help page opens with it; the page's file chooser gets a compressed copy of the picked image. */
    @Test
    public void customerServiceWithFileChooserAndPageCommands() throws Exception {
        ServerState.Account player = GameServer.state().register("svc01", "secret11");
        // The server issues tokens and the SDK is given the same token with a 3600 expiry and
        // started before the dialog opens, so the help URL carries it.
        GameServer.state().issueTokens(player);
        Welvaren.setAccessToken(player.token, "3600");
        Welvaren.getInstance().onStart();
        WelvarenWebViewDialog.getInstance().openService(activity);
        WebView page = WebPagesTest.page();
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(WelvarenNetConfig.getInstance().getMobileUrl() + "?ct=help&ac=index&"));
        assertTrue(url.contains("access_token=" + player.token));
        String help = Harness.fetch(url);
        // The fetched help page names the account and its uid, showing the server matched the
        // token.
        assertTrue(help, help.startsWith("200 ") && help.contains("account " + player.name + " (" + player.uid + ")"));

        final List<Uri[]> chosen = new ArrayList<>();
        // Called with null chooser params; the callback collects whatever the dialog returns.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, new ValueCallback<Uri[]>() {
            public void onReceiveValue(Uri[] value) {
                chosen.add(value);
            }
        }, null);
        // Started for a result from the launching activity; its request code has to come back
        // through onActivityResult.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelMIMEActivity.class.getName(), pick.intent.getComponent().getClassName());
        File image = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 40 by 30 PNG is written to the cache directory and returned as the picked file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Goes through the facade, which routes it to the dialog's chooser; exactly one callback
        // follows, and its first URI points at an existing file.
        Welvaren.getInstance().onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertEquals(1, chosen.size());
        File copy = new File(chosen.get(0)[0].getPath());
        assertTrue(copy.exists());

        // drop_user is handled by the client and shows an alert asking to start again.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "welvaren://drop_user"));
        assertTrue(Harness.text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("start it again"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "welvaren://change_pwd"));
        assertEquals("Your password has been changed.", ShadowToast.getTextOfLatestToast());
        // change_pwd shows a toast and detaches the page, closing the dialog.
        assertFalse(page.isAttachedToWindow());

        // Loading a new URL gives a new web view, so the page is fetched again.
        WelvarenWebViewDialog.getInstance().loadUrl("https://m.welvaren-demo.test/faq");
        page = WebPagesTest.page();
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://m.welvaren-demo.test/?winclose"));
        // The ?winclose link closes the dialog, and the compressed copy is deleted with it.
        assertFalse("the compressed copy goes with the dialog", copy.exists());
    }
}
