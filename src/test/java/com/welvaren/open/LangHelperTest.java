/*
 * Checks under Robolectric that LangHelper, once initialised with the application context and
 * switched to English, reports English and returns the shipped English text both by string name
 * and by a fixed numeric resource id read through the context.
 */
package com.welvaren.open;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LangHelperTest {

    @Test
    public void switchesLanguageAndReadsShippedStringsByNameAndFirstCommitId() {
        Context context = RuntimeEnvironment.getApplication();
        LangHelper.init(context);
        LangHelper.changeLanguage(LangHelper.LANGUAGE_ENGLISH);
        assertEquals(LangHelper.LANGUAGE_ENGLISH, LangHelper.getLanguage());
        assertEquals("Close", LangHelper.getString("close"));
        assertEquals("Close", context.getString(0x7f060032));
    }
}
