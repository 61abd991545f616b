/*
 * Draws the game's OpenGL views: the intro of an online match, the options panel, the profile tab
 * and the hourglass overlay shown while waiting, and restores GL state on resume. Each render
 * method is driven by a time value, g_fModeTime or, for the hourglass, g_fSandWatchTime, and turns
 * it into an offset that slides panels in during the first fraction of a second. Sprites are
 * queued between batcher.beginBatch and endBatch calls, one texture per batch. Text goes through
 * glText after the batch is closed. Buttons are g_pad.m_ScreenPad entries found through the stored
 * index fields; a pressed entry (isOn) is drawn 3 units right and down.
 */
package com.obvora.drcomputer;

import android.content.res.Resources;
import android.view.View;

import com.obvora.drcomputer.tool.LeaderboardEntry;
import com.obvora.drcomputer.tool.ScreenPad;
import com.obvora.drcomputer.tool.ScreenPadManager;

import gl.Camera2D;
import gl.Font;
import gl.GLText;
import gl.SpriteBatcher;

import javax.microedition.khronos.opengles.GL10;

public class GameScreen extends com.obvora.framework.impl.Screen  implements View.OnTouchListener {
	Board board;
	/**
	 * Animation clock shared by all render methods and compared against thresholds such as 0.2,
	 * 0.3 and 2.
	 */
	float g_fModeTime;
	/**
	 * Indices into g_pad.m_ScreenPad; each render method reads position, isOn and isActive through
	 * them.
	 */
	int g_spCancelSearchIdx, g_spChannelIdx, g_spOfflineIdx, g_spOnlineIdx;
	String[] g_strRating;
	StringBuffer strBuffer;
	Camera2D guiCam;
	SpriteBatcher batcher;
	Font fontYellow;
	GLText glText;

	/**
	 * Layout extents; panel columns use them capped, e.g. fXOffset is at most 190.
	 */
	float g_fCW, g_fCH;
	float g_fSW;
	public ScreenPadManager	g_pad;
	
	/**
	 * Picks which side renderOptions slides in from.
	 */
	boolean g_bLeftToRight;
	/**
	 * Drives the three phases of renderSandWatch: fading in, shrinking into the corner, then
	 * docked.
	 */
	float g_fSandWatchTime;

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
			batcher.drawScaled(-fCam - g_fCW/2, 0, g_fCW/2 , 24, Assets.sprBlack);
			batcher.drawScaled(fCam + g_fCW/2, 0, g_fCW/2 , 24, Assets.sprWhite);
			batcher.endBatch();

			gl.glColor4f(1, 1, 1, 1);
			batcher.beginBatch(Assets.world);
			// Opponent's flag and name go on the left (black) half, the player's on the right
			// (white) half, mirrored at ±30 and ±54.
			batcher.drawScaled(fCam + 30, 0, 0.75f, 0.75f, Assets.g_sprWorld[board.me.iCountry]);
			batcher.drawScaled(-fCam - 30, 0, 0.75f, 0.75f, Assets.g_sprWorld[board.opp.iCountry]);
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
		batcher.draw(0.0f + fCam, -287, Assets.sprUI[3]);
		batcher.draw(0.0f + fCam, 291, Assets.sprUI[1]);
		batcher.drawScaled(0.0f + fCam, 2.0f, 1.0f, 268 , Assets.sprUI[2]);

		// Each toggle draws its icon 20 left of the pad and a state sprite 30 right of it. Sprite
		// 63 is drawn when the option is disabled, 62 otherwise.
		ScreenPad sp = g_pad.m_ScreenPad[g_spMusicIdx];		
		fPressOffset = sp.isOn ? 3:0;
		batcher.draw(sp.x - 20.0f + fCam + fPressOffset,
				sp.y + fPressOffset, 
				Assets.sprUI[60]);	
		if(GameActivity.mSaveGame.musicDisabled)
			batcher.draw(sp.x + 30.0f + fCam + fPressOffset,
					sp.y + fPressOffset, 
					Assets.sprUI[63]);	
		else
			batcher.draw(sp.x + 30.0f + fCam + fPressOffset,
					sp.y + fPressOffset, 
					Assets.sprUI[62]);	

