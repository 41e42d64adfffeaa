/*
 * Declares only the callback a listener implements to hear that purchases changed.
 */
package com.evvolia.util;

/**
 * Holds the listener for the store's purchases-updated broadcast.
 */
public class IabBroadcastReceiver {
    public interface IabBroadcastListener {
        void receivedBroadcast();
    }
}
