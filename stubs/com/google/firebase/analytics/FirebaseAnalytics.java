// Stand-in for Firebase Analytics (not served): it records and prints each logged event as
// "name key=value ...".
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

public class FirebaseAnalytics {
    public static final List<String> logged = Collections.synchronizedList(new ArrayList<String>());

    public static FirebaseAnalytics getInstance(Context context) {
        FirebaseApp.getInstance();
        return new FirebaseAnalytics();
    }

    /**
     * A null params Bundle throws here, though Firebase accepts null.
     */
    public void logEvent(String name, Bundle params) {
        StringBuilder line = new StringBuilder(name);
        for (String key : new TreeSet<>(params.keySet())) {
            line.append(' ').append(key).append('=').append(params.get(key));
        }
        logged.add(line.toString());
        System.out.println("firebase: event " + line);
    }
}
