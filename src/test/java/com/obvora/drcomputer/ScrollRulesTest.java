package com.obvora.drcomputer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/* The game's own classes are instrumented so that System.currentTimeMillis() follows the looper's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.obvora.drcomputer")
public class ScrollRulesTest {
    @Test
    public void leaderboardScrollBoundsAndItsRefreshAndLoadMoreTriggers() {
        GameHost host = GameHost.start();
        for (int i = 0; i < 5; i++)
            TabsTest.submit(host, "p" + i, "Name" + i, 20000 - i, "1-1-0-1");
        host.enterGame();
        host.signIn("player1", "Alice");
        GameScreen s = host.screen();
        host.tapPad(s.g_spLeaderboardTabIdx);
        // Six rows or fewer: no scrolling, and no refresh on a pull.
        assertEquals(5, s.tabinfoLeaderboard.maxindex);
        TabsTest.submit(host, "z", "Zed", 30000, "1-0-0-3");
        host.drag(0, 0, -100, 5);
        assertEquals(0, s.tabinfoLeaderboard.scroll, 0);
        host.drag(0, -100, 100, 5);
        host.frames(0.4f);
        assertEquals("Name0", Assets.gpLeaderboards[0].name);

        // Signing in again loads the top 10: more than six rows.
        for (int i = 0; i < 20; i++)
            TabsTest.submit(host, "q" + i, "More" + i, 5000 - i, "0-0-0-1");
        host.activity.startUserInitiatedSignIn();
        host.frames(0.4f);
        host.tapPad(s.g_spProfileTabIdx);
        host.tapPad(s.g_spLeaderboardTabIdx);
        assertEquals(10, s.tabinfoLeaderboard.maxindex);
        // A refresh needs a pull past the top by over 70, and 5 s since the last (the game's clock
        // here starts near 0, the first counted from 0).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TabsTest.submit(host, "y", "Yan", 40000, "1-0-0-3");
        host.drag(0, -100, -40, 5);
        host.frames(0.4f);
        assertEquals("Zed", Assets.gpLeaderboards[0].name);
        host.drag(0, -100, -20, 5);
        host.frames(0.4f);
        assertEquals("Yan", Assets.gpLeaderboards[0].name);
        TabsTest.submit(host, "x", "Xu", 50000, "1-0-0-3");
        host.drag(0, -100, -20, 5);
        host.frames(0.4f);
        assertEquals("Yan", Assets.gpLeaderboards[0].name);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        host.drag(0, -100, -20, 5);
        host.frames(0.4f);
        assertEquals("Xu", Assets.gpLeaderboards[0].name);
        // The end is 10 * 70 - 464 = 236; more rows load only 84 past it.
        host.drag(0, 200, -100, 5);
        assertEquals(236, s.tabinfoLeaderboard.scroll, 0);
        host.drag(0, 200, 120, 5);
        host.frames(0.4f);
        assertEquals(10, s.tabinfoLeaderboard.maxindex);
        host.drag(0, 200, 110, 5);
        host.frames(0.4f);
        assertEquals(28, s.tabinfoLeaderboard.maxindex);
        assertEquals(236, s.tabinfoLeaderboard.scroll, 0);
    }

    @Test
    public void historyRowFromTouchAndScrollBounds() {
        GameHost host = GameHost.start();
        host.enterGame();
        TabsTest.pushHistory(3);
        GameScreen s = host.screen();
        host.tapPad(s.g_spNotationTabIdx);
        // Rows are 70 high, row i centred at 70 i - 140; taps past the last row or moved 10 keep the selection.
        host.tap(0, -30);
        assertEquals(1, s.tabinfoNotation.index);
        host.tap(0, -106);
        assertEquals(0, s.tabinfoNotation.index);
        host.tap(0, 34);
        assertEquals(2, s.tabinfoNotation.index);
        host.tap(0, 120);
        assertEquals(2, s.tabinfoNotation.index);
        host.drag(0, -140, -130, 2);
        assertEquals(2, s.tabinfoNotation.index);
        host.drag(0, 100, -100, 5);
        assertEquals(0, s.tabinfoNotation.scroll, 0);

        TabsTest.pushHistory(20);
        host.tapPad(s.g_spProfileTabIdx);
        host.tapPad(s.g_spNotationTabIdx);
        host.drag(0, 200, -100, 5);
        host.drag(0, 200, -100, 5);
        host.drag(0, 200, -100, 5);
        host.drag(0, 200, -100, 5);
        assertEquals(20 * 70 - 464, s.tabinfoNotation.scroll, 0);
        host.tap(0, 280);
        assertEquals(19, s.tabinfoNotation.index);
        host.drag(0, -150, 250, 5);
        host.drag(0, -150, 250, 5);
        host.drag(0, -150, 250, 5);
        assertEquals(0, s.tabinfoNotation.scroll, 0);
    }
}
