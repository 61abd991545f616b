/*
 * Checks start-up: one frame in, the screen exists and is loading; loading then reaches the
 * profile tab with the board, pad, fonts, text and shared sprites and sounds built. The activity
 * is still open at that point and finishes within two seconds of game time, which the test's name
 * calls the package check finishing.
 */
package com.obvora.drcomputer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    @Test
    public void loadingReachesTheProfileTabAndThePackageCheckFinishes() {
        GameHost host = GameHost.start();
        host.frame();
        // The first frame is enough to create the screen. Otherwise this line would throw instead
        // of failing the assertion.
        assertEquals(GameScreen.GAMEMODE_LOADING, host.screen().g_iGameMode);
        host.loadToProfile();
        GameScreen screen = host.screen();
        assertEquals(GameScreen.GAMEMODE_TAB_PROFILE, screen.g_iGameMode);
        assertEquals(100, screen.g_iLoadingState);
        assertNotNull(screen.board);
        assertNotNull(screen.g_pad);
        assertNotNull(screen.fontWhite);
        assertNotNull(screen.glText);
        assertNotNull(Assets.sprUI[86]);
        assertNotNull(Assets.sprEmoticon[8]);
        assertNotNull(Assets.soundClick);
        assertFalse(host.activity.isFinishing());
        // runUntil checks before each of its 120 frames, so this passes as soon as finishing
        // starts.
        assertTrue(host.runUntil(host.activity::isFinishing, 2));
    }
}
