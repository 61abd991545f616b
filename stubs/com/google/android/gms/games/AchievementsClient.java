/*
 * Stand-in for Google Play Games' AchievementsClient, which no registry serves: unlock() records
 * the achievement for the signed-in player, in memory for the process; getAchievementsIntent()
 * gives the Intent of the screen that shows them.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AchievementsClient {
    /* Unlocked achievement ids by player id. */
    private static final Map<String, Set<String>> unlocked = new HashMap<>();

    private final GoogleSignInAccount account;

    AchievementsClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public void unlock(String id) {
        unlocked.computeIfAbsent(account.getId(), k -> new HashSet<>()).add(id);
    }

    public Task<Intent> getAchievementsIntent() {
        return Task.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }

    /* The stand-in's own: whether the player has unlocked the achievement. */
    public static boolean isUnlocked(String playerId, String achievementId) {
        Set<String> ids = unlocked.get(playerId);
        return ids != null && ids.contains(achievementId);
    }

    /* The stand-in's own: forgets every unlock, as at the start of the process. */
    public static void reset() {
        unlocked.clear();
    }
}
