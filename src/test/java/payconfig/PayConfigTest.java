/*
 * Checks that a login makes the SDK fetch the pay display config with a successful reply, and that
 * the session flags, the session state and the one parsed pay area with its first channel all
 * match what the stub endpoint served.
 */
package payconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvaren.kr.pay.third.core.enums.ChannelType;
import com.welvaren.kr.pay.third.core.model.PayChannelBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.pay.PayDataManager;
import area.PayArea;
import pay.PayTest;
import stubserver.PayConfigEndpoint;
import stubserver.Request;
import theme.PayApi;

/** After a login the pay display config is fetched with the user's token and lands in PayDataManager. */
@RunWith(RobolectricTestRunner.class)
public class PayConfigTest {

    @After
    public void hidden() {
        // thirdPayLevel is a static field shared by every test in the run, so it is reset after
        // each one to keep the 7 set below from reaching other tests.
        PayConfigEndpoint.thirdPayLevel = -1;
    }

    @Test
    public void loginLoadsThePayConfig() {
        PayConfigEndpoint.thirdPayLevel = 7;
        PayTest.login();
        Request config = PayTest.last("/sdkP/config");
        assertTrue(config.reply.body, config.reply.body.contains("\"code\":0"));
        assertTrue(PayApi.isSessionActive());
        assertTrue(PayApi.isSessionVerified());
        // The 7 set on the endpoint before login comes back as the session state, so the value
        // travels from the config reply into PayApi.
        assertEquals(7, PayApi.getSessionState());
        List<?> areas = PayDataManager.getInstance().getAreas();
        assertEquals(1, areas.size());
        List<PayChannelBean> channels = ((PayArea) areas.get(0)).getChannelList();
        assertEquals(ChannelType.NAVERPAY, channels.get(0).getChannelType());
    }
}
