/*
 * Plays a real-time match against the client the game keeps, acting as the other player through
 * peerJoins, peerSends and peerLeaves. What the game sent is read from client.sent. Messages are
 * 13-byte arrays whose first byte is a type letter. The handshake runs K, U and two C messages,
 * whose random bytes decide which side picks the stage with G. The room works on its own thread,
 * so the tests poll, and each test ends by leaving the room and sleeping.
 */
package com.evvolia.cubepuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.games.RealTimeMultiplayerClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MultiplayerTest {
    private ActivityController<Cubepuzzle> controller;
    private Cubepuzzle game;
    private RealTimeMultiplayerClient client;

    @Before
    public void setUp() throws Exception {
        Phone.reset();
        // 104 signs in and 109 starts matching, which shows the waiting screen. mStartTime is
        // zeroed before every 109 call in this class.
        controller = Phone.start(null);
        game = controller.get();
        Phone.cs(game, "104|0|0");
        game.mStartTime = 0;
        Phone.cs(game, "109|0|0");
        assertTrue(Phone.sent("hNetworkMessage.MultiWatingShow()"));
        client = game.mRealTimeMultiplayerClient;
    }

    /** Leaves the room and lets its work thread see that before a new match starts one. */
    @After
    public void leave() throws InterruptedException {
        game.leaveRoom();
        Thread.sleep(300);
    }

    private static byte[] msg(char type, int... bytes) {
        // Builds the message with the ints cut to bytes from index 1, leaving the rest zero. For
        // example, msg('G', 0xFF) is G, then -1, then eleven zeros.
        byte[] m = new byte[13];
        m[0] = (byte) type;
        for (int i = 0; i < bytes.length; i++) m[i + 1] = (byte) bytes[i];
        return m;
    }

    /** Waits for the n-th message of that type that we send to the other player, and returns it. */
    private byte[] ourMessage(char type, int n) throws InterruptedException {
        // Polls a toArray copy of client.sent every 50 ms for at most 100 tries, about five
        // seconds. Only messages of the given type are counted, so n = 2 skips the first one.
        for (int tries = 0; tries < 100; tries++) {
            int seen = 0;
            for (byte[] m : client.sent.toArray(new byte[0][])) {
                if (m[0] == type && ++seen == n) return m;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("we sent no " + type);
    }

    /** The other player joins and checks the connection; its P_CONFIRM carries random and country "kr". */
    private void joinAndConfirm(int random) throws InterruptedException {
        // Each reply waits for the game's matching message first, so the game meets the peer's
        // messages in handshake order.
        client.peerJoins("Rival");
        assertTrue(Phone.sent("hNetworkMessage.OppName(Rival)"));
        ourMessage('K', 1);
        client.peerSends(msg('K'));
        ourMessage('U', 1);
        client.peerSends(msg('U'));
        byte[] ours = ourMessage('C', 1);
        // Our first C is echoed back unchanged. Only after the game sends a second C does the peer
        // send its own, with random in bytes 1 to 4 and k, r as its country.
        client.peerSends(ours.clone());
        ourMessage('C', 2);
        client.peerSends(msg('C', random, random, random, random, 'k', 'r'));
    }

    private void startAsPicker() throws InterruptedException {
        // With every random byte -1, the game's side picks, as OppNation(0|kr) shows. Our G
        // carries the kind that Unity was asked to load. The peer answers with -1, the same value
        // the game sends when the other side picks.
        joinAndConfirm(-1);
        assertTrue(Phone.waitFor("hNetworkMessage.OppNation(0|kr)", 5000));
        int kind = ourMessage('G', 1)[1];
        assertTrue(Phone.sent("hDataManager.GetStageDataKind(" + kind + ")"));
        client.peerSends(msg('G', 0xFF));
        assertTrue(Phone.waitFor("hNetworkMessage.MultiPlayStart()", 5000));
    }

    @Test
    public void higherRandomPicksTheStage() throws InterruptedException {
        startAsPicker();
    }

    @Test
    public void lowerRandomTakesTheOthersStage() throws InterruptedException {
        // With 127 in every byte, the peer picks. Our G carries -1, and Unity loads the peer's
        // kind, 42.
        joinAndConfirm(127);
        assertTrue(Phone.waitFor("hNetworkMessage.OppNation(1|kr)", 5000));
        assertEquals(-1, ourMessage('G', 1)[1]);
        client.peerSends(msg('G', 42));
        assertTrue(Phone.sent("hDataManager.GetStageDataKind(42)"));
        assertTrue(Phone.waitFor("hNetworkMessage.MultiPlayStart()", 5000));
    }

    @Test
    public void noOtherPlayerFallsBackToAi() throws InterruptedException {
        // If no peer joins, the game starts an AI match within 30 s, with the room already left.
        assertTrue(Phone.waitFor("hNetworkMessage.MatchingFailAIStart(abc)", 30000));
        assertNull(client.room);
    }

    @Test
    public void gameMessagesGoBothWays() throws InterruptedException {
        startAsPicker();
        String[][] calls = {{"505|7|0", "I", "7"}, {"500|0|0", "T", "0"}, {"508|3|0", "R", "3"}, {"507|0|0", "A", "0"}};
        for (String[] call : calls) {
            Phone.cs(game, call[0]);
            byte[] last = client.sent.get(client.sent.size() - 1);
            assertEquals(call[1] + call[2], (char) last[0] + "" + last[1]);
        }
        client.peerSends(msg('I', 7));
        client.peerSends(msg('T'));
        client.peerSends(msg('A'));
        client.peerSends(msg('R', 3));
        assertTrue(Phone.sent("MultiOppCube.OppMoveCube(7)") && Phone.sent("MultiOppCube.OppItem()")
                && Phone.sent("MultiOppCube.OppSuccess()") && Phone.sent("hNetworkMessage.RecvMultiRematch(3)"));
        client.peerLeaves();
        assertTrue(Phone.sent("hNetworkMessage.NativeOppExit(abc)"));
        assertNull(client.room);
    }

    @Test
    public void silentOtherPlayerTimesOut() throws InterruptedException {
        startAsPicker();
        // With no further peer messages, the game reports the peer gone within 40 s and leaves the
        // room. By then it has sent at least five P messages.
        assertTrue(Phone.waitFor("hNetworkMessage.NativeOppExit(abc)", 40000));
        ourMessage('P', 5);
        assertNull(client.room);
    }

    @Test
    public void exitAndCancelLeaveTheRoom() throws InterruptedException {
        // 503 leaves the room before any peer joins; 506 leaves it once the match has started.
        Phone.cs(game, "503|0|0");
        assertNull(client.room);
        leave();
        game.mStartTime = 0;
        Phone.cs(game, "109|0|0");
        startAsPicker();
        Phone.cs(game, "506|0|0");
        assertNull(client.room);
    }

    @Test
    public void pauseLeavesTheRoom() throws InterruptedException {
        // Pausing while matching cancels the matching screen. Pausing in a started match reports
        // NativeMeExit. Either way the room is gone.
        controller.pause();
        assertTrue(Phone.sent("matchingSuccessBg.MultiCancelBt()"));
        assertNull(client.room);
        controller.resume();
        leave();
        game.mStartTime = 0;
        Phone.cs(game, "109|0|0");
        startAsPicker();
        controller.pause();
        assertTrue(Phone.sent("hNetworkMessage.NativeMeExit(abc)"));
        assertNull(client.room);
    }
}
