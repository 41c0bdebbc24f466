/*
 * Asks FNSDK for the HF game list and checks its first id, then shows games by id. An unknown id
 * calls back "open failed"; a listed id starts HFWebViewActivity, which the test builds from the
 * started intent. Inside the game's WebView it checks the loaded URL and page and the Back-key
 * handling. It also checks that each page callback sent through the fnjs interface reaches the
 * listener with its own code. The listener writes each callback as one line in events, and absent
 * values appear as "null".
 */
package com.welvaren.kr.hf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.lanvelor.common.fn.web.base.fnjs.FNJSLib;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.welvaren.sdk.kr.demo.MainActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testsupport.Harness;

/** HF mini-games from the test panel: the game list, then a game whose page events reach the game's listener. */
@RunWith(RobolectricTestRunner.class)
public class HFGameTest {
    private final List<String> events = new ArrayList<>();

    /**
     * Mode 1 and chapter 3 become the query string of the game URL checked below.
     */
    private void show(String id) {
        FNParam p = new FNParam();
        p.put("hw_param_hFGameId", id);
        p.put("hw_param_hFGameMode", "1");
        p.put("hw_param_hFGameChapter", "3");
        // Each line holds code, msg, role_id, data and exit info; missing keys print as "null".
        FNSDK.invoke("hw_api_showHFGame", p, (code, msg, param) -> events.add(code + " " + msg + " "
                + param.get("role_id") + " " + param.get("data") + " " + param.get("hw_param_hFGameExitInfo")));
    }

    @Test
    public void gameListThenGameEventsReachListener() throws Exception {
        MainActivity activity = Harness.launch();
        // A one-element array lets the lambda store the answer.
        String[] info = new String[1];
        FNSDK.invoke("hw_api_getHFGameInfo", null, (code, msg, param) -> info[0] = code + " " + param.get("hw_param_hFGameInfo"));
        Harness.await(() -> info[0] != null);
        assertTrue(info[0], info[0].startsWith("0 "));
        // substring(2) drops the "0 " code prefix, leaving the JSON array of games.
        assertEquals("1001", new JSONArray(info[0].substring(2)).getJSONObject(0).getString("hg_id"));
        show("9999");
        Harness.await(() -> !events.isEmpty());
        // Removing the entry keeps events empty, so the later count matches the page calls alone.
        assertEquals("1 open failed null null null", events.remove(0));

        show("1001");
        Harness.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Robolectric does not launch the started intent, so the game activity is built from it
        // explicitly.
        ActivityController<HFWebViewActivity> game = Robolectric.buildActivity(HFWebViewActivity.class, started).setup();
        WebView web = findWebView(game.get().getWindow().getDecorView());
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("/sdk/hg_game/play/1001?chapter=3&mode=1&spec_lang="));
        assertTrue(Harness.fetch(shadowOf(web).getLastLoadedUrl()).contains("<h1>HF game 1001 chapter 3 mode 1</h1>"));
        // a double Back asks the page (fn_onBackPress); a third quick press is a new first press
        game.get().onBackPressed();
        // Idling 100 ms between presses keeps the second press within the double-press window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        game.get().onBackPressed();
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("fn_onBackPress"));
        // A marker script is evaluated so the next press can be checked for not calling the page.
        web.evaluateJavascript("mark", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        game.get().onBackPressed();
        // The third press counts as a new first press, so the last script is still the marker.
        assertEquals("mark", shadowOf(web).getLastEvaluatedJavascript());
        // The page bridge is the object registered on the WebView under the name fnjs.
        FNJSLib js = (FNJSLib) shadowOf(web).getJavascriptInterface("fnjs");
        // Each pair is a page function name and its argument string.
        String[][] page = {{"onHFGameResLoadStart", ""}, {"onHFGameResLoadFinish", ""},
                {"onHFGameResLoadError", "{\"errorCode\":\"404\",\"errorMsg\":\"missing\"}"}, {"onHFGameLogData", "{\"k\":\"v\"}"},
                {"onHFGameEnter", "r7"}, {"onHFGameStop", ""}, {"onHFGameReStart", ""}, {"onHFGameError", "x"},
                {"onHFGameExit", "{\"score\":5}"}};
        for (String[] call : page) {
            js.callFunc(call[0], call[1], "");
        }
        // One listener call is expected per page call, in the same order.
        Harness.await(() -> events.size() == page.length);
        assertEquals("101 hfgame load res start null null null", events.get(0));
        assertEquals("102 hfgame load res finish null null null", events.get(1));
        // Only the codes are checked for the two error callbacks, 103 and 108.
        assertTrue(events.get(2), events.get(2).startsWith("103 "));
        assertEquals("104 log data null {\"k\":\"v\"} null", events.get(3));
        assertEquals("105 enter game r7 null null", events.get(4));
        assertEquals("106 stop game null null null", events.get(5));
        assertEquals("107 restart game null null null", events.get(6));
        assertTrue(events.get(7), events.get(7).startsWith("108 "));
        // The exit info gains hFGameId "1001", added to the page's JSON.
        assertEquals("109 onHFGameExit null null {\"score\":5,\"hFGameId\":\"1001\"}", events.get(8));
        // The exit callback also finishes the game activity.
        assertTrue(game.get().isFinishing());
    }

    /**
     * Searches the view tree depth first and returns the first WebView found, or null.
     */
    private static WebView findWebView(android.view.View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWebView(g.getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
