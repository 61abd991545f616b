/*
 * Holds an opponent's country, rating and name, plus a win value.
 */
package com.obvora.drcomputer;

public class MatchInfo {

    public int oppCountry, oppRating;
    public String oppName;
    public int iWin;

    public void init()
    {
    }
}
