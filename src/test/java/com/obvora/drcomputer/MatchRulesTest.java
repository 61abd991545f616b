/*
 * Tests how a finished online round is settled into the save: each result code, draws, surreal
 * draws, friendly matches, and rounds finished outside play. It also checks win bonuses and rating
 * bands, EloUtil's expected score and K factor, and the equations setEquationString builds for
 * each level. save installs a fresh SaveData as the game's global save. finish enters the round
 * mode and then calls onMultiFinished, and winGain measures one win through both.
 */
package com.obvora.drcomputer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvora.framework.EloUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MatchRulesTest {
    /**
     * The rating is stored relative to GameActivity.rs. The tests read iGetRating() back as the
     * plain given figure.
     */
    private static SaveData save(int rating, int games, int streak, int reset) {
        SaveData sd = new SaveData("");
        sd.iRating = GameActivity.rs + rating;
        sd.iWin = games;
        sd.iStreak = streak;
        sd.iReset = reset;
        return GameActivity.mSaveGame = sd;
    }

    /** Starts a round against an opponent rated as given, sets the scores and finishes it. */
    private static void finish(GameScreen s, int code, int oppRating, int me, int opp, float timeLeft, boolean friendly) {
        s.board.bFriendlyMatch = friendly;
        s.board.opp.iRating = oppRating;
        // Entering the round mode comes first; the scores and clock are set afterwards, so
        // onMultiFinished settles exactly these values.
        s.changeGameMode(GameScreen.GAMEMODE_ONLINE);
        s.board.me.iScore = me;
        s.board.opp.iScore = opp;
        s.board.me.fTimeLeft = timeLeft;
        s.onMultiFinished(code);
    }

    /** The rating a win adds for the given rating (against an equal one), games, streak and resets. */
    private static int winGain(GameScreen s, int rating, int games, int streak, int reset) {
        SaveData sd = save(rating, games, streak, reset);
        // Code 2 with a 10-0 score against an equal rating; the rise in rating is returned.
        finish(s, 2, rating, 10, 0, 0, false);
        return sd.iGetRating() - rating;
    }

    @Test
    public void onMultiFinishedSettlesEachResult() {
        GameHost host = GameHost.start();
        host.enterGame();
        GameScreen s = host.screen();
        // code 1 and a lower score under code 3 are losses: k*expected is taken, the streak turns
        SaveData sd = save(8000, 0, 2, 0);
        // Code 1 is a loss even with a 30-0 score.
        finish(s, 1, 8000, 30, 0, 0, false);
        assertEquals(GameScreen.GAMEMODE_MULTIENDING, s.g_iGameMode);
        assertEquals(1, sd.iLose);
        assertEquals(7900, sd.iGetRating());
        assertEquals(-1, sd.iStreak);
        assertEquals("Rating -10", s.board.me.strRatingAcquired);
        assertEquals(1, sd.notations[0].iWin);
        assertEquals(3, sd.iLastStats[9]);
        assertEquals("0-1-0-" + s.board.me.iCountry, s.g_strSubmitHighScore);
        // Code 3 with 5 against 9 is a loss. At 7900 against 11100 the gap is 3200, so the
        // expected score is 1/11. The loss costs 200/11, truncated to 18, giving 7882.
        finish(s, 3, 11100, 5, 9, 0, false);
        assertEquals(2, sd.iLose);
        assertEquals(-2, sd.iStreak);
        assertEquals(7882, sd.iGetRating());
        // Only this code 3 round counted a game and added its 5 points to the total; the earlier
        // code 1 round's 30 points were not added.
        assertEquals(1, sd.iGame);
        assertEquals(5, sd.iTotalScore);
        // equal scores under code 3, and any code past 4, are draws
        finish(s, 3, 8000, 7, 7, 0, false);
        finish(s, 9, 8000, 0, 7, 0, false);
        assertEquals(2, sd.iDraw);
        assertEquals(2, s.board.me.iResult);
        // Neither draw moved the rating, though the ratings differ.
        assertEquals(7882, sd.iGetRating());
        // The code 3 draw added 7 to the total and the code 9 draw added its 0: 5 + 7 + 0 = 12.
        assertEquals(12, sd.iTotalScore);
        // a win after losses restarts the streak at 1 and raises the best streak
        finish(s, 3, 8000, 9, 5, 0, false);
        assertEquals(1, sd.iWin);
        assertEquals(1, sd.iStreak);
        assertEquals(0, s.board.me.iResult);
        // code 4 with my score not behind, or no score in the first two seconds, is a surreal
        // draw: nothing is recorded; code 4 while behind is a loss
        int before = sd.iGetRating();
        MatchInfo last = sd.notations[0];
        finish(s, 4, 8000, 5, 5, 0, false);
        // Code 2 at 0-0 with 59 s left ends inside the first two seconds, so it is a surreal draw,
        // result 3.
        finish(s, 2, 8000, 0, 0, 59, false);
        assertEquals(3, s.board.me.iResult);
        assertEquals(before, sd.iGetRating());
        // The game count stays at the five results settled so far.
        assertEquals(4, sd.getGameCount() - 1);
        // No new match note was stored.
        assertTrue(last == sd.notations[0]);
        assertEquals(0, sd.iMinusRating);
        finish(s, 4, 8000, 4, 5, 0, false);
        assertEquals(3, sd.iLose);
        // friendly: the result is noted but counts and rating stay
        before = sd.iGetRating();
        finish(s, 2, 8000, 9, 0, 0, true);
        finish(s, 1, 8000, 0, 9, 0, true);
        assertEquals(1, sd.iWin);
        assertEquals(3, sd.iLose);
        assertEquals(before, sd.iGetRating());
        assertEquals(1, sd.notations[0].iWin);
        assertEquals(0, sd.notations[1].iWin);
        // outside a round nothing is settled
        s.changeGameMode(GameScreen.GAMEMODE_TAB_PROFILE);
        s.onMultiFinished(2);
        assertEquals(1, sd.iWin);
    }

    @Test
    public void winBonusesAndRatingSteps() {
        GameHost host = GameHost.start();
        host.enterGame();
        GameScreen s = host.screen();
        // equal ratings expect half: 200*0.5 below 12000 (+2), 150*0.5 from 12000
        assertEquals(100 + 7 * 20 + 2 * 20 + 2, winGain(s, 8000, 3, 2, 0));
        assertEquals(100 + 20 + 2, winGain(s, 8000, 9, -3, 0));
        assertEquals(100 + 10 * 20 + 10 * 20 + 2, winGain(s, 8000, 0, 15, 0));
        assertEquals(102, winGain(s, 8000, 3, 2, 1));
        assertEquals(102, winGain(s, 11999, 10, 4, 0));
        // From 12000, K is 150, so an even win gives 75. Higher ratings give less: 71, 52, then
        // 38.
        assertEquals(75, winGain(s, 12000, 10, 0, 0));
        assertEquals(71, winGain(s, 16000, 10, 0, 0));
        assertEquals(52, winGain(s, 18000, 10, 0, 0));
        assertEquals(38, winGain(s, 20000, 10, 0, 0));
        // The last gain, 38, shows as "Rating +3".
        assertEquals("Rating +3", s.board.me.strRatingAcquired);
        // a loss far below the opponent costs little, and a rated start stores that penalty
        SaveData sd = save(8000, 10, 0, 0);
        // Against 4800 my expected score is 10/11. The loss costs 200 * 10/11 = 181.8, which
        // truncates to 181.
        finish(s, 1, 4800, 0, 9, 0, false);
        assertEquals(8000 - 181, sd.iGetRating());
        sd = save(8000, 10, 0, 0);
        s.board.bFriendlyMatch = false;
        s.board.opp.iRating = 11200;
        s.changeGameMode(GameScreen.GAMEMODE_ONLINE);
        // Entering a rated round against 11200 stores the loss penalty up front, 200 * 1/11 = 18,
        // and asks for a backup.
        assertEquals((int) (200 * (1 / 11f)), sd.iMinusRating);
        assertTrue(s.g_bNeedBackUpNow);
    }

    @Test
    public void eloUtil() {
        assertEquals(0.5f, EloUtil.expectedScore(8000, 8000), 1e-6);
        // A 3200 gap gives 1/11 one way and 10/11 the other; the two add to 1.
        assertEquals(1 / 11f, EloUtil.expectedScore(11200, 8000), 1e-6);
        assertEquals(10 / 11f, EloUtil.expectedScore(8000, 11200), 1e-6);
        assertEquals(200f, EloUtil.kFactor(11999), 0);
        assertEquals(150f, EloUtil.kFactor(12000), 0);
    }

    /**
     * Checks the points setEquationString returns and the leading token bytes it writes to
     * eqReceived. When fewer than 16 tokens are expected, the next byte must be 0.
     */
    private static void eq(GameScreen s, int target, int level, int points, int... tokens) {
        assertEquals(points, s.setEquationString(target, level));
        assertArrayEquals(tokens, Arrays.copyOf(toInts(s.eqReceived), tokens.length));
        if (tokens.length < 16) assertEquals(0, s.eqReceived[tokens.length]);
    }

    private static int[] toInts(byte[] b) {
        int[] r = new int[b.length];
        for (int i = 0; i < b.length; i++) r[i] = b[i];
        return r;
    }

    @Test
    public void setEquationStringFormsByLevel() {
        GameHost host = GameHost.start();
        host.enterGame();
        GameScreen s = host.screen();
        s.ai1 = 3;
        s.ai2 = 4;
        s.ai3 = 7;
        eq(s, 7, 0, 3, 3, 10, 4);
        eq(s, 6, 0, 8, 3, 10, 4, 11, 1);
        eq(s, 8, 0, 9, 3, 10, 4, 10, 1);
        eq(s, 11, 0, 10, 3, 10, 7, 10, 1);
        // A target with no equation at a level gives 0 points and no tokens, while a higher level
        // can form it, as 21 does at level 1.
        eq(s, 21, 0, 0);
        eq(s, 21, 1, 10, 3, 12, 7);
        eq(s, 22, 1, 16, 3, 12, 7, 10, 1);
        eq(s, 27, 1, 18, 4, 12, 7, 11, 1);
        eq(s, 14, 1, 0);
        eq(s, 14, 2, 12, 4, 10, 7, 10, 3);
        eq(s, 15, 2, 17, 4, 10, 7, 10, 3, 10, 1);
        eq(s, 1, 2, 0);
        eq(s, 1, 3, 10, 3, 10, 4, 11, 7, 10, 1);
        eq(s, -1, 3, 10, 3, 10, 4, 11, 7, 11, 1);
        eq(s, 31, 3, 0);
        eq(s, 31, 4, 20, 4, 12, 7, 10, 3);
        eq(s, 32, 4, 26, 4, 12, 7, 10, 3, 10, 1);
        eq(s, 17, 4, 0);
        eq(s, 17, 5, 13, 3, 12, 7, 11, 4);
        eq(s, 4, 5, 12, 3, 12, 4, 11, 7, 11, 1);
    }
}
