/*
 * Stand-in for Google Play Games' LeaderboardScore, which no registry serves: a player's score on
 * a board, with its rank (from 1) and tag.
 */
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

public class LeaderboardScore {
    private final long rank;
    private final Player scoreHolder;
    private final long rawScore;
    private final String scoreTag;

    public LeaderboardScore(long rank, Player scoreHolder, long rawScore, String scoreTag) {
        this.rank = rank;
        this.scoreHolder = scoreHolder;
        this.rawScore = rawScore;
        this.scoreTag = scoreTag;
    }

    public long getRank() {
        return rank;
    }

    public Player getScoreHolder() {
        return scoreHolder;
    }

    public String getScoreHolderDisplayName() {
        return scoreHolder.getDisplayName();
    }

    public long getRawScore() {
        return rawScore;
    }

    public String getScoreTag() {
        return scoreTag;
    }
}
