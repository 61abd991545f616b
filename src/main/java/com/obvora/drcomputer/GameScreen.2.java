/*
 * Draws several modes of the game's OpenGL screen and prepares an online match. renderExit dims
 * whichever tab was last shown, eases three rows of app icons up into view and draws the Yes/No
 * exit buttons with the touch-highlight read from g_pad. renderGuide and renderTabNotation draw
 * the board guide and a scrolling list of saved match records. Both rely on g_fModeTime, the time
 * spent in the current mode, to time fades, slides and bobbing. PrepareOnlineGame draws three AI
 * numbers, resets the match counters and board, then switches to mode 2.
 */
package com.obvora.drcomputer;

import android.content.res.Resources;
import android.util.Pair;
import android.view.View;

import com.obvora.drcomputer.tool.SaveGameScroll;
import com.obvora.drcomputer.tool.ScreenPadManager;
import com.obvora.drcomputer.tool.Spark;

import gl.GLText;
import gl.SpriteBatcher;

import java.util.ArrayList;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class GameScreen extends com.obvora.framework.impl.GLScreen
implements View.OnTouchListener {
	
	GLText glText;
	StringBuffer strBuffer;
	SpriteBatcher batcher;
	float g_fSW;
	float g_fCW;
	float g_fCH;
	/**
	 * Frame delta time; it scales the easing of the exit icon rows so their speed follows elapsed
	 * time.
	 */
	float g_fDT;
	/**
	 * Seconds since the current mode began; fades, slide-ins and the guide pointer's bobbing are
	 * all derived from it.
	 */
	float g_fModeTime;
	
	float g_fAItime;
	float g_fAItimer;
	
	boolean g_bLeftToRight;
	boolean g_bOnMenu;
	
	DiceGame board;
	
	int g_iLastGameMode;
	
	SaveGameScroll tabinfoNotation;
	
	Spark gv;
	
	/**
	 * Vertical offsets of the three exit icon rows, each eased toward 600 by renderExit.
	 */
	public float[] g_fExitShift;
	
	public ScreenPadManager g_pad;
	/**
	 * Slots in g_pad.m_ScreenPad for the app grid and the exit buttons; renderExit reads their
	 * position and isOn state through these indices.
	 */
	int g_spAppListIdx;
	int g_spExitNoIdx;
	int g_spExitYesIdx;
	
	String[] g_strRating;
	/**
	 * Read at indices 0 to 8 by renderExit, so it must hold at least nine entries; first is an
	 * icon index and second is the label.
	 */
	ArrayList<Pair<Integer, String>> sudAppList;
	
//////////////////////////////////////////////////////////////////////////////
// RENDER EXIT ///////////////////////////////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////
	private void renderExit( ) {
		// Draws the mode the player left (7, 8 or 9, otherwise the profile tab) underneath, so the
		// exit overlay darkens the real screen.
		switch( g_iLastGameMode ) {
		case 7:
			renderLeaderboard();
			break;
		case 8:
			renderTabNotation();
			break;
		case 9:
			renderOptions();
			break;
		default:
			renderTabProfile( );
			break;
		}
		final GL10 gl = glGraphics.getGL();
    	// Once g_fModeTime passes 0.8 the black overlay's alpha is held at 0.8, leaving the screen
    	// beneath partly visible.
    	gl.glColor4f( 1.0f, 1.0f, 1.0f, g_fModeTime > 0.8f ? 0.8f : g_fModeTime-1.0f );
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
    	
        glText.drawCentered( 0, 312-g_fExitShift[0], "More Apps" );
        for( i=0; i < 3; i++ ) {
        	fMx  = ( ii == i ) ? 3 : 0;
        	// Each label sits 50 units below its icon, gets the same press offset and is squeezed
        	// to half the column spacing.
        	glText.drawFitted( -fHalfW + i*fHalfW + fMx, 400 - g_fExitShift[0] + 50 + fMx,
        				sudAppList.get( i ).second, 0, 18, 0.5f*fHalfW );
        	fMx  = ( ii == i+3 ) ? 3 : 0;
        	glText.drawFitted( -fHalfW + i*fHalfW + fMx, 550 - g_fExitShift[1] + 50 + fMx, 
        				sudAppList.get( i+3 ).second, 0, 18, 0.5f*fHalfW );
        	fMx  = ( ii == i+6 ) ? 3 : 0;
        	glText.drawFitted( -fHalfW + i*fHalfW + fMx, 700 - g_fExitShift[2] + 50 + fMx, 
        				sudAppList.get( i+6 ).second, 0, 18, 0.5f*fHalfW );
        }
        
    	if( g_fModeTime-1.0f > 1.0f ) {
	    	// The prompt and button captions follow the same two-second delay as the button
	    	// sprites drawn above.
	    	glText.drawFitted( 0, 215, glGame.getString(R.string.AreYouSureToExit), 0, 24, g_fCW );
	    	gl.glColor4f( 247/255.0f, 244/255.0f, 238/255.0f, 1.0f );
	    	float fOfs;
	    	
	    	fOfs = g_pad.m_ScreenPad[ g_spExitYesIdx ].isOn ? 3:0;
	    	glText.drawCentered( 	g_pad.m_ScreenPad[ g_spExitYesIdx ].x+fOfs, g_pad.m_ScreenPad[ g_spExitYesIdx ].y+fOfs, 
	    				"Yes" );
	    	fOfs = g_pad.m_ScreenPad[ g_spExitNoIdx ].isOn ? 3:0;
	    	glText.drawCentered( 	g_pad.m_ScreenPad[ g_spExitNoIdx ].x+fOfs, g_pad.m_ScreenPad[ g_spExitNoIdx ].y+fOfs, 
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
		glText.drawSized( 0, 346, board.me.iScore > 1 ? "That's it!" : "How to Play", 0, 36 );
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
    		fTemp = g_fModeTime;
    		if( g_bLeftToRight ) fPush = 600 - fTemp*3000;
    		else				 fPush = fTemp*3000 - 600;
    	} else {
    		fPush = 0;
    	}
		
		batcher.drawSprite( 0+fPush, 291, Assets.sprUI[ 1 ] );
		batcher.drawSpriteScaled( 0+fPush, 47, 1.0f, 223, Assets.sprUI[2] );

		batcher.endBatch();
		
    	MatchInfo mi;
    	
    	fTemp = 70; // HEIGHT
    	// Lists at most 20 saved records and stops at the first empty slot.
    	for( int i=0; i < 20; i++ ) {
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
	    	glText.drawFitted( -fHW+fPush, fY-14, mi.oppName, 1, 24, fHW-72 );
	    	// The raw rating is turned into an index into g_strRating by iGetLabel.
	    	glText.drawFitted( -fHW+40+fPush, fY+14, g_strRating[iGetLabel(mi.oppRating)], 1, 24, fHW-92 );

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
        		glText.drawAligned( -fHW+fPush, -246, mi.oppName, 1 );
    			// The shared buffer is cleared before reuse so text from earlier frames does not
    			// carry over.
    			strBuffer.setLength(0);
    			strBuffer.append( res.getString(R.string.Rating) ); 
    			strBuffer.append( " " );
    			strBuffer.append( mi.oppRating/10 );
	        	glText.drawSized( -fHW+40+fPush, -214, strBuffer.toString(), 1, 24 );
    		}
		}
		
	    renderBottomTab();
	}
	
//////////////////////////////////////////////////////////////////////////////
// ONLINE GAME ///////////////////////////////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////
	int			ai1, ai2, ai3;
	int			g_iShowingInfo, g_iEmoticonCount;
	boolean		g_bPlayedOnce;
	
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

    	changeGameMode( 2 );
    	return;
	}
	
	/**
	 * Registers this screen to receive the view's touch events.
	 */
	public void SetTouchListener( View v ) {
		v.setOnTouchListener( this );
	}

}
