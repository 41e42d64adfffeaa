// Stand-in for Firebase's app (not served): initialising it is what the other Firebase stand-ins need.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    /** The default app once initialised, else null. */
    public static FirebaseApp instance;

    /**
     * Never null here; Firebase's returns null without configured options.
     */
    public static FirebaseApp initializeApp(Context context) {
        if (instance == null) instance = new FirebaseApp();
        return instance;
    }

    public static FirebaseApp getInstance() {
        if (instance == null) throw new IllegalStateException("Default FirebaseApp is not initialized");
        return instance;
    }
}
