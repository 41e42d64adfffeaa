// Stand-in for the Play Games real-time multiplayer client (not served). create() answers through
// the RoomConfig's callbacks on the main thread. The other player joins, sends and leaves only when
// a test's call (peerJoins, peerSends, peerLeaves) says so; what we send is kept in `sent`.
package com.google.android.gms.games;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RealTimeMultiplayerClient {
    private static final String PEER_ID = "p_2";
    private static int rooms = 0;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Player me;
    private RoomConfig config;
    /** The room we are in, or null. */
    public Room room;
    /** Every reliable message we sent, in order. */
    public final List<byte[]> sent = Collections.synchronizedList(new ArrayList<byte[]>());
    private int tokens = 0;

    RealTimeMultiplayerClient(Player me) {
        this.me = me;
    }

    /**
     * Always reports OK and adds no other player by itself; the real client can report failures
     * and matches players through the service.
     */
    public void create(final RoomConfig roomConfig) {
        config = roomConfig;
        room = new Room("room-" + (++rooms));
        room.getParticipants().add(new Participant("p_1", me.getPlayerId(), me.getDisplayName()));
        final Room created = room;
        main.post(new Runnable() {
            public void run() {
                roomConfig.getRoomUpdateCallback().onRoomCreated(GamesCallbackStatusCodes.OK, created);
            }
        });
    }

    public Task<Void> leave(final RoomConfig roomConfig, final String roomId) {
        room = null;
        main.post(new Runnable() {
            public void run() {
                roomConfig.getRoomUpdateCallback().onLeftRoom(GamesCallbackStatusCodes.OK, roomId);
            }
        });
        return Tasks.forResult(null);
    }

    public synchronized Task<Integer> sendReliableMessage(byte[] message, String roomId, String recipientParticipantId,
                                                          final RealTimeMultiplayer.ReliableMessageSentCallback callback) {
        sent.add(message.clone());
        final int token = ++tokens;
        if (callback != null) {
            main.post(new Runnable() {
                public void run() {
                    // Reports OK to PEER_ID whatever recipient and room were passed; the real
                    // callback names the actual recipient and can report failure.
                    callback.onRealTimeMessageSent(GamesCallbackStatusCodes.OK, token, PEER_ID);
                }
            });
        }
        return Tasks.forResult(token);
    }

    /** The other player joins: we are connected to the room, then the room is connected. */
    public void peerJoins(String displayName) {
        room.getParticipants().add(new Participant(PEER_ID, "player:" + displayName, displayName));
        config.getRoomStatusUpdateCallback().onConnectedToRoom(room);
        config.getRoomUpdateCallback().onRoomConnected(GamesCallbackStatusCodes.OK, room);
    }

    public void peerSends(byte[] message) {
        config.getOnMessageReceivedListener().onRealTimeMessageReceived(new RealTimeMessage(message));
    }

    public void peerLeaves() {
        config.getRoomStatusUpdateCallback().onPeerLeft(room, Collections.singletonList(PEER_ID));
    }
}
