/*
 * Draws the game's end-of-round, player-info, leaderboard, loading and offline screens with OpenGL
 * ES, on top of the board and dashboard renderers. Each render method opens and closes sprite
 * batches on one texture at a time and draws text between batches through the fonts and glText.
 * g_fModeTime is the shared animation clock: the ending screen and the leaderboard derive
 * positions, scales and alpha from it. gameState, g_iGameMode and g_iShowingInfo choose which
 * overlays and labels appear. Touch targets come from g_pad, and the pad indices stored in fields
 * link each drawn button to its pad.
 */
package com.obvora.drcomputer;

import android.content.res.Resources;
import android.view.View;

import com.obvora.drcomputer.tool.LeaderboardEntry;
import com.obvora.drcomputer.tool.LeaderboardScroll;
import com.obvora.drcomputer.tool.ScreenPad;
import com.obvora.drcomputer.tool.ScreenPadManager;
import com.obvora.framework.impl.GameScreen;
import gl.Font;
import gl.GLText;
import gl.SpriteBatcher;

import javax.microedition.khronos.opengles.GL10;

public class DiceGameScreen extends GameScreen implements View.OnTouchListener {

    /**
     * These gameState values are the ones this screen checks: the opponent info panel is skipped
     * for GAME_NONE and GAME_DISCONNECTED, and the other two pick the message in the multiplayer
     * ending band.
     */
    static final int GAME_NONE = 0;
    static final int GAME_MULTI_CONNECTING = 7;
    static final int GAME_MULTI_ENDING = 8;
    static final int GAME_DISCONNECTED = 9;

    /**
     * With this game mode, the ending animation shows the player's numeric score instead of the
     * sprite picked by iResult.
     */
    static final int MODE_TABINFO = 3;

    /**
     * These are indices into g_pad and are resolved with GetPadInfo on every frame that draws the
     * ending buttons.
     */
    int g_spRematchIdx;
    int g_spExitIdx;

    Font fontYellow;
    Font fontWhite;


    int gameState;
    String g_strL;
    String g_strW;
    String g_strCurApps;
    int g_iCurApps;

    int g_iShowingInfo = 0; // 1: me, 2: opponent

    boolean g_bLeftToRight;

    int g_iGameMode;
    /**
     * Animation clock checked against fixed thresholds: 0.2 for the leaderboard slide-in, and 0.5,
     * 0.9, 1.2, 1.5 and 2.0 for the ending phases.
     */
    float g_fModeTime;

    public ScreenPadManager g_pad;

    DiceGame board;
    /**
     * One buffer shared by every composed label; each use clears it with setLength(0) before
     * appending.
     */
    StringBuffer strBuffer;
    LeaderboardScroll tabinfoLeaderboard;
    String[] g_strCountryName;
    String[] g_strRating;

    float g_fSW, g_fCW, g_fCH;
    SpriteBatcher batcher;
    GLText glText;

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
            if (g_iGameMode == MODE_TABINFO)
                fontWhite.drawText(g_fSW - g_fSW * g_fModeTime * 2, -10, Integer.toString(board.me.iScore));
            else
                batcher.drawSprite(g_fSW - g_fSW * g_fModeTime * 2, -10, Assets.sprUI[board.me.iResult + 77]);
            batcher.endBatch();

