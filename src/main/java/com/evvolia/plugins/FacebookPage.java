/*
 * Builds a view intent for a fixed web page without starting it, so the caller chooses whether it
 * opens in a new task.
 */
package com.evvolia.plugins;

import android.content.Intent;
import android.net.Uri;

/**
 * The game's Facebook page.
 */
public class FacebookPage {
    private static final String PAGE_URL = "https://facebook-page.example/cubepuzzle";

    /** newTask starts the page in a task of its own, for callers outside an activity. */
    public static Intent openFacebookPage(boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE_URL));
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
