/*
 * Draws the game's dashboard: the local player's panel at the top and, in online mode, a mirrored
 * opponent panel at the bottom, built by negating every y. It can also draw a menu panel with a
 * back or resign button and three emoticon buttons, plus emoticon popups. renderDashBoards picks
 * one panel and a vertical slide offset from g_fModeTime and g_fMenuToggleTime. Each renderer then
 * switches between sprite batches on Assets.texUI and Assets.world, drawing glText strings in the
 * gaps after endBatch. All of this reads shared state from board, g_pad and g_iGameMode.
 */
package com.obvora.drcomputer;

import android.content.res.Resources;
import android.view.View;
import com.obvora.drcomputer.tool.Emoticon;
import com.obvora.drcomputer.tool.ScreenPad;
import com.obvora.drcomputer.tool.ScreenPadManager;
import com.obvora.framework.impl.Screen;
import graphics.Font;
import graphics.GLText;
import graphics.SpriteBatcher;

public class GameScreen extends Screen implements View.OnTouchListener
{
	SpriteBatcher batcher;
	GLText glText;

	// Game Status
	int gameState;
	boolean g_bOnMenu;
	float g_fMenuToggleTime;
	float g_fModeTime;
	DiceGame	board;
	StringBuffer strBuffer;
	// Screen Pad Manager
	public ScreenPadManager g_pad;	// Screen Pad Manager
	// Indicies of ScreenPads inside ScreenPadManager
	int g_spButtonTopIdx;
	int g_spMyInfoIdx;
	int g_spToggleMenuIdx;
	int g_spEmoticon1Idx;
	int g_spEmoticon2Idx;
	int g_spEmoticon3Idx;

	// Emoticons
	Emoticon emoticonMe;
	Emoticon emoticonOpp;
	int g_iEmoticonDepth;
	String g_strEmoticon[];

	// Font Data
	Font fontWhite;
	Font fontYellow;

	// Rating
	int g_iGameMode;
	String g_strRating[];
	/**
	 * Right edge used by the dashboard. Panel geometry caps it at 208, but the text-fit widths
	 * below use the uncapped value.
	 */
	float g_fCW;

	void renderDashBoard( final float dy ) {
		float x = g_pad.m_ScreenPad[g_spMyInfoIdx].x;
		// Seconds are truncated to int and clamped at 0, so the countdown never shows a negative
		// number.
		int sec = (int)board.me.fTimeLeft, oppSec = (int)board.opp.fTimeLeft;
		if ( sec < 0 ) sec = 0;
		if ( oppSec < 0 ) oppSec = 0;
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
		if ( g_iGameMode==2 || g_iGameMode==1 ) {
			batcher.drawSprite( g_pad.m_ScreenPad[g_spToggleMenuIdx].x, 332.0f+dy, Assets.sprUI[46] );
			fontYellow.drawTextScaled( cw-5.0f, 382.0f+dy,
					Integer.toString( sec ), 2, 0.32f );
		}

		// Left bar
		if ( g_iGameMode==1 || g_iGameMode==2 ) {
			// Remaining time as a fraction of fTimeLeftLast. The bar at 82 is drawn only while
			// this is above zero, so an expired clock leaves no bar.
			ratio = board.me.fTimeLeft / board.me.fTimeLeftLast;
		}
		else ratio = 1.0f;
		if ( ratio > 0.0f )
			batcher.drawSpriteScaledAligned( x-6.0f, 382.0f+dy, (cw-x+3.0f)*ratio, 1.0f, 1, Assets.sprUI[8] );
		if ( board.bOnlineMode ) {
			if ( g_iGameMode==2 )
				ratio = board.opp.fTimeLeft / board.opp.fTimeLeftLast;
			else ratio = 1.0f;
			if ( ratio > 0.0f )
				batcher.drawSpriteScaledAligned( x-6.0f, -382.0f-dy, (cw-x+3.0f)*ratio, 1.0f, 1, Assets.sprUI[8] );
		}

		// Green Bar
		y = 355.0f + dy;
		batcher.drawSprite( x, y, Assets.sprUI[10] );
		if ( board.bOnlineMode )
			batcher.drawSprite( x, -y, Assets.sprUI[10] );

		// Scores
		if ( g_iGameMode==1 || g_iGameMode==2 || g_iGameMode==3 ) {
			// In mode 3 the player's score stays hidden until the mode has run for 1.5 seconds.
			if ( g_iGameMode != 3 || g_fModeTime > 1.5f )
				fontWhite.drawText( cw-20.0f, 332.0f+dy, Integer.toString(board.me.iScoreDisp), 2 );
			if ( g_iGameMode==2 )
				fontWhite.drawText( cw, -332.0f-dy, Integer.toString(board.opp.iScoreDisp), 2 );
		}

		// Name of Players
		batcher.endBatch();
		glText.drawTextFit( x+52.0f, 349.0f+dy, board.me.cName, 1, 27, g_fCW-110 );
		// Opponent name, flag and rating are skipped while gameState is 0 or 9, even in online
		// mode.
		if ( board.bOnlineMode && gameState!=0 && gameState!=9 ) {
			glText.drawTextFit( x+52.0f, -349.0f-dy, board.opp.cName, 1, 27, g_fCW-110 );
		}

		// Country flags
		batcher.beginBatch( Assets.world );
		batcher.drawSpriteScaled( x+74.0f, 318.0f+dy, 0.875f, 0.875f, Assets.g_sprWorld[board.me.iCountry] );
		if ( board.bOnlineMode && gameState!=0 && gameState!=9 ) {
			batcher.drawSpriteScaled( x+74.0f, -318.0f-dy, 0.875f, 0.875f, Assets.g_sprWorld[board.opp.iCountry] );
		}

		// Ratings
		batcher.endBatch();
		// The shared buffer is emptied before each rating label is built.
		strBuffer.setLength(0);
		strBuffer.append( g_strRating[iGetLabel(board.me.iRating)] );
		glText.drawTextFit( x+98.0f, 318.0f+dy, strBuffer.toString(), 1, 27, g_fCW-133 );

		if ( board.bOnlineMode && gameState!=0 && gameState!=9 ) {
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
		if ( g_iGameMode == 1 )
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
			if ( g_iGameMode == 2 )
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
			if ( g_iGameMode!=3 && g_iGameMode!=4 ) {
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

}
