// Stand-in for the Play Games real-time multiplayer callbacks (not served).
package com.google.android.gms.games.multiplayer.realtime;

public interface RealTimeMultiplayer {
    interface ReliableMessageSentCallback {
        void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
    }
}
