/*
 * Checks saving and loading through a Games snapshot named cubeSave. Saves go out only while
 * signed in, and the last one wins. Signing in loads the stored text into Unity. A conflict
 * resolves to the snapshot with the larger third argument. SnapshotCoordinator lets a name be open
 * only once at a time.
 */
package com.evvolia.cubepuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evvolia.util.SnapshotCoordinator;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SavedGamesTest {
    private Cubepuzzle game;

    @Before
    public void setUp() {
        Phone.reset();
        game = Phone.startGame();
    }

    private static String savedText() throws Exception {
        // Reads cubeSave's stored bytes as text with the default charset; fails if nothing was
        // saved under that name.
        return new String(SnapshotsClient.saved.get("cubeSave").getSnapshotContents().readFully());
    }

    @Test
    public void saveWritesOnlyWhenSignedIn() throws Exception {
        // Before 104 signs in, the save writes nothing.
        game.mySavedGameSave("stage=1");
        Phone.settle(game);
        assertFalse(SnapshotsClient.saved.containsKey("cubeSave"));
        Phone.cs(game, "104|0|0");
        game.mySavedGameSave("stage=12;gold=300");
        Phone.settle(game);
        assertEquals("stage=12;gold=300", savedText());
        // Two saves before one settle leave only the later one, stage=14.
        game.mySavedGameSave("stage=13");
        game.mySavedGameSave("stage=14");
        Phone.settle(game);
        assertEquals("stage=14", savedText());
    }

    @Test
    public void signInLoadsTheSavedGame() {
        Phone.cs(game, "104|0|0");
        // With nothing saved, sign-in sends no load.
        assertFalse(UnityPlayer.sent.toString().contains("NativeLoadData"));
        SnapshotsClient.saved.put("cubeSave", new Snapshot("cubeSave", "stage=12;gold=300".getBytes(), 1));
        // The second 104 signs out and the third signs in again, which loads the snapshot just
        // put.
        Phone.cs(game, "104|0|0");
        Phone.cs(game, "104|0|0");
        assertTrue(Phone.sent("hDataManager.NativeLoadData(stage=12;gold=300)"));
    }

    @Test
    public void newerVersionWinsAConflict() throws Exception {
        SnapshotsClient.saved.put("cubeSave", new Snapshot("cubeSave", "old".getBytes(), 1000));
        SnapshotsClient.conflicts.put("cubeSave", new Snapshot("cubeSave", "new".getBytes(), 2000));
        // Signing in meets the conflict between 1000 and 2000. It keeps new both in m_saveString
        // and in storage, and drops the conflict.
        Phone.cs(game, "104|0|0");
        assertEquals("new", game.m_saveString);
        assertEquals("new", savedText());
        assertTrue(SnapshotsClient.conflicts.isEmpty());
    }

    @Test
    public void coordinatorOpensANameOnce() {
        SnapshotCoordinator coordinator = SnapshotCoordinator.getInstance();
        SnapshotsClient client = new SnapshotsClient();
        // The first open succeeds once posted work runs. A second open of the same name fails
        // while the first is open. waitForClosed completes only after commitAndClose runs and the
        // looper idles.
        Task<SnapshotsClient.DataOrConflict<Snapshot>> open = coordinator.open(client, "slot", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(coordinator.open(client, "slot", true).isSuccessful());
        Task<?> closed = coordinator.waitForClosed("slot");
        assertFalse(closed.isComplete());
        coordinator.commitAndClose(client, open.getResult().getData(), new SnapshotMetadataChange.Builder().build());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(closed.isSuccessful());
    }
}
