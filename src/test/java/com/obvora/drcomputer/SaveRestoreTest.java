/*
 * Checks that the record survives the activity's lifecycle: local saves in the activity's
 * preferences under "gamestate", cloud saves in the Firestore document Users/player-1 field
 * "savedgame", which of two saves wins on sign-in, how pausing or stopping mid-search or mid-round
 * is settled, and texture reload on a new GL surface. The helpers read or seed the cloud copy and
 * bring the game to a signed-in or online state before each test acts.
 */
package com.obvora.drcomputer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import stub.gl.GL10Stub;

@RunWith(RobolectricTestRunner.class)
public class SaveRestoreTest {
    static final String ID = "player-1";

    static SharedPreferences prefs(GameHost host) {
        return host.activity.getPreferences(Activity.MODE_PRIVATE);
    }

    static SaveData cloud() {
        DocumentSnapshot doc = FirebaseFirestore.getInstance().collection("Users").document(ID).get().getResult();
        return new SaveData(doc.getString("savedgame"));
    }

    static void putCloud(int iWin, int iReset, int iBestScore) {
        // Seeds the cloud with a fresh record that differs only in wins, reset count, best score
        // and id.
        SaveData c = new SaveData("");
        c.iWin = iWin;
        c.iReset = iReset;
        c.iBestScore = iBestScore;
        c.myID = ID;
        Map<String, Object> doc = new HashMap<>();
        doc.put("savedgame", c.toString());
        FirebaseFirestore.getInstance().collection("Users").document(ID).set(doc);
    }

    static GameHost signedIn() {
        GameHost host = GameHost.start();
        host.enterGame();
        host.signIn(ID, "Alice");
        return host;
    }

    /** Signs in, taps Online and waits for the computer opponent's rated round. */
    static GameHost onlineRound() {
        GameHost host = signedIn();
        host.tapPad(host.screen().g_spOnlineIdx);
        // Up to 40 s is allowed for the rated round against the computer opponent on the open
        // channel.
        assertTrue(host.runUntil(() -> host.screen().g_iGameMode == GameScreen.GAMEMODE_ONLINE, 40));
        return host;
    }

    @Test
    public void localRecordIsSavedOnBackupAndDestroyAndRestoredByANewActivity() {
        GameHost host = GameHost.start();
        host.enterGame();
        GameScreen screen = host.screen();
        SaveData s = GameActivity.mSaveGame;
        s.iWin = 4;
        s.iLose = 1;
        s.iRating += 1234;
        s.pushLastResult(2);
        s.iGame = 2;
        s.iTotalScore = 60;
        s.iBestScore = 41;
        MatchInfo mi = new MatchInfo();
        mi.oppName = "Zed";
        s.pushNotation(mi);
        host.tapPad(screen.g_spOptionsTabIdx);
        host.tapPad(screen.g_spSoundIdx);
        // Toggling sound writes the whole record to preferences, which the lines below read back.
        host.frames(0.5f);
        SaveData saved = new SaveData(prefs(host), "gamestate");
        assertTrue(saved.soundDisabled);
        assertEquals(4, saved.iWin);

        // Set after that write, so it reaches the new activity only if stop or destroy saves
        // again.
        s.iDraw = 3;
        host.controller.pause().stop().destroy();
        GameHost again = GameHost.start();
        again.loadToProfile();
        SaveData r = GameActivity.mSaveGame;
        assertTrue(r.soundDisabled);
        // 8000 + 1234; the average 30 is 60 points over 2 games, and a leading 8 in strStatAll
        // fits 4 + 1 + 3 results.
        assertEquals(9234, r.iGetRating());
        assertEquals("Zed", r.notations[0].oppName);
        PlayerStats me = again.screen().board.me;
        assertEquals(9234, me.iRating);
        assertEquals(41, me.iBestScore);
        assertEquals(30, me.iAvgScore);
        assertTrue(me.strStatAll, me.strStatAll.startsWith("8"));
        assertTrue(me.strStatLast, me.strStatLast.startsWith("1"));
    }

    @Test
    public void signInTakesTheNewerCloudSaveAndABackupWritesIt() {
        GameHost host = GameHost.start();
        // The cloud copy exists before sign-in, so sign-in finds 7 wins and copies them into
        // memory, preferences and the board.
        putCloud(7, 0, 0);
        host.enterGame();
        host.signIn(ID, "Alice");
        host.frames(0.2f);
        assertEquals(7, GameActivity.mSaveGame.iWin);
        SaveData local = new SaveData(prefs(host), "gamestate");
        assertEquals(7, local.iWin);
        assertEquals(ID, local.myID);
        assertEquals(7, host.screen().board.me.iWin);

        host.tapPad(host.screen().g_spOptionsTabIdx);
        host.tapPad(host.screen().g_spSoundIdx);
        host.frames(0.5f);
        assertTrue(cloud().soundDisabled);
        assertEquals(7, cloud().iWin);
    }

