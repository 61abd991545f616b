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

import android.util.Pair;
import android.view.View;

import com.obvora.drcomputer.tool.Circle;
import com.obvora.drcomputer.tool.Emoticon;
import com.obvora.drcomputer.tool.EquationDisplay;
import com.obvora.drcomputer.tool.Eraser;
import com.obvora.drcomputer.tool.GameToast;
import com.obvora.drcomputer.tool.GuideView;
import com.obvora.drcomputer.tool.LeaderboardTabInfo;
import com.obvora.drcomputer.tool.NotationTabInfo;
import com.obvora.drcomputer.tool.ScreenPad;
import com.obvora.drcomputer.tool.ScreenPadManager;

import com.obvora.framework.Game;
import com.obvora.framework.impl.GLScreen;

import gl.Camera2D;
import gl.Font;
import gl.GLText;
import gl.SpriteBatcher;
import gl.WhiteFont;
import gl.YellowFont;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class GameScreen extends GLScreen implements View.OnTouchListener {

    int g_iFrameCount = 0;
    GameActivity activity;
    /**
     * Every g_sp field below is an index into this manager's m_ScreenPad array, used both for hit
     * tests and for button positions.
     */
    public ScreenPadManager g_pad;
    Camera2D guiCam;
    SpriteBatcher batcher;
    Font fontWhite;
    Font fontYellow;
    GLText glText;
    public final byte[] eqReceived;
    float g_fAppTime;
    /**
     * Virtual screen size: the height is fixed at 800 and the width follows the aspect ratio, so a
     * 1920x1080 display gives about 1422.2 by 800, with the center at about 711.1, 400.
     */
    float g_fSW, g_fSH, g_fCW, g_fCH;
    /**
     * g_fModeTime is the time spent in the current mode; online AI turns wait until it passes 3
     * seconds.
     */
    float g_fDT, g_fModeTime, g_fMenuToggleTime, g_fLastEmoticonTime;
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
    int g_iLoadingState, g_iEarlyGiveUp, g_iStartOnlineSignal;
    float g_fSandWatchTime;
    int[] g_spDeckIdx = new int[4];
    int g_spCancelSearchIdx, g_spOfflineIdx, g_spOnlineIdx, g_spToggleMenuIdx, g_spBackToMenuIdx;
    int g_spChannelIdx, g_spRematchIdx, g_spSignInIdx, g_spSignOutIdx, g_spResetIdx;
    int g_spRateIdx, g_spScrollIdx, g_spEmoticon1Idx, g_spEmoticon2Idx, g_spEmoticon3Idx;
    int g_spSoundIdx, g_spMusicIdx, g_spExitIdx, g_spExitYesIdx, g_spExitNoIdx;
    int g_spProfileTabIdx, g_spLeaderboardTabIdx, g_spNotationTabIdx, g_spOptionsTabIdx;
    int g_spDice1Idx, g_spDice2Idx, g_spDice3Idx, g_spDice4Idx, g_spDiceRollIdx;
    int g_spPlusIdx, g_spMinusIdx, g_spMultiplyIdx, g_spDivideIdx, g_spBackSpaceIdx;
    int g_spParentLeftIdx, g_spParentRightIdx;
    int g_spMyInfoIdx, g_spOppInfoIdx, g_spButtonTopIdx, g_spAppListIdx, g_spAchievementIdx;
    int g_spCloseInfoIdx;
    /**
     * 0 hides the info panel, 1 shows the player's own info and 2 shows the opponent's.
     */
    int g_iShowingInfo;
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
    int gameState;
    boolean g_bSendFinalScore, g_bSendGameOver, g_bSendMyInfo, g_bStartOnlineMatch, g_bAIOnlineMode, g_bGoToRate;
    boolean g_bCancelAutomatch, g_bAutoMatching;
    boolean g_bWantToSignIn, g_bWantToSignOut, g_bWantToChannel, g_bWantToRate, g_bWantToReset, g_bWantToFinish, g_bWantToRematch, g_bWantToExit;
    boolean g_bWantToRefreshHighScore;
    boolean g_bNeedToSignInAfterInitApp;
    boolean g_bNeedBackUp, g_bNeedBackUpNow;
    boolean g_bLeftToRight, g_bLoadMoreLeaderboard, g_bPlayedOnce;
    boolean g_bShowAchievements, g_bShowInterstitial, g_bShowMoreApps, g_bShownRateIcon, g_bUnlockAchievement;
    String g_strCurApps;
    boolean g_bOnMenu;
    int g_iEmoticonDepth, g_iEmoticonCount, g_iCurApps;
    float g_fAItimer, g_fAItime;
    int ai1, ai2, ai3;
    byte g_iEmoticonToSend;
    int g_iInfoToSend, g_iInfoToSend2, g_iInfoToSend3;
    String g_strD, g_strG, g_strW, g_strL;
    long g_lSubmitHighScore;
    String g_strSubmitHighScore;
    String g_strCountry;
    String[] g_strCountryName;
    String[] g_strEmoticon;
    String[] g_strRating;
    StringBuffer strBuffer;
    ArrayList<Pair<Integer, String>> sudAppList;
    Board board;
    Circle[] circles;
    Emoticon emoticonMe;
    Emoticon emoticonOpp;
    EquationDisplay eqDisp;
    Eraser eraser;
    GuideView gv;
    LeaderboardTabInfo tabinfoLeaderboard;
    NotationTabInfo tabinfoNotation;
    GameToast toast = null;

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
        g_fSW = 800f * (float) glGraphics.getWidth() / glGraphics.getHeight();
        g_fSH = 800f;
        g_fCW = g_fSW * 0.5f;
        g_fCH = 400f;

        eqReceived = new byte[16];

        // Text is scaled by 800 over the pixel height so it matches the virtual units, e.g. 800 /
        // 1080 ≈ 0.74 for a 1080-pixel display.
        glText = new GLText(glGame, batcher, 800f / (float) glGraphics.getHeight());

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

}
