package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Firebase's push message: the data pairs it was built with. */
public class RemoteMessage {
    private final Map<String, String> data;

    /**
     * A public map constructor, whereas Firebase builds messages itself or through
     * RemoteMessage.Builder.
     */
    public RemoteMessage(Map<String, String> data) {
        this.data = new HashMap<String, String>(data);
    }

    public Map<String, String> getData() {
        return data;
    }
}