		sp = g_pad.m_ScreenPad[g_spSoundIdx];		
		fPressOffset = sp.isOn ? 3:0;
		batcher.draw(sp.x - 20.0f + fCam + fPressOffset,
				sp.y + fPressOffset, 
				Assets.sprUI[61]);	
		if(GameActivity.mSaveGame.soundDisabled)
			batcher.draw(sp.x + 30.0f + fCam + fPressOffset,
					sp.y + fPressOffset, 
					Assets.sprUI[63]);	
		else
			batcher.draw(sp.x + 30.0f + fCam + fPressOffset,
					sp.y + fPressOffset, 
					Assets.sprUI[62]);	
		
		// Sign-out, sign-in and reset are drawn only while their pad is active, so sign-in state
		// decides which buttons appear.
		sp = g_pad.m_ScreenPad[g_spSignOutIdx];		
		fPressOffset = sp.isOn ? 3:0;
		if(sp.isActive)
			batcher.draw(sp.x + fCam + fPressOffset,
					sp.y + fPressOffset, 
					Assets.sprUI[34]);	

		sp = g_pad.m_ScreenPad[g_spSignInIdx];		
		fPressOffset = sp.isOn ? 3:0;
		if(sp.isActive)
			batcher.draw(sp.x + fCam + fPressOffset,
					sp.y + fPressOffset, 
					Assets.sprUI[34]);	
		
		sp = g_pad.m_ScreenPad[g_spResetIdx];		
		fPressOffset = sp.isOn ? 3:0;
		if(sp.isActive)
			batcher.drawRotated(sp.x + fCam + fPressOffset,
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
		batcher.drawAligned((0.0f - 4 + fCam - fXOffset),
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
			batcher.drawScaled(0, 0, g_fCW+1 , g_fCH+1, Assets.sprBlack);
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
			batcher.drawScaled(0, 0, g_fCW+1 , g_fCH+1, Assets.sprBlack);
			batcher.endBatch();
			glGraphics.getGL().glColor4f(1, 1, 1, 1);
		}else{
			// Docked phase: the hourglass stays full size at (g_fCW - 30, -280) with no backdrop
			// and keeps rotating at 180 degrees per time unit.
			fXTran = g_fCW - 30;
			fYTran = -280;
			fRot = 180 * g_fSandWatchTime;
		}

		batcher.drawScaled(fXTran, fYTran, fScale, fScale, Assets.sprUI[72/* g_spFrame*/]);
		batcher.drawScaled(fXTran, fYTran, fScale, fScale, Assets.sprUI[12/* g_spWait*/]);
		batcher.drawAlignedRotated(fXTran, fYTran, fScale, fScale, 0, fRot, Assets.sprUI[73/*g_spHourGlass*/]);
		// A cancel mark is shown on the docked hourglass only while the cancel-search pad is
		// active.
		if(g_fSandWatchTime > 5 && g_pad.m_ScreenPad[g_spCancelSearchIdx].isActive)	batcher.drawScaled(fXTran + 20, fYTran - 20, 0.6f, 0.6f, Assets.sprUI[74/* g_spNo*/]);			
		batcher.endBatch();

		Resources res = glGame.getResources();
		// The waiting message shows only while the hourglass is large and centered.
		if(g_fSandWatchTime > 1.5f && g_fSandWatchTime < 4.5f)
			glText.drawText(0, 70, res.getString(R.string.WaitingForPlayer), 0, 30);
	}
	
	int g_spResetIdx, g_spSignOutIdx, g_spMusicIdx, g_spSoundIdx, g_spSignInIdx, g_spRateIdx, g_spAchievementIdx;
	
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
		batcher.draw(sp.x + fCam + fPressOffset,
				sp.y + fPressOffset, 
				Assets.sprUI[5/*offline*/]); 
		
		sp = g_pad.m_ScreenPad[g_spOnlineIdx];
		fPressOffset = sp.isOn ? 3:0;
		batcher.draw(sp.x + fCam + fPressOffset,
				sp.y + fPressOffset, 
				Assets.sprUI[4/*online*/]); 
	
		// common option panel	
		if(g_fModeTime < 0.2f) fCam = 600 - g_fModeTime * 3000;
		else fCam = 0;
		