    @Test
    public void cloudSaveReplacesTheLocalOneOnlyWhenNewerOrOfAnotherPlayer() {
        GameHost host = signedIn();
        int[][] cases = { // local wins, local resets, cloud wins, cloud resets, wins after
                {5, 1, 4, 1, 5}, {5, 1, 6, 1, 6}, {5, 1, 2, 2, 2}, {5, 1, 9, 0, 5}};
        for (int[] c : cases) {
            SaveData local = GameActivity.mSaveGame;
            local.myID = ID;
            local.iWin = c[0];
            local.iReset = c[1];
            local.soundDisabled = true;
            putCloud(c[2], c[3], 0);
            host.activity.loadFromCloud();
            host.frames(0.1f);
            assertEquals(c[4], GameActivity.mSaveGame.iWin);
            // The local sound setting stays on in every case, though the seeded cloud records have
            // it off.
            assertTrue(GameActivity.mSaveGame.soundDisabled);
        }
        GameActivity.mSaveGame.myID = "other-player";
        putCloud(1, 0, 0);
        host.activity.loadFromCloud();
        host.frames(0.1f);
        // A record of another player is always replaced, here down to 1 win, and takes the cloud's
        // id.
        assertEquals(1, GameActivity.mSaveGame.iWin);
        assertEquals(ID, GameActivity.mSaveGame.myID);

        putCloud(9, 5, 5001);
        host.activity.loadFromCloud();
        host.frames(0.1f);
        // This cloud record (reset count 5, best score 5001) makes the activity finish.
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void pauseDuringMatchmakingCancelsIt() {
        GameHost host = signedIn();
        host.tapPad(host.screen().g_spOnlineIdx);
        assertTrue(host.runUntil(() -> host.screen().g_bAutoMatching, 2));
        host.frames(0.5f);
        assertEquals(1, FirebaseDatabase.getInstance().getReference("Waiting").get().getResult().getChildrenCount());
        // Pause alone ends the search and deletes the waiting entry; resume does not restart it.
        host.controller.pause();
        assertFalse(host.screen().g_bAutoMatching);
        assertEquals(0, FirebaseDatabase.getInstance().getReference("Waiting").get().getResult().getChildrenCount());
        host.controller.resume();
        host.frames(1);
        assertFalse(host.screen().g_bAutoMatching);
        assertEquals(GameScreen.GAMEMODE_TAB_PROFILE, host.screen().g_iGameMode);
    }

    @Test
    public void stopDuringOnlineRoundLosesItAndAnUnsettledRoundCountsAsLossAtNextStart() {
        GameHost host = onlineRound();
        int penalty = GameActivity.mSaveGame.iMinusRating;
        // A rated round holds its penalty in the record while it runs.
        assertTrue(penalty > 0);
        // leaving within the first 2 s is no contest (a surreal draw), so play on past that
        assertTrue(host.runUntil(() -> host.screen().board.me.fTimeLeft < 57, 5));
        // Snapshot of the mid-round save, holding the penalty, for the kill case below.
        String midRound = prefs(host).getString("gamestate", "");

        host.controller.pause().stop();
        assertEquals(GameScreen.GAMEMODE_MULTIENDING, host.screen().g_iGameMode);
        assertEquals(1, GameActivity.mSaveGame.iLose);
        // Result 3 is a loss in the last-ten list, matching the SaveData penalty test.
        assertEquals(3, GameActivity.mSaveGame.iLastStats[9]);
        assertEquals(1, GameActivity.mSaveGame.notations[0].iWin);
        host.controller.destroy();
        GameHost.start().loadToProfile();
        // Reloading after a settled stop counts no second loss.
        assertEquals(1, GameActivity.mSaveGame.iLose);

        // the process killed mid-round: the save left then holds the penalty
        prefs(host).edit().putString("gamestate", midRound).commit();
        GameHost.start().loadToProfile();
        SaveData s = GameActivity.mSaveGame;
        assertEquals(1, s.iLose);
        assertEquals(8000 - penalty, s.iGetRating());
        assertEquals(3, s.iLastStats[9]);
        assertEquals(-1, s.iStreak);
    }

    @Test
    public void aNewSurfaceReloadsTexturesAndText() {
        GameHost host = GameHost.start();
        host.enterGame();
        host.controller.pause().resume();
        Set<Integer> made = new HashSet<>(), bound = new HashSet<>();
        GL10 base = GL10Stub.create();
        // Proxy over the stub that adds 1000 to each texture name glGenTextures writes at its
        // offset, so names from this surface differ from earlier ones.
        GL10 gl = (GL10) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{GL11.class}, (p, m, a) -> {
            Object r = m.invoke(base, a);
            if (m.getName().equals("glGenTextures"))
                made.add(((int[]) a[1])[(Integer) a[2]] += 1000);
            if (m.getName().equals("glBindTexture"))
                bound.add((Integer) a[1]);
            return r;
        });
        host.activity.onSurfaceCreated(gl, null);
        host.activity.onSurfaceChanged(gl, host.width, host.height);
        assertTrue(made.size() > 4);
        host.frames(0.2f);
        // Binding 0 unbinds, so it is ignored; every other bound name must come from this surface.
        bound.remove(0);
        assertFalse(bound.isEmpty());
        assertTrue(made.containsAll(bound));
    }
}
