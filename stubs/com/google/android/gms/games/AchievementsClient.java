// Stand-in for the Play Games achievements client (not served): achievements kept in memory.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AchievementsClient {
    public static final String ACTION_VIEW = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";

    public static final Set<String> unlocked = new HashSet<>();
    /** Steps per incremental achievement; setSteps never lowers them. */
    public static final Map<String, Integer> steps = new HashMap<>();

    public void unlock(String id) {
        unlocked.add(id);
        System.out.println("games: unlock " + id);
    }

    public void setSteps(String id, int numSteps) {
        // Reaching the total never unlocks the achievement here, though the service would unlock
        // it.
        steps.merge(id, numSteps, Math::max);
        System.out.println("games: steps " + id + " " + steps.get(id));
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent(ACTION_VIEW));
    }
}
