// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging). The real
// SDK registers the app with the Google push service, which cannot be had under Robolectric; here
// a topic subscription is only recorded (and logged) and the returned task is already complete.
package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final String TAG = "FirebaseMessaging";
    private static FirebaseMessaging instance;

    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    /**
     * Made on first use with no Firebase app needed, unlike the SDK, which throws when the default
     * app is not initialised.
     */
    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        synchronized (topics) {
            topics.add(topic);
        }
        Log.d(TAG, "Subscribed to topic " + topic + " (no push service: recorded only)");
        return Tasks.forResult(null);
    }
}
