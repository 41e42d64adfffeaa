/*
 * Checks the 116 reward call against a local reward server. The server is fed a temp file that
 * grants 500 to this device's uuid. The first claim reports 500 and the second -1. Once the server
 * is stopped, the call still answers -1 within ten seconds.
 */
package com.evvolia.cubepuzzle;

import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import rewardserver.RewardServer;

@RunWith(RobolectricTestRunner.class)
public class RewardTest {
    @Test
    public void rewardIsPaidOnce() throws Exception {
        Phone.reset();
        Cubepuzzle game = Phone.startGame();
        String uuid = Cubepuzzle.getDeviceUuid();
        File rewards = File.createTempFile("rewards", ".txt");
        Files.write(rewards.toPath(), (uuid + "=500\n").getBytes());
        HttpServer server = RewardServer.start(rewards.getPath());
        try {
            Phone.cs(game, "116|" + uuid + "|99");
            assertTrue(Phone.waitFor("hNetworkMessage.NativeRewardResult(500)", 10000));
            Phone.cs(game, "116|" + uuid + "|99");
            assertTrue(Phone.waitFor("hNetworkMessage.NativeRewardResult(-1)", 10000));
        } finally {
            server.stop(0);
        }
        // Clearing the sends makes the last wait see only the answer to the call made with no
        // server running.
        UnityPlayer.sent.clear();
        Phone.cs(game, "116|" + uuid + "|99");
        assertTrue(Phone.waitFor("hNetworkMessage.NativeRewardResult(-1)", 10000));
    }
}
