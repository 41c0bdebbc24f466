/*
 * Checks the app start under Robolectric: launching MainActivity must init the SDK against the
 * game server and show the test panel with every listed button. The first test looks each button
 * name up in the panel, checks the "Init succeeded" text and an init request on the server, then
 * dumps the panel to target. The second test points the HTTP and HTTPS proxy ports at a closed
 * local port and checks that init still reports success. dump writes the panel's text and, where
 * rendering works, a PNG.
 */
package com.welvaren.sdk.kr.demo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.GameServer;
import testsupport.Harness;

/** The start: the launcher loads the adapters through the platform, inits the SDK and shows the test panel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherInitsAgainstTheServerAndShowsTheTestPanel() throws Exception {
        MainActivity activity = Harness.launch();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertNotNull("test panel", panel);
        View root = panel.getWindow().getDecorView();
        // Each name is looked up in the panel's view tree; the assert message is the name, so a
        // failure shows which button is gone.
        for (String call : new String[]{"login", "switchUser", "pay", "logout", "logLoginFinish",
                "logSelectServer", "logCreateRole", "logRoleLevel", "logEnterGame", "showPlatformExitDialog"}) {
            assertNotNull(call, Harness.find(root, call));
        }
        for (String api : new String[]{"kr_api_showEventPage", "kr_api_getLanguage", "hw_api_deleteAccount",
                "hw_api_showHFGame", "hw_api_translateContent", "hw_api_eventLog", "kr_api_facebookApiInvites"}) {
            assertNotNull(api, Harness.find(root, api));
        }
        assertTrue(Harness.text(activity.getWindow().getDecorView()).contains("Init succeeded"));
        // Init is confirmed both by the activity's text and by an init_info.php request the server
        // recorded.
        assertTrue("init reached the server", GameServer.state().requests.stream().anyMatch(r -> r.path.endsWith("init_info.php")));
        dump(root);
    }

    @Test
    public void initDoesNotWaitForAnUnreachableServer() throws Exception {
        // Harness.prepare is used instead of launch so the activity is built here only after the
        // proxy ports are set.
        Harness.prepare();
        int closedPort;
        // Binding port 0 gets a free loopback port, and closing the socket at once leaves a port
        // nothing listens on.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        // Both proxy ports point at the closed port, so requests routed through the proxy find
        // nothing listening.
        System.setProperty("http.proxyPort", String.valueOf(closedPort));
        System.setProperty("https.proxyPort", String.valueOf(closedPort));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Harness.await(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(Harness.text(activity.getWindow().getDecorView()).contains("Init succeeded"));
    }

    /** Writes the panel's text, and a PNG where the machine renders, under target/ (the start command's output). */
    private static void dump(View root) throws Exception {
        File dir = new File("target");
        File txt = new File(dir, "start-screen.txt");
        Files.write(txt.toPath(), Harness.text(root).getBytes(StandardCharsets.UTF_8));
        System.out.println("Screen text: " + txt.getAbsolutePath());
        try {
            // Width and height are at least 1 because createBitmap rejects zero sizes, as a view
            // not yet laid out would give.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(dir, "start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen image: " + png.getAbsolutePath());
        } catch (Throwable e) {
            System.out.println("No screen image on this machine: " + e);
        }
    }
}
