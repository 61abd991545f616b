/*
 * Plays offline mode through the host's pad taps and frames. On a fresh save the offline pad opens
 * the guide. The guide has fixed dice and targets, accepts only the arrowed key, and on completion
 * its flag is set in memory and written to preferences. With the guide marked passed, the same pad
 * starts a timed round. That round is checked for scoring, wrong and malformed answers, rolling,
 * the clock running out, Retry and Exit.
 */
package com.obvora.drcomputer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obvora.drcomputer.tool.GradeEffect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideAndOfflineRoundTest {
    /**
     * True when any grade circle of the given type is visible, so a test can tell which grading
     * the last deck tap drew.
     */
    private static boolean circleShown(GameScreen s, int type) {
        for (GradeEffect c : s.circles)
            if (c.bVisible && c.type == type)
                return true;
        return false;
    }

    @Test
    public void guideRunsFromOfflineUntilPassedAndSaved() {
        GameHost host = GameHost.start();
        host.enterGame();
        GameScreen s = host.screen();
        // resetStatics installs a new SaveData, so the guide is not yet passed and the offline pad
        // opens the guide.
        assertFalse(GameActivity.mSaveGame.bGuidePassed);
        host.tapPad(s.g_spOfflineIdx);
        assertEquals(GameScreen.GAMEMODE_GUIDE, s.g_iGameMode);
        DiceGame b = s.board;
        // The guide always deals these dice and targets, so the taps below can be scripted.
        assertArrayEquals(new int[]{1, 3, 4, 7}, new int[]{b.iDice1, b.iDice2, b.iDice3, b.iDice4});
        assertArrayEquals(new int[]{12, 23, 47, 93}, b.onDeck);

        // Keys other than the arrowed one are erased or ignored.
        host.tapPad(s.g_spDice3Idx);
        host.tapPad(s.g_spPlusIdx);
        // Dice 3 followed by plus leaves nothing behind.
        assertEquals(0, b.equation.length);
        host.tapPad(s.g_spDice2Idx);
        host.tapPad(s.g_spDice4Idx);
        host.tapPad(s.g_spDice1Idx);
        // Of the three dice taps only one is kept.
        assertEquals(1, b.equation.length);
        host.tapPad(s.g_spMultiplyIdx);
        host.tapPad(s.g_spDice3Idx);
        assertEquals("3*4", b.strCurrent);
        // 3*4 = 12 matches deck slot 0, the guide's first target.
        host.tapPad(s.g_spDeckIdx[0]);
        assertEquals(6, b.me.iScore); // 12/2 + 2 dice * 5 - 10: "That's it!"
        assertFalse(s.gv.bVisible);

        // At 1.8 s after the answer the guide is still showing; by about 2.1 s it has handed back
        // to the profile tab.
        host.frames(1.8f);
        assertEquals(GameScreen.GAMEMODE_GUIDE, s.g_iGameMode);
        host.frames(0.3f);
        assertEquals(GameScreen.GAMEMODE_TAB_PROFILE, s.g_iGameMode);
        assertTrue(GameActivity.mSaveGame.bGuidePassed);
        host.frames(0.4f); // CheckAd's backup
        // Reads the preferences back into a fresh SaveData under "gamestate". This shows the flag
        // was written out, not only held in memory.
        SaveData saved = new SaveData(host.activity.getPreferences(Activity.MODE_PRIVATE), "gamestate");
        assertTrue(saved.bGuidePassed);
    }

    @Test
    public void offlineRoundScoresRefusesEndsAndRetries() {
        GameHost host = GameHost.start();
        host.enterGame();
        // With the guide marked passed, the offline pad starts a timed round instead of the guide.
        GameActivity.mSaveGame.bGuidePassed = true;
        GameScreen s = host.screen();
        host.tapPad(s.g_spOfflineIdx);
        assertEquals(GameScreen.GAMEMODE_OFFLINE, s.g_iGameMode);
        DiceGame b = s.board;
        // The round starts at 60 s, and the tap's two frames have used a little of it.
        assertTrue(b.me.fTimeLeft > 59f && b.me.fTimeLeft <= 60f);

        // A right answer: (7-3)*4-1 = 15 with all four dice scores 15/2 + 20 - 10.
        b.iDice2 = 3;
        b.iDice3 = 4;
        b.iDice4 = 7;
        // Setting quiz entry 0 and deck slot 0 both to 15 makes the answer below land on slot 0.
        b.quizCur.quiz[0] = 15;
        b.onDeck[0] = 15;
        for (int pad : new int[]{s.g_spParentLeftIdx, s.g_spDice4Idx, s.g_spMinusIdx, s.g_spDice2Idx,
                s.g_spParentRightIdx, s.g_spMultiplyIdx, s.g_spDice3Idx, s.g_spMinusIdx, s.g_spDice1Idx})
            host.tapPad(pad);
        assertEquals("(7-3)*4-1", b.strCurrent);
        host.tapPad(s.g_spDeckIdx[0]);
        // 15/2 truncates to 7, four dice give 20, and 10 is taken off: 7 + 20 - 10 = 17.
        assertEquals(17, b.me.iScore);
        // The solved slot is refilled from quiz entry 4.
        assertEquals(b.quizCur.quiz[4], b.onDeck[0]);
        assertEquals(0, b.equation.length);
        assertTrue(circleShown(s, GradeEffect.GRADE_ME_CORRECT));

        // A wrong one and a malformed one keep the equation and score nothing.
        host.frames(0.5f);
        // A target of 50 cannot match 3/4, so that answer is graded wrong.
        b.onDeck[1] = 50;
        host.tapPad(s.g_spDice2Idx);
        host.tapPad(s.g_spDivideIdx);
        host.tapPad(s.g_spDice3Idx);
        host.tapPad(s.g_spDeckIdx[1]);
        assertEquals("3/4", b.strCurrent);
        assertEquals(17, b.me.iScore);
        assertTrue(circleShown(s, GradeEffect.GRADE_ME_INCORRECT));
        // Backspace drops the last token. The result "3/" is malformed and is not graded as a
        // score.
        host.tapPad(s.g_spBackSpaceIdx);
        host.tapPad(s.g_spDeckIdx[1]);
        assertEquals("3/", b.strCurrent);
        assertEquals(17, b.me.iScore);

        // Roll clears the equation; once the eraser has swept, the dice are new and the equation empty.
        host.tapPad(s.g_spDiceRollIdx);
        assertEquals(0, b.equation.length);
        // While the eraser sweeps, dice taps add nothing.
        host.tapPad(s.g_spDice2Idx);
        assertEquals(0, b.equation.length);
        host.frames(2.6f);
        assertFalse(s.eraser.bVisible);
        assertEquals("", b.strCurrent);
        // The fourth die has been re-rolled away from the value 7 set earlier.
        assertTrue(b.iDice4 != 7 && b.iDice4 != 3 && b.iDice4 != 4);
        host.frames(0.5f);
        // A deck tap with an empty equation counts as incorrect and scores nothing.
        host.tapPad(s.g_spDeckIdx[2]);
        assertEquals(17, b.me.iScore);
        assertTrue(circleShown(s, GradeEffect.GRADE_ME_INCORRECT));

        // The clock runs out (set near its end): the ending shows the score, then Retry and Exit.
        b.me.fTimeLeft = 1f;
        assertTrue(host.runUntil(() -> s.g_iGameMode == GameScreen.GAMEMODE_ENDING, 1.1f));
        // The displayed score has caught up with the real one, 17.
        assertEquals(17, b.me.iScoreDisp);
        // About 1.9 s into the ending the Retry tap is ignored. About 0.2 s later it restarts the
        // round with the score at 0.
        host.frames(1.9f);
        host.tapPad(s.g_spRematchIdx);
        assertEquals(GameScreen.GAMEMODE_ENDING, s.g_iGameMode);
        host.frames(0.2f);
        host.tapPad(s.g_spRematchIdx);
        assertTrue(host.runUntil(() -> s.g_iGameMode == GameScreen.GAMEMODE_OFFLINE, 0.5f));
        assertEquals(0, b.me.iScore);
        // A second ending is reached from 0.1 s left. Exit then returns to the profile tab.
        b.me.fTimeLeft = 0.1f;
        assertTrue(host.runUntil(() -> s.g_iGameMode == GameScreen.GAMEMODE_ENDING, 0.2f));
        host.frames(2.1f);
        host.tapPad(s.g_spExitIdx);
        assertTrue(host.runUntil(() -> s.g_iGameMode == GameScreen.GAMEMODE_TAB_PROFILE, 0.5f));
    }
}
