package com.obvora.drcomputer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.obvora.drcomputer.OnlineMatchTest.Rival;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageRulesTest {
    static final String ZEROS = " 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0";

    static GameHost inRound(Rival bob) {
        GameHost host = OnlineMatchTest.signedIn();
        bob.create(0);
        host.tapPad(host.screen().g_spOnlineIdx);
        OnlineMatchTest.handshake(host, bob);
        return host;
    }

    /** Opens the menu and taps an emoticon group, then a button in it. */
    static void emote(GameHost host, int group, int button) {
        GameScreen s = host.screen();
        host.tapPad(s.g_spToggleMenuIdx);
        host.tapPad(s.g_spEmoticon1Idx + group - 1);
        host.tapPad(s.g_spEmoticon1Idx + button - 1);
        host.frames(0.4f);
    }

    static long count(Rival bob, String kind) {
        bob.last(kind);
        return bob.got.stream().filter(m -> m.startsWith(kind + " ")).count();
    }

    @Test
    public void roundMessagesFollowTheirRules() {
        Rival bob = new Rival();
        GameHost host = inRound(bob);
        GameScreen s = host.screen();
        DiceGame board = s.board;
        float before = board.me.fTimeLeft;
        // a move on no deck slot shows nothing and takes nothing; a clock ahead of mine pulls none;
        // emoticons outside 1..9 are dropped
        bob.send("U 99 7 4 60.0" + ZEROS, "E 0", "E 10");
        host.frames(0.5f);
        assertEquals(4, board.opp.iScore);
        assertFalse(s.eqDisp.bVisible);
        assertArrayEquals(new int[] {10, 11, 12, 13}, board.onDeck);
        assertEquals(before - 0.5f, board.me.fTimeLeft, 0.05f);
        assertFalse(s.emoticonOpp.bVisible);

        // the opponent resigns: a win
        board.me.iScore = 3;
        bob.send("O 2");
        host.frames(0.3f);
        assertEquals(GameScreen.GAMEMODE_MULTIENDING, s.g_iGameMode);
        assertEquals(0, board.me.iResult);
        assertEquals(GameScreen.kGameStateRoundEnded, s.gameState);

        // after the round moves and game overs change nothing, and a final score is not answered
        bob.send("U 12 2 9 50.0" + ZEROS, "O 1", "F 9");
        host.frames(0.3f);
        assertEquals(0, board.me.iResult);
        assertEquals(12, board.onDeck[2]);
        assertNull(bob.last("F"));

        // the opponent asks for a rematch first: the player's request then waits only for targets
        bob.send("A");
        host.frames(0.3f);
        assertEquals(GameScreen.kGameStateRematchOffered, s.gameState);
        host.frames(2);
        host.tapPad(s.g_spRematchIdx);
        host.frames(0.4f);
        assertEquals("A", bob.last("A"));
        assertEquals(GameScreen.kGameStateWaitingForRoundInfo, s.gameState);
    }

    @Test
    public void emoticonsAtMostThreeARoundAndOneEveryFiveSeconds() {
        Rival bob = new Rival();
        GameHost host = inRound(bob);
        host.frames(2);
        emote(host, 1, 1);
        assertEquals("E 1", bob.last("E"));
        emote(host, 1, 2);
        assertEquals(1, count(bob, "E"));
        host.frames(5);
        emote(host, 1, 2);
        host.frames(5);
        emote(host, 1, 3);
        host.frames(5);
        emote(host, 2, 1);
        assertEquals("E 3", bob.last("E"));
        assertEquals(3, count(bob, "E"));

        // the opponent's emoticon shows and lets the player answer at once
        bob.send("E 4");
        host.frames(0.3f);
        assertEquals(3, host.screen().emoticonOpp.m_iValue);
        emote(host, 2, 2);
        assertEquals("E 5", bob.last("E"));

        // after the round there is no limit
        host.screen().board.me.iScore = 3;
        bob.send("O 2");
        host.frames(0.3f);
        emote(host, 3, 1);
        emote(host, 3, 2);
        assertEquals("E 8", bob.last("E"));
        assertEquals(6, count(bob, "E"));
    }

    @Test
    public void versionCheck() {
        GameHost host = OnlineMatchTest.signedIn();
        GameScreen s = host.screen();
        Rival bob = new Rival();
        bob.create(0);
        host.tapPad(s.g_spOnlineIdx);
        assertTrue(host.runUntil(() -> bob.last("R") != null, 5));
        // an older version in a rated match: no profile goes out, the search goes on
        bob.send("R 34");
        host.frames(0.3f);
        assertNull(bob.last("P"));
        assertTrue(s.g_bAutoMatching);

        // a newer version: the player leaves the room and is sent to update
        while (shadowOf(host.activity).getNextStartedActivity() != null);
        bob.send("R 36");
        host.frames(0.3f);
        assertFalse(s.g_bAutoMatching);
        assertNull(OnlineMatchTest.read("Gaming/" + bob.room));
        assertEquals(host.activity.getString(R.string.YouHaveOldVersionPleaseUpdateToTheLatestVersion),
                ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=com.obvora.drcomputer",
                shadowOf(host.activity).getNextStartedActivity().getDataString());

        // an older version in a friendly match cancels it with its message
        Rival amy = new Rival();
        amy.create(321);
        OnlineMatchTest.channel(host, "321");
        assertTrue(host.runUntil(() -> amy.last("R") != null, 2));
        amy.send("R 34");
        host.frames(0.3f);
        assertFalse(s.g_bAutoMatching);
        assertNull(OnlineMatchTest.read("Gaming/" + amy.room));
        assertEquals(host.activity.getString(R.string.MatchHasBeenCanceledBecauseOpponentHasOldVersion),
                ShadowToast.getTextOfLatestToast());
    }
}
