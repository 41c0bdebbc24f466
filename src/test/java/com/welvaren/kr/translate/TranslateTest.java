/*
 * Checks translation through both entry points: the panel path invokes FNSDK's translate API and
 * records "code msg", while the facade reports through a WelvarenDialogListener that stores the
 * translation or the exception message. Both write the shared result field, which each test resets
 * to null before the next call and then polls until set. Expected outputs put the target language
 * in brackets before the text.
 */
package com.welvaren.kr.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;

import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.welvaren.kr.R;
import com.welvaren.open.Welvaren;
import com.welvaren.open.callback.WelvarenDialogListener;
import com.welvaren.open.exception.WelvarenException;
import com.welvaren.sdk.kr.demo.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.GameServer;
import testsupport.Harness;

/** Translation from the test panel and from the facade (both forms); an empty text is refused before any request. */
@RunWith(RobolectricTestRunner.class)
public class TranslateTest {
    private MainActivity activity;
    /**
     * Null means no answer yet; every check resets it before a new call.
     */
    private String result;

    @Before
    public void launch() {
        activity = Harness.launch();
    }

    private String panel(String text) {
        FNParam p = new FNParam();
        p.put("hw_param_translate_content", text);
        // Code 1 with the translated text is success; an empty text gives "0 failed".
        FNSDK.invoke("hw_api_translateContent", p, (code, msg, param) -> result = code + " " + msg);
        Harness.await(() -> result != null);
        return result;
    }

    private final WelvarenDialogListener listener = new WelvarenDialogListener() {
        @Override
        public void onComplete(Bundle values) {
            result = values.getString("result");
        }

        @Override
        public void onWelvarenException(WelvarenException e) {
            // Refusals arrive as exceptions, so their message is what the test reads.
            result = e.getMessage();
        }

        @Override
        public void onCancel() {
        }
    };

    /** The panel's form translates into the device language (language-country); the facade's long form into the given one. */
    @Test
    public void panelAndFacadeTranslateSigned() {
        // The device language here is en-US; the short facade form uses it too, while the long
        // form targets ko.
        assertEquals("1 [en-US] hello world", panel("hello world"));
        result = null;
        Welvaren.getInstance().translateContent(activity, "hi", "en", "ko", listener);
        Harness.await(() -> result != null);
        assertEquals("[ko] hi", result);
        result = null;
        Welvaren.getInstance().translateContent(activity, "hi", listener);
        Harness.await(() -> result != null);
        assertEquals("[en-US] hi", result);
    }

    @Test
    public void emptyTextRefusedWithoutRequest() {
        // The request count is taken first so only requests made during this test are searched.
        int before = GameServer.state().requests.size();
        assertEquals("0 failed", panel(""));
        result = null;
        Welvaren.getInstance().translateContent(activity, "  ", "en", "ko", listener);
        // Read right after the call with no wait, so the refusal of a whitespace-only text is
        // delivered synchronously.
        assertEquals(activity.getString(R.string.msg_translate_content_empty), result);
        assertFalse(GameServer.state().requests.stream().skip(before).anyMatch(r -> "googleTranslate".equals(r.param("ac"))));
    }
}
