// Stand-in for Firebase Cloud Messaging (not served by Maven Central): holds only what the app calls.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private volatile boolean autoInitEnabled;

    private FirebaseMessaging() {}

    public static FirebaseMessaging getInstance() { return INSTANCE; }
    public void setAutoInitEnabled(boolean enabled) { autoInitEnabled = enabled; }
    public boolean isAutoInitEnabled() { return autoInitEnabled; }
}
