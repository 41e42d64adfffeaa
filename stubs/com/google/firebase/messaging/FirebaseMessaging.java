// Stand-in for Firebase Cloud Messaging (not served): it records and prints the subscribed topics.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {
    public static final Set<String> topics = Collections.synchronizedSet(new HashSet<String>());

    public static FirebaseMessaging getInstance() {
        FirebaseApp.getInstance();
        return new FirebaseMessaging();
    }

    /**
     * Completes at once, without the network call Firebase makes.
     */
    public Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        System.out.println("firebase: subscribed " + topic);
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        topics.remove(topic);
        System.out.println("firebase: unsubscribed " + topic);
        return Tasks.forResult(null);
    }
}
