package com.google.firebase.remoteconfig;

/** Stand-in for FirebaseRemoteConfigValue: a value as the Remote Config stand-in gives it. */
public final class FirebaseRemoteConfigValue {
    private final String value;

    public FirebaseRemoteConfigValue(String value) {
        this.value = value;
    }

    public String asString() {
        return value;
    }
}
