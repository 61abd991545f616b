/*
 * Runs one game screen whose touch pads are switched on per mode, and turns pad taps into board
 * actions each frame. changeGameMode stores the previous mode and resets the mode timer. It then
 * clears g_pad and activates only the pads that mode uses. gameFrameMove reads those pads, sends
 * button codes to board, checks deck submissions, shows grade circles and advances the effects by
 * g_fDT. convertFromSaveGameToMe copies saved player statistics into board.me for display. The
 * eraser effect is shared state: while it is visible, most input is ignored.
 */
package com.obvora.drcomputer;

import android.util.Pair;
import android.view.View;

import com.obvora.drcomputer.tool.GradeEffect;
import com.obvora.drcomputer.tool.LeaderboardScroll;
import com.obvora.drcomputer.tool.NumberEffect;
import com.obvora.drcomputer.tool.AnswerEffect;
import com.obvora.drcomputer.tool.SlideEffect;
import com.obvora.drcomputer.tool.ScreenPadManager;
import com.obvora.drcomputer.tool.SaveGameScroll;
import com.obvora.framework.EloUtil;

import java.util.ArrayList;
import java.util.Collections;

public class GameScreen extends com.obvora.framework.impl.GLScreen implements View.OnTouchListener {
    DiceGame board;
	NumberEffect emoticonMe;
    NumberEffect emoticonOpp;
	AnswerEffect eqDisp;
	ArrayList<Pair<Integer, String>> sudAppList;
    LeaderboardScroll tabinfoLeaderboard;
    SaveGameScroll tabinfoNotation;
	GradeEffect circles[];
	SlideEffect eraser;
	/**
	 * Nonzero while an info panel is shown; in gameFrameMove, tapping dice 2 to 4 or a deck pad
	 * resets it to 0, and a deck tap that closes the panel does not submit.
	 */
	int g_iShowingInfo;
    int g_iGameMode;
    int g_iLastGameMode;
    /**
     * Frame time step; gameFrameMove uses it for the player's clock, the effects and the menu
     * toggle timer.
     */
    float g_fDT;
    /**
     * Reset to 0 after every correct submission.
     */
    float g_fAItime;
	/**
	 * These three fields are written only in mode 2 after a correct submission: the deck value
	 * goes into the first and second, the deck slot into the third.
	 */
	int g_iInfoToSend;
	int g_iInfoToSend2;
	int g_iInfoToSend3;
	float g_fModeTime;
    /**
     * True when the new mode number is higher than the previous one, e.g. 6 to 7 gives true and 7
     * to 6 gives false.
     */
    boolean g_bLeftToRight;
    /**
     * All three entries are set to 0 each time mode 10 starts.
     */
    public float g_fExitShift[];
	boolean g_bOnMenu;
	float g_fMenuToggleTime;
	/**
	 * Indices into g_pad; each one is passed to ActivatePad and GetClicked.
	 */
	int g_spDice1Idx, g_spDice2Idx, g_spDice3Idx, g_spDice4Idx;
	int g_spDiceRollIdx, g_spBackSpaceIdx;
	int g_spParentLeftIdx, g_spParentRightIdx;
	int g_spPlusIdx, g_spMinusIdx, g_spMultiplyIdx, g_spDivideIdx;
	int g_spToggleMenuIdx;
	int g_spMyInfoIdx, g_spOppInfoIdx, g_spCloseInfoIdx;
    int g_spScrollIdx;
    int g_iCurApps;
    String g_strCurApps;
    int g_spExitYesIdx, g_spExitNoIdx;
    /**
     * Set when a non-friendly online match starts, right after the rating penalty is stored.
     */
    boolean g_bNeedBackUpNow;

    int g_spAppListIdx;
    int g_spCancelSearchIdx;
    int g_spLeaderboardTabIdx;
    int g_spNotationTabIdx;
    int g_spAchievementIdx;
    int g_spOnlineIdx;
    int g_spOfflineIdx;
    int g_spRateIdx;
    int g_spChannelIdx;
    int g_spOptionsTabIdx;
    int g_spProfileTabIdx;
    int g_spMusicIdx;
    int g_spSoundIdx;
    boolean g_bAutoMatching;

    public ScreenPadManager g_pad;
    /**
     * Pad indices for the four deck slots; slot i here matches board.onDeck[i] and circles placed
     * at that pad.
     */
    int g_spDeckIdx[] = new int[4];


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
		case 0:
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
		case 1: // offline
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

