/*
 * Draws the game board each frame and the row of bottom tabs, reading positions and press state
 * from the shared ScreenPadManager and game values from Board, AnswerEffect, SlideEffect and the
 * GradeEffect array. renderBoard draws in layers: board texture (buildings, board, buttons, key
 * cap), then UI texture (tinted dice digits, deck values, the equation being typed, the received
 * equation), then board texture again (eraser sweep, grade circles), so later layers overlay
 * earlier ones. Every g_sp*Idx field must already hold a valid index into g_pad.m_ScreenPad before
 * either render method runs. renderBottomTab sizes its tabs from g_fCW and picks each tab's
 * background from g_iGameMode.
 */
package com.obvora.drcomputer;

import android.view.View;
import com.obvora.drcomputer.tool.AnswerEffect;
import com.obvora.drcomputer.tool.GradeEffect;
import com.obvora.drcomputer.tool.ScreenPad;
import com.obvora.drcomputer.tool.ScreenPadManager;
import com.obvora.drcomputer.tool.SlideEffect;
import graphics.Font;
import graphics.SpriteBatcher;

import javax.microedition.khronos.opengles.GL10;

public class GameScreen extends com.obvora.framework.impl.GLScreen implements View.OnTouchListener
{
	Board board;
	GradeEffect[] circles;
	AnswerEffect eqDisp;
	SlideEffect eraser;
	int g_iGameMode;
	int g_spBackSpaceIdx;
	int g_spDice1Idx;
	int g_spDice2Idx;
	int g_spDice3Idx;
	int g_spDice4Idx;
	int g_spDiceRollIdx;
	int g_spDivideIdx;
	int g_spLeaderboardTabIdx;
	int g_spMinusIdx;
	int g_spMultiplyIdx;
	int g_spNotationTabIdx;
	int g_spOptionsTabIdx;
	int g_spParentLeftIdx;
	int g_spParentRightIdx;
	int g_spPlusIdx;
	int g_spProfileTabIdx;
	/**
	 * Pad indices of the four deck slots, in the same 0..3 order as board.onDeck and
	 * eqDisp.deckid.
	 */
	int[] g_spDeckIdx = new int[4];
	public ScreenPadManager g_pad;
	SpriteBatcher batcher;
	Font fontWhite;
	/**
	 * Both widths drive the layout: g_fSW gates the outer buildings and scales the eraser track,
	 * while g_fCW stretches the board, sets the equation's left edge and bounds the received
	 * equation.
	 */
	float g_fSW;
	float g_fCW;
	/**
	 * Read up to 16 entries with 0 as terminator, so it needs at least 16 entries unless a 0 comes
	 * earlier.
	 */
	public final byte[] eqReceived;
	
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
			float fps_offset = 0f;
			if(pad.isOn) fps_offset = 3f;
			// A used die is drawn almost transparent; an unused one gets its own color scaled by
			// alpha. The color is set right before the digit and the batch ends right after, so
			// each die has its own tint.
			if(board.equation.bDice1Used)
				gl.glColor4f(0.1f, 0.1f, 0.1f, 0.1f);
			else gl.glColor4f(219f*alpha/256f, 87f*alpha/256f, 87f*alpha/256f, alpha);
			fontWhite.drawText(pad.x+fps_offset, pad.y+fps_offset, Integer.toString(board.iDice1), 0, 0.75f);
			batcher.endBatch();
		}
		pad = g_pad.m_ScreenPad[g_spDice2Idx];
		if(pad.isActive)
		{
			float fps_offset = 0f;
			if(pad.isOn) fps_offset = 3f;
			if(board.equation.bDice2Used)
				gl.glColor4f(0.1f, 0.1f, 0.1f, 0.1f);
			else gl.glColor4f(54f*alpha/256f, 173f*alpha/256f, 228f*alpha/256f, alpha);
			fontWhite.drawText(pad.x+fps_offset, pad.y+fps_offset, Integer.toString(board.iDice2), 0, 0.75f);
			batcher.endBatch();
		}
		pad = g_pad.m_ScreenPad[g_spDice3Idx];
		if(pad.isActive)
		{
			float fps_offset = 0f;
			if(pad.isOn) fps_offset = 3f;
			if(board.equation.bDice3Used)
				gl.glColor4f(0.1f, 0.1f, 0.1f, 0.1f);
			else gl.glColor4f(233f*alpha/256f, 179f*alpha/256f, 86f*alpha/256f, alpha);
			fontWhite.drawText(pad.x+fps_offset, pad.y+fps_offset, Integer.toString(board.iDice3), 0, 0.75f);
			batcher.endBatch();
		}
		pad = g_pad.m_ScreenPad[g_spDice4Idx];
		if(pad.isActive)
		{
			float fps_offset = 0f;
			if(pad.isOn) fps_offset = 3f;
			if(board.equation.bDice4Used)
				gl.glColor4f(0.1f, 0.1f, 0.1f, 0.1f);
			else gl.glColor4f(208f*alpha/256f, 114f*alpha/256f, 211f*alpha/256f, alpha);
			fontWhite.drawText(pad.x+fps_offset, pad.y+fps_offset, Integer.toString(board.iDice4), 0, 0.75f);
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
				float fps_offset = 0f;
				if(pad.isOn) fps_offset = 3f;
				fontWhite.drawText(pad.x+fps_offset, pad.y+fps_offset, Integer.toString(board.onDeck[i]), 0, 0.75f);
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
				if(circles[i].type == 1) gl.glColor4f(54f/256f, 173f/256f, 228f/256f, 1);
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
				Assets.sprUI[(g_iGameMode==6)?39:26]);
		batcher.drawSpriteScaled(pad.x+ofst, pad.y+ofst, tempScale, tempScale, Assets.sprUI[21]);
		pad = g_pad.m_ScreenPad[g_spLeaderboardTabIdx];
		ofst = 0;
		if(pad.isOn) ofst = 3;
		batcher.drawSpriteScaled(pad.x+ofst, pad.y+ofst, tempScale, tempScale,
				Assets.sprUI[(g_iGameMode==7)?39:26]);
		batcher.drawSpriteScaled(pad.x+ofst, pad.y+ofst, tempScale, tempScale, Assets.sprUI[25]);
		pad = g_pad.m_ScreenPad[g_spNotationTabIdx];
		ofst = 0;
		if(pad.isOn) ofst = 3;
		batcher.drawSpriteScaled(pad.x+ofst, pad.y+ofst, tempScale, tempScale,
				Assets.sprUI[(g_iGameMode==8)?39:26]);
		batcher.drawSpriteScaled(pad.x+ofst, pad.y+ofst, tempScale, tempScale, Assets.sprUI[20]);
		pad = g_pad.m_ScreenPad[g_spOptionsTabIdx];
		ofst = 0;
		if(pad.isOn) ofst = 3;
		batcher.drawSpriteScaled(pad.x+ofst, pad.y+ofst, tempScale, tempScale,
				Assets.sprUI[(g_iGameMode==9)?39:26]);
		batcher.drawSpriteScaled(pad.x+ofst, pad.y+ofst, tempScale, tempScale, Assets.sprUI[23]);
		batcher.endBatch();
	}
}