            if (board.me.iRatingAcquired != 0) {
                gl.glColor4f(1, 0.8f, 0, 1);
                glText.drawCentered(g_fSW - g_fSW * g_fModeTime * 2, 40, board.me.strRatingAcquired);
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
            if (g_iGameMode == MODE_TABINFO)
                fontWhite.drawTextScaled(0, -10, Integer.toString(board.me.iScore), 0, fTmp * 1.5f + 1.0f);
            else
                batcher.drawSpriteScaled(0, -10, fTmp * 1.5f + 1.0f, fTmp * 1.5f + 1.0f, Assets.sprUI[board.me.iResult + 77]);
            batcher.endBatch();

            if (board.me.iRatingAcquired != 0) {
                gl.glColor4f(1, 0.8f, 0, 1);
                glText.drawCentered(0, 40, board.me.strRatingAcquired);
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
            if (g_iGameMode == MODE_TABINFO)
                fontWhite.drawTextScaled(0, -10, Integer.toString(board.me.iScore), 0, 1.6f - fTmp * 2);
            else
                batcher.drawSpriteScaled(0, -10, 1.6f - fTmp * 2, 1.6f - fTmp * 2, Assets.sprUI[board.me.iResult + 77]);
            batcher.endBatch();

            if (board.me.iRatingAcquired != 0) {
                gl.glColor4f(1, 0.8f, 0, 1);
                glText.drawCentered(0, 40, board.me.strRatingAcquired);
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
            if (g_iGameMode == MODE_TABINFO)
                fontWhite.drawText(fTmp * 144 / 0.3f, fTmp * 346 / 0.3f - 10, Integer.toString(board.me.iScore));
            else
                batcher.drawSprite(fTmp * 144 / 0.3f, fTmp * 346 / 0.3f - 10, Assets.sprUI[board.me.iResult + 77]);
            batcher.endBatch();

            if (board.me.iRatingAcquired != 0) {
                gl.glColor4f(1, 0.8f, 0, 1);
                glText.drawCentered(-fTmp * 100, 40 + fTmp * 296 / 0.3f, board.me.strRatingAcquired);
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
                        res.getString((g_iGameMode == 4) ? R.string.Rematch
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
            if (gameState == GAME_DISCONNECTED) return;
            if (gameState == GAME_NONE) return;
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
        glText.drawTextFitted(-fWidth + 42, -106, g_strCountryName[srcData.iCountry], 1, 21, fWidth - 37);
        glText.drawTextFitted(-fWidth, -136, srcData.cName, 1, 24, fWidth - 16);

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
            fontWhite.drawTextScaled(fWidth + fX, fLY, Integer.toString(en.rank), 2, 0.8f);
            batcher.endBatch();

            batcher.beginBatch(Assets.world);
            batcher.drawSpriteScaled(-fWidth + 18 + fX, fLY + 14,
                    0.75f, 0.75f, Assets.g_sprWorld[en.country]);

            batcher.endBatch();
            glText.drawTextFitted(-fWidth + fX, fLY - 14, en.getname(), 1, 24, fWidth - 40);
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
            glText.drawTextFitted(-fWidth + 40 + fX, fLY, strBuffer.toString(), 1, 24, fWidth - 60);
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
                fontYellow.drawTextScaled(fWidth + fX, -230, Integer.toString(en.rank), 2, fScale);
            else
                batcher.drawSpriteAligned(fWidth + fX, -230, 2, Assets.sprUI[36]);

            batcher.endBatch();

            batcher.beginBatch(Assets.world);
            batcher.drawSpriteScaled(-fWidth + 18 + fX, -214, 0.75f, 0.75f, Assets.g_sprWorld[en.country]);
            batcher.endBatch();
            glText.drawTextFitted(-fWidth + fX, -246, en.getname(), 1, 24, fWidth - 40);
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
        if (g_fModeTime > 2.0f && (gameState == GAME_MULTI_CONNECTING || gameState == GAME_MULTI_ENDING || gameState == GAME_DISCONNECTED)) {
            gl.glColor4f(1, 1, 1, 0.7f);
            batcher.beginBatch(Assets.texUI);
            batcher.drawSpriteScaled(0, -204, g_fCW, 40, Assets.sprBlack);
            batcher.endBatch();
            gl.glColor4f(1, 1, 1, 1);

            // blink: show the message during the first 0.7 s of every second
            if (g_fModeTime - (float) ((int) g_fModeTime) < 0.7f) {
                Resources res = glGame.getResources();
                // Disconnection takes priority. The connecting state shows the player's own
                // rematch request, and GAME_MULTI_ENDING shows the opponent's request.
                if (gameState == GAME_DISCONNECTED)
                    glText.drawTextFitted(0, -204, res.getString(R.string.YouAreDisconnected), 0, 30, g_fCW);
                else if (gameState == GAME_MULTI_CONNECTING)
                    glText.drawTextFitted(0, -204, res.getString(R.string.RequestingForRematch), 0, 30, g_fCW);
                else
                    glText.drawTextFitted(0, -204, res.getString(R.string.OpponentWantsRematch), 0, 30, g_fCW);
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
