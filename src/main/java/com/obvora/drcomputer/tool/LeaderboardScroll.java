/*
 * Holds scroll values for a leaderboard list; init zeroes them and, like refreshMaxIndex, sets
 * maxindex to the index of the first null in Assets.gpLeaderboards, or 100 when slots 0–99 are all
 * filled.
 */
package com.obvora.drcomputer.tool;

import com.obvora.drcomputer.Assets;

public class LeaderboardScroll 
{
	//fields
	public float scroll;
	public float scrollLast;
	public int maxindex;
	public float scrollV;
	
	public void init()
	{
		scroll = 0;
		scrollLast = 0;
		maxindex = 0;
		scrollV = 0;
		
		// maxindex is the first empty leaderboard slot
		for (int i = 0; i < 100; i++)
		{
			if (Assets.gpLeaderboards[i] == null) { maxindex = i; return; }
		}
		
		maxindex = 100;
	}
	
	public void refreshMaxIndex() {
        for (int i = 0; i < 100; i++) {
            if (Assets.gpLeaderboards[i] == null) { maxindex = i; return; }
        }
        maxindex = 100;
    }
}
