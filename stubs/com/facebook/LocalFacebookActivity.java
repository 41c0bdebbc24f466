// Part of the Facebook SDK stand-in: the screen that the Facebook app or web dialog would show for
// a login, a share or a game request. It answers at once for the local test user and returns the
// outcome to the caller's onActivityResult, which the host forwards to its CallbackManager.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.security.SecureRandom;

public class LocalFacebookActivity extends Activity {
    public static final int REQUEST_LOGIN = 0xFB01;
    public static final int REQUEST_SHARE = 0xFB02;
    public static final int REQUEST_GAME_REQUEST = 0xFB03;
    public static final String EXTRA_ERROR = "error";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_ID = "id";
    static final String LOCAL_USER_ID = "100000000000001";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Opens the screen for the given request code (one of the REQUEST_ constants). */
    public static void start(Activity caller, int requestCode) {
        caller.startActivityForResult(new Intent(caller, LocalFacebookActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        String appId = FacebookSdk.getApplicationId();
        if (appId == null) {
            data.putExtra(EXTRA_ERROR, "Facebook SDK is not initialized with an application id");
        } else {
            data.putExtra(EXTRA_APP_ID, appId);
            data.putExtra(EXTRA_USER_ID, LOCAL_USER_ID);
            data.putExtra(EXTRA_ACCESS_TOKEN, randomHex(32));
            data.putExtra(EXTRA_ID, LOCAL_USER_ID + "_" + System.currentTimeMillis());
        }
        setResult(RESULT_OK, data);
        finish();
    }

    private static String randomHex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", RANDOM.nextInt(256)));
        }
        return sb.toString();
    }

    /**
     * Turns the screen's activity result into the callback's outcome: RESULT_OK with data is a
     * success (or the error it names), anything else is a cancel. Returns the data on success.
     */
    public static Intent deliver(int resultCode, Intent data, FacebookCallback<?> callback) {
        if (resultCode != RESULT_OK || data == null) {
            callback.onCancel();
            return null;
        }
        if (data.getStringExtra(EXTRA_ERROR) != null) {
            callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
            return null;
        }
        return data;
    }
}
