/*
 * Runs the paid path of the Google, ONE store and Samsung billing layers by setting their test
 * paid fields, and resets them after each test. Fresh RSA key pairs replace the store keys: the
 * public half goes both to FNConfigKorea for the client and to PayEndpoints for the server, and
 * the private half goes to the billing layer that signs purchases. The tests log in through
 * PayTest, press pay on the panel and check the order requests GameServer records, the store's
 * unconsumed purchases and the local order database.
 */
package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.gaa.sdk.iap.PurchaseClient;
import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.lanvelor.fnsdk.platform.FNConfigKorea;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.welvaren.open.Welvaren;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import payment.storage.PaymentOrderDatabase;
import stubserver.GameServer;
import stubserver.PayEndpoints;
import stubserver.Request;
import testsupport.Harness;
import welvaren.funcs.AutoLoginTest;

/** The paid path of each store (only this test sets the stand-ins to paid). */
@RunWith(RobolectricTestRunner.class)
public class PaidTest {
    /**
     * Kept so the after step can restore the config's Google key, since FNConfigKorea fields are
     * static and shared across tests.
     */
    private static final String DEMO_KEY = FNConfigKorea.googlepublicKey;
    private KeyPair app;

    public static KeyPair keys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // 1024-bit RSA; the pair only signs and verifies purchases inside the test.
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    public static String base64(KeyPair keys) {
        // Encodes the public key's standard encoded form (X.509 for RSA) as plain Base64 text.
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    /** The app's Google key as the FN config gives it to init, and to the server. */
    @Before
    public void googleKey() throws Exception {
        // A new pair for each test; client and server receive the same public half, so their
        // signature checks agree.
        app = keys();
        FNConfigKorea.googlepublicKey = base64(app);
        PayEndpoints.googlePublicKey = base64(app);
    }

    @After
    public void unpaid() {
        // Clearing these returns every store to its unpaid answer for later tests, and the pay
        // type goes back to google.
        BillingClient.testPaidKey = null;
        PurchaseClient.testPaidKey = null;
        IapHelper.testPaid = false;
        FNConfigKorea.googlepublicKey = DEMO_KEY;
        FNConfigKorea.payType = "google";
    }

    /** Google purchases the store still holds (not consumed). */
    public static List<Purchase> owned() {
        List<Purchase> list = new ArrayList<>();
        // A one-element array lets the lambda flag completion, which the wait below polls.
        boolean[] done = {false};
        BillingClient.newBuilder(RuntimeEnvironment.getApplication()).build().queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (result, purchases) -> {
                    list.addAll(purchases);
                    done[0] = true;
                });
        Harness.await(() -> done[0]);
        return list;
    }

    /** Google: order kept locally, signature checked, order posted with the user's token, consumed, deleted. */
    @Test
    public void googleOrderIsVerifiedPostedConsumedAndDeleted() {
        Dialog panel = PayTest.login();
        // Purchases are now signed with the private half that matches the client's public key, so
        // the local check should pass.
        BillingClient.testPaidKey = app.getPrivate();
        // Counts earlier gwallet requests, because the request list spans the whole JVM.
        long before = PayTest.posted("/pay/gwallet");
        AutoLoginTest.press(panel, "pay");
        // The flow is done once a new order has been posted and the store no longer holds the
        // purchase, meaning it was consumed.
        Harness.await(() -> PayTest.posted("/pay/gwallet") > before && owned().isEmpty());
        Request order = PayTest.last("/pay/gwallet");
        assertTrue(order.reply.body, order.reply.body.contains("\"code\":0"));
        assertEquals(Welvaren.getAccessToken().getToken(), order.param("oauth_token"));
        assertEquals(Welvaren.getInstance().getSuid(), order.param("uid"));
        // "1": the order saved before the flow was found and passed its local check
        assertTrue(order.param("parseStatus"), order.param("parseStatus").startsWith("1"));
        // The locally saved order, looked up by product id, must be gone once the flow ends.
        Harness.await(() -> PaymentOrderDatabase.getInstance(RuntimeEnvironment.getApplication()).findOrder(PayTest.PRODUCT) == null);
    }

    /** A purchase signed with another key is refused by the client: nothing posted, nothing consumed. */
    @Test
    public void badSignatureIsRefused() throws Exception {
        Dialog panel = PayTest.login();
        // Signed with an unrelated private key, so the purchase cannot verify against the
        // configured public key.
        BillingClient.testPaidKey = keys().getPrivate();
        long before = PayTest.posted("/pay/gwallet");
        AutoLoginTest.press(panel, "pay");
        Harness.await(() -> !owned().isEmpty());
        // Waits half a second more so that a late post would still be counted.
        PayTest.idle(500);
        assertEquals(before, PayTest.posted("/pay/gwallet"));
        BillingClient client = BillingClient.newBuilder(RuntimeEnvironment.getApplication()).build();
        for (Purchase p : owned()) { // leave the store empty for the next test
            client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(p.getPurchaseToken()).build(), (r, t) -> { });
        }
        Harness.await(() -> owned().isEmpty());
    }

    /** ONE store and Samsung: the server accepts the order and the game hears success. */
    @Test
    public void oneStoreAndSamsungReportSuccessToTheGame() throws Exception {
        Dialog panel = PayTest.login();
        KeyPair store = keys();
        PurchaseClient.testPaidKey = store.getPrivate();
        // ONE store gets its own key pair, shared between client config and server in the same
        // way.
        FNConfigKorea.oneStorePubliKey = base64(store);
        PayEndpoints.oneStorePublicKey = base64(store);
        FNConfigKorea.payType = "oneStore";
        AutoLoginTest.press(panel, "pay");
        Harness.await(() -> AutoLoginTest.panel(panel).contains(SsjjFNLang.get("pay_succeed")));
        assertTrue(PayTest.last("/pay/tstore").reply.body.contains("\"code\":0"));

        IapHelper.testPaid = true;
        FNConfigKorea.payType = "samsung";
        ((TextView) Harness.find(panel.getWindow().getDecorView(), SsjjFNLang.get("pay_succeed"))).setText("");
        AutoLoginTest.press(panel, "pay");
        Harness.await(() -> AutoLoginTest.panel(panel).contains(SsjjFNLang.get("pay_succeed")));
        // Samsung's order goes to its own endpoint and must also be accepted.
        assertTrue(PayTest.last("/pay/samsung").reply.body.contains("\"code\":0"));
    }
}