		case 2: // online
            g_pad.ClearPad();
            // The alarm is skipped when the previous mode was 4, so it does not play again on the
            // way back from mode 4.
            if(g_iLastGameMode != 4 && !GameActivity.mSaveGame.soundDisabled)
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

		case 3:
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

		case 4:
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
        case 5:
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

        case 6: // main menu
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

        case 7: // leaderboard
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

        case 8: // notation
            g_pad.ClearPad();
            tabinfoNotation.init();
            g_pad.ActivatePad(g_spScrollIdx);
            g_pad.ActivatePad(g_spProfileTabIdx);
            g_pad.ActivatePad(g_spLeaderboardTabIdx);
            g_pad.ActivatePad(g_spOptionsTabIdx);
            g_pad.ActivatePad(g_spCancelSearchIdx);
            break;

        case 9: // options
            g_pad.ClearPad();
            g_pad.ActivatePad(g_spProfileTabIdx);
            g_pad.ActivatePad(g_spLeaderboardTabIdx);
            g_pad.ActivatePad(g_spNotationTabIdx);
            g_pad.ActivatePad(g_spMusicIdx);
            g_pad.ActivatePad(g_spSoundIdx);
            g_pad.ActivatePad(g_spCancelSearchIdx);
            break;

        case 10: // exit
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
		if(g_pad.GetClicked(g_spDice1Idx) && g_iGameMode != 5)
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
			if(g_iGameMode != 5 && !eraser.bVisible) board.onButtonPressed(3);
		}

		if(g_pad.GetClicked(g_spPlusIdx) && g_iGameMode != 5)
		{
			if(!eraser.bVisible) board.onButtonPressed(4);
		}

		if(g_pad.GetClicked(g_spMinusIdx) && g_iGameMode != 5)
		{
			if(!eraser.bVisible) board.onButtonPressed(5);
		}

		if(g_pad.GetClicked(g_spMultiplyIdx))
		{
			if(!eraser.bVisible) board.onButtonPressed(6);
		}

		if(g_pad.GetClicked(g_spDivideIdx) && g_iGameMode != 5)
		{
			if(!eraser.bVisible) board.onButtonPressed(7);
		}

		if(g_pad.GetClicked(g_spParentLeftIdx) && g_iGameMode != 5)
		{
			if(!eraser.bVisible) board.onButtonPressed(8);
		}

        if(g_pad.GetClicked(g_spParentRightIdx) && g_iGameMode != 5)
		{
			if(!eraser.bVisible) board.onButtonPressed(9);
		}

        if (g_pad.GetClicked(g_spBackSpaceIdx) && g_iGameMode != 5)
        {
            if (!eraser.bVisible) board.onButtonPressed(10);
        }

        // Clears the equation at once and starts the eraser effect; input stays blocked until
        // eraser.update reports the end and code 11 is sent.
        if(g_pad.GetClicked(g_spDiceRollIdx) && g_iGameMode != 5 && !eraser.bVisible) {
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
					int iIdx = board.onDeck[i];
					// Submits only when the slot value is at least 10 and the player has time
					// left; smaller values and taps after time runs out are ignored.
					if(iIdx >= 10 && board.me.fTimeLeft > 0)
					{
						if(board.submit(i))
						{
                            // Only online play records the submission for sending; g_iInfoToSend
                            // holds the deck value, and g_iInfoToSend3 holds the slot.
                            if(g_iGameMode == 2)
                            {
                                g_iInfoToSend2 = iIdx;
                                g_iInfoToSend3 = i;
                                g_iInfoToSend = iIdx;
                            }

							g_fAItime = 0;
							if(!GameActivity.mSaveGame.soundDisabled) Assets.soundCorrect.play(0.4f);
							// Grade type 0 is shown on a correct submission, and type 2 on a
							// rejected one, at the same deck slot.
							generateGradeCircle(0, i);
						}
						else
						{
							if(!GameActivity.mSaveGame.soundDisabled) Assets.soundTick.play(1f);
							generateGradeCircle(2, i);
						}
					}
				}
			}
		}

		// The player's clock runs down only in offline and online play; board.update and the
		// effects still advance in every mode that calls this method.
		if(g_iGameMode == 2 || g_iGameMode == 1) board.consumeTime(g_fDT);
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
}
