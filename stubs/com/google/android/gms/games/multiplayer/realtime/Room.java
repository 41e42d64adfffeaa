// Stand-in for a Play Games real-time room (not served).
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

/**
 * An interface in Play Games; here a class made from an id.
 */
public class Room {
    private final String roomId;
    private final ArrayList<Participant> participants = new ArrayList<>();

    public Room(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public ArrayList<Participant> getParticipants() {
        return participants;
    }

    public String getParticipantId(String playerId) {
        for (Participant p : participants) {
            if (p.getPlayerId().equals(playerId)) return p.getParticipantId();
        }
        return null;
    }
}
