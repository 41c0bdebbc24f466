/*
 * Drives the SDK facade and the test panel's buttons under Robolectric to check language
 * switching, the quit and platform exit dialogs, and the info getters. Each test starts from
 * Harness.launch, and the panel is taken as the latest dialog; buttons are found in it by name and
 * clicked. Asynchronous answers are collected into lists and awaited with Harness.await. The
 * language is read back through an FNSDK invocation, so the panel button, LangHelper and the FNSDK
 * API are checked against each other.
 */
package com.welvaren.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.welvaren.pushservice.SsjjFireBaseService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.core.SdkConfig;
import testsupport.Harness;

/** Language switch, quit and exit dialogs, and the SDK's info getters (panel and facade). */
@RunWith(RobolectricTestRunner.class)
public class SdkInfoTest {
    private Activity activity;
    private android.app.Dialog panel;
    /**
     * Holds callback values from FNSDK invocations; language() clears it before each call, so
     * index 0 holds the answer to that call.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void launch() {
        activity = Harness.launch();
        // Taken right after launch on the assumption that the test panel is the newest dialog;
        // press relies on this.
        panel = ShadowDialog.getLatestDialog();
    }

    private void press(String name) {
        Harness.find(panel.getWindow().getDecorView(), name).performClick();
    }

    private String language() {
        results.clear();
        // The callback's map gives the language as a string code; the test expects "2" for Korean
        // and "1" for English.
        FNSDK.invoke("kr_api_getLanguage", null, (code, msg, p) -> results.add(p.get("kr_param_language")));
        Harness.await(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void changeLanguageSwitchesTheSdkStrings() {
        press("kr_api_changeLanguageKorean");
        // The switch completes asynchronously, so wait for LangHelper to report Korean before
        // reading any strings.
        Harness.await(() -> LangHelper.getLanguage() == LangHelper.LANGUAGE_KOREAN);
        assertEquals("2", language());
        assertEquals("닫기", LangHelper.getString("close"));
        // A null callback is enough to open the quit dialog and check its Korean text; it is
        // dismissed so the English half starts without it.
        Welvaren.getInstance().quit(activity, null);
        assertTrue(Harness.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("게임을 종료하시겠습니까?"));
        ShadowDialog.getLatestDialog().dismiss();

        press("kr_api_changeLanguageEnglish");
        Harness.await(() -> LangHelper.getLanguage() == LangHelper.LANGUAGE_ENGLISH);
        assertEquals("1", language());
        assertEquals("Close", LangHelper.getString("close"));
    }

    @Test
    public void quitDialogAndPlatformExitDialog() {
        final List<String> quit = new ArrayList<>();
        Welvaren.getInstance().quit(activity, new Welvaren.IQuitGameCallback() {
            public void onQuit() {
                quit.add("quit");
            }

            public void onResume() {
                quit.add("resume");
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button keeps the game running, so the callback list must hold only resume.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Harness.await(() -> !quit.isEmpty());
        assertEquals("[resume]", quit.toString());

        press("showPlatformExitDialog");
        // Waits for a new alert dialog, distinct from the quit dialog, before reading its text.
        Harness.await(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(Harness.text(exit.getWindow().getDecorView()).contains("Do you want to exit the game?"));
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the exit dialog must finish the host activity.
        Harness.await(activity::isFinishing);
    }

    @Test
    public void infoGetters() {
        Map<String, String> info = Welvaren.getInstance().getSdkInfo();
        assertEquals(SdkConfig.getInstance().getSdkVersion(), info.get("sdkVersion"));
        assertFalse(String.valueOf(info.get("did")).isEmpty());
        assertNotNull(Welvaren.getInstance().getGaid());

        // The push service is created before waiting, and the wait allows the Firebase token to
        // arrive asynchronously.
        Robolectric.buildService(SsjjFireBaseService.class).create();
        Harness.await(() -> !Welvaren.getInstance().getFirebaseToken().isEmpty());

        press("login");
        // Confirms the dialog shown after pressing login, then waits for the facade to hold a user
        // id.
        welvaren.funcs.AutoLoginTest.shown(com.welvaren.kr.R.id.bt_confirm).performClick();
        Harness.await(() -> Welvaren.getInstance().getSuid() != null);
        // The SDK's suid must equal the uid the game server stored for the same access token.
        assertEquals(Welvaren.getInstance().getSuid(), stubserver.GameServer.state().byToken(Welvaren.getInstance().getToken()).uid);
    }
}
