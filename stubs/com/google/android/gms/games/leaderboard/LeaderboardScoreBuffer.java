/*
 * Stand-in for Google Play Games' LeaderboardScoreBuffer, which no registry serves: a page of a
 * board's scores. release() empties it; where the page lies on its board stays known, for
 * LeaderboardsClient.loadMoreScores.
 */
package com.google.android.gms.games.leaderboard;

import java.util.Collections;
import java.util.List;

public class LeaderboardScoreBuffer {
    private final String leaderboardId;
    private final int start;
    private final int end;
    private List<LeaderboardScore> scores;

    /* The page covers board positions start (from 0) up to, not including, end. */
    public LeaderboardScoreBuffer(String leaderboardId, int start, int end, List<LeaderboardScore> scores) {
        this.leaderboardId = leaderboardId;
        this.start = start;
        this.end = end;
        this.scores = scores;
    }

    public int getCount() {
        return scores.size();
    }

    public LeaderboardScore get(int position) {
        return scores.get(position);
    }

    public void release() {
        scores = Collections.emptyList();
    }

    /* The stand-in's own, for loadMoreScores: the board and the page's place on it. */
    public String getLeaderboardId() {
        return leaderboardId;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
