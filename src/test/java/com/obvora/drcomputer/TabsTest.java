/*
 * Exercises the leaderboard, history and options tabs and the achievements pad through taps and
 * drags on the hosted game. The static helpers seed the data the tabs read: submit puts scores on
 * the in-memory leaderboard named by R.string.leaderboard, and pushHistory adds matches to the
 * current save. Each must run before its tab is opened or refreshed for the rows to show. saved()
 * reads the stored preferences back, so the tests check what was written.
 */
package com.obvora.drcomputer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.LeaderboardsClient;
import com.obvora.drcomputer.tool.LeaderboardEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/* The game's own classes are instrumented so that System.currentTimeMillis() follows the looper's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.obvora.drcomputer")
public class TabsTest {
    /**
     * The assertions read a tag's first, second and fourth dash-separated fields as wins, losses
     * and country, so "1-9-0-2" gives 1, 9 and 2. A score at or below the player's best is
     * dropped.
     */
    static void submit(GameHost host, String id, String name, long score, String tag) {
        LeaderboardsClient.submitFor(host.activity.getString(R.string.leaderboard), id, name, score, tag);
    }

    /**
     * Match i gets opponent Opp i, rating 9000 + i, country i + 1, and an iWin that cycles 0, 1,
     * 2; the last match pushed becomes the newest.
     */
    static void pushHistory(int count) {
        for (int i = 0; i < count; i++) {
            MatchInfo m = new MatchInfo();
            m.oppName = "Opp" + i;
            m.oppRating = 9000 + i;
            m.oppCountry = i + 1;
            m.iWin = i % 3;
            GameActivity.mSaveGame.pushNotation(m);
        }
    }

    @Test
    public void leaderboardTabShowsTheBoardScrollsRefreshesAndLoadsMore() {
        GameHost host = GameHost.start();
        // Nine players run from 20000 down by 100, to 19200 for Name8, so Alice's 15000 ranks
        // tenth and the board holds ten rows.
        for (int i = 0; i < 9; i++)
            submit(host, "p" + i, "Name" + i, 20000 - i * 100, i + "-" + (10 - i) + "-0-" + (i + 1));
        submit(host, "player1", "Alice", 15000, "4-3-0-82");
        host.enterGame();
        host.signIn("player1", "Alice");
        GameScreen s = host.screen();
        host.tapPad(s.g_spLeaderboardTabIdx);
        assertEquals(GameScreen.GAMEMODE_TAB_LEADERBOARD, s.g_iGameMode);
        assertEquals(10, s.tabinfoLeaderboard.maxindex);
        LeaderboardEntry second = Assets.gpLeaderboards[1];
        assertEquals("Name1 2 19900 1-9 2", second.name + " " + second.rank + " " + second.score + " "
                + second.win + "-" + second.lose + " " + second.country);
        assertEquals("Alice 10 4-3 82", Assets.gpMyRank.name + " " + Assets.gpMyRank.rank + " "
                + Assets.gpMyRank.win + "-" + Assets.gpMyRank.lose + " " + Assets.gpMyRank.country);

        // A drag from y 100 up to -50 moves the list by the 150 travelled, which stays short of
        // the list's end.
        host.drag(0, 100, -50, 5);
        assertEquals(150, s.tabinfoLeaderboard.scroll, 1);
        // Pulling past the top reloads the top scores: a new leader shows. (The game's clock here
        // starts near 0, and a refresh waits 5 s from the last, the first counted from 0.)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        submit(host, "p99", "Zed", 30000, "1-0-0-3");
        // A 400 pull down runs past the top, so scroll clamps to 0 and the top scores reload with
        // Zed's 30000 first.
        host.drag(0, -150, 250, 5);
        host.frames(0.4f);
        assertEquals(0, s.tabinfoLeaderboard.scroll, 0);
        assertEquals("Zed", Assets.gpLeaderboards[0].name);
        // Pulling past the end loads 25 more rows.
        for (int i = 0; i < 20; i++)
            submit(host, "q" + i, "More" + i, 5000 - i, "0-0-0-1");
        // The board now holds 31 scores (the ten, Zed and twenty more), so loading 25 more past
        // the end stops at 31, with More19 at 4981 last.
        host.drag(0, 250, -150, 5);
        host.frames(0.4f);
        assertEquals(31, s.tabinfoLeaderboard.maxindex);
        assertEquals("More19", Assets.gpLeaderboards[30].name);
    }

    /**
     * Of the 25 matches pushed, only the last 20 are kept, newest first, so index 19 holds Opp5.
     * The second tap follows the scroll: row 5 is centred at 70 × 5 − 140 − 200 = 10, and its
     * 70-high band covers y 0.
     */
    @Test
    public void historyTabListsTheLastTwentyNewestFirstAndSelectsByTap() {
        GameHost host = GameHost.start();
        host.enterGame();
        pushHistory(25);
        GameScreen s = host.screen();
        host.tapPad(s.g_spNotationTabIdx);
        assertEquals(GameScreen.GAMEMODE_TAB_NOTATION, s.g_iGameMode);
        assertEquals(20, s.tabinfoNotation.maxindex);
        assertEquals(0, s.tabinfoNotation.index);
        assertEquals("Opp24", GameActivity.mSaveGame.notations[0].oppName);
        assertEquals("Opp5", GameActivity.mSaveGame.notations[19].oppName);
        // Row i lies at y = 70 i - 140 - scroll.
        host.tap(0, 0);
        assertEquals(2, s.tabinfoNotation.index);
        host.drag(0, 100, -100, 5);
        assertEquals(200, s.tabinfoNotation.scroll, 1);
        host.tap(0, 0);
        assertEquals(5, s.tabinfoNotation.index);
    }

    /**
     * The music and sound toggles are checked in the stored preferences. The reset pad appears
     * only once the player is signed in. When confirmed, the reset zeroes the counts, the last
     * results and the history but keeps the rating, and it is counted in iReset.
     */
    @Test
    public void optionsTabTogglesSavesSignsInAndOutAndResets() {
        GameHost host = GameHost.start();
        host.enterGame();
        GameScreen s = host.screen();
        host.tapPad(s.g_spOptionsTabIdx);
        assertEquals(GameScreen.GAMEMODE_TAB_OPTIONS, s.g_iGameMode);
        host.tapPad(s.g_spMusicIdx);
        host.tapPad(s.g_spSoundIdx);
        host.frames(0.4f);
        assertTrue(saved(host).musicDisabled);
        assertTrue(saved(host).soundDisabled);
        host.tapPad(s.g_spMusicIdx);
        host.frames(0.4f);
        assertFalse(saved(host).musicDisabled);

        assertFalse(s.g_pad.m_ScreenPad[s.g_spResetIdx].isActive);
        host.tapPad(s.g_spSignInIdx);
        host.frames(0.4f);
        host.answerSignIn(new GoogleSignInAccount("player1", "Alice"));
        assertTrue(host.runUntil(() -> s.g_pad.m_ScreenPad[s.g_spResetIdx].isActive, 2));
        assertTrue(s.g_pad.m_ScreenPad[s.g_spSignOutIdx].isActive);

        SaveData save = GameActivity.mSaveGame;
        save.iWin = 4; save.iLose = 2; save.iDraw = 1; save.iStreak = 2; save.iBestStreak = 3;
        save.pushLastResult(2);
        pushHistory(3);
        int rating = save.iGetRating();
        host.tapPad(s.g_spResetIdx);
        host.frames(0.4f);
        // The reset waits on the positive button of this confirmation dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.frames(0.1f);
        save = GameActivity.mSaveGame;
        assertEquals("0 0 0 0 0 0", save.iWin + " " + save.iLose + " " + save.iDraw + " " + save.iStreak + " "
                + save.iBestStreak + " " + save.iLastStats[9]);
        assertEquals(null, save.notations[0]);
        assertEquals(rating, save.iGetRating());
        assertEquals(1, saved(host).iReset);

        // The reset shows only under rating 15000 and 3 resets.
        save.iReset = 3;
        host.frame();
        assertFalse(s.g_pad.m_ScreenPad[s.g_spResetIdx].isActive);
        save.iReset = 2;
        // Adds the gap to 15000, so iGetRating() lands on exactly 15000 and the pad hides; the
        // rating must stay below 15000.
        save.iRating += 15000 - save.iGetRating();
        host.frame();
        assertFalse(s.g_pad.m_ScreenPad[s.g_spResetIdx].isActive);

        host.tapPad(s.g_spSignOutIdx);
        assertTrue(host.runUntil(() -> !GameActivity.bSignedIn, 1));
        host.frame();
        assertTrue(s.g_pad.m_ScreenPad[s.g_spSignInIdx].isActive);
    }

    /**
     * A new SaveData read from the activity's private preferences under gamestate, so the checks
     * see what was written rather than GameActivity.mSaveGame.
     */
    private static SaveData saved(GameHost host) {
        return new SaveData(host.activity.getPreferences(Activity.MODE_PRIVATE), "gamestate");
    }

    /**
     * While signed out, the achievements pad starts the sign-in screen; once signed in, the same
     * pad opens the achievements screen instead.
     */
    @Test
    public void achievementsOpenWhenSignedInElseSignInStarts() {
        GameHost host = GameHost.start();
        host.enterGame();
        GameScreen s = host.screen();
        host.tapPad(s.g_spAchievementIdx);
        host.frames(0.4f);
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN",
                shadowOf(host.activity).peekNextStartedActivityForResult().intent.getAction());
        host.answerSignIn(new GoogleSignInAccount("player1", "Alice"));
        assertTrue(host.runUntil(() -> GameActivity.bSignedIn, 1));
        host.tapPad(s.g_spAchievementIdx);
        host.frames(0.4f);
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS",
                shadowOf(host.activity).getNextStartedActivityForResult().intent.getAction());
    }
}
