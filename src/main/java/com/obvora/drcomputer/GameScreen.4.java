/*
 * Sets up the dice game screen and settles finished matches. initApp builds a virtual coordinate
 * space 800 units tall, creates the board and effect objects, loads localized strings and
 * registers every touch pad with g_pad before calling setPads; g_strCountry, g_pad and glText must
 * already be set when it runs. onMultiFinished works only in online mode 2: it decides win, draw
 * or loss, updates the saved record in GameActivity.mSaveGame with an EloUtil-based rating change,
 * stores the match notation, sets submit and backup flags, and moves to mode 4. onOffFinished
 * marks the game as result 3 and moves to mode 3.
 */
package com.obvora.drcomputer;

import android.content.res.Resources;
import android.util.Pair;
import android.view.View;

import com.obvora.drcomputer.tool.AnswerEffect;
import com.obvora.drcomputer.tool.GradeEffect;
import com.obvora.drcomputer.tool.LeaderboardScroll;
import com.obvora.drcomputer.tool.NumberEffect;
import com.obvora.drcomputer.tool.RankChangePopup;
import com.obvora.drcomputer.tool.SaveGameScroll;
import com.obvora.drcomputer.tool.ScreenPadManager;
import com.obvora.drcomputer.tool.SlideEffect;
import com.obvora.drcomputer.tool.Spark;
import com.obvora.framework.EloUtil;

import java.util.ArrayList;

public class GameScreen extends com.obvora.framework.impl.GLScreen implements View.OnTouchListener {
	/**
	 * Virtual screen width, height and centre; the height is fixed at 800 and the width follows
	 * the aspect ratio.
	 */
	float g_fSW, g_fSH, g_fCW, g_fCH;
	gltext.GLText glText;
	public ScreenPadManager g_pad;

	/**
	 * Handles returned by g_pad.AddPad, one for each of the four deck slots.
	 */
	int[] g_spDeckIdx = new int[4];
	int g_spDice1Idx, g_spDice2Idx, g_spDice3Idx, g_spDice4Idx;
	int g_spPlusIdx, g_spMinusIdx, g_spMultiplyIdx, g_spDivideIdx, g_spParentLeftIdx,
			g_spParentRightIdx, g_spBackSpaceIdx, g_spDiceRollIdx, g_spToggleMenuIdx, g_spMyInfoIdx, g_spOppInfoIdx,
			g_spCloseInfoIdx, g_spRematchIdx, g_spExitIdx, g_spProfileTabIdx, g_spLeaderboardTabIdx, g_spNotationTabIdx,
			g_spOptionsTabIdx, g_spOfflineIdx, g_spOnlineIdx, g_spAchievementIdx, g_spRateIdx, g_spScrollIdx, g_spChannelIdx,
			g_spButtonTopIdx, g_spBackToMenuIdx, g_spEmoticon1Idx, g_spEmoticon2Idx, g_spEmoticon3Idx, g_spMusicIdx,
			g_spSoundIdx, g_spSignOutIdx, g_spSignInIdx, g_spResetIdx, g_spCancelSearchIdx, g_spExitYesIdx,
			g_spExitNoIdx, g_spAppListIdx;
	public float[] g_fExitShift;
	String[] g_strEmoticon, g_strRating;
	String g_strCountry, g_strG, g_strW, g_strL, g_strD;
	String g_strSubmitHighScore;
	long g_lSubmitHighScore;
	boolean g_bNeedToSignInAfterInitApp, g_bUnlockAchievement, g_bSendMyInfo, g_bNeedBackUpNow;
	/**
	 * Pairs of a numeric id and a localized app name, filled in initApp; the ids run 1 to 24 and
	 * skip 7.
	 */
	ArrayList<Pair<Integer, String>> sudAppList;

	DiceGame board;
	GradeEffect[] circles;
	SaveGameScroll tabinfoNotation;
	LeaderboardScroll tabinfoLeaderboard;
	SlideEffect eraser;
	AnswerEffect eqDisp;
	StringBuffer strBuffer;
	Spark gv;
	RankChangePopup toast = null;
	NumberEffect emoticonMe, emoticonOpp;
	/**
	 * Mode 2 is the only one onMultiFinished settles; it switches to 4, and onOffFinished switches
	 * to 3. g_iEarlyGiveUp counts non-friendly decided games that ended with more than 50 of my
	 * time left.
	 */
	int g_iGameMode, g_iEarlyGiveUp, g_iStartOnlineSignal;
	float g_fModeTime, g_fLastEmoticonTime;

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
			glText.draw(0, -500.f, g_strEmoticon[i],
					1, 24);
		glText.draw(0, -500.f, resource.getString(R.string.WaitingForPlayer),
				0, 30);
		for (int i = 8; i < 12; i++)
			glText.draw(0, -500.f, g_strRating[i],
					1, 27);
	}
	/**
	 * Result codes: 1 is a loss, 2 a win, 3 compares scores, 4 is a draw only when my score is at
	 * least the opponent's (otherwise a loss), and any other code is a draw.
	 */
	public void onMultiFinished(int iResult) {
		if (g_iGameMode != 2) return;
		boolean bWin = false;
		boolean bDraw = false;
		boolean bSurrealDraw = false;
		// Leaves both bWin and bDraw false, so the code falls through to the loss branch.
		if (iResult == 1) {  // counts as a loss
		} else if (iResult == 2) bWin = true;
		else if (iResult == 3) {
			int iMe = board.me.iScore;
			int iOpp = board.opp.iScore;
			if (iMe == iOpp) bDraw = true;
			else if (iMe > iOpp) bWin = true;
			// Only result 3 adds to the saved game count and total score.
			GameActivity.mSaveGame.iGame++;
			GameActivity.mSaveGame.iTotalScore += iMe;
		} else if (iResult == 4) {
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
			long lHighScore = GameActivity.mSaveGame.iGetRating();
			String strHighScore = GameActivity.mSaveGame.iWin + "-" + GameActivity.mSaveGame.iLose + "-"
					+GameActivity.mSaveGame.iDraw + "-" + board.me.iCountry;
			g_strSubmitHighScore = strHighScore;
			g_lSubmitHighScore = lHighScore;
		}
		// Set on every outcome, surreal draws included, before switching to mode 4.
		g_bNeedBackUpNow = true;
		changeGameMode(4);
	}
	/**
	 * iResult is ignored; both players always get result 3.
	 */
	void onOffFinished(int iResult) {
		board.me.iResult = 3;
		board.opp.iResult = 3;
		changeGameMode(3);
	}
}
