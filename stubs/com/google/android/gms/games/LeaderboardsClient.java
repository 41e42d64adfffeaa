// Stand-in for the Play Games leaderboards client (not served): best scores kept in memory.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    public static final String ACTION_VIEW = "com.google.android.gms.games.VIEW_LEADERBOARDS";

    /** The best score submitted to each leaderboard. */
    public static final Map<String, Long> best = new HashMap<>();

    public void submitScore(String leaderboardId, long score) {
        // Keeps one best score per board here, with no time spans; the printed score is the
        // submitted one.
        best.merge(leaderboardId, score, Math::max);
        System.out.println("games: score " + leaderboardId + " " + score);
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent(ACTION_VIEW));
    }
}
