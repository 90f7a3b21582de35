package com.google.firebase.iid;

import java.util.UUID;

/** Stand-in for Firebase's instance id: one random device token per process. */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    /**
     * Makes a new token for each process and never gives null, whereas Firebase keeps the token
     * across restarts and getToken may return null.
     */
    private final String token = "fcm-" + UUID.randomUUID();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }
}
