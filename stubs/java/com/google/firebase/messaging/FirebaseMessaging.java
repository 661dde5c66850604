// Stand-in for the push service's client (Firebase Cloud Messaging; the push service is not part
// of this project). There is no push server: subscribing records the topic in topics, which a
// test can read.
package com.google.firebase.messaging;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    /** Topics subscribed to, each once, in the order of their first subscription. */
    public final List<String> topics = new CopyOnWriteArrayList<String>();

    /** The instance. */
    public static FirebaseMessaging getInstance() {
        return instance;
    }

    /** Subscribes to the topic. */
    public void subscribeToTopic(String topic) {
        // Any name is kept as given here, while FirebaseMessaging rejects names outside its topic
        // pattern and returns a Task.
        synchronized (topics) {
            if (!topics.contains(topic)) {
                topics.add(topic);
            }
        }
    }
}
