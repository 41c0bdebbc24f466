// Part of the Google sign-in stand-in (play-services-auth and the Credential Manager provider of
// Google Play services): the one local test user that every sign-in path signs in, and the ID
// token made for it. The token is an unsigned JWT ("alg":"none"): base64url(header) + "." +
// base64url(payload) + "." with payload {iss, aud (the server client id), sub, email, name, iat, exp}.
package com.google.android.gms.auth.api.signin;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class LocalGoogleUser {
    public static final String ID = "100000000000000000001";
    public static final String EMAIL = "tester@example.com";
    public static final String DISPLAY_NAME = "Local Tester";

    private LocalGoogleUser() {
    }

    /** An ID token for the test user, issued now for one hour, with the given audience. */
    public static String idToken(String audience) {
        try {
            long now = System.currentTimeMillis() / 1000;
            JSONObject payload = new JSONObject()
                    .put("iss", "local-google-signin")
                    .put("aud", audience == null ? "" : audience)
                    .put("sub", ID)
                    .put("email", EMAIL)
                    .put("name", DISPLAY_NAME)
                    .put("iat", now)
                    .put("exp", now + 3600);
            return b64("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + b64(payload.toString()) + ".";
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(String s) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }
}
