/*
 * Stand-in for Google Play Games' ScoreSubmissionData, which no registry serves: the answer to a
 * score submission. The project reads nothing from it.
 */
package com.google.android.gms.games.leaderboard;

public class ScoreSubmissionData {
}
