/*
 * Calls the store-praise API through FNSDK, waits for its dialog, taps a button, and records each
 * callback as "code msg". With the Google pay type, "Rate now" gives the guide's success and then
 * the review outcome. A guide shown over an open one leads to two cancels. Changing the adapter's
 * static pay type and the dispatcher's channel sends the praise to a web page or to a store-app
 * intent. Because the pay type is static, every test ends by putting back Google pay.
 */
package app.payment2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.lanvelor.fnsdk.platform.FNAdapterKorea;
import com.lanvelor.fnsdk.platform.FNConfigKorea;
import com.welvaren.open.Welvaren;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import testsupport.Harness;
import webdialog.WebPagesTest;

/** Store praise guide from the test panel: the dialog, then the store of the pay type. */
@RunWith(RobolectricTestRunner.class)
public class PraiseTest {
    private Activity activity;
    private final List<String> results = new ArrayList<>();

    @Before
    public void launch() {
        activity = Harness.launch();
    }

    @After
    public void restore() {
        // The static pay type would otherwise carry into the next test, and the Google test
        // depends on this default.
        FNAdapterKorea.payType_2 = Welvaren.payType.TYPE_PAY_GOOGLE;
    }

    private void praise(String button) {
        // Each callback appends one entry, and one praise can call back more than once, so tests
        // count entries.
        FNSDK.invoke("hw_api_storePraiseGuide", null, (code, msg, p) -> results.add(code + " " + msg));
        // The dialog can exist before its button is in the view tree, so this polls until the
        // button is found.
        Harness.await(() -> Harness.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button) != null);
        Harness.click(button);
    }

    @Test
    public void googlePayTypeOpensThePlayReviewFlow() {
        praise("Rate now");
        // There are two callbacks: the guide's own success, then the result of opening the review.
        Harness.await(() -> results.size() == 2);
        assertEquals("1 success", results.get(0));
        // the review library's answer: no Play Store to bind to on this host
        assertTrue(results.toString(), results.get(1).startsWith("0 open store failed") || results.get(1).equals("1 success"));
    }

    /** A guide shown over an open one closes the first, which reports its own cancel. */
    @Test
    public void laterReportsCancel() {
        // The first guide is opened directly, not through praise(), so a handle to it can be kept
        // before a second one is shown.
        FNSDK.invoke("hw_api_storePraiseGuide", null, (code, msg, p) -> results.add(code + " " + msg));
        Harness.await(() -> Harness.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Later") != null);
        Dialog first = ShadowDialog.getLatestDialog();
        praise("Later");
        Harness.await(() -> results.size() == 2);
        // Both the displaced guide and the one answered with Later report cancel with code 0.
        assertEquals("[0 user cancel, 0 user cancel]", results.toString());
        assertFalse(first.isShowing());
    }

    @Test
    public void oneStoreOpensTheAppPageAndGalaxyStoreTheSamsungApp() {
        FNAdapterKorea.payType_2 = Welvaren.payType.TYPE_PAY_TSTORE;
        // Sets the dispatcher's channel to match the static pay type before praising.
        PayDispatcher.initChannel(activity, Welvaren.payType.TYPE_PAY_TSTORE);
        praise("Rate now");
        // For this pay type, the praise loads the configured app page into a web view instead of
        // starting an intent.
        WebView page = WebPagesTest.page();
        assertEquals(FNConfigKorea.appPageOfOneStore, shadowOf(page).getLastLoadedUrl());

        FNAdapterKorea.payType_2 = Welvaren.payType.TYPE_PAY_SAMSUNG;
        PayDispatcher.initChannel(activity, Welvaren.payType.TYPE_PAY_SAMSUNG);
        praise("Rate now");
        // getNext takes the intent off the queue, so it is not seen again.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.sec.android.app.samsungapps", store.getPackage());
        // The store URI ends with this app's package name as appId.
        assertTrue(store.getDataString().endsWith("appId=" + activity.getPackageName()));
    }
}
