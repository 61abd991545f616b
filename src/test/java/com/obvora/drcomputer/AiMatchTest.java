/*
 * Robolectric tests of rated online play against the computer. The first seeds a three-entry
 * leaderboard, signs in and taps the online pad. After auto-matching, the round starts against the
 * computer. The test then follows the rating penalty stored at the start, the win that clears it,
 * the history, the rank popup, the leaderboard score, the achievement and the cloud save. The
 * second resigns from the round menu.
 */
package com.obvora.drcomputer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.obvora.framework.EloUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AiMatchTest {
    /**
     * Children under the database's Waiting node: one while auto-matching, none once the round
     * starts.
     */
    private static long waitingRooms() {
        return FirebaseDatabase.getInstance().getReference("Waiting").get().getResult().getChildrenCount();
    }

    /**
     * The game field of the player's Users document, searched below as JSON text.
     */
    private static String cloudSave() {
        return FirebaseFirestore.getInstance().collection("Users").document("player-1").get().getResult().getString("game");
    }

    @Test
    public void wholeMatchAgainstTheComputer() {
        GameHost host = GameHost.start();
        host.enterGame();
        GameScreen s = host.screen();
        String board = host.activity.getString(R.string.leaderboard);
        LeaderboardsClient.submitFor(board, "other-1", "Bo", 9000, "");
        LeaderboardsClient.submitFor(board, "other-2", "Cy", 8100, "");
        LeaderboardsClient.submitFor(board, "player-1", "Ann", 8000, "");
        host.signIn("player-1", "Ann");
        // 8000 is below 9000 and 8100, so the player ranks third.
        assertEquals(3, Assets.gpMyRank.rank);

        host.tapPad(s.g_spOnlineIdx);
        assertTrue(host.runUntil(() -> s.g_bAutoMatching && waitingRooms() == 1, 1));
        assertTrue(host.runUntil(() -> s.g_iGameMode == GameScreen.GAMEMODE_ONLINE, 30));
        assertEquals(0, waitingRooms());
        PlayerStats opp = s.board.opp;
        assertTrue(s.g_bAIOnlineMode);
        assertNotEquals("Player", opp.cName);
        // The computer opponent has a name other than the default, a rating in [7000, 13000), ten
        // recent games and the same 60 s clock.
        assertTrue(opp.iRating >= 7000 && opp.iRating < 13000);
        assertEquals(10, opp.iLastWin + opp.iLastLose);
        assertEquals(60, s.board.me.fTimeLeft, 0.5f);
        assertEquals(60, opp.fTimeLeft, 0.5f);
        // The penalty is 200 times EloUtil.expectedScore(opponent rating, 8000), truncated, at
        // least 1; e.g. 0.36 gives 72, 0.004 gives 1.
        float expected = EloUtil.expectedScore(opp.iRating, 8000);
        int penalty = Math.max(1, (int) (200 * expected));
        assertEquals(penalty, GameActivity.mSaveGame.iMinusRating);
        host.frames(0.4f);
        assertTrue(cloudSave().contains("\"iMinusRating\":" + penalty + ","));

        // the computer takes a target: its equation shows over that slot and it scores
        assertTrue(host.runUntil(() -> opp.iScore > 0, 55));
        assertTrue(s.eqDisp.bVisible);
        assertNotEquals(0, s.eqReceived[0]);

        // The player's clock is run down, then the player is put 50 ahead so the round ends as a
        // win.
        host.runUntil(() -> s.board.me.fTimeLeft < 0.1f, 60);
        s.board.me.iScore = opp.iScore + 50;
        assertTrue(host.runUntil(() -> s.g_iGameMode == GameScreen.GAMEMODE_MULTIENDING, 1));
        SaveData sd = GameActivity.mSaveGame;
        // The gain is 200 times (1 minus expected), truncated, plus 10 × 20 and 2; e.g. expected
        // 0.36 gives 128 + 200 + 2 = 330, shown as +33.
        int gain = (int) (200 * (1 - expected)) + 10 * 20 + 2;
        assertEquals(8000 + gain, sd.iGetRating());
        assertEquals("Rating +" + gain / 10, s.board.me.strRatingAcquired);
        assertEquals(1, sd.iWin);
        assertEquals(1, sd.iStreak);
        assertEquals(0, sd.iMinusRating);
        assertEquals(opp.cName, sd.notations[0].oppName);
        assertEquals(opp.iRating, sd.notations[0].oppRating);
        assertEquals(0, sd.notations[0].iWin);

        // the rank popup: the new rating passes Cy on the board
        assertTrue(host.runUntil(() -> s.toast.bVisible, 1));
        // The gain is 202 to 402, so the rating lands at 8202 to 8402: above 8100, below 9000,
        // second place.
        assertEquals(2, s.toast.iRankNew);
        LeaderboardScore mine = Games.getLeaderboardsClient(host.activity, new GoogleSignInAccount("player-1", "Ann"))
                .loadCurrentPlayerLeaderboardScore(board, 0, 0).getResult().get();
        assertEquals(8000 + gain, mine.getRawScore());
        // The tag starts 1-0-0 and ends with the player's country.
        assertEquals("1-0-0-" + s.board.me.iCountry, mine.getScoreTag());
        assertTrue(AchievementsClient.isUnlocked("player-1", host.activity.getString(R.string.achievement_first_win)));
        assertTrue(cloudSave().contains("\"iWin\":1,"));

        host.frames(2.1f);
        host.tapPad(s.g_spExitIdx);
        assertTrue(host.runUntil(() -> s.g_iGameMode == GameScreen.GAMEMODE_TAB_PROFILE, 1));
    }

    @Test
    public void resignDuringTheRoundIsALoss() {
        GameHost host = GameHost.start();
        host.enterGame();
        GameScreen s = host.screen();
        s.changeGameMode(GameScreen.GAMEMODE_ONLINE);
        // The top button of the round menu resigns at once: a loss and a streak of -1.
        host.tapPad(s.g_spToggleMenuIdx);
        host.tapPad(s.g_spButtonTopIdx);
        assertEquals(GameScreen.GAMEMODE_MULTIENDING, s.g_iGameMode);
        assertEquals(1, GameActivity.mSaveGame.iLose);
        assertEquals(-1, GameActivity.mSaveGame.iStreak);
    }
}
