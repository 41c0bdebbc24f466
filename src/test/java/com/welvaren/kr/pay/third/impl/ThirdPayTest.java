/*
 * Tests the third-party pay activity by starting it the way the SDK does and then working its
 * views under Robolectric. Before the class, the stub server's area table is replaced with two
 * areas of channels, including a group with child channels and a channel whose minimum amount the
 * test price stays below. Each test logs in, builds a product whose purchase callback appends
 * outcomes to results, lets PayApi.startThirdPay fire its intent, and builds the activity from
 * that intent. Channel rows are found by walking the view tree into every ListView adapter, other
 * views by their visible text through Harness, and each test ends by checking what the game heard.
 */
package com.welvaren.kr.pay.third.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.welvaren.kr.R;
import com.welvaren.kr.pay.third.core.model.PayChannelBean;
import com.welvaren.net.WelvarenNetConfig;
import com.welvaren.open.Welvaren;
import com.welvaren.open.callback.SsjjPurchaseCallBack;
import com.welvaren.open.entry.SsjjProduct;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.pay.PayDataManager;
import pay.PayTest;
import stubserver.GameServer;
import stubserver.ThirdPayEndpoints;
import testsupport.Harness;
import theme.PayApi;

/** The third-party pay page, opened as the code opens it (PayApi.startThirdPay) after a login. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPayTest {
    /**
     * One entry per callback call: "success", "failure " plus the message, or "cancel"; several
     * tests expect it empty to show the game heard nothing.
     */
    private final List<String> results = new ArrayList<>();

    @BeforeClass
    public static void areas() throws Exception {
        // Set once for the class on the stub endpoints: US lists five plain channels and a Wallets
        // group (payway 0) holding Xsolla and PayPal, KR lists only PayPal KR.
        ThirdPayEndpoints.areas = new JSONObject()
                .put("US", new JSONArray().put(ch(10701, "Travellet")).put(ch(10601, "UPay")).put(ch(10301, "MyCard"))
                        .put(ch(10801, "Coins")).put(ch(10401, "Big").put("min_money", "100"))
                        .put(ch(0, "Wallets").put("sub_payment", new JSONArray().put(ch(11001, "Xsolla")).put(ch(10201, "PayPal")))))
                .put("KR", new JSONArray().put(ch(10201, "PayPal KR")));
    }

    /**
     * channel_id is the lower-cased name (Travellet gives travellet), and min_money and max_money
     * both default to "0".
     */
    private static JSONObject ch(int payway, String name) throws Exception {
        return new JSONObject().put("payway_id", payway).put("name", name).put("channel_id", name.toLowerCase())
                .put("min_money", "0").put("max_money", "0");
    }

    /**
     * Needs a login first; the intent started by startThirdPay is built with setup(), so the page
     * is created, started and resumed.
     */
    private Activity open(String price, String currency) {
        PayTest.login();
        SsjjProduct product = new SsjjProduct();
        product.setProductName("100 gems");
        product.setPrice(price);
        product.setCurrencyCode(currency);
        product.setPurchaseCallBack(new SsjjPurchaseCallBack() {
            public void onPurchaseSuccess() { results.add("success"); }
            public void onPurchaseFailure(String msg) { results.add("failure " + msg); }
            public void onPurchaseCancel() { results.add("cancel"); }
        });
        // Started from the application context, so the intent is read from the application's
        // shadow rather than an activity's.
        PayApi.startThirdPay(RuntimeEnvironment.getApplication(), product);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(WelvarenThirdPayActivity.class, intent).setup().get();
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /**
     * Clicks the view showing the string resource's text; if none is found the assert message is
     * the whole page's text.
     */
    private static void click(Activity a, int text) {
        View v = Harness.find(root(a), a.getString(text));
        assertNotNull(Harness.text(root(a)), v);
        v.performClick();
    }

    /** The channel row of that name in the page's list(s), or null. */
    private static PayChannelBean row(View v, String name, boolean press) {
        // Lists are searched through their adapters' data, not their laid-out children, so rows
        // not yet drawn are still found.
        if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
            ListView list = (ListView) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                PayChannelBean bean = (PayChannelBean) list.getAdapter().getItem(i);
                if (name.equals(bean.getChannelName())) {
                    if (press) {
                        // The click goes to a newly built row view from the adapter, not to one
                        // already in the list's layout.
                        list.getAdapter().getView(i, null, list).performClick();
                    }
                    return bean;
                }
            }
        } else if (v instanceof ViewGroup) {
            // Depth-first over children; the first match wins, so a name present in two lists
            // returns the earlier one.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                PayChannelBean bean = row(((ViewGroup) v).getChildAt(i), name, press);
                if (bean != null) {
                    return bean;
                }
            }
        }
        // Null when nothing under this view matches, which callers use to check whether a row is
        // present.
        return null;
    }


    private static void await(Activity a, String text) {
        // Polls the page's whole text until it contains the string.
        Harness.await(() -> Harness.text(root(a)).contains(text));
    }

    /** Channels outside their amount bounds are shown disabled; another area lists its own channels;
     *  a group opens its child sheet and the chosen child pays (Xsolla: URL from the server, web page). */
    @Test
    public void pickAreaAndChildChannelThenPayInTheWebPage() {
        Activity page = open("10", "KRW");
        assertTrue(Harness.text(root(page)).contains("100 gems"));
        // Price 10 is below Big's min_money of 100, so Big is disabled; Travellet has both bounds
        // "0" and stays enabled.
        assertFalse(row(root(page), "Big", false).isEnable());
        assertTrue(row(root(page), "Travellet", false).isEnable());

        ((View) Harness.find(root(page), PayDataManager.getInstance().getSelectedArea().getName()).getParent()).performClick();
        // The area picker opens from the parent of the selected area's label; its choices are the
        // first ListView in the latest popup.
        ListView areas = Harness.first(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        // Position 1 switches to KR, whose only channel then appears; position 0 returns to US for
        // the rest of the test.
        areas.performItemClick(null, 1, 1);
        assertNotNull(row(root(page), "PayPal KR", false));
        areas.performItemClick(null, 0, 0);

        // Pressing the group opens its child sheet; Xsolla is picked there and confirm makes it
        // the group's current child.
        row(root(page), "Wallets", true);
        row(root(page), "Xsolla", true);
        click(page, R.string.tv_confirm);
        assertEquals("Xsolla", row(root(page), "Wallets", false).getCurChildChannel().getChannelName());
        // another row, then the group again: its sheet opens with Xsolla chosen, and confirm takes it
        row(root(page), "Travellet", true);
        row(root(page), "Wallets", true);
        click(page, R.string.tv_confirm);
        assertTrue(row(root(page), "Wallets", false).isSelected());
        // With the group selected, payment goes through its child: the server's URL loads in a web
        // view added to the page.
        click(page, R.string.tv_confirm_payment);
        Harness.await(() -> Harness.first(root(page), WebView.class) != null);
        assertTrue(shadowOf(Harness.first(root(page), WebView.class)).getLastLoadedUrl().contains("/pay/page?order_id=xsolla"));
    }

    /** Travellet: the page URL is built locally; the provider's return to {api}/sdkP/pReturn (unpaid) reaches the game. */
    @Test
    public void webChannelResultReachesTheGame() {
        Activity page = open("10", "KRW");
        row(root(page), "Travellet", true);
        click(page, R.string.tv_confirm_payment);
        WebView web = Harness.first(root(page), WebView.class);
        // Travellet's page URL is built locally, under /pay/travellet/sdk_pay.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/pay/travellet/sdk_pay?"));
        // a text link with only a number opens the message app; a download no app handles is dropped
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "sms:01012345678");
        // An sms: link becomes an smsto: intent with the same number.
        assertEquals("smsto:01012345678", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // From here on, starting an activity no app handles fails the test, so the apk download
        // below passing shows it started nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(web).getDownloadListener().onDownloadStart("https://example.com/a.apk", "", "", "application/vnd.android.package-archive", 1);
        // code=1 with content=unpaid reaches the game as one failure carrying the content, and the
        // page finishes.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                WelvarenNetConfig.getInstance().getApiUrl() + "/sdkP/pReturn?code=1&content=unpaid");
        assertEquals("[failure unpaid]", results.toString());
        assertTrue(page.isFinishing());
    }

    /** UPay: the server's page URL opens in the browser and the page closes; the code reports nothing to the game. */
    @Test
    public void externalBrowserChannel() {
        Activity page = open("10", "KRW");
        row(root(page), "UPay", true);
        click(page, R.string.tv_confirm_payment);
        // The page closes once the server's URL has been handed to the browser, so that is waited
        // for first.
        Harness.await(page::isFinishing);
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().contains("/pay/page?order_id=upay"));
        assertTrue(results.isEmpty());
    }

    /** MyCard: an order id, then the card is refused; the message returns to the card page. */
    @Test
    public void pointCardRefused() {
        Activity page = open("10", "KRW");
        row(root(page), "MyCard", true);
        click(page, R.string.tv_confirm_payment);
        ((EditText) root(page).findViewById(10303)).setText("S123");
        ((EditText) root(page).findViewById(10305)).setText("P456");
        // Views 10303 and 10305 have been filled; confirm sends them, and the stub answers with a
        // refusal.
        click(page, R.string.tv_confirm);
        await(page, "card refused");
        // Confirming the refusal brings the card form back, shown by view 10303 being present
        // again.
        click(page, R.string.tv_confirm);
        assertNotNull(root(page).findViewById(10303));
        assertTrue(results.isEmpty());
    }

    /** Coins: short balance opens the buy-coins panel (a PLAT_MONEY page); with enough, the server takes them. */
    @Test
    public void platformCoins() {
        Activity page = open("10", "KRW");
        row(root(page), "Coins", true);
        click(page, R.string.tv_confirm_payment);
        // With a short balance the page shows view 10504, and its confirm starts a new pay
        // activity from the page for buying coins.
        assertNotNull(root(page).findViewById(10504));
        click(page, R.string.tv_confirm);
        Intent buy = shadowOf(page).getNextStartedActivity();
        Activity coins = Robolectric.buildActivity(WelvarenThirdPayActivity.class, buy).setup().get();
        assertTrue(Harness.text(root(coins)).contains("100 coin"));

        // Gives the server account 5000 coins; PayApi.init reloads them, and the wait keeps
        // payment from starting before the page's amount is 5000.
        GameServer.state().byToken(Welvaren.getAccessToken().getToken()).platMoney = 5000;
        PayApi.init(page);
        Harness.await(() -> PayDataManager.getInstance().getAmount() == 5000);
        Harness.first(root(page), ImageView.class).performClick();
        click(page, R.string.tv_confirm_payment);
        await(page, page.getString(R.string.tv_successful_paid));
        // 5000 before and 4000 after: the server took 1000 coins for this product, and the local
        // amount follows the server's.
        assertEquals(4000, GameServer.state().byToken(Welvaren.getAccessToken().getToken()).platMoney);
        assertEquals(4000, PayDataManager.getInstance().getAmount());
        click(page, R.string.tv_i_see);
        assertTrue(page.isFinishing());
    }

    /** Close asks first: continue returns to the page, confirm closes it; the game hears nothing. */
    @Test
    public void closeThePage() {
        Activity page = open("10", "KRW");
        // The first ImageView on the page is its close button, which opens a prompt instead of
        // closing.
        Harness.first(root(page), ImageView.class).performClick();
        click(page, R.string.tv_continue_to_pay);
        assertNotNull(row(root(page), "Travellet", false));
        Harness.first(root(page), ImageView.class).performClick();
        click(page, R.string.tv_confirm);
        assertTrue(page.isFinishing());
        assertTrue(results.isEmpty());
    }
}
