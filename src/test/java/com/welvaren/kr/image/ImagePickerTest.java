/*
 * Exercises the image APIs through FNSDK, recording each callback as "code msg value" in results.
 * When the SDK starts an activity for a result, the test answers it through the host activity's
 * shadow. The camera test grants CAMERA, answers the capture, signs in as guest, writes a real PNG
 * to the capture target, uploads it as the head image, then uploads a file that does not exist.
 * The gallery test picks a PNG and then crops with and without an input path. The permission test
 * denies CAMERA, declines the settings dialog, and expects one deny callback.
 */
package com.welvaren.kr.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.welvaren.kr.R;
import com.welvaren.utils.common.permission.core.activity.FNGrantActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.helper.LoginTracker;
import stubserver.MediaEndpoints;
import testsupport.Harness;
import welvaren.funcs.AutoLoginTest;

/** The image APIs of the test panel: camera, gallery, crop, head-image upload; their permissions. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {
    private Activity activity;
    private final List<String> results = new ArrayList<>();

    @Before
    public void launch() {
        activity = Harness.launch();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps the roots it read in a static cache; each test has new storage dirs
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** Invokes api with the key/value pairs; records "code msg value-of-outKey". */
    private void invoke(String api, String outKey, String... kv) {
        FNParam p = new FNParam();
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        // A null out bundle is recorded as "null" instead of failing inside the callback.
        FNSDK.invoke(api, p, (code, msg, out) -> results.add(code + " " + msg + " " + (out == null ? null : out.get(outKey))));
    }

    private static AlertDialog alert(String title) {
        // contentEquals compares the CharSequence title by characters, so a Spanned title still
        // matches.
        Harness.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Answers the Activity the SDK started for a result, as the system would, through the host. */
    private Intent answer(Intent data) {
        // Removes the pending request from the queue; callers wait for one to exist first.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Delivers the result to the host activity's onActivityResult, as the system would.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, data);
        return started;
    }

    private static File png(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40×30 bitmap compressed to PNG gives a real image file for upload and crop.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void cameraPictureIsUploadedAsHeadImage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // fileType dcim puts the output path under DCIM on external storage, as the target below
        // shows.
        invoke("hw_api_pickImageFromCamera", "hw_param_camera_outputPath", "hw_param_camera_outputPath", "demo/cam.png", "hw_param_camera_fileType", "dcim");
        // Waits for either outcome, so an early failure callback is caught by the next assertion.
        Harness.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null || !results.isEmpty());
        assertTrue(results.toString(), results.isEmpty());
        File target = new File(Environment.getExternalStorageDirectory(), "DCIM/demo/cam.png");
        // The camera result carries no data; the picture's location comes from EXTRA_OUTPUT.
        Intent capture = answer(null);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The output is handed to the camera as a content URI from FileProvider, not as a file
        // path.
        assertTrue(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString().startsWith("content://"));
        assertTrue(results.toString(), results.get(0).startsWith("1 ") && results.get(0).contains(target.getPath()));

        // the upload needs a signed-in user
        Dialog panel = ShadowDialog.getLatestDialog();
        // Terms are marked agreed before login is pressed; then the account screen opens and guest
        // is chosen.
        LoginTracker.setTermsAgreed(activity);
        AutoLoginTest.press(panel, "login");
        AutoLoginTest.shown(R.id.bt_ssjj_login).performClick();
        AutoLoginTest.shown(R.id.tv_guest_login).performClick();
        // The panel text containing " guest" shows the sign-in finished.
        Harness.await(() -> AutoLoginTest.panel(panel).contains(" guest"));
        // The answered capture wrote no file, so a PNG is written to the target before uploading.
        png(target);
        int before = MediaEndpoints.uploads.size();
        // A custom size is passed as width*height, here 20*10.
        invoke("hw_api_uploadHeadImage", "hw_param_imageUrl", "hw_param_imagePath", target.getPath(), "hw_param_imageCustomSize", "20*10");
        Harness.await(() -> results.size() == 2);
        assertTrue(results.get(1), results.get(1).startsWith("1 ") && results.get(1).contains(".png"));
        // A successful upload adds exactly one entry to the media endpoint.
        assertEquals(before + 1, MediaEndpoints.uploads.size());

        // a picture that is not there: the failure reaches the game
        invoke("hw_api_uploadHeadImage", "hw_param_imageUrl", "hw_param_imagePath", target.getPath() + ".gone");
        Harness.await(() -> results.size() == 3);
        // Code 0 marks the failed upload of the missing file.
        assertTrue(results.get(2), results.get(2).startsWith("0 "));
    }

    @Test
    public void galleryCopiesThePickAndCropNeedsAnInputPath() throws Exception {
        File picked = png(new File(Environment.getExternalStorageDirectory(), "Pictures/picked.png"));
        invoke("hw_api_pickImageFromLocal", "hw_param_local_outputPath");
        Harness.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // The pick result carries the chosen file as its data URI.
        Intent pick = answer(new Intent().setData(Uri.fromFile(picked)));
        // The gallery request goes through the SDK's SelMIMEActivity.
        assertEquals(SelMIMEActivity.class.getName(), pick.getComponent().getClassName());
        // The picked image is reported from a pick directory, not from its original Pictures path.
        assertTrue(results.toString(), results.get(0).startsWith("1 ") && results.get(0).contains("/pick/picked"));

        // No imagePath is given, so the call fails with "params error" and nothing is started.
        invoke("hw_api_pickImageFromCrop", "hw_param_crop_outputPath", "hw_param_crop_outputPath", "demo/crop.jpg");
        Harness.await(() -> results.size() == 2);
        assertTrue(results.get(1), results.get(1).startsWith("0 params error"));
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());

        // A 1:1 aspect ratio is requested for the crop.
        invoke("hw_api_pickImageFromCrop", "hw_param_crop_outputPath", "hw_param_imagePath", picked.getPath(), "hw_param_crop_outputPath", "demo/crop.jpg",
                "hw_param_crop_aspectW", "1", "hw_param_crop_aspectH", "1");
        Harness.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent crop = answer(null);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // aspectW is passed on to the crop intent as the aspectX extra.
        assertEquals(1, crop.getIntExtra("aspectX", 0));
        // The output "demo/crop.jpg" is reported as Pictures/demo/crop.jpg.
        assertTrue(results.get(2), results.get(2).startsWith("1 ") && results.get(2).contains("Pictures/demo/crop.jpg"));
    }

    @Test
    public void deniedCameraPermissionIsReportedOnce() {
        // CAMERA is not granted here, so the SDK first shows its reason dialog.
        invoke("hw_api_pickImageFromCamera", "hw_param_camera_outputPath", "hw_param_camera_outputPath", "demo/cam.png");
        // the reason first, then the system request in FNGrantActivity
        alert("Permission request").getButton(Dialog.BUTTON_POSITIVE).performClick();
        Harness.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(FNGrantActivity.class.getName(), request.getComponent().getClassName());
        // FNGrantActivity is built from the intent, so the permission result can be fed to it.
        FNGrantActivity grant = Robolectric.buildActivity(FNGrantActivity.class, request).setup().get();
        // The permissions the SDK asked for are read from the request extra.
        String[] asked = request.getStringArrayListExtra("per_request_content").toArray(new String[0]);
        // Delivers a single denied result, as the system would after the user refuses.
        grant.onRequestPermissionsResult(1001, asked, new int[]{PackageManager.PERMISSION_DENIED});
        // then the way to the settings, declined
        alert(activity.getString(R.string.permission_request_help)).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        Harness.await(() -> !results.isEmpty());
        // Only one callback follows the denial and the declined settings dialog.
        assertEquals("[0 permission deny null]", results.toString());
        // The grant activity finishes once the denial is handled.
        assertTrue(grant.isFinishing());
    }
}
