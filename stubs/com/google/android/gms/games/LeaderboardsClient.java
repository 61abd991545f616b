/*
 * Stand-in for Google Play Games' LeaderboardsClient, which no registry serves. A board per
 * leaderboard id lives in memory for the process and keeps each player's best score and its tag;
 * higher scores rank first, and of equal scores the one reached first. Every time span and
 * collection reads the same board. Scores are submitted for the signed-in player; submitFor puts
 * any player's score on a board.
 */
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LeaderboardsClient {
    /* Boards by leaderboard id; on each, the best score by player id, in the order reached. */
    private static final Map<String, LinkedHashMap<String, Best>> boards = new HashMap<>();

    private final GoogleSignInAccount account;

    LeaderboardsClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public static class LeaderboardScores {
        private final LeaderboardScoreBuffer scores;

        LeaderboardScores(LeaderboardScoreBuffer scores) {
            this.scores = scores;
        }

        public LeaderboardScoreBuffer getScores() {
            return scores;
        }
    }

    public Task<AnnotatedData<LeaderboardScores>> loadTopScores(String leaderboardId, int span,
            int leaderboardCollection, int maxResults) {
        return page(leaderboardId, 0, maxResults);
    }

    public Task<AnnotatedData<LeaderboardScores>> loadTopScores(String leaderboardId, int span,
            int leaderboardCollection, int maxResults, boolean forceReload) {
        return page(leaderboardId, 0, maxResults);
    }

    /* The new buffer replaces the given one: its scores and maxResults more below them. */
    public Task<AnnotatedData<LeaderboardScores>> loadMoreScores(LeaderboardScoreBuffer buffer,
            int maxResults, int pageDirection) {
        return page(buffer.getLeaderboardId(), buffer.getStart(), buffer.getEnd() + maxResults);
    }

    /* The signed-in player's score, or null in the AnnotatedData when the player has none. */
    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId,
            int span, int leaderboardCollection) {
        for (LeaderboardScore score : ranked(leaderboardId)) {
            if (score.getScoreHolder().getPlayerId().equals(account.getId()))
                return Task.forResult(new AnnotatedData<>(score));
        }
        return Task.forResult(new AnnotatedData<>(null));
    }

    public void submitScore(String leaderboardId, long score, String scoreTag) {
        submitFor(leaderboardId, account.getId(), account.getDisplayName(), score, scoreTag);
    }

    public Task<ScoreSubmissionData> submitScoreImmediate(String leaderboardId, long score, String scoreTag) {
        submitScore(leaderboardId, score, scoreTag);
        return Task.forResult(new ScoreSubmissionData());
    }

    /* The stand-in's own: submits a score for any player; kept only if it beats the player's best. */
    public static void submitFor(String leaderboardId, String playerId, String displayName, long score,
            String scoreTag) {
        LinkedHashMap<String, Best> board = boards.computeIfAbsent(leaderboardId, k -> new LinkedHashMap<>());
        Best best = board.get(playerId);
        if (best != null && best.score >= score)
            return;
        board.remove(playerId);
        board.put(playerId, new Best(new Player(playerId, displayName), score, scoreTag));
    }

    /* The stand-in's own: empties every board, as at the start of the process. */
    public static void reset() {
        boards.clear();
    }

    private static Task<AnnotatedData<LeaderboardScores>> page(String leaderboardId, int start, int end) {
        List<LeaderboardScore> ranked = ranked(leaderboardId);
        List<LeaderboardScore> scores = new ArrayList<>(
                ranked.subList(Math.min(start, ranked.size()), Math.min(end, ranked.size())));
        LeaderboardScoreBuffer buffer = new LeaderboardScoreBuffer(leaderboardId, start, end, scores);
        return Task.forResult(new AnnotatedData<>(new LeaderboardScores(buffer)));
    }

    /* The board's scores, ranked from 1. The sort is stable, so equal scores keep their order. */
    private static List<LeaderboardScore> ranked(String leaderboardId) {
        List<Best> bests = new ArrayList<>();
        LinkedHashMap<String, Best> board = boards.get(leaderboardId);
        if (board != null)
            bests.addAll(board.values());
        bests.sort((a, b) -> Long.compare(b.score, a.score));
        List<LeaderboardScore> ranked = new ArrayList<>();
        for (int i = 0; i < bests.size(); i++) {
            Best best = bests.get(i);
            ranked.add(new LeaderboardScore(i + 1, best.player, best.score, best.scoreTag));
        }
        return ranked;
    }

    private static class Best {
        final Player player;
        final long score;
        final String scoreTag;

        Best(Player player, long score, String scoreTag) {
            this.player = player;
            this.score = score;
            this.scoreTag = scoreTag;
        }
    }
}
