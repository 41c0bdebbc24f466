/*
 * Sets the third-pay level to 0, logs in and presses the panel's pay button, which opens a second
 * dialog over the panel. The test first chooses Google Play and waits until an order for the test
 * product is stored. It then presses pay again, chooses official pay, and expects the third-pay
 * activity to be the next one started. The level is a static field, so the teardown puts it back.
 */
package app.payment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.welvaren.kr.R;
import com.welvaren.kr.pay.third.impl.WelvarenThirdPayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pay.PayTest;
import payment.storage.PaymentOrderDatabase;
import stubserver.PayConfigEndpoint;
import testsupport.Harness;
import welvaren.funcs.AutoLoginTest;

/** Third-party pay shown from the role's level: the pay offers official pay or Google Play. */
@RunWith(RobolectricTestRunner.class)
public class PaymentDialogTest {

    @After
    public void hidden() {
        // Static fields outlive the test instance, so without this reset the value would carry
        // into later tests in the same run.
        PayConfigEndpoint.thirdPayLevel = -1;
    }

    @Test
    public void choiceDialogPaysWithGooglePlayOrOpensOfficialPay() {
        PayConfigEndpoint.thirdPayLevel = 0;
        Dialog panel = PayTest.login();
        AutoLoginTest.press(panel, "pay");
        // The panel stays the latest dialog until the choice dialog opens on top of it.
        Harness.await(() -> ShadowDialog.getLatestDialog() != panel);
        Harness.click("Google Play");
        // A stored order for the product is how the Google Play choice is observed.
        Harness.await(() -> PaymentOrderDatabase.getInstance(RuntimeEnvironment.getApplication()).findOrder(PayTest.PRODUCT) != null);

        AutoLoginTest.press(panel, "pay");
        // After the first round the latest dialog already differs from the panel, so this waits
        // for a showing dialog instead.
        Harness.await(() -> ShadowDialog.getLatestDialog().isShowing());
        Harness.click(RuntimeEnvironment.getApplication().getString(R.string.tv_official_pay));
        // peek leaves the intent queued, so the assertion below can still take it with getNext.
        Harness.await(() -> shadowOf(PayTest.activity).peekNextStartedActivity() != null);
        assertEquals(WelvarenThirdPayActivity.class.getName(),
                shadowOf(PayTest.activity).getNextStartedActivity().getComponent().getClassName());
    }
}
