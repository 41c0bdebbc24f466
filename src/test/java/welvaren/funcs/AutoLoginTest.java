package welvaren.funcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.welvaren.kr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.core.SdkConfig;
import app.helper.LoginTracker;
import stubserver.GameServer;
import testsupport.Harness;

/** Login from the test panel: terms, then the Google chain; then auto-login with the saved token. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    public static String panel(Dialog panel) {
        return Harness.text(panel.getWindow().getDecorView());
    }

    /** Presses a panel button (the login dialog may be the latest dialog by then). */
    public static void press(Dialog panel, String name) {
        Harness.find(panel.getWindow().getDecorView(), name).performClick();
    }

    public static View shown(int id) {
        Harness.await(() -> ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** First launch: terms view; agreeing runs the Google chain; a second login auto-logs in. */
    @Test
    public void termsThenGoogleThenAutoLoginWithSavedToken() {
        Activity activity = Harness.launch();
        Dialog panel = ShadowDialog.getLatestDialog();
        Harness.click("login");
        shown(R.id.bt_confirm).performClick();
        assertTrue(LoginTracker.isTermsAgreed(activity));
        Harness.await(() -> panel(panel).contains(SsjjFNLang.get("login_succeed")));
        String user = panel(panel);
        assertTrue(user, user.contains("google"));
        String token = SdkConfig.getInstance().getLocalToken();
        assertTrue(token.length() > 0);

        press(panel, "logout");
        press(panel, "login");
        Harness.await(() -> !SdkConfig.getInstance().getLocalToken().equals(token));
        Harness.await(() -> panel(panel).contains(SsjjFNLang.get("login_succeed")));
        assertEquals(user, panel(panel));
        assertTrue(GameServer.state().requests.stream().anyMatch(r -> r.path.startsWith("/user/auto_login")));
    }

    /** A saved token the server refuses: the session is dropped and the login choice view opens. */
    @Test
    public void refusedSavedTokenIsClearedAndLoginChoiceShown() {
        Harness.launch();
        SdkConfig.getInstance().setLocalToken("unknown-token");
        Harness.click("login");
        assertNotNull(shown(R.id.bt_ssjj_login));
        assertEquals("", SdkConfig.getInstance().getLocalToken());
        // its title bar: close carries its word over the icon; the hidden back's word takes no room
        ViewGroup bar = (ViewGroup) shown(R.id.iv_close).getParent();
        Harness.await(() -> bar.getWidth() > 0);
        assertEquals("Close", ((TextView) bar.getChildAt(4)).getText().toString());
        assertEquals(bar.getChildAt(3).getWidth(), bar.getChildAt(4).getWidth());
        assertEquals(0, bar.getChildAt(1).getWidth());
    }
}
