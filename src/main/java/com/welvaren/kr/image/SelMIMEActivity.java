/*
 * Opens the system photo picker when the activity is first created and returns the chosen media
 * URI to the caller as the activity result. The "type" intent extra picks the filter: "image" or
 * "video", in any letter case, restrict the picker, and anything else, including a missing extra,
 * allows both. MyActivityResultCallback receives the pick, sets RESULT_OK or RESULT_CANCELED and
 * finishes the activity, so the activity lives for a single pick only.
 */
package com.welvaren.kr.image;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;

public class SelMIMEActivity extends ComponentActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Registers a photo picker activity launcher in single-select mode.
        super.onCreate(savedInstanceState);
        // The launcher is registered on every creation, before the early return below, so a picker
        // result that arrives after the activity was recreated still reaches the callback.
        ActivityResultLauncher<PickVisualMediaRequest> pickMedia =
                registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), new MyActivityResultCallback());

        String type = getIntent().getStringExtra("type");
        // A non-null saved state means the activity was recreated while the picker was already
        // open, and launching again would open a second picker.
        if (savedInstanceState != null) {
            return;
        }

        ActivityResultContracts.PickVisualMedia.VisualMediaType mediaType;
        if ("image".equalsIgnoreCase(type)) {
            mediaType = ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE;
            pickMedia.launch(new PickVisualMediaRequest.Builder()
                    .setMediaType(mediaType)
                    .build());
        } else if ("video".equalsIgnoreCase(type)) {
            mediaType = ActivityResultContracts.PickVisualMedia.VideoOnly.INSTANCE;
            pickMedia.launch(new PickVisualMediaRequest.Builder()
                    .setMediaType(mediaType)
                    .build());
        } else {
            mediaType = ActivityResultContracts.PickVisualMedia.ImageAndVideo.INSTANCE;
            pickMedia.launch(new PickVisualMediaRequest.Builder()
                    .setMediaType(mediaType)
                    .build());
        }
    }


    public class MyActivityResultCallback implements ActivityResultCallback<Uri> {
        @Override
        public void onActivityResult(Uri uri) {
            // A null URI means the user left the picker without choosing anything.
            if (uri != null) {
                Log.i("SelMIMEActivity", "Selected URI: " + uri);
                Intent intent = new Intent();
                intent.setData(uri);
                // Asks the resolver to keep the read grant across process restarts, so the caller
                // can open the URI later and not only during this session.
                getApplicationContext().getContentResolver().takePersistableUriPermission(uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
                SelMIMEActivity.this.setResult(Activity.RESULT_OK,intent);
            } else {
                Log.i("SelMIMEActivity", "No media selected");
                SelMIMEActivity.this.setResult(Activity.RESULT_CANCELED,new Intent());
            }
            // Finishing in both branches closes the activity as soon as the result is set and
            // returns control to the caller.
            SelMIMEActivity.this.finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("SelMIMEActivity", "onDestroy");

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }
}
