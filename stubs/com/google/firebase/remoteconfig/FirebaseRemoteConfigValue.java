// Stand-in for Firebase Remote Config's FirebaseRemoteConfigValue: one config value as text.
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfigValue {
    private final String value;

    FirebaseRemoteConfigValue(String value) {
        this.value = value;
    }

    /** "true"/"false" (any case); any other text cannot be read as a boolean and throws. */
    public boolean asBoolean() {
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        throw new IllegalArgumentException("not a boolean: " + value);
    }
}
