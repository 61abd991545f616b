/*
 * Turns screen-pad state into game actions and draws the board backdrop. processOptions first
 * shows or hides the sign-in, sign-out and reset pads from GameActivity's sign-in and connecting
 * flags, then handles clicks. processTabProfile either starts a guide or offline game directly or
 * raises g_b request flags that this class never reads. renderBackground tiles one board sprite
 * with mirroring. Every g_sp index must point at a valid slot in g_pad.m_ScreenPad.
 */
package com.obvora.drcomputer;

import android.view.View;
import com.obvora.drcomputer.tool.ScreenPadManager;
import graphics.SpriteBatcher;

// Handles the option toggles, the profile tab buttons and drawing the board background.
public class GameScreen extends com.obvora.framework.impl.GameScreen implements View.OnTouchListener {
    SpriteBatcher batcher;
    float g_fModeTime;
    public ScreenPadManager g_pad;
    /**
     * g_bNeedBackUp is set whenever a saved music or sound setting is toggled.
     */
    boolean g_bPlayedOnce, g_bNeedBackUp;
    boolean g_bShowAchievements;
    boolean g_bWantToSignIn, g_bWantToSignOut;
    boolean g_bWantToChannel;
    boolean g_bAutoMatching;
    boolean g_bStartOnlineMatch;
    boolean g_bShownRateIcon, g_bGoToRate;
    boolean g_bWantToReset;
    float g_fSW;
    int gameState;
    int g_spSignInIdx, g_spSignOutIdx;
    int g_spMusicIdx, g_spSoundIdx;
    int g_spOfflineIdx, g_spOnlineIdx, g_spAchievementIdx;
    int g_spRateIdx, g_spChannelIdx;
    int g_spResetIdx;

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
            if ((gameState!=4) & (gameState!=5)) {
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
            if ((gameState==4) || (gameState==5)) {
            } else {
                startGuide();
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
}
