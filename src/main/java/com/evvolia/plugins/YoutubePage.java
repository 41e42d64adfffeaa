/*
 * Opens a fixed channel page at once by starting a view intent from the given activity, where the
 * other page helpers only return an intent.
 */
package com.evvolia.plugins;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * The game's YouTube channel.
 */
public class YoutubePage {
    private static final String CHANNEL_URL = "https://youtube-channel.example/cubepuzzle";

    public static void openYoutubePage(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CHANNEL_URL)));
    }
}
