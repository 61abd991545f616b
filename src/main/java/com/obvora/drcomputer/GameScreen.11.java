/*
 * Holds the state of a dice-arithmetic game screen: three dice values, a board, a touch-pad
 * manager and the pad index of every on-screen button. setEquationString searches expression forms
 * of the dice in a fixed order, gated by level, and writes the first one that reaches the target
 * into eqReceived as an encoded token list. setPads lays out every pad from the width values g_fCW
 * and g_fSW. It must run before startGuide, which reads a pad position. The start methods prepare
 * the board and switch game mode, and toggleMenu switches between two sets of active pads.
 */
package com.obvora.drcomputer;
import android.view.View;
import com.obvora.drcomputer.tool.ScreenPadManager;
import com.obvora.drcomputer.tool.Spark;

public class GameScreen extends com.obvora.framework.impl.GameScreen implements View.OnTouchListener {
	int g_iGameMode;
	/**
	 * Dice values that setEquationString combines; each is cast to byte, so they are expected to
	 * fit in a byte.
	 */
	int ai1, ai2, ai3;
	boolean g_bOnMenu;
	/**
	 * Width values used only by setPads: g_fSW scales dice and tab spacing, while g_fCW places
	 * edge-anchored buttons with a cap on their offset.
	 */
	float g_fCW, g_fSW;

	int g_iEmoticonDepth;
	int g_iShowingInfo; // which info is being displayed?
	int g_iStartOnlineSignal;

	Board board;

	int g_spSoundIdx, g_spMusicIdx;
	int g_spEmoticon1Idx, g_spEmoticon2Idx, g_spEmoticon3Idx;
	int g_spCancelSearchIdx;
	int g_spButtonTopIdx, g_spBackToMenuIdx;

	int g_spCloseInfoIdx, g_spMyInfoIdx, g_spOppInfoIdx;
	int g_spRematchIdx, g_spExitIdx;
	int g_spProfileTabIdx, g_spLeaderboardTabIdx, g_spNotationTabIdx,
			g_spOptionsTabIdx, g_spOfflineIdx, g_spOnlineIdx, g_spScrollIdx,
			g_spAchievementIdx, g_spRateIdx, g_spChannelIdx;
	int g_spDice1Idx, g_spDice2Idx, g_spDice3Idx, g_spDice4Idx;
	/**
	 * One pad per deck slot, placed in setPads in the same four columns as the dice pads.
	 */
	int[] g_spDeckIdx = new int[4];
	int g_spPlusIdx, g_spMinusIdx, g_spMultiplyIdx, g_spDivideIdx;
	int g_spParentLeftIdx, g_spParentRightIdx;
	int g_spExitYesIdx, g_spExitNoIdx;
	int g_spBackSpaceIdx, g_spDiceRollIdx;
	int g_spResetIdx, g_spSignOutIdx, g_spSignInIdx;
	int g_spToggleMenuIdx;
	int g_spAppListIdx;

	public ScreenPadManager g_pad;

	Spark gv;

	/**
	 * Reset to zero on every menu toggle.
	 */
	float g_fMenuToggleTime;

	@Override
	public void update(float deltaTime) {
	}

