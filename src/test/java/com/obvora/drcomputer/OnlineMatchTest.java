/*
 * Drives a signed-in game through online matchmaking and whole rounds against Rival, a scripted
 * opponent that reads and writes the database paths the game itself uses: a "Waiting" entry
 * holding channel, status and room, and a "Gaming/<room>" node whose "ToCreator" and "ToJoiner"
 * lists carry short messages whose first token names their kind. Each test starts from signedIn.
 * Then either Rival creates a room and the game joins it through handshake, or the game creates
 * the room and Rival plays the joiner. host.frames and host.runUntil advance the game clock so
 * that callbacks and timers run, and the static db is shared by every helper and test.
 */
package com.obvora.drcomputer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OnlineMatchTest {
    /**
     * Every helper reads and writes through this one instance, so what Rival writes is what the
     * game under test sees.
     */
    static final FirebaseDatabase db = FirebaseDatabase.getInstance();

    /** The other phone: plays its side of a room through the database API. */
    static class Rival {
        /**
         * Every message ever drained from the inbox, oldest first; it survives removal from the
         * database so last can search history and tests can assert on the whole sequence.
         */
        final List<String> got = new ArrayList<>();
        /**
         * Defaults play the creator's side (read ToCreator, write ToJoiner); the createsARoom test
         * swaps both to play the joiner.
         */
        String room, inbox = "ToCreator", outbox = "ToJoiner";
        /**
         * Next child key for the outbox; each send uses it and increments, so keys "0", "1", ...
         * never collide within this rival.
         */
        int sent;

        /** Opens a gaming room and a waiting room for it on the channel, as a creator does. */
        String create(long channel) {
            // push().getKey() only makes a unique key; the room node exists once the next line
            // writes its Live field.
            room = db.getReference("Gaming").push().getKey();
            db.getReference("Gaming/" + room).setValue(Collections.singletonMap("Live", "20240101000000"));
            String wait = db.getReference("Waiting").push().getKey();
            Map<String, Object> w = new HashMap<>();
            w.put("channel", channel);
            // Status 0 marks the room as open; tests read a status still at 0 to mean the game did
            // not take this room.
            w.put("status", 0);
            w.put("room", room);
            db.getReference("Waiting/" + wait).setValue(w);
            // Returns the waiting key, while the room key stays in the room field for send and
            // last.
            return wait;
        }

        void send(String... msgs) {
            // updateChildren with a single entry adds each message beside the earlier ones instead
            // of replacing the list.
            for (String m : msgs)
                db.getReference("Gaming/" + room + "/" + outbox)
                        .updateChildren(Collections.singletonMap(Integer.toString(sent++), m));
        }

        /** The latest message of a kind ("P", "U", ...) the game sent, or null; reads and removes the inbox. */
        String last(String kind) {
            DatabaseReference box = db.getReference("Gaming/" + room + "/" + inbox);
            // Each message is copied into got and then deleted, so a later call sees only new
            // arrivals while got keeps the full history.
            for (DataSnapshot m : box.get().getResult().getChildren()) {
                got.add(m.getValue(String.class));
                box.child(m.getKey()).removeValue();
            }
            // Searches newest first and matches the bare kind or the kind followed by a space, so
            // last("R") finds "R 35" but not a message that only begins with the letter R.
            for (int i = got.size() - 1; i >= 0; i--)
                if (got.get(i).equals(kind) || got.get(i).startsWith(kind + " "))
                    return got.get(i);
            // Null until a message of that kind arrives, which is what the runUntil conditions
            // poll for.
            return null;
        }
    }

    static Object read(String path) {
        // Null when the path is absent; objects come back as maps whose numbers are Long, hence
        // the 0L assertions.
        return db.getReference(path).get().getResult().getValue();
    }

    static String targets(int first) {
        // Builds the "B" targets message: targets(10) is "B 10 11 ... 69", 60 numbers, of which
        // the game puts the first four on deck.
        StringBuilder b = new StringBuilder("B");
        for (int i = 0; i < 60; i++)
            b.append(' ').append(first + i);
        return b.toString();
    }

    static GameHost signedIn() {
        GameHost host = GameHost.start();
        host.enterGame();
        host.signIn("player-one", "Alice");
        return host;
    }

    /** Joins the rival's waiting room (already searching) and runs the handshake to the round. */
    static void handshake(GameHost host, Rival bob) {
        assertTrue(host.runUntil(() -> bob.last("R") != null, 5));
        bob.send("R 35");
        assertTrue(host.runUntil(() -> bob.last("P") != null, 2));
        bob.send("P 82 12345 Bob the Builder", targets(10), "I 12345 5 3 1 6 3 1 2 7");
        assertTrue(host.runUntil(() -> host.screen().g_iGameMode == GameScreen.GAMEMODE_ONLINE, 3));
    }

    /** Types the channel number into the channel dialog and presses OK. */
    static void channel(GameHost host, String number) {
        host.tapPad(host.screen().g_spChannelIdx);
        // The 0.4 s lets the dialog open before it is fetched; the second wait lets the OK handler
        // act.
        host.frames(0.4f);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(number);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.frames(0.4f);
    }

    @Test
    public void joinsAWaitingRoomAndPlaysAWholeRound() {
        GameHost host = signedIn();
        GameScreen s = host.screen();
        DiceGame board = s.board;
        Rival bob = new Rival();
        // Channel 0 is open matchmaking, the same value the game writes when it creates its own
        // room.
        String wait = bob.create(0);
        host.tapPad(s.g_spOnlineIdx);
        handshake(host, bob);
        // Once joined, the waiting entry is gone, so no third player can take the room.
        assertNull(read("Waiting/" + wait));
        // The game's first three messages in order; the creator in the next test never sees the S.
        assertEquals(Arrays.asList("S", "R 35", "P " + board.me.iCountry + " 8000 Alice"), bob.got.subList(0, 3));
        assertEquals("I 8000 0 0 0 0 0 0 0 0", bob.last("I"));
        assertEquals("Bob the Builder", board.opp.cName);
        assertEquals(82, board.opp.iCountry);
        assertEquals(5, board.opp.iWin);
        // The deck shows the first four targets of Bob's "B 10 ...".
        assertArrayEquals(new int[] {10, 11, 12, 13}, board.onDeck);

        // the opponent takes 11 with 2*3: its equation shows there, its score and clock follow
        float before = board.me.fTimeLeft;
        // Reading the fields against the asserts below: target 11, deck slot 1, opponent score 6,
        // clock 50.0, then 16 equation fields.
        bob.send("U 11 1 6 50.0 2 12 3 0 0 0 0 0 0 0 0 0 0 0 0 0");
        host.frames(0.5f);
        assertEquals(6, board.opp.iScore);
        // Slot 1 refills with the target four places on in the list: 11 gives way to 15.
        assertEquals(15, board.onDeck[1]);
        assertTrue(s.eqDisp.bVisible);
        // The player's clock drops 2.5 s while only 0.5 s of frames ran, so the opponent's solve
        // costs the player about 2 s.
        assertEquals(before - 2.5f, board.me.fTimeLeft, 0.05f);

        // the player takes 10 with 2*5, and the move goes out
        board.iDice2 = 2;
        board.iDice3 = 5;
        host.tapPad(s.g_spDice2Idx);
        host.tapPad(s.g_spMultiplyIdx);
        host.tapPad(s.g_spDice3Idx);
        host.tapPad(s.g_spDeckIdx[0]);
        host.frames(0.5f);
        assertEquals(5, board.me.iScore);
        // The outgoing update mirrors the incoming layout: target 10, slot 0, score 5, clock, then
        // 16 equation fields (3 used, 13 zero), the same count as the equation's 16-token limit.
        assertTrue(bob.last("U"), bob.last("U").matches("U 10 0 5 [0-9.]+ 2 12 5( 0){13}"));

        // emoticons both ways
        host.frames(2);
        host.tapPad(s.g_spToggleMenuIdx);
        host.tapPad(s.g_spEmoticon1Idx);
        host.tapPad(s.g_spEmoticon2Idx);
        host.frames(0.5f);
        // The second emoticon goes out as 2, and an incoming 9 is stored as 8, so the wire number
        // is one above the stored value.
        assertEquals("E 2", bob.last("E"));
        bob.send("E 9");
        host.frames(0.2f);
        assertTrue(s.emoticonOpp.bVisible);
        assertEquals(8, s.emoticonOpp.m_iValue);

        // time runs out: the final score goes out, the opponent's ends the round (a loss, 5 to 6)
        board.me.fTimeLeft = 0.5f;
        assertTrue(host.runUntil(() -> bob.last("F") != null, 1));
        assertEquals("F 5", bob.last("F"));
        bob.send("F 6");
        assertTrue(host.runUntil(() -> s.g_iGameMode == GameScreen.GAMEMODE_MULTIENDING, 1));
        assertEquals(1, board.me.iResult);
        assertEquals(1, GameActivity.mSaveGame.iLose);

        // rematch: both ask, the creator's new targets start the next round
        host.frames(2.1f);
        // The 2.1 s wait is spent before tapping rematch; Bob, as creator, answers A and then
        // sends the next round's targets.
        host.tapPad(s.g_spRematchIdx);
        host.frames(0.4f);
        assertEquals("A", bob.last("A"));
        bob.send("A", targets(20));
        assertTrue(host.runUntil(() -> s.g_iGameMode == GameScreen.GAMEMODE_ONLINE, 1));
        assertArrayEquals(new int[] {20, 21, 22, 23}, board.onDeck);

        // the opponent leaves during the round: a win, and the room is gone
        board.me.iScore = 3;
        // Deleting the whole Gaming node is read as the opponent leaving, which ends the round as
        // a win for the player.
        db.getReference("Gaming/" + bob.room).removeValue();
        assertTrue(host.runUntil(() -> s.g_iGameMode == GameScreen.GAMEMODE_MULTIENDING, 1));
        assertEquals(0, board.me.iResult);
        assertEquals(1, GameActivity.mSaveGame.iWin);
    }

    @Test
    public void createsARoomWhenNoneWaitsAndAnswersTheJoiner() {
        GameHost host = signedIn();
        GameScreen s = host.screen();
        host.tapPad(s.g_spOnlineIdx);
        host.frames(0.5f);
        @SuppressWarnings("unchecked")
        Map<String, Object> rooms = (Map<String, Object>) read("Waiting");
        assertEquals(1, rooms.size());
        String wait = rooms.keySet().iterator().next();
        @SuppressWarnings("unchecked")
        Map<String, Object> w = (Map<String, Object>) rooms.get(wait);
        assertEquals(0L, w.get("channel"));
        assertEquals(0L, w.get("status"));
        Rival joe = new Rival();
        joe.room = (String) w.get("room");
        // Rival now plays the joiner, reading ToJoiner and writing ToCreator.
        joe.inbox = "ToJoiner";
        joe.outbox = "ToCreator";
        assertTrue(read("Gaming/" + joe.room + "/Live") instanceof String);

        // Mimics a joiner claiming the room: status set to 1, the entry removed, then the joiner's
        // S and R.
        db.getReference("Waiting/" + wait + "/status").setValue(1);
        db.getReference("Waiting/" + wait).removeValue();
        joe.send("S", "R 35");
        assertTrue(host.runUntil(() -> joe.last("P") != null, 2));
        // The creator answers with only R 35 and its profile, no S.
        assertEquals(Arrays.asList("R 35", "P " + s.board.me.iCountry + " 8000 Alice"), joe.got);
        joe.send("P 82 12345 Joe");
        assertTrue(host.runUntil(() -> s.g_iGameMode == GameScreen.GAMEMODE_ONLINE, 2));
        String[] b = joe.last("B").split(" ");
        // The creator sends "B" plus 60 targets, 61 tokens, and puts the first four on its own
        // deck.
        assertEquals(61, b.length);
        for (int i = 0; i < 4; i++)
            assertEquals(Integer.parseInt(b[i + 1]), s.board.onDeck[i]);
        assertEquals("I 8000 0 0 0 0 0 0 0 0", joe.last("I"));
        assertEquals("Joe", s.board.opp.cName);
    }

    @Test
    public void friendlyChannelTakesOnlyAThreeDigitNumber() {
        GameHost host = signedIn();
        GameScreen s = host.screen();
        Rival bob = new Rival();
        String open = bob.create(0);
        Rival amy = new Rival();
        String friendly = amy.create(123);
        // Empty, two-digit and four-digit input each raise the range toast, start no search and
        // leave Amy's room open.
        for (String bad : new String[] {"", "42", "1000"}) {
            ShadowToast.reset();
            channel(host, bad);
            assertEquals(host.activity.getString(R.string.PleaseInputNumberBetween), ShadowToast.getTextOfLatestToast());
            assertFalse(s.g_bAutoMatching);
            assertEquals(0L, read("Waiting/" + friendly + "/status"));
        }
        channel(host, "123");
        handshake(host, amy);
        // Channel 123 joins only Amy's room; Bob's open room on channel 0 keeps status 0.
        assertEquals(0L, read("Waiting/" + open + "/status"));
        assertTrue(s.board.bFriendlyMatch);
        // A friendly match leaves no pending rating penalty, unlike the rated round in
        // SaveRestoreTest.
        assertEquals(0, GameActivity.mSaveGame.iMinusRating);

        // the player resigns from the menu: O goes out, a loss that changes no rating or count
        s.board.me.iScore = 3;
        host.tapPad(s.g_spToggleMenuIdx);
        host.tapPad(s.g_spButtonTopIdx);
        host.frames(0.4f);
        assertEquals("O 2", amy.last("O"));
        assertEquals(1, s.board.me.iResult);
        assertEquals(8000, GameActivity.mSaveGame.iGetRating());
        assertEquals(0, GameActivity.mSaveGame.iLose);
    }

    @Test
    public void cancellingStopsTheSearchAfterFiveSecondsAndItStopsItselfAfterForty() {
        GameHost host = signedIn();
        GameScreen s = host.screen();
        host.tapPad(s.g_spOnlineIdx);
        host.frames(0.5f);
        assertEquals(1, ((Map<?, ?>) read("Waiting")).size());
        // A cancel this early, about 0.5 s into the search, is ignored and the search goes on.
        host.tapPad(s.g_spCancelSearchIdx);
        host.frames(0.4f);
        assertTrue(s.g_bAutoMatching);
        host.frames(4.5f);
        // Roughly 5.4 s in, cancel takes effect and both the waiting entry and the game's room are
        // deleted.
        host.tapPad(s.g_spCancelSearchIdx);
        host.frames(0.4f);
        assertFalse(s.g_bAutoMatching);
        assertNull(read("Waiting"));
        assertNull(read("Gaming"));

        // on a friendly channel no computer opponent comes, and the search ends at 40 s
        channel(host, "456");
        // At 39 s a friendly search is still waiting on the profile tab; by 40.5 s it has ended
        // and removed its entry.
        host.frames(39);
        assertTrue(s.g_bAutoMatching);
        assertEquals(GameScreen.GAMEMODE_TAB_PROFILE, s.g_iGameMode);
        assertEquals(1, ((Map<?, ?>) read("Waiting")).size());
        host.frames(1.5f);
        assertFalse(s.g_bAutoMatching);
        assertNull(read("Waiting"));

        // the app stops while the search or the new room's write is pending: no room is joined or
        // kept, and the next quick match searches again
        String open = new Rival().create(0);
        host.activity.startQuickOnlineGame();
        // Stopping right after the quick match starts leaves Bob's open room unclaimed at status
        // 0.
        host.controller.pause().stop();
        host.frames(0.4f);
        assertEquals(0L, read("Waiting/" + open + "/status"));
        db.getReference("Waiting").removeValue();
        db.getReference("Gaming").removeValue();
        host.controller.restart().resume();
        host.activity.startQuickOnlineGame();
        // Running main-looper tasks one at a time makes the stop land as soon as the game's room
        // appears, rather than after further queued tasks.
        while (read("Gaming") == null)
            shadowOf(Looper.getMainLooper()).runOneTask();
        host.controller.pause().stop();
        host.frames(0.4f);
        // The room written just before the stop is deleted on stop.
        assertNull(read("Gaming"));
        host.controller.restart().resume();
        host.tapPad(s.g_spOnlineIdx);
        host.frames(0.5f);
        assertTrue(s.g_bAutoMatching);
        assertEquals(1, ((Map<?, ?>) read("Waiting")).size());
    }
}
