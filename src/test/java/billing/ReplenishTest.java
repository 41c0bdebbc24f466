package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.android.billingclient.api.BillingClient;
import com.lanvelor.fnsdk.platform.FNConfigKorea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;

import pay.PaidTest;
import pay.PayTest;
import stubserver.PayEndpoints;
import stubserver.Request;
import testsupport.Harness;
import welvaren.funcs.AutoLoginTest;

/** Google orders the server did not take are replenished on entering the game; promo-code purchases. */
@RunWith(RobolectricTestRunner.class)
public class ReplenishTest {
    private static final String DEMO_KEY = FNConfigKorea.googlepublicKey;
    private KeyPair app;

    @Before
    public void paid() throws Exception {
        app = PaidTest.keys();
        FNConfigKorea.googlepublicKey = PaidTest.base64(app);
        BillingClient.testPaidKey = app.getPrivate();
    }

    @After
    public void unpaid() {
        BillingClient.testPaidKey = null;
        BillingClient.testPromo = false;
        FNConfigKorea.googlepublicKey = DEMO_KEY;
    }

    /** The first post is refused (the server can't verify yet), so the purchase stays owned; entering
     *  the game (no new purchase follows there) posts it to path again and consumes it. */
    private Request replenishOnEnterGame(String path) {
        PayEndpoints.googlePublicKey = null;
        Dialog panel = PayTest.login();
        long before = PayTest.posted(path);
        AutoLoginTest.press(panel, "pay");
        Harness.await(() -> PayTest.posted(path) > before && PayTest.last(path).reply != null);
        PayTest.idle(300);
        assertEquals(1, PaidTest.owned().size());

        PayEndpoints.googlePublicKey = PaidTest.base64(app);
        BasePayHelper.lastCallTime = 0; // the pay above was less than 2 s ago
        AutoLoginTest.press(panel, "logEnterGame");
        Harness.await(() -> PaidTest.owned().isEmpty());
        Request order = PayTest.last(path);
        assertTrue(order.reply.body, order.reply.body.contains("\"code\":0"));
        assertEquals(before + 2, PayTest.posted(path));
        return order;
    }

    @Test
    public void unconsumedOrderIsReplenishedOnEnterGame() {
        replenishOnEnterGame("/pay/gwallet");
    }

    /** A purchase without order id is a promo code: it goes to /api/promoSuccess instead. */
    @Test
    public void promoPurchaseIsExchangedOnEnterGame() {
        BillingClient.testPromo = true;
        assertEquals("promo-gif", replenishOnEnterGame("/api/promoSuccess").param("activity_type"));
    }
}
