package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;

import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.lanvelor.fnsdk.platform.FNConfigKorea;
import com.welvaren.kr.R;
import com.welvaren.open.Welvaren;
import com.welvaren.open.callback.SsjjPurchaseCallBack;
import com.welvaren.open.entry.SsjjProduct;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import billing.BasePayHelper;
import payment.storage.PaymentOrderDatabase;
import stubserver.GameServer;
import stubserver.Request;
import testsupport.Harness;
import welvaren.funcs.AutoLoginTest;

/** Pay from the test panel with each pay type over the billing stand-ins, which answer unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    public static final String PRODUCT = "demo.gem100";
    public static Activity activity;

    /** Launches, logs in from the panel (terms, then Google) and waits for the pay config. */
    public static Dialog login() {
        // statics outlive a test in this JVM: as in a fresh process, no Google pay call was made yet
        ReflectionHelpers.setStaticField(BasePayHelper.class, "lastCallTime", 0L);
        activity = Harness.launch();
        Dialog panel = ShadowDialog.getLatestDialog();
        int seen = GameServer.state().requests.size();
        Harness.click("login");
        AutoLoginTest.shown(R.id.bt_confirm).performClick();
        Harness.await(() -> GameServer.state().requests.subList(seen, GameServer.state().requests.size()).stream()
                .anyMatch(r -> r.path.equals("/sdkP/config") && r.reply != null));
        idle(300);
        return panel;
    }

    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        Harness.await(() -> System.currentTimeMillis() > end);
    }

    /** Requests to path since the JVM started. */
    public static long posted(String path) {
        return GameServer.state().requests.stream().filter(r -> r.path.startsWith(path)).count();
    }

    public static Request last(String path) {
        return GameServer.state().requests.stream().filter(r -> r.path.startsWith(path)).reduce((a, b) -> b).orElse(null);
    }

    @After
    public void google() {
        FNConfigKorea.payType = "google";
    }

    /** Google: the order is kept locally, the flow ends cancelled and the code tells the game nothing;
     *  ONE store: the cancel reaches the game; Samsung: its cancel code reaches nobody. No order is posted. */
    @Test
    public void unpaidAnswerOfEachStoreReachesTheGameAsTheCodeReports() {
        Dialog panel = login();
        long orders = posted("/pay/");
        AutoLoginTest.press(panel, "pay");
        Harness.await(() -> PaymentOrderDatabase.getInstance(RuntimeEnvironment.getApplication()).findOrder(PRODUCT) != null);
        idle(300);
        assertFalse(AutoLoginTest.panel(panel).contains(SsjjFNLang.get("pay_cancel")));

        FNConfigKorea.payType = "oneStore";
        AutoLoginTest.press(panel, "pay");
        Harness.await(() -> AutoLoginTest.panel(panel).contains(SsjjFNLang.get("pay_cancel")));

        FNConfigKorea.payType = "samsung";
        String before = AutoLoginTest.panel(panel);
        AutoLoginTest.press(panel, "pay");
        idle(500);
        assertEquals(before, AutoLoginTest.panel(panel));
        assertEquals(orders, posted("/pay/"));
    }

    /** Without a token the pay is refused with the code's toast, before any store or order. */
    @Test
    public void payBeforeLoginIsRefused() {
        Harness.launch();
        Welvaren.setAccessToken(null, "0"); // a fresh process: nobody logged in
        Harness.click("pay");
        idle(300);
        assertEquals("未登陆成功,不能支付，请调用登陆接口", ShadowToast.getTextOfLatestToast());
        assertNull(PaymentOrderDatabase.getInstance(RuntimeEnvironment.getApplication()).findOrder(PRODUCT));
    }

    /** A product Samsung can't pay (no server id) is refused to its own caller. */
    @Test
    public void samsungRefusesABadProductToItsOwnCaller() {
        login();
        SsjjProduct product = new SsjjProduct();
        product.setPayType(Welvaren.payType.TYPE_PAY_SAMSUNG);
        product.setMarketItemID(PRODUCT);
        String[] heard = {null};
        product.setPurchaseCallBack(new SsjjPurchaseCallBack() {
            public void onPurchaseSuccess() { heard[0] = "success"; }
            public void onPurchaseFailure(String msg) { heard[0] = msg; }
            public void onPurchaseCancel() { heard[0] = "cancel"; }
        });
        Welvaren.getInstance().purchase(activity, product);
        Harness.await(() -> heard[0] != null);
        assertEquals("传入支付参数错误...", heard[0]);
    }
}
