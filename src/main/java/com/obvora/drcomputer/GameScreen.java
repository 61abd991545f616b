/*
 * Runs the in-game screen: it sets up an orthographic GL view whose height is always 800 units,
 * and then advances play once per frame through a handler chosen by the current mode. Handlers
 * read taps from the shared ScreenPadManager through the stored pad indices, advance the board
 * with gameFrameMove, and switch screens through changeGameMode. Outward requests such as
 * finishing, backing up, showing more apps or sending a final score are raised as boolean flags
 * rather than performed on the spot. Online play adds time-outs, give-up handling and optional AI
 * turns on top of the offline flow.
 */
package com.obvora.drcomputer;

import android.content.res.Resources;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.obvora.drcomputer.tool.AnswerEffect;
import com.obvora.drcomputer.tool.GradeEffect;
import com.obvora.drcomputer.tool.LeaderboardEntry;
import com.obvora.drcomputer.tool.LeaderboardScroll;
import com.obvora.drcomputer.tool.NumberEffect;
import com.obvora.drcomputer.tool.RankChangePopup;
import com.obvora.drcomputer.tool.SaveGameScroll;
import com.obvora.drcomputer.tool.ScreenPad;
import com.obvora.drcomputer.tool.ScreenPadManager;
import com.obvora.drcomputer.tool.SlideEffect;
import com.obvora.drcomputer.tool.Spark;

import com.obvora.framework.EloUtil;
import com.obvora.framework.Game;
import com.obvora.framework.impl.GLScreen;

