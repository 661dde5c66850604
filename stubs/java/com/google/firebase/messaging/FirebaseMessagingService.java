// Stand-in for the push service's receiving service (Firebase Cloud Messaging; the push service is
// not part of this project). There is no push server: a run or test hands a message in with
// deliver(message), or starts the service with an intent whose extras are the data map. Either
// way onMessageReceived(message) runs on a worker thread, as the push service calls it.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public abstract class FirebaseMessagingService extends Service {

    /** Called with each message that arrives. */
    public void onMessageReceived(RemoteMessage message) {
    }

    /** Hands the message to onMessageReceived(message) on a worker thread; returns the started thread. */
    public Thread deliver(final RemoteMessage message) {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                onMessageReceived(message);
            }
        });
        worker.start();
        return worker;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Map<String, String> data = new HashMap<String, String>();
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras != null) {
            // Every extra becomes a data entry here, whereas RemoteMessage.getData leaves out the
            // push service's reserved keys, such as from and those starting with google.
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value != null) {
                    data.put(key, value.toString());
                }
            }
        }
        deliver(new RemoteMessage(data));
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
