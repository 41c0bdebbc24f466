/*
 * Checks that role, server and custom-event logs reach both the test game server and the three
 * trackers: AppsFlyer, Facebook app events and Firebase Analytics. Every recorder is an
 * append-only list shared across the run. mark() saves the current size of each list, and the
 * readers return only entries added after that. logs() parses the data parameter of answered
 * requests for one path as JSON, while af, fbNames and fa return event names. awaitLogs polls
 * because uploads happen asynchronously.
 */
package com.lanvelor.fnsdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.welvaren.open.Welvaren;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.GameServer;
import stubserver.Request;
import testsupport.Harness;

/** Role, server and custom event logs: what reaches the server stand-in (cdn logs) and the tracker stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class RoleLogsTest {

    /**
     * These are start indexes into the shared recorders, set by mark(); every reader slices from
     * them.
     */
    private int reqFrom;
    private int afFrom;
    private int fbFrom;
    private int faFrom;

    /**
     * Call this before the actions under test. Calling it again moves the window, so earlier
     * events stop counting.
     */
    private void mark() {
        reqFrom = GameServer.state().requests.size();
        afFrom = AppsFlyerLib.getInstance().loggedEvents.size();
        fbFrom = AppEventsLogger.getLoggedEvents().size();
        faFrom = firebase().size();
    }

    private static List<Map.Entry<String, Bundle>> firebase() {
        return FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).loggedEvents;
    }

    /** The data JSON of each answered log sent to path since mark(). */
    private List<JSONObject> logs(String path) {
        return logs(path, reqFrom);
    }

    /**
     * This form takes an explicit start, so a caller can count logs sent since before launch
     * rather than since the last mark.
     */
    private static List<JSONObject> logs(String path, int from) {
        List<JSONObject> out = new ArrayList<>();
        List<Request> all = GameServer.state().requests;
        for (Request r : all.subList(from, all.size())) {
            // Only requests with a data parameter and a reply count, so unanswered uploads are
            // skipped and the caller keeps polling.
            if (path.equals(r.path) && r.param("data") != null && r.reply != null) {
                // Every counted log must have been answered with body "1". A wrong reply fails the
                // test even inside a polling loop.
                assertEquals("1", r.reply.body);
                try {
                    out.add(new JSONObject(r.param("data")));
                } catch (Exception e) {
                    // The checked JSON exception is rethrown as an AssertionError, so malformed
                    // data fails the test.
                    throw new AssertionError(e);
                }
            }
        }
        return out;
    }

    private List<String> af() {
        List<String> names = new ArrayList<>();
        List<Map.Entry<String, Map<String, Object>>> all = AppsFlyerLib.getInstance().loggedEvents;
        for (Map.Entry<String, Map<String, Object>> e : all.subList(afFrom, all.size())) {
            // Names are copied into a new list, so the returned list is not a view of the shared
            // recorder.
            names.add(e.getKey());
        }
        return names;
    }

    private List<Bundle> fb() {
        List<Bundle> all = AppEventsLogger.getLoggedEvents();
        // Unlike af(), this returns a subList view of the shared list from the mark onward.
        return all.subList(fbFrom, all.size());
    }

    private List<String> fbNames() {
        List<String> names = new ArrayList<>();
        for (Bundle b : fb()) {
            // Facebook bundles carry the event name under the _eventName key.
            names.add(b.getString("_eventName"));
        }
        return names;
    }

    private List<String> fa() {
        List<String> names = firebaseNames();
        // The full name list is rebuilt on each call, then sliced from the Firebase mark.
        return names.subList(faFrom, names.size());
    }

    private static List<String> firebaseNames() {
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, Bundle> e : firebase()) {
            names.add(e.getKey());
        }
        return names;
    }

    /**
     * Arguments come in key, value pairs: param("level", "20") puts level=20.
     */
    private static FNParam param(String... kv) {
        FNParam p = new FNParam();
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        return p;
    }

    /**
     * Returns only when every path has at least count logs since mark(); one short path keeps it
     * waiting.
     */
    private void awaitLogs(int count, String... paths) {
        Harness.await(() -> {
            for (String path : paths) {
                if (logs(path).size() < count) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void roleAndServerLogsReachTheServerAndTheTrackers() throws Exception {
        // Launch happens before mark(), so the init's own requests fall outside the window.
        Harness.launch();
        mark();
        // The uid logged here is the one the create-role log must carry below.
        FNSDK.invoke("logLoginFinish", param("uid", "u777"), null);
        FNSDK.invoke("logCreateRole", param("roleId", "r1", "roleName", "Hero", "serverId", "s9", "serverName", "S9"), null);
        // 15 is not in the manifest's level queue (10-20-30): the server hears it, the trackers don't.
        FNSDK.invoke("logRoleLevel", param("level", "15", "serverId", "s9"), null);
        // Level 20 is in the queue, so only it should show up as achieve_level20 at the trackers.
        FNSDK.invoke("logRoleLevel", param("level", "20", "serverId", "s9"), null);
        FNSDK.invoke("logEnterGame", param("roleId", "r1", "roleName", "Hero", "level", "20", "serverId", "s9", "serverName", "S9"), null);
        // These panel buttons send the server-login and role-login logs. The server-login log is
        // checked below for serverId 999, not the s9 used above.
        Harness.click("hw_api_loginServerLog");
        Harness.click("hw_api_logRoleLoginLog");
        // The online records are saved and uploaded by the timers that the server login starts.
        awaitLogs(1, "/user_create_role.php", "/user_server_login.php", "/user_online.php");
        // Two level logs are expected, one for 15 and one for 20.
        awaitLogs(2, "/role_level.php");

        JSONObject create = logs("/user_create_role.php").get(0);
        assertEquals("u777", create.getString("uid"));
        assertEquals("Hero", create.getString("roleName"));
        assertEquals("s9", create.getString("serverId"));
        // Only presence is checked for advertising_id: it must be non-empty.
        assertFalse(create.getString("advertising_id").isEmpty());
        // The two level uploads may arrive in either order, so 15 then 20 gives "1520" and the
        // reverse gives "2015"; both are accepted.
        String levels = logs("/role_level.php").get(0).getString("roleLevel") + logs("/role_level.php").get(1).getString("roleLevel");
        assertTrue(levels, levels.equals("1520") || levels.equals("2015"));
        assertEquals("999", logs("/user_server_login.php").get(0).getString("serverId"));
        // Only the shape of onlineData is checked: it must contain an underscore.
        assertTrue(logs("/user_online.php").get(0).getString("onlineData").contains("_"));

        // containsAll ignores order and extra events, since other events may also be logged in the
        // window.
        assertTrue(af().containsAll(java.util.Arrays.asList("Create role", "achieve_level20", "Enter game", "Server", "Login role")));
        assertTrue(fbNames().containsAll(java.util.Arrays.asList("Create role", "achieve_level20", "Enter game", "Server", "Login role")));
        // Firebase names have no spaces, so "Create role" becomes CreateRole.
        assertTrue(fa().containsAll(java.util.Arrays.asList("CreateRole", "achieve_level20", "EnterGame", "Server", "LoginRole")));
        // The level that is not in the queue must reach none of the three trackers.
        assertFalse(af().contains("achieve_level15") || fbNames().contains("achieve_level15") || fa().contains("achieve_level15"));
    }

    @Test
    public void customEventsFromThePanelAndTheFacade() throws Exception {
        // Taken before launch, so the init's own activity_open log can be counted at the end.
        int launchFrom = GameServer.state().requests.size();
        // A remote-config key published as true is answered with "<key>_result" once init fetches it.
        FirebaseRemoteConfig.testPublishedValues.put("big_spender", "true");
        Harness.launch();
        // Cleared right after launch, so the published value does not reach later tests.
        FirebaseRemoteConfig.testPublishedValues.clear();
        // No mark exists yet, so this reads every Firebase event from launch.
        assertTrue(firebaseNames().contains("big_spender_result"));
        mark();
        Harness.click("hw_api_eventLog");
        Harness.await(() -> !af().isEmpty());
        // The generic event button sends exactly one CustomEvent to each tracker.
        assertEquals(List.of("CustomEvent"), af());
        assertEquals(List.of("CustomEvent"), fbNames());
        assertEquals(List.of("CustomEvent"), fa());

        mark();
        Harness.click("hw_api_eventAFLog");
        Harness.click("hw_api_eventFBLog");
        Harness.click("hw_api_eventFirebaseLog");
        // Firebase is awaited last, and the AppsFlyer and Facebook clicks are checked once it has
        // arrived.
        Harness.await(() -> !fa().isEmpty());
        assertEquals(List.of("CustomEvent"), af());
        assertEquals(List.of("CustomEvent"), fbNames());
        // The Firebase button sends FirstRecharge rather than CustomEvent.
        assertEquals(List.of("FirstRecharge"), fa());
        // faFrom is the index of the first Firebase event after mark(), which is FirstRecharge
        // here.
        Bundle recharge = firebase().get(faFrom).getValue();
        assertEquals(100.0, recharge.getDouble("value"), 0);
        assertEquals("12345678910", recharge.getString("orderId"));

        mark();
        Harness.click("hw_api_logFinishGuide");
        // The FFA variant is invoked through FNSDK, and it logs the same guide event as the panel
        // button.
        FNSDK.invoke("hw_api_logFinishGuideFFA", null, null);
        Harness.click("hw_api_logPaySuccess");
        Harness.await(() -> fa().size() == 3);
        // AppsFlyer receives only the two guide events and no purchase event here.
        assertEquals(List.of("Finish guide", "Finish guide"), af());
        assertEquals(List.of("FinishGuide", "FinishGuide", "Purchase"), fa());
        // Facebook receives standard event names for the guide and the purchase.
        assertEquals(List.of("fb_mobile_tutorial_completion", "fb_mobile_tutorial_completion", "fb_mobile_purchase"), fbNames());
        Bundle purchase = fb().get(2);
        // _valueToSum is stored as the string "666.0", not as a number.
        assertEquals("666.0", purchase.getString("_valueToSum"));
        assertEquals("KRW", purchase.getString("_currency"));
        assertEquals("10010101", purchase.getString("fb_order_id"));

        mark();
        // The three-argument ad event omits request time and position; the five-argument form adds
        // both.
        Welvaren.getInstance().reportAdvEvent("c1", "a1", "show");
        Welvaren.getInstance().reportAdvEvent("c2", "a2", "click", "1700000000", "top");
        Welvaren.getInstance().activityOpenLog();
        Welvaren.getInstance().activityBeforeLoginLog();
        // The init's own open log and this one.
        Harness.await(() -> logs("/activity_open.php", launchFrom).size() == 2 && logs("/").size() == 2);
        awaitLogs(1, "/activity_before_login.php");
        List<JSONObject> adv = logs("/");
        // The two ad logs may arrive in either order, so each is picked by its adcid.
        JSONObject first = adv.get(0).getString("adcid").equals("c1") ? adv.get(0) : adv.get(1);
        JSONObject second = first == adv.get(0) ? adv.get(1) : adv.get(0);
        assertEquals("show", first.getString("adlogtype"));
        // The three-argument ad event sends no position key.
        assertFalse(first.has("position"));
        assertEquals("a2", second.getString("adid"));
        assertEquals("top", second.getString("position"));
        assertEquals("1700000000", second.getString("request_time"));
    }
}
