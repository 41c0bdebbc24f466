/*
 * Drives the demo activity end to end against the stub game server. It logs in, runs the deletion
 * panel through its countdown, conditions and password check, and checks the server's deletion
 * state. Helpers wait on panel text or on the latest dialog, because each step opens a new dialog.
 * The tests cover a deletion revoked at the next login, a wrong password that keeps the check open
 * even from another activity, and a guest refused without any /center/ request.
 */
package account.cancel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.welvaren.kr.R;
import com.welvaren.sdk.kr.demo.MainActivity;
import com.welvaren.util.ui.MultiEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.helper.LoginTracker;
import stubserver.CancelEndpoints;
import stubserver.GameServer;
import stubserver.ServerState;
import testsupport.Harness;
import welvaren.funcs.AutoLoginTest;

/** Deleting the account from the test panel (hw_api_deleteAccount), and revoking it at the next login. */
@RunWith(RobolectricTestRunner.class)
public class CancelUserTest {
    private Dialog panel;

    @Before
    public void launch() {
        MainActivity activity = Harness.launch();
        // The launch dialog is taken before any other opens, because await reads its text.
        panel = ShadowDialog.getLatestDialog();
        LoginTracker.setTermsAgreed(activity);
        // Clears the manager's cancelling flag so one test's pending deletion does not reach the
        // next.
        CancelUserManager.setCancelling(false);
    }

    private void await(String text) {
        // Polls until the launch panel's text contains the given string.
        Harness.await(() -> AutoLoginTest.panel(panel).contains(text));
    }

    private static void fillLogin(String id, String password) {
        ((EditText) AutoLoginTest.shown(R.id.et_account)).setText(id);
        ((EditText) AutoLoginTest.shown(R.id.et_password)).setText(password);
        AutoLoginTest.shown(R.id.bt_login).performClick();
    }

    private ServerState.Account login(String id, String password) {
        // The account is registered on the stub server first, so the credentials typed below are
        // accepted.
        ServerState.Account account = GameServer.state().register(id, password);
        AutoLoginTest.press(panel, "login");
        AutoLoginTest.shown(R.id.bt_ssjj_login).performClick();
        fillLogin(id, password);
        await(SsjjFNLang.get("login_succeed"));
        return account;
    }


    /** Clicks the view showing text in the latest dialog, or its clicked ancestor (IconTextButton). */
    private static void tap(String text) {
        View view = Harness.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        // Walks up the parents until one has a click listener, since the matched text can sit
        // inside a button view.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View latest() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The panel: countdown, agreement, conditions; then the password check is sent. */
    private void deleteWith(String password) {
        AutoLoginTest.press(panel, "hw_api_deleteAccount");
        confirmAndVerify(password);
    }

    private static void confirmAndVerify(String password) {
        Harness.await(() -> Harness.find(latest(), "Delete account") != null);
        Harness.first(latest(), CheckBox.class).setChecked(true);
        tap("Next(15s)"); // ignored until the countdown ends
        // The label still reading Next(15s) shows that the early tap did not advance the panel.
        assertTrue(Harness.find(latest(), "Next(15s)") != null);
        // Advances the main looper 16 seconds, one more than the countdown, so the button becomes
        // Next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        tap("Next");
        // The conditions step has its own unchecked box, so this first Confirm must produce the
        // reminder toast.
        tap("Confirm");
        assertEquals("Please confirm that all conditions are met.", ShadowToast.getTextOfLatestToast());
        Harness.first(latest(), CheckBox.class).setChecked(true);
        tap("Confirm");
        Harness.await(() -> Harness.first(latest(), MultiEditText.class) != null);
        Harness.first(latest(), MultiEditText.class).setText(password);
        tap("Confirm");
    }

    /** Delete (panel, password check, server, confirmation, platform logout); the next login is answered 206. */
    @Test
    public void deleteFromPanelThenRevokeAtNextLogin() {
        ServerState.Account account = login("deleter01", "pw123456");
        deleteWith("pw123456");
        // The server accepted the deletion; its Confirm button leads to the platform logout
        // awaited next.
        Harness.await(() -> Harness.find(latest(), "Your account deletion request has been received.") != null);
        tap("Confirm");
        await(SsjjFNLang.get("logout"));
        // The stub server now holds the account as deleted.
        assertTrue(CancelEndpoints.isDeleted(account));

        // while a deletion is pending, the login button opens the account view: switch, then id/password
        AutoLoginTest.press(panel, "login");
        AutoLoginTest.shown(R.id.bt_switch).performClick();
        AutoLoginTest.shown(R.id.bt_ssjj_switch).performClick();
        fillLogin("deleter01", "pw123456");
        Dialog login = ShadowDialog.getLatestDialog();
        Harness.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The positive button accepts revoking the pending deletion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits on the server state, not the UI, to know the revocation arrived.
        Harness.await(() -> !CancelEndpoints.isDeleted(account));
        Harness.await(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // The first login after revoking reports failure but leaves the login dialog open, and
        // tapping login again then succeeds.
        await(SsjjFNLang.get("login_failed"));
        assertTrue(login.isShowing());
        login.findViewById(R.id.bt_login).performClick();
        await(SsjjFNLang.get("login_succeed"));
    }

    @Test
    public void wrongPasswordIsRefusedAndPanelStaysOpen() {
        ServerState.Account account = login("deleter02", "pw123456");
        deleteWith("wrong-pw");
        Harness.await(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(CancelEndpoints.isDeleted(account));
        // The password field is still shown, so the check stays open for another try.
        assertTrue(Harness.first(latest(), MultiEditText.class) != null);

        // started again from another activity: both dialogs are that activity's
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        CancelUserManager.cancelUser(other, null);
        // The dialog's context wraps an activity, so getBaseContext shows which activity owns the
        // dialog.
        assertSame(other, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        confirmAndVerify("wrong-pw");
        assertSame(other, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void guestCannotBeDeleted() {
        AutoLoginTest.press(panel, "login");
        AutoLoginTest.shown(R.id.bt_ssjj_login).performClick();
        AutoLoginTest.shown(R.id.tv_guest_login).performClick();
        await(" guest");
        // Counts the requests sent so far, so the check below looks only at those sent after the
        // delete tap.
        int sent = GameServer.state().requests.size();
        AutoLoginTest.press(panel, "hw_api_deleteAccount");
        Harness.await(() -> "A guest account cannot be deleted.".equals(ShadowToast.getTextOfLatestToast()));
        // No request under /center/ may follow the tap; the guest is refused without reaching
        // those endpoints.
        assertFalse(GameServer.state().requests.stream().skip(sent).anyMatch(r -> r.path.startsWith("/center/")));
    }
}