	// expression built from the dice ai1, ai2, ai3; operators: 10 = '+', 11 = '-', 12 = '*'
	public final byte eqReceived[];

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
					2.0f * (((float) (i % 4) - 1.5f) * diceSpacing),
					-190.0f, 52.0f, 80.0f);
	
		// The keypad is three rows of four buttons at y = 32, 136 and 230; f2 is reassigned inside
		// the argument lists to move to the next row.
		float f, f2 = 32.0f, f3 = 50.0f, f4 = 40.0f;
		g_pad.set(g_spDice1Idx, -3 * diceSpacing, f2, f3, f4);
		g_pad.set(g_spDice2Idx, -1 * diceSpacing, f2, f3, f4);
		g_pad.set(g_spDice3Idx, 1 * diceSpacing, f2, f3, f4);
		g_pad.set(g_spDice4Idx, 3 * diceSpacing, f2, f3, f4);
		g_pad.set(g_spPlusIdx, -3 * diceSpacing, f2 = 136.0f, f3 = 50.0f, f4 = 40.0f);
		g_pad.set(g_spMinusIdx, -1 * diceSpacing, f2, f3, f4);
		g_pad.set(g_spMultiplyIdx, 1 * diceSpacing, f2, f3, f4);
		g_pad.set(g_spDivideIdx, 3 * diceSpacing, f2, f3, f4);
		g_pad.set(g_spParentLeftIdx, -3 * diceSpacing, f2 = 230.0f, f3 = 50.0f, f4 = 40.0f);
		g_pad.set(g_spParentRightIdx, -1 * diceSpacing, f2, f3, f4);
		g_pad.set(g_spBackSpaceIdx, 1 * diceSpacing, f2, f3, f4);
		g_pad.set(g_spDiceRollIdx, 3 * diceSpacing, f2, f3, f4);
	
		// Edge-anchored buttons take g_fCW minus a margin and are clamped, so on wide layouts they
		// stop at a fixed x instead of drifting outward.
		f = g_fCW - 12.0f;
		if (f > 200.0f) f = 200.0f;
		g_pad.set(g_spToggleMenuIdx, f, 348.0f, 30.0f, 52.0f);
		f = g_fCW - 44.0f;
		if (f > 173.0f) f = 173.0f;
		// The two info pads share this x and sit at mirrored heights, 355 and -355.
		float f5 = -f;
		g_pad.set(g_spMyInfoIdx, f5, 355.0f, 60.0f, 60.0f);
		g_pad.set(g_spOppInfoIdx, f5, -355.0f, 60.0f, 60.0f);
	
		g_pad.set(g_spCloseInfoIdx, 0.0f, -60.0f, 190.0f, 180.0f);
		g_pad.set(g_spRematchIdx, -100.0f, 208.0f, 70.0f, 70.0f);
		g_pad.set(g_spExitIdx, 100.0f, 208.0f, 70.0f, 70.0f);
		// Tab TabIdx
		g_pad.set(g_spProfileTabIdx, -tabSpacing * 3, 352.0f, 44.0f, 48.0f);
		g_pad.set(g_spLeaderboardTabIdx, -tabSpacing, 352.0f, 44.0f, 48.0f);
		g_pad.set(g_spNotationTabIdx, tabSpacing, 352.0f, 44.0f, 48.0f);
		g_pad.set(g_spOptionsTabIdx, tabSpacing * 3, 352.0f, 44.0f, 48.0f);
	
		float g_spOfflineIdx_f1;
		// The offline and online buttons sit at -g_fCW+148, kept at or right of -77. For example,
		// g_fCW = 300 gives -152, which is clamped to -77.
		g_spOfflineIdx_f1 = -g_fCW + 148.0f;
		if (g_spOfflineIdx_f1 < -77.0f) g_spOfflineIdx_f1 = -77.0f;
		g_pad.set(g_spOfflineIdx, g_spOfflineIdx_f1, -244.0f, 160.0f, 56.0f);
		g_pad.set(g_spOnlineIdx, g_spOfflineIdx_f1, -127.0f, 160.0f, 58.0f);
		f = g_fCW - 32.0f;
		if (f > 160.0f) f = 160.0f;
		g_pad.set(g_spAchievementIdx, f, 114.0f, 50.0f, 50.0f);
		g_pad.set(g_spRateIdx, f, 230.0f, 50.0f, 50.0f);
		g_pad.set(g_spScrollIdx, 0.0f, 56.0f, 230.0f, 230.0f);
		g_pad.set(g_spChannelIdx, f, 14.0f, 40.0f, 50.0f);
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
		f = g_fCW - 78.0f;
		if (f > 100.0f) f = 100.0f;
		// The exit confirmation pads are mirrored at ±min(g_fCW-78, 100).
		g_pad.set(g_spExitYesIdx, -f, 300.0f, 70.0f, 46.0f);
		g_pad.set(g_spExitNoIdx, f, 300.0f, 70.0f, 46.0f);
		g_pad.set(g_spAppListIdx, 0.0f, -50.0f, 225.0f, 225.0f);
	}

	void startGuide(){
		// Passes a fixed value of 0 to generate, unlike startOfflineGame, which passes a level.
		int iSeed = 0;

		board.quizCur.generate(iSeed);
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
		changeGameMode(5);
	}
	
	void startOfflineGame() {
		int quizLevel;
		
		// Ratings below 12000 get quiz level 1 and all others get level 2; 12000 itself gets 2.
		quizLevel = (GameActivity.mSaveGame.iGetRating() < 12000)? 1: 2;
		g_iShowingInfo = 0;
		board.quizCur.generate(quizLevel);
		board.init(false);
		changeGameMode(1);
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
			if (g_iGameMode == 2
					|| g_iGameMode == 4) {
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
}
