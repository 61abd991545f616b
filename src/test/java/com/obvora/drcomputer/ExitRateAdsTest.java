/*
 * Robolectric tests of the game screen's back and menu keys, exit screen, rate prompt and ads.
 * Each test starts a fresh GameHost and drives it with pad taps, key events and runs of frames,
 * advancing the main looper for longer waits. It then checks the game mode, the menu state,
 * dialogs, started intents, the banner's visibility and the last interstitial time, read by
 * reflection.
 */
package com.obvora.drcomputer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/* The game's own classes are instrumented so that System.currentTimeMillis() follows the looper's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.obvora.drcomputer")
public class ExitRateAdsTest {
    /* Signs in and plays an online round against the computer until its ending (mode 4), with the given score. */
    static void onlineRoundToEnding(GameHost host, int myScore) {
        GameScreen s = host.screen();
        // Enters the computer round directly instead of through auto-matching.
        host.activity.startOnlineGameAI();
        assertTrue(host.runUntil(() -> s.g_iGameMode == GameScreen.GAMEMODE_ONLINE, 1));
        s.board.me.iScore = myScore;
        s.board.opp.iScore = 0;
        // With 0.05 left on the player's clock the round ends within a few frames, and the scores
        // set above decide the result.
        s.board.me.fTimeLeft = 0.05f;
        assertTrue(host.runUntil(() -> s.g_iGameMode == GameScreen.GAMEMODE_MULTIENDING, 3));
    }

    @Test
    public void backOnTheTabsOpensTheExitScreenWhoseButtonsAndGridWork() {
        GameHost host = GameHost.start();
        host.enterGame();
        GameScreen s = host.screen();
        // Each row pairs a tab pad with that tab's mode: 6 profile, 7 leaderboard, 9 options; back
        // on each opens the exit screen and No returns to that tab.
        int[][] tabs = {{s.g_spProfileTabIdx, 6}, {s.g_spLeaderboardTabIdx, 7}, {s.g_spOptionsTabIdx, 9}};
        for (int[] tab : tabs) {
            host.tapPad(tab[0]);
            host.key(KeyEvent.KEYCODE_BACK);
            assertEquals(GameScreen.GAMEMODE_EXIT, s.g_iGameMode);
            host.tapPad(s.g_spExitNoIdx);
            assertEquals(tab[1], s.g_iGameMode);
        }
        // Back on the history tab goes to the profile tab instead.
        host.tapPad(s.g_spNotationTabIdx);
        host.key(KeyEvent.KEYCODE_BACK);
        assertEquals(GameScreen.GAMEMODE_TAB_PROFILE, s.g_iGameMode);

        // Back on the profile tab opens the exit screen again; its app-list pad starts a store
        // view intent and leaves the activity running, while Yes finishes it.
        host.key(KeyEvent.KEYCODE_BACK);
        host.tapPad(s.g_spAppListIdx);
        host.frames(0.4f);
        Intent store = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getData().toString().startsWith("http://play.google.com/store/apps/dev"));
        assertFalse(host.activity.isFinishing());
        host.tapPad(s.g_spExitYesIdx);
        assertTrue(host.runUntil(host.activity::isFinishing, 1));
    }

    @Test
    public void backAndMenuKeysInRounds() {
        GameHost host = GameHost.start();
        host.enterGame();
        GameScreen s = host.screen();
        // With bGuidePassed set, the offline pad goes straight to the offline round.
        GameActivity.mSaveGame.bGuidePassed = true;
        host.tapPad(s.g_spOfflineIdx);
        assertEquals(GameScreen.GAMEMODE_OFFLINE, s.g_iGameMode);
        // In an offline round menu opens and closes the menu, and back leaves to the profile tab.
        host.key(KeyEvent.KEYCODE_MENU);
        assertTrue(s.g_bOnMenu);
        host.key(KeyEvent.KEYCODE_MENU);
        assertFalse(s.g_bOnMenu);
        host.key(KeyEvent.KEYCODE_BACK);
        assertEquals(GameScreen.GAMEMODE_TAB_PROFILE, s.g_iGameMode);

        host.signIn("player1", "Alice");
        host.activity.startOnlineGameAI();
        assertTrue(host.runUntil(() -> s.g_iGameMode == GameScreen.GAMEMODE_ONLINE, 1));
        // In an online round back only opens the menu, with the top button active, and menu closes
        // it while the round goes on.
        host.key(KeyEvent.KEYCODE_BACK);
        assertTrue(s.g_bOnMenu);
        assertTrue(s.g_pad.m_ScreenPad[s.g_spButtonTopIdx].isActive);
        host.key(KeyEvent.KEYCODE_MENU);
        assertFalse(s.g_bOnMenu);
        assertEquals(GameScreen.GAMEMODE_ONLINE, s.g_iGameMode);
        s.board.me.fTimeLeft = 0.05f;
        assertTrue(host.runUntil(() -> s.g_iGameMode == GameScreen.GAMEMODE_MULTIENDING, 3));
        // On the online ending back toggles the menu as well, and the ending stays.
        host.key(KeyEvent.KEYCODE_BACK);
        assertTrue(s.g_bOnMenu);
        host.key(KeyEvent.KEYCODE_BACK);
        assertFalse(s.g_bOnMenu);
        assertEquals(GameScreen.GAMEMODE_MULTIENDING, s.g_iGameMode);
    }

    @Test
    public void ratePromptShowsOnceAfterTheFifthGameOnAWinningStreak() {
        GameHost host = GameHost.start();
        host.enterGame();
        GameScreen s = host.screen();
        host.signIn("player1", "Alice");
        // Three wins on a streak of three; the first ending makes four games, and no prompt
        // follows on the profile tab.
        GameActivity.mSaveGame.iWin = 3;
        GameActivity.mSaveGame.iStreak = 3;
        onlineRoundToEnding(host, 30);
        assertEquals(4, GameActivity.mSaveGame.getGameCount());
        host.tapPad(s.g_spProfileTabIdx);
        host.frames(1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The fifth game: the prompt waits until after leaving the ending, with none 0.3 s into
        // the profile tab and one by 0.9 s.
        onlineRoundToEnding(host, 30);
        host.frames(2.5f);
        host.tapPad(s.g_spExitIdx);
        host.frames(0.3f);
        assertEquals(GameScreen.GAMEMODE_TAB_PROFILE, s.g_iGameMode);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        host.frames(0.6f);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        // Its positive button opens the store page of this app's package.
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(host.activity).getNextStartedActivity();
        assertEquals("market://details?id=" + host.activity.getPackageName(), store.getDataString());

        // Once only: back on the profile tab with still five games, no new dialog.
        ShadowAlertDialog.reset();
        host.tapPad(s.g_spOptionsTabIdx);
        host.tapPad(s.g_spProfileTabIdx);
        host.frames(1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The rate pad on the profile tab goes to the store too.
        host.tapPad(s.g_spRateIdx);
        host.frames(0.4f);
        assertEquals(GameScreen.GAMEMODE_TAB_PROFILE, s.g_iGameMode);
        // The rate pad opens the same store address as the prompt did.
        assertEquals(store.getDataString(), shadowOf(host.activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void bannerShowsOnMenusAndInterstitialKeepsItsInterval() {
        GameHost host = GameHost.start();
        host.enterGame();
        GameScreen s = host.screen();
        host.frames(0.4f);
        // The banner is found among the views sharing the activity's frame layout with glView.
        ViewGroup frame = (ViewGroup) host.activity.glView.getParent();
        AdView banner = null;
        for (int i = 0; i < frame.getChildCount(); i++)
            if (frame.getChildAt(i) instanceof AdView) banner = (AdView) frame.getChildAt(i);
        assertEquals(View.VISIBLE, banner.getVisibility());

        host.signIn("player1", "Alice");
        host.activity.startOnlineGameAI();
        assertTrue(host.runUntil(() -> s.g_iGameMode == GameScreen.GAMEMODE_ONLINE, 1));
        host.frames(0.4f);
        // The banner hides during the round and on its ending, and shows again on the profile tab.
        assertEquals(View.INVISIBLE, banner.getVisibility());
        s.board.me.fTimeLeft = 0.05f;
        assertTrue(host.runUntil(() -> s.g_iGameMode == GameScreen.GAMEMODE_MULTIENDING, 3));
        host.frames(0.4f);
        assertEquals(View.INVISIBLE, banner.getVisibility());
        host.frames(2);
        // Leaving the ending within 90 s of the start: no interstitial.
        long start = lastInterstitial(host);
        host.tapPad(s.g_spExitIdx);
        host.frames(0.4f);
        assertEquals(GameScreen.GAMEMODE_TAB_PROFILE, s.g_iGameMode);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // An unchanged time means no interstitial was shown.
        assertEquals(start, lastInterstitial(host));

        // 30 s on, leaving an online ending (its interval 90 s since the one counted at start) shows one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        onlineRoundToEnding(host, 0);
        host.frames(2.5f);
        host.tapPad(s.g_spExitIdx);
        host.frames(0.4f);
        long shown = lastInterstitial(host);
        assertTrue(shown > start);

        // Retry on an offline ending waits 150 s after the last one.
        GameActivity.mSaveGame.bGuidePassed = true;
        // After the last interstitial, 100 s plus a few seconds of frames is under 150 s, so no
        // interstitial; 60 s more makes over 160 s, so the second rematch shows one.
        for (int wait : new int[] {100, 60}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(wait));
            host.tapPad(s.g_spOfflineIdx);
            // A clock just below zero ends the offline round during the 2.5 s of frames.
            s.board.me.fTimeLeft = -0.01f;
            host.frames(2.5f);
            assertEquals(GameScreen.GAMEMODE_ENDING, s.g_iGameMode);
            host.tapPad(s.g_spRematchIdx);
            host.frames(0.4f);
            assertEquals(GameScreen.GAMEMODE_OFFLINE, s.g_iGameMode);
            assertEquals(wait == 100, lastInterstitial(host) == shown);
            // Back leaves the offline round, so the offline pad can start the next pass.
            host.key(KeyEvent.KEYCODE_BACK);
        }
    }

    /**
     * Reads the activity's private time of the last interstitial; a missing field fails the test.
     */
    private static long lastInterstitial(GameHost host) {
        try {
            java.lang.reflect.Field f = GameActivity.class.getDeclaredField("lastshowInterstitialTime");
            f.setAccessible(true);
            return f.getLong(host.activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