import graphics.Camera2D;
import graphics.Font;
import graphics.GLText;
import graphics.SpriteBatcher;
import graphics.WhiteFont;
import graphics.YellowFont;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class GameScreen extends GLScreen implements View.OnTouchListener {

    int g_iFrameCount = 0;
    GameActivity activity;
	// Screen Pad Manager
    /**
     * Every g_sp field below is an index into this manager's m_ScreenPad array, used both for hit
     * tests and for button positions.
     */
    public ScreenPadManager g_pad;
    Camera2D guiCam;
    SpriteBatcher batcher;
	// Font Data
    Font fontWhite;
    Font fontYellow;
    GLText glText;
    /**
     * The leading run of non-zero entries, at most 16, sets how far down a new answer display is
     * drawn, 10 units per entry.
     */
	/**
	 * Read up to 16 entries with 0 as terminator, so it needs at least 16 entries unless a 0 comes
	 * earlier.
	 */
	// expression built from the dice ai1, ai2, ai3; operators: 10 = '+', 11 = '-', 12 = '*'
    public final byte[] eqReceived;
    float g_fAppTime;
	/**
	 * Virtual screen width, height and centre; the height is fixed at 800 and the width follows
	 * the aspect ratio.
	 */
	/**
	 * Both widths drive the layout: g_fSW gates the outer buildings and scales the eraser track,
	 * while g_fCW stretches the board, sets the equation's left edge and bounds the received
	 * equation.
	 */
	/**
	 * Right edge used by the dashboard. Panel geometry caps it at 208, but the text-fit widths
	 * below use the uncapped value.
	 */
	/**
	 * Layout extents; panel columns use them capped, e.g. fXOffset is at most 190.
	 */
	/**
	 * Width values used only by setPads: g_fSW scales dice and tab spacing, while g_fCW places
	 * edge-anchored buttons with a cap on their offset.
	 */
    /**
     * Virtual screen size: the height is fixed at 800 and the width follows the aspect ratio, so a
     * 1920x1080 display gives about 1422.2 by 800, with the center at about 711.1, 400.
     */
    float g_fSW, g_fSH, g_fCW, g_fCH;
	/**
	 * Frame delta time; it scales the easing of the exit icon rows so their speed follows elapsed
	 * time.
	 */
	/**
	 * Seconds since the current mode began; fades, slide-ins and the guide pointer's bobbing are
	 * all derived from it.
	 */
    /**
     * Frame time step; gameFrameMove uses it for the player's clock, the effects and the menu
     * toggle timer.
     */
    /**
     * Advanced by the raw frame delta in present(); process methods compare it against thresholds
     * such as 2, 2.5, 6 and 7.5 seconds.
     */
	/**
	 * Animation clock shared by all render methods and compared against thresholds such as 0.2,
	 * 0.3 and 2.
	 */
	/**
	 * Reset to zero on every menu toggle.
	 */
    /**
     * Animation clock checked against fixed thresholds: 0.2 for the leaderboard slide-in, and 0.5,
     * 0.9, 1.2, 1.5 and 2.0 for the ending phases.
     */
    /**
     * g_fModeTime is the time spent in the current mode; online AI turns wait until it passes 3
     * seconds.
     */
    float g_fDT, g_fModeTime, g_fMenuToggleTime, g_fLastEmoticonTime;
	/**
	 * Vertical offsets of the three exit icon rows, each eased toward 600 by renderExit.
	 */
    /**
     * All three entries are set to 0 each time mode 10 starts.
     */
    public float[] g_fExitShift;
    public final static int GAMEMODE_LOADING = 0;
    public final static int GAMEMODE_OFFLINE = 1;
    public final static int GAMEMODE_ONLINE = 2;
    public final static int GAMEMODE_ENDING = 3;
    public final static int GAMEMODE_MULTIENDING = 4;
    public final static int GAMEMODE_GUIDE = 5;
    public final static int GAMEMODE_TAB_PROFILE = 6;
    public final static int GAMEMODE_TAB_LEADERBOARD = 7;
    public final static int GAMEMODE_TAB_NOTATION = 8;
    public final static int GAMEMODE_TAB_OPTIONS = 9;
    public final static int GAMEMODE_EXIT = 10;
    /**
     * g_iLastGameMode lets the exit dialog return to the screen it was opened from.
     */
    int g_iGameMode, g_iLastGameMode;
    int g_iGameOverReason;
    public final static int GAMEOVER_GIVEUP_ME = 1;
    public final static int GAMEOVER_GIVEUP_OPP = 2;
    public final static int GAMEOVER_TIMEOVER = 3;
    public final static int GAMEOVER_DISS_ME = 4;
	/**
	 * Mode 2 is the only one onMultiFinished settles; it switches to 4, and onOffFinished switches
	 * to 3. g_iEarlyGiveUp counts non-friendly decided games that ended with more than 50 of my
	 * time left.
	 */
    /**
     * The value 100 marks loading as finished; it gates setPads() in onSurfaceChanged and the
     * shared tab buttons in present().
     */
    int g_iLoadingState, g_iEarlyGiveUp, g_iStartOnlineSignal;
	/**
	 * Drives the three phases of renderSandWatch: fading in, shrinking into the corner, then
	 * docked.
	 */
    float g_fSandWatchTime;
    /**
     * Pad indices for the four deck slots; slot i here matches board.onDeck[i] and circles placed
     * at that pad.
     */
	/**
	 * Handles returned by g_pad.AddPad, one for each of the four deck slots.
	 */
	/**
	 * Pad indices of the four deck slots, in the same 0..3 order as board.onDeck and
	 * eqDisp.deckid.
	 */
	/**
	 * One pad per deck slot, placed in setPads in the same four columns as the dice pads.
	 */
    int[] g_spDeckIdx = new int[4];
	/**
	 * Indices into g_pad.m_ScreenPad; each render method reads position, isOn and isActive through
	 * them.
	 */
    int g_spCancelSearchIdx, g_spOfflineIdx, g_spOnlineIdx, g_spToggleMenuIdx, g_spBackToMenuIdx;
    /**
     * These are indices into g_pad and are resolved with GetPadInfo on every frame that draws the
     * ending buttons.
     */
    int g_spChannelIdx, g_spRematchIdx, g_spSignInIdx, g_spSignOutIdx, g_spResetIdx;
    int g_spRateIdx, g_spScrollIdx, g_spEmoticon1Idx, g_spEmoticon2Idx, g_spEmoticon3Idx;
    int g_spSoundIdx, g_spMusicIdx, g_spExitIdx, g_spExitYesIdx, g_spExitNoIdx;
    int g_spProfileTabIdx, g_spLeaderboardTabIdx, g_spNotationTabIdx, g_spOptionsTabIdx;
	/**
	 * Indices into g_pad; each one is passed to ActivatePad and GetClicked.
	 */
    int g_spDice1Idx, g_spDice2Idx, g_spDice3Idx, g_spDice4Idx, g_spDiceRollIdx;
    int g_spPlusIdx, g_spMinusIdx, g_spMultiplyIdx, g_spDivideIdx, g_spBackSpaceIdx;
    int g_spParentLeftIdx, g_spParentRightIdx;
	/**
	 * Slots in g_pad.m_ScreenPad for the app grid and the exit buttons; renderExit reads their
	 * position and isOn state through these indices.
	 */
	// Indicies of ScreenPads inside ScreenPadManager
    int g_spMyInfoIdx, g_spOppInfoIdx, g_spButtonTopIdx, g_spAppListIdx, g_spAchievementIdx;
    int g_spCloseInfoIdx;
    /**
     * Connection states for an online match, held in gameState.
     */
    public final static int kGameStateNone = 0;             // 초기 상태
    public final static int kGameStateWaitingForMatch = 1;              // 매치메이킹 시작 후 매칭 기다리는 중
    public final static int kGameStateWaitingForRandomNumber = 2;       // 들어온 플레이어 중 인덱스를 확인하는 중
    public final static int kGameStateWaitingForProfile = 3;            // 플레이어 프로파일 보내는 중
    public final static int kGameStateWaitingForRoundInfo = 4;          // 라운드 정보 보내는 중
    public final static int kGameStateActive = 5;                       // 라운드 시작.
    public final static int kGameStateRoundEnded = 6;                   // 플레이어 정지. 정보 처리. 결과 보여주는 중
    public final static int kGameStateRequestingForRematch = 7;
    public final static int kGameStateRematchOffered = 8;
    public final static int kGameStateDisconnected = 9;
	// Game Status
    int gameState;
    boolean g_bSendFinalScore, g_bSendGameOver, g_bSendMyInfo, g_bStartOnlineMatch, g_bAIOnlineMode, g_bGoToRate;
    boolean g_bCancelAutomatch, g_bAutoMatching;
    boolean g_bWantToSignIn, g_bWantToSignOut, g_bWantToChannel, g_bWantToRate, g_bWantToReset, g_bWantToFinish, g_bWantToRematch, g_bWantToExit;
    boolean g_bWantToRefreshHighScore;
    boolean g_bNeedToSignInAfterInitApp;
    /**
     * Set when a non-friendly online match starts, right after the rating penalty is stored.
     */
    /**
     * g_bNeedBackUp is set whenever a saved music or sound setting is toggled.
     */
    boolean g_bNeedBackUp, g_bNeedBackUpNow;
    /**
     * True when the new mode number is higher than the previous one, e.g. 6 to 7 gives true and 7
     * to 6 gives false.
     */
	/**
	 * Picks which side renderOptions slides in from.
	 */
    boolean g_bLeftToRight, g_bLoadMoreLeaderboard, g_bPlayedOnce;
    boolean g_bShowAchievements, g_bShowInterstitial, g_bShowMoreApps, g_bShownRateIcon, g_bUnlockAchievement;
    String g_strCurApps;
    boolean g_bOnMenu;
    int g_iEmoticonDepth, g_iEmoticonCount, g_iCurApps;
    /**
     * Reset to 0 after every correct submission.
     */
    /**
     * g_fAItime accumulates clamped frame time until it reaches the delay in g_fAItimer, then
     * processAI acts and restarts the count.
     */
    float g_fAItimer, g_fAItime;
    /**
     * ai1, ai2 and ai3 each hold a value from 2 to 9, redrawn by processAI whenever it finds no
     * scoring card.
     */
	/**
	 * Dice values that setEquationString combines; each is cast to byte, so they are expected to
	 * fit in a byte.
	 */
    int ai1, ai2, ai3;
    byte g_iEmoticonToSend;
	/**
	 * These three fields are written only in mode 2 after a correct submission: the deck value
	 * goes into the first and second, the deck slot into the third.
	 */
    int g_iInfoToSend, g_iInfoToSend2, g_iInfoToSend3;
    String g_strD, g_strG, g_strW, g_strL;
    long g_lSubmitHighScore;
    String g_strSubmitHighScore;
    String g_strCountry;
    String[] g_strEmoticon;
	// Rating
    String[] g_strRating;
    /**
     * One buffer shared by every composed label; each use clears it with setLength(0) before
     * appending.
     */
    StringBuffer strBuffer;
	/**
	 * Read at indices 0 to 8 by renderExit, so it must hold at least nine entries; first is an
	 * icon index and second is the label.
	 */
	/**
	 * Pairs of a numeric id and a localized app name, filled in initApp; the ids run 1 to 24 and
	 * skip 7.
	 */
    ArrayList<Pair<Integer, String>> sudAppList;

    /**
     * Builds the drawing objects first and enters the loading mode last, so every field is already
     * set when that mode begins.
     */
    public GameScreen(Game game) {
        super(game);
        activity = (GameActivity) game;
        g_pad = new ScreenPadManager();

        guiCam = new Camera2D(glGraphics);
        guiCam.setViewportAndMatrices();
        batcher = new SpriteBatcher(glGraphics, 240);
        fontWhite = new WhiteFont(batcher);
        fontYellow = new YellowFont(batcher);
        g_fAppTime = 0f;

        GL10 gl = glGraphics.getGL();

        // Worked example: a 1280x720 surface gives 800 * 1280 / 720 ≈ 1422.2 units of width.
        g_fSW = 800f * glGraphics.getWidth() / glGraphics.getHeight();
        g_fSH = 800f;
        g_fCW = g_fSW * 0.5f;
        g_fCH = 400f;

        eqReceived = new byte[16];

        // Text is scaled by 800 over the pixel height so it matches the virtual units, e.g. 800 /
        // 1080 ≈ 0.74 for a 1080-pixel display.
        glText = new GLText(glGame, batcher, 800f / glGraphics.getHeight());

        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        // GL_ONE with GL_ONE_MINUS_SRC_ALPHA blends correctly only when texture colors are
        // premultiplied by alpha.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        changeGameMode(GAMEMODE_LOADING);
    }

    /**
     * Handles the exit dialog; because of the else-if chain, at most one of its buttons acts per
     * frame.
     */
    private void processExit() {
        if (g_pad.GetClicked(g_spExitYesIdx)) {
            g_bWantToFinish = true;
        } else if (g_pad.GetClicked(g_spExitNoIdx)) {
            changeGameMode(g_iLastGameMode);
            // Set after the mode change, so the mode that is returned to counts as already one
            // second old.
            g_fModeTime = 1f;
        } else if (g_pad.GetClicked(g_spAppListIdx)) {
            g_bShowMoreApps = true;
        }
    }

    /**
     * Runs a scripted tutorial on the live board; the entry checks repeat every frame, so a wrong
     * entry is removed on the very next frame.
     */
    private void processGuide() {
        gameFrameMove();

        // The guide only accepts the input 2 x 3; anything else is erased again
        if (board.equation.length == 1 && board.equation.equation[0] != 2)
            board.onButtonPressed(10);
        if (board.equation.length == 2 && board.equation.equation[1] != 12)
            board.onButtonPressed(10);
        if (board.equation.length == 3 && board.equation.equation[2] != 3)
            board.onButtonPressed(10);

        // Point the guide at the next button to press
        switch (board.equation.length) {
            // Arrow sequence: second die, multiply, third die, then the first deck slot to submit
            // the equation.
            case 0:
                gv.bVisible = true;
                gv.px = g_pad.m_ScreenPad[g_spDice2Idx].x;
                gv.py = g_pad.m_ScreenPad[g_spDice2Idx].y;
                break;
            case 1:
                gv.bVisible = true;
                gv.px = g_pad.m_ScreenPad[g_spMultiplyIdx].x;
                gv.py = g_pad.m_ScreenPad[g_spMultiplyIdx].y;
                break;
            case 2:
                gv.bVisible = true;
                gv.px = g_pad.m_ScreenPad[g_spDice3Idx].x;
                gv.py = g_pad.m_ScreenPad[g_spDice3Idx].y;
                break;
            case 3:
                gv.bVisible = true;
                gv.px = g_pad.m_ScreenPad[g_spDeckIdx[0]].x;
                gv.py = g_pad.m_ScreenPad[g_spDeckIdx[0]].y;
                break;
            default:
                gv.bVisible = false;
                break;
        }

        // A score above 1 means the guided equation was scored; fAliveTime then adds up frame
        // time, so at 60 fps the tutorial closes after about 121 frames.
        if (board.me.iScore > 1) {
            gv.bVisible = false;
            if ((gv.fAliveTime += g_fDT) > 2f) {
                // Only the first completion marks the guide as passed and asks for a save backup;
                // replays skip both.
                if (GameActivity.mSaveGame.bGuidePassed == false) {
                    GameActivity.mSaveGame.bGuidePassed = true;
                    g_bNeedBackUp = true;
                }
                changeGameMode(GAMEMODE_TAB_PROFILE);
            }
        }
    }

    /**
     * The offline round ends as soon as the player's time goes below zero, and the early return
     * skips input on that frame.
     */
    private void processOffline() {
        gameFrameMove();

        if (board.me.fTimeLeft < 0f) {
            changeGameMode(GAMEMODE_ENDING);
            return;
        }

        if (g_pad.GetClicked(g_spMyInfoIdx)) {
            // Tapping the own-info button toggles between 0 and 1; from 2 it jumps to 1.
            if (g_iShowingInfo == 1) g_iShowingInfo = 0;
            else g_iShowingInfo = 1;
        }
        if (g_iShowingInfo > 0) {
            // The close button clears whichever panel is open.
            if (g_pad.GetClicked(g_spCloseInfoIdx)) g_iShowingInfo = 0;
        }
        if (g_pad.GetClicked(g_spToggleMenuIdx)) {
            changeGameMode(GAMEMODE_TAB_PROFILE);
        }
    }

    private void processOnline() {
        // The time is kept from before the frame so that the zero crossing is seen exactly once,
        // e.g. 0.01 going to -0.006 raises the final-score flag on that frame only.
        float fOldTime = board.me.fTimeLeft;
        gameFrameMove();
        processEmoticon();

        if (fOldTime > 0f && board.me.fTimeLeft <= 0f) {
            g_bSendFinalScore = true;
        }

        if (g_bAIOnlineMode && g_fModeTime > 3f) processAI();

        // Against the AI the round ends 0.5 seconds after time runs out; otherwise the check below
        // waits until 2 seconds past zero.
        if (g_bAIOnlineMode && board.me.fTimeLeft < -0.5f) {
            onMultiFinished(GAMEOVER_TIMEOVER);
            return;
        }
        if (board.me.fTimeLeft < -2f) {
            onMultiFinished(GAMEOVER_TIMEOVER);
            return;
        }

        if (g_pad.GetClicked(g_spMyInfoIdx)) {
            if (g_iShowingInfo == 1) g_iShowingInfo = 0;
            else g_iShowingInfo = 1;
        }
        if (g_pad.GetClicked(g_spOppInfoIdx)) {
            if (g_iShowingInfo == 2) {
                g_iShowingInfo = 0;
            } else g_iShowingInfo = 2;
        }
        // Giving up sends the opponent's view of the result, GIVEUP_OPP, and ends the game locally
        // as GIVEUP_ME.
        if (g_pad.GetClicked(g_spButtonTopIdx)) {
            g_iGameOverReason = GAMEOVER_GIVEUP_OPP;
            g_bSendGameOver = true;

            onMultiFinished(GAMEOVER_GIVEUP_ME);
            return;
        }
        if (g_pad.GetClicked(g_spToggleMenuIdx)) {
            toggleMenu();
            return;
        }
        if (g_pad.GetClicked(g_spBackToMenuIdx)) {
            // While the menu is open, back first closes an open emoticon submenu and only then
            // closes the menu.
            if (g_bOnMenu && g_iEmoticonDepth > 0) g_iEmoticonDepth = 0;
            else toggleMenu();
        }
    }

    /**
     * Notation list with rows 70 units tall; taps select a row, drags scroll, and a release keeps
     * the list moving with decaying speed.
     */
    private void processTabNotation() {
        ScreenPad scrollPad = g_pad.m_ScreenPad[g_spScrollIdx];

        // A release without dragging selects a row, a drag scrolls the list
        if (scrollPad.isClicked) {
            // A release counts as a tap when the finger moved less than 10 units from where it
            // pressed.
            if (scrollPad.sy - scrollPad.cy < 10f && scrollPad.cy - scrollPad.sy < 10f) {
                g_pad.GetClicked(g_spScrollIdx);
                // The cast truncates the sum before the integer division, e.g. cy of -150 with
                // scrollLast 0 gives (int) 70 / 70 = row 1.
                int idx = (int) (scrollPad.cy + tabinfoNotation.scrollLast + 220f) / 70;
                if (idx >= 0 && idx < tabinfoNotation.maxindex) {
                    tabinfoNotation.index = idx;
                }
            } else {
                // Dragging is ignored for six rows or fewer; the upper bound maxindex * 70 - 464
                // is 236 for ten rows.
                if (tabinfoNotation.maxindex > 6) {
                    tabinfoNotation.scroll = tabinfoNotation.scrollLast + scrollPad.sy - scrollPad.cy;
                    // Check slide boundary
                    if (tabinfoNotation.scroll > tabinfoNotation.maxindex * 70 - 464)
                        tabinfoNotation.scroll = tabinfoNotation.maxindex * 70 - 464;
                    if (tabinfoNotation.scroll < 0) tabinfoNotation.scroll = 0;
                    tabinfoNotation.scrollLast = tabinfoNotation.scroll;
                }
            }
            // Clearing the flag makes each release count once.
            scrollPad.isClicked = false;
        }

        // Check sliding movement
        if (scrollPad.isOn) {
            if (tabinfoNotation.maxindex > 6) {
                // Speed is the average of the old speed and this frame's movement, e.g. an old
                // speed of 0 and a 20-unit move give 10.
                tabinfoNotation.scrollV = (tabinfoNotation.scrollV + (tabinfoNotation.scrollLast + scrollPad.sy - scrollPad.cy - tabinfoNotation.scroll)) * 0.5f;
                tabinfoNotation.scroll = tabinfoNotation.scrollLast + scrollPad.sy - scrollPad.cy;
            }
        } else {
            // Coasting: speed shrinks by 5% per frame until it is within 1 unit, then it stops.
            tabinfoNotation.scroll += tabinfoNotation.scrollV;
            if (tabinfoNotation.scrollV > 1 || tabinfoNotation.scrollV < -1) tabinfoNotation.scrollV *= 0.95f;
            else tabinfoNotation.scrollV = 0;

            // With six or fewer rows the bound is negative, e.g. 5 * 70 - 464 = -114, and the next
            // check then pins the scroll at 0.
            if (tabinfoNotation.scroll > tabinfoNotation.maxindex * 70 - 464)
                tabinfoNotation.scroll = tabinfoNotation.maxindex * 70 - 464;
            if (tabinfoNotation.scroll < 0) tabinfoNotation.scroll = 0;
            tabinfoNotation.scrollLast = tabinfoNotation.scroll;
        }
    }

/*
 * Draws several modes of the game's OpenGL screen and prepares an online match. renderExit dims
 * whichever tab was last shown, eases three rows of app icons up into view and draws the Yes/No
 * exit buttons with the touch-highlight read from g_pad. renderGuide and renderTabNotation draw
 * the board guide and a scrolling list of saved match records. Both rely on g_fModeTime, the time
 * spent in the current mode, to time fades, slides and bobbing. PrepareOnlineGame draws three AI
 * numbers, resets the match counters and board, then switches to mode 2.
 */

//////////////////////////////////////////////////////////////////////////////
// RENDER EXIT ///////////////////////////////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////
	private void renderExit( ) {
		// Draws the mode the player left (7, 8 or 9, otherwise the profile tab) underneath, so the
		// exit overlay darkens the real screen.
		switch( g_iLastGameMode ) {
		case GAMEMODE_TAB_LEADERBOARD:
			renderLeaderboard();
			break;
		case GAMEMODE_TAB_NOTATION:
			renderTabNotation();
			break;
		case GAMEMODE_TAB_OPTIONS:
			renderOptions();
			break;
		default:
			renderTabProfile( );
			break;
		}
		final GL10 gl = glGraphics.getGL();
    	// The black overlay fades in with g_fModeTime and is held at 0.8 once it passes 0.8, leaving
    	// the screen beneath partly visible.
    	gl.glColor4f( 1.0f, 1.0f, 1.0f, g_fModeTime > 0.8f ? 0.8f : g_fModeTime );
    	batcher.beginBatch(Assets.texUI);
		batcher.drawSpriteScaled( 0, 0, g_fCW+1.0f, g_fCH+1.0f, Assets.sprBlack );
		batcher.endBatch();
		gl.glColor4f( 1.0f, 1.0f, 1.0f, 1.0f );

    	// The Yes/No buttons appear only after two seconds in this mode; a pressed button is drawn
    	// 3 units down-right to look pushed in.
    	if( g_fModeTime-1.0f > 1.0f ) {
    		float fOfs;
        	fOfs = g_pad.m_ScreenPad[ g_spExitYesIdx ].isOn ? 3:0;
        	batcher.drawSprite(	g_pad.m_ScreenPad[ g_spExitYesIdx ].x+fOfs, g_pad.m_ScreenPad[ g_spExitYesIdx ].y+fOfs, 
        				Assets.sprUI[27] );

        	fOfs = g_pad.m_ScreenPad[ g_spExitNoIdx ].isOn ? 3:0;
        	batcher.drawSprite(	g_pad.m_ScreenPad[g_spExitNoIdx].x+fOfs, g_pad.m_ScreenPad[g_spExitNoIdx].y+fOfs, 
        				Assets.sprUI[27] );
    	}
    	batcher.endBatch();

    	int i, j, ii;

    	// Rearranged, this is s += (600 - s)*dt*8 - 0.01, a step toward 600 that shrinks as s
    	// nears it. For example, s = 0 at dt = 1/60 gives 79.99 on the first frame; the clamp
    	// stops any overshoot past 600.
    	g_fExitShift[0] = g_fExitShift[0] - ( ( -600 + g_fExitShift[0] )*g_fDT*8 + 0.01f );
    	if( g_fExitShift[0] > 600 ) g_fExitShift[0] = 600;

    	// Each row starts moving only after the row above passes 500, so the rows rise one after
    	// another.
    	if( g_fExitShift[0] > 500 ) {
    		g_fExitShift[1] = g_fExitShift[1] - ( ( -600 + g_fExitShift[1] )*g_fDT*8 + 0.01f );
    		if( g_fExitShift[1] > 600 ) g_fExitShift[1] = 600;
    	}

    	if( g_fExitShift[1] > 500 ) {
    		g_fExitShift[2] = g_fExitShift[2] - ( ( -600 + g_fExitShift[2] )*g_fDT*8 + 0.01f );
    		if( g_fExitShift[2] > 600 ) g_fExitShift[2] = 600;
    	}

    	// index of the app icon under the touch point
    	i = -1;
    	j = -1;
    	ii = -1;

    	if( g_pad.m_ScreenPad[ g_spAppListIdx ].isOn == true ) {
    		// Maps the touch point to a grid cell 150 units wide, offset by 225. For example, cx =
    		// -100 gives (125)/150 = column 0 and cy = 80 gives 305/150 = row 2, so ii = 0 + 2*3 =
    		// 6. The icon whose index equals ii is then drawn shifted.
    		i = ( (int)(( g_pad.m_ScreenPad[g_spAppListIdx].cx + 225.0f )/150.0f) );
    		j = ( (int)(( g_pad.m_ScreenPad[g_spAppListIdx].cy + 225.0f )/150.0f) );
    		if( i < 0 ) i = 0; if( i>3 ) i = 3;
    		if( j < 0 ) j = 0; if( j>3 ) j = 3;
    		ii = i + j*3;
    		i = -1; j = -1;
    	}

    	batcher.beginBatch(Assets.texLogo);

    	// Icons sit at -fHalfW, 0 and +fHalfW across, a third of the screen width apart but never
    	// more than 140.
    	float fHalfW = g_fSW/3.0f;
    	if( fHalfW > 140 ) fHalfW = 140;

    	float fMx;

    	for( i=0; i < 3; i++ ) {
    		fMx  = ( ii == i ) ? 3 : 0;

    		j = sudAppList.get( i ).first;
    		// Keeps the stored icon number within 1 to length-1 so the lookup into
    		// Assets.sprAppIcons cannot go out of bounds.
    		if( j < 1 ) j = 1;
    		if( j >= Assets.sprAppIcons.length ) j = Assets.sprAppIcons.length-1;

    		// Rows are based at 400, 550 and 700 and end at -200, -50 and 100 once their shift
    		// reaches 600.
    		batcher.drawSprite( -fHalfW + i*fHalfW + fMx, 400 - g_fExitShift[0] + fMx, Assets.sprAppIcons[j] );

    		fMx  = ( ii == i+3 ) ? 3 : 0;
	    	j = sudAppList.get( i+3 ).first;
    		if( j < 1 ) j = 1;
    		if( j >= Assets.sprAppIcons.length ) j = Assets.sprAppIcons.length-1;

    		batcher.drawSprite( -fHalfW + i*fHalfW + fMx, 550 - g_fExitShift[1] + fMx, Assets.sprAppIcons[j] );

    		fMx  = ( ii == i+6 ) ? 3 : 0;
	    	j = sudAppList.get( i+6 ).first;
    		if( j < 1 ) j = 1;
    		if( j >= Assets.sprAppIcons.length ) j = Assets.sprAppIcons.length-1;

    		batcher.drawSprite( -fHalfW + i*fHalfW + fMx, 700 - g_fExitShift[2] + fMx, Assets.sprAppIcons[j] );
    	}

    	batcher.endBatch();

        glText.drawText( 0, 312-g_fExitShift[0], "More Apps" );
        for( i=0; i < 3; i++ ) {
        	fMx  = ( ii == i ) ? 3 : 0;
        	// Each label sits 50 units below its icon, gets the same press offset and is squeezed
        	// to half the column spacing.
        	glText.drawTextFit( -fHalfW + i*fHalfW + fMx, 400 - g_fExitShift[0] + 50 + fMx,
        				sudAppList.get( i ).second, 0, 18, 0.5f*fHalfW );
        	fMx  = ( ii == i+3 ) ? 3 : 0;
        	glText.drawTextFit( -fHalfW + i*fHalfW + fMx, 550 - g_fExitShift[1] + 50 + fMx, 
        				sudAppList.get( i+3 ).second, 0, 18, 0.5f*fHalfW );
        	fMx  = ( ii == i+6 ) ? 3 : 0;
        	glText.drawTextFit( -fHalfW + i*fHalfW + fMx, 700 - g_fExitShift[2] + 50 + fMx, 
        				sudAppList.get( i+6 ).second, 0, 18, 0.5f*fHalfW );
        }

    	if( g_fModeTime-1.0f > 1.0f ) {
	    	// The prompt and button captions follow the same two-second delay as the button
	    	// sprites drawn above.
	    	glText.drawTextFit( 0, 215, glGame.getString(R.string.AreYouSureToExit), 0, 24, g_fCW );
	    	gl.glColor4f( 247/255.0f, 244/255.0f, 238/255.0f, 1.0f );
	    	float fOfs;

	    	fOfs = g_pad.m_ScreenPad[ g_spExitYesIdx ].isOn ? 3:0;
	    	glText.drawText( 	g_pad.m_ScreenPad[ g_spExitYesIdx ].x+fOfs, g_pad.m_ScreenPad[ g_spExitYesIdx ].y+fOfs, 
	    				"Yes" );
	    	fOfs = g_pad.m_ScreenPad[ g_spExitNoIdx ].isOn ? 3:0;
	    	glText.drawText( 	g_pad.m_ScreenPad[ g_spExitNoIdx ].x+fOfs, g_pad.m_ScreenPad[ g_spExitNoIdx ].y+fOfs, 
	    				"No" );

	    	gl.glColor4f( 1.0f, 1.0f, 1.0f, 1.0f );
        }
	}

//////////////////////////////////////////////////////////////////////////////
// RENDER GUIDE //////////////////////////////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////
	private void renderGuide( ) {
		renderBoard();

    	batcher.beginBatch(Assets.texUI);
    	batcher.drawSprite( 0, 344, Assets.sprUI[9] );
		batcher.endBatch();

		if( gv.bVisible ) {
			batcher.beginBatch(Assets.texBoard);
			// The fractional part of g_fModeTime moves the pointer over a 40-unit span once per
			// second, then it jumps back.
			batcher.drawSprite(	gv.px, gv.py - 90.0f + (g_fModeTime-(int)(g_fModeTime))*40.0f, Assets.sprBoard[6] );
			batcher.endBatch();
		}

		// The heading switches to the completion message once the player's score on the board
		// exceeds 1.
		glText.drawText( 0, 346, board.me.iScore > 1 ? "That's it!" : "How to Play", 0, 36 );
	}

//////////////////////////////////////////////////////////////////////////////
// RENDER NOTATION ///////////////////////////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////
	private void renderTabNotation( ) {
		float fHW; // HALF-WIDTH
		fHW = g_fCW;
		if(fHW>190) fHW = 190;

		renderBackground();

    	batcher.beginBatch(Assets.texUI);

    	float fPush, fTemp;
    	// For the first 0.2 seconds the tab slides in from 600 units off-screen at 3000 units per
    	// second. For example, at 0.1 s the offset is 300, or -300 when g_bLeftToRight is false.
    	if( g_fModeTime < 0.2f ) {
    		if( g_bLeftToRight ) fPush = 600 - g_fModeTime*3000;
    		else				 fPush = g_fModeTime*3000 - 600;
    	} else {
    		fPush = 0;
    	}

		batcher.drawSprite( 0+fPush, 291, Assets.sprUI[ 1 ] );
		batcher.drawSpriteScaled( 0+fPush, 47, 1.0f, 223, Assets.sprUI[2] );

		batcher.endBatch();

    	MatchInfo mi;

    	fTemp = 70; // HEIGHT
    	// Lists at most 20 saved records and stops at the first empty slot.
    	for( int i=0; i < SaveData.DEF_MAX_NOTATIONS; i++ ) {
    		mi = GameActivity.mSaveGame.notations[i];
    		if( mi == null ) break;

    		// Rows are 70 high and shifted by the scroll. For example, record 5 with scroll 100
    		// sits at 350 - 140 - 100 = 110. Rows above -210 are skipped, and the loop ends once a
    		// row lies beyond 330, since later rows only lie further out.
    		float fY = i*fTemp - (2)*fTemp - tabinfoNotation.scroll;
    		if( fY < -3*fTemp ) continue;
    		if( fY > 3*fTemp + 120 ) break;

    		batcher.beginBatch(Assets.texUI);
    		batcher.drawSprite(	0+fPush, fY, 
    					Assets.sprUI[ i==tabinfoNotation.index ? 31:30 ] );
    		batcher.endBatch();
	    	batcher.beginBatch(Assets.world);
    		batcher.drawSpriteScaled(	18-fHW+fPush, fY+14, 0.75f, 0.75f, 
    					Assets.g_sprWorld[ mi.oppCountry ] );
    		batcher.endBatch();
	    	glText.drawTextFit( -fHW+fPush, fY-14, mi.oppName, 1, 24, fHW-72 );
	    	// The raw rating is turned into an index into g_strRating by iGetLabel.
	    	glText.drawTextFit( -fHW+40+fPush, fY+14, g_strRating[iGetLabel(mi.oppRating)], 1, 24, fHW-92 );

	    	batcher.beginBatch(Assets.texUI);
	    	// The result icon is picked by offsetting mi.iWin from sprite 77.
	    	batcher.drawSprite( fHW-70+fPush, fY, Assets.sprUI[ mi.iWin+77 ] );
        	batcher.endBatch();
    	}

    	batcher.beginBatch(Assets.texBoard);
    	batcher.drawSprite( 159, 347, Assets.sprBoard[ 2 ] );
    	batcher.drawSpriteScaled( -159, 347, -1.0f, 1.0f, Assets.sprBoard[ 2 ] );
		batcher.endBatch();

    	batcher.beginBatch(Assets.texUI);
		batcher.drawSprite( fPush, 303, Assets.sprCoverUI );
		batcher.drawSprite( fPush, -287, Assets.sprUI[ 3 ] );
		batcher.drawSpriteScaled( fPush, -221, 1, 45, Assets.sprUI[2] );
		batcher.drawSprite( fPush, -178, Assets.sprUI[ 53 ] );
		batcher.endBatch();

    	final Resources res = glGame.getResources();
		// The detail panel is drawn only when the selected index lies within the scroll list's
		// valid range and that slot holds a record.
		if( tabinfoNotation.index >= 0 && tabinfoNotation.index <= tabinfoNotation.maxindex ) {
    		mi = GameActivity.mSaveGame.notations[ tabinfoNotation.index ];
    		if( mi != null ) {
    	    	batcher.beginBatch(Assets.world);
        		batcher.drawSpriteScaled( 	18-fHW+fPush, -214, 0.75f, 0.75f, 
        					Assets.g_sprWorld[ mi.oppCountry ] );
        		batcher.endBatch();
        		glText.drawText( -fHW+fPush, -246, mi.oppName, 1 );
    			// The shared buffer is cleared before reuse so text from earlier frames does not
    			// carry over.
    			strBuffer.setLength(0);
    			strBuffer.append( res.getString(R.string.Rating) ); 
    			strBuffer.append( " " );
    			strBuffer.append( mi.oppRating/10 );
	        	glText.drawText( -fHW+40+fPush, -214, strBuffer.toString(), 1, 24 );
    		}
		}

	    renderBottomTab();
	}

//////////////////////////////////////////////////////////////////////////////
// ONLINE GAME ///////////////////////////////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////

	void PrepareOnlineGame( ) {
    	g_fAItime = 0;
    	g_fAItimer = 3;

    	Random rand = GameActivity.rand;
    	// Both values fall in 2 to 9.
    	ai1 = rand.nextInt(8) + 2;
    	ai2 = rand.nextInt(8) + 2;

    	int iTemp = 0;
    	// The third value comes from 2 to 5 when the first two sum above 11, otherwise from 6 to
    	// 9. The draw is repeated until it differs from both, for at most 100 tries. For example,
    	// ai1 = 7 and ai2 = 6 sum to 13, so ai3 falls in 2 to 5 and matches neither on the first
    	// try.
    	while( iTemp < 100 ) {
    		iTemp++;

    		if( ai1 + ai2 > 11 ) {
    			ai3 = GameActivity.rand.nextInt( 4 ) + 2;
    		} else {
    			ai3 = GameActivity.rand.nextInt( 4 ) + 6;
    		}

    		if( ai3 != ai1 && ai3 != ai2 ) break;
    	}

    	g_iShowingInfo = 0;
    	g_iEmoticonCount = 0;
		// The board is reset with true before leaving the menu and switching to mode 2, so the new
		// mode starts from a fresh match.
		board.init( true );

		g_bOnMenu = false;
		g_bPlayedOnce = true;

    	changeGameMode( GAMEMODE_ONLINE );
    	return;
	}

	/**
	 * Registers this screen to receive the view's touch events.
	 */
	public void SetTouchListener( View v ) {
		v.setOnTouchListener( this );
	}

/*
 * Runs one game screen whose touch pads are switched on per mode, and turns pad taps into board
 * actions each frame. changeGameMode stores the previous mode and resets the mode timer. It then
 * clears g_pad and activates only the pads that mode uses. gameFrameMove reads those pads, sends
 * button codes to board, checks deck submissions, shows grade circles and advances the effects by
 * g_fDT. convertFromSaveGameToMe copies saved player statistics into board.me for display. The
 * eraser effect is shared state: while it is visible, most input is ignored.
 */

/**
 * Every case except 0 calls ClearPad before activating pads, so only the listed pads respond in
 * the new mode. g_fModeTime is reset to 0 here, and mode 10 later overrides it.
 */
public void changeGameMode(int mode)
	{
        g_iLastGameMode = g_iGameMode;
        g_iGameMode = mode;
        g_bLeftToRight = g_iGameMode > g_iLastGameMode;

        g_fModeTime = 0;

		switch(g_iGameMode)
		{
		case GAMEMODE_LOADING:
                // nextInt(24) gives 0 to 23; because 6 is remapped, index 6 is never used.
                g_iCurApps = GameActivity.rand.nextInt(24);
                if(g_iCurApps == 6) g_iCurApps = 23; // twice as probable
                if (g_iCurApps < 0) g_iCurApps = 0;
                if (g_iCurApps > 23) g_iCurApps = 23;

                // Converts the chosen index to a localized string; the default branch shares case
                // 0.
                switch (g_iCurApps)
                {
                    case 0:
                    default:
                        g_strCurApps = glGame.getResources().getString(R.string.DrPipe2);
                        break;
                    case 1:
                        g_strCurApps = glGame.getResources().getString(R.string.DrDriving);
                        break;
                    case 2:
                        g_strCurApps = glGame.getResources().getString(R.string.DrJanggi);
                        break;
                    case 3:
                        g_strCurApps = glGame.getResources().getString(R.string.DrReversi);
                        break;
                    case 4:
                        g_strCurApps = glGame.getResources().getString(R.string.DrGomoku);
                        break;
                    case 5:
                        g_strCurApps = glGame.getResources().getString(R.string.DrChess);
                        break;
                    case 6:
                        g_strCurApps = glGame.getResources().getString(R.string.DrComputer);
                        break;
                    case 7:
                        g_strCurApps = glGame.getResources().getString(R.string.DrCheckers);
                        break;
                    case 8:
                        g_strCurApps = glGame.getResources().getString(R.string.DrShogi);
                        break;
                    case 9:
                        g_strCurApps = glGame.getResources().getString(R.string.DrRocket);
                        break;
                    case 10:
                        g_strCurApps = glGame.getResources().getString(R.string.DrPair);
                        break;
                    case 11:
                        g_strCurApps = glGame.getResources().getString(R.string.DrXiangqi);
                        break;
                    case 12:
                        g_strCurApps = glGame.getResources().getString(R.string.DrParking4);
                        break;
                    case 13:
                        g_strCurApps = glGame.getResources().getString(R.string.DrSudoku);
                        break;
                    case 14:
                        g_strCurApps = glGame.getResources().getString(R.string.Dr1010);
                        break;
                    case 15:
                        g_strCurApps = glGame.getResources().getString(R.string.DrUnblock);
                        break;
                    case 16:
                        g_strCurApps = glGame.getResources().getString(R.string.DrLink);
                        break;
                    case 17:
                        g_strCurApps = glGame.getResources().getString(R.string.DrBlock);
                        break;
                    case 18:
                        g_strCurApps = glGame.getResources().getString(R.string.DrSolitaire);
                        break;
                    case 19:
                        g_strCurApps = glGame.getResources().getString(R.string.DrFreeCell);
                        break;
                    case 20:
                        g_strCurApps = glGame.getResources().getString(R.string.DrSpider);
                        break;
                    case 21:
                        g_strCurApps = glGame.getResources().getString(R.string.Dr2048);
                        break;
                    case 22:
                        g_strCurApps = glGame.getResources().getString(R.string.DrDominoes);
                        break;
                    case 23:
                        g_strCurApps = glGame.getResources().getString(R.string.DrDriving2);
                        break;
                }

			break;

		// Hides all four effects and turns on the deck, dice, operators, parentheses and
		// backspace; the own-info pad needs sign-in, and there is no opponent-info pad.
		case GAMEMODE_OFFLINE:
			g_pad.ClearPad();
			emoticonMe.bVisible = false;
			emoticonOpp.bVisible = false;
	        eqDisp.bVisible = false;
	        eraser.bVisible = false;
			g_bOnMenu = false;

			for(int i=0; i<4; i++) g_pad.ActivatePad(g_spDeckIdx[i]);

			g_pad.ActivatePad(g_spDice1Idx);
			g_pad.ActivatePad(g_spDice2Idx);
			g_pad.ActivatePad(g_spDice3Idx);
			g_pad.ActivatePad(g_spDice4Idx);
			g_pad.ActivatePad(g_spDiceRollIdx);
			g_pad.ActivatePad(g_spPlusIdx);
			g_pad.ActivatePad(g_spMinusIdx);
			g_pad.ActivatePad(g_spMultiplyIdx);
			g_pad.ActivatePad(g_spDivideIdx);
            g_pad.ActivatePad(g_spParentLeftIdx);
            g_pad.ActivatePad(g_spParentRightIdx);
			g_pad.ActivatePad(g_spBackSpaceIdx);
			if(GameActivity.bSignedIn) g_pad.ActivatePad(g_spMyInfoIdx);
			g_pad.ActivatePad(g_spToggleMenuIdx);
            g_pad.ActivatePad(g_spCancelSearchIdx);

            break;

		case GAMEMODE_ONLINE:
            g_pad.ClearPad();
            // The alarm is skipped when the previous mode was 4, so it does not play again on the
            // way back from mode 4.
            if(g_iLastGameMode != GAMEMODE_MULTIENDING && !GameActivity.mSaveGame.soundDisabled)
				Assets.soundAlarm.play(0.6f);
            g_bAutoMatching = false;
			g_bOnMenu = false;
			emoticonMe.bVisible = false;
	        emoticonOpp.bVisible = false;
	        eqDisp.bVisible = false;
	        eraser.bVisible = false;

			for(int i=0; i<4; i++) g_pad.ActivatePad(g_spDeckIdx[i]);

			g_pad.ActivatePad(g_spDice1Idx);
			g_pad.ActivatePad(g_spDice2Idx);
			g_pad.ActivatePad(g_spDice3Idx);
			g_pad.ActivatePad(g_spDice4Idx);
			g_pad.ActivatePad(g_spDiceRollIdx);
			g_pad.ActivatePad(g_spPlusIdx);
			g_pad.ActivatePad(g_spMinusIdx);
			g_pad.ActivatePad(g_spMultiplyIdx);
			g_pad.ActivatePad(g_spDivideIdx);
            g_pad.ActivatePad(g_spParentLeftIdx);
            g_pad.ActivatePad(g_spParentRightIdx);
			g_pad.ActivatePad(g_spBackSpaceIdx);
			g_pad.ActivatePad(g_spMyInfoIdx);
			g_pad.ActivatePad(g_spOppInfoIdx);
			g_pad.ActivatePad(g_spToggleMenuIdx);
            // For rated matches, the rating loss is worked out at match start from the saved
            // rating. The expected score uses the opponent rating as the first argument. The
            // result is multiplied by the K factor for the player's rating and truncated toward
            // zero. For example, a factor of 32 and an expected score of 0.5 give 16. A truncated
            // 0 is raised to 1, so a rated match always stores at least 1.
            if (!board.bFriendlyMatch) {
                int iPreviousRating = GameActivity.mSaveGame.iGetRating();
                float fExpectedWinRate = EloUtil.expectedScore(board.opp.iRating, iPreviousRating);
                int iDeltaRating = (int) (EloUtil.kFactor(iPreviousRating) * fExpectedWinRate);
                if (iDeltaRating < 1) iDeltaRating = 1;
                GameActivity.mSaveGame.iMinusRating = iDeltaRating;
                g_bNeedBackUpNow = true;
            }
            break;

		case GAMEMODE_ENDING:
            g_pad.ClearPad();
            g_iShowingInfo = 0;
            g_bOnMenu = false;
            // Makes the displayed score match the actual score at once when this mode starts.
            board.me.iScoreDisp = board.me.iScore;
            emoticonMe.bVisible = false;
            emoticonOpp.bVisible = false;
            if(GameActivity.bSignedIn) g_pad.ActivatePad(g_spMyInfoIdx);
            g_pad.ActivatePad(g_spCloseInfoIdx);
            g_pad.ActivatePad(g_spCancelSearchIdx);
            break;

		case GAMEMODE_MULTIENDING:
            g_pad.ClearPad();
            g_iShowingInfo = 0;
            g_bOnMenu = false;
            g_pad.ActivatePad(g_spMyInfoIdx);
            g_pad.ActivatePad(g_spOppInfoIdx);
            g_pad.ActivatePad(g_spCloseInfoIdx);
            g_pad.ActivatePad(g_spToggleMenuIdx);
            break;

        // Turns on the same input pads as offline play, except own info and the menu toggle.
        // gameFrameMove still ignores dice 1 and 4, plus, minus, divide, the parentheses,
        // backspace and roll while the mode is 5.
        case GAMEMODE_GUIDE:
            g_pad.ClearPad();
            for(int i=0; i<4; i++) g_pad.ActivatePad(g_spDeckIdx[i]);
            g_pad.ActivatePad(g_spDice1Idx);
            g_pad.ActivatePad(g_spDice2Idx);
            g_pad.ActivatePad(g_spDice3Idx);
            g_pad.ActivatePad(g_spDice4Idx);
            g_pad.ActivatePad(g_spDiceRollIdx);
            g_pad.ActivatePad(g_spPlusIdx);
            g_pad.ActivatePad(g_spMinusIdx);
            g_pad.ActivatePad(g_spMultiplyIdx);
            g_pad.ActivatePad(g_spDivideIdx);
            g_pad.ActivatePad(g_spParentLeftIdx);
            g_pad.ActivatePad(g_spParentRightIdx);
            g_pad.ActivatePad(g_spBackSpaceIdx);
            g_pad.ActivatePad(g_spCancelSearchIdx);
            break;

        case GAMEMODE_TAB_PROFILE: // main menu
            g_pad.ClearPad();
            g_pad.ActivatePad(g_spLeaderboardTabIdx);
            g_pad.ActivatePad(g_spNotationTabIdx);
            g_pad.ActivatePad(g_spOptionsTabIdx);
            g_pad.ActivatePad(g_spOfflineIdx);
            g_pad.ActivatePad(g_spOnlineIdx);
            g_pad.ActivatePad(g_spAchievementIdx);
            g_pad.ActivatePad(g_spRateIdx);
            g_pad.ActivatePad(g_spCancelSearchIdx);
            g_pad.ActivatePad(g_spChannelIdx);
            break;

        case GAMEMODE_TAB_LEADERBOARD:
            g_pad.ClearPad();
            // The scroll state is reset on every entry, so the list starts fresh each time the tab
            // opens.
            tabinfoLeaderboard.init();
            g_pad.ActivatePad(g_spScrollIdx);
            g_pad.ActivatePad(g_spProfileTabIdx);
            g_pad.ActivatePad(g_spNotationTabIdx);
            g_pad.ActivatePad(g_spOptionsTabIdx);
            g_pad.ActivatePad(g_spCancelSearchIdx);
            break;

        case GAMEMODE_TAB_NOTATION:
            g_pad.ClearPad();
            tabinfoNotation.init();
            g_pad.ActivatePad(g_spScrollIdx);
            g_pad.ActivatePad(g_spProfileTabIdx);
            g_pad.ActivatePad(g_spLeaderboardTabIdx);
            g_pad.ActivatePad(g_spOptionsTabIdx);
            g_pad.ActivatePad(g_spCancelSearchIdx);
            break;

        case GAMEMODE_TAB_OPTIONS:
            g_pad.ClearPad();
            g_pad.ActivatePad(g_spProfileTabIdx);
            g_pad.ActivatePad(g_spLeaderboardTabIdx);
            g_pad.ActivatePad(g_spNotationTabIdx);
            g_pad.ActivatePad(g_spMusicIdx);
            g_pad.ActivatePad(g_spSoundIdx);
            g_pad.ActivatePad(g_spCancelSearchIdx);
            break;

        case GAMEMODE_EXIT:
            // Shuffles the app list on each entry into the exit mode, so its order changes each
            // time.
            Collections.shuffle(sudAppList);
            g_fExitShift[0] = g_fExitShift[1] = g_fExitShift[2] = 0;
            // Sets the timer to 1 instead of the 0 set above.
            g_fModeTime = 1f;
            g_pad.ClearPad();
            g_pad.ActivatePad(g_spExitYesIdx);
            g_pad.ActivatePad(g_spExitNoIdx);
            g_pad.ActivatePad(g_spAppListIdx);
            break;
		}
	}

/**
 * Returns without changes if the board, the own player or the save data is missing.
 */
public void convertFromSaveGameToMe()
{

    if(board == null) return;
    if(board.me == null) return;
    if(GameActivity.mSaveGame == null) return;

    board.me.cName = GameActivity.myName;
    board.me.iRating = GameActivity.mSaveGame.iGetRating();
    board.me.iStreak = GameActivity.mSaveGame.iStreak;
    board.me.iWin = GameActivity.mSaveGame.iWin;
    board.me.iLose = GameActivity.mSaveGame.iLose;
    board.me.iDraw = GameActivity.mSaveGame.iDraw;
    board.me.iBestScore = GameActivity.mSaveGame.iBestScore;

    // average score calc
    if(GameActivity.mSaveGame.iGame > 0)
	    board.me.iAvgScore = GameActivity.mSaveGame.iTotalScore / GameActivity.mSaveGame.iGame;
    else
        board.me.iAvgScore = 0;

    // last 10 results
    int iLastDraw = 0;
    int iLastWin = 0;
    int iLastLose = 0;
    // Reads the first ten entries of iLastStats: 1 counts a draw, 2 a win and 3 a loss. Any other
    // value, such as 0, counts as none, so the three totals can add up to less than 10.
    for(int i=0; i<10; i++)
    {
        switch(GameActivity.mSaveGame.iLastStats[i])
        {
            case 1:
                ++iLastDraw;
                break;
            case 2:
                ++iLastWin;
                break;
            case 3:
                ++iLastLose;
                break;
        }
    }
    board.me.iLastDraw = iLastDraw;
    board.me.iLastWin = iLastWin;
    board.me.iLastLose = iLastLose;
	// Called after all fields above are set, so the display strings use the new values.
	board.me.setDisplayString(glGame.getResources());

    // The rank is overwritten only by a positive value; otherwise board.me keeps its earlier
    // iRank.
    if(Assets.gpMyRank != null && Assets.gpMyRank.rank > 0)
    {
        board.me.iRank = Assets.gpMyRank.rank;
    }

}

/**
 * Board button codes: 0 to 3 are the dice, 4 to 7 are + - * /, 8 and 9 are the parentheses, 10 is
 * backspace and 11 is sent when the eraser effect ends. Each code is sent only while the eraser is
 * hidden. In mode 5, only dice 2, dice 3, multiply and the deck pads act.
 */
void gameFrameMove()
	{
		if(g_pad.GetClicked(g_spDice1Idx) && g_iGameMode != GAMEMODE_GUIDE)
		{
			if(!eraser.bVisible) board.onButtonPressed(0);
		}
		if(g_pad.GetClicked(g_spDice2Idx))
		{
			// Closes the info panel even if the eraser then blocks the button press.
			if(g_iShowingInfo > 0) g_iShowingInfo = 0;
			if(!eraser.bVisible) board.onButtonPressed(1);
		}

		if(g_pad.GetClicked(g_spDice3Idx))
		{
			if(g_iShowingInfo > 0) g_iShowingInfo = 0;
			if(!eraser.bVisible) board.onButtonPressed(2);
		}

		if(g_pad.GetClicked(g_spDice4Idx))
		{
			if(g_iShowingInfo > 0) g_iShowingInfo = 0;
			// In mode 5 this tap still closes the info panel but sends no button code.
			if(g_iGameMode != GAMEMODE_GUIDE && !eraser.bVisible) board.onButtonPressed(3);
		}

		if(g_pad.GetClicked(g_spPlusIdx) && g_iGameMode != GAMEMODE_GUIDE)
		{
			if(!eraser.bVisible) board.onButtonPressed(4);
		}

		if(g_pad.GetClicked(g_spMinusIdx) && g_iGameMode != GAMEMODE_GUIDE)
		{
			if(!eraser.bVisible) board.onButtonPressed(5);
		}

		if(g_pad.GetClicked(g_spMultiplyIdx))
		{
			if(!eraser.bVisible) board.onButtonPressed(6);
		}

		if(g_pad.GetClicked(g_spDivideIdx) && g_iGameMode != GAMEMODE_GUIDE)
		{
			if(!eraser.bVisible) board.onButtonPressed(7);
		}

		if(g_pad.GetClicked(g_spParentLeftIdx) && g_iGameMode != GAMEMODE_GUIDE)
		{
			if(!eraser.bVisible) board.onButtonPressed(8);
		}

        if(g_pad.GetClicked(g_spParentRightIdx) && g_iGameMode != GAMEMODE_GUIDE)
		{
			if(!eraser.bVisible) board.onButtonPressed(9);
		}

        if (g_pad.GetClicked(g_spBackSpaceIdx) && g_iGameMode != GAMEMODE_GUIDE)
        {
            if (!eraser.bVisible) board.onButtonPressed(10);
        }

        // Clears the equation at once and starts the eraser effect; input stays blocked until
        // eraser.update reports the end and code 11 is sent.
        if(g_pad.GetClicked(g_spDiceRollIdx) && g_iGameMode != GAMEMODE_GUIDE && !eraser.bVisible) {
            board.equation.clear();
            if(!GameActivity.mSaveGame.soundDisabled) Assets.soundEraser.play(1f);
            eraser.generate();
        }

		for(int i=0; i<4; i++)
		{
			if(g_pad.GetClicked(g_spDeckIdx[i]))
			{
				if(g_iShowingInfo > 0) g_iShowingInfo = 0; else
				{
					int iDeckValue = board.onDeck[i];
					// Submits only when the slot value is at least 10 and the player has time
					// left; smaller values and taps after time runs out are ignored.
					if(iDeckValue >= 10 && board.me.fTimeLeft > 0)
					{
						if(board.submit(i))
						{
                            // Only online play records the submission for sending; g_iInfoToSend
                            // holds the deck value, and g_iInfoToSend3 holds the slot.
                            if(g_iGameMode == GAMEMODE_ONLINE)
                            {
                                g_iInfoToSend2 = iDeckValue;
                                g_iInfoToSend3 = i;
                                g_iInfoToSend = iDeckValue;
                            }

							g_fAItime = 0;
							if(!GameActivity.mSaveGame.soundDisabled) Assets.soundCorrect.play(0.4f);
							// Grade type 0 is shown on a correct submission, and type 2 on a
							// rejected one, at the same deck slot.
							generateGradeCircle(GradeEffect.GRADE_ME_CORRECT, i);
						}
						else
						{
							if(!GameActivity.mSaveGame.soundDisabled) Assets.soundTick.play(1f);
							generateGradeCircle(GradeEffect.GRADE_ME_INCORRECT, i);
						}
					}
				}
			}
		}

		// The player's clock runs down only in offline and online play; board.update and the
		// effects still advance in every mode that calls this method.
		if(g_iGameMode == GAMEMODE_ONLINE || g_iGameMode == GAMEMODE_OFFLINE) board.consumeTime(g_fDT);
		board.update();
		eqDisp.update(g_fDT);
		// When the eraser effect reports that it has finished, code 11 is sent to the board once
		// for that frame.
		if(eraser.update(g_fDT)) board.onButtonPressed(11);
		for(int i=0; i<4; i++) circles[i].update(g_fDT);

		g_fMenuToggleTime += g_fDT;

	}

/**
 * Reuses the first hidden circle, placed at the tapped deck pad's position. If every circle is
 * visible, no circle appears for this call.
 */
void generateGradeCircle(int iType, int iPos)
	{
		for(int i=0; i<circles.length; i++)
		{
			if(!circles[i].bVisible)
			{
				circles[i].generate(iType, g_pad.m_ScreenPad[g_spDeckIdx[iPos]].x, g_pad.m_ScreenPad[g_spDeckIdx[iPos]].y);
				break;
			}
		}
	}

	/**
	 * Returns a label index from 0 to 24. Values below 1000 give 0 and values above 24000 give 24.
	 * Anything in between is integer-divided by 1000, e.g. 1500 gives 1, 23999 gives 23 and 24000
	 * gives 24.
	 */
	int iGetLabel(int iElo)
	{
		if(iElo < 1000) return 0;
		if(iElo > 24000) return 24;
		else
		{
			return iElo / 1000;
		}
	}

/*
 * Sets up the dice game screen and settles finished matches. initApp builds a virtual coordinate
 * space 800 units tall, creates the board and effect objects, loads localized strings and
 * registers every touch pad with g_pad before calling setPads; g_strCountry, g_pad and glText must
 * already be set when it runs. onMultiFinished works only in online mode 2: it decides win, draw
 * or loss, updates the saved record in GameActivity.mSaveGame with an EloUtil-based rating change,
 * stores the match notation, sets submit and backup flags, and moves to mode 4. onOffFinished
 * marks the game as result 3 and moves to mode 3.
 */

	DiceGame board;
	GradeEffect[] circles;
	SaveGameScroll tabinfoNotation;
	LeaderboardScroll tabinfoLeaderboard;
	SlideEffect eraser;
	AnswerEffect eqDisp;
	Spark gv;
	RankChangePopup toast = null;
	// Emoticons
	NumberEffect emoticonMe, emoticonOpp;

	void initApp() {
		// For a 1920x1080 surface the width is 800*1920/1080 ≈ 1422.2, so g_fCW ≈ 711.1 while
		// g_fCH stays 400.
		g_fSW = 800.f * glGraphics.getWidth() / glGraphics.getHeight();
		g_fSH = 800.f;
		g_fCW = g_fSW / 2.0f;
		g_fCH = 400.f;
		g_bNeedToSignInAfterInitApp = false;
		g_fModeTime = 0;
		g_fLastEmoticonTime = 0;
		g_iStartOnlineSignal = 0;

		board = new DiceGame();
		toast = new RankChangePopup();
		gv = new Spark();
		tabinfoNotation = new SaveGameScroll();
		tabinfoLeaderboard = new LeaderboardScroll();
		eraser = new SlideEffect();
		circles = new GradeEffect[4];
		eqDisp = new AnswerEffect();
		for (int i = 0; i < 4; i++) circles[i] = new GradeEffect();
		emoticonMe = new NumberEffect();
		emoticonOpp = new NumberEffect();

		strBuffer = new StringBuffer();

		// The country id is computed from g_strCountry before setCountryName runs, so g_strCountry
		// has to be assigned before initApp.
		board.me.iCountry = EloUtil.countryCodeToId(g_strCountry);
		setCountryName();

		Resources resource = glGame.getResources();
		g_fExitShift = new float[3];
		sudAppList = new ArrayList<>();
		sudAppList.add(new Pair<>(1, resource.getString(R.string.DrPipe2)));
		sudAppList.add(new Pair<>(2, resource.getString(R.string.DrDriving)));
		sudAppList.add(new Pair<>(3, resource.getString(R.string.DrJanggi)));
		sudAppList.add(new Pair<>(4, resource.getString(R.string.DrReversi)));
		sudAppList.add(new Pair<>(5, resource.getString(R.string.DrGomoku)));
		sudAppList.add(new Pair<>(6, resource.getString(R.string.DrChess)));
		sudAppList.add(new Pair<>(8, resource.getString(R.string.DrCheckers)));
		sudAppList.add(new Pair<>(9, resource.getString(R.string.DrShogi)));
		sudAppList.add(new Pair<>(10, resource.getString(R.string.DrRocket)));
		sudAppList.add(new Pair<>(11, resource.getString(R.string.DrPair)));
		sudAppList.add(new Pair<>(12, resource.getString(R.string.DrXiangqi)));
		sudAppList.add(new Pair<>(13, resource.getString(R.string.DrParking4)));
		sudAppList.add(new Pair<>(14, resource.getString(R.string.DrSudoku)));
		sudAppList.add(new Pair<>(15, resource.getString(R.string.Dr1010)));
		sudAppList.add(new Pair<>(16, resource.getString(R.string.DrUnblock)));
		sudAppList.add(new Pair<>(17, resource.getString(R.string.DrLink)));
		sudAppList.add(new Pair<>(18, resource.getString(R.string.DrBlock)));
		sudAppList.add(new Pair<>(19, resource.getString(R.string.DrSolitaire)));
		sudAppList.add(new Pair<>(20, resource.getString(R.string.DrFreeCell)));
		sudAppList.add(new Pair<>(21, resource.getString(R.string.DrSpider)));
		sudAppList.add(new Pair<>(22, resource.getString(R.string.Dr2048)));
		sudAppList.add(new Pair<>(23, resource.getString(R.string.DrDominoes)));
		sudAppList.add(new Pair<>(24, resource.getString(R.string.DrDriving2)));
		g_strG = resource.getString(R.string.G);
		g_strW = resource.getString(R.string.W);
		g_strL = resource.getString(R.string.L);
		g_strD = resource.getString(R.string.D);
		// Rating names are indexed 0 to 24, one per class string.
		g_strRating = new String[25];
		g_strRating[0] = resource.getString(R.string.Class0);
		g_strRating[1] = resource.getString(R.string.Class1);
		g_strRating[2] = resource.getString(R.string.Class2);
		g_strRating[3] = resource.getString(R.string.Class3);
		g_strRating[4] = resource.getString(R.string.Class4);
		g_strRating[5] = resource.getString(R.string.Class5);
		g_strRating[6] = resource.getString(R.string.Class6);
		g_strRating[7] = resource.getString(R.string.Class7);
		g_strRating[8] = resource.getString(R.string.Class8);
		g_strRating[9] = resource.getString(R.string.Class9);
		g_strRating[10] = resource.getString(R.string.Class10);
		g_strRating[11] = resource.getString(R.string.Class11);
		g_strRating[12] = resource.getString(R.string.Class12);
		g_strRating[13] = resource.getString(R.string.Class13);
		g_strRating[14] = resource.getString(R.string.Class14);
		g_strRating[15] = resource.getString(R.string.Class15);
		g_strRating[16] = resource.getString(R.string.Class16);
		g_strRating[17] = resource.getString(R.string.Class17);
		g_strRating[18] = resource.getString(R.string.Class18);
		g_strRating[19] = resource.getString(R.string.Class19);
		g_strRating[20] = resource.getString(R.string.Class20);
		g_strRating[21] = resource.getString(R.string.Class21);
		g_strRating[22] = resource.getString(R.string.Class22);
		g_strRating[23] = resource.getString(R.string.Class23);
		g_strRating[24] = resource.getString(R.string.Class24);
		g_strEmoticon = new String[9];
		g_strEmoticon[0] = resource.getString(R.string.Hello);
		g_strEmoticon[1] = resource.getString(R.string.NiceToMeetYou);
		g_strEmoticon[2] = resource.getString(R.string.GoodBye);
		g_strEmoticon[3] = resource.getString(R.string.GoodMove);
		g_strEmoticon[4] = resource.getString(R.string.OhMyGod);
		g_strEmoticon[5] = resource.getString(R.string.OneMoreGame);
		g_strEmoticon[6] = resource.getString(R.string.Congratulations);
		g_strEmoticon[7] = resource.getString(R.string.ThankYou);
		g_strEmoticon[8] = resource.getString(R.string.ILoveYou);

		// Runs after the strings are loaded; onMultiFinished calls it again after every rated
		// result.
		convertFromSaveGameToMe();

		// Each handle is whatever AddPad returns at this point in the sequence, so inserting or
		// reordering calls changes which index each field holds; setPads comes only after all pads
		// exist.
		for (int i = 0; i < 4; i++) g_spDeckIdx[i] = g_pad.AddPad(1);
		g_spDice1Idx = g_pad.AddPad(1);
		g_spDice2Idx = g_pad.AddPad(1);
		g_spDice3Idx = g_pad.AddPad(1);
		g_spDice4Idx = g_pad.AddPad(1);
		g_spPlusIdx = g_pad.AddPad(1);
		g_spMinusIdx = g_pad.AddPad(1);
		g_spMultiplyIdx = g_pad.AddPad(1);
		g_spDivideIdx = g_pad.AddPad(1);
		g_spParentLeftIdx = g_pad.AddPad(1);
		g_spParentRightIdx = g_pad.AddPad(1);
		g_spBackSpaceIdx = g_pad.AddPad(1);
		g_spDiceRollIdx = g_pad.AddPad(1);
		g_spToggleMenuIdx = g_pad.AddPad(1);
		g_spMyInfoIdx = g_pad.AddPad(1);
		g_spOppInfoIdx = g_pad.AddPad(1);
		g_spCloseInfoIdx = g_pad.AddPad(1);
		g_spRematchIdx = g_pad.AddPad(1);
		g_spExitIdx = g_pad.AddPad(1);
		g_spProfileTabIdx = g_pad.AddPad(1);
		g_spLeaderboardTabIdx = g_pad.AddPad(1);
		g_spNotationTabIdx = g_pad.AddPad(1);
		g_spOptionsTabIdx = g_pad.AddPad(1);
		g_spOfflineIdx = g_pad.AddPad(1);
		g_spOnlineIdx = g_pad.AddPad(1);
		g_spAchievementIdx = g_pad.AddPad(1);
		g_spRateIdx = g_pad.AddPad(1);
		g_spScrollIdx = g_pad.AddPad(1);
		g_spChannelIdx = g_pad.AddPad(1);
		g_spButtonTopIdx = g_pad.AddPad(1);
		g_spBackToMenuIdx = g_pad.AddPad(1);
		g_spEmoticon1Idx = g_pad.AddPad(1);
		g_spEmoticon2Idx = g_pad.AddPad(1);
		g_spEmoticon3Idx = g_pad.AddPad(1);
		g_spMusicIdx = g_pad.AddPad(1);
		g_spSoundIdx = g_pad.AddPad(1);
		g_spSignOutIdx = g_pad.AddPad(1);
		g_spSignInIdx = g_pad.AddPad(1);
		g_spResetIdx = g_pad.AddPad(1);
		g_spCancelSearchIdx = g_pad.AddPad(1);
		g_spExitYesIdx = g_pad.AddPad(1);
		g_spExitNoIdx = g_pad.AddPad(1);
		g_spAppListIdx = g_pad.AddPad(1);
		setPads();

		// Drawn at y -500, below the 0 to 800 virtual height, so nothing shows; the nine
		// emoticons, the waiting text and rating names 8 to 11 go through glText once during
		// setup.
		for (int i = 0; i < 9; i++)
			glText.drawText(0, -500.f, g_strEmoticon[i],
					1, 24);
		glText.drawText(0, -500.f, resource.getString(R.string.WaitingForPlayer),
				0, 30);
		for (int i = 8; i < 12; i++)
			glText.drawText(0, -500.f, g_strRating[i],
					1, 27);
	}
	/**
	 * Result codes: 1 is a loss, 2 a win, 3 compares scores, 4 is a draw only when my score is at
	 * least the opponent's (otherwise a loss), and any other code is a draw.
	 */
	public void onMultiFinished(int iResult) {
		if (g_iGameMode != GAMEMODE_ONLINE) return;
		boolean bWin = false;
		boolean bDraw = false;
		boolean bSurrealDraw = false;
		// Leaves both bWin and bDraw false, so the code falls through to the loss branch.
		if (iResult == GAMEOVER_GIVEUP_ME) {  // counts as a loss
		} else if (iResult == GAMEOVER_GIVEUP_OPP) bWin = true;
		else if (iResult == GAMEOVER_TIMEOVER) {
			int iMe = board.me.iScore;
			int iOpp = board.opp.iScore;
			if (iMe == iOpp) bDraw = true;
			else if (iMe > iOpp) bWin = true;
			// Only result 3 adds to the saved game count and total score.
			GameActivity.mSaveGame.iGame++;
			GameActivity.mSaveGame.iTotalScore += iMe;
		} else if (iResult == GAMEOVER_DISS_ME) {
			if (board.me.iScore >= board.opp.iScore) {
				bSurrealDraw = true;
				bDraw = true;
			}
		} else bDraw = true;
		// A finish with more than 58 of my time left and both scores at 0 is also a surreal draw,
		// whatever the result code.
		if (board.me.fTimeLeft > 58 && board.me.iScore == 0
				&& board.me.iScore == board.opp.iScore ) bSurrealDraw = true;
		GameActivity.mSaveGame.iMinusRating = 0;
		// A surreal draw gives both players result 3 and skips rating, statistics, notation and
		// submission; only the backup flag and the mode change below still happen.
		if (bSurrealDraw) {
			board.me.iResult = 3;
			board.opp.iResult = 3;
		} else {
			int iPrevRating = GameActivity.mSaveGame.iGetRating();
			// The win branch adds k*(1-fExpScore) and the loss branch subtracts k*fExpScore, so
			// fExpScore acts as my expected score here.
			float fExpScore = EloUtil.expectedScore(board.opp.iRating, iPrevRating);
			float k = EloUtil.kFactor(iPrevRating);
			int iAddGame = 0;
			int iRatingAcquired = 0;
			int iMinusRating = 0;

			if (bDraw) {
				// A friendly match still records the last result and the notation but leaves the
				// win, loss and draw counts and the rating unchanged.
				if (!board.bFriendlyMatch) GameActivity.mSaveGame.iDraw++;
				GameActivity.mSaveGame.pushLastResult(1);
				board.me.iResult = 2;
				board.opp.iResult = 2;
			} else if (bWin) {
				if (board.me.fTimeLeft > 50.0f && !board.bFriendlyMatch)
					g_iEarlyGiveUp++;
				// Read before iWin is incremented, so it reflects the count before this game.
				iAddGame = GameActivity.mSaveGame.getGameCount();
				if (!board.bFriendlyMatch) GameActivity.mSaveGame.iWin++;
				GameActivity.mSaveGame.pushLastResult(2);
				board.me.iResult = 0;
				board.opp.iResult = 1;
				// Example: k=32, fExpScore=0.5 gives 16; with iAddGame=3, iReset=0 and a streak of
				// 2 (taken before this win) that becomes 16+140+40=196, then 198 below 12000.
				int iAdded = (int)(k*(1-fExpScore));
				int iStreak = Math.min(10, GameActivity.mSaveGame.iStreak);
				// bonus for the first games and the current win streak
				if (iAddGame < 10 && GameActivity.mSaveGame.iReset < 1 ) {
					iAdded += (10 - iAddGame) * 20;
					if (iStreak > 0)
						iAdded += iStreak * 20;
				}
				if (iPrevRating < 12000) iAdded += 2;
				// The thresholds stack: at 20000 or more, 100 becomes 75, then 3*75/4=56, then 52
				// after the 16000 step; the result never falls below 1.
				if (iPrevRating >= 20000) iAdded = 3 * iAdded / 4;
				if (iPrevRating >= 18000) iAdded = 3 * iAdded / 4;
				if (iPrevRating >= 16000) iAdded -= 4;
				if (iAdded < 1) iAdded = 1;
				iRatingAcquired = iAdded;
				if (board.bFriendlyMatch) iRatingAcquired = 0;
				board.me.setRatingAcquired(iRatingAcquired);
				GameActivity.mSaveGame.iRating += iRatingAcquired;
				// A win after a losing run restarts the streak at 1; the loss branch mirrors this
				// with -1.
				if(GameActivity.mSaveGame.iStreak < 0) { GameActivity.mSaveGame.iStreak = 1; }
				else { GameActivity.mSaveGame.iStreak++; }
				if (GameActivity.mSaveGame.iStreak > GameActivity.mSaveGame.iBestStreak)
					GameActivity.mSaveGame.iBestStreak = GameActivity.mSaveGame.iStreak;
				if (!GameActivity.mSaveGame.soundDisabled && !GameActivity.bPauseOrStop)
					Assets.soundFanfare.play(.7f);
			} else { // bLose
				if (board.me.fTimeLeft > 50.0f && !board.bFriendlyMatch)
					g_iEarlyGiveUp++;
				if (!board.bFriendlyMatch) GameActivity.mSaveGame.iLose++;
				GameActivity.mSaveGame.pushLastResult(3);
				board.me.iResult = 1;
				board.opp.iResult = 0;
				// Truncated and floored at 1; k=32 with fExpScore=0.25 takes 8 points.
				int iAdded = (int)(k*(fExpScore));
				if (iAdded < 1) iAdded = 1;
				iMinusRating = iAdded;
				if (board.bFriendlyMatch) iMinusRating = 0;
				board.me.setRatingAcquired(-iMinusRating);
				GameActivity.mSaveGame.iRating -= iMinusRating;
				if(GameActivity.mSaveGame.iStreak > 0) { GameActivity.mSaveGame.iStreak = -1; }
				else { GameActivity.mSaveGame.iStreak--; }
				if (!GameActivity.mSaveGame.soundDisabled && !GameActivity.bPauseOrStop)
					Assets.soundLose.play(1);
			}

			// iWin copies my result, 0 for a win, 1 for a loss, 2 for a draw, before the notation
			// is pushed to the save.
			MatchInfo notation = board.notation;
			notation.oppCountry = board.opp.iCountry;
			notation.oppName = board.opp.cName;
			notation.oppRating = board.opp.iRating;
			notation.iWin = board.me.iResult;
			GameActivity.mSaveGame.pushNotation(notation);
			GameActivity.mSaveGame.iBestScore = Math.max(GameActivity.mSaveGame.iBestScore, board.me.iScore);
			convertFromSaveGameToMe();
			// update rating in leaderboard
			g_bUnlockAchievement = true;
			g_bSendMyInfo = true;
			// The rating is submitted as a long, with a text tag built from wins, losses, draws
			// and country id, e.g. "12-5-1-82".
			g_strSubmitHighScore = GameActivity.mSaveGame.iWin + "-" + GameActivity.mSaveGame.iLose + "-"
					+GameActivity.mSaveGame.iDraw + "-" + board.me.iCountry;
			g_lSubmitHighScore = GameActivity.mSaveGame.iGetRating();
		}
		// Set on every outcome, surreal draws included, before switching to mode 4.
		g_bNeedBackUpNow = true;
		changeGameMode(GAMEMODE_MULTIENDING);
	}
	/**
	 * iResult is ignored; both players always get result 3.
	 */
	void onOffFinished(int iResult) {
		board.me.iResult = 3;
		board.opp.iResult = 3;
		changeGameMode(GAMEMODE_ENDING);
	}

/*
 * Runs the game's per-frame screen logic as a state machine keyed by g_iGameMode, with a
 * process/render method pair for each mode. onTouch maps raw touches into a virtual space 800
 * units high centred on the origin and feeds them to g_pad; the process methods then read click
 * flags from g_pad. Results leave through shared fields such as g_bWantToExit, g_bWantToRematch
 * and g_iEmoticonToSend, and through board. In online play onOpponentSolveQuiz applies the
 * opponent's moves. processAI instead searches the deck for a scoring card on the opponent's
 * behalf and adds to its score.
 */

    /**
     * Ignored unless the screen is in online play (mode 2).
     */
    public void onOpponentSolveQuiz(byte card, byte deckIndex, int iScore, float fOppTimeLeft) {
        if (this.g_iGameMode != GAMEMODE_ONLINE)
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
            generateGradeCircle(GradeEffect.GRADE_OPP_CORRECT, deckIndex);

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
        if (this.g_iGameMode == GAMEMODE_LOADING) {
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

            case GAMEMODE_LOADING: {
                processLoading();
                renderLoading();

                break;

            }

            case GAMEMODE_OFFLINE: {
                processOffline();
                renderOffline();

                break;

            }

            case GAMEMODE_ONLINE: {
                processOnline();
                renderOnline();

                break;

            }

            case GAMEMODE_ENDING: {
                processEndingMenu();
                renderEndingMenu();

                break;

            }

            case GAMEMODE_MULTIENDING: {
                processMultiEnding();
                renderMultiEnding();

                break;

            }

            case GAMEMODE_GUIDE: {
                processGuide();
                renderGuide();

                break;

            }

            case GAMEMODE_TAB_PROFILE: {
                processTabProfile();
                renderTabProfile();

                break;

            }

            case GAMEMODE_TAB_LEADERBOARD: {
                processLeaderboard();
                renderLeaderboard();

                break;

            }

            case GAMEMODE_TAB_NOTATION: {
                processTabNotation();
                renderTabNotation();

                break;

            }

            case GAMEMODE_TAB_OPTIONS: {
                processOptions();
                renderOptions();

                break;

            }

            case GAMEMODE_EXIT: {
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
            if (this.g_iGameMode != GAMEMODE_MULTIENDING)
                this.toast.bVisible = false;

            if (this.toast.bVisible) {
                // Draws a 60 % opaque black panel first, then resets the colour to full opacity
                // for the rank sprite and number.
                this.batcher.beginBatch(Assets.texUI);
                gl.glColor4f(1.0F, 1.0F, 1.0F, 0.6F);
                this.batcher.drawSprite(0.0F, -10.0F, 180.0F, 110.0F, Assets.sprBlack);
                this.batcher.endBatch();

                gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
                this.batcher.drawSprite(0.0F, -50.0F, Assets.sprUI[33]);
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
                    changeGameMode(GAMEMODE_TAB_PROFILE);

                if (this.g_pad.GetClicked(this.g_spLeaderboardTabIdx))
                    changeGameMode(GAMEMODE_TAB_LEADERBOARD);

                if (this.g_pad.GetClicked(this.g_spNotationTabIdx))
                    changeGameMode(GAMEMODE_TAB_NOTATION);

                if (this.g_pad.GetClicked(this.g_spOptionsTabIdx))
                    changeGameMode(GAMEMODE_TAB_OPTIONS);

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
                    generateGradeCircle(GradeEffect.GRADE_OPP_CORRECT, cardIndex);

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
        if (this.g_iGameMode == GAMEMODE_MULTIENDING || this.g_fAppTime > this.g_fLastEmoticonTime + 5.0F && this.g_iEmoticonCount < 3) {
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
                changeGameMode(GAMEMODE_TAB_PROFILE);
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
        if ((this.gameState == kGameStateDisconnected) || (this.gameState == kGameStateNone)) {
            this.g_pad.DeActivatePad(this.g_spOppInfoIdx);
            this.g_pad.DeActivatePad(this.g_spRematchIdx);

        }

        if (this.g_pad.GetClicked(this.g_spRematchIdx)) {
            // The rematch click is consumed and ends the frame even when the game state (7) or two
            // or more early give-ups block the request.
            if ((this.gameState != kGameStateRequestingForRematch) && (this.g_iEarlyGiveUp < 2)) this.g_bWantToRematch = true;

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
            this.gameState = kGameStateNone;

    }

/*
 * Turns screen-pad state into game actions and draws the board backdrop. processOptions first
 * shows or hides the sign-in, sign-out and reset pads from GameActivity's sign-in and connecting
 * flags, then handles clicks. processTabProfile either starts a guide or offline game directly or
 * raises g_b request flags that this class never reads. renderBackground tiles one board sprite
 * with mirroring. Every g_sp index must point at a valid slot in g_pad.m_ScreenPad.
 */
// Handles the option toggles, the profile tab buttons and drawing the board background.

    /**
     * The reset pad shows only when signed in, the rating is below 15000 and fewer than 3 resets
     * were made; for example, rating 14999 with iReset 2 shows it, while iReset 3 hides it.
     */
    void processOptions(){
        if (GameActivity.bSignedIn){
            if (g_pad.m_ScreenPad[g_spSignInIdx].isActive == true) {
                g_pad.DeActivatePad(g_spSignInIdx);
            }
            if (g_pad.m_ScreenPad[g_spSignOutIdx].isActive == false) {
                g_pad.ActivatePad(g_spSignOutIdx);
            }
            // Non-short-circuit & evaluates both save-game reads every time.
            if (( GameActivity.mSaveGame.iGetRating() < 15000) & (GameActivity.mSaveGame.iReset < 3)) {
                if (g_pad.m_ScreenPad[g_spResetIdx].isActive == false) {
                    g_pad.ActivatePad(g_spResetIdx);
                }
            } else{
                if (g_pad.m_ScreenPad[g_spResetIdx].isActive == true) {
                    g_pad.DeActivatePad(g_spResetIdx);
                }
            }
        } else {
            if (g_pad.m_ScreenPad[g_spSignOutIdx].isActive == true) {
                g_pad.DeActivatePad(g_spSignOutIdx);
            }
            if (g_pad.m_ScreenPad[g_spResetIdx].isActive == true) {
                g_pad.DeActivatePad(g_spResetIdx);
            }
            // While GameActivity.bConnecting is true the sign-in pad stays hidden even though the
            // user is signed out.
            if (GameActivity.bConnecting == false) {
                if (g_pad.m_ScreenPad[g_spSignInIdx].isActive == false) {
                    g_pad.ActivatePad(g_spSignInIdx);
                }
            }
        }

        // Music, sound and sign-out clicks return early, so at most one of them is handled per
        // call; sign-in and reset never show together, since one needs bSignedIn false and the
        // other true.
        if (g_pad.GetClicked(g_spMusicIdx)){
            GameActivity.mSaveGame.musicDisabled = !GameActivity.mSaveGame.musicDisabled;
            if (GameActivity.mSaveGame.musicDisabled){
                Assets.music.pause();
            }else{
                Assets.music.play();
            }
            g_bNeedBackUp = true;
            return;
        }
        if (g_pad.GetClicked(g_spSoundIdx)) {
            GameActivity.mSaveGame.soundDisabled = !GameActivity.mSaveGame.soundDisabled;
            g_bNeedBackUp = true;
            return;
        }
        if (g_pad.m_ScreenPad[g_spSignOutIdx].isActive == true) {
            // The pad is deactivated before the flag is raised, so it stays hidden until the next
            // visibility pass reactivates it.
            if (g_pad.GetClicked(g_spSignOutIdx)) {
                g_pad.DeActivatePad(g_spSignOutIdx);
                g_bWantToSignOut = true;
                return;
            }
        }
        if (g_pad.m_ScreenPad[g_spSignInIdx].isActive == true) {
            if (g_pad.GetClicked(g_spSignInIdx)) {
                g_pad.DeActivatePad(g_spSignInIdx);
                g_bWantToSignIn = true;
            }
        }
        if (g_pad.m_ScreenPad[g_spResetIdx].isActive == true) {
            if (g_pad.GetClicked(g_spResetIdx)) {
                g_pad.DeActivatePad(g_spResetIdx);
                g_bWantToReset = true;
            }
        }
    }

    void processTabProfile(){
        // The rate prompt fires at most once because g_bShownRateIcon latches. It needs more than
        // 0.5 mode time, a finished game, a game count of exactly 5 and a positive streak.
        if ((g_fModeTime > 0.5f) & (g_bPlayedOnce == true) & (g_bShownRateIcon == false)) {
            if(GameActivity.mSaveGame.getGameCount() == 5){
                if (GameActivity.mSaveGame.iStreak > 0) {
                    g_bShownRateIcon = true;
                    g_bGoToRate = true;
                }
            }
        }

        if ((g_pad.GetClicked(g_spOfflineIdx))) {
            // States 4 and 5 ignore the click; otherwise the guide runs until bGuidePassed is set.
            if ((gameState!=kGameStateWaitingForRoundInfo) & (gameState!=kGameStateActive)) {
                if (GameActivity.mSaveGame.bGuidePassed == false){
                    startGuide();
                } else {
                    startOfflineGame();
                }
            }
            return;
        }
        // Online clicks are ignored while auto-matching, and there is no return, so the
        // achievement pad is still checked.
        if (g_pad.GetClicked(g_spOnlineIdx) ) {
            if (g_bAutoMatching == false) {
                g_bStartOnlineMatch = true;
            }
        }
        if ((g_pad.GetClicked(g_spAchievementIdx))) {
            g_bShowAchievements = true;
        }
        if (g_pad.GetClicked(g_spRateIdx)){
            // In states 4 and 5 the rate pad click is consumed with no action.
            if ((gameState==kGameStateWaitingForRoundInfo) || (gameState==kGameStateActive)) {
            } else {
                g_bWantToRate = true;
            }
            return;
        }
        if (g_pad.GetClicked(g_spChannelIdx)){
            g_bWantToChannel = true;
        }
    }

    /**
     * Draws four mirrored copies at x ±159, y ±200 around the origin; screens wider than 630 get
     * another four at x ±477, three times 159.
     */
    void renderBackground(){
        batcher.beginBatch(Assets.texBoard);
        if (g_fSW > 630){
            // negative scale values mirror the board sprite
            batcher.drawSpriteScaled(477, 200, -1, 1, Assets.sprBoard[1]);
            batcher.drawSprite(-477, 200, Assets.sprBoard[1]);
            batcher.drawSpriteScaled(477, -200, -1, -1, Assets.sprBoard[1]);
            batcher.drawSpriteScaled(-477, -200, 1, -1, Assets.sprBoard[1]);
        }
        batcher.drawSprite(159, 200, Assets.sprBoard[1]);
        batcher.drawSpriteScaled(-159, 200, -1, 1, Assets.sprBoard[1]);
        batcher.drawSpriteScaled(159, -200, 1, -1, Assets.sprBoard[1]);
        batcher.drawSpriteScaled(-159, -200, -1, -1, Assets.sprBoard[1]);
        batcher.endBatch();
    }

/*
 * Draws the game board each frame and the row of bottom tabs, reading positions and press state
 * from the shared ScreenPadManager and game values from DiceGame, AnswerEffect, SlideEffect and the
 * GradeEffect array. renderBoard draws in layers: board texture (buildings, board, buttons, key
 * cap), then UI texture (tinted dice digits, deck values, the equation being typed, the received
 * equation), then board texture again (eraser sweep, grade circles), so later layers overlay
 * earlier ones. Every g_sp*Idx field must already hold a valid index into g_pad.m_ScreenPad before
 * either render method runs. renderBottomTab sizes its tabs from g_fCW and picks each tab's
 * background from g_iGameMode.
 */

	void renderBoard()
	{
		float alpha = 1.0f;
		GL10 gl = glGraphics.getGL();
		batcher.beginBatch(Assets.texBoard);
		// 양쪽 건물
		if(g_fSW > 630)
		{
			batcher.drawSpriteScaled(477, 200, -1, 1, Assets.sprBoard[1]);
			batcher.drawSprite(-477, 200, Assets.sprBoard[1]);
			batcher.drawSpriteScaled(477, -200, -1, -1, Assets.sprBoard[1]);
			batcher.drawSpriteScaled(-477, -200, 1, -1, Assets.sprBoard[1]);
		}
		batcher.drawSprite(159, 200, Assets.sprBoard[1]);
		batcher.drawSpriteScaled(-159, 200, -1, 1, Assets.sprBoard[1]);
		batcher.drawSpriteScaled(159, -200, 1, -1, Assets.sprBoard[1]);
		batcher.drawSpriteScaled(-159, -200, -1, -1, Assets.sprBoard[1]);

		// Board
		float fBoardRatio = g_fCW*0.00432f;
		batcher.drawSpriteScaled(0, 0, fBoardRatio, 1, Assets.sprBoard[0]);

		// buttons
		ScreenPad pad = g_pad.m_ScreenPad[g_spPlusIdx];
		if(pad.isActive)
		{
			float ofst = 0;
			// A pressed pad is drawn 3 units further along both axes so it looks pushed; every
			// button below repeats this rule.
			if(pad.isOn) ofst = 3;
			batcher.drawSprite(pad.x+ofst, pad.y+ofst, Assets.sprButton[0]);
		}
		pad = g_pad.m_ScreenPad[g_spMinusIdx];
		if(pad.isActive)
		{
			float ofst = 0;
			if(pad.isOn) ofst = 3;
			batcher.drawSprite(pad.x+ofst, pad.y+ofst, Assets.sprButton[1]);
		}
		pad = g_pad.m_ScreenPad[g_spMultiplyIdx];
		if(pad.isActive)
		{
			float ofst = 0;
			if(pad.isOn) ofst = 3;
			batcher.drawSprite(pad.x+ofst, pad.y+ofst, Assets.sprButton[2]);
		}
		pad = g_pad.m_ScreenPad[g_spDivideIdx];
		if(pad.isActive)
		{
			float ofst = 0;
			if(pad.isOn) ofst = 3;
			batcher.drawSprite(pad.x+ofst, pad.y+ofst, Assets.sprButton[3]);
		}
		pad = g_pad.m_ScreenPad[g_spParentLeftIdx];
		if(pad.isActive)
		{
			float ofst = 0;
			if(pad.isOn) ofst = 3;
			batcher.drawSprite(pad.x+ofst, pad.y+ofst, Assets.sprButton[4]);
		}
		pad = g_pad.m_ScreenPad[g_spParentRightIdx];
		if(pad.isActive)
		{
			float ofst = 0;
			if(pad.isOn) ofst = 3;
			batcher.drawSprite(pad.x+ofst, pad.y+ofst, Assets.sprButton[5]);
		}
		pad = g_pad.m_ScreenPad[g_spBackSpaceIdx];
		if(pad.isActive)
		{
			float ofst = 0;
			if(pad.isOn) ofst = 3;
			batcher.drawSprite(pad.x+ofst, pad.y+ofst, Assets.sprButton[6]);
		}
		pad = g_pad.m_ScreenPad[g_spDiceRollIdx];
		if(pad.isActive)
		{
			float ofst = 0;
			if(pad.isOn) ofst = 3;
			batcher.drawSprite(pad.x+ofst, pad.y+ofst, Assets.sprButton[7]);
		}
		// Key cap
		batcher.drawSprite(-g_fCW*0.9f+40, -90, Assets.sprBoard[5]);
		batcher.endBatch();

		// Dice fade while the eraser runs: fAliveTime 0.5 gives alpha 0.8, and 1.0 gives 0.6.
		if(eraser.bVisible) alpha = 1.0f - eraser.fAliveTime*0.4f;

		// 4 dices
		batcher.beginBatch(Assets.texUI);
		pad = g_pad.m_ScreenPad[g_spDice1Idx];
		if(pad.isActive)
		{
			float ofst = 0f;
			if(pad.isOn) ofst = 3f;
			// A used die is drawn almost transparent; an unused one gets its own color scaled by
			// alpha. The color is set right before the digit and the batch ends right after, so
			// each die has its own tint.
			if(board.equation.bDice1Used)
				gl.glColor4f(0.1f, 0.1f, 0.1f, 0.1f);
			else gl.glColor4f(219f*alpha/256f, 87f*alpha/256f, 87f*alpha/256f, alpha);
			fontWhite.drawText(pad.x+ofst, pad.y+ofst, Integer.toString(board.iDice1), 0, 0.75f);
			batcher.endBatch();
		}
		pad = g_pad.m_ScreenPad[g_spDice2Idx];
		if(pad.isActive)
		{
			float ofst = 0f;
			if(pad.isOn) ofst = 3f;
			if(board.equation.bDice2Used)
				gl.glColor4f(0.1f, 0.1f, 0.1f, 0.1f);
			else gl.glColor4f(54f*alpha/256f, 173f*alpha/256f, 228f*alpha/256f, alpha);
			fontWhite.drawText(pad.x+ofst, pad.y+ofst, Integer.toString(board.iDice2), 0, 0.75f);
			batcher.endBatch();
		}
		pad = g_pad.m_ScreenPad[g_spDice3Idx];
		if(pad.isActive)
		{
			float ofst = 0f;
			if(pad.isOn) ofst = 3f;
			if(board.equation.bDice3Used)
				gl.glColor4f(0.1f, 0.1f, 0.1f, 0.1f);
			else gl.glColor4f(233f*alpha/256f, 179f*alpha/256f, 86f*alpha/256f, alpha);
			fontWhite.drawText(pad.x+ofst, pad.y+ofst, Integer.toString(board.iDice3), 0, 0.75f);
			batcher.endBatch();
		}
		pad = g_pad.m_ScreenPad[g_spDice4Idx];
		if(pad.isActive)
		{
			float ofst = 0f;
			if(pad.isOn) ofst = 3f;
			if(board.equation.bDice4Used)
				gl.glColor4f(0.1f, 0.1f, 0.1f, 0.1f);
			else gl.glColor4f(208f*alpha/256f, 114f*alpha/256f, 211f*alpha/256f, alpha);
			fontWhite.drawText(pad.x+ofst, pad.y+ofst, Integer.toString(board.iDice4), 0, 0.75f);
			batcher.endBatch();
		}
		// deck
		gl.glColor4f(1,1,1,1);
		gl.glColor4f(192f/256f, 214f/256f, 209f/256f, 1);
		for(int i=0; i<4; i++)
		{
			// Only deck values above 9 are drawn, and the slot whose answer is being shown skips
			// its first 0.4 s so the value is not drawn twice.
			if(board.onDeck[i]>9)
			{
				if(eqDisp.bVisible && eqDisp.deckid == i && eqDisp.fAliveTime<0.4f)
					continue;
				pad = g_pad.m_ScreenPad[g_spDeckIdx[i]];
				float ofst = 0f;
				if(pad.isOn) ofst = 3f;
				fontWhite.drawText(pad.x+ofst, pad.y+ofst, Integer.toString(board.onDeck[i]), 0, 0.75f);
			}
		}
		batcher.endBatch();
		gl.glColor4f(1,1,1,1);

		// Each token advances the cursor by its own width: a die digit is 36 wide and centered at
		// +18, codes 10 to 15 use 44, 46, 42, 50, 22 and 22. With g_fCW 240 and tokens 1, 10, 2
		// the cursor goes from -216 to -180 to -136, the last digit centered at -118.
		float fEVPos = -g_fCW*0.9f;

		// The check is on strCurrent, but the tokens come from board.equation up to its length.
		if(board.strCurrent!=null && board.strCurrent.length()>0)
		{
			for(int i=0; i<board.equation.length; i++)
			{
				switch(board.equation.equation[i])
				{
				case 1:	gl.glColor4f(219f/256f, 87f/256f, 87f/256f, 1); fontWhite.drawText(fEVPos+18, -52, Integer.toString(board.iDice1), 0, 0.75f); fEVPos+=36;break;
				case 2:	gl.glColor4f(54f/256f, 173f/256f, 228f/256f, 1); fontWhite.drawText(fEVPos+18, -52, Integer.toString(board.iDice2), 0, 0.75f); fEVPos+=36;break;
				case 3:	gl.glColor4f(233f/256f, 179f/256f, 86f/256f, 1); fontWhite.drawText(fEVPos+18, -52, Integer.toString(board.iDice3), 0, 0.75f); fEVPos+=36;break;
				case 4:	gl.glColor4f(208f/256f, 114f/256f, 211f/256f, 1); fontWhite.drawText(fEVPos+18, -52, Integer.toString(board.iDice4), 0, 0.75f); fEVPos+=36;break;
				case 10:batcher.drawSpriteAnchored(fEVPos+1, -52, 1, Assets.sprUI[81]);fEVPos+=44;break;
				case 11:batcher.drawSpriteAnchored(fEVPos+1, -52, 1, Assets.sprUI[82]);fEVPos+=46;break;
				case 12:batcher.drawSpriteAnchored(fEVPos+1, -52, 1, Assets.sprUI[83]);fEVPos+=42;break;
				case 13:batcher.drawSpriteAnchored(fEVPos+1, -52, 1, Assets.sprUI[84]);fEVPos+=50;break;
				case 14:batcher.drawSpriteAnchored(fEVPos+1, -52, 1, Assets.sprUI[85]);fEVPos+=22;break;
				case 15:batcher.drawSpriteAnchored(fEVPos+1, -52, 1, Assets.sprUI[86]);fEVPos+=22;break;
				}
				batcher.endBatch();
				gl.glColor4f(1,1,1,1);
			}
			batcher.endBatch();
		}

		if(eqDisp.bVisible)
		{
			gl.glColor4f(192f/256f, 214f/256f, 209f/256f, 1);
			// deckid indexes g_spDeckIdx, so it must be 0..3.
			float xpos = g_pad.m_ScreenPad[g_spDeckIdx[eqDisp.deckid]].x;
			float ypos = g_pad.m_ScreenPad[g_spDeckIdx[eqDisp.deckid]].y;

			if(eqDisp.fAliveTime<0.4f)
				fontWhite.drawText(xpos, ypos, Integer.toString(eqDisp.answer), 0, 0.75f);
			// The received equation starts iShift units left of the slot and is clamped to ±g_fCW,
			// e.g. xpos 100, iShift 300, g_fCW 180 gives -200, clamped to -180.
			float startPos = xpos-eqDisp.iShift;
			if(startPos < -g_fCW) startPos = -g_fCW;
			if(startPos > g_fCW) startPos = g_fCW;

			// It is drawn 60 units above the slot at half scale, so the widths are halved (22, 23,
			// 21, 25, 11, 11); any other byte is printed as a number at scale 0.375 and advances
			// 18.
			ypos+=60;

			// a 0 byte ends the received equation
			for(int i=0; i<16; i++)
			{
				if(eqReceived[i]==0) break;
				switch(eqReceived[i])
				{
				case 10:
					batcher.drawSpriteScaledAnchored(startPos+1, ypos, 0.5f, 0.5f, 1, Assets.sprUI[81]);
					startPos+=22;
					continue;
				case 11:batcher.drawSpriteScaledAnchored(startPos+1, ypos, 0.5f, 0.5f, 1, Assets.sprUI[82]);startPos+=23;continue;
				case 12:batcher.drawSpriteScaledAnchored(startPos+1, ypos, 0.5f, 0.5f, 1, Assets.sprUI[83]);startPos+=21;continue;
				case 13:batcher.drawSpriteScaledAnchored(startPos+1, ypos, 0.5f, 0.5f, 1, Assets.sprUI[84]);startPos+=25;continue;
				case 14:batcher.drawSpriteScaledAnchored(startPos+1, ypos, 0.5f, 0.5f, 1, Assets.sprUI[85]);startPos+=11;continue;
				case 15:batcher.drawSpriteScaledAnchored(startPos+1, ypos, 0.5f, 0.5f, 1, Assets.sprUI[86]);startPos+=11;continue;
				default:
					fontWhite.drawText(startPos+9, ypos, Integer.toString(eqReceived[i]), 0, 0.375f);
					startPos+=2*9;
					continue;
				}
			}
			batcher.endBatch();
			gl.glColor4f(1, 1, 1, 1);
		}
		batcher.beginBatch(Assets.texBoard);
		if(eraser.bVisible)
		{
			// 지우개?
			batcher.drawSpriteScaled(0, 32, g_fSW*0.0028f, 1, Assets.sprBoard[4]);
			batcher.drawSprite(eraser.fPos*g_fSW*0.4f, 32, Assets.sprBoard[3]);
			batcher.endBatch();
		}

		// Type 1 circles are tinted blue and all others red; index picks the sprGradeCircle frame.
		for(int i=0; i<circles.length; i++)
		{
			if(circles[i].bVisible)
			{
				if(circles[i].type == GradeEffect.GRADE_OPP_CORRECT) gl.glColor4f(54f/256f, 173f/256f, 228f/256f, 1);
				else gl.glColor4f(219f/256f, 87f/256f, 87f/256f, 1);
				batcher.drawSprite(circles[i].px, circles[i].py, Assets.sprGradeCircle[circles[i].index]);
				batcher.endBatch();
				gl.glColor4f(1, 1, 1, 1);
			}
		}

		batcher.endBatch();
	}

	/**
	 * Tab scale is g_fCW*0.0049 capped at 0.85, e.g. g_fCW 150 gives 0.735, and from about 173.5
	 * up it stays 0.85. Each tab draws sprUI[39] as its background when g_iGameMode equals its
	 * mode (6, 7, 8, 9), otherwise sprUI[26], and then its icon on top at the same pressed offset.
	 */
	void renderBottomTab()
	{
		float tempScale = g_fCW*0.0049f;
		if(tempScale>0.85f) tempScale = 0.85f;
		float ofst = 0.f;
		ScreenPad pad;
		batcher.beginBatch(Assets.texUI);
		pad = g_pad.m_ScreenPad[g_spProfileTabIdx];
		ofst = 0;
		if(pad.isOn) ofst = 3;
		batcher.drawSpriteScaled(pad.x+ofst, pad.y+ofst, tempScale, tempScale,
				Assets.sprUI[(g_iGameMode==GAMEMODE_TAB_PROFILE)?39:26]);
		batcher.drawSpriteScaled(pad.x+ofst, pad.y+ofst, tempScale, tempScale, Assets.sprUI[21]);
		pad = g_pad.m_ScreenPad[g_spLeaderboardTabIdx];
		ofst = 0;
		if(pad.isOn) ofst = 3;
		batcher.drawSpriteScaled(pad.x+ofst, pad.y+ofst, tempScale, tempScale,
				Assets.sprUI[(g_iGameMode==GAMEMODE_TAB_LEADERBOARD)?39:26]);
		batcher.drawSpriteScaled(pad.x+ofst, pad.y+ofst, tempScale, tempScale, Assets.sprUI[25]);
		pad = g_pad.m_ScreenPad[g_spNotationTabIdx];
		ofst = 0;
		if(pad.isOn) ofst = 3;
		batcher.drawSpriteScaled(pad.x+ofst, pad.y+ofst, tempScale, tempScale,
				Assets.sprUI[(g_iGameMode==GAMEMODE_TAB_NOTATION)?39:26]);
		batcher.drawSpriteScaled(pad.x+ofst, pad.y+ofst, tempScale, tempScale, Assets.sprUI[20]);
		pad = g_pad.m_ScreenPad[g_spOptionsTabIdx];
		ofst = 0;
		if(pad.isOn) ofst = 3;
		batcher.drawSpriteScaled(pad.x+ofst, pad.y+ofst, tempScale, tempScale,
				Assets.sprUI[(g_iGameMode==GAMEMODE_TAB_OPTIONS)?39:26]);
		batcher.drawSpriteScaled(pad.x+ofst, pad.y+ofst, tempScale, tempScale, Assets.sprUI[23]);
		batcher.endBatch();
	}

/*
 * Draws the game's dashboard: the local player's panel at the top and, in online mode, a mirrored
 * opponent panel at the bottom, built by negating every y. It can also draw a menu panel with a
 * back or resign button and three emoticon buttons, plus emoticon popups. renderDashBoards picks
 * one panel and a vertical slide offset from g_fModeTime and g_fMenuToggleTime. Each renderer then
 * switches between sprite batches on Assets.texUI and Assets.world, drawing glText strings in the
 * gaps after endBatch. All of this reads shared state from board, g_pad and g_iGameMode.
 */

	void renderDashBoard( final float dy ) {
		float x = g_pad.m_ScreenPad[g_spMyInfoIdx].x;
		// Seconds are truncated to int and clamped at 0, so the countdown never shows a negative
		// number.
		int sec = (int)board.me.fTimeLeft;
		if ( sec < 0 ) sec = 0;
		float cw = g_fCW;
		if ( cw > 208.0f ) cw = 208.0f;	// cap the panel width

		float y, ratio;
		batcher.beginBatch( Assets.texUI );
		batcher.drawSprite( 0, 344.0f + dy, Assets.sprUI[9] );
		if ( board.bOnlineMode ) batcher.drawSpriteRotated( 0, -344.0f - dy, 180.0f, Assets.sprUI[9] );

		// Panel
		batcher.drawSpriteScaled( (x+cw-10.0f)*0.5f, 382.0f+dy, (11.0f+cw-x)/392.0f, 1.0f, Assets.sprUI[7] );
		if ( board.bOnlineMode )
			batcher.drawSpriteScaled( (x+cw-10.0f)*0.5f, -382.0f-dy, (11.0f+cw-x)/392.0f, 1.0f, Assets.sprUI[7] );

		// Menu button and countdown timer
		if ( g_iGameMode==GAMEMODE_ONLINE || g_iGameMode==GAMEMODE_OFFLINE ) {
			batcher.drawSprite( g_pad.m_ScreenPad[g_spToggleMenuIdx].x, 332.0f+dy, Assets.sprUI[46] );
			fontYellow.drawText( cw-5.0f, 382.0f+dy,
					Integer.toString( sec ), 2, 0.32f );
		}

		// Left bar
		if ( g_iGameMode==GAMEMODE_OFFLINE || g_iGameMode==GAMEMODE_ONLINE ) {
			// Remaining time as a fraction of fTimeLeftLast. The bar at 82 is drawn only while
			// this is above zero, so an expired clock leaves no bar.
			ratio = board.me.fTimeLeft / board.me.fTimeLeftLast;
		}
		else ratio = 1.0f;
		if ( ratio > 0.0f )
			batcher.drawSpriteScaledAnchored( x-6.0f, 382.0f+dy, (cw-x+3.0f)*ratio, 1.0f, 1, Assets.sprUI[8] );
		if ( board.bOnlineMode ) {
			if ( g_iGameMode==GAMEMODE_ONLINE )
				ratio = board.opp.fTimeLeft / board.opp.fTimeLeftLast;
			else ratio = 1.0f;
			if ( ratio > 0.0f )
				batcher.drawSpriteScaledAnchored( x-6.0f, -382.0f-dy, (cw-x+3.0f)*ratio, 1.0f, 1, Assets.sprUI[8] );
		}

		// Green Bar
		y = 355.0f + dy;
		batcher.drawSprite( x, y, Assets.sprUI[10] );
		if ( board.bOnlineMode )
			batcher.drawSprite( x, -y, Assets.sprUI[10] );

		// Scores
		if ( g_iGameMode==GAMEMODE_OFFLINE || g_iGameMode==GAMEMODE_ONLINE || g_iGameMode==GAMEMODE_ENDING ) {
			// In mode 3 the player's score stays hidden until the mode has run for 1.5 seconds.
			if ( g_iGameMode != GAMEMODE_ENDING || g_fModeTime > 1.5f )
				fontWhite.drawText( cw-20.0f, 332.0f+dy, Integer.toString(board.me.iScoreDisp), 2 );
			if ( g_iGameMode==GAMEMODE_ONLINE )
				fontWhite.drawText( cw, -332.0f-dy, Integer.toString(board.opp.iScoreDisp), 2 );
		}

		// Name of Players
		batcher.endBatch();
		glText.drawTextFit( x+52.0f, 349.0f+dy, board.me.cName, 1, 27, g_fCW-110 );
		// Opponent name, flag and rating are skipped while gameState is 0 or 9, even in online
		// mode.
		if ( board.bOnlineMode && gameState!=kGameStateNone && gameState!=kGameStateDisconnected ) {
			glText.drawTextFit( x+52.0f, -349.0f-dy, board.opp.cName, 1, 27, g_fCW-110 );
		}

		// Country flags
		batcher.beginBatch( Assets.world );
		batcher.drawSpriteScaled( x+74.0f, 318.0f+dy, 0.875f, 0.875f, Assets.g_sprWorld[board.me.iCountry] );
		if ( board.bOnlineMode && gameState!=kGameStateNone && gameState!=kGameStateDisconnected ) {
			batcher.drawSpriteScaled( x+74.0f, -318.0f-dy, 0.875f, 0.875f, Assets.g_sprWorld[board.opp.iCountry] );
		}

		// Ratings
		batcher.endBatch();
		// The shared buffer is emptied before each rating label is built.
		strBuffer.setLength(0);
		strBuffer.append( g_strRating[iGetLabel(board.me.iRating)] );
		glText.drawTextFit( x+98.0f, 318.0f+dy, strBuffer.toString(), 1, 27, g_fCW-133 );

		if ( board.bOnlineMode && gameState!=kGameStateNone && gameState!=kGameStateDisconnected ) {
			strBuffer.setLength(0);
			strBuffer.append( g_strRating[iGetLabel(board.opp.iRating)] );
			glText.drawTextFit( x+98.0f, -318.0f-dy, strBuffer.toString(), 1, 27, g_fCW-133 );
		}

		batcher.beginBatch( Assets.texUI );
		batcher.drawSprite( x, y, Assets.sprUI[12] );
		if ( board.bOnlineMode ) batcher.drawSprite( x, -y, Assets.sprUI[12] );

		batcher.endBatch();
	}

	void renderDashBoardMenu( final float dy ) {
		batcher.beginBatch( Assets.texUI );
		batcher.drawSprite( 0, 344.0f+dy, Assets.sprUI[9] );
		batcher.drawSpriteRotated( 0, -344.0f-dy, 180.0f, Assets.sprUI[9] );

		// Menu
		batcher.drawSprite( 210.0f, 344.0f+dy, Assets.sprUI[46] );
		if ( g_iGameMode == GAMEMODE_OFFLINE )
			batcher.drawSprite( 210.0f, -344.0f-dy, Assets.sprUI[46] );

		// The top button subtracts dy while the emoticon buttons add it. A pressed button (isOn)
		// is shifted by 3 units on both axes.
		ScreenPad sp = g_pad.m_ScreenPad[g_spButtonTopIdx];
		if ( sp.isActive ) {
			int plus = (sp.isOn) ? 3 : 0;
			float x = sp.x + plus;
			float y = sp.y - dy + plus;
			batcher.drawSprite( x, y, Assets.sprUI[27] );
		}

		batcher.endBatch();

		// Emoticon buttons
		batcher.beginBatch( Assets.world );
		sp = g_pad.m_ScreenPad[g_spEmoticon1Idx];
		if ( sp.isActive ) {
			int plus = (sp.isOn) ? 3 : 0;
			float x = sp.x + plus;
			float y = sp.y + dy + plus;
			// With g_iEmoticonDepth below 1, the three buttons show sprites 0, 4 and 8. Otherwise
			// they show the triple starting at depth*3-3, so depth 2 gives 3, 4 and 5.
			int ind = (g_iEmoticonDepth<1)? 0 : g_iEmoticonDepth*3-3;
			batcher.drawSprite( x, y, Assets.sprEmoticon[ind] );
		}

		sp = g_pad.m_ScreenPad[g_spEmoticon2Idx];
		if ( sp.isActive ) {
			int plus = (sp.isOn) ? 3 : 0;
			float x = sp.x + plus;
			float y = sp.y + dy + plus;
			int ind = (g_iEmoticonDepth<1)? 4 : g_iEmoticonDepth*3-2;
			batcher.drawSprite( x, y, Assets.sprEmoticon[ind] );
		}

		sp = g_pad.m_ScreenPad[g_spEmoticon3Idx];
		if ( sp.isActive ) {
			int plus = (sp.isOn) ? 3 : 0;
			float x = sp.x + plus;
			float y = sp.y + dy + plus;
			int ind = (g_iEmoticonDepth<1)? 8 : g_iEmoticonDepth*3-1;
			batcher.drawSprite( x, y, Assets.sprEmoticon[ind] );
		}
		batcher.endBatch();

		Resources resources = glGame.getResources();
		// Tints the button label. The colour is reset to white at the end so later drawing is not
		// tinted.
		glGraphics.getGL().glColor4f( 0.75f, 0.8359375f, 0.81640625f, 1.0f );

		sp = g_pad.m_ScreenPad[g_spButtonTopIdx];
		if ( sp.isActive ) {
			float plus = (sp.isOn) ? 1.0f : 0.0f;
			float x = sp.x + plus;
			float y = sp.y - dy + plus*3.0f;
			String label;
			// The label reads Resign only in mode 2 and Back in every other mode.
			if ( g_iGameMode == GAMEMODE_ONLINE )
				label = resources.getString(R.string.Resign);
			else label = resources.getString(R.string.Back);
			glText.drawText( x, y, label, 0, 27 );
		}

		glGraphics.getGL().glColor4f( 1.0f, 1.0f, 1.0f, 1.0f );
	}

	void renderDashBoards () {
		// During the first half second the panel slides in. dy goes from 120 at time 0 to 0 at
		// 0.5, except in modes 3 and 4, which show no slide.
		if ( g_fModeTime < 0.5f ) {
			float dy = 0.0f;
			if ( g_iGameMode!=GAMEMODE_ENDING && g_iGameMode!=GAMEMODE_MULTIENDING ) {
				dy = (0.5f-g_fModeTime)*240.0f;
			}
			renderDashBoard( dy );
		}
		else if ( g_bOnMenu ) {
			// For the first 0.1 s the outgoing panel slides out, with dy rising from 0 to 120. The
			// incoming panel then slides in with 220-t*1000, which goes from 120 at t=0.1 to 0 at
			// t=0.22.
			if ( g_fMenuToggleTime < 0.1f ) {
				renderDashBoard( g_fMenuToggleTime*1200.0f );
			}
			else if ( g_fMenuToggleTime < 0.22f ) {
				renderDashBoardMenu( 220.0f-g_fMenuToggleTime*1000.0f );
			}
			else renderDashBoardMenu( 0 );
		}
		else {
			if ( g_fMenuToggleTime < 0.1f ) {
				renderDashBoardMenu( g_fMenuToggleTime*1200.0f );
			}
			else if ( g_fMenuToggleTime < 0.22f ) {
				renderDashBoard( 220.0f-g_fMenuToggleTime*1000.0f );
			}
			else renderDashBoard( 0 );
		}
	}

	/**
	 * Draws the emoticon image and speech popup for each visible side, then draws its text in
	 * black.
	 */
	void renderEmoticon() {
		// show static emoticons
		if ( !emoticonMe.bVisible && !emoticonOpp.bVisible )
			return;

		batcher.beginBatch( Assets.world );
		if ( emoticonMe.bVisible ) {
			batcher.drawSpriteScaled( -180.0f, 355.0f, emoticonMe.fsize,
				emoticonMe.fsize, Assets.sprEmoticon[emoticonMe.m_iValue] );
			// The player's popup is flipped vertically with a y scale of -1. The opponent's popup
			// at -281 is drawn unflipped.
			batcher.drawSpriteScaled( -10.0f, 281.0f, 1.0f, -1.0f, Assets.sprPopup );
		}
		if ( emoticonOpp.bVisible ) {
			batcher.drawSpriteScaled( -180.0f, -355.0f, emoticonOpp.fsize,
				emoticonOpp.fsize, Assets.sprEmoticon[emoticonOpp.m_iValue] );
			batcher.drawSprite( -10.0f, -281.0f, Assets.sprPopup );
		}
		batcher.endBatch();

		// Emoticon text is drawn in black, and white is restored afterwards for the rest of the
		// frame.
		glGraphics.getGL().glColor4f( 0, 0, 0, 1 );
		if ( emoticonMe.bVisible ) {
			glText.drawText( -164.0f, 281.0f, g_strEmoticon[emoticonMe.m_iValue], 1, 24 );
		}
		if ( emoticonOpp.bVisible ) {
			glText.drawText( -164.0f, -281.0f, g_strEmoticon[emoticonOpp.m_iValue], 1, 24 );
		}
		glGraphics.getGL().glColor4f( 1, 1, 1, 1 );
	}

/*
 * Draws the game's OpenGL views: the intro of an online match, the options panel, the profile tab
 * and the hourglass overlay shown while waiting, and restores GL state on resume. Each render
 * method is driven by a time value, g_fModeTime or, for the hourglass, g_fSandWatchTime, and turns
 * it into an offset that slides panels in during the first fraction of a second. Sprites are
 * queued between batcher.beginBatch and endBatch calls, one texture per batch. Text goes through
 * glText after the batch is closed. Buttons are g_pad.m_ScreenPad entries found through the stored
 * index fields; a pressed entry (isOn) is drawn 3 units right and down.
 */

	void renderOnline(){
		renderBoard();
		if(g_fModeTime < 2){
			float fCam = 0, fAlpha = 0.7f;
			GL10 gl = glGraphics.getGL();

			gl.glColor4f(1, 1, 1, fAlpha);
			// The two halves start fCam apart, close in, hold, then fly out. fCam is g_fCW at t=0
			// and 0.25*g_fCW at t=0.5. It is 0 from t=1 to 1.9, then 0.5*g_fCW at t=1.95 and g_fCW
			// again at t=2.
			if(g_fModeTime < 1) fCam = g_fCW * (1 - g_fModeTime) * (1 - g_fModeTime);
			else if(g_fModeTime < 1.9f) fCam = 0;
			else fCam = g_fCW * 10 * (g_fModeTime - 1.9f);

			batcher.beginBatch(Assets.texUI);
			// The black half moves out to the left and the white half to the right, both at 70%
			// alpha from the color set above.
			batcher.drawSpriteScaled(-fCam - g_fCW/2, 0, g_fCW/2 , 24, Assets.sprBlack);
			batcher.drawSpriteScaled(fCam + g_fCW/2, 0, g_fCW/2 , 24, Assets.sprWhite);
			batcher.endBatch();

			gl.glColor4f(1, 1, 1, 1);
			batcher.beginBatch(Assets.world);
			// Opponent's flag and name go on the left (black) half, the player's on the right
			// (white) half, mirrored at ±30 and ±54.
			batcher.drawSpriteScaled(fCam + 30, 0, 0.75f, 0.75f, Assets.g_sprWorld[board.me.iCountry]);
			batcher.drawSpriteScaled(-fCam - 30, 0, 0.75f, 0.75f, Assets.g_sprWorld[board.opp.iCountry]);
			batcher.endBatch();

			glText.drawText(-fCam - 54 , 0, board.opp.cName, 2, 20);
			// Black text so the player's name shows on the white half; white is restored right
			// after so later drawing is not tinted.
			gl.glColor4f(0, 0, 0, 1);
			glText.drawText(fCam + 54 , 0, board.me.cName, 1, 20);
			gl.glColor4f(1, 1, 1, 1);
		}
		// Board, dashboards, info and emoticons are drawn every frame, over the intro while it
		// runs.
		renderDashBoards();
		renderInfo();
		renderEmoticon();
	}

	void renderOptions(){
		float fCam = 0;

		float fXOffset = g_fCW > 190 ? 190 : g_fCW;
		if(g_fModeTime < 0.2f){
			// For the first 0.2 of mode time the panel moves 3000 units per unit of time. It
			// starts at ±600, is at ±300 at t=0.1 and reaches 0 at t=0.2.
			if(g_bLeftToRight) fCam = 600.0f - g_fModeTime * 3000.0f;
			else fCam = -600.0f + g_fModeTime * 3000.0f;
		}

		renderBackground();

		float fPressOffset = 0;
		batcher.beginBatch(Assets.texUI);

		// common option panel	
		batcher.drawSprite(0.0f + fCam, -287, Assets.sprUI[3]);
		batcher.drawSprite(0.0f + fCam, 291, Assets.sprUI[1]);
		batcher.drawSpriteScaled(0.0f + fCam, 2.0f, 1.0f, 268 , Assets.sprUI[2]);

		// Each toggle draws its icon 20 left of the pad and a state sprite 30 right of it. Sprite
		// 63 is drawn when the option is disabled, 62 otherwise.
		ScreenPad sp = g_pad.m_ScreenPad[g_spMusicIdx];		
		fPressOffset = sp.isOn ? 3:0;
		batcher.drawSprite(sp.x - 20.0f + fCam + fPressOffset,
				sp.y + fPressOffset, 
				Assets.sprUI[60]);	
		if(GameActivity.mSaveGame.musicDisabled)
			batcher.drawSprite(sp.x + 30.0f + fCam + fPressOffset,
					sp.y + fPressOffset, 
					Assets.sprUI[63]);	
		else
			batcher.drawSprite(sp.x + 30.0f + fCam + fPressOffset,
					sp.y + fPressOffset, 
					Assets.sprUI[62]);	

		sp = g_pad.m_ScreenPad[g_spSoundIdx];		
		fPressOffset = sp.isOn ? 3:0;
		batcher.drawSprite(sp.x - 20.0f + fCam + fPressOffset,
				sp.y + fPressOffset, 
				Assets.sprUI[61]);	
		if(GameActivity.mSaveGame.soundDisabled)
			batcher.drawSprite(sp.x + 30.0f + fCam + fPressOffset,
					sp.y + fPressOffset, 
					Assets.sprUI[63]);	
		else
			batcher.drawSprite(sp.x + 30.0f + fCam + fPressOffset,
					sp.y + fPressOffset, 
					Assets.sprUI[62]);	

		// Sign-out, sign-in and reset are drawn only while their pad is active, so sign-in state
		// decides which buttons appear.
		sp = g_pad.m_ScreenPad[g_spSignOutIdx];		
		fPressOffset = sp.isOn ? 3:0;
		if(sp.isActive)
			batcher.drawSprite(sp.x + fCam + fPressOffset,
					sp.y + fPressOffset, 
					Assets.sprUI[34]);	

		sp = g_pad.m_ScreenPad[g_spSignInIdx];		
		fPressOffset = sp.isOn ? 3:0;
		if(sp.isActive)
			batcher.drawSprite(sp.x + fCam + fPressOffset,
					sp.y + fPressOffset, 
					Assets.sprUI[34]);	

		sp = g_pad.m_ScreenPad[g_spResetIdx];		
		fPressOffset = sp.isOn ? 3:0;
		if(sp.isActive)
			batcher.drawSpriteRotated(sp.x + fCam + fPressOffset,
					sp.y + fPressOffset, 270,
					Assets.sprUI[52]);	

		batcher.endBatch();

		// Labels are a second pass after endBatch, placed 30 units right of the icon and shifted
		// by the same press offset as the icon.
		Resources res = glGame.getResources();
		sp = g_pad.m_ScreenPad[g_spSignOutIdx];		
		fPressOffset = sp.isOn ? 3:0;
		if(sp.isActive)
			glText.drawText(sp.x + 30 + fCam + fPressOffset,
					sp.y + fPressOffset,
					res.getString(R.string.SignOut), 0, 27);

		sp = g_pad.m_ScreenPad[g_spSignInIdx];		
		fPressOffset = sp.isOn ? 3:0;
		if(sp.isActive)
			glText.drawText(sp.x + 30 + fCam + fPressOffset,
					sp.y + fPressOffset,
					res.getString(R.string.SignIn), 0, 27);

		sp = g_pad.m_ScreenPad[g_spResetIdx];		
		fPressOffset = sp.isOn ? 3:0;
		if(sp.isActive)
			glText.drawText(sp.x + 30 + fCam + fPressOffset,
					sp.y + fPressOffset,
					res.getString(R.string.ResetStats), 0, 27);

		GL10 gl = glGraphics.getGL();
		gl.glColor4f((float)0xe9/0x100, (float)0x96/0x100, (float)0x4a/0x100, 1.0f);
		glText.drawText(0.0f + fCam - fXOffset, 140,
				"CREDITS", 1, 24);
		gl.glColor4f((float)0xf7/0xff, (float)0xf4/0xff, (float)0xee/0xff, 1.0f);
		glText.drawText(0.0f + fCam - fXOffset, 140+27,
				"Executive Producer", 1, 18);
		glText.drawText(0.0f + fCam - fXOffset, 140+48,
				"Programmer", 1, 18);
		glText.drawText(0.0f + fCam - fXOffset, 140+69,
				"Graphic Artist", 1, 18);
		// Credits use two columns: roles at -fXOffset, names at +fXOffset, spaced 21 units apart
		// starting 27 below the heading.
		glText.drawText(fXOffset + fCam, 140+27,
				"Alex Morgan", 2, 18);
		glText.drawText(fXOffset + fCam, 140+48,
				"Alex Morgan", 2, 18);
		glText.drawText(fXOffset + fCam, 140+69,
				"Jamie Lee", 2, 18);
		// The line is fitted to a width of fXOffset - 40 so it stays inside the right column.
		glText.drawTextFit(2 + fXOffset + fCam, 277,
				"Copyright(c)2014 Example Studio. All rights reserved.", 2, 15, fXOffset - 40);

		// Reset to opaque white so the logo is not tinted by the credits color.
		gl.glColor4f(1, 1, 1, 1);
		batcher.beginBatch(Assets.texLogo);
		batcher.drawSpriteScaledAnchored((0.0f - 4 + fCam - fXOffset),
				267,0.3f, 0.3f, 1, Assets.sprSmallSUD);
		batcher.endBatch();

		renderBottomTab();	
	}

	void renderSandWatch(){
		// Nothing is drawn for the first 0.5, so short waits show no overlay.
		if(g_fSandWatchTime < 0.5f) return;

		float fWave = 0, fWaveBkAlpha = 0.9f;
		float fXTran = 0, fYTran = 0;
		float fScale = 0.5f, fAlpha = fScale, fRot = 180 * g_fSandWatchTime; 

		batcher.beginBatch(Assets.texUI);
		// First phase (0.5 to 4.5). Alpha is t - 0.5 and scale is capped at 1, reaching full size
		// at t=1.5. At t=1 both are 0.5. The black backdrop's alpha is capped at 0.9.
		if(g_fSandWatchTime < 4.5f){
			fAlpha = g_fSandWatchTime - 0.5f;
			fScale = fAlpha > 1.0f ? 1.0f : fAlpha;
			fAlpha = g_fSandWatchTime - 0.5f;
			fRot = 180 * g_fSandWatchTime;

			glGraphics.getGL().glColor4f(1, 1, 1, fAlpha > fWaveBkAlpha ? fWaveBkAlpha : fAlpha );
			batcher.drawSpriteScaled(0, 0, g_fCW+1 , g_fCH+1, Assets.sprBlack);
			batcher.endBatch();
			glGraphics.getGL().glColor4f(1, 1, 1, 1);
		}else if(g_fSandWatchTime < 5){
			fWave = g_fSandWatchTime - 4.5f;
			fYTran = (4.5f - g_fSandWatchTime) * 560;
			fXTran = fWave * (g_fSW - 60);
			fScale = 1 - fWave;
			fRot = 180 * g_fSandWatchTime;

			fWave = 10 - g_fSandWatchTime * 2;
			fWaveBkAlpha = 0.9f;
			glGraphics.getGL().glColor4f(1, 1, 1, fWave > fWaveBkAlpha ? fWaveBkAlpha : fWave );
			batcher.drawSpriteScaled(0, 0, g_fCW+1 , g_fCH+1, Assets.sprBlack);
			batcher.endBatch();
			glGraphics.getGL().glColor4f(1, 1, 1, 1);
		}else{
			// Docked phase: the hourglass stays full size at (g_fCW - 30, -280) with no backdrop
			// and keeps rotating at 180 degrees per time unit.
			fXTran = g_fCW - 30;
			fYTran = -280;
			fRot = 180 * g_fSandWatchTime;
		}

		batcher.drawSpriteScaled(fXTran, fYTran, fScale, fScale, Assets.sprUI[72/* g_spFrame*/]);
		batcher.drawSpriteScaled(fXTran, fYTran, fScale, fScale, Assets.sprUI[12/* g_spWait*/]);
		batcher.drawAlignedRotated(fXTran, fYTran, fScale, fScale, 0, fRot, Assets.sprUI[73/*g_spHourGlass*/]);
		// A cancel mark is shown on the docked hourglass only while the cancel-search pad is
		// active.
		if(g_fSandWatchTime > 5 && g_pad.m_ScreenPad[g_spCancelSearchIdx].isActive)	batcher.drawSpriteScaled(fXTran + 20, fYTran - 20, 0.6f, 0.6f, Assets.sprUI[74/* g_spNo*/]);			
		batcher.endBatch();

		Resources res = glGame.getResources();
		// The waiting message shows only while the hourglass is large and centered.
		if(g_fSandWatchTime > 1.5f && g_fSandWatchTime < 4.5f)
			glText.drawText(0, 70, res.getString(R.string.WaitingForPlayer), 0, 30);
	}

	void renderTabProfile(){
		renderBackground();
		batcher.beginBatch(Assets.texUI);
		SaveData sData = GameActivity.mSaveGame;
		GL10 gl = glGraphics.getGL();

		float fCam = 0; 
		float fXOffset = g_fCW > 190 ? 190 : g_fCW;
		// Mode buttons slide in from the left; the stats panel then uses the mirrored offset and
		// slides in from the right.
		if(g_fModeTime < 0.2f) fCam = -600 + g_fModeTime * 3000;

		ScreenPad sp = g_pad.m_ScreenPad[g_spOfflineIdx];
		float fPressOffset = sp.isOn ? 3:0;
		batcher.drawSprite(sp.x + fCam + fPressOffset,
				sp.y + fPressOffset, 
				Assets.sprUI[5/*offline*/]); 

		sp = g_pad.m_ScreenPad[g_spOnlineIdx];
		fPressOffset = sp.isOn ? 3:0;
		batcher.drawSprite(sp.x + fCam + fPressOffset,
				sp.y + fPressOffset, 
				Assets.sprUI[4/*online*/]); 

		// common option panel	
		if(g_fModeTime < 0.2f) fCam = 600 - g_fModeTime * 3000;
		else fCam = 0;

		batcher.drawSprite(0.0f + fCam, -51, Assets.sprUI[3]);
		batcher.drawSprite(0.0f + fCam, 291, Assets.sprUI[1]);
		batcher.drawSpriteScaled(0.0f + fCam, 120, 1.0f, 150, Assets.sprUI[2]);
		batcher.drawSprite(0.0f + fCam, 50, Assets.sprUI[53]);
		batcher.drawSprite(0.0f + fCam, 114, Assets.sprUI[0]);//all
		batcher.drawSprite(0.0f + fCam, 230, Assets.sprUI[0]);//avg
		sp = g_pad.m_ScreenPad[g_spAchievementIdx];
		fPressOffset = sp.isOn ? 3:0;
		batcher.drawSprite(sp.x  + fCam + fPressOffset,
				sp.y + fPressOffset, 
				Assets.sprUI[19]);	
		sp = g_pad.m_ScreenPad[g_spRateIdx];
		fPressOffset = sp.isOn ? 3:0;
		batcher.drawSprite(sp.x + fCam + fPressOffset,
				sp.y + fPressOffset, 
				Assets.sprUI[18]);	

		float fMoveX = 0;
		// Leaderboard tabs slide in from 300 to 0 over the first 0.3 of mode time. At t=0.1 they
		// are at 200.
		if(g_fModeTime < 0.3f) 					fMoveX = 300 - g_fModeTime *1000;

		// Tab column x is g_fCW - 50, capped at 166.
		float fTabX = g_fCW - 50 > 166 ? 166 : g_fCW - 50;
		batcher.drawSprite(4 + fTabX + fMoveX, -290, Assets.sprUI[17]);//open tab
		batcher.drawSprite(2 + fTabX + fMoveX, -144, Assets.sprUI[16]);//closed tab

		sp = g_pad.m_ScreenPad[g_spChannelIdx];
		fPressOffset = sp.isOn ? 3:0;
		batcher.drawSprite(sp.x + fCam + fPressOffset,
				sp.y + fPressOffset, 
				Assets.sprUI[40]); 

		batcher.endBatch();

		Resources res = glGame.getResources();
		float fFontScale = 0;
		// Each stat line is fitted to a width of fXOffset - 30 so long strings shrink instead of
		// spilling past the panel.
		glText.drawTextFit(-fXOffset + fCam, 97, board.me.strStatLast, 1, 24, fXOffset - 30);
		glText.drawTextFit(-fXOffset + fCam, 146, board.me.strStatAll, 1, 24, fXOffset - 30);
		glText.drawTextFit(-fXOffset + fCam, 208, board.me.strStatAvg, 1, 24, fXOffset - 30);
		glText.drawTextFit(-fXOffset + fCam, 256, board.me.strStatBest, 1, 24, fXOffset - 30);

		int iRunner = 18;
		batcher.beginBatch(Assets.world);
		batcher.drawSpriteScaled(-fXOffset + fCam + iRunner, -32, 0.75f, 0.75f, Assets.g_sprWorld[board.me.iCountry]);
		batcher.endBatch();

		// rating
		int iScore = sData.iGetRating();
		// The label text comes from g_strRating indexed by iGetLabel(iScore). The number shown is
		// the rating divided by 10 with integer division, so 1534 shows as 153.
		glText.drawText(-fXOffset + fCam + iRunner + 22 , -32, g_strRating[iGetLabel(iScore)], 1, 24);
		strBuffer.setLength(0);
		strBuffer.append(res.getString(R.string.Rating));strBuffer.append(" ");strBuffer.append(iScore / 10);
		glText.drawText(-fXOffset + fCam, -32 + 30, strBuffer.toString(), 1, 24);

		glText.drawText(-fXOffset + fCam, -32 + 30 + 30, board.me.cName, 1, 24);

		gl.glColor4f((float)0xe9/0x100, (float)0x96/0x100, (float)0x4a/0x100, 1.0f);
		glText.drawText(-fXOffset + fCam + 30 , 75,
				res.getString(R.string.LatestStats), 1, 18);
		glText.drawText(-fXOffset + fCam + 30, 124,
				res.getString(R.string.OverallStats), 1, 18);
		gl.glColor4f(1, 1, 1, 1);

		float fXPos = fTabX + fMoveX;
		batcher.beginBatch(Assets.texUI);
		LeaderboardEntry myRank = Assets.gpMyRank;
		batcher.drawSprite(fXPos, -276, Assets.sprUI[33]);//rank
		int iStreak = sData.iStreak;
		// The sign of iStreak picks the winning or losing icon; only its magnitude is printed.
		// Font scale shrinks with digit count: below 100 it is 1, below 1000 it is 0.8, otherwise
		// 0.6.
		int iAbsStreak = iStreak < 0 ? -iStreak : iStreak;
		if(iAbsStreak < 100) fFontScale = 1;
		else if(iAbsStreak < 1000) fFontScale = 0.8f;
		else fFontScale = 0.6f;
		if(iStreak >= 0)
			batcher.drawSprite(fXPos, -152, Assets.sprUI[43]);//winning streak icon
		else
			batcher.drawSprite(fXPos, -152, Assets.sprUI[44]);//losing streak icon
		fontYellow.drawText(fXPos, -87, 
				Integer.toString(iAbsStreak), 0, fFontScale);
		// Rank stays 0 when there is no leaderboard entry, and the placeholder sprite 36 is drawn
		// instead. Otherwise scale drops with each extra digit, e.g. 4321 is drawn at 0.6.
		int iRank = 0;
		if(myRank != null)
			iRank = myRank.rank;
		if(iRank > 0){
			if(iRank < 10) fFontScale = 1.2f;
			else if(iRank < 100) fFontScale = 1;
			else if(iRank < 1000) fFontScale = 0.8f;
			else if(iRank < 10000) fFontScale = 0.6f;
			else if(iRank < 100000) fFontScale = 0.48f;
			else if(iRank < 1000000) fFontScale = 0.42f;
			else fFontScale = 0.38f;
			fontYellow.drawText(fXPos, -222, 
					Integer.toString(iRank), 0, fFontScale);		
		}else{
			batcher.drawSprite(fXPos, -222, Assets.sprUI[36]);//rank
		}
		batcher.endBatch();
		renderBottomTab();
	}

	/**
	 * Reapplies the camera viewport and matrices, texturing and blending with GL_ONE /
	 * GL_ONE_MINUS_SRC_ALPHA. It also reloads glText and clears the batcher's remembered texture
	 * so the next batch does not depend on state from before the pause.
	 */
	@Override
	public void resume() {
		guiCam.setViewportAndMatrices();
		glGraphics.getGL().glEnable(GL10.GL_TEXTURE_2D );
		glGraphics.getGL().glEnable(GL10.GL_BLEND);
		glGraphics.getGL().glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		if(glText != null) glText.reload();
		if(batcher != null) batcher.currentTexture = null;
	}

/*
 * Builds and keeps a table of localized country names for the game screen. The names come from the
 * app's string resources, reached through the game object the screen holds. The table is a plain
 * array indexed by integer position, so code that stores a country as a number turns it into
 * display text with one array read. setCountryName must run after glGame is set and before the
 * first such read; until then the field is null. Because the strings come from Resources, they
 * follow the locale in force when the method runs, not when they are later shown.
 */
/**
 * A screen in the game's GL framework that also receives touch events from an Android View, since
 * View.OnTouchListener obliges it to provide onTouch(View, MotionEvent). The country-name table
 * below is the piece of its state set up here.
 */
    /**
     * Package-private, so other classes in com.obvora.drcomputer can read it directly. Valid
     * indices run from 0 to 236. It is null until setCountryName has run, and each later call
     * replaces the whole array rather than editing it.
     */
    String[] g_strCountryName;    // localized country names

    /**
     * Fills every one of the 237 slots in one pass, so after a normal return no entry is null. It
     * uses no loop or lookup table: position i is fixed by the hand-written line that assigns it.
     * Moving or inserting a country therefore shifts nothing else, but any stored index that
     * pointed at the old slot will then show a different name. Calling it again rebuilds the array
     * from whatever strings Resources returns at that moment.
     */
    void setCountryName() {
        // glGame is inherited from the GLScreen base class. If it were null here, the call would
        // throw before the new array is created, and the field would keep its previous value.
        Resources gameres = glGame.getResources();    // for "strings.xml"
        // The length 237 must be the highest index written below plus one. A read of index 237 or
        // of any negative index throws ArrayIndexOutOfBoundsException; it does not fall back to a
        // default name. The new array is stored in the field before it is filled, so a getString
        // failure partway through leaves the later slots null.
        g_strCountryName = new String[237];

        // Unused slots fall back to the United Nations name
        g_strCountryName[0]= gameres.getString(R.string.UnitedNations);
        // Slots 0 and 1 both hold the same United Nations text. Because several indices map to one
        // name, the table cannot be reversed to get a unique index back from a name.
        g_strCountryName[1]= gameres.getString(R.string.UnitedNations);
        // From here the real entries run mostly in English alphabetical order. Nothing in the code
        // relies on that order: a name's slot is only the number written on its line.
        g_strCountryName[2]= gameres.getString(R.string.Albania);
        g_strCountryName[3]= gameres.getString(R.string.Algeria);
        g_strCountryName[4]= gameres.getString(R.string.AmericanSamoa);
        g_strCountryName[5]= gameres.getString(R.string.Andorra);
        g_strCountryName[6]= gameres.getString(R.string.Angola);
        g_strCountryName[7]= gameres.getString(R.string.Anguilla);
        g_strCountryName[8]= gameres.getString(R.string.Antarctica);
        g_strCountryName[9]= gameres.getString(R.string.AntiguaAndBarbuda);
        // Slot 10 falls between Antigua and Barbuda and Argentina, yet it takes the United Nations
        // string. The same holds for slots 14, 40, 46, 48, 63, 67, 100, 143, 146, 153, 154, 156,
        // 158, 171, 180, 189 and 221.
        g_strCountryName[10]= gameres.getString(R.string.UnitedNations);
        g_strCountryName[11]= gameres.getString(R.string.Argentina);
        g_strCountryName[12]= gameres.getString(R.string.Armenia);
        g_strCountryName[13]= gameres.getString(R.string.Aruba);
        g_strCountryName[14]= gameres.getString(R.string.UnitedNations);
        g_strCountryName[15]= gameres.getString(R.string.Australia);
        g_strCountryName[16]= gameres.getString(R.string.Austria);
        g_strCountryName[17]= gameres.getString(R.string.Azerbaijan);
        g_strCountryName[18]= gameres.getString(R.string.Bahamas);
        g_strCountryName[19]= gameres.getString(R.string.Bahrain);
        g_strCountryName[20]= gameres.getString(R.string.Bangladesh);
        g_strCountryName[21]= gameres.getString(R.string.Barbados);
        g_strCountryName[22]= gameres.getString(R.string.Belarus);
        g_strCountryName[23]= gameres.getString(R.string.Belgium);
        g_strCountryName[24]= gameres.getString(R.string.Belize);
        g_strCountryName[25]= gameres.getString(R.string.Benin);
        g_strCountryName[26]= gameres.getString(R.string.Bermuda);
        g_strCountryName[27]= gameres.getString(R.string.Bhutan);
        g_strCountryName[28]= gameres.getString(R.string.Bolivia);
        g_strCountryName[29]= gameres.getString(R.string.BosniaAndHerzegovina);
        g_strCountryName[30]= gameres.getString(R.string.Botswana);
        g_strCountryName[31]= gameres.getString(R.string.Brazil);
        g_strCountryName[32]= gameres.getString(R.string.Brunei);
        g_strCountryName[33]= gameres.getString(R.string.Bulgaria);
        g_strCountryName[34]= gameres.getString(R.string.BurkinaFaso);
        // Congo and DRCongo are separate resources at 50 and 51, so these neighbouring indices
        // give different names.
        g_strCountryName[35]= gameres.getString(R.string.Burundi);
        g_strCountryName[36]= gameres.getString(R.string.Cambodia);
        g_strCountryName[37]= gameres.getString(R.string.Cameroon);
        g_strCountryName[38]= gameres.getString(R.string.Canada);
        g_strCountryName[39]= gameres.getString(R.string.CapeVerde);
        g_strCountryName[40]= gameres.getString(R.string.UnitedNations);
        g_strCountryName[41]= gameres.getString(R.string.CaymanIslands);
        g_strCountryName[42]= gameres.getString(R.string.CentralAfricanRepublic);
        g_strCountryName[43]= gameres.getString(R.string.Chad);
        g_strCountryName[44]= gameres.getString(R.string.Chile);
        g_strCountryName[45]= gameres.getString(R.string.China);
        g_strCountryName[46]= gameres.getString(R.string.UnitedNations);
        g_strCountryName[47]= gameres.getString(R.string.Colombia);
        g_strCountryName[48]= gameres.getString(R.string.UnitedNations);
        g_strCountryName[49]= gameres.getString(R.string.Comoros);
        g_strCountryName[50]= gameres.getString(R.string.Congo);
        g_strCountryName[51]= gameres.getString(R.string.DRCongo);
        g_strCountryName[52]= gameres.getString(R.string.CookIslands);
        g_strCountryName[53]= gameres.getString(R.string.CostaRica);
        g_strCountryName[54]= gameres.getString(R.string.CoteDlvoire);
        g_strCountryName[55]= gameres.getString(R.string.Croatia);
        // Slot 72 names a union rather than a country, and the table treats it like any other
        // entry.
        g_strCountryName[56]= gameres.getString(R.string.Cuba);
        g_strCountryName[57]= gameres.getString(R.string.Cyprus);
        g_strCountryName[58]= gameres.getString(R.string.CzechRepublic);
        g_strCountryName[59]= gameres.getString(R.string.Denmark);
        g_strCountryName[60]= gameres.getString(R.string.Djibouti);
        g_strCountryName[61]= gameres.getString(R.string.Dominica);
        g_strCountryName[62]= gameres.getString(R.string.DominicanRepublic);
        g_strCountryName[63]= gameres.getString(R.string.UnitedNations);
        g_strCountryName[64]= gameres.getString(R.string.Ecuador);
        g_strCountryName[65]= gameres.getString(R.string.Egypt);
        g_strCountryName[66]= gameres.getString(R.string.ElSalvador);
        g_strCountryName[67]= gameres.getString(R.string.UnitedNations);
        g_strCountryName[68]= gameres.getString(R.string.EquatorialGuinea);
        g_strCountryName[69]= gameres.getString(R.string.Eritrea);
        g_strCountryName[70]= gameres.getString(R.string.Estonia);
        g_strCountryName[71]= gameres.getString(R.string.Ethiopia);
        g_strCountryName[72]= gameres.getString(R.string.EuropeanUnion);
        g_strCountryName[73]= gameres.getString(R.string.FaroeIslands);
        g_strCountryName[74]= gameres.getString(R.string.Fiji);
        g_strCountryName[75]= gameres.getString(R.string.Finland);
        g_strCountryName[76]= gameres.getString(R.string.France);
        g_strCountryName[77]= gameres.getString(R.string.Gabon);
        g_strCountryName[78]= gameres.getString(R.string.Gambia);
        g_strCountryName[79]= gameres.getString(R.string.Georgia);
        g_strCountryName[80]= gameres.getString(R.string.Germany);
        g_strCountryName[81]= gameres.getString(R.string.Ghana);
        g_strCountryName[82]= gameres.getString(R.string.Gibraltar);
        g_strCountryName[83]= gameres.getString(R.string.Greece);
        g_strCountryName[84]= gameres.getString(R.string.Grenada);
        g_strCountryName[85]= gameres.getString(R.string.Guam);
        g_strCountryName[86]= gameres.getString(R.string.Guatemala);
        g_strCountryName[87]= gameres.getString(R.string.Guinea);
        g_strCountryName[88]= gameres.getString(R.string.GuineaBissau);
        g_strCountryName[89]= gameres.getString(R.string.Guyana);
        g_strCountryName[90]= gameres.getString(R.string.Haiti);
        g_strCountryName[91]= gameres.getString(R.string.Honduras);
        g_strCountryName[92]= gameres.getString(R.string.HongKong);
        g_strCountryName[93]= gameres.getString(R.string.Hungary);
        g_strCountryName[94]= gameres.getString(R.string.Iceland);
        g_strCountryName[95]= gameres.getString(R.string.India);
        g_strCountryName[96]= gameres.getString(R.string.Indonesia);
        g_strCountryName[97]= gameres.getString(R.string.Iran);
        g_strCountryName[98]= gameres.getString(R.string.Iraq);
        g_strCountryName[99]= gameres.getString(R.string.Ireland);
        g_strCountryName[100]= gameres.getString(R.string.UnitedNations);
        g_strCountryName[101]= gameres.getString(R.string.Israel);
        g_strCountryName[102]= gameres.getString(R.string.Italy);
        g_strCountryName[103]= gameres.getString(R.string.Jamaica);
        g_strCountryName[104]= gameres.getString(R.string.Japan);
        g_strCountryName[105]= gameres.getString(R.string.Jersey);
        g_strCountryName[106]= gameres.getString(R.string.Jordan);
        g_strCountryName[107]= gameres.getString(R.string.Kazakhstan);
        g_strCountryName[108]= gameres.getString(R.string.Kenya);
        g_strCountryName[109]= gameres.getString(R.string.Kiribati);
        g_strCountryName[110]= gameres.getString(R.string.Kuwait);
        g_strCountryName[111]= gameres.getString(R.string.Kyrgyzstan);
        g_strCountryName[112]= gameres.getString(R.string.Laos);
        g_strCountryName[113]= gameres.getString(R.string.Latvia);
        g_strCountryName[114]= gameres.getString(R.string.Lebanon);
        g_strCountryName[115]= gameres.getString(R.string.Lesotho);
        g_strCountryName[116]= gameres.getString(R.string.Liberia);
        g_strCountryName[117]= gameres.getString(R.string.Libya);
        g_strCountryName[118]= gameres.getString(R.string.Liechtenstein);
        g_strCountryName[119]= gameres.getString(R.string.Lithuania);
        g_strCountryName[120]= gameres.getString(R.string.Luxembourg);
        g_strCountryName[121]= gameres.getString(R.string.Macau);
        g_strCountryName[122]= gameres.getString(R.string.Macedonia);
        g_strCountryName[123]= gameres.getString(R.string.Madagascar);
        g_strCountryName[124]= gameres.getString(R.string.Malawi);
        g_strCountryName[125]= gameres.getString(R.string.Malaysia);
        g_strCountryName[126]= gameres.getString(R.string.Maldives);
        g_strCountryName[127]= gameres.getString(R.string.Mali);
        g_strCountryName[128]= gameres.getString(R.string.Malta);
        g_strCountryName[129]= gameres.getString(R.string.MarshallIslands);
        g_strCountryName[130]= gameres.getString(R.string.Mauritania);
        g_strCountryName[131]= gameres.getString(R.string.Mauritius);
        g_strCountryName[132]= gameres.getString(R.string.Mexico);
        g_strCountryName[133]= gameres.getString(R.string.Micronesia);
        g_strCountryName[134]= gameres.getString(R.string.Moldova);
        g_strCountryName[135]= gameres.getString(R.string.Monaco);
        g_strCountryName[136]= gameres.getString(R.string.Mongolia);
        // Slots 153 and 154 are consecutive filler entries, so code that steps through
        // neighbouring indices can see the same text twice in a row.
        g_strCountryName[137]= gameres.getString(R.string.Montenegro);
        g_strCountryName[138]= gameres.getString(R.string.Montserrat);
        g_strCountryName[139]= gameres.getString(R.string.Morocco);
        g_strCountryName[140]= gameres.getString(R.string.Mozambique);
        g_strCountryName[141]= gameres.getString(R.string.Myanmar);
        g_strCountryName[142]= gameres.getString(R.string.Namibia);
        g_strCountryName[143]= gameres.getString(R.string.UnitedNations);
        g_strCountryName[144]= gameres.getString(R.string.Nauru);
        g_strCountryName[145]= gameres.getString(R.string.Nepal);
        g_strCountryName[146]= gameres.getString(R.string.UnitedNations);
        g_strCountryName[147]= gameres.getString(R.string.Netherlands);
        g_strCountryName[148]= gameres.getString(R.string.NewZealand);
        g_strCountryName[149]= gameres.getString(R.string.Nicaragua);
        g_strCountryName[150]= gameres.getString(R.string.Niger);
        g_strCountryName[151]= gameres.getString(R.string.Nigeria);
        g_strCountryName[152]= gameres.getString(R.string.NorthKorea);
        g_strCountryName[153]= gameres.getString(R.string.UnitedNations);
        g_strCountryName[154]= gameres.getString(R.string.UnitedNations);
        g_strCountryName[155]= gameres.getString(R.string.Norway);
        g_strCountryName[156]= gameres.getString(R.string.UnitedNations);
        g_strCountryName[157]= gameres.getString(R.string.Oman);
        g_strCountryName[158]= gameres.getString(R.string.UnitedNations);
        g_strCountryName[159]= gameres.getString(R.string.Pakistan);
        g_strCountryName[160]= gameres.getString(R.string.Palau);
        g_strCountryName[161]= gameres.getString(R.string.Palestine);
        g_strCountryName[162]= gameres.getString(R.string.Panama);
        g_strCountryName[163]= gameres.getString(R.string.PapuaNewGuinea);
        g_strCountryName[164]= gameres.getString(R.string.Paraguay);
        g_strCountryName[165]= gameres.getString(R.string.Peru);
        g_strCountryName[166]= gameres.getString(R.string.Philippines);
        g_strCountryName[167]= gameres.getString(R.string.Poland);
        g_strCountryName[168]= gameres.getString(R.string.Portugal);
        g_strCountryName[169]= gameres.getString(R.string.PuertoRico);
        g_strCountryName[170]= gameres.getString(R.string.Qatar);
        g_strCountryName[171]= gameres.getString(R.string.UnitedNations);
        g_strCountryName[172]= gameres.getString(R.string.Romania);
        g_strCountryName[173]= gameres.getString(R.string.Russia);
        g_strCountryName[174]= gameres.getString(R.string.Rwanda);
        g_strCountryName[175]= gameres.getString(R.string.SaintLucia);
        // The resource named Korea sits at 192, between South Africa and Spain, while NorthKorea
        // is at 152. A new entry must be placed by its number, not by its spelling.
        g_strCountryName[176]= gameres.getString(R.string.Samoa);
        g_strCountryName[177]= gameres.getString(R.string.SanMarino);
        g_strCountryName[178]= gameres.getString(R.string.SaoTomeAndPrincipe);
        g_strCountryName[179]= gameres.getString(R.string.SaudiArabia);
        g_strCountryName[180]= gameres.getString(R.string.UnitedNations);
        g_strCountryName[181]= gameres.getString(R.string.Senegal);
        g_strCountryName[182]= gameres.getString(R.string.Serbia);
        g_strCountryName[183]= gameres.getString(R.string.Seychelles);
        g_strCountryName[184]= gameres.getString(R.string.SierraLeone);
        g_strCountryName[185]= gameres.getString(R.string.Singapore);
        g_strCountryName[186]= gameres.getString(R.string.Slovakia);
        // FrenchPolynesia sits at 203 among the T names, out of alphabetical order, so a scan that
        // assumes alphabetical order would miss it.
        g_strCountryName[187]= gameres.getString(R.string.Slovenia);
        g_strCountryName[188]= gameres.getString(R.string.SolomonIslands);
        g_strCountryName[189]= gameres.getString(R.string.UnitedNations);
        g_strCountryName[190]= gameres.getString(R.string.Somalia);
        g_strCountryName[191]= gameres.getString(R.string.SouthAfrica);
        g_strCountryName[192]= gameres.getString(R.string.Korea);
        g_strCountryName[193]= gameres.getString(R.string.Spain);
        g_strCountryName[194]= gameres.getString(R.string.SriLanka);
        g_strCountryName[195]= gameres.getString(R.string.SaintKittsAndNevis);
        g_strCountryName[196]= gameres.getString(R.string.SaintVincentAndTheGrenadines);
        g_strCountryName[197]= gameres.getString(R.string.Sudan);
        g_strCountryName[198]= gameres.getString(R.string.Suriname);
        g_strCountryName[199]= gameres.getString(R.string.Swaziland);
        g_strCountryName[200]= gameres.getString(R.string.Sweden);
        g_strCountryName[201]= gameres.getString(R.string.Switzerland);
        g_strCountryName[202]= gameres.getString(R.string.Syria);
        g_strCountryName[203]= gameres.getString(R.string.FrenchPolynesia);
        g_strCountryName[204]= gameres.getString(R.string.Taiwan);
        g_strCountryName[205]= gameres.getString(R.string.Tajikistan);
        // Worked example: g_strCountryName[222] returns whatever the UnitedStates resource holds
        // in the current locale, while g_strCountryName[221] returns the United Nations text.
        g_strCountryName[206]= gameres.getString(R.string.Tanzania);
        g_strCountryName[207]= gameres.getString(R.string.Thailand);
        g_strCountryName[208]= gameres.getString(R.string.TimorLeste);
        g_strCountryName[209]= gameres.getString(R.string.Togo);
        g_strCountryName[210]= gameres.getString(R.string.Tonga);
        g_strCountryName[211]= gameres.getString(R.string.TrinidadAndTobago);
        g_strCountryName[212]= gameres.getString(R.string.Tunisia);
        // VirginIslands and VirginIslandsUS are distinct resources at 229 and 230, and each index
        // maps to exactly one resource id.
        g_strCountryName[213]= gameres.getString(R.string.Turkey);
        g_strCountryName[214]= gameres.getString(R.string.Turkmenistan);
        // Greenland sits at 231, after the Virgin Islands entries, rather than among the G names
        // near 83.
        g_strCountryName[215]= gameres.getString(R.string.TurksAndCaicosIslands);
        g_strCountryName[216]= gameres.getString(R.string.Tuvalu);
        g_strCountryName[217]= gameres.getString(R.string.Uganda);
        g_strCountryName[218]= gameres.getString(R.string.Ukraine);
        g_strCountryName[219]= gameres.getString(R.string.UnitedArabEmirates);
        // Afghanistan takes the last slot, 236, instead of a place near the start. This line sets
        // the array's required length, so adding a name after it means raising 237 in the
        // allocation as well.
        g_strCountryName[220]= gameres.getString(R.string.UnitedKingdom);
        g_strCountryName[221]= gameres.getString(R.string.UnitedNations);
        g_strCountryName[222]= gameres.getString(R.string.UnitedStates);
        g_strCountryName[223]= gameres.getString(R.string.Uruguay);
        g_strCountryName[224]= gameres.getString(R.string.Uzbekistan);
        g_strCountryName[225]= gameres.getString(R.string.Vanuatu);
        g_strCountryName[226]= gameres.getString(R.string.VaticanCityState);
        g_strCountryName[227]= gameres.getString(R.string.Venezuela);
        g_strCountryName[228]= gameres.getString(R.string.VietNam);
        g_strCountryName[229]= gameres.getString(R.string.VirginIslands);
        g_strCountryName[230]= gameres.getString(R.string.VirginIslandsUS);
        g_strCountryName[231]= gameres.getString(R.string.Greenland);
        g_strCountryName[232]= gameres.getString(R.string.WesternSahara);
        g_strCountryName[233]= gameres.getString(R.string.Yemen);
        g_strCountryName[234]= gameres.getString(R.string.Zambia);
        g_strCountryName[235]= gameres.getString(R.string.Zimbabwe);
        g_strCountryName[236]= gameres.getString(R.string.Afghanistan);
    }

/*
 * Holds the state of a dice-arithmetic game screen: three dice values, a board, a touch-pad
 * manager and the pad index of every on-screen button. setEquationString searches expression forms
 * of the dice in a fixed order, gated by level, and writes the first one that reaches the target
 * into eqReceived as an encoded token list. setPads lays out every pad from the width values g_fCW
 * and g_fSW. It must run before startGuide, which reads a pad position. The start methods prepare
 * the board and switch game mode, and toggleMenu switches between two sets of active pads.
 */

	@Override
	public void update(float deltaTime) {
	}

	// finds an expression of the dice that gives target (the higher the level, the more
	// forms are tried), stores it in eqReceived and returns its points, or 0 if none fits
	int setEquationString(int target, int level) {
		// Only six operand bytes are reused across all forms, so the a + b + c step can rely on
		// values left over from the product loop.
		byte biFirst = 0, biSecond = 0, biThird = 0;
		int pointSlot;
		int value;

		// Wipes all 16 slots first, so a short expression never leaves tokens from an earlier,
		// longer one; the longest form written here uses 7 slots.
		for (int i = 0; i < 16; i++)
			eqReceived[i] = 0;

		// a + b
		for (int i = 0; i < 3; i++){
			switch (i){
			case 0:
				biFirst = (byte) ai1;
				biSecond = (byte) ai2;
				break;
			case 1:
				biFirst = (byte) ai1;
				biSecond = (byte) ai3;
				break;
			case 2:
				biFirst = (byte) ai2;
				biSecond = (byte) ai3;
				break;
			}
			value = biFirst + biSecond;
			// Forms are tested in order and the first hit wins, so an exact sum always beats an
			// off-by-one sum, and sums beat products. Example with dice 3, 4, 7 and target 8: the
			// pair 3+4 gives 7, target is value + 1, so "3 + 4 + 1" is written and 8/2+5 = 9 is
			// returned.
			if (target == value){
				pointSlot = 0;
				eqReceived[pointSlot++] = biFirst;
				eqReceived[pointSlot++] = 10;
				eqReceived[pointSlot++] = biSecond;
				return target/2;
			}
			// Target one below the value: appending "- 1" (token 11 then 1) makes the written
			// expression equal target, and the correction costs nothing; it earns a bonus of 5.
			if (target == value - 1){
				pointSlot = 0;
				eqReceived[pointSlot++] = biFirst;
				eqReceived[pointSlot++] = 10;
				eqReceived[pointSlot++] = biSecond;
				eqReceived[pointSlot++] = 11;
				eqReceived[pointSlot++] = 1;
				return target/2+5;
			}
			if (target == value + 1){
				pointSlot = 0;
				eqReceived[pointSlot++] = biFirst;
				eqReceived[pointSlot++] = 10;
				eqReceived[pointSlot++] = biSecond;
				eqReceived[pointSlot++] = 10;
				eqReceived[pointSlot++] = 1;
				return target/2+5;
			}
		}
		// Each level gate returns 0 before trying harder forms, so level 0 only tries pair sums
		// with the ±1 adjustments.
		if (level < 1) return 0;
		// a * b
		for (int i = 0; i < 3; i++){
			switch (i){
			case 0:
				biFirst = (byte) ai1;
				biSecond = (byte) ai2;
				break;
			case 1:
				biFirst = (byte) ai1;
				biSecond = (byte) ai3;
				break;
			case 2:
				biFirst = (byte) ai2;
				biSecond = (byte) ai3;
				break;
			}
			value = biFirst * biSecond;
			if (target == value){
				pointSlot = 0;
				eqReceived[pointSlot++] = biFirst;
				eqReceived[pointSlot++] = 12;
				eqReceived[pointSlot++] = biSecond;
				return target/2;
			}
			if (target == value - 1){
				pointSlot = 0;
				eqReceived[pointSlot++] = biFirst;
				eqReceived[pointSlot++] = 12;
				eqReceived[pointSlot++] = biSecond;
				eqReceived[pointSlot++] = 11;
				eqReceived[pointSlot++] = 1;
				return target/2+5;
			}
			if (target == value + 1){
				pointSlot = 0;
				eqReceived[pointSlot++] = biFirst;
				eqReceived[pointSlot++] = 12;
				eqReceived[pointSlot++] = biSecond;
				eqReceived[pointSlot++] = 10;
				eqReceived[pointSlot++] = 1;
				return target/2+5;
			}
		}
		// Past this gate every form uses all three dice, and the bonuses rise to +5 for an exact
		// hit and +10 when a ±1 is appended.
		if (level < 2) return 0;
		// a + b + c; biFirst and biSecond still hold ai2 and ai3 from the last pass
		biThird = (byte) ai1;
		value = biFirst + biSecond + biThird;
		if (target == value){
			pointSlot = 0;
			eqReceived[pointSlot++] = biFirst;
			eqReceived[pointSlot++] = 10;
			eqReceived[pointSlot++] = biSecond;
			eqReceived[pointSlot++] = 10;
			eqReceived[pointSlot++] = biThird;
			return target/2+5;
		}
		if (target == value - 1){
			pointSlot = 0;
			eqReceived[pointSlot++] = biFirst;
			eqReceived[pointSlot++] = 10;
			eqReceived[pointSlot++] = biSecond;
			eqReceived[pointSlot++] = 10;
			eqReceived[pointSlot++] = biThird;
			eqReceived[pointSlot++] = 11;
			eqReceived[pointSlot++] = 1;
			return target/2+10;
		}
		if (target == value + 1){
			pointSlot = 0;
			eqReceived[pointSlot++] = biFirst;
			eqReceived[pointSlot++] = 10;
			eqReceived[pointSlot++] = biSecond;
			eqReceived[pointSlot++] = 10;
			eqReceived[pointSlot++] = biThird;
			eqReceived[pointSlot++] = 10;
			eqReceived[pointSlot++] = 1;
			return target/2+10;
		}
		if (level < 3) return 0;
		// a + b - c
		biThird = 0;
		// The three cases pick which die is subtracted: ai3, then ai2, then ai1. The value can
		// drop below zero when the subtracted die is large.
		for (int i = 0; i < 3; i++){
			switch (i){
			case 0:
				biFirst = (byte) ai1;
				biSecond = (byte) ai2;
				biThird = (byte) ai3;
				break;
			case 1:
				biFirst = (byte) ai1;
				biSecond = (byte) ai3;
				biThird = (byte) ai2;
				break;
			case 2:
				biFirst = (byte) ai2;
				biSecond = (byte) ai3;
				biThird = (byte) ai1;
				break;
			}
			value = biFirst + biSecond - biThird;
			if (target == value){
				pointSlot = 0;
				eqReceived[pointSlot++] = biFirst;
				eqReceived[pointSlot++] = 10;
				eqReceived[pointSlot++] = biSecond;
				eqReceived[pointSlot++] = 11;
				eqReceived[pointSlot++] = biThird;
				return target/2+5;
			}
			if (target == value - 1){
				pointSlot = 0;
				eqReceived[pointSlot++] = biFirst;
				eqReceived[pointSlot++] = 10;
				eqReceived[pointSlot++] = biSecond;
				eqReceived[pointSlot++] = 11;
				eqReceived[pointSlot++] = biThird;
				eqReceived[pointSlot++] = 11;
				eqReceived[pointSlot++] = 1;
				return target/2+10;
			}
			if (target == value + 1){
				pointSlot = 0;
				eqReceived[pointSlot++] = biFirst;
				eqReceived[pointSlot++] = 10;
				eqReceived[pointSlot++] = biSecond;
				eqReceived[pointSlot++] = 11;
				eqReceived[pointSlot++] = biThird;
				eqReceived[pointSlot++] = 10;
				eqReceived[pointSlot++] = 1;
				return target/2+10;
			}
		}
		if (level < 4) return 0;
		// a * b + c
		for (int i = 0; i < 3; i++){
			switch (i){
			case 0:
				biFirst = (byte) ai1;
				biSecond = (byte) ai2;
				biThird = (byte) ai3;
				break;
			case 1:
				biFirst = (byte) ai1;
				biSecond = (byte) ai3;
				biThird = (byte) ai2;
				break;
			case 2:
				biFirst = (byte) ai2;
				biSecond = (byte) ai3;
				biThird = (byte) ai1;
				break;
			}
			value = biFirst * biSecond + biThird;
			if (target == value){
				pointSlot = 0;
				eqReceived[pointSlot++] = biFirst;
				eqReceived[pointSlot++] = 12;
				eqReceived[pointSlot++] = biSecond;
				eqReceived[pointSlot++] = 10;
				eqReceived[pointSlot++] = biThird;
				return target/2+5;
			}
			if (target == value - 1){
				pointSlot = 0;
				eqReceived[pointSlot++] = biFirst;
				eqReceived[pointSlot++] = 12;
				eqReceived[pointSlot++] = biSecond;
				eqReceived[pointSlot++] = 10;
				eqReceived[pointSlot++] = biThird;
				eqReceived[pointSlot++] = 11;
				eqReceived[pointSlot++] = 1;
				return target/2+10;
			}
			if (target == value + 1){
				pointSlot = 0;
				eqReceived[pointSlot++] = biFirst;
				eqReceived[pointSlot++] = 12;
				eqReceived[pointSlot++] = biSecond;
				eqReceived[pointSlot++] = 10;
				eqReceived[pointSlot++] = biThird;
				eqReceived[pointSlot++] = 10;
				eqReceived[pointSlot++] = 1;
				return target/2+10;
			}
		}
		if (level < 5) return 0;
		// a * b - c
		for (int i = 0; i < 3; i++){
			switch (i){
			case 0:
				biFirst = (byte) ai1;
				biSecond = (byte) ai2;
				biThird = (byte) ai3;
				break;
			case 1:
				biFirst = (byte) ai1;
				biSecond = (byte) ai3;
				biThird = (byte) ai2;
				break;
			case 2:
				biFirst = (byte) ai2;
				biSecond = (byte) ai3;
				biThird = (byte) ai1;
				break;
			}
			value = biFirst * biSecond - biThird;
			if (target == value){
				pointSlot = 0;
				eqReceived[pointSlot++] = biFirst;
				eqReceived[pointSlot++] = 12;
				eqReceived[pointSlot++] = biSecond;
				eqReceived[pointSlot++] = 11;
				eqReceived[pointSlot++] = biThird;
				return target/2+5;
			}
			if (target == value - 1){
				pointSlot = 0;
				eqReceived[pointSlot++] = biFirst;
				eqReceived[pointSlot++] = 12;
				eqReceived[pointSlot++] = biSecond;
				eqReceived[pointSlot++] = 11;
				eqReceived[pointSlot++] = biThird;
				eqReceived[pointSlot++] = 11;
				eqReceived[pointSlot++] = 1;
				return target/2+10;
			}
			if (target == value + 1){
				pointSlot = 0;
				eqReceived[pointSlot++] = biFirst;
				eqReceived[pointSlot++] = 12;
				eqReceived[pointSlot++] = biSecond;
				eqReceived[pointSlot++] = 11;
				eqReceived[pointSlot++] = biThird;
				eqReceived[pointSlot++] = 10;
				eqReceived[pointSlot++] = 1;
				return target/2+10;
			}
		}

		return 0;
	}

	void setPads() {
		float diceSpacing, tabSpacing;

		// Without a pad manager there is nothing to lay out, so the call is a no-op.
		if (g_pad == null) return;
		// Tab spacing grows with g_fSW but is capped at 60. For example, g_fSW = 480 gives exactly
		// 60, and 600 would give 75 before the cap.
		tabSpacing = 0.125f * g_fSW;
		if (tabSpacing > 60.0f) tabSpacing = 60.0f;
		diceSpacing = 0.119f * g_fSW;
		// 2*((i-1.5)*diceSpacing) yields -3, -1, 1 and 3 times diceSpacing for i = 0..3, the same
		// columns the dice and operator pads use below. With g_fSW = 480, diceSpacing is 57.12,
		// giving x = -171.36, -57.12, 57.12 and 171.36.
		for (int i = 0; i < 4; i++)
			g_pad.set(g_spDeckIdx[i],
					2.0f * ((i - 1.5f) * diceSpacing),
					-190.0f, 52.0f, 80.0f);

		// The keypad is three rows of four buttons at y = 32, 136 and 230.
		g_pad.set(g_spDice1Idx, -3 * diceSpacing, 32.0f, 50.0f, 40.0f);
		g_pad.set(g_spDice2Idx, -1 * diceSpacing, 32.0f, 50.0f, 40.0f);
		g_pad.set(g_spDice3Idx, 1 * diceSpacing, 32.0f, 50.0f, 40.0f);
		g_pad.set(g_spDice4Idx, 3 * diceSpacing, 32.0f, 50.0f, 40.0f);
		g_pad.set(g_spPlusIdx, -3 * diceSpacing, 136.0f, 50.0f, 40.0f);
		g_pad.set(g_spMinusIdx, -1 * diceSpacing, 136.0f, 50.0f, 40.0f);
		g_pad.set(g_spMultiplyIdx, 1 * diceSpacing, 136.0f, 50.0f, 40.0f);
		g_pad.set(g_spDivideIdx, 3 * diceSpacing, 136.0f, 50.0f, 40.0f);
		g_pad.set(g_spParentLeftIdx, -3 * diceSpacing, 230.0f, 50.0f, 40.0f);
		g_pad.set(g_spParentRightIdx, -1 * diceSpacing, 230.0f, 50.0f, 40.0f);
		g_pad.set(g_spBackSpaceIdx, 1 * diceSpacing, 230.0f, 50.0f, 40.0f);
		g_pad.set(g_spDiceRollIdx, 3 * diceSpacing, 230.0f, 50.0f, 40.0f);

		// Edge-anchored buttons take g_fCW minus a margin and are clamped, so on wide layouts they
		// stop at a fixed x instead of drifting outward.
		float fEdgeX = g_fCW - 12.0f;
		if (fEdgeX > 200.0f) fEdgeX = 200.0f;
		g_pad.set(g_spToggleMenuIdx, fEdgeX, 348.0f, 30.0f, 52.0f);
		fEdgeX = g_fCW - 44.0f;
		if (fEdgeX > 173.0f) fEdgeX = 173.0f;
		// The two info pads share this x and sit at mirrored heights, 355 and -355.
		g_pad.set(g_spMyInfoIdx, -fEdgeX, 355.0f, 60.0f, 60.0f);
		g_pad.set(g_spOppInfoIdx, -fEdgeX, -355.0f, 60.0f, 60.0f);

		g_pad.set(g_spCloseInfoIdx, 0.0f, -60.0f, 190.0f, 180.0f);
		g_pad.set(g_spRematchIdx, -100.0f, 208.0f, 70.0f, 70.0f);
		g_pad.set(g_spExitIdx, 100.0f, 208.0f, 70.0f, 70.0f);
		g_pad.set(g_spProfileTabIdx, -tabSpacing * 3, 352.0f, 44.0f, 48.0f);
		g_pad.set(g_spLeaderboardTabIdx, -tabSpacing, 352.0f, 44.0f, 48.0f);
		g_pad.set(g_spNotationTabIdx, tabSpacing, 352.0f, 44.0f, 48.0f);
		g_pad.set(g_spOptionsTabIdx, tabSpacing * 3, 352.0f, 44.0f, 48.0f);

		// The offline and online buttons sit at -g_fCW+148, kept at or right of -77. For example,
		// g_fCW = 300 gives -152, which is clamped to -77.
		float fModeButtonX = -g_fCW + 148.0f;
		if (fModeButtonX < -77.0f) fModeButtonX = -77.0f;
		g_pad.set(g_spOfflineIdx, fModeButtonX, -244.0f, 160.0f, 56.0f);
		g_pad.set(g_spOnlineIdx, fModeButtonX, -127.0f, 160.0f, 58.0f);
		fEdgeX = g_fCW - 32.0f;
		if (fEdgeX > 160.0f) fEdgeX = 160.0f;
		g_pad.set(g_spAchievementIdx, fEdgeX, 114.0f, 50.0f, 50.0f);
		g_pad.set(g_spRateIdx, fEdgeX, 230.0f, 50.0f, 50.0f);
		g_pad.set(g_spScrollIdx, 0.0f, 56.0f, 230.0f, 230.0f);
		g_pad.set(g_spChannelIdx, fEdgeX, 14.0f, 40.0f, 50.0f);
		g_pad.set(g_spButtonTopIdx, 0.0f, -350.0f, 70.0f, 46.0f);
		g_pad.set(g_spBackToMenuIdx, g_fCW - 8.0f > 208.0f ? 208.0f : g_fCW - 8.0f, 350.0f, 30.0f, 46.0f);
		g_pad.set(g_spEmoticon1Idx, -160.0f, 347.0f, 56.0f, 54.0f);
		g_pad.set(g_spEmoticon2Idx, -40.0f, 347.0f, 56.0f, 54.0f);
		g_pad.set(g_spEmoticon3Idx, 80.0f, 347.0f, 56.0f, 54.0f);
		g_pad.set(g_spMusicIdx, -100.0f, -210.0f, 50.0f, 50.0f);
		g_pad.set(g_spSoundIdx, 100.0f, -210.0f, 50.0f, 50.0f);
		// Sign-out and sign-in occupy the same rectangle.
		g_pad.set(g_spSignOutIdx, 0.0f, -40.0f, 130.0f, 30.0f);
		g_pad.set(g_spSignInIdx, 0.0f, -40.0f, 130.0f, 30.0f);
		g_pad.set(g_spResetIdx, 0.0f, 50.0f, 130.0f, 30.0f);
		g_pad.set(g_spCancelSearchIdx, g_fCW - 20.0f, -290.0f, 20.0f, 20.0f);
		fEdgeX = g_fCW - 78.0f;
		if (fEdgeX > 100.0f) fEdgeX = 100.0f;
		// The exit confirmation pads are mirrored at ±min(g_fCW-78, 100).
		g_pad.set(g_spExitYesIdx, -fEdgeX, 300.0f, 70.0f, 46.0f);
		g_pad.set(g_spExitNoIdx, fEdgeX, 300.0f, 70.0f, 46.0f);
		g_pad.set(g_spAppListIdx, 0.0f, -50.0f, 225.0f, 225.0f);
	}

	void startGuide(){
		// Passes the easy level to generate, unlike startOfflineGame, which picks one by rating.
		board.quizCur.generate(QuizGenerator.DIFFICULTY_EASY);
		board.init(false);
		// update deck, dices
		board.iDice2 = 3;
		board.iDice3 = 4;
		board.iDice4 = 7;
		board.onDeck[0] = 12;
		board.onDeck[1] = 23;
		board.onDeck[2] = 47;
		board.onDeck[3] = 93;
		// Moves the spark to the second dice pad. This reads pad coordinates, so setPads must
		// already have filled them in.
		gv.px = g_pad.m_ScreenPad[g_spDice2Idx].x;
		gv.py = g_pad.m_ScreenPad[g_spDice2Idx].y;
		gv.fAliveTime = 0.0f;
		changeGameMode(GAMEMODE_GUIDE);
	}

	void startOfflineGame() {
		int quizLevel;

		// Ratings below 12000 get quiz level 1 and all others get level 2; 12000 itself gets 2.
		quizLevel = (GameActivity.mSaveGame.iGetRating() < 12000)? QuizGenerator.DIFFICULTY_NORMAL: QuizGenerator.DIFFICULTY_HARD;
		g_iShowingInfo = 0;
		board.quizCur.generate(quizLevel);
		board.init(false);
		changeGameMode(GAMEMODE_OFFLINE);
	}

	public void startOnlineGame() {
		// Only raises a flag here; this method neither sets up a board nor changes game mode.
		g_iStartOnlineSignal = 1;
	}

	public void toggleMenu() {
		// Each call flips the state, so two calls in a row restore the original pad set. The timer
		// and emoticon depth restart on every toggle.
		g_bOnMenu = !g_bOnMenu;
		g_fMenuToggleTime = 0.0f;
		g_iEmoticonDepth = 0;

		if (g_bOnMenu) {
			g_pad.DeActivatePad(g_spMyInfoIdx);
			g_pad.DeActivatePad(g_spOppInfoIdx);
			g_pad.DeActivatePad(g_spToggleMenuIdx);

			g_pad.ActivatePad(g_spBackToMenuIdx);
			// The top button and emoticons are shown only in modes 2 and 4, but the closing branch
			// deactivates them in every mode.
			if (g_iGameMode == GAMEMODE_ONLINE
					|| g_iGameMode == GAMEMODE_MULTIENDING) {
				g_pad.ActivatePad(g_spButtonTopIdx);
				g_pad.ActivatePad(g_spEmoticon1Idx);
				g_pad.ActivatePad(g_spEmoticon2Idx);
				g_pad.ActivatePad(g_spEmoticon3Idx);
			}
		} else {
			// The closing branch reverses the opening branch, restoring the info pads and the menu
			// toggle button.
			g_pad.DeActivatePad(g_spButtonTopIdx);
			g_pad.DeActivatePad(g_spBackToMenuIdx);
			g_pad.DeActivatePad(g_spEmoticon1Idx);
			g_pad.DeActivatePad(g_spEmoticon2Idx);
			g_pad.DeActivatePad(g_spEmoticon3Idx);

			g_pad.ActivatePad(g_spMyInfoIdx);
			g_pad.ActivatePad(g_spOppInfoIdx);
			g_pad.ActivatePad(g_spToggleMenuIdx);
		}
	}

	@Override
	public void dispose() {
	}

/*
 * Draws the game's end-of-round, player-info, leaderboard, loading and offline screens with OpenGL
 * ES, on top of the board and dashboard renderers. Each render method opens and closes sprite
 * batches on one texture at a time and draws text between batches through the fonts and glText.
 * g_fModeTime is the shared animation clock: the ending screen and the leaderboard derive
 * positions, scales and alpha from it. gameState, g_iGameMode and g_iShowingInfo choose which
 * overlays and labels appear. Touch targets come from g_pad, and the pad indices stored in fields
 * link each drawn button to its pad.
 */

    /**
     * 0 hides the info panel, 1 shows the player's own info and 2 shows the opponent's.
     */
	/**
	 * Nonzero while an info panel is shown; in gameFrameMove, tapping dice 2 to 4 or a deck pad
	 * resets it to 0, and a deck tap that closes the panel does not submit.
	 */
	// which info is being displayed?
    int g_iShowingInfo = 0; // 1: me, 2: opponent

    /**
     * Runs a timed sequence over the board. From 0 to 0.5 two half-transparent bands slide in from
     * opposite sides. From 0.5 to 0.9 the result grows, and from 0.9 to 1.2 it shrinks back. From
     * 1.2 to 1.5 the bands fade out while the result moves up and right. Nothing of the result is
     * drawn between 1.5 and 2.0, and after 2.0 the buttons appear.
     */
    void renderEndingMenu() {
        float fTmp;
        GL10 gl = glGraphics.getGL();

        renderBoard();
        renderDashBoards();

        batcher.beginBatch(Assets.texUI);
        if (g_fModeTime < 0.5f) {
            gl.glColor4f(1, 1, 1, 0.5f);
            // At g_fModeTime 0.25 the x is g_fSW - g_fSW*0.5, which is half of g_fSW, and it
            // reaches 0 at 0.5. The lower band mirrors this from -g_fSW.
            batcher.drawSpriteScaled(g_fSW - g_fSW * g_fModeTime * 2, 6, g_fCW, 80, Assets.sprBlack);
            batcher.drawSpriteScaled(-g_fSW + g_fSW * g_fModeTime * 2, -6, g_fCW, 80, Assets.sprBlack);
            batcher.endBatch();

            gl.glColor4f(1, 1, 1, 1);
            if (g_iGameMode == GAMEMODE_ENDING)
                fontWhite.drawText(g_fSW - g_fSW * g_fModeTime * 2, -10, Integer.toString(board.me.iScore));
            else
                batcher.drawSprite(g_fSW - g_fSW * g_fModeTime * 2, -10, Assets.sprUI[board.me.iResult + 77]);
            batcher.endBatch();

            if (board.me.iRatingAcquired != 0) {
                gl.glColor4f(1, 0.8f, 0, 1);
                glText.drawText(g_fSW - g_fSW * g_fModeTime * 2, 40, board.me.strRatingAcquired);
                gl.glColor4f(1, 1, 1, 1);
            }

        } else if (g_fModeTime < 0.9f) {
            // fTmp runs from 0 to 0.4, so the scale 1 + 1.5*fTmp grows from 1.0 to 1.6 and meets
            // the next phase's starting scale.
            fTmp = g_fModeTime - 0.5f;

            gl.glColor4f(1, 1, 1, 0.5f);
            batcher.drawSpriteScaled(0, 6, g_fCW, 80, Assets.sprBlack);
            batcher.drawSpriteScaled(0, -6, g_fCW, 80, Assets.sprBlack);
            batcher.endBatch();

            gl.glColor4f(1, 1, 1, 1);
            if (g_iGameMode == GAMEMODE_ENDING)
                fontWhite.drawText(0, -10, Integer.toString(board.me.iScore), 0, fTmp * 1.5f + 1.0f);
            else
                batcher.drawSpriteScaled(0, -10, fTmp * 1.5f + 1.0f, fTmp * 1.5f + 1.0f, Assets.sprUI[board.me.iResult + 77]);
            batcher.endBatch();

            if (board.me.iRatingAcquired != 0) {
                gl.glColor4f(1, 0.8f, 0, 1);
                glText.drawText(0, 40, board.me.strRatingAcquired);
                gl.glColor4f(1, 1, 1, 1);
            }

        } else if (g_fModeTime < 1.2f) {

            // fTmp runs from 0 to 0.3, so 1.6 - 2*fTmp shrinks from 1.6 back to 1.0, the size
            // drawn unscaled in the last phase.
            fTmp = g_fModeTime - 0.9f;

            gl.glColor4f(1, 1, 1, 0.5f);
            batcher.drawSpriteScaled(0, 6, g_fCW, 80, Assets.sprBlack);
            batcher.drawSpriteScaled(0, -6, g_fCW, 80, Assets.sprBlack);
            batcher.endBatch();

            gl.glColor4f(1, 1, 1, 1);
            if (g_iGameMode == GAMEMODE_ENDING)
                fontWhite.drawText(0, -10, Integer.toString(board.me.iScore), 0, 1.6f - fTmp * 2);
            else
                batcher.drawSpriteScaled(0, -10, 1.6f - fTmp * 2, 1.6f - fTmp * 2, Assets.sprUI[board.me.iResult + 77]);
            batcher.endBatch();

            if (board.me.iRatingAcquired != 0) {
                gl.glColor4f(1, 0.8f, 0, 1);
                glText.drawText(0, 40, board.me.strRatingAcquired);
                gl.glColor4f(1, 1, 1, 1);
            }

        } else if (g_fModeTime < 1.5f) {
            // fTmp runs from 0 to 0.3. Band alpha 0.5 - fTmp*5/3 reaches 0 at the end. The result
            // moves to x = fTmp*480 and y = fTmp*1153.3 - 10, ending near (144, 336). The rating
            // text ends near (-30, 336).
            fTmp = g_fModeTime - 1.2f;

            gl.glColor4f(1, 1, 1, 0.5f - fTmp * 5 / 3);
            batcher.drawSpriteScaled(0, 6, g_fCW, 80, Assets.sprBlack);
            batcher.drawSpriteScaled(0, -6, g_fCW, 80, Assets.sprBlack);
            batcher.endBatch();

            gl.glColor4f(1, 1, 1, 1);
            if (g_iGameMode == GAMEMODE_ENDING)
                fontWhite.drawText(fTmp * 144 / 0.3f, fTmp * 346 / 0.3f - 10, Integer.toString(board.me.iScore));
            else
                batcher.drawSprite(fTmp * 144 / 0.3f, fTmp * 346 / 0.3f - 10, Assets.sprUI[board.me.iResult + 77]);
            batcher.endBatch();

            if (board.me.iRatingAcquired != 0) {
                gl.glColor4f(1, 0.8f, 0, 1);
                glText.drawText(-fTmp * 100, 40 + fTmp * 296 / 0.3f, board.me.strRatingAcquired);
                gl.glColor4f(1, 1, 1, 1);
            }

        }

        // Buttons are drawn only after the ending animation, so they never overlap it.
        if (g_fModeTime > 2.0f) {
            float fOff;
            ScreenPad pad;

            batcher.beginBatch(Assets.texUI);
            pad = g_pad.GetPadInfo(g_spRematchIdx);
            // The rematch pad is drawn only while active, and the exit pad is drawn in every case.
            // A pressed pad (isOn) is shifted by 3 on both axes to look pushed.
            if (pad.isActive) {
                fOff = pad.isOn ? 3 : 0;
                batcher.drawSprite(pad.x + fOff, pad.y + fOff, Assets.sprUI[26]);
                batcher.drawSprite(pad.x + fOff, pad.y + fOff, Assets.sprUI[24]);
            }
            pad = g_pad.GetPadInfo(g_spExitIdx);
            fOff = pad.isOn ? 3 : 0;
            batcher.drawSprite(pad.x + fOff, pad.y + fOff, Assets.sprUI[26]);
            batcher.drawSprite(pad.x + fOff, pad.y + fOff, Assets.sprUI[22]);
            batcher.endBatch();

            Resources res = glGame.getResources();
            pad = g_pad.GetPadInfo(g_spRematchIdx);
            if (pad.isActive) {
                fOff = pad.isOn ? 3 : 0;
                // The label sits 56 below the button centre and keeps the same pressed offset.
                // Game mode 4 reads Rematch and all other modes read Retry.
                glText.drawText(pad.x + fOff, pad.y + 56 + fOff,
                        res.getString((g_iGameMode == GAMEMODE_MULTIENDING) ? R.string.Rematch
                                : R.string.Retry), 0, 24);
            }
            pad = g_pad.GetPadInfo(g_spExitIdx);
            fOff = pad.isOn ? 3 : 0;
            glText.drawText(pad.x + fOff, pad.y + 56 + fOff, res.getString(R.string.Exit), 0, 24);
        }
    }

    /**
     * Draws a stats panel for the player (1) or the opponent (2); any other value draws nothing.
     * The panel is a top cap, a stretched middle and a bottom cap, with flag, name, streak, rating
     * and stats lines at fixed y offsets.
     */
    void renderInfo() {
        if (g_iShowingInfo < 1 || g_iShowingInfo > 2) return;

        PlayerStats srcData;

        if (g_iShowingInfo == 1)
            srcData = board.me;
        else {
            if (gameState == kGameStateDisconnected) return;
            if (gameState == kGameStateNone) return;
            srcData = board.opp;
        }
        // The half-width is capped at 176. For example, with g_fCW 240 the text starts at x -176,
        // and a narrower screen uses its own half-width.
        float fWidth = g_fCW > 176 ? 176 : g_fCW;

        batcher.beginBatch(Assets.texUI);
        GL10 gl = glGraphics.getGL();

        batcher.drawSpriteScaled(0, -156, 0.82f, 0.80f, Assets.sprUI[3]);
        batcher.drawSpriteScaled(0, 148, 0.82f, 0.80f, Assets.sprUI[1]);
        batcher.drawSpriteScaled(0, -4, 0.82f, 136.0f, Assets.sprUI[2]);
        batcher.drawSprite(fWidth - 16, -136, Assets.sprUI[63]);
        batcher.endBatch();

        batcher.beginBatch(Assets.world);
        batcher.drawSpriteScaled(-fWidth + 16, -106, 0.75f, 0.75f, Assets.g_sprWorld[srcData.iCountry]);
        batcher.endBatch();

        // The fitted widths keep the country name and the player name inside the panel, beside the
        // flag and the icon at the right edge.
        glText.drawTextFit(-fWidth + 42, -106, g_strCountryName[srcData.iCountry], 1, 21, fWidth - 37);
        glText.drawTextFit(-fWidth, -136, srcData.cName, 1, 24, fWidth - 16);

        Resources res = glGame.getResources();

        glText.drawText(-fWidth, -76, srcData.strStatStreak, 1, 21);
        strBuffer.setLength(0);
        // The rating label comes from g_strRating indexed by iGetLabel, followed by the rating
        // divided by 10. For example, 15237 is shown as "(1523)" after the label.
        strBuffer.append(g_strRating[iGetLabel(srcData.iRating)]);
        strBuffer.append(" (");
        strBuffer.append(srcData.iRating / 10);
        strBuffer.append(")");
        glText.drawText(-fWidth, -46, strBuffer.toString(), 1, 21);
        glText.drawText(-fWidth, 4, srcData.strStatLast, 1, 21);
        glText.drawText(-fWidth, 54, srcData.strStatAll, 1, 21);
        glText.drawText(-fWidth, 92, srcData.strStatAvg, 1, 21);
        glText.drawText(-fWidth, 130, srcData.strStatBest, 1, 21);
        // The section titles are tinted orange and the colour is reset to white, since glColor4f
        // tints everything drawn after it.
        gl.glColor4f(0.91015625f, 0.5859375f, 0.2890625f, 1);
        glText.drawText(-fWidth + 38, -18, res.getString(R.string.LatestStats), 1, 18);
        glText.drawText(-fWidth + 38, 32, res.getString(R.string.OverallStats), 1, 18);
        gl.glColor4f(1, 1, 1, 1);
    }

    /**
     * Draws the leaderboard tab: a sliding panel, the scrolled rows, the board corners, then a
     * cover with the player's own rank pinned near the bottom, and finally the bottom tab.
     */
    void renderLeaderboard() {
        int i;
        float fX = 0;
        float fWidth = g_fCW > 190 ? 190 : g_fCW;

        renderBackground();

        batcher.beginBatch(Assets.texUI);
        // During the first 0.2 the panel slides 600 units to its place. With g_bLeftToRight it
        // goes from x 600 to 0, and otherwise from -600 to 0. After that fX stays 0.
        if (g_fModeTime < 0.2f) {
            if (g_bLeftToRight)
                fX = 600 - g_fModeTime * 3000;
            else
                fX = g_fModeTime * 3000 - 600;
        }

        batcher.drawSprite(0 + fX, 291, Assets.sprUI[1]);
        batcher.drawSpriteScaled(0 + fX, 47, 1, 223, Assets.sprUI[2]);

        batcher.endBatch();

        // At most 100 rows are considered, and null entries leave their slot empty.
        for (i = 0; i < tabinfoLeaderboard.maxindex; i++) {
            if (i > 99) break;
            LeaderboardEntry en = Assets.gpLeaderboards[i];
            if (en == null) continue;
            // Rows are 70 apart and shifted by the scroll offset. With scroll 0, row 0 sits at
            // -140 and row 6 at 280. Row 7 at 350 passes 330 and ends the loop, because rows
            // further on only lie lower.
            float fLY = i * 70 - 140 - tabinfoLeaderboard.scroll;
            if (fLY < -210) continue;
            if (fLY > 330) break;
            batcher.beginBatch(Assets.texUI);
            batcher.drawSprite(0 + fX, fLY, Assets.sprUI[30]);
            fontWhite.drawText(fWidth + fX, fLY, Integer.toString(en.rank), 2, 0.8f);
            batcher.endBatch();

            batcher.beginBatch(Assets.world);
            batcher.drawSpriteScaled(-fWidth + 18 + fX, fLY + 14,
                    0.75f, 0.75f, Assets.g_sprWorld[en.country]);

            batcher.endBatch();
            glText.drawTextFit(-fWidth + fX, fLY - 14, en.getname(), 1, 24, fWidth - 40);
            strBuffer.setLength(0);
            // Scores are stored times ten, so a score of 18450 shows as 1845, followed by the win
            // and loss counts with their suffixes.
            strBuffer.append(en.score / 10);
            strBuffer.append(" (");
            strBuffer.append(en.win);
            strBuffer.append(g_strW);
            strBuffer.append(" ");
            strBuffer.append(en.lose);
            strBuffer.append(g_strL);
            strBuffer.append(")");
            glText.drawTextFit(-fWidth + 40 + fX, fLY, strBuffer.toString(), 1, 24, fWidth - 60);
        }

        batcher.beginBatch(Assets.texBoard);
        batcher.drawSprite(159, 347, Assets.sprBoard[2]);
        batcher.drawSpriteScaled(-159, 347, -1f, 1f, Assets.sprBoard[2]);
        batcher.endBatch();

        LeaderboardEntry en;

        // Cover UI
        batcher.beginBatch(Assets.texUI);
        batcher.drawSprite(0 + fX, 303, Assets.sprCoverUI);
        batcher.drawSprite(0 + fX, -287, Assets.sprUI[3]);
        batcher.drawSpriteScaled(0 + fX, -221, 1, 45, Assets.sprUI[2]);
        batcher.drawSprite(0 + fX, -178, Assets.sprUI[53]);
        batcher.endBatch();

        en = Assets.gpMyRank;
        if (en != null) {
            float fScale;
            // The rank font shrinks as the number of digits grows. For example, rank 1234 falls
            // under 10000 and is drawn at 0.6.
            if (en.rank < 100)
                fScale = 1;
            else if (en.rank < 1000)
                fScale = 0.8f;
            else if (en.rank < 10000)
                fScale = 0.6f;
            else if (en.rank < 100000)
                fScale = 0.5f;
            else
                fScale = 0.45f;

            // A rank of 0 or below draws a sprite instead of a number.
            if (en.rank > 0)
                fontYellow.drawText(fWidth + fX, -230, Integer.toString(en.rank), 2, fScale);
            else
                batcher.drawSpriteAnchored(fWidth + fX, -230, 2, Assets.sprUI[36]);

            batcher.endBatch();

            batcher.beginBatch(Assets.world);
            batcher.drawSpriteScaled(-fWidth + 18 + fX, -214, 0.75f, 0.75f, Assets.g_sprWorld[en.country]);
            batcher.endBatch();
            glText.drawTextFit(-fWidth + fX, -246, en.getname(), 1, 24, fWidth - 40);
            strBuffer.setLength(0);
            strBuffer.append(en.score / 10);
            strBuffer.append(" (");
            strBuffer.append(en.win);
            strBuffer.append(g_strW);
            strBuffer.append(" ");
            strBuffer.append(en.lose);
            strBuffer.append(g_strL);
            strBuffer.append(")");
            glText.drawText(-fWidth + 40 + fX, -214, strBuffer.toString(), 1, 24);
        }
        renderBottomTab();
    }

    /**
     * The white fill is scaled one unit past each half-extent so that it covers the whole screen.
     * The current app's icon is picked with g_iCurApps + 1, because index 0 is drawn separately.
     */
    void renderLoading() {
        batcher.beginBatch(Assets.texLogo);
        batcher.drawSpriteScaled(0, 0, g_fCW + 1, g_fCH + 1, Assets.sprLoadingWhite);
        batcher.drawSpriteScaled(0, 0, 0.625f, 0.625f, Assets.sprSUD);
        batcher.drawSprite(-g_fCW + 148, 364, Assets.sprAppIcons[0]);
        batcher.drawSpriteScaled(-g_fCW + 36, 364, 0.75f, 0.75f, Assets.sprAppIcons[g_iCurApps + 1]);
        batcher.endBatch();

        GL10 gl = glGraphics.getGL();
        // The text is drawn in black on the white background, and the colour is restored so later
        // draws are not tinted.
        gl.glColor4f(0, 0, 0, 1);
        glText.drawText(-g_fCW + 68, 348, "SUD Games", 1, 18);
        glText.drawText(-g_fCW + 68, 376, g_strCurApps, 1, 22);
        gl.glColor4f(1, 1, 1, 1);
    }

    /**
     * Adds to the ending screen a dark band with a connection status message for the three
     * multiplayer states. The info panel and emoticons are drawn last so they stay on top.
     */
    void renderMultiEnding() {
        renderEndingMenu();
        GL10 gl = glGraphics.getGL();
        if (g_fModeTime > 2.0f && (gameState == kGameStateRequestingForRematch || gameState == kGameStateRematchOffered || gameState == kGameStateDisconnected)) {
            gl.glColor4f(1, 1, 1, 0.7f);
            batcher.beginBatch(Assets.texUI);
            batcher.drawSpriteScaled(0, -204, g_fCW, 40, Assets.sprBlack);
            batcher.endBatch();
            gl.glColor4f(1, 1, 1, 1);

            // blink: show the message during the first 0.7 s of every second
            if (g_fModeTime - (int) g_fModeTime < 0.7f) {
                Resources res = glGame.getResources();
                // Disconnection takes priority. kGameStateRequestingForRematch shows the player's
                // own rematch request, and kGameStateRematchOffered shows the opponent's request.
                if (gameState == kGameStateDisconnected)
                    glText.drawTextFit(0, -204, res.getString(R.string.YouAreDisconnected), 0, 30, g_fCW);
                else if (gameState == kGameStateRequestingForRematch)
                    glText.drawTextFit(0, -204, res.getString(R.string.RequestingForRematch), 0, 30, g_fCW);
                else
                    glText.drawTextFit(0, -204, res.getString(R.string.OpponentWantsRematch), 0, 30, g_fCW);
            }
        }
        renderInfo();
        renderEmoticon();
    }

    /**
     * The offline view is only the board with its dashboards and any open info panel, with no
     * ending or connection overlays.
     */
    void renderOffline() {
        renderBoard();
        renderDashBoards();
        renderInfo();
    }
}
