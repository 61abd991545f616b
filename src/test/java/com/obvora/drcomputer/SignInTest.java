/*
 * Drives sign-in through the game screen's pads under Robolectric. The first test seeds a
 * leaderboard score and a Firestore save for one account, signs in from the online pad, then
 * checks that the save, name and rank load and that the match search begins, before signing out
 * from options. The second cancels a sign-in started from options and checks that the player stays
 * signed out under the default name.
 */
package com.obvora.drcomputer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Test
    public void onlineSignsInLoadsSaveAndRankThenOptionsSignsOut() {
        GameHost host = GameHost.start();
        host.enterGame();
        GameScreen screen = host.screen();
        String board = host.activity.getString(R.string.leaderboard);
        // Bo's 9500 outranks Ann's 9000, so Ann's rank after sign-in is expected to be 2.
        LeaderboardsClient.submitFor(board, "other-1", "Bo", 9500, "");
        LeaderboardsClient.submitFor(board, "player-1", "Ann", 9000, "3-0-0-1");
        SaveData cloud = new SaveData("");
        cloud.iWin = 3;
        // The stored rating carries the GameActivity.rs offset, and iGetRating() is expected to
        // give back the plain 9000.
        cloud.iRating = GameActivity.rs + 9000;
        Map<String, Object> doc = new HashMap<>();
        doc.put("savedgame", cloud.toString());
        // The save sits in Users under the account id, as a string under savedgame, so the id
        // answered at sign-in must be player-1 for it to load.
        FirebaseFirestore.getInstance().collection("Users").document("player-1").set(doc);

        host.tapPad(screen.g_spOnlineIdx);
        host.frames(0.4f);
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN",
                shadowOf(host.activity).peekNextStartedActivityForResult().intent.getAction());
        // Answers the sign-in screen that the online tap started, with the account whose save and
        // score were seeded above.
        host.answerSignIn(new GoogleSignInAccount("player-1", "Ann"));
        assertTrue(host.runUntil(() -> GameActivity.bSignedIn, 1));
        assertEquals("Ann", GameActivity.myName);
        assertEquals("player-1", GameActivity.myID);
        assertEquals("Ann", screen.board.me.cName);
        assertEquals(3, GameActivity.mSaveGame.iWin);
        assertEquals(9000, GameActivity.mSaveGame.iGetRating());
        assertEquals(2, Assets.gpMyRank.rank);
        // the save loaded, the online tap that asked for the sign-in now searches for a match
        assertTrue(host.runUntil(() -> screen.g_bAutoMatching, 1));

        host.tapPad(screen.g_spOptionsTabIdx);
        host.frame();
        host.tapPad(screen.g_spSignOutIdx);
        assertTrue(host.runUntil(() -> !GameActivity.bSignedIn, 1));
        assertFalse(screen.g_bAutoMatching);
        host.frames(0.4f);
        assertTrue(screen.g_pad.m_ScreenPad[screen.g_spSignInIdx].isActive);
    }

    @Test
    public void cancelledSignInFromOptionsLeavesThePlayerSignedOut() {
        GameHost host = GameHost.start();
        host.enterGame();
        GameScreen screen = host.screen();
        host.tapPad(screen.g_spOptionsTabIdx);
        host.frame();
        host.tapPad(screen.g_spSignInIdx);
        host.frames(0.4f);
        // With no account picked, the sign-in fails, and the toast checked below reports it.
        host.answerSignIn(null);
        host.frames(0.4f);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sign in failed"));
        assertFalse(GameActivity.bSignedIn);
        assertEquals("Player", GameActivity.myName);
        assertTrue(screen.g_pad.m_ScreenPad[screen.g_spSignInIdx].isActive);
    }
}
