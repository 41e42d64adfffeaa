/*
 * Checks the sign-in toggle and the calls that need a signed-in player. Each test starts a game
 * and clears Unity's sends. It then reads the new sends, GoogleSignIn.signedIn and what the
 * achievements and leaderboards classes recorded. answer lets a test give a screen a result other
 * than settle's own. opened drains the started activities so later checks see only new ones.
 */
package com.evvolia.cubepuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private ActivityController<Cubepuzzle> controller;
    private Cubepuzzle game;

    @Before
    public void setUp() {
        Phone.reset();
        controller = Phone.start(null);
        game = controller.get();
        // Start-up sends its own lines to Unity; clearing them lets tests compare the whole list.
        UnityPlayer.sent.clear();
    }

    /** Posts the call and answers the screen that it opens with resultCode and no data. */
    private ShadowActivity.IntentForResult answer(String message, int resultCode) {
        game.GetCSMessage(message);
        // Only the looper is idled, not settle, so the screen that opens is still queued when it
        // is taken and answered below.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult screen = shadowOf(game).getNextStartedActivityForResult();
        shadowOf(game).receiveResult(screen.intent, resultCode, null);
        Phone.settle(game);
        return screen;
    }

    /** The screen opened last, if any; forgets the others. */
    private String opened() {
        Intent last = shadowOf(game).getNextStartedActivity();
        // Everything queued is dropped, so the next check sees only screens opened after this.
        shadowOf(game).clearNextStartedActivities();
        return last == null ? null : last.getAction();
    }

    @Test
    public void signInToggle() {
        Phone.cs(game, "104|0|0");
        // The first 104 signs in and reports 1, then the account name that Phone answers with.
        assertEquals("[hNetworkMessage.GoogleSignResult(1), hNetworkMessage.PlayerName(Player One)]", UnityPlayer.sent.toString());
        Phone.cs(game, "104|0|0");
        assertNull(GoogleSignIn.signedIn);
        assertTrue(Phone.sent("hNetworkMessage.GoogleSignResult(-1)"));
    }

    @Test
    public void cancelledSignInFails() {
        answer("104|0|0", Activity.RESULT_CANCELED);
        assertEquals("[hNetworkMessage.GoogleSignResult(-1)]", UnityPlayer.sent.toString());
        // A cancelled sign-in reports only -1 and leaves an alert showing.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void resumeSignsInSilentlyOnce() {
        Phone.cs(game, "104|0|0");
        opened();
        UnityPlayer.sent.clear();
        // A resume while signed in sends only onResumeCheck and opens no sign-in screen. Once
        // signedIn is null, the next resume reports -1.
        controller.pause().resume();
        Phone.settle(game);
        assertEquals("[GameManager.onResumeCheck()]", UnityPlayer.sent.toString());
        assertNull(opened());
        GoogleSignIn.signedIn = null;
        controller.pause().resume();
        Phone.settle(game);
        assertTrue(Phone.sent("hNetworkMessage.GoogleSignResult(-1)"));
    }

    @Test
    public void achievementsScreenSignsInFirst() {
        // Asking for achievements while signed out signs in first, then opens the achievements
        // screen.
        Phone.cs(game, "107|0|0");
        assertTrue(Phone.sent("hNetworkMessage.GoogleSignResult(1)"));
        assertEquals(AchievementsClient.ACTION_VIEW, opened());
    }

    @Test
    public void leaderboardsScreenAnswering10001SignsOut() {
        Phone.cs(game, "104|0|0");
        UnityPlayer.sent.clear();
        // The 108 call opens the leaderboards screen; answering it with result code 10001 signs
        // out and reports -1.
        assertEquals(LeaderboardsClient.ACTION_VIEW, answer("108|0|0", 10001).intent.getAction());
        assertNull(GoogleSignIn.signedIn);
        assertTrue(Phone.sent("hNetworkMessage.GoogleSignResult(-1)"));
    }

    @Test
    public void aiMatchStartsAfterSignIn() {
        // 126 signs in when needed and starts an AI match. A second call while signed in only
        // starts the match, and the latest alert is no longer showing.
        Phone.cs(game, "126|0|0");
        assertTrue(Phone.sent("hNetworkMessage.GoogleSignResult(1)"));
        assertTrue(Phone.sent("StageSelectManager.MultiAIModeStart()"));
        UnityPlayer.sent.clear();
        Phone.cs(game, "126|0|0");
        assertEquals("[StageSelectManager.MultiAIModeStart()]", UnityPlayer.sent.toString());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void scoresGoToTheirLeaderboards() {
        Phone.cs(game, "104|0|0");
        // Calls 301 to 311 post scores 1 to 11. The leaderboard number is the call minus 300, in
        // two digits: 305|5|0 gives leaderboard_id_05 a best of 5.
        for (int kind = 301; kind <= 311; kind++) Phone.cs(game, kind + "|" + (kind - 300) + "|0");
        for (int i = 1; i <= 11; i++) assertEquals(i, (long) LeaderboardsClient.best.get(String.format("leaderboard_id_%02d", i)));
    }

    @Test
    public void achievementsAreRecorded() {
        Phone.cs(game, "104|0|0");
        // 300|0|0 unlocks achievement_id_01, and 300|2|37 sets achievement_id_03 to 37 steps.
        // 300|99|5 records nothing.
        Phone.cs(game, "300|0|0");
        Phone.cs(game, "300|2|37");
        Phone.cs(game, "300|99|5");
        assertEquals("[achievement_id_01]", AchievementsClient.unlocked.toString());
        assertEquals("{achievement_id_03=37}", AchievementsClient.steps.toString());
    }
}
