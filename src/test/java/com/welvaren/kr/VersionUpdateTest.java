/*
 * Sets the installed version name to 1.10, publishes a release for the client id on the HF
 * endpoints, and calls versionUpdate. check() then waits until the version-info request has a
 * reply. A newer release shows an alert whose positive button records "download" through the
 * callback and leads to a download request. An equal or older release shows no alert and records
 * no step. Each callback hook appends one word to steps, so the list shows which path ran.
 */
package com.welvaren.kr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

import com.welvaren.open.Welvaren;
import com.welvaren.sdk.kr.demo.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.core.LoginCallback;
import app.core.SdkConfig;
import stubserver.GameServer;
import stubserver.HfEndpoints;
import stubserver.Request;
import testsupport.Harness;

/** Version update from the facade: the server's release is offered when newer, and nothing happens when it is not. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {
    private MainActivity activity;
    /**
     * This records callback hooks in call order, for example "[download]" after accepting a newer
     * release.
     */
    private final List<String> steps = new ArrayList<>();
    private final LoginCallback callback = new LoginCallback() {
        @Override
        public void onStorageUnavailable() {
            steps.add("storage");
        }

        @Override
        public void onDownloadStart() {
            steps.add("download");
        }

        @Override
        public void onForceDownloadStart() {
            steps.add("force");
        }
    };

    @Before
    public void launch() {
        activity = Harness.launch();
        // Changes the version name that the package manager reports for this app, so the server
        // release is compared against 1.10.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "1.10";
        // With storage mounted, accepting a newer release is expected to record "download" rather
        // than "storage".
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Asks the server and waits for its answer to be handled. */
    private Request check(String release) {
        HfEndpoints.releases.put(SdkConfig.getInstance().getClientId(), release);
        // Requests made before this call are skipped, so check() can run several times in one
        // test.
        int before = GameServer.state().requests.size();
        Welvaren.getInstance().versionUpdate(activity, callback);
        Harness.await(() -> GameServer.state().requests.stream().skip(before)
                .anyMatch(r -> r.path.equals("/service/version/get_info") && r.reply != null));
        Harness.await(() -> true);
        // Returns the first version-info request after the call; the await above ensures one
        // exists before get().
        return GameServer.state().requests.stream().skip(before).filter(r -> r.path.equals("/service/version/get_info")).findFirst().get();
    }

    @Test
    public void newerReleaseOfferedThenDownloaded() {
        Request info = check("1.11");
        assertEquals(SdkConfig.getInstance().getClientId(), info.param("client_id"));
        Harness.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // The alert shows the release as "Version 1.11".
        assertEquals("Version 1.11", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.await(() -> !steps.isEmpty());
        assertEquals("[download]", steps.toString());
        // Searches all requests for the download call that follows the accepted offer.
        Harness.await(() -> GameServer.state().requests.stream().anyMatch(r -> r.path.equals("/service/version/download")));
    }

    /** Versions compare part by part as numbers: 1.10 is newer than 1.9. */
    @Test
    public void currentOrOlderReleaseDoesNothing() {
        // 1.10 equals the installed version. 1.9 is lower because the second parts compare as
        // numbers, 9 against 10. So neither release offers anything.
        check("1.10");
        check("1.9");
        // A null latest alert means no alert dialog was shown at any point in this test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(steps.isEmpty());
    }
}
