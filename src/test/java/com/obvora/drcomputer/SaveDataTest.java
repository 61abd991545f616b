/*
 * Checks SaveData's text form: a record written with toString and read back through the string
 * constructor, a pending rating penalty turned into a loss on load and counted once, reset, and
 * fallback to a fresh record. record() builds a full record that the three tests share.
 */
package com.obvora.drcomputer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaveDataTest {
    static SaveData record() {
        // An empty string gives a fresh record whose rating starts at 8000, so += 777 makes 8777.
        SaveData s = new SaveData("");
        s.musicDisabled = true;
        s.bGuidePassed = true;
        s.iStreak = 2;
        s.iBestStreak = 4;
        s.iRating += 777;
        s.iWin = 9;
        s.iLose = 5;
        s.iDraw = 1;
        s.iReset = 1;
        s.iGame = 15;
        s.iTotalScore = 600;
        s.iBestScore = 88;
        s.myID = "player-1";
        for (int i = 0; i < 21; i++) { // the first falls out of both lists
            s.pushLastResult(i % 4);
            MatchInfo mi = new MatchInfo();
            mi.iWin = i % 3;
            mi.oppRating = 8000 + i;
            mi.oppCountry = i;
            mi.oppName = "opp" + i;
            s.pushNotation(mi);
        }
        return s;
    }

    @Test
    public void roundTripKeepsTheWholeRecordWithTheLastTenPacked() {
        SaveData s = record();
        // The ten results of pushes 11 to 20 (i % 4), oldest first and newest last.
        assertArrayEquals(new int[]{3, 0, 1, 2, 3, 0, 1, 2, 3, 0}, s.iLastStats);
        SaveData r = new SaveData(s.toString());
        assertTrue(r.musicDisabled);
        assertFalse(r.soundDisabled);
        assertTrue(r.bGuidePassed);
        assertEquals(8777, r.iGetRating());
        assertEquals(2, r.iStreak);
        assertEquals(4, r.iBestStreak);
        assertEquals(15, r.getGameCount());
        assertEquals(1, r.iReset);
        assertEquals(15, r.iGame);
        assertEquals(600, r.iTotalScore);
        assertEquals(88, r.iBestScore);
        assertEquals("player-1", r.myID);
        assertArrayEquals(s.iLastStats, r.iLastStats);
        // Notations hold 20, newest first: opp20 at index 0 and opp1 at index 19.
        assertEquals("opp20", r.notations[0].oppName);
        assertEquals("opp1", r.notations[19].oppName);
        assertEquals(2, r.notations[0].iWin);
        assertEquals(8020, r.notations[0].oppRating);
        assertEquals(20, r.notations[0].oppCountry);
    }

    @Test
    public void pendingPenaltyIsALossOnLoadAndCountedOnce() {
        SaveData s = record();
        s.iMinusRating = 30;
        // Loading with 30 pending records a loss: losses 5 to 6, rating 8777 - 30 = 8747, streak 2
        // to -1, best streak kept at 4, and result 3 pushed at the end.
        SaveData r = new SaveData(s.toString());
        assertEquals(6, r.iLose);
        assertEquals(8747, r.iGetRating());
        assertEquals(-1, r.iStreak);
        assertEquals(4, r.iBestStreak);
        assertEquals(3, r.iLastStats[9]);
        assertEquals(0, r.iLastStats[8]);
        assertEquals(0, r.iMinusRating);
        // The penalty is cleared on load, so a second load counts no further loss.
        SaveData again = new SaveData(r.toString());
        assertEquals(6, again.iLose);
        assertEquals(8747, again.iGetRating());

        r.iMinusRating = 5; // a losing streak grows
        assertEquals(-2, new SaveData(r.toString()).iStreak);
    }

    @Test
    public void resetClearsTheRecordAndAnEmptyOrUnreadableSaveStartsFresh() {
        SaveData s = record();
        s.iMinusRating = 30;
        // The penalty set before reset adds no loss: the game count reads 0 after reload, while
        // iReset goes from 1 to 2.
        s.reset();
        SaveData r = new SaveData(s.toString());
        assertEquals(2, r.iReset);
        assertEquals(0, r.getGameCount());
        assertEquals(0, r.iStreak);
        assertEquals(0, r.iBestStreak);
        assertEquals(0, r.iGame);
        assertEquals(0, r.iTotalScore);
        assertArrayEquals(new int[10], r.iLastStats);
        assertNull(r.notations[0]);

        String valid = record().toString();
        // Empty, blank, malformed and truncated text all load as a fresh record with rating 8000.
        for (String bad : new String[]{"", "  ", "0G", valid.substring(0, valid.length() - 2)}) {
            SaveData f = new SaveData(bad);
            assertEquals(8000, f.iGetRating());
            assertEquals(0, f.getGameCount());
            assertFalse(f.musicDisabled);
            assertNull(f.notations[0]);
        }
    }
}
