/*
 * Holds one player's score, countdown time, rating change and win record, and formats them for
 * display. setPlayer resets the score and a 60-second timer, update subtracts elapsed time, and
 * DiceGame moves iScoreDisp toward iScore.
 */
package com.obvora.drcomputer;

import android.content.res.Resources;

public class PlayerStats {

    String strStatStreak, strStatLast, strStatAll, strStatBest, strStatAvg;
    public String cName;
    int iRatingAcquired;
    String strRatingAcquired;
    int iResult;
    int iCountry, iRating;
    int iRank;
    int iScore, iScoreDisp, iScoreFinal, iBestScore, iAvgScore;
    float fTimeLeft;
    float fTimeLeftLast;
    
    int iWin, iLose, iDraw;
    int iLastWin, iLastLose, iLastDraw;
    int iStreak;
    
    public PlayerStats()
    {
        cName = "Player";
    }
    
    /**
     * A negative iStreak shows as a losing streak of its size. Win rate ignores draws and rounds
     * to the nearest percent: 2 wins and 1 loss give (666 + 5) / 10 = 67. With no wins or losses
     * it stays 0, avoiding division by zero.
     */
    public void setDisplayString( Resources res )
    {
        if( iStreak < 0 )
            strStatStreak = ( - iStreak ) + " " + res.getString( R.string.LosingStreak );
        else
            strStatStreak = iStreak + " " + res.getString( R.string.WinningStreak );
        
        int winRate = 0;
        int totalGameNum = iLastWin + iLastLose;
        if( totalGameNum > 0 )
        	winRate = ( 1000 * iLastWin / ( iLastWin + iLastLose ) + 5 ) / 10;
        strStatLast =   ( iLastWin + iLastLose + iLastDraw ) + res.getString( R.string.G ) + " "
                        + iLastWin + res.getString( R.string.W ) + " " + iLastLose + res.getString( R.string.L ) + " "
                        + iLastDraw + res.getString( R.string.D ) + " (" + winRate + "%)";
        
        winRate = 0;
        totalGameNum = iWin + iLose;
        if( totalGameNum > 0 )
        	winRate = ( 1000 * iWin / ( iWin + iLose ) + 5 ) / 10;
        strStatAll =    ( iWin + iLose + iDraw ) + res.getString( R.string.G ) + " "
                        + iWin + res.getString( R.string.W ) + " " + iLose + res.getString( R.string.L ) + " "
                        + iDraw + res.getString( R.string.D ) + " (" + winRate + "%)";

        strStatBest = res.getString( R.string.BestScore ) + " : " + iBestScore;
        strStatAvg = res.getString( R.string.AverageScore ) + " : " + iAvgScore;
    }
    
    public void setPlayer()
    {
        iScore = 0;
        iScoreDisp = 0;
        fTimeLeft = 60.0f;
        fTimeLeftLast = 60.0f;

        iRatingAcquired = 0;
    }
    
    /**
     * Reads the value as tenths but shows tenths only below magnitude 10: 7 gives "Rating +0.7",
     * 25 gives "Rating +2", -3 gives "Rating -0.3", -25 gives "Rating -2", and 0 gives an empty
     * string.
     */
    public void setRatingAcquired( int _iRatingAcquired )
    {
        iRatingAcquired = _iRatingAcquired;

        if( iRatingAcquired < 0 )
        {
            if( iRatingAcquired > -10 )
                strRatingAcquired = "Rating -0." + Integer.toString( -iRatingAcquired );
            else
                strRatingAcquired = "Rating " + Integer.toString( iRatingAcquired / 10 );
        }
        else if( iRatingAcquired == 0 )
            strRatingAcquired = "";
        else
        {
            if( iRatingAcquired < 10 )
                strRatingAcquired = "Rating +0." + Integer.toString( iRatingAcquired );
            else
                strRatingAcquired = "Rating +" + iRatingAcquired / 10;
        }
    }
    
    public void update( float deltaTime )
    {
        fTimeLeft -= deltaTime;
    }
}