		batcher.draw(0.0f + fCam, -51, Assets.sprUI[3]);
		batcher.draw(0.0f + fCam, 291, Assets.sprUI[1]);
		batcher.drawScaled(0.0f + fCam, 120, 1.0f, 150, Assets.sprUI[2]);
		batcher.draw(0.0f + fCam, 50, Assets.sprUI[53]);
		batcher.draw(0.0f + fCam, 114, Assets.sprUI[0]);//all
		batcher.draw(0.0f + fCam, 230, Assets.sprUI[0]);//avg
		sp = g_pad.m_ScreenPad[g_spAchievementIdx];
		fPressOffset = sp.isOn ? 3:0;
		batcher.draw(sp.x  + fCam + fPressOffset,
				sp.y + fPressOffset, 
				Assets.sprUI[19]);	
		sp = g_pad.m_ScreenPad[g_spRateIdx];
		fPressOffset = sp.isOn ? 3:0;
		batcher.draw(sp.x + fCam + fPressOffset,
				sp.y + fPressOffset, 
				Assets.sprUI[18]);	
		
		float fMoveX = 0;
		// Leaderboard tabs slide in from 300 to 0 over the first 0.3 of mode time. At t=0.1 they
		// are at 200.
		if(g_fModeTime < 0.3f) 					fMoveX = 300 - g_fModeTime *1000;

		// Tab column x is g_fCW - 50, capped at 166.
		float fTabX = g_fCW - 50 > 166 ? 166 : g_fCW - 50;
		batcher.draw(4 + fTabX + fMoveX, -290, Assets.sprUI[17]);//open tab
		batcher.draw(2 + fTabX + fMoveX, -144, Assets.sprUI[16]);//closed tab
		
		sp = g_pad.m_ScreenPad[g_spChannelIdx];
		fPressOffset = sp.isOn ? 3:0;
		batcher.draw(sp.x + fCam + fPressOffset,
				sp.y + fPressOffset, 
				Assets.sprUI[40]); 
		
		batcher.endBatch();

		Resources res = glGame.getResources();
		float x = 0;
		// Each stat line is fitted to a width of fXOffset - 30 so long strings shrink instead of
		// spilling past the panel.
		glText.drawTextFit(-fXOffset + fCam, 97, board.me.strStatLast, 1, 24, fXOffset - 30);
		glText.drawTextFit(-fXOffset + fCam, 146, board.me.strStatAll, 1, 24, fXOffset - 30);
		glText.drawTextFit(-fXOffset + fCam, 208, board.me.strStatAvg, 1, 24, fXOffset - 30);
		glText.drawTextFit(-fXOffset + fCam, 256, board.me.strStatBest, 1, 24, fXOffset - 30);
		
		int iRunner = 18;
		batcher.beginBatch(Assets.world);
		batcher.drawScaled(-fXOffset + fCam + iRunner, -32, 0.75f, 0.75f, Assets.g_sprWorld[board.me.iCountry]);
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
		LeaderboardEntry p = Assets.gpMyRank;
		batcher.draw(fXPos, -276, Assets.sprUI[33]);//rank
		int iStreak = sData.iStreak;
		// The sign of iStreak picks the winning or losing icon; only its magnitude is printed.
		// Font scale shrinks with digit count: below 100 it is 1, below 1000 it is 0.8, otherwise
		// 0.6.
		int iAbsStreak = iStreak < 0 ? -iStreak : iStreak;
		if(iAbsStreak < 100) x = 1;
		else if(iAbsStreak < 1000) x = 0.8f;
		else x = 0.6f;
		if(iStreak >= 0)
			batcher.draw(fXPos, -152, Assets.sprUI[43]);//winning streak icon
		else
			batcher.draw(fXPos, -152, Assets.sprUI[44]);//losing streak icon
		fontYellow.drawText(fXPos, -87, 
				Integer.toString(iAbsStreak), 0, x);
		// Rank stays 0 when there is no leaderboard entry, and the placeholder sprite 36 is drawn
		// instead. Otherwise scale drops with each extra digit, e.g. 4321 is drawn at 0.6.
		int iRank = 0;
		if(p != null)
			iRank = p.rank;
		if(iRank > 0){
			if(iRank < 10) x = 1.2f;
			else if(iRank < 100) x = 1;
			else if(iRank < 1000) x = 0.8f;
			else if(iRank < 10000) x = 0.6f;
			else if(iRank < 100000) x = 0.48f;
			else if(iRank < 1000000) x = 0.42f;
			else x = 0.38f;
			fontYellow.drawText(fXPos, -222, 
					Integer.toString(iRank), 0, x);		
		}else{
			batcher.draw(fXPos, -222, Assets.sprUI[36]);//rank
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
		if(batcher != null) batcher.lastTexture = null;
	}
}
