package com.google.firebase.remoteconfig;

/**
 * Test-only access to the remote-config stand-in: publishes a value, or withdraws it with null.
 */
public final class RemoteConfigForTests {

    public static void publish(String key, String value) {
        FirebaseRemoteConfig.publish(key, value);
    }
}
