// Stand-in for the push service's message (Firebase Cloud Messaging's RemoteMessage; the push
// service is not part of this project). It carries the message's data map.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<String, String>(data));
    }

    /** The message's data map. */
    public Map<String, String> getData() {
        return data;
    }
}
