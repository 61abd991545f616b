/*
 * The test host: plays the rest of the phone around GameActivity under Robolectric. It is the GL
 * thread (surface calls and one onDrawFrame a frame, the main looper idled by the frame time), the
 * touch screen (taps in the game's virtual coordinates) and the user answering the sign-in screen.
 */
package com.obvora.drcomputer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import stub.gl.GL10Stub;

public class GameHost {
    public final ActivityController<GameActivity> controller;
    public final GameActivity activity;
    public final GL10 gl = GL10Stub.create();
    public final int width, height;
    private long frameCount;

    private GameHost() {
        resetStatics();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        width = activity.glView.getWidth();
        height = activity.glView.getHeight();
        activity.onSurfaceCreated(gl, null);
        activity.onSurfaceChanged(gl, width, height);
    }

    /** Starts GameActivity with every static store back at its start value. */
    public static GameHost start() {
        return new GameHost();
    }

    static void resetStatics() {
        GameActivity.mSaveGame = new SaveData();
        GameActivity.mAlreadyLoadedState = false;
        GameActivity.bPauseOrStop = false;
        GameActivity.bSignedIn = false;
        GameActivity.bConnecting = false;
        GameActivity.myName = "Player";
        GameActivity.myID = "id";
        GameActivity.iBiasedTime = 0;
        GameActivity.adlistener = null;
        Assets.music = null;
        Assets.gpMyRank = null;
        GoogleSignIn.reset();
        LeaderboardsClient.reset();
        AchievementsClient.reset();
        FirebaseDatabase.reset();
        FirebaseFirestore.reset();
        // The media player plays any asset: every asset's descriptor reads as one known source.
        // It lasts an hour: each loop of the looping music doubles ShadowMediaPlayer's queued
        // messages, which filled the heap within a minute of game time when it lasted 1 s.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("asset"), new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
    }

    public GameScreen screen() {
        return activity.mygame;
    }

    /** One frame: the main looper runs for 1/60 s (the clock counts whole ms), then the GL thread draws. */
    public void frame() {
        frameCount++;
        long millis = frameCount * 1000 / 60 - (frameCount - 1) * 1000 / 60;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        if (!activity.isFinishing())
            activity.onDrawFrame(gl);
    }

    public void frames(float seconds) {
        for (int i = 0; i < Math.round(seconds * 60); i++)
            frame();
    }

    /** Runs frames until the condition holds; false when it did not within the given game time. */
    public boolean runUntil(BooleanSupplier condition, float seconds) {
        for (int i = 0; i < Math.round(seconds * 60); i++) {
            if (condition.getAsBoolean())
                return true;
            frame();
        }
        return condition.getAsBoolean();
    }

    /** Runs until loading is over and the profile tab shows. */
    public void loadToProfile() {
        runUntil(() -> screen() != null && screen().g_iGameMode == GameScreen.GAMEMODE_TAB_PROFILE, 10);
    }

    /** Loads to the profile tab and clears the package check's flag, so a test begins behind it. */
    public void enterGame() {
        loadToProfile();
        screen().g_bNeedToSignInAfterInitApp = false;
    }

    /** Signs in as the user who picks the given account on the sign-in screen. */
    public void signIn(String id, String name) {
        activity.startUserInitiatedSignIn();
        frames(0.1f);
        answerSignIn(new GoogleSignInAccount(id, name));
        runUntil(() -> GameActivity.bSignedIn && name.equals(GameActivity.myName), 2);
    }

    /** A tap at a point of the game's virtual screen: down, a frame, up, a frame. */
    public void tap(float x, float y) {
        float px = x * height / 800f + width / 2f;
        float py = (y + 400f) * height / 800f;
        touch(MotionEvent.ACTION_DOWN, px, py);
        frame();
        touch(MotionEvent.ACTION_UP, px, py);
        frame();
    }

    public void tapPad(int index) {
        tap(screen().g_pad.m_ScreenPad[index].x, screen().g_pad.m_ScreenPad[index].y);
    }

    private void touch(int action, float px, float py) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, px, py, 0);
        activity.glView.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The user answers the sign-in screen the game started: with an account, or cancelling (null). */
    public void answerSignIn(GoogleSignInAccount account) {
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK,
                account == null ? new Intent() : GoogleSignIn.resultFor(account));
    }

    // ---- Drags and keys (issue 6) ----
    /** A drag on the game's virtual screen from (x, y0) to (x, y1): down, a move a frame, held still 10 frames, up. */
    public void drag(float x, float y0, float y1, int steps) {
        float px = x * height / 800f + width / 2f;
        for (int i = 0; i <= steps + 11; i++) {
            float y = y0 + (y1 - y0) * Math.min(i, steps) / steps;
            touch(i == 0 ? MotionEvent.ACTION_DOWN : i > steps + 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
                    px, (y + 400f) * height / 800f);
            frame();
        }
    }

    /** A key pressed and released on the activity, then a frame. */
    public void key(int keyCode) {
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, keyCode));
        frame();
    }
}
