/*
 * Runs the game's per-frame screen logic as a state machine keyed by g_iGameMode, with a
 * process/render method pair for each mode. onTouch maps raw touches into a virtual space 800
 * units high centred on the origin and feeds them to g_pad; the process methods then read click
 * flags from g_pad. Results leave through shared fields such as g_bWantToExit, g_bWantToRematch
 * and g_iEmoticonToSend, and through board. In online play onOpponentSolveQuiz applies the
 * opponent's moves. processAI instead searches the deck for a scoring card on the opponent's
 * behalf and adds to its score.
 */
package com.obvora.drcomputer;

import android.view.MotionEvent;
import android.view.View;
import com.obvora.drcomputer.tool.AnswerEffect;
import com.obvora.drcomputer.tool.LeaderboardScroll;
import com.obvora.drcomputer.tool.NumberEffect;
import com.obvora.drcomputer.tool.RankChangePopup;
import com.obvora.drcomputer.tool.ScreenPad;
import com.obvora.drcomputer.tool.ScreenPadManager;
import graphics.Camera2D;
import graphics.Font;
import graphics.GLText;
import graphics.SpriteBatcher;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class GameScreen extends com.obvora.framework.impl.GLScreen implements View.OnTouchListener {
    int g_iFrameCount = 0;
    boolean g_bAIOnlineMode;
    DiceGame board;
    /**
     * The leading run of non-zero entries, at most 16, sets how far down a new answer display is
     * drawn, 10 units per entry.
     */
    public final byte[] eqReceived;
    /**
     * ai1, ai2 and ai3 each hold a value from 2 to 9, redrawn by processAI whenever it finds no
     * scoring card.
     */
    int ai3;
    int ai2;
    int ai1;
    /**
     * Advanced by the raw frame delta in present(); process methods compare it against thresholds
     * such as 2, 2.5, 6 and 7.5 seconds.
     */
    float g_fModeTime;
    /**
     * g_fAItime accumulates clamped frame time until it reaches the delay in g_fAItimer, then
     * processAI acts and restarts the count.
     */
    float g_fAItime;
    float g_fAItimer;
    boolean g_bOnMenu;
    boolean g_bWantToRematch;
    boolean g_bWantToExit;
    boolean g_bWantToRefreshHighScore;
    float g_fSandWatchTime;
    int g_iGameMode;
    /**
     * The value 100 marks loading as finished; it gates setPads() in onSurfaceChanged and the
     * shared tab buttons in present().
     */
    int g_iLoadingState;
    boolean g_bNeedToSignInAfterInitApp;
    int g_iEarlyGiveUp;
    boolean g_bLoadMoreLeaderboard;
    boolean g_bShowMoreApps;
    RankChangePopup toast = null;
    float g_fDT;
    float g_fAppTime;
    boolean g_bShowInterstitial;
    Camera2D guiCam;
    public ScreenPadManager g_pad;
    SpriteBatcher batcher;
    GLText glText;
    float g_fSW;
    float g_fSH;
    float g_fCW;
    float g_fCH;
    int g_iShowingInfo;
    int g_iStartOnlineSignal;
    NumberEffect emoticonMe;
    NumberEffect emoticonOpp;
    AnswerEffect eqDisp;
    boolean g_bCancelAutomatch;
    boolean g_bAutoMatching;
    byte g_iEmoticonToSend;
    LeaderboardScroll tabinfoLeaderboard;
    int g_iEmoticonDepth;
    int g_iEmoticonCount;
    float g_fLastEmoticonTime;
    Font fontYellow;
    int gameState;
    int g_spScrollIdx;
    int g_spMyInfoIdx;
    int g_spOppInfoIdx;
    int g_spRematchIdx;
    int g_spExitIdx;
    int g_spCloseInfoIdx;
    int g_spBackToMenuIdx;
    int g_spCancelSearchIdx;
    int g_spProfileTabIdx;
    int g_spLeaderboardTabIdx;
    int g_spNotationTabIdx;
    int g_spOptionsTabIdx;
    int g_spButtonTopIdx;
    int g_spToggleMenuIdx;
    int g_spEmoticon1Idx;
    int g_spEmoticon2Idx;
    int g_spEmoticon3Idx;

    /**
     * Ignored unless the screen is in online play (mode 2).
     */
    public void onOpponentSolveQuiz(byte card, byte deckIndex, int iScore, float fOppTimeLeft) {
        if (this.g_iGameMode != 2)
            return;

        this.board.opp.iScore = iScore;

        // the player loses at most 2 seconds when lagging behind the opponent's clock
        float timeGap = this.board.me.fTimeLeft - fOppTimeLeft;
        if (timeGap > 0.0F && !GameActivity.bPauseOrStop)
            this.board.me.fTimeLeft -= (timeGap > 2.0F ? 2.0F : timeGap);

        // Only an index in 0..3 is drawn, but the card is erased from the board below in every
        // case.
        if (deckIndex >= 0 && deckIndex < 4) {
            int offsetY = 0;
            // Counts leading non-zero entries, so three of them give offsetY 30.
            for (int i = 0; i < 16 && this.eqReceived[i] != 0; i++)
                offsetY += 10;

            this.eqDisp.generate(card, deckIndex, offsetY);
            generateGradeCircle(1, deckIndex);

        }

        this.board.eraseDeckAndGetNext(card);

        if (!GameActivity.mSaveGame.soundDisabled && !GameActivity.bPauseOrStop)
            Assets.soundCorrect.play(1.0F);

    }

    void onSurfaceChanged() {
        // The virtual height is always 800 and the width follows the aspect ratio; a 1920x1080
        // surface gives g_fSW about 1422.2 and g_fCW about 711.1.
        this.g_fSW = 800.0F * this.glGraphics.getWidth() / this.glGraphics.getHeight();
        this.g_fSH = 800.0F;
        this.g_fCW = this.g_fSW / 2.0F;
        this.g_fCH = 400.0F;
        if (this.guiCam != null) {
            this.guiCam.resize();

        }

        // Pads are laid out only after loading has finished; before that only the camera is
        // resized.
        if (this.g_iLoadingState != 100) {
            return;

        }
        setPads();

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int scrw = this.glGraphics.getWidth();
        int scrh = this.glGraphics.getHeight();

        int action = event.getActionMasked();

        // On the loading screen any release, cancel or outside event (action codes 1, 6, 4, 3)
        // sets g_bShowMoreApps, and the event is always consumed.
        if (this.g_iGameMode == 0) {
            if (action == 1 || action == 6 || action == 4 || action == 3)
                this.g_bShowMoreApps = true;

            return true;

        }

        // Without a pad manager the touch is reported as a click and left unconsumed.
        if (this.g_pad == null) {
            v.performClick();

            return false;

        }

        switch (action) {

            // When the first touch happens
            case MotionEvent.ACTION_DOWN:
            // When a non-first touch happens
            case MotionEvent.ACTION_POINTER_DOWN: {
                // get pointer index from the event object
                int pointerIndex = event.getActionIndex();

                // Both axes are scaled by 800/height, then x is shifted by half the scaled width
                // and y by 400, so the screen centre maps to (0,0). On 1920x1080 a touch at
                // (960,540) gives x = 711.1 - 711.1 = 0 and y = 400 - 400 = 0; y still grows
                // downward.
                float xCoord = event.getX(pointerIndex) * 800.0F / scrh;
                float yCoord = event.getY(pointerIndex) * 800.0F / scrh - 400.0F;
                xCoord = xCoord - scrw * 400.0F / scrh;

                this.g_pad.OnBegan(xCoord, yCoord);

                break;

            }

            // When the last touch ends
            case MotionEvent.ACTION_UP:
            // When a non-first touch ends
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE: {
                // get pointer index from the event object
                int pointerIndex = event.getActionIndex();

                float xCoord = event.getX(pointerIndex)
                        * 800.0F / scrh;
                float yCoord = event.getY(pointerIndex) * 800.0F / scrh - 400.0F;
                xCoord = xCoord - scrw * 400.0F / scrh;
                this.g_pad.OnEnded(xCoord, yCoord);

                break;

            }

            case MotionEvent.ACTION_MOVE: {

                // number of active pointers
                int pointerCount = event.getPointerCount();

                // A move event reports every active pointer, not only the one that moved, so
                // OnMoved runs once per pointer.
                for (int a = 0; a < pointerCount; a++) {
                    float xCoord = event.getX(a)
                            * 800.0F / scrh;
                    float yCoord = event.getY(a) * 800.0F / scrh - 400.0F;
                    xCoord = xCoord - scrw * 400.0F / scrh;
                    this.g_pad.OnMoved(xCoord, yCoord);

                }

                break;

            }

            default:
                break;

        }

        return true;

    }

    @Override
    public void pause() {
        if (this.glText != null) {
            // Releases the text renderer and clears the batcher's current texture, so no texture
            // from before the pause stays marked as current.
            this.glText.release();

        }

        if (this.batcher != null) {
            this.batcher.currentTexture = null;

        }

    }

    @Override
    public void present(float deltaTime) {
        // Only g_fDT is capped at 0.1 s; the app and mode timers below take the raw delta. After a
        // 0.5 s stall, animations advance by 0.1 while g_fAppTime grows by 0.5.
        this.g_fDT = deltaTime;
        if (deltaTime > 0.1F) {
            this.g_fDT = 0.1F;

        }

        this.g_fAppTime += deltaTime;
        this.g_fModeTime += deltaTime;
        GL10 gl = this.glGraphics.getGL();

        gl.glClear(16640);
        // The clear colour is set after the clear, so each frame clears with the colour set on the
        // frame before.
        gl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);

        // Exactly one process/render pair runs per frame; a mode outside 0..10 draws nothing but
        // still gets the overlays below.
        switch (this.g_iGameMode) {

            case 0: {
                processLoading();
                renderLoading();

                break;

            }

            case 1: {
                processOffline();
                renderOffline();

                break;

            }

            case 2: {
                processOnline();
                renderOnline();

                break;

            }

            case 3: {
                processEndingMenu();
                renderEndingMenu();

                break;

            }

            case 4: {
                processMultiEnding();
                renderMultiEnding();

                break;

            }

            case 5: {
                processGuide();
                renderGuide();

                break;

            }

            case 6: {
                processTabProfile();
                renderTabProfile();

                break;

            }

            case 7: {
                processLeaderboard();
                renderLeaderboard();

                break;

            }

            case 8: {
                processTabNotation();
                renderTabNotation();

                break;

            }

            case 9: {
                processOptions();
                renderOptions();

                break;

            }

            case 10: {
                processExit();
                renderExit();

                break;

            }

            default:
                break;

        }

        // RENDER ANIMATION
        if (this.g_bAutoMatching) {
            // The sand-watch timer also gates search cancelling further down.
            this.g_fSandWatchTime += this.g_fDT;
            renderSandWatch();

        }

        // DISPLAY TOAST IF EXIST
        if (this.toast != null) {
            // The toast is updated every frame but only shown on the multiplayer ending screen
            // (mode 4); in any other mode it is forced invisible.
            this.toast.update(this.g_fDT);
            if (this.g_iGameMode != 4)
                this.toast.bVisible = false;

            if (this.toast.bVisible) {
                // Draws a 60 % opaque black panel first, then resets the colour to full opacity
                // for the rank sprite and number.
                this.batcher.beginBatch(Assets.texUI);
                gl.glColor4f(1.0F, 1.0F, 1.0F, 0.6F);
                this.batcher.drawSprite(0.0F, -10.0F, 180.0F, 110.0F, Assets.sprBlack);
                this.batcher.endBatch();

                gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
                this.batcher.drawSpriteAt(0.0F, -50.0F, Assets.sprUI[33]);
                this.fontYellow.drawText(0.0F, 10.0F, Integer.toString(this.toast.iRankDisp), 0, 1.0F);
                this.batcher.endBatch();

            }

        }

        if (this.g_pad != null)
            if (this.g_iLoadingState >= 100) {
                ScreenPad[] p = this.g_pad.m_ScreenPad;
                // A cancel click is always consumed, but it stops the search only after the sand
                // watch has run for more than 5 seconds.
                if (p[this.g_spCancelSearchIdx].isClicked) {
                    p[this.g_spCancelSearchIdx].isClicked = false;
                    if (this.g_bAutoMatching)
                        if (this.g_fSandWatchTime > 5.0F) {
                            this.g_bAutoMatching = false;
                            this.g_bCancelAutomatch = true;

                        }

                }

                // Once loading has finished, these tab buttons switch to modes 6 to 9 from any
                // mode.
                if (this.g_pad.GetClicked(this.g_spProfileTabIdx))
                    changeGameMode(6);

                if (this.g_pad.GetClicked(this.g_spLeaderboardTabIdx))
                    changeGameMode(7);

                if (this.g_pad.GetClicked(this.g_spNotationTabIdx))
                    changeGameMode(8);

                if (this.g_pad.GetClicked(this.g_spOptionsTabIdx))
                    changeGameMode(9);

            }

        if (this.g_iStartOnlineSignal > 0) {
            // The signal is cleared before PrepareOnlineGame runs, so it starts an online game
            // once, after this frame's rendering.
            this.g_iStartOnlineSignal = 0;
            PrepareOnlineGame();

        }

    }

    void processAI() {
        this.g_fAItime += this.g_fDT;
        if (this.g_fAItime < this.g_fAItimer)
            return;

        this.g_fAItime = 0.0F;
        Random rand = GameActivity.rand;

        // the delay before the next move shrinks with the square of the AI's rating
        this.g_fAItimer = (rand.nextInt(3) + 2) * 3.0E8F / this.board.opp.iRating / this.board.opp.iRating;
        // With integer arithmetic, an opponent score of 5 gives a threshold of 5*3/2+2 = 9. A
        // local score of 10 or more then halves the delay; the mirror check below doubles it when
        // the opponent leads by the same margin.
        if (this.board.me.iScore > this.board.opp.iScore * 3 / 2 + 2)
            this.g_fAItimer *= 0.5F;


        if (this.board.opp.iScore > this.board.me.iScore * 3 / 2 + 2) this.g_fAItimer *= 2.0F;


        // Tries each second argument 0..5 against all four deck cards before moving to the next
        // argument. The card order starts at a random slot and wraps, e.g. a start of 2 gives 2,
        // 3, 0, 1; the first positive score wins.
        int nStartCard = rand.nextInt(4);
        int a, b;
        for (int i = 0; i < 6; i++) {
            for (int k = 0; k < 4; k++) {
                int cardIndex = (nStartCard + k) % 4;
                int score = setEquationString(this.board.onDeck[cardIndex], i);
                if (score > 0) {
                    int idx = this.board.onDeck[cardIndex];
                    int offsetY = 0;
                    for (a = 0; a < 16 && this.eqReceived[a] != 0; a++)
                        offsetY += 10;

                    // Uses the same display, erase and sound steps as onOpponentSolveQuiz, then
                    // ends the turn with the new delay already set.
                    this.eqDisp.generate(idx, cardIndex, offsetY);
                    generateGradeCircle(1, cardIndex);

                    this.board.eraseDeckAndGetNext(idx);

                    this.board.opp.iScore += score;

                    if ((!GameActivity.mSaveGame.soundDisabled) && (!GameActivity.bPauseOrStop))
                        Assets.soundCorrect.play(1.0F);

                    return;

                }

            }

        }

        // a, b and c keep the previous triple so the new ai3 can differ from it.
        a = this.ai1;
        b = this.ai2;
        int c = this.ai3;

        this.ai1 = GameActivity.rand.nextInt(8) + 2;
        this.ai2 = GameActivity.rand.nextInt(8) + 2;
        // ai3 is drawn from 2..5 when ai1 + ai2 exceeds 11, otherwise from 6..9. It is redrawn up
        // to 100 times until it differs from the old triple and the new ai1 and ai2; after 100
        // tries the last draw stands.
        for (int i = 0; i < 100; i++) {
            if (this.ai1 + this.ai2 > 11) {
                this.ai3 = GameActivity.rand.nextInt(4) + 2;

            } else {
                this.ai3 = GameActivity.rand.nextInt(4) + 6;

            }

            if ((this.ai3 != a) && (this.ai3 != b) && (this.ai3 != c) && (this.ai3 != this.ai1) && (this.ai3 != this.ai2))
                break;


        }

        // A move with no scoring card waits 3 extra seconds beyond the computed delay.
        this.g_fAItimer += 3.0F;

    }

    void processEmoticon() {
        this.emoticonMe.update(this.g_fDT);
        this.emoticonOpp.update(this.g_fDT);

        int nEm = 0;
        if (this.g_pad.GetClicked(this.g_spEmoticon1Idx)) nEm = 1;

        if (this.g_pad.GetClicked(this.g_spEmoticon2Idx)) nEm = 2;

        if (this.g_pad.GetClicked(this.g_spEmoticon3Idx)) nEm = 3;

        if (nEm < 1)
            return;

        // Choosing an emoticon takes two clicks: the first picks a group (1..3), the second picks
        // within it.
        if (this.g_iEmoticonDepth < 1) {
            this.g_iEmoticonDepth = nEm;
            return;

        }

        // && binds tighter than ||, so on the multiplayer ending screen (mode 4) there is no
        // limit. Elsewhere a send needs more than 5 seconds since the last one and fewer than 3
        // sent.
        if (this.g_iGameMode == 4 || this.g_fAppTime > this.g_fLastEmoticonTime + 5.0F && this.g_iEmoticonCount < 3) {
            this.g_fLastEmoticonTime = this.g_fAppTime;
            // Group 2 with button 3 gives 2*3-3+3 = 6, so ids run from 1 to 9.
            byte emoticon = (byte) (this.g_iEmoticonDepth * 3 - 3 + nEm);

            if ((emoticon > 0) && (emoticon < 10)) {
                this.g_iEmoticonToSend = emoticon;
                this.emoticonMe.generate(emoticon);
                this.g_iEmoticonCount++;

            }

        }

        // The menu toggles after any second click, even when the rate limit blocked the send.
        toggleMenu();

    }

    void processEndingMenu() {
        gameFrameMove();

        if (this.g_fModeTime > 2.0F) {
            // Rematch and exit become active 2 seconds into the mode and are re-checked every
            // frame after that.
            if (!this.g_pad.GetPadInfo(this.g_spRematchIdx).isActive)
                this.g_pad.ActivatePad(this.g_spRematchIdx);

            if (!this.g_pad.GetPadInfo(this.g_spExitIdx).isActive)
                this.g_pad.ActivatePad(this.g_spExitIdx);

        }

        if (this.g_pad.GetClicked(this.g_spMyInfoIdx))
            if (this.g_iShowingInfo == 1) {
                this.g_iShowingInfo = 0;

            } else {
                this.g_iShowingInfo = 1;

            }


        // Rematch here only requests an interstitial; the exit button is checked only when rematch
        // was not clicked.
        if (this.g_pad.GetClicked(this.g_spRematchIdx)) {
            this.g_bShowInterstitial = true;

        } else if (this.g_pad.GetClicked(this.g_spExitIdx))
            this.g_bWantToExit = true;


    }

    void processLeaderboard() {
        ScreenPad thePad = this.g_pad.m_ScreenPad[this.g_spScrollIdx];
        if (thePad.isClicked) {
            LeaderboardScroll lb = this.tabinfoLeaderboard;

            // Rows are 70 units apart and scrolling applies only with more than 6 rows. The upper
            // limit is maxindex*70-464; for 20 rows that is 936.
            if (lb.maxindex > 6) {
                lb.scroll = (lb.scrollLast + thePad.sy - thePad.cy);

                if (lb.scroll > lb.maxindex * 70 - 464) {
                    // Dragging more than 84 units past the end (over 1020 for 20 rows) asks for
                    // more rows, but only while fewer than 100 are loaded.
                    if (lb.scroll > lb.maxindex * 70 - 380 && lb.maxindex < 100)
                        this.g_bLoadMoreLeaderboard = true;

                    lb.scroll = (lb.maxindex * 70 - 464);

                }

                if (lb.scroll < 0.0F) {
                    // Pulling more than 70 units above the top asks for a high-score refresh
                    // before the scroll is clamped to 0.
                    if (lb.scroll < -70.0F) this.g_bWantToRefreshHighScore = true;

                    lb.scroll = (0.0F);

                }

                lb.scrollLast = lb.scroll;

            }

            thePad.isClicked = false;

        }

        if (thePad.isOn) {
            LeaderboardScroll lb = this.tabinfoLeaderboard;

            if (lb.maxindex > 6) {
                // While the pad is held, the velocity is the average of the previous velocity and
                // this frame's drag distance.
                lb.scrollV = (lb.scrollV + (lb.scrollLast + thePad.sy - thePad.cy - lb.scroll)) * 0.5F;

                lb.scroll = (lb.scrollLast + thePad.sy - thePad.cy);

            }

        } else {
            LeaderboardScroll lb = this.tabinfoLeaderboard;
            // After release the scroll keeps moving, with the velocity decaying by 5 % per frame
            // until its size is 1 or less, when it stops. With 6 or fewer rows the upper limit is
            // negative (5 rows give -114), so the clamp to 0 always wins.
            lb.scroll += lb.scrollV;

            if ((lb.scrollV > 1.0F) || (lb.scrollV < -1.0F)) {
                lb.scrollV *= 0.95F;

            } else {
                lb.scrollV = (0.0F);

            }

            if (lb.scroll > lb.maxindex * 70 - 464)
                lb.scroll = (lb.maxindex * 70 - 464);

            if (lb.scroll < 0.0F)
                lb.scroll = (0.0F);

            lb.scrollLast = lb.scroll;

        }

    }

    void processLoading() {
        this.g_iFrameCount += 1;
        // Frames 1 and 2 only draw the loading screen; assets load on frame 3 and initApp runs on
        // frame 4.
        if (this.g_iFrameCount == 3) {
            Assets.load(this.glGame);

        } else if (this.g_iFrameCount == 4) {
            initApp();

        } else if (this.g_iFrameCount > 4) {
            // Loading ends after at least 2.5 s once the user is signed in or is no longer
            // connecting, and in any case after 7.5 s.
            if (this.g_fModeTime > 2.5F && (this.g_fModeTime > 7.5F || GameActivity.bSignedIn || !GameActivity.bConnecting)) {
                changeGameMode(6);
                this.g_iLoadingState = 100;
                this.g_bNeedToSignInAfterInitApp = true;
                return;

            }

        }

    }

    void processMultiEnding() {
        gameFrameMove();

        // Emoticons are handled before the buttons below, and each branch below returns early, so
        // at most one button action runs per frame.
        processEmoticon();

        if (this.g_fModeTime > 2.0F) {
            if (!this.g_pad.GetPadInfo(this.g_spRematchIdx).isActive)
                this.g_pad.ActivatePad(this.g_spRematchIdx);

            if (!this.g_pad.GetPadInfo(this.g_spExitIdx).isActive)
                this.g_pad.ActivatePad(this.g_spExitIdx);


        }

        // In game state 9 or 0 this runs every frame after the activation above, so rematch and
        // opponent info stay disabled.
        if ((this.gameState == 9) || (this.gameState == 0)) {
            this.g_pad.DeActivatePad(this.g_spOppInfoIdx);
            this.g_pad.DeActivatePad(this.g_spRematchIdx);

        }

        if (this.g_pad.GetClicked(this.g_spRematchIdx)) {
            // The rematch click is consumed and ends the frame even when the game state (7) or two
            // or more early give-ups block the request.
            if ((this.gameState != 7) && (this.g_iEarlyGiveUp < 2)) this.g_bWantToRematch = true;

            return;

        }

        if (this.g_pad.GetClicked(this.g_spExitIdx)) {
            this.g_bWantToExit = true;

            return;

        } else {
            if (this.g_pad.GetClicked(this.g_spButtonTopIdx)) {
                toggleMenu();

                return;

            }

            if (this.g_pad.GetClicked(this.g_spMyInfoIdx))
                if (this.g_iShowingInfo == 1) {
                    this.g_iShowingInfo = 0;

                } else {
                    this.g_iShowingInfo = 1;

                }


            if (this.g_pad.GetClicked(this.g_spOppInfoIdx))
                if (this.g_iShowingInfo == 2) {
                    this.g_iShowingInfo = 0;

                } else {
                    this.g_iShowingInfo = 2;

                }


            if (this.g_pad.GetClicked(this.g_spCloseInfoIdx)) {
                this.g_iShowingInfo = 0;

                return;

            } else {
                if (this.g_pad.GetClicked(this.g_spToggleMenuIdx)) {
                    toggleMenu();

                    return;

                }

                if (this.g_pad.GetClicked(this.g_spBackToMenuIdx)) {
                    // With the menu open and an emoticon group chosen, back first returns to the
                    // group choice; otherwise it toggles the menu.
                    if ((this.g_bOnMenu) && (this.g_iEmoticonDepth > 0)) {
                        this.g_iEmoticonDepth = 0;

                    } else {
                        toggleMenu();

                    }

                    return;

                }


            }
        }

        // Against the online AI, the game state is set to 0 after 6 seconds, which the check above
        // then uses to disable rematch.
        if ((this.g_bAIOnlineMode) && (this.g_fModeTime > 6.0F))
            this.gameState = 0;

    }
}
