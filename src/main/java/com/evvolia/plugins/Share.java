/*
 * Wraps a plain-text ACTION_SEND intent that carries the subject and the text in a chooser whose
 * title is also the subject; the caller starts it.
 */
package com.evvolia.plugins;

import android.content.Intent;

/**
 * The system's share list for a text.
 */
public class Share {
    public static Intent showShareList(String subject, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, subject);
        send.putExtra(Intent.EXTRA_TEXT, text);
        return Intent.createChooser(send, subject);
    }
}
